/*
 * Stand-in written for this project. It replaces BridgeWebView of JsBridge
 * (com.github.lzyzsd.jsbridge), which no registry serves. It is not that library's code and does not
 * speak that library's page protocol. It is a WebView with JavaScript on that exposes the object
 * {@value #JS_NAME} to its pages:
 *   AndroidBridge.send(name, data, callbackId)
 * calls the handler registered under name (on the main thread); the handler's answer comes back to
 * the page as window.onBridgeAnswer(callbackId, answer) when that function exists.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    public static final String JS_NAME = "AndroidBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // links stay in this view
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new PageBridge(), JS_NAME);
    }

    /** The handler is called when the page sends this name; a later one under the same name replaces it. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** What the page reaches as {@value #JS_NAME}. */
    public class PageBridge {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) return;
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (callbackId == null) return;
                            String script = "window.onBridgeAnswer && window.onBridgeAnswer("
                                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer == null ? "" : answer) + ");";
                            evaluateJavascript(script, null);
                        }
                    });
                }
            });
        }
    }
}
