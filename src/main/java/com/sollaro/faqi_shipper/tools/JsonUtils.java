package com.sollaro.faqi_shipper.tools;

import com.google.gson.Gson;

/**
 * desc: json 与实体类互转（Gson）
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * json 转实体类；json 不合法时抛出 JsonSyntaxException，由调用方处理
     */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * 实体类转 json
     */
    public static String GsonString(Object object) {
        return GSON.toJson(object);
    }
}
