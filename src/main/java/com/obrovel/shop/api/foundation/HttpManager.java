/*
 * Lazily builds a single Volley RequestQueue on the first getInstance call and hands every later
 * request to that same queue.
 */
package com.obrovel.shop.api.foundation;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley RequestQueue, built on the application context.
 */
public class HttpManager {

    private static HttpManager sInstance;

    private final RequestQueue mRequestQueue;

    private HttpManager(Context context) {
        // The application context is used so that the long-lived queue keeps no activity passed in
        // by the first caller.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized HttpManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpManager(context);
        }
        return sInstance;
    }

    public <T> Request<T> addRequest(Request<T> request) {
        return mRequestQueue.add(request);
    }
}
