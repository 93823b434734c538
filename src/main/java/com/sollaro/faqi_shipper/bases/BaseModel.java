package com.sollaro.faqi_shipper.bases;

import com.lzy.okgo.model.HttpParams;

/**
 * mvp基础Model
 * @param <T> T 是回调中返回数据的泛型
 */
public interface BaseModel<T> {
    /**
     * 请求数据类型 1 刷新类型 2、加载类型
     */
    public static final int DEFAULT_TYPE = 0, REFRESH_TYPE = 1, LOADING_MORE_TYPE=2;
    /**
     * @param url 请求接口
     * @param params 参数
     * @param listener 回调方法
     * @param type 请求数据类型
     */
    void getNetData(String url, HttpParams params, BaseModel.OnBaseModelListener<T> listener, int type);
    /**
     * Same contract as getNetData, sent as a POST; type holds DEFAULT_TYPE, REFRESH_TYPE or
     * LOADING_MORE_TYPE.
     */
    void postNetData(String url, HttpParams params, BaseModel.OnBaseModelListener<T> listener, int type);
    interface OnBaseModelListener<T>{
        void success(T bean);
        void refresh(T bean);
        void loadMore(T bean);
        /**
         * others carries the raw type so callers can handle kinds beyond the three constants.
         */
        void others(T bean,int type);
        void failed(T content);
    }
}
