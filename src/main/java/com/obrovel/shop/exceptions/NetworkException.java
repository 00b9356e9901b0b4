package com.obrovel.shop.exceptions;

/**
 * A request that did not reach the server or got no reply, e.g. code 1002 "网络出现故障". No caller
 * reads the code.
 */
public class NetworkException extends Exception {

    public NetworkException(int code, String msg) {
        super(msg);
    }
}
