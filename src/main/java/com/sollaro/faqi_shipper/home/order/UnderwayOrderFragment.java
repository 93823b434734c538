/*
 * Lists the shipper's orders that are neither cancelled nor finished (isCancel 0, isFinished 0) in
 * a paged, swipe-to-refresh RecyclerView and handles the row buttons for cancel, pay, reorder and
 * evaluate. Each request goes through mPresenter with a type constant. Replies come back through
 * the BaseVIewLoadingAndRefresh callbacks: success builds the adapter and wires its listeners,
 * refresh and loadMore reuse it, failed rolls back paging, and others handles the custom POSTs
 * keyed 11 (cancel) and 12 (order details). The page field is shared between request and reply
 * handlers to decide when loading more ends.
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

public class UnderwayOrderFragment extends BasesFragment implements BaseVIewLoadingAndRefresh<String> {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Stays null until the first list reply arrives. onRefresh uses its nullness to pick the
     * request type, and refresh and loadMore dereference it.
     */
    private AllOrderAdapter mAllOrderAdapter;
    private BasePresenterImpl mPresenter;
    /**
     * The 1-based page last requested. onLoadMoreRequested increments it before sending, failed
     * decrements it after a failed load-more, and each reply compares it with totalPages.
     */
    private int page = 1;

    /**
     * Lazily created single instance, returned by every getInstance call.
     */
    private static class Instance{
        static UnderwayOrderFragment mUnderwayOrderFragment = new UnderwayOrderFragment();
    }

    public static UnderwayOrderFragment getInstance(){
        return Instance.mUnderwayOrderFragment;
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

        // All request paths use mPresenter, so onRefresh, onHiddenChanged and onResume must not
        // run before initView has set it.
        mPresenter = new BasePresenterImpl(mContext,this,new BaseModelImpl());
    }

    @Override
    public void success(String bean) {
        mSwipeRefreshLayout.setRefreshing(false);
        OrderListBean orderListBean = JsonUtils.GsonToBean(bean,OrderListBean.class);
        List<OrderListBean.ListBean> list = orderListBean.resp.list;
        mAllOrderAdapter = new AllOrderAdapter(list);
        mRecyclerView.setAdapter(mAllOrderAdapter);
        mAllOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<OrderListBean.ListBean> data = adapter.getData();
                OrderListBean.ListBean listBean = data.get(position);

                // mBundle is shared by every navigation in this class, so it is cleared to keep
                // extras from an earlier screen from leaking in.
                mBundle.clear();
                mBundle.putString("code",listBean.code);
                mBundle.putSerializable("bean",listBean);
                openActivity(OrderInfoActivity.class,mBundle);
            }
        });
        // Scrolling to the end calls back into onLoadMoreRequested on this fragment.
        mAllOrderAdapter.setOnLoadMoreListener(this,mRecyclerView);
        mAllOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<OrderListBean.ListBean> data = adapter.getData();
                OrderListBean.ListBean listBean = data.get(position);

                switch (view.getId()){
                    case R.id.tv_delete:
                        new AlertDialog.Builder(mContext)
                                .setTitle("提示")
                                .setMessage("确定取消该订单？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        mParams.clear();
                                        mParams.put("code",listBean.code);
                                        // A reply to this cancel request arrives in others with
                                        // type 11; the negative button above does nothing.
                                        mPresenter.getPostData("http://shipper.example/api/v1/order/cancelOrder",mParams,11);
                                    }
                                })
                                .create().show();
                        break;
                    case R.id.tv_pay:
                        // Worked example: upstream_cost_actual "100", over_time_fee "20" and
                        // other_fee empty give freight 120.0, passed on as the string "120.0";
                        // null or empty fees are skipped.
                        if (listBean.transport_type==0){
                            double freight = 0;
                            if (listBean.upstream_cost_actual==null||TextUtils.isEmpty(listBean.upstream_cost_actual))
                            {} else {
                                freight = freight + Double.valueOf(listBean.upstream_cost_actual);
                            }
                            if (listBean.over_time_fee==null||TextUtils.isEmpty(listBean.over_time_fee))
                            {} else {
                                freight = freight + Double.valueOf(listBean.over_time_fee);
                            }
                            if (listBean.other_fee==null||TextUtils.isEmpty(listBean.other_fee))
                            {} else {
                                freight = freight + Double.valueOf(listBean.other_fee);
                            }
                            mBundle.clear();
                            mBundle.putInt("type",0);
                            mBundle.putString("code",listBean.code);
                            mBundle.putString("freight",""+freight);
                            // A pay_type of "0" is passed on as payed "1"; any other value becomes
                            // "2".
                            if (listBean.pay_type.equals("0")){
                                mBundle.putString("payed","1");
                            } else {
                                mBundle.putString("payed","2");
                            }
                            openActivity(ConfirmFreightActivity.class,mBundle);
                        } else {
                            // other transport types: sum the freight from the order details first
                            showDialog();
                            mParams.clear();
                            mParams.put("search_main_order_code",listBean.code);
                            // The reply arrives in others with type 12, which hides the dialog
                            // opened above and sums the freight.
                            mPresenter.getPostData("http://shipper.example/api/v1/order/orderDetailList",mParams,12);
                        }
                        break;
                    case R.id.tv_again:
                        // A null or empty order_list_text only shows a toast; otherwise, after
                        // confirmation, the text is broadcast on RxBus as an AgainOrderBean.
                        if (listBean.order_list_text==null||TextUtils.isEmpty(listBean.order_list_text)){
                            toastShow("该订单不支持再次下单");
                        } else {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("确定再次下单？")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    })
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            RxBus.getInstance().post(new AgainOrderBean(listBean.order_list_text));
                                        }
                                    })
                                    .create().show();
                        }
                        break;
                    case R.id.tv_evaluate:
                        Intent intent = new Intent(mContext, EvaluateActivity.class);
                        intent.putExtra("code",listBean.code);
                        // onActivityResult checks only the result code, not this request code.
                        startActivityForResult(intent,109);
                        break;
                }
            }
        });

        // Example: with totalPages 1 and page 1, load-more is ended at once, so
        // onLoadMoreRequested never fires.
        if (orderListBean.resp.totalPages<=page){
            mAllOrderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void refresh(String bean) {
        mSwipeRefreshLayout.setRefreshing(false);
        OrderListBean orderListBean = JsonUtils.GsonToBean(bean,OrderListBean.class);
        List<OrderListBean.ListBean> list = orderListBean.resp.list;
        // Replaces the rows rather than appending, since a refresh always requests page 1.
        mAllOrderAdapter.setNewData(list);
        if (orderListBean.resp.totalPages<=page){
            mAllOrderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMore(String bean) {
        OrderListBean orderListBean = JsonUtils.GsonToBean(bean,OrderListBean.class);
        List<OrderListBean.ListBean> list = orderListBean.resp.list;
        // Example with totalPages 3: the page-2 reply appends and calls loadMoreComplete, and the
        // page-3 reply calls loadMoreEnd.
        mAllOrderAdapter.addData(list);
        if (orderListBean.resp.totalPages<=page){
            mAllOrderAdapter.loadMoreEnd();
        } else {
            mAllOrderAdapter.loadMoreComplete();
        }
    }

    @Override
    public void failed(String content) {
        // The view and the adapter are each checked for null before use.
        if (mSwipeRefreshLayout!=null){
            mSwipeRefreshLayout.setRefreshing(false);
        }
        hideDialog();
        // A failed load-more rolls page back, e.g. 3 to 2, so the next attempt asks for page 3
        // again; any other failure empties the list.
        if (mAllOrderAdapter!=null&&mAllOrderAdapter.isLoading()){
            page--;
            mAllOrderAdapter.loadMoreFail();
        } else if (mAllOrderAdapter!=null){
            mAllOrderAdapter.setNewData(null);
        }
    }

    @Override
    public void others(String bean, int type) {
        switch (type){
            case 11:
                BaseBean baseBean = JsonUtils.GsonToBean(bean,BaseBean.class);
                toastShow(baseBean.resp.message);
                // Only a SUCCESS return code reloads the list from page 1; the server message is
                // shown in either case.
                if (baseBean.resp.returnCode.equals("SUCCESS")){
                    onRefresh();
                }
                break;
            case 12:
                hideDialog();
                OrderInfoBean orderInfoBean = JsonUtils.GsonToBean(bean,OrderInfoBean.class);
                double allCost = 0;
                List<OrderInfoBean.ListBean> list = orderInfoBean.resp.list;
                for (int j=0;j<list.size();j++){
                    int delivery_fee_type = list.get(j).delivery_fee_type;
                    // Only detail rows with delivery_fee_type 0 or 2 count. Example: rows of type
                    // 0 (50), 1 (30) and 2 (20) give 70.0.
                    if (delivery_fee_type==0||delivery_fee_type==2) {
                        allCost = allCost + Double.valueOf(list.get(j).upstream_cost);
                    }
                }

                mBundle.clear();
                mBundle.putInt("type",1);
                // The main order code is read from the first detail row, so this step relies on
                // the reply holding at least one row.
                mBundle.putString("code",list.get(0).main_order_code);
                mBundle.putString("freight",""+allCost);
                openActivity(ConfirmFreightActivity.class,mBundle);

                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        mParams.clear();
        mParams.put("page",page);
        mParams.put("isCancel",0);
        mParams.put("isFinished",0);
        mParams.put("shipmentCode",UrlContent.USER_CODE);
        if (mAllOrderAdapter==null){
            mPresenter.getData("http://shipper.example/api/v1/order/orderList",mParams,BaseModel.DEFAULT_TYPE);
        } else {
            mPresenter.getData("http://shipper.example/api/v1/order/orderList",mParams,BaseModel.REFRESH_TYPE);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before sending so the request asks for the next page; failed undoes this if
        // the request fails.
        page++;
        mParams.clear();
        mParams.put("page",page);
        mParams.put("isCancel",0);
        mParams.put("isFinished",0);
        mParams.put("shipmentCode",UrlContent.USER_CODE);
        mPresenter.getData("http://shipper.example/api/v1/order/orderList",mParams,BaseModel.LOADING_MORE_TYPE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            // Both branches send the same page-1 order-list request as onRefresh.
            if (mAllOrderAdapter==null){
                page = 1;
                mParams.clear();
                mParams.put("page",page);
                mParams.put("isCancel",0);
                mParams.put("isFinished",0);
                mParams.put("shipmentCode",UrlContent.USER_CODE);
                mPresenter.getData("http://shipper.example/api/v1/order/orderList",mParams,BaseModel.DEFAULT_TYPE);
            } else {
                onRefresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request whose result code equals EvaluateActivity.EVALUATE_RESULT_CODE triggers a
        // reload.
        switch (resultCode){
            case EvaluateActivity.EVALUATE_RESULT_CODE:
                onRefresh();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while both this child and its parent are visible. getParentFragment is
        // dereferenced directly, so this fragment must be hosted as a child.
        if (!getParentFragment().isHidden()&&!isHidden()){
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the adapter makes the next onRefresh send DEFAULT_TYPE, and the next success
        // builds a new adapter.
        if (mAllOrderAdapter!=null){
            mAllOrderAdapter = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Same reset as onDestroy, so a rebuilt view never reuses an adapter bound to the old
        // RecyclerView.
        if (mAllOrderAdapter!=null){
            mAllOrderAdapter = null;
        }
    }
}
