/*
 * Holder for a single ProfileInfo reference, null until assigned.
 */
package com.obrovel.shop.models.user;

public class MySelfInfo {
    public ProfileInfo mProfileInfo;
}
