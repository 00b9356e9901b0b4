/*
 * Receives a task's outcome with a status code, such as EXCEPTION together with the thrown
 * exception.
 */
package com.obrovel.shop.task;

public interface ITaskCallback {

    public static final int SUCCESS = 1;
    public static final int EXCEPTION = 2;

    public void onCallBack(ITask task, int status_message, Object obj);

}
