/*
 * Stand-in written for this project. It replaces IUiListener of the QQ SDK (com.tencent.tauth),
 * which no registry serves. It is not that library's code.
 */
package com.tencent.tauth;

/** The answer to a QQ request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
