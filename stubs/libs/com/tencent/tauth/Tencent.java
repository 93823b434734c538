/*
 * Stand-in written for this project. It replaces Tencent of the QQ SDK (com.tencent.tauth), which
 * no registry serves. It is not that library's code: a plain stand-in of the QQ share service.
 * QQ is never there for it, so every share is answered, on the main thread, through the listener's
 * onError with {@link #ERROR_QQ_NOT_INSTALLED}.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Keys of params: "req_type", "title", "summary", "targetUrl", "imageUrl". */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "未安装QQ", "QQ is not installed"));
            }
        });
    }
}
