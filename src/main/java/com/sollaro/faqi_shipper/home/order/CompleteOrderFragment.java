/*
 * Shows the shipper's finished orders as a paged list with pull-to-refresh and load-more,
 * requested with page, isFinished=1 and the shipper code. initView only prepares the views and the
 * presenter. Loading starts when the tab is shown, or on resume while both this fragment and its
 * parent are visible. Row buttons open details, cancel, evaluate, reorder or pay. Paying a
 * multi-part order first fetches its sub-orders, and others() adds up their cost before the
 * freight confirmation screen opens. The page counter and the shared mParams and mBundle maps are
 * common state, reset or cleared before each use.
 */
package com.sollaro.faqi_shipper.home.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseVIewLoadingAndRefresh;
import com.sollaro.faqi_shipper.bases.BasesFragment;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.order.evaluate.EvaluateActivity;
import com.sollaro.faqi_shipper.home.order.order_info.OrderInfoActivity;
import com.sollaro.faqi_shipper.home.order.order_info.OrderInfoBean;
import com.sollaro.faqi_shipper.home.place_order.pay.ConfirmFreightActivity;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.tools.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CompleteOrderFragment extends BasesFragment implements BaseVIewLoadingAndRefresh<String> {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Created in initView and used for the list, cancel and sub-order requests, so none of them
     * may run before initView.
     */
    private BasePresenterImpl mPresenter;
    /**
     * One-based number of the last page requested. onLoadMoreRequested raises it, a failed next
     * page lowers it again, and onRefresh resets it to 1.
     */
    private int page = 1;
    /**
     * Null until the first success and again after onDestroyView. That null tells onRefresh and
     * onHiddenChanged to do a first load.
     */
    private AllOrderAdapter mAllOrderAdapter;

    /**
     * Returns the one shared instance, built once when the holder class is first initialised.
     */
    public static CompleteOrderFragment getInstance() {
        return Instance.mCompleteOrderFragment;
    }

    private static class Instance {
        static CompleteOrderFragment mCompleteOrderFragment = new CompleteOrderFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_order;
    }

    @Override
    public void initView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Unlike the cancelled-orders list, no request is sent here; the first fetch waits for
        // onHiddenChanged or onResume.
        mPresenter = new BasePresenterImpl(mContext, this, new BaseModelImpl());
    }

    @Override
    public void success(String bean) {
        // Each success builds a new adapter with new listeners and replaces the one on the list.
        mSwipeRefreshLayout.setRefreshing(false);
        OrderListBean orderListBean = JsonUtils.GsonToBean(bean, OrderListBean.class);
        List<OrderListBean.ListBean> list = orderListBean.resp.list;
        mAllOrderAdapter = new AllOrderAdapter(list);
        mRecyclerView.setAdapter(mAllOrderAdapter);
        /*-------------------点击事件-------------------*/
        mAllOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<OrderListBean.ListBean> data = adapter.getData();
                OrderListBean.ListBean listBean = data.get(position);
                // The bundle is shared, so it is cleared before the code and the whole row are put
                // in for the details screen.
                mBundle.clear();
                mBundle.putString("code", listBean.code);
                mBundle.putSerializable("bean", listBean);
                openActivity(OrderInfoActivity.class, mBundle);
            }
        });
        mAllOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<OrderListBean.ListBean> data = adapter.getData();
                final OrderListBean.ListBean listBean = data.get(position);
                // Buttons are matched by view id; unlisted ids do nothing.
                switch (view.getId()) {
                    case R.id.tv_delete:
                        new AlertDialog.Builder(mContext)
                                .setTitle("提示")
                                .setMessage("确定取消该订单？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // nothing
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Sent only after confirming. The reply comes back as type
                                        // 11, which others() answers with a full reload.
                                        mParams.clear();
                                        mParams.put("code", listBean.code);
                                        mPresenter.getPostData("http://api.shipper.example/api/v1/order/cancelOrder", mParams, 11);
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case R.id.tv_evaluate:
                        Intent intent = new Intent(mContext, EvaluateActivity.class);
                        intent.putExtra("code", listBean.code);
                        // Request code 109 is not read back; only the result code matters in
                        // onActivityResult.
                        startActivityForResult(intent, 109);
                        break;
                    case R.id.tv_again:
                        // Without order text there is nothing to resubmit, so a toast replaces the
                        // confirmation.
                        if (listBean.order_list_text == null || TextUtils.isEmpty(listBean.order_list_text)) {
                            toastShow("该订单不支持再次下单");
                        } else {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("确定再次下单？")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // nothing
                                        }
                                    })
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // The order text goes out on the RxBus as an
                                            // AgainOrderBean; subscribers elsewhere act on it.
                                            RxBus.getInstance().post(new AgainOrderBean(listBean.order_list_text));
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                        break;
                    case R.id.tv_pay:
                        // Transport type 0 is priced from this row alone; any other type needs its
                        // sub-orders first.
                        if (listBean.transport_type == 0) {
                            // 总金额
                            double freight = 0;
                            // Blank or null fees are skipped, and each one that is present must
                            // parse as a number. For example, "100", "" and "20.5" give 120.5.
                            if (listBean.upstream_cost_actual != null && !TextUtils.isEmpty(listBean.upstream_cost_actual)) {
                                freight += Double.valueOf(listBean.upstream_cost_actual);
                            }
                            if (listBean.over_time_fee != null && !TextUtils.isEmpty(listBean.over_time_fee)) {
                                freight += Double.valueOf(listBean.over_time_fee);
                            }
                            if (listBean.other_fee != null && !TextUtils.isEmpty(listBean.other_fee)) {
                                freight += Double.valueOf(listBean.other_fee);
                            }
                            // Type 0 tells the freight screen this is a single order.
                            mBundle.clear();
                            mBundle.putInt("type", 0);
                            mBundle.putString("code", listBean.code);
                            // Concatenation gives Java's double text: 120.5 becomes "120.5", and a
                            // total of 0 becomes "0.0".
                            mBundle.putString("freight", freight + "");
                            // A pay_type of "0" sends payed "1" and any other value sends "2";
                            // pay_type must not be null here.
                            if (listBean.pay_type.equals("0")) {
                                mBundle.putString("payed", "1");
                            } else {
                                mBundle.putString("payed", "2");
                            }
                            openActivity(ConfirmFreightActivity.class, mBundle);
                        } else {
                            // 先查询出子订单列表，计算总金额
                            showDialog();
                            mParams.clear();
                            mParams.put("search_main_order_code", listBean.code);
                            // The loading dialog opened above stays up until case 12 in others(),
                            // or failed, hides it.
                            mPresenter.getPostData("http://api.shipper.example/api/v1/order/orderDetailList", mParams, 12);
                        }
                        break;
                }
            }
        });
        // Reaching the end of the list calls this fragment's onLoadMoreRequested.
        mAllOrderAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // Loading ends once page reaches totalPages. For example, page 1 of totalPages 1 ends it
        // straight away.
        if (orderListBean.resp.totalPages <= page) {
            mAllOrderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void refresh(String bean) {
        mSwipeRefreshLayout.setRefreshing(false);
        OrderListBean orderListBean = JsonUtils.GsonToBean(bean, OrderListBean.class);
        List<OrderListBean.ListBean> list = orderListBean.resp.list;
        // Only the rows change; the adapter and its click listeners stay.
        mAllOrderAdapter.setNewData(list);
        if (orderListBean.resp.totalPages <= page) {
            mAllOrderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMore(String bean) {
        OrderListBean orderListBean = JsonUtils.GsonToBean(bean, OrderListBean.class);
        List<OrderListBean.ListBean> list = orderListBean.resp.list;
        // New rows are added after the old ones; loadMoreComplete allows another page, and
        // loadMoreEnd stops asking.
        mAllOrderAdapter.addData(list);
        if (orderListBean.resp.totalPages <= page) {
            mAllOrderAdapter.loadMoreEnd();
        } else {
            mAllOrderAdapter.loadMoreComplete();
        }
    }

    @Override
    public void failed(String content) {
        // The views are unbound once the fragment is destroyed; a late failure finds none.
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        hideDialog();
        // A failed next page is asked for again. With no adapter yet there is nothing to clear.
        // Otherwise the list is emptied.
        if (mAllOrderAdapter != null && mAllOrderAdapter.isLoading()) {
            page--;
            mAllOrderAdapter.loadMoreFail();
        } else if (mAllOrderAdapter != null) {
            mAllOrderAdapter.setNewData(null);
        }
    }

    @Override
    public void others(String bean, int type) {
        switch (type) {
            case 11:
                // 订单取消
                onRefresh();
                break;
            case 12:
                // 子订单查询
                hideDialog();
                // The reply is parsed with OrderInfoBean, not the list bean used for orders.
                OrderInfoBean orderInfoBean = JsonUtils.GsonToBean(bean, OrderInfoBean.class);
                double allCost = 0;
                List<OrderInfoBean.ListBean> list = orderInfoBean.resp.list;
                for (int i = 0; i < list.size(); i++) {
                    int delivery_fee_type = list.get(i).delivery_fee_type;
                    // Only fee types 0 and 2 count. For example, sub-orders of types 0, 1 and 2
                    // costing "50", "30" and "20" total 70.
                    if (delivery_fee_type == 0 || delivery_fee_type == 2) {
                        allCost += Double.valueOf(list.get(i).upstream_cost);
                    }
                }
                mBundle.clear();
                mBundle.putInt("type", 1);
                // The main order code is taken from the first sub-order, so the list must hold at
                // least one entry.
                mBundle.putString("code", list.get(0).main_order_code);
                mBundle.putString("freight", allCost + "");
                // Type 1 marks a multi-part order for the freight screen.
                openActivity(ConfirmFreightActivity.class, mBundle);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and rebuilds the finished-order filter in the shared map.
        page = 1;
        mParams.clear();
        mParams.put("page", page);
        mParams.put("isFinished", 1);
        mParams.put("shipmentCode", UrlContent.USER_CODE);
        // Without an adapter the first-load type is used, as refresh() needs an existing adapter
        // to call setNewData on.
        if (mAllOrderAdapter == null) {
            mPresenter.getData("http://api.shipper.example/api/v1/order/orderList", mParams, BaseModel.DEFAULT_TYPE);
        } else {
            mPresenter.getData("http://api.shipper.example/api/v1/order/orderList", mParams, BaseModel.REFRESH_TYPE);
        }
    }

    public void onLoadMoreRequested() {
        // Raised before asking, so loadMore checks the page just fetched against totalPages.
        page ++;
        mParams.clear();
        mParams.put("page", page);
        mParams.put("isFinished", 1);
        mParams.put("shipmentCode", UrlContent.USER_CODE);
        mPresenter.getData("http://api.shipper.example/api/v1/order/orderList", mParams, BaseModel.LOADING_MORE_TYPE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the tab appears, the list reloads from page 1.
        if (!hidden) {
            // 第一次进入时没有数据，直接加载
            if (mAllOrderAdapter == null) {
                page = 1;
                mParams.clear();
                mParams.put("page", page);
                mParams.put("isFinished", 1);
                mParams.put("shipmentCode", UrlContent.USER_CODE);
                mPresenter.getData("http://api.shipper.example/api/v1/order/orderList", mParams, BaseModel.DEFAULT_TYPE);
            } else {
                // 刷新数据
                onRefresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code alone decides; any screen returning EvaluateActivity's result code
        // triggers a reload.
        switch(resultCode) {
            case EvaluateActivity.EVALUATE_RESULT_CODE:
                onRefresh();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only when both the parent fragment and this fragment are shown; the
        // parent must exist.
        if (!getParentFragment().isHidden() && !isHidden()) {
            // 刷新数据
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter sends the next load down the first-load path, which binds a fresh
        // adapter to the new views.
        if (mAllOrderAdapter != null) {
            mAllOrderAdapter = null;
        }
    }

}
