/*
 * Shows the shipper's cancelled orders as a paged list with pull-to-refresh and load-more. Every
 * list request sends page, isCancel=1 and the shipper code through the presenter, and the results
 * come back through success, refresh, loadMore or failed. The page counter and the shared mParams
 * map are common state. Each request clears the map first. Page goes back to 1 on a refresh and
 * rises by one for each next-page request. Row buttons open the order's details, cancel it, open
 * the evaluation screen or offer the order again.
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
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.tools.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CancelOrderFragment extends BasesFragment implements BaseVIewLoadingAndRefresh<String> {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Built in initView. Every list and cancel request goes through it, so none of them may run
     * before initView.
     */
    private BasePresenterImpl mPresenter;
    /**
     * One-based number of the last page asked for. onLoadMoreRequested raises it before asking,
     * failed lowers it again when that page fails, and onRefresh resets it to 1.
     */
    private int page = 1;
    /**
     * Null until the first success builds it, and null again after onDestroyView. onRefresh and
     * onHiddenChanged use that null to choose a first load over a refresh.
     */
    private AllOrderAdapter mAllOrderAdapter;

    /**
     * Always returns the same fragment, created when the holder class is first used; Java class
     * initialisation runs that creation once.
     */
    public static CancelOrderFragment getInstance() {
        return CancelOrderFragment.Instance.mCancelOrderFragment;
    }

    private static class Instance {
        static CancelOrderFragment mCancelOrderFragment = new CancelOrderFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_order;
    }

    @Override
    public void initView() {
        // Pull-to-refresh is handled by this fragment's onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mPresenter = new BasePresenterImpl(mContext, this, new BaseModelImpl());
        // mParams is shared with every other request here, so it is cleared before the first-page
        // keys go in.
        mParams.clear();
        mParams.put("page", page);
        mParams.put("isCancel", 1);
        mParams.put("shipmentCode", UrlContent.USER_CODE);
        mPresenter.getData("http://api.shipper.example/api/v1/order/orderList", mParams, BaseModel.DEFAULT_TYPE);
    }

    @Override
    public void success(String bean) {
        // Stops the refresh spinner, then builds a new adapter from the parsed page; this replaces
        // any earlier adapter and its listeners.
        mSwipeRefreshLayout.setRefreshing(false);
        OrderListBean orderListBean = JsonUtils.GsonToBean(bean, OrderListBean.class);
        List<OrderListBean.ListBean> list = orderListBean.resp.list;
        mAllOrderAdapter = new AllOrderAdapter(list);
        mRecyclerView.setAdapter(mAllOrderAdapter);
        /*-------------------点击事件-------------------*/
        mAllOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read from the adapter's current data, so positions stay right after
                // refreshes and appended pages.
                List<OrderListBean.ListBean> data = adapter.getData();
                OrderListBean.ListBean listBean = data.get(position);
                // The shared bundle is cleared so that keys from an earlier click do not travel
                // with the code and the whole row.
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
                // Row buttons are told apart by view id; any other id does nothing.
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
                                        // Runs only on the positive button. The cancel request
                                        // carries just the order code and is sent as type 11.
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
                        // Request code 109 is not checked on return; onActivityResult reads only
                        // the result code.
                        startActivityForResult(intent, 109);
                        break;
                    case R.id.tv_again:
                        // A row with no order text cannot be ordered again and gets a toast
                        // instead of the dialog.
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
                                            // Confirming puts the order text on the RxBus as an
                                            // AgainOrderBean for its subscribers; this fragment
                                            // sends no request itself.
                                            RxBus.getInstance().post(new AgainOrderBean(listBean.order_list_text));
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                        break;
                }
            }
        });
        // This fragment is the load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        mAllOrderAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // The footer closes once page reaches totalPages. With totalPages 3, pages 1 and 2 leave
        // it open and page 3 ends it; totalPages 0 ends it at once.
        if (orderListBean.resp.totalPages <= page) {
            mAllOrderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void refresh(String bean) {
        mSwipeRefreshLayout.setRefreshing(false);
        OrderListBean orderListBean = JsonUtils.GsonToBean(bean, OrderListBean.class);
        List<OrderListBean.ListBean> list = orderListBean.resp.list;
        // Swaps in the fresh first page but keeps the adapter and its listeners.
        mAllOrderAdapter.setNewData(list);
        if (orderListBean.resp.totalPages <= page) {
            mAllOrderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMore(String bean) {
        OrderListBean orderListBean = JsonUtils.GsonToBean(bean, OrderListBean.class);
        List<OrderListBean.ListBean> list = orderListBean.resp.list;
        // Appends the fetched page. loadMoreComplete leaves the footer ready for another page,
        // while loadMoreEnd stops further requests.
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
        // A failed next page is asked for again. Before the first success there is no adapter and
        // nothing to clear. Otherwise the list is emptied.
        if (mAllOrderAdapter != null && mAllOrderAdapter.isLoading()) {
            page--;
            mAllOrderAdapter.loadMoreFail();
        } else if (mAllOrderAdapter != null) {
            mAllOrderAdapter.setNewData(null);
        }
    }

    @Override
    public void others(String bean, int type) {
    }

    @Override
    public void onRefresh() {
        // Starts again from page 1 with the same filter keys as the first load.
        page = 1;
        mParams.clear();
        mParams.put("page", page);
        mParams.put("isCancel", 1);
        mParams.put("shipmentCode", UrlContent.USER_CODE);
        // With no adapter yet, the first-load type is sent, because refresh() calls setNewData on
        // an adapter that only success() creates.
        if (mAllOrderAdapter == null) {
            mPresenter.getData("http://api.shipper.example/api/v1/order/orderList", mParams, BaseModel.DEFAULT_TYPE);
        } else {
            mPresenter.getData("http://api.shipper.example/api/v1/order/orderList", mParams, BaseModel.REFRESH_TYPE);
        }
    }

    public void onLoadMoreRequested() {
        // Raised before the request so that loadMore compares totalPages with the page just
        // fetched. For example, going from page 1 to 2 with totalPages 2 ends loading.
        page ++;
        mParams.clear();
        mParams.put("page", page);
        mParams.put("isCancel", 1);
        mParams.put("shipmentCode", UrlContent.USER_CODE);
        mPresenter.getData("http://api.shipper.example/api/v1/order/orderList", mParams, BaseModel.LOADING_MORE_TYPE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Whenever the tab is shown, the list is fetched from page 1, either as a first load or as
        // a refresh.
        if (!hidden) {
            // 第一次进入时没有数据，直接加载
            if (mAllOrderAdapter == null) {
                page = 1;
                mParams.clear();
                mParams.put("page", page);
                mParams.put("isCancel", 1);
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
        // Only the result code decides. Any screen that returns EvaluateActivity's result code
        // reloads the list.
        switch(resultCode) {
            case EvaluateActivity.EVALUATE_RESULT_CODE:
                onRefresh();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next onHiddenChanged or onRefresh do a first load, whose
        // success binds a new adapter to the new views.
        if (mAllOrderAdapter != null) {
            mAllOrderAdapter = null;
        }
    }

}
