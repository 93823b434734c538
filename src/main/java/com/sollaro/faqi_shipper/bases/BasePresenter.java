/*
 * Presenter contract: start GET or POST requests tagged with a request type, and drop the view on
 * destroy.
 */
package com.sollaro.faqi_shipper.bases;

import com.lzy.okgo.model.HttpParams;

public interface BasePresenter {
    void getData(String url, HttpParams params, int type);
    void getPostData(String url, HttpParams params, int type);
    void onDestroy();
}
