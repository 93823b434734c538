/*
 * Shows a paged list of arrival stations and returns the one tapped. initView posts page 1, and
 * success builds a fresh adapter on that page, wires load-more and item clicks, and ends paging
 * once totalPages is reached. onLoadMoreRequested raises page and posts again, and loadMore
 * appends the next page. A tap puts the Serializable ListBean under "listBean", sets result code
 * 22 and finishes.
 */
package com.sollaro.faqi_shipper.home.place_order.arrive_station;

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
 * 到站网点：点击一条，以结果码 22 返回 "listBean"。
 */
public class ArriveStationActivity extends BasesActivity implements BaseVIewLoadingAndRefresh<String> {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private BasePresenterImpl mPresenter;
    private ArriveStationAdapter mAdapter;
    /**
     * Holds the last page requested, starting at 1. It is raised before each load-more request, so
     * the end checks compare against the page just fetched.
     */
    private int page = 1;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_arrive_station;
    }

    @Override
    protected void initView() {
        appBar("到站网点");
        setRecycleViewLayoutManager(mRecyclerView);
        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
        showDialog();
        mParams.clear();
        mParams.put("page", page);
        mPresenter.getPostData(UrlContent.ARRIVE_STATION_URL, mParams, BaseModel.DEFAULT_TYPE);
    }

    @Override
    public void success(String bean) {
        hideDialog();
        ArriveStationBean arriveStationBean = JsonUtils.GsonToBean(bean, ArriveStationBean.class);
        mAdapter = new ArriveStationAdapter(arriveStationBean.resp.list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<ArriveStationBean.ListBean> data = adapter.getData();
                Intent intent = new Intent();
                // ListBean is Serializable, so putExtra stores it as a Serializable extra.
                intent.putExtra("listBean", data.get(position));
                setResult(22, intent);
                finish();
            }
        });
        // With totalPages 1 and page 1, the footer is ended at once and no load-more request
        // follows.
        if (arriveStationBean.resp.totalPages <= page) {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMore(String bean) {
        ArriveStationBean arriveStationBean = JsonUtils.GsonToBean(bean, ArriveStationBean.class);
        mAdapter.addData(arriveStationBean.resp.list);
        // Example: with totalPages 3, page 2 marks this load complete so another can start, and at
        // page 3 the list is ended.
        if (arriveStationBean.resp.totalPages <= page) {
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
        mPresenter.getPostData(UrlContent.ARRIVE_STATION_URL, mParams, BaseModel.LOADING_MORE_TYPE);
    }
}
