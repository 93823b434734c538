/*
 * Stand-in written for this project. It replaces UiError of the QQ SDK (com.tencent.tauth),
 * which no registry serves. It is not that library's code.
 */
package com.tencent.tauth;

/** Why a QQ request did not go through. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
