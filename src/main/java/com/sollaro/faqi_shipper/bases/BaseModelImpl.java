/*
 * Sends GET or POST requests through one shared OkHttpClient and reports each reply on the main
 * thread. Both entry points copy the caller's HttpParams, rewrite the URL through resolve, add the
 * identity headers and hand the request to enqueue. A URL that OkHttp rejects is reported through
 * failed without any network call. enqueue reads and closes the response on OkHttp's callback
 * thread before posting, so listeners get only a string and never a live Response.
 */
package com.sollaro.faqi_shipper.bases;

import android.os.Handler;
import android.os.Looper;

import com.sollaro.faqi_shipper.common.KeyCommon;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * mvp基础Model的网络实现（OkHttp）。
 * <ul>
 * <li>地址：UrlContent.BASE_URL 加上传入地址中 "/api/v1/" 之后的部分；</li>
 * <li>请求头 user_code、account_sid、branch_code 取 UrlContent 中当前的值；</li>
 * <li>参数在调用时复制（调用方随后会清空共用的 mParams）：GET 放在查询串，POST 为表单，
 * 有文件时为 multipart；</li>
 * <li>回复在主线程按 type 交给监听：0 success，1 refresh，2 loadMore，其他 others(body, type)；
 * 非 2xx 或网络错误交给 failed(说明)。</li>
 * </ul>
 */
public class BaseModelImpl implements BaseModel<String> {

    /**
     * The marker searched for in every request URL. Only the text after its first occurrence is
     * kept.
     */
    private static final String API_PATH = "/api/v1/";

    /**
     * A single client is shared by all requests so connections and threads are pooled. Writes get
     * the longest timeout because multipart bodies can carry files.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    @Override
    public void getNetData(String url, HttpParams params, OnBaseModelListener<String> listener, int type) {
        // GET sends only the string parameters. Any files in params are ignored here.
        Map<String, List<String>> urlParams = copyUrlParams(params);
        Request request;
        try {
            // HttpUrl.get throws IllegalArgumentException for a URL that is not valid http or
            // https, and that case is caught below.
            HttpUrl.Builder builder = HttpUrl.get(resolve(url)).newBuilder();
            for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
                for (String value : entry.getValue()) {
                    // Each value is encoded, and a key with several values is repeated, for
                    // example id=1&id=2.
                    builder.addQueryParameter(entry.getKey(), value);
                }
            }
            request = identity(new Request.Builder().url(builder.build())).get().build();
        } catch (IllegalArgumentException e) {
            postFailed(listener, e.toString());
            return;
        }
        enqueue(request, listener, type);
    }

    @Override
    public void postNetData(String url, HttpParams params, OnBaseModelListener<String> listener, int type) {
        Map<String, List<String>> urlParams = copyUrlParams(params);
        Map<String, List<File>> fileParams = copyFileParams(params);
        RequestBody body;
        // Without files the body is form-urlencoded. One or more files switch the whole request to
        // multipart/form-data, with the string parameters sent as plain parts.
        if (fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
                for (String value : entry.getValue()) {
                    form.add(entry.getKey(), value);
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
                for (String value : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), value);
                }
            }
            for (Map.Entry<String, List<File>> entry : fileParams.entrySet()) {
                for (File file : entry.getValue()) {
                    // Each file is sent under its key with its own file name. Several files under
                    // one key become several parts with the same name.
                    multipart.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse(contentType(file)), file));
                }
            }
            body = multipart.build();
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL. The body is
            // already built at this point, but nothing is sent.
            request = identity(new Request.Builder().url(resolve(url))).post(body).build();
        } catch (IllegalArgumentException e) {
            postFailed(listener, e.toString());
            return;
        }
        enqueue(request, listener, type);
    }

    /**
     * 代码中的地址写死了各自的主机；统一换成 BASE_URL 加上 "/api/v1/" 之后的部分
     */
    static String resolve(String url) {
        int index = url.indexOf(API_PATH);
        if (index < 0) {
            return url;
        }
        return UrlContent.BASE_URL + url.substring(index + API_PATH.length());
    }

    /**
     * 用户身份放在请求头里
     */
    private static Request.Builder identity(Request.Builder builder) {
        // header replaces any earlier value, so each request carries one of each header. Null
        // session values are sent as empty strings because OkHttp does not accept null header
        // values.
        return builder
                .header(KeyCommon.USER_CODE_KEY, orEmpty(UrlContent.USER_CODE))
                .header(KeyCommon.ACCOUNT_SID_KEY, orEmpty(UrlContent.ACCOUNT_SID))
                .header(KeyCommon.BRANCH_CODE_KEY, orEmpty(UrlContent.BRANCH_CODE));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static Map<String, List<String>> copyUrlParams(HttpParams params) {
        Map<String, List<String>> copy = new LinkedHashMap<>();
        // Null params, or a null map inside them, give an empty copy, and the request then goes
        // out with no parameters.
        if (params != null && params.urlParamsMap != null) {
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                List<String> values = new ArrayList<>();
                for (String value : entry.getValue()) {
                    // Null values are dropped. A key whose values are all null stays with an empty
                    // list and so produces no pair.
                    if (value != null) {
                        values.add(value);
                    }
                }
                copy.put(entry.getKey(), values);
            }
        }
        return copy;
    }

    private static Map<String, List<File>> copyFileParams(HttpParams params) {
        Map<String, List<File>> copy = new LinkedHashMap<>();
        if (params != null && params.fileParamsMap != null) {
            for (Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
                // Keys with null or empty file lists are skipped, so they never force a multipart
                // body.
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }
            }
        }
        return copy;
    }

    private static String contentType(File file) {
        // The type is guessed from the file extension, so photo.jpg gives image/jpeg. Unknown
        // extensions fall back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "application/octet-stream" : type;
    }

    private static void enqueue(Request request, final OnBaseModelListener<String> listener, final int type) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailed(listener, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                // The status is read before the body so that it is still available after the
                // response is closed.
                final int code = response.code();
                try {
                    // string() loads the whole body into memory. The finally block closes the
                    // response on every path, including a failed read.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    postFailed(listener, e.toString());
                    return;
                } finally {
                    response.close();
                }
                // For non-2xx codes the body is read and then discarded. A 500 reply, for example,
                // reaches failed as HTTP 500 followed by the reason phrase.
                if (code < 200 || code >= 300) {
                    postFailed(listener, "HTTP " + code + " " + response.message());
                    return;
                }
                // This callback runs on an OkHttp thread, so a main-looper Handler moves the
                // listener call onto the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        switch (type) {
                            case DEFAULT_TYPE:
                                listener.success(body);
                                break;
                            case REFRESH_TYPE:
                                listener.refresh(body);
                                break;
                            case LOADING_MORE_TYPE:
                                listener.loadMore(body);
                                break;
                            default:
                                listener.others(body, type);
                                break;
                        }
                    }
                });
            }
        });
    }

    private static void postFailed(final OnBaseModelListener<String> listener, final String message) {
        // Failures are posted as well, even those raised synchronously in getNetData or
        // postNetData, so failed always runs on the main thread after the calling method has
        // returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.failed(message);
            }
        });
    }
}
