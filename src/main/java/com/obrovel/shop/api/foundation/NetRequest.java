/*
 * Builds JacksonRequests and queues them on HttpManager, either with callbacks or by blocking on a
 * RequestFuture. For GET and DELETE the parameters are appended to the URL as a query string and
 * removed from the body.
 */
package com.obrovel.shop.api.foundation;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;

import java.net.URLEncoder;
import java.util.Map;

public class NetRequest {
	public static <T> void doRequest(Context context, String url,Map<String, String> params, Map<String, String> header,
			int method, Class<T> type, Response.Listener<T> listenter, Response.ErrorListener errorListener) {

		
		if(method== Request.Method.GET||method== Request.Method.DELETE) {
			url = encodeParameters(url, params, "UTF-8");
			// Clearing params keeps JacksonRequest from also encoding them as a body.
			params = null;
		}
		
		JacksonRequest<T>  request = new JacksonRequest<T>(context,method, url, params,header, type, listenter, errorListener);
		HttpManager.getInstance(context).addRequest(request);
	}
	public static <T> T doSyncRequest(Context context, String url, Map<String, String> params, Map<String, String> header, int method, Class<T> type){
			if(method== Request.Method.GET||method== Request.Method.DELETE) {
				url = encodeParameters(url, params, "UTF-8");
				params = null;
			}
			T result = null ;
			// The future serves as both listener and error listener, so get() returns the parsed
			// value or throws on a Volley error.
			RequestFuture<T> future = RequestFuture.newFuture();
			JacksonRequest<T>  request = new JacksonRequest<T>(context,method, url, params,header, type, future, future);
			HttpManager.getInstance(context).addRequest(request);
			try {
				// Waits with no timeout, and any exception, including a ParseError, is turned into
				// a null result.
				result=  future.get();
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
	}
	/**
	 * Example: url "/x" with {a: "1"} gives "/x?a=1&". With null or empty params, or on an
	 * encoding error, the url is returned unchanged.
	 */
	public static String encodeParameters(String url, Map<String, String> params, String paramsEncoding) {
		try {
			if(params != null && params.size() > 0) {
				StringBuilder encodedParams = new StringBuilder();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
					encodedParams.append('&');
				}
	
				return url + "?" + encodedParams.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return url;
	}

}
