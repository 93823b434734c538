/*
 * Shows a paged, pull-to-refresh list of branches from the server and returns the one the user
 * taps to the calling screen. initView asks for page 1. The presenter then calls success, refresh
 * or loadMore according to the type tag sent with each request, and each of these parses a
 * BranchCodeBean. The page field is shared by all requests and callbacks: it is raised before a
 * load-more, reset on refresh and lowered again when a load-more fails, so a retry asks for the
 * same page.
 */
package com.sollaro.faqi_shipper.home.my.authentication;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseVIewLoadingAndRefresh;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class BranchCodeActivity extends BasesActivity implements BaseVIewLoadingAndRefresh<String> {

    /**
     * Result code passed to setResult together with the chosen branch, so a caller can match on
     * this value and read the "bean" extra.
     */
    public static final int BRANCH_CODES = 119;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private BranchCodeAdapter mBranchCodeAdapter;
    private BasePresenterImpl mPresenter;
    /**
     * 1-based page number sent with each request and compared with totalPages to decide when
     * paging ends.
     */
    private int page = 1;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_branch_code;
    }

    @Override
    protected void initView() {
        appBar("机构");
        setRecycleViewLayoutManager(mRecyclerView);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
        mParams.clear();
        mParams.put("page",page);
        mPresenter.getPostData("http://api.shipper.example/api/v1/branch/list",mParams,BaseModel.DEFAULT_TYPE);

    }

    @Override
    public void onRefresh() {
        page = 1;
        mParams.clear();
        mParams.put("page",page);
        // Before the first reply there is no adapter, so a pull at that point is sent as
        // DEFAULT_TYPE and handled by success, which builds one. After that, REFRESH_TYPE sends it
        // to refresh, which replaces the adapter's data.
        mPresenter.getPostData("http://api.shipper.example/api/v1/branch/list",mParams,mBranchCodeAdapter == null ? BaseModel.DEFAULT_TYPE : BaseModel.REFRESH_TYPE);
    }

    /**
     * Handles the first page by building and attaching a new adapter and registering the load-more
     * and item-click listeners. This must run before refresh or loadMore, because both assume the
     * adapter exists.
     */
    @Override
    public void success(String bean) {
        BranchCodeBean branchCodeBean = JsonUtils.GsonToBean(bean, BranchCodeBean.class);
        List<BranchCodeBean.ListBean> list = branchCodeBean.resp.list;
        mBranchCodeAdapter = new BranchCodeAdapter(list);
        mRecyclerView.setAdapter(mBranchCodeAdapter);
        mBranchCodeAdapter.setOnLoadMoreListener(this,mRecyclerView);

        mBranchCodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<BranchCodeBean.ListBean> data = adapter.getData();
                // Reads from the adapter's current list, so the position still matches after
                // load-more pages have been appended.
                BranchCodeBean.ListBean listBean = data.get(position);
                Intent intent = new Intent();
                // ListBean is Serializable, which lets it travel as an Intent extra.
                intent.putExtra("bean",listBean);
                setResult(BRANCH_CODES,intent);
                finish();
            }
        });
        mSwipeRefreshLayout.setRefreshing(false);

        // Example: with totalPages 1 and page 1, the footer goes to its end state at once and no
        // load-more request is fired.
        if (branchCodeBean.resp.totalPages <= page){
            mBranchCodeAdapter.loadMoreEnd();
        }
    }

    @Override
    public void refresh(String bean) {
        BranchCodeBean branchCodeBean = JsonUtils.GsonToBean(bean, BranchCodeBean.class);
        List<BranchCodeBean.ListBean> list = branchCodeBean.resp.list;
        mBranchCodeAdapter.setNewData(list);
        mSwipeRefreshLayout.setRefreshing(false);
        if (branchCodeBean.resp.totalPages <= page){
            mBranchCodeAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMore(String bean) {
        BranchCodeBean branchCodeBean = JsonUtils.GsonToBean(bean, BranchCodeBean.class);
        List<BranchCodeBean.ListBean> list = branchCodeBean.resp.list;
        // Appends the page to the existing rows. page was already incremented in
        // onLoadMoreRequested, so it names the page just received.
        mBranchCodeAdapter.addData(list);
        // Example: with totalPages 3, loadMoreComplete after page 2 lets the footer ask again, and
        // loadMoreEnd after page 3 stops it.
        if (branchCodeBean.resp.totalPages <= page){
            mBranchCodeAdapter.loadMoreEnd();
        }else {
            mBranchCodeAdapter.loadMoreComplete();
        }
    }

    @Override
    public void failed(String content) {
        mSwipeRefreshLayout.setRefreshing(false);
        // Only a failed load-more rolls page back, because onLoadMoreRequested advanced it before
        // sending. For example, a failed request for page 3 leaves page at 2, and the footer retry
        // asks for 3 again. A failed first load or refresh leaves page as it is.
        if (mBranchCodeAdapter != null && mBranchCodeAdapter.isLoading()) {
            page--;
            mBranchCodeAdapter.loadMoreFail();
        }
    }

    @Override
    public void others(String bean, int type) {

    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before sending so the request asks for the next page; failed undoes this on
        // error.
        page++;
        mParams.clear();
        mParams.put("page",page);
        mPresenter.getPostData("http://api.shipper.example/api/v1/branch/list",mParams,BaseModel.LOADING_MORE_TYPE);
    }
}
