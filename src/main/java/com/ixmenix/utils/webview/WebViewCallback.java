/*
 * Callback contract that receives a JSON node and returns nothing.
 */
package com.ixmenix.utils.webview;

import org.codehaus.jackson.JsonNode;

public interface WebViewCallback {
    public void exec(JsonNode data);
}
