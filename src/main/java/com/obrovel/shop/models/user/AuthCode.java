/*
 * Response with phone, is_voice and captcha_tip; keys missing from it leave null or zero.
 */
package com.obrovel.shop.models.user;

import com.obrovel.shop.api.foundation.ROResp;

import java.io.Serializable;

public class AuthCode extends ROResp implements Serializable {
    public String phone;
    public int is_voice;
    public String captcha_tip;
}
