/*
 * Builds the parameters for an Alipay app-pay order, then turns them into an encoded parameter
 * string and a signature string. Pass the same map to buildOrderParam and to getSign. The
 * timestamp and trade number are fixed when the map is built, so rebuilding the map between the
 * two calls would sign different values from the ones sent.
 */
package com.sollaro.faqi_shipper.ali;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * desc: 在客户端拼装并签名支付宝 App 支付的订单串（alipay.trade.app.pay）。
 * 私钥为 PKCS#8 的 Base64 文本；rsa2 为 true 时用 SHA256withRSA，否则 SHA1withRSA。
 */
public class OrderInfoUtil2_0 {

    /**
     * 订单参数
     *
     * @param app_id  支付宝应用 id
     * @param rsa2    是否 RSA2 签名
     * @param freight 金额（元）
     */
    public static Map<String, String> buildOrderParamMap(String app_id, boolean rsa2, String freight) {
        // The LinkedHashMap keeps this insertion order for buildOrderParam. getSign sorts the keys
        // itself, so this order does not affect the signature.
        Map<String, String> keyValues = new LinkedHashMap<>();
        keyValues.put("app_id", app_id);
        // freight is placed into the JSON text as is, so it is expected to be a plain amount
        // string such as 12.50.
        keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"" + freight + "\",\"subject\":\"货主端支付\",\"body\":\"货主端支付\","
                + "\"out_trade_no\":\"" + getOutTradeNo() + "\"}");
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Locale.CHINA fixes the digit format. The time itself is the device clock in the default
        // time zone.
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        keyValues.put("version", "1.0");
        return keyValues;
    }

    /**
     * 订单参数串：key=URL 编码后的 value，以 & 连接
     */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The separator goes before every pair except the first, so the string never ends with
            // &.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * 签名串 "sign=…"：按 key 排序，以未编码的 key=value&… 为原文签名，签名经 URL 编码
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        // Sorting by natural String order makes the signed text independent of map order. The
        // values are signed unencoded, while buildOrderParam sends them URL-encoded.
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(map.get(key));
        }
        // The Base64 signature can contain +, / and =, which encoding turns into %2B, %2F and %3D,
        // so they survive as a URL parameter.
        return "sign=" + encode(sign(content.toString(), rsaKey, rsa2));
    }

    private static String sign(String content, String privateKey, boolean rsa2) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, which is why that
            // type is caught below.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line, so no line breaks end up in the sign
            // parameter.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | UnsupportedEncodingException | IllegalArgumentException e) {
            // 私钥不可用：签名为空，支付宝会拒绝该订单
            return "";
        }
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty value. For example, the space in the timestamp
            // becomes + and each colon becomes %3A.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 商户订单号：月日时分秒 + 随机数
     */
    private static String getOutTradeNo() {
        // Ten digits of MMddHHmmss are followed by an unpadded random number from 0 to 99999,
        // giving 11 to 15 digits. Two orders in the same second differ only in the random part.
        return new SimpleDateFormat("MMddHHmmss", Locale.CHINA).format(new Date()) + new Random().nextInt(100000);
    }
}
