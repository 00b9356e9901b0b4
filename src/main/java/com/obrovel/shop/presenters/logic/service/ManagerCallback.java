/*
 * Outcome callback: onSucc receives an untyped result, onFail receives an exception.
 */
package com.obrovel.shop.presenters.logic.service;

// 操作结果回调接口
public interface ManagerCallback {
    void onSucc(Object result);

    void onFail(Exception ex);
}
