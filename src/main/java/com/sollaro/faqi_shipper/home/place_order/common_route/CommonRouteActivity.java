/*
 * Lists the user's saved routes with swipe-to-refresh and paging, and returns the route tapped.
 * initView posts page 1, and success builds the adapter from it. onRefresh resets page to 1, and
 * refresh swaps in the new first page. onLoadMoreRequested raises page, and loadMore appends the
 * next one. Each reply handler ends paging once totalPages is not above page. A tap puts the
 * chosen ListBean under "listBean" and finishes with COMMON_ROUTE_CODE.
 */
package com.sollaro.faqi_shipper.home.place_order.common_route;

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
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 常用路线：点击一条路线，以结果码 20 返回 "listBean"。
 */
public class CommonRouteActivity extends BasesActivity implements BaseVIewLoadingAndRefresh<String> {

    /**
     * The result code 20 returned together with the chosen route.
     */
    public static final int COMMON_ROUTE_CODE = 20;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private BasePresenterImpl mPresenter;
    private CommonRouteAdapter mCommonRouteAdapter;
    /**
     * Holds the page last requested; a refresh resets it to 1, and each load-more raises it by
     * one.
     */
    private int page = 1;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_common_route;
    }

    @Override
    protected void initView() {
        appBar("常用路线");
        setRecycleViewLayoutManager(mRecyclerView);
        // The activity itself is the refresh listener, so a pull calls onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
        showDialog();
        mParams.clear();
        mParams.put("page", page);
        mPresenter.getPostData(UrlContent.ROUTE_LIST_URL, mParams, BaseModel.DEFAULT_TYPE);
    }

    @Override
    public void success(String bean) {
        hideDialog();
        CommonRouteBean commonRouteBean = JsonUtils.GsonToBean(bean, CommonRouteBean.class);
        mCommonRouteAdapter = new CommonRouteAdapter(commonRouteBean.resp.list);
        mRecyclerView.setAdapter(mCommonRouteAdapter);
        mCommonRouteAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mCommonRouteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<CommonRouteBean.ListBean> data = adapter.getData();
                Intent intent = new Intent();
                intent.putExtra("listBean", data.get(position));
                setResult(COMMON_ROUTE_CODE, intent);
                finish();
            }
        });
        if (commonRouteBean.resp.totalPages <= page) {
            mCommonRouteAdapter.loadMoreEnd();
        }
    }

    @Override
    public void refresh(String bean) {
        // refresh works on the adapter made in success, so it needs the first load to have
        // succeeded.
        mSwipeRefreshLayout.setRefreshing(false);
        CommonRouteBean commonRouteBean = JsonUtils.GsonToBean(bean, CommonRouteBean.class);
        // setNewData replaces the whole list, so pages added by load-more are dropped, matching
        // page being reset to 1 in onRefresh.
        mCommonRouteAdapter.setNewData(commonRouteBean.resp.list);
        if (commonRouteBean.resp.totalPages <= page) {
            mCommonRouteAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMore(String bean) {
        CommonRouteBean commonRouteBean = JsonUtils.GsonToBean(bean, CommonRouteBean.class);
        mCommonRouteAdapter.addData(commonRouteBean.resp.list);
        // Example: with totalPages 2, loading page 2 ends the list; after a refresh page is 1,
        // below 2, so paging stays open.
        if (commonRouteBean.resp.totalPages <= page) {
            mCommonRouteAdapter.loadMoreEnd();
        } else {
            mCommonRouteAdapter.loadMoreComplete();
        }
    }

    @Override
    public void others(String bean, int type) {

    }

    @Override
    public void failed(String content) {
        hideDialog();
        // Also stops the pull spinner, since a failed refresh would otherwise leave it turning.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        page = 1;
        mParams.clear();
        mParams.put("page", page);
        mPresenter.getPostData(UrlContent.ROUTE_LIST_URL, mParams, BaseModel.REFRESH_TYPE);
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        mParams.clear();
        mParams.put("page", page);
        mPresenter.getPostData(UrlContent.ROUTE_LIST_URL, mParams, BaseModel.LOADING_MORE_TYPE);
    }
}
