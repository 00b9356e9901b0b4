/*
 * Handler contract taking a WVAObject and JSON data, returning a string.
 */
package com.ixmenix.utils.webview;

import org.codehaus.jackson.JsonNode;

public interface WebViewApi {
    public String exec(WVAObject this_wvo, JsonNode data);
}
