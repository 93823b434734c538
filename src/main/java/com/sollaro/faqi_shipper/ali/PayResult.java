/*
 * Holds the three string entries of an Alipay pay result map. A null map leaves all three fields
 * null.
 */
package com.sollaro.faqi_shipper.ali;

import java.util.Map;

/**
 * desc: 支付宝 PayTask.payV2 的结果；resultStatus 为 "9000" 表示支付成功
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        // memo has no getter and is visible only through toString.
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
