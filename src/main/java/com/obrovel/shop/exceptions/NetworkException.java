package com.obrovel.shop.exceptions;

/**
 * A request that did not reach the server or got no reply, e.g. code 1002 "网络出现故障".
 */
public class NetworkException extends Exception {
    private int code;
    private String msg;

    public NetworkException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
