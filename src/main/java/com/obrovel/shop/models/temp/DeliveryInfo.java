/*
 * Serializable pair of a recipient's real name and mobile, both defaulting to empty.
 */
package com.obrovel.shop.models.temp;

import java.io.Serializable;

public class DeliveryInfo implements Serializable {
    public String realname = "";
    public String mobile = "";
}
