/*
 * Shows the user's payment records as a paged, pull-to-refresh list, requested through the
 * presenter's getData rather than getPostData. initView asks for page 1, and that reply reaches
 * success, which creates the adapter and the load-more listener. Later pulls reach refresh and
 * footer loads reach loadMore, according to the type tag sent. The shared page field is raised
 * before a load-more, reset to 1 on refresh and lowered again when a load-more fails, so a retry
 * asks for the same page.
 */
package com.sollaro.faqi_shipper.home.my.balance;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseVIewLoadingAndRefresh;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.tools.JsonUtils;

import java.util.List;

public class TransactionRecordsActivity extends BasesActivity implements BaseVIewLoadingAndRefresh<String> {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private BasePresenterImpl mPresenter;
    private TransactionRecordsAdapter mTransactionRecordsAdapter;
    /**
     * 1-based page number sent with every request and compared with totalPages to stop paging.
     */
    private int page = 1;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_transaction_records;
    }

    @Override
    protected void initView() {
        appBar("交易记录");
        setRecycleViewLayoutManager(mRecyclerView);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mPresenter = new BasePresenterImpl(this,this,new BaseModelImpl());

        mParams.clear();
        mParams.put("page",page);
        mPresenter.getData("http://api.shipper.example/api/v1/uc/paidRecord",mParams,BaseModel.DEFAULT_TYPE);
    }

    /**
     * Must run before refresh and loadMore, because both use the adapter created here. Example:
     * totalPages 1 on page 1 ends the footer at once, so no load-more is requested.
     */
    @Override
    public void success(String bean) {
        TransactionRecordsBean transactionRecordsBean = JsonUtils.GsonToBean(bean, TransactionRecordsBean.class);
        List<TransactionRecordsBean.ListBean> list = transactionRecordsBean.resp.list;
        mTransactionRecordsAdapter = new TransactionRecordsAdapter(list);
        mRecyclerView.setAdapter(mTransactionRecordsAdapter);
        mTransactionRecordsAdapter.setOnLoadMoreListener(this,mRecyclerView);
        mSwipeRefreshLayout.setRefreshing(false);
        if (transactionRecordsBean.resp.totalPages <= page){
            mTransactionRecordsAdapter.loadMoreEnd();
        }
    }

    @Override
    public void refresh(String bean) {
        TransactionRecordsBean transactionRecordsBean = JsonUtils.GsonToBean(bean, TransactionRecordsBean.class);
        List<TransactionRecordsBean.ListBean> list = transactionRecordsBean.resp.list;
        // Replaces all rows with page 1; page was reset to 1 in onRefresh.
        mTransactionRecordsAdapter.setNewData(list);
        mSwipeRefreshLayout.setRefreshing(false);
        if (transactionRecordsBean.resp.totalPages <= page){
            mTransactionRecordsAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMore(String bean) {
        TransactionRecordsBean transactionRecordsBean = JsonUtils.GsonToBean(bean, TransactionRecordsBean.class);
        List<TransactionRecordsBean.ListBean> list = transactionRecordsBean.resp.list;
        // Appends the page. loadMoreComplete lets the footer request again, and loadMoreEnd stops
        // it; with totalPages 4, pages 2 and 3 complete and page 4 ends.
        mTransactionRecordsAdapter.addData(list);
        if (transactionRecordsBean.resp.totalPages <= page){
            mTransactionRecordsAdapter.loadMoreEnd();
        }else {
            mTransactionRecordsAdapter.loadMoreComplete();
        }
    }

    @Override
    public void failed(String content) {
        mSwipeRefreshLayout.setRefreshing(false);
        // Only a failed load-more undoes the increment from onLoadMoreRequested. For example, a
        // failure fetching page 2 puts page back to 1, so the footer retry asks for 2 again; a
        // failed first load or refresh leaves page as it is.
        if (mTransactionRecordsAdapter != null && mTransactionRecordsAdapter.isLoading()) {
            page--;
            mTransactionRecordsAdapter.loadMoreFail();
        }
    }

    @Override
    public void others(String bean, int type) {

    }

    @Override
    public void onLoadMoreRequested() {

        // Raised before sending so the request asks for the next page; failed lowers it again on
        // error.
        page++;
        mParams.clear();
        mParams.put("page",page);
        mPresenter.getData("http://api.shipper.example/api/v1/uc/paidRecord",mParams,BaseModel.LOADING_MORE_TYPE);
    }

    @Override
    public void onRefresh() {
        page = 1;
        mParams.clear();
        mParams.put("page",page);
        // Before the first reply no adapter exists, so the pull is sent as DEFAULT_TYPE and
        // handled by success, which builds the adapter. After that, REFRESH_TYPE sends it to
        // refresh.
        mPresenter.getData("http://api.shipper.example/api/v1/uc/paidRecord",mParams,mTransactionRecordsAdapter == null ? BaseModel.DEFAULT_TYPE : BaseModel.REFRESH_TYPE);
    }
}
