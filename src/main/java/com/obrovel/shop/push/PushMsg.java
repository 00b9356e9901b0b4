/*
 * Holds the action code, text and title parsed from a push payload.
 */
package com.obrovel.shop.push;

public class PushMsg {
    public int action;
    public String msg;
    public String title;
    public String param;

}
