/*
 * Holds one ProfileInfo reference, which stays null until it is set.
 */
package com.obrovel.shop.model;

public class MySelfInfo {

    public ProfileInfo mProfileInfo = null;

}
