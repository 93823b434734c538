/*
 * Stand-in written for this project. It replaces CallBackFunction of JsBridge
 * (com.github.lzyzsd.jsbridge), which no registry serves. It is not that library's code.
 */
package com.github.lzyzsd.jsbridge;

/** Answers the page that called a handler. */
public interface CallBackFunction {
    void onCallBack(String data);
}
