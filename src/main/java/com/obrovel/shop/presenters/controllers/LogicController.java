/*
 * Base for controllers that issue network requests and report results to a UI Handler as Messages.
 * Subclasses fill request parameters and pass a ResponseHandler as the request listener; when that
 * handler has action codes, it routes the outcome to handleSuccess or handleError, which post a
 * Message whose what is the action code and whose obj is the response or an exception. If no UI
 * handler is set, results are dropped.
 */
package com.obrovel.shop.presenters.controllers;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.exceptions.NetworkException;
import com.obrovel.shop.exceptions.ServerException;

import java.util.HashMap;
import java.util.Map;

public class LogicController {

    protected Context mContext = null;
    protected Handler mUiHandler = null;
    /**
     * Created fresh by every constructor and shared by a controller's requests; the subclasses
     * here clear it before filling it.
     */
    protected Map<String, String> mParams = null;

    protected LogicController() {
        mParams = new HashMap<>();
    }

    protected LogicController(Context context) {
        mContext = context;

        mParams = new HashMap<>();
    }

    protected LogicController(Context context, Handler handler) {
        mContext = context;
        mUiHandler = handler;

        mParams = new HashMap<>();
    }

    public Handler getUiHandler() {
        return mUiHandler;
    }

    public void setUiHandler(Handler handler) {
        mUiHandler = handler;
    }

    /**
     * Inner class so it can call the enclosing controller's handleSuccess and handleError. With
     * the no-argument constructor both actions stay -1 and nothing is posted unless a subclass
     * overrides the callbacks.
     */
    public class ResponseHandler<T> implements Response.Listener<T>, Response.ErrorListener {

        int succAction = -1;
        int failAction = -1;

        public ResponseHandler() {
        }

        public ResponseHandler(int succAction, int failAction) {
            this.succAction = succAction;
            this.failAction = failAction;
        }

        @Override
        public void onResponse(T response) {
            // Both codes are needed, because handleSuccess may post either one.
            if (succAction == -1 || failAction == -1) {
                return;
            }
            // T must be an ROResp subtype or this cast throws ClassCastException; a null response
            // passes the cast and is reported as a failure.
            ROResp roResp = (ROResp)response;
            handleSuccess(succAction, failAction, roResp);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Only the failure code matters for errors, so a handler with just a failAction still
            // reports them.
            if (failAction == -1) {
                return;
            }

            handleError(failAction);
        }
    }

    protected void handleSuccess(int succAction, int failAction, ROResp response) {
        if (mUiHandler != null) {
            if (response != null) {
                // Code 0 means success; for example, a response with code 3 posts failAction with
                // a ServerException carrying 3 and the response's msg.
                if (response.code == 0) {
                    mUiHandler.sendMessage(mUiHandler.obtainMessage(succAction, response));
                } else {
                    mUiHandler.sendMessage(mUiHandler.obtainMessage(failAction,
                            new ServerException(response.code, response.msg)));
                }
            } else {
                mUiHandler.sendMessage(mUiHandler.obtainMessage(failAction,
                        new ServerException("返回数据为空")));
            }
        }
    }

    /**
     * The VolleyError is not passed on; every network error becomes the same NetworkException with
     * code 1002.
     */
    protected void handleError(int failAction) {
        if (mUiHandler != null) {
            mUiHandler.sendMessage(mUiHandler.obtainMessage(failAction,
                    new NetworkException(1002, "网络出现故障")));
        }
    }
}
