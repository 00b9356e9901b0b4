/*
 * Serializable verification-code reply holding a captcha link, a voice-entry flag and a phone
 * number.
 */
package com.obrovel.shop.model;

import java.io.Serializable;

public class AuthCode implements Serializable {
    /** 图片验证码链接 */
    public String captcha_tip;
    /** 是否显示语音验证码入口：0-不显示，1-显示 */
    public int is_voice;
    public String phone;
}
