/*
 * Shows the trace of one order as a vertical list. initView reads the order code from the
 * launching intent's "code" extra and posts it as search_order_code through a BasePresenterImpl,
 * which calls back success with the raw response text. success parses that text into
 * OrderTraceBean and hands resp.list to a new OrderTraceAdapter. Until a response arrives, and
 * when the request fails, the list stays empty, because failed does nothing.
 */
package com.sollaro.faqi_shipper.home.order.order_trace;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.tools.JsonUtils;

import java.util.List;

public class OrderTraceActivity extends BasesActivity implements BaseView<String> {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_order_trance;
    }

    @Override
    protected void initView() {
        appBar("订单轨迹");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        String code = getIntent().getStringExtra("code");
        BasePresenterImpl presenter = new BasePresenterImpl(this, this, new BaseModelImpl());
        // mParams is cleared first so that only search_order_code is posted with this request.
        mParams.clear();
        mParams.put("search_order_code", code);
        presenter.getPostData("http://logistics.example/api/v1/order/orderTraceList", mParams, BaseModel.DEFAULT_TYPE);
    }

    @Override
    public void refresh(String bean) {

    }

    @Override
    public void loadMore(String bean) {

    }

    @Override
    public void success(String bean) {
        OrderTraceBean orderTraceBean = JsonUtils.GsonToBean(bean, OrderTraceBean.class);
        // Only resp.list is used here; returnCode and the paging fields are not checked.
        List<OrderTraceBean.ListBean> list = orderTraceBean.resp.list;
        OrderTraceAdapter orderTraceAdapter = new OrderTraceAdapter(list);
        mRecyclerView.setAdapter(orderTraceAdapter);
    }

    @Override
    public void failed(String content) {

    }

    @Override
    public void others(String bean, int type) {

    }

}
