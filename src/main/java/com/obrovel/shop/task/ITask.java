/*
 * Contract for a task that can be started and given a result callback.
 */
package com.obrovel.shop.task;

public interface ITask {

    void begin();

    public void setCallback(ITaskCallback callback);
}
