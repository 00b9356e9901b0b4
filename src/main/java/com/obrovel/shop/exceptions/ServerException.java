package com.obrovel.shop.exceptions;

/**
 * An error reported by the server: its reply code and message. Code 900 means the token has
 * expired. A reply that could not be read at all has code -1.
 */
public class ServerException extends Exception {
    private int code = -1;
    private String msg = "";

    public ServerException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public ServerException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
