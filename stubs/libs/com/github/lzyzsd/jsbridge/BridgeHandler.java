/*
 * Stand-in written for this project. It replaces BridgeHandler of JsBridge
 * (com.github.lzyzsd.jsbridge), which no registry serves. It is not that library's code.
 */
package com.github.lzyzsd.jsbridge;

/** Called on the main thread when the page sends the name it was registered under. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
