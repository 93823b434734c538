/*
 * Shows a paged list of logistics companies and returns the one tapped. initView posts page 1 to
 * SPECIFY_LOGISTICS_URL, and success builds the adapter from that page, wires load-more and item
 * clicks, and ends paging once totalPages is reached. onLoadMoreRequested raises page and posts
 * again, and loadMore appends the result. A tap sends "type" "1" and the Serializable ListBean as
 * "listBean" with result code 18, then finishes.
 */
package com.sollaro.faqi_shipper.home.place_order.common_logistics;

import android.content.Intent;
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
 * 指定物流：点击一条，以结果码 18 返回 "listBean"（"type" 为 "1"：常用物流公司）。
 */
public class CommonLogisticsActivity extends BasesActivity implements BaseVIewLoadingAndRefresh<String> {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private BasePresenterImpl mPresenter;
    private LogisticsAdapter mAdapter;
    /**
     * Holds the page last asked for. It is raised before each load-more request, so loadMore's
     * check uses the page it just received.
     */
    private int page = 1;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_common_logistics;
    }

    @Override
    protected void initView() {
        appBar("指定物流");
        setRecycleViewLayoutManager(mRecyclerView);
        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
        showDialog();
        mParams.clear();
        mParams.put("page", page);
        mPresenter.getPostData(UrlContent.SPECIFY_LOGISTICS_URL, mParams, BaseModel.DEFAULT_TYPE);
    }

    @Override
    public void success(String bean) {
        hideDialog();
        LogisticsBean logisticsBean = JsonUtils.GsonToBean(bean, LogisticsBean.class);
        // A new adapter is made for the first page only; later pages are appended by loadMore.
        mAdapter = new LogisticsAdapter(logisticsBean.resp.list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<LogisticsBean.ListBean> data = adapter.getData();
                Intent intent = new Intent();
                // Sent with every pick from this screen; the class note reads "1" as 常用物流公司.
                intent.putExtra("type", "1");
                intent.putExtra("listBean", data.get(position));
                setResult(18, intent);
                finish();
            }
        });
        // Example: totalPages 1 with page 1 ends the footer at once, so no load-more request is
        // made.
        if (logisticsBean.resp.totalPages <= page) {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMore(String bean) {
        LogisticsBean logisticsBean = JsonUtils.GsonToBean(bean, LogisticsBean.class);
        mAdapter.addData(logisticsBean.resp.list);
        // With totalPages 4, pages 2 and 3 call loadMoreComplete to allow the next load, and page
        // 4 ends the list.
        if (logisticsBean.resp.totalPages <= page) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void refresh(String bean) {

    }

    @Override
    public void others(String bean, int type) {

    }

    @Override
    public void failed(String content) {
        hideDialog();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        mParams.clear();
        mParams.put("page", page);
        mPresenter.getPostData(UrlContent.SPECIFY_LOGISTICS_URL, mParams, BaseModel.LOADING_MORE_TYPE);
    }
}
