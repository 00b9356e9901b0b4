/*
 * Base for the app's HTTP tasks whose replies share one envelope of code, msg and data fields;
 * subclasses run preProcess on the parsed JSON before reading their payload.
 */
package com.obrovel.shop.task;

import com.obrovel.shop.exception.ServerException;
import com.obrovel.shop.net.HttpTask;

import org.json.JSONObject;

/**
 * 网络任务的父类，提供通用的返回结果预处理
 */
public abstract class ZhiMaTask extends HttpTask{
    protected static final String HTTP_RESULT_FIELD_CODE = "code";
    protected static final String HTTP_RESULT_FIELD_MSG = "msg";
    protected static final String HTTP_RESULT_FIELD_DATA = "data";

    public boolean preProcess(JSONObject dataObj) {

        boolean result = false;
        if (dataObj != null) {
            try {
                int code = dataObj.getInt(HTTP_RESULT_FIELD_CODE);
                // msg is read with getString, which throws when the field is absent, so a reply
                // without msg fails even when code is 0.
                String msg = dataObj.getString(HTTP_RESULT_FIELD_MSG);
                // Only code 0 passes; any other code, such as 5, becomes a ServerException that
                // carries both the code and the message.
                if (code != 0) {
                    getCallBack().onCallBack(this, 2 , new ServerException(code, msg));
                } else {
                    result = true;
                }
            } catch (Exception e) {
                getCallBack().onCallBack(this, 2 , e);
            }
        } else {
            getCallBack().onCallBack(this, 2 , null);
        }
        return result;
    }

}
