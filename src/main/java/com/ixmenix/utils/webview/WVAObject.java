/*
 * Plain holder of three string identifiers, each starting empty.
 */
package com.ixmenix.utils.webview;

public class WVAObject {
    public String type = "";
    public String responseId = "";
    public String callbackId = "";
}
