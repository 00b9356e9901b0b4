/*
 * Holds a test server base address in a private field.
 */
package com.obrovel.shop.util;

public class Note {

    private String url = "http://test.shopapi.example";//测试网址
}
