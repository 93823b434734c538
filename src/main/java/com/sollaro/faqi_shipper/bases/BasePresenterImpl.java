/*
 * Forwards each request from the view to the model and passes itself as the model's listener, so
 * every reply comes back through these callbacks. success, refresh and loadMore each parse the
 * reply into BaseBean. If the parsed returnCode is "SUCCESS", they hand the raw JSON string to the
 * matching view method; otherwise they toast the server message and report failed with an empty
 * string. failed and others pass straight to the view without parsing. onDestroy nulls the view,
 * so every callback checks it first, and replies that arrive after destroy are dropped.
 */
package com.sollaro.faqi_shipper.bases;

import android.content.Context;

import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.tools.T;
import com.lzy.okgo.model.HttpParams;

public class BasePresenterImpl implements BasePresenter,BaseModel.OnBaseModelListener<String> {
    private BaseView view;
    private BaseModel model;
    private Context mContext;

    public BasePresenterImpl(Context context,BaseView view, BaseModel model) {
        this.view = view;
        this.model = model;
        mContext = context;
    }

    /**
     * The request type given here comes back to the listener untouched; the model decides which
     * callback it picks.
     */
    @Override
    public void getPostData(String url, HttpParams params, int type) {
        model.postNetData(url,params,this,type);
    }

    @Override
    public void getData(String url, HttpParams params, int type) {
        model.getNetData(url,params,this,type);
    }

    @Override
    public void onDestroy() {
        view = null;
    }
    @Override
    public void success(String bean) {
        BaseBean data;
        try {
            // Unparseable JSON is logged and reported failed with an empty string.
            data = JsonUtils.GsonToBean(bean, BaseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            failed("");
            return;
        }
        // Any returnCode other than exactly "SUCCESS" toasts resp.message and ends in failed(""),
        // so the view never receives a rejected body.
        if(!data.resp.returnCode.equals("SUCCESS")) {
            T.showShort(mContext,data.resp.message);
            failed("");
        }else{
            if(view != null) {
                // The view gets the original JSON string, not the parsed BaseBean, and reads its
                // own fields from it.
                view.success(bean);
            }
        }
    }

    @Override
    public void refresh(String bean) {
        BaseBean data;
        try {
            data = JsonUtils.GsonToBean(bean, BaseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            failed("");
            return;
        }
        // This is the same check as in success; only a passing reply goes to view.refresh instead
        // of view.success.
        if(!data.resp.returnCode.equals("SUCCESS")) {
            T.showShort(mContext,data.resp.message);
            failed("");
        }else{
            if(view != null) {
                view.refresh(bean);
            }
        }
    }

    @Override
    public void loadMore(String bean) {
        BaseBean data;
        try {
            data = JsonUtils.GsonToBean(bean, BaseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            failed("");
            return;
        }
        if(!data.resp.returnCode.equals("SUCCESS")) {
            T.showShort(mContext,data.resp.message);
            failed("");
        }else{
            if(view != null) {
                view.loadMore(bean);
            }
        }
    }

    @Override
    public void failed(String content) {
        if(view != null) {
            view.failed(content);
        }
    }

    @Override
    public void others(String bean,int type) {
        if(view != null) {
            view.others(bean,type);
        }
    }
}
