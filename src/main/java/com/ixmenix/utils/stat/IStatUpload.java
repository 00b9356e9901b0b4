/*
 * Sends one encoded batch; returning true lets the caller delete it.
 */
package com.ixmenix.utils.stat;

public interface IStatUpload {
    boolean upload(String content);
}
