package com.sollaro.faqi_shipper.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * desc: Toast 提示
 */
public class T {

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
