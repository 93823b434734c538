package com.sollaro.faqi_shipper.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * desc: 微信分享的缩略图：Bitmap 转 PNG 字节
 */
public class Util {

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
