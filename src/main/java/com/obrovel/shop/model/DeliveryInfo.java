/*
 * Serializable courier contact: mobile number and real name, both empty by default.
 */
package com.obrovel.shop.model;

import java.io.Serializable;

public class DeliveryInfo implements Serializable {
    public String mobile = "";
    public String realname = "";
}
