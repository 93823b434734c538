/*
 * Wraps the map returned by an Alipay auth call. It keeps resultStatus, result and memo, and pulls
 * result_code and auth_code out of the ampersand-separated result string. The getters only read
 * fields that are set once in the constructor.
 */
package com.sollaro.faqi_shipper.ali;

import android.text.TextUtils;

import java.util.Map;

/**
 * desc: 支付宝授权结果；result 形如 "success=true&result_code=200&auth_code=xxx"，
 * resultStatus 为 "9000" 且 result_code 为 "200" 表示授权成功
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets 为 true 时去掉各值两端的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null, so callers must be ready for null from every getter.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        // With no result string, resultCode and authCode stay null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Each pair is matched by its prefix. For success=true&result_code=200&auth_code="ab" with
        // removeBrackets true, resultCode becomes 200 and authCode becomes ab. A repeated key
        // overwrites the earlier value.
        for (String item : result.split("&")) {
            if (item.startsWith("result_code=")) {
                resultCode = value(item, "result_code=", removeBrackets);
            } else if (item.startsWith("auth_code=")) {
                authCode = value(item, "auth_code=", removeBrackets);
            }
        }
    }

    private static String value(String item, String prefix, boolean removeBrackets) {
        String value = item.substring(prefix.length());
        // The length check stops a lone quote character from matching both tests. One surrounding
        // pair of quotes is removed, and a value quoted on only one side is kept as is.
        if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
