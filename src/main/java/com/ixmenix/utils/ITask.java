package com.ixmenix.utils;

/**
 * A plain callback, with or without a string argument.
 */
public interface ITask {
    void execute();

    void execute(String s);
}
