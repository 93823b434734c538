package com.sollaro.faqi_shipper.tools;

import android.text.TextUtils;

/**
 * desc: 文本校验
 */
public class TextUtil {

    /**
     * 手机号：1 开头，第二位 3-9，共 11 位数字
     */
    public static boolean isMobile(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        return phone.matches("1[3-9]\\d{9}");
    }
}
