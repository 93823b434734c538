/*
 * Shows the abnormal-report entries for one order. initView reads the code and type extras, and
 * request posts them through the presenter. The first load answers through success and hides the
 * loading dialog, while pull-to-refresh answers through refresh and stops the spinner. Both
 * rebuild the whole list from the reply, and failures only stop the loading indicators.
 */
package com.sollaro.faqi_shipper.home.order.abnormal;

import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * 异常信息：订单的异常上报列表。extra "code" 为订单号，"type" 为 "0"（主订单，code 是 main_order_number）
 * 或 "1"（零担子订单，code 是子订单 code）；两者原样作为 code、type 提交到异常跟踪接口。下拉刷新。
 */
public class AbnormalListActivity extends BasesActivity implements BaseView<String>, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private BasePresenterImpl mPresenter;
    private AbnormalAdapter mAdapter;
    /**
     * Kept from the intent so that every refresh sends the same code and type.
     */
    private String mCode;
    private String mType;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_abnormal_list;
    }

    @Override
    protected void initView() {
        appBar("异常信息");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mCode = getIntent().getStringExtra("code");
        mType = getIntent().getStringExtra("type");
        // This activity is passed as both context and view, so the BaseView callbacks below
        // receive the replies.
        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
        // The dialog is shown only for the first load. Refreshes use the swipe spinner instead.
        showDialog();
        request(BaseModel.DEFAULT_TYPE);
    }

    private void request(int type) {
        // mParams is the static map shared by all pages, so it is cleared first to drop keys
        // another page left behind.
        mParams.clear();
        mParams.put("code", mCode);
        mParams.put("type", mType);
        // The type is passed along so that the reply comes back through success for the first load
        // or through refresh for a pull.
        mPresenter.getPostData(UrlContent.ORDER_ABNORMAL_URL, mParams, type);
    }

    private void showList(String bean) {
        AbnormalListBean abnormalListBean = JsonUtils.GsonToBean(bean, AbnormalListBean.class);
        List<AbnormalListBean.ListBean> list = abnormalListBean.resp.list;
        // The adapter is created on the first reply and afterwards only has its data replaced, so
        // the RecyclerView keeps a single adapter.
        if (mAdapter == null) {
            mAdapter = new AbnormalAdapter(list);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setNewData(list);
        }
    }

    @Override
    public void success(String bean) {
        hideDialog();
        showList(bean);
    }

    @Override
    public void refresh(String bean) {
        mSwipeRefreshLayout.setRefreshing(false);
        showList(bean);
    }

    @Override
    public void loadMore(String bean) {

    }

    @Override
    public void failed(String content) {
        // Both indicators are stopped because the failure may come from either the first load or a
        // refresh. No message is shown.
        hideDialog();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void others(String bean, int type) {

    }

    @Override
    public void onRefresh() {
        // A pull repeats the same request with REFRESH_TYPE.
        request(BaseModel.REFRESH_TYPE);
    }

    /**
     * 异常跟踪信息列表
     */
    public static class AbnormalListBean implements Serializable {

        /**
         * resp.list holds one entry per report, kept in the order the server sends them.
         */
        public RespBean resp;

        public static class RespBean implements Serializable {

            public String returnCode;
            public String message;
            public List<ListBean> list;
        }

        public static class ListBean implements Serializable {

            public String code;
            public String order_code;//订单号
            public String abnormal_type;//异常类型
            public String content;//异常描述
            public String create_time;//上报时间
        }
    }

    /**
     * 异常列表每行：类型、描述、时间
     */
    static class AbnormalAdapter extends BaseQuickAdapter<AbnormalListBean.ListBean, BaseViewHolder> {

        AbnormalAdapter(@Nullable List<AbnormalListBean.ListBean> data) {
            // item_abnormal must contain tv_type, tv_content and tv_time, which convert fills.
            super(R.layout.item_abnormal, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AbnormalListBean.ListBean item) {
            // A null field is shown as empty text.
            helper.setText(R.id.tv_type, item.abnormal_type);
            helper.setText(R.id.tv_content, item.content);
            helper.setText(R.id.tv_time, item.create_time);
        }
    }
}
