/*
 * Static helpers that add the shared URL parameters from ApiClientHelper to each call's
 * parameters, build the full URL with ApiClientHelper.buildUrl, and pass the request to NetRequest
 * as a GET or a POST. The overloads differ only in callback style: a
 * LogicController.ResponseHandler or a BasicActivity.ResponseListener acts as both the success and
 * the error listener, or the two listeners are passed separately. Every method except doSyncPost
 * is asynchronous; doSyncPost returns the parsed result, or null on failure.
 */
package com.obrovel.shop.api.base;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obrovel.shop.api.foundation.NetRequest;
import com.obrovel.shop.presenters.controllers.LogicController;
import com.obrovel.shop.views.activity.base.BasicActivity;

import java.util.HashMap;
import java.util.Map;

public class ZMShopApi {
	
	public static Map<String, String> getCommonUrlParams() {
		return ApiClientHelper.instance().getCommonUrlParams();
	}
	/**
	 * Sends only the common parameters, and the single handler receives both success and error
	 * callbacks.
	 */
	protected static <T> void doGet(Context context, String url, Class<T> type, LogicController.ResponseHandler<T> listener) {
    	Map<String, String> getParams = getCommonUrlParams();
		NetRequest.doRequest(context, ApiClientHelper.buildUrl(url),getParams, null, Request.Method.GET, type, listener, listener);
    }

	protected static <T> void doGet(Context context, String url, Map<String, String> getParams, Class<T> type, LogicController.ResponseHandler<T> listener) {
    	// A null map is replaced so that the common parameters can still be added.
    	if(getParams == null) {
    		getParams = new HashMap<String, String>();
    	}
    	// putAll writes into the caller's own map, and a common parameter overwrites any caller
    	// entry that has the same key.
    	getParams.putAll(getCommonUrlParams());
		NetRequest.doRequest(context, ApiClientHelper.buildUrl(url), getParams, null, Request.Method.GET, type, listener, listener);
    }

	/**
	 * Same as the handler variant, but success and errors go to separate listeners.
	 */
	protected static <T> void doGet(Context context, String url, Class<T> type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
    	Map<String, String> getParams = getCommonUrlParams();
		NetRequest.doRequest(context, ApiClientHelper.buildUrl(url), getParams, null, Request.Method.GET, type, listener, errorListener);
    }

	protected static <T> void doGet(Context context, String url, Map<String, String> getParams, Class<T> type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
    	if(getParams == null) {
    		getParams = new HashMap<String, String>();
    	}
    	getParams.putAll(getCommonUrlParams());
		NetRequest.doRequest(context, ApiClientHelper.buildUrl(url), getParams, null, Request.Method.GET, type, listener, errorListener);
    }

	/**
	 * For POST the merged parameters become the form-encoded request body instead of the query
	 * string, because NetRequest moves parameters into the URL only for GET and DELETE.
	 */
	protected static <T> void doPost(Context context, String url, Map<String, String> postParams, Class<T> type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
    	if(postParams == null) {
    		postParams = new HashMap<String, String>();
    	}
    	postParams.putAll(getCommonUrlParams());
		NetRequest.doRequest(context, ApiClientHelper.buildUrl(url), postParams, null, Request.Method.POST, type, listener, errorListener);
    }

	protected static <T> void doPost(Context context, String url, Map<String, String> postParams, Class<T> type, LogicController.ResponseHandler<T> listener) {
    	if(postParams == null) {
    		postParams = new HashMap<String, String>();
    	}
    	postParams.putAll(getCommonUrlParams());
		NetRequest.doRequest(context, ApiClientHelper.buildUrl(url), postParams, null, Request.Method.POST, type, listener, listener);
    }

	protected static <T> void doPost(Context context, String url, Class<T> type, LogicController.ResponseHandler<T> listener) {
    	Map<String, String> postParams = getCommonUrlParams();
		NetRequest.doRequest(context, ApiClientHelper.buildUrl(url), postParams, null, Request.Method.POST, type, listener, listener);
    }
    
	/**
	 * Blocks the calling thread until the response arrives, and returns null if the request or its
	 * parsing fails, because NetRequest.doSyncRequest catches the exception.
	 */
	protected static <T> T doSyncPost(Context context, String url, Map<String, String> postParams, Class<T> type) {
		if(postParams == null) {
			postParams = new HashMap<String, String>();
		}
		postParams.putAll(getCommonUrlParams());
		return NetRequest.doSyncRequest(context, ApiClientHelper.buildUrl(url), postParams, null, Request.Method.POST, type);
	}


	/**
	 * BasicActivity.ResponseListener variants follow; the listener is passed as both the success
	 * and the error callback.
	 */
	protected static <T> void doGet(Context context, String url, Class<T> type,
			BasicActivity.ResponseListener<T> listener) {
		Map<String, String> getParams = getCommonUrlParams();
		getParams.putAll(getCommonUrlParams());
		NetRequest.doRequest(context, ApiClientHelper.buildUrl(url), getParams, null, Request.Method.GET, type, listener, listener);
	}

	protected static <T> void doGet(Context context, String url,
			Map<String, String> getParams, Class<T> type,
			BasicActivity.ResponseListener<T> listener) {
    	if(getParams == null) {
    		getParams = new HashMap<String, String>();
    	}
    	getParams.putAll(getCommonUrlParams());
		NetRequest.doRequest(context, ApiClientHelper.buildUrl(url), getParams, null, Request.Method.GET, type, listener, listener);
	}

	protected static <T> void doPost(Context context, String url, Class<T> type,
			BasicActivity.ResponseListener<T> listener) {
    	Map<String, String> postParams = getCommonUrlParams();
    	postParams.putAll(getCommonUrlParams());
		NetRequest.doRequest(context, ApiClientHelper.buildUrl(url), postParams, null, Request.Method.POST, type, listener, listener);
	}

	protected static <T> void doPost(Context context, String url,
			Map<String, String> postParams, Class<T> type,
			BasicActivity.ResponseListener<T> listener) {
    	if(postParams == null) {
    		postParams = new HashMap<String, String>();
    	}
    	postParams.putAll(getCommonUrlParams());
		NetRequest.doRequest(context, ApiClientHelper.buildUrl(url), postParams, null, Request.Method.POST, type, listener, listener);
	}
    
}
