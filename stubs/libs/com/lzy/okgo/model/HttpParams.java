/*
 * Stand-in written for this project. It replaces OkGo's request-parameter holder
 * (com.lzy.okgo.model.HttpParams), which no registry serves. It is not that library's code:
 * it only keeps the parameters the app puts in, so that BaseModelImpl can read them back.
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {

    /** Plain values by name, in the order they were put; each name may hold several values. */
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    /** Files by name (sent as multipart parts), in the order they were put. */
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    /** The trailing flag, when given and false, appends the value instead of replacing the earlier ones. */
    public void put(String key, String value, boolean... isReplace) {
        putValue(key, value, isReplace);
    }

    public void put(String key, int value, boolean... isReplace) {
        putValue(key, String.valueOf(value), isReplace);
    }

    public void put(String key, long value, boolean... isReplace) {
        putValue(key, String.valueOf(value), isReplace);
    }

    public void put(String key, float value, boolean... isReplace) {
        putValue(key, String.valueOf(value), isReplace);
    }

    public void put(String key, double value, boolean... isReplace) {
        putValue(key, String.valueOf(value), isReplace);
    }

    public void put(String key, boolean value, boolean... isReplace) {
        putValue(key, String.valueOf(value), isReplace);
    }

    public void put(String key, File file) {
        if (key == null || file == null) return;
        List<File> files = new ArrayList<>();
        files.add(file);
        fileParamsMap.put(key, files);
    }

    public void clear() {
        urlParamsMap.clear();
        fileParamsMap.clear();
    }

    private void putValue(String key, String value, boolean[] isReplace) {
        // a null key or value is dropped, so it is not sent at all
        if (key == null || value == null) return;
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = urlParamsMap.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
    }
}
