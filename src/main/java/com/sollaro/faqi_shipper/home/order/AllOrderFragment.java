/*
 * Shows the shipper's orders as a paged, pull-to-refresh list and carries out the row actions:
 * order again, cancel, evaluate and pay. onRefresh, onHiddenChanged and onResume request page 1,
 * and onLoadMoreRequested requests the next page, all through mPresenter. The JSON replies land in
 * success, which builds a new adapter with its listeners, refresh, which replaces the rows, or
 * loadMore, which appends them. The cancel and sub-order replies arrive in others, keyed by the 11
 * and 12 passed with those posts. The field page, the shared mParams and mBundle, and the nullable
 * mAllOrderAdapter tie these callbacks together. initView must run first because it creates
 * mPresenter.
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
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.home.order.evaluate.EvaluateActivity;
import com.sollaro.faqi_shipper.home.order.order_info.OrderInfoActivity;
import com.sollaro.faqi_shipper.home.order.order_info.OrderInfoBean;
import com.sollaro.faqi_shipper.home.place_order.pay.ConfirmFreightActivity;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.tools.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class AllOrderFragment extends BasesFragment implements BaseVIewLoadingAndRefresh<String> {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private BasePresenterImpl mPresenter;
    private AllOrderAdapter mAllOrderAdapter;
    /**
     * The 1-based number of the last page requested. onLoadMoreRequested raises it first and
     * failed lowers it again, so a retry asks for the same page.
     */
    private int page = 1;

    /**
     * The holder class is initialised on the first getInstance call, so one fragment object is
     * created lazily and then returned every time.
     */
    private static class Instance{
        static AllOrderFragment mAllOrderFragment = new AllOrderFragment();
    }

    public static AllOrderFragment getInstance(){
        return Instance.mAllOrderFragment;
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
        mPresenter = new BasePresenterImpl(mContext, this, new BaseModelImpl());
    }

    @Override
    public void success(String bean) {
        mSwipeRefreshLayout.setRefreshing(false);
        // Each call makes a new adapter, replaces whatever adapter the RecyclerView had and
        // registers every listener again.
        OrderListBean orderListBean = JsonUtils.GsonToBean(bean, OrderListBean.class);
        List<OrderListBean.ListBean> list = orderListBean.resp.list;
        mAllOrderAdapter = new AllOrderAdapter(list);
        mRecyclerView.setAdapter(mAllOrderAdapter);
        mAllOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are read from the adapter at click time, so the position also covers rows
                // appended by loadMore.
                List<OrderListBean.ListBean> listBeen = adapter.getData();
                OrderListBean.ListBean listBean = listBeen.get(position);
                // mBundle is shared by every screen opened here and is cleared so keys from an
                // earlier open are not passed along.
                mBundle.clear();
                mBundle.putString("code", listBean.code);
                mBundle.putSerializable("bean", listBean);
                openActivity(OrderInfoActivity.class, mBundle);
            }
        });

        mAllOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<OrderListBean.ListBean> listBeen = adapter.getData();
                final OrderListBean.ListBean listBean = listBeen.get(position);
                switch (view.getId()) {
                    case R.id.tv_again:
                        // Ordering again is offered only when order_list_text is non-empty; after
                        // confirmation that text is posted on RxBus.
                        if (listBean.order_list_text != null && !TextUtils.isEmpty(listBean.order_list_text)) {
                            new AlertDialog.Builder(mContext).setTitle("提示")
                                    .setMessage("确定再次下单？")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RxBus.getInstance().post(new AgainOrderBean(listBean.order_list_text));
                                }
                            }).create().show();
                        } else{
                            toastShow("该订单不支持再次下单");
                        }
                        break;
                    case R.id.tv_delete:
                        new AlertDialog.Builder(mContext).setTitle("提示")
                                .setMessage("确定取消该订单？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mParams.clear();
                                mParams.put("code", listBean.code);
                                // Type 11 sends the reply to others, case 11.
                                mPresenter.getPostData("https://ctms.shipper.example/api/v1/order/cancelOrder", mParams, 11);
                            }
                        }).create().show();
                        break;
                    case R.id.tv_evaluate:
                        Intent intent = new Intent(mContext, EvaluateActivity.class);
                        intent.putExtra("code", listBean.code);
                        // The reply is matched in onActivityResult by result code only; request
                        // code 109 is not checked there.
                        startActivityForResult(intent, 109);
                        break;
                    case R.id.tv_pay:
                        // For type-0 transport the fee is summed locally the same way the adapter
                        // shows it; "100", null and "20" give 120.0, sent as the string "120.0". A
                        // pay_type of "0" sends payed "1", and any other value sends "2".
                        if (listBean.transport_type == 0) {
                            double freight = 0.00;
                            if (listBean.upstream_cost_actual != null && !TextUtils.isEmpty(listBean.upstream_cost_actual))
                                freight += Double.valueOf(listBean.upstream_cost_actual);
                            if (listBean.over_time_fee != null && !TextUtils.isEmpty(listBean.over_time_fee))
                                freight += Double.valueOf(listBean.over_time_fee);
                            if (listBean.other_fee != null && !TextUtils.isEmpty(listBean.other_fee))
                                freight += Double.valueOf(listBean.other_fee);
                            mBundle.clear();
                            mBundle.putInt("type", 0);
                            mBundle.putString("code", listBean.code);
                            mBundle.putString("freight", freight + "");
                            if (listBean.pay_type.equals("0"))
                                mBundle.putString("payed", "1");
                            else mBundle.putString("payed", "2");
                            openActivity(ConfirmFreightActivity.class, mBundle);
                        } else {
                            // other transport types: fetch the sub-orders to sum up the freight
                            showDialog();
                            mParams.clear();
                            mParams.put("search_main_order_code", listBean.code);
                            // Type 12 sends the reply to others, case 12, which closes the dialog
                            // opened just above.
                            mPresenter.getPostData("https://ctms.shipper.example/api/v1/order/orderDetailList", mParams, 12);
                        }
                        break;
                }
            }
        });
        mAllOrderAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // When the reply's totalPages is no greater than page, no further page exists; with 1
        // total page and page 1, loadMoreEnd stops further load-more requests.
        if (orderListBean.resp.totalPages <= page) {
            mAllOrderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void refresh(String bean) {
        // The adapter and its listeners stay in place; only the rows are replaced.
        mSwipeRefreshLayout.setRefreshing(false);
        OrderListBean orderListBean = JsonUtils.GsonToBean(bean, OrderListBean.class);
        List<OrderListBean.ListBean> list = orderListBean.resp.list;
        mAllOrderAdapter.setNewData(list);
        if (orderListBean.resp.totalPages <= page) {
            mAllOrderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMore(String bean) {
        // page was already raised by onLoadMoreRequested. On page 3 of 3 the list ends, while on
        // page 2 of 3 loadMoreComplete lets the next request fire.
        OrderListBean orderListBean = JsonUtils.GsonToBean(bean, OrderListBean.class);
        List<OrderListBean.ListBean> list = orderListBean.resp.list;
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
        // A failed next page is asked for again; any other failure empties the list (before the
        // first success there is no adapter to clear).
        if (mAllOrderAdapter != null && mAllOrderAdapter.isLoading()) {
            page--;
            mAllOrderAdapter.loadMoreFail();
        } else if (mAllOrderAdapter != null)
            mAllOrderAdapter.setNewData(null);
    }

    @Override
    public void others(String bean, int type) {
        switch (type) {
            case 11:
                // The server message is shown either way, and the list reloads from page 1 only
                // when returnCode is "SUCCESS".
                BaseBean baseBean = JsonUtils.GsonToBean(bean, BaseBean.class);
                toastShow(baseBean.resp.message);
                if (baseBean.resp.returnCode.equals("SUCCESS"))
                    onRefresh();
                break;
            case 12:
                hideDialog();
                OrderInfoBean orderInfoBean = JsonUtils.GsonToBean(bean, OrderInfoBean.class);
                // The total adds upstream_cost only for sub-orders whose delivery_fee_type is 0 or
                // 2. Sub-orders (0, "50"), (1, "30") and (2, "20") give 70.0. get(0) needs at
                // least one sub-order in the reply to read the main order code.
                double allCost = 0;
                List<OrderInfoBean.ListBean> listBeen = orderInfoBean.resp.list;
                for (int i = 0; i < listBeen.size(); i++) {
                    int fee_type = listBeen.get(i).delivery_fee_type;
                    if (fee_type == 0 || fee_type == 2) {
                        allCost += Double.valueOf(listBeen.get(i).upstream_cost);
                    }
                }
                mBundle.clear();
                mBundle.putInt("type", 1);
                mBundle.putString("code", listBeen.get(0).main_order_code);
                mBundle.putString("freight", allCost + "");
                openActivity(ConfirmFreightActivity.class, mBundle);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The request type depends on whether an adapter exists. With none yet, DEFAULT_TYPE is
        // used for a first build; afterwards REFRESH_TYPE refills the existing adapter.
        page = 1;
        mParams.clear();
        mParams.put("page", page);
        mParams.put("shipmentCode", UrlContent.USER_CODE);
        if (mAllOrderAdapter == null)
            mPresenter.getData("https://ctms.shipper.example/api/v1/order/orderList", mParams, BaseModel.DEFAULT_TYPE);
        else mPresenter.getData("https://ctms.shipper.example/api/v1/order/orderList", mParams, BaseModel.REFRESH_TYPE);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request, so the reply and any failure both refer to the page
        // just requested.
        page++;
        mParams.clear();
        mParams.put("page", page);
        mParams.put("shipmentCode", UrlContent.USER_CODE);
        mPresenter.getData("https://ctms.shipper.example/api/v1/order/orderList", mParams, BaseModel.LOADING_MORE_TYPE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // With no adapter this sends the same page-1 DEFAULT_TYPE request that onRefresh would
            // send.
            if (mAllOrderAdapter == null) {
                page = 1;
                mParams.clear();
                mParams.put("page", page);
                mParams.put("shipmentCode", UrlContent.USER_CODE);
                mPresenter.getData("https://ctms.shipper.example/api/v1/order/orderList", mParams, BaseModel.DEFAULT_TYPE);
            } else onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity returning EVALUATE_RESULT_CODE triggers a reload, whatever request code it
        // was started with.
        switch (resultCode) {
            case EvaluateActivity.EVALUATE_RESULT_CODE:
                onRefresh();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload happens only when both this fragment and its parent are visible;
        // getParentFragment must be non-null, so this fragment is expected to sit inside another.
        if (!getParentFragment().isHidden() && !isHidden()) onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter sends the next load down the DEFAULT_TYPE path. success then builds
        // a fresh adapter for the newly created RecyclerView instead of refreshing one attached to
        // the destroyed view.
        if (mAllOrderAdapter != null)
            mAllOrderAdapter = null;
    }
}
