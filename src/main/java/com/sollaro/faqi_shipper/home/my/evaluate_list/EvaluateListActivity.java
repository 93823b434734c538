/*
 * Shows the current user's comments in pages, fetched from searchDriverComment with commentType 1.
 * initView sends page 1 with the default type, so the reply reaches success, which builds the
 * adapter and wires load-more. Pull-to-refresh resets page to 1, and each load-more request raises
 * it. The presenter routes each reply to refresh or loadMore by the type it was sent with. Every
 * reply compares the shared page counter with totalPages to decide whether load-more stays on, and
 * failed steps the counter back when a load-more fails.
 */
package com.sollaro.faqi_shipper.home.my.evaluate_list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseVIewLoadingAndRefresh;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.tools.JsonUtils;

import java.util.List;

public class EvaluateListActivity extends BasesActivity implements BaseVIewLoadingAndRefresh<String> {
	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.swipe_refresh)
	SwipeRefreshLayout mSwipeRefreshLayout;
	private BasePresenterImpl mPresenter;
	private EvaluateListAdapter mEvaluateListAdapter;
	/**
	 * The last requested page, starting at 1. It goes up before each load-more request and down
	 * again if that request fails.
	 */
	private int page = 1;

	@Override
	protected int getContentViewX() {
		return R.layout.activity_evaluate_list;
	}

	@Override
	protected void initView() {
		appBar("评价列表");
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		showDialog();
		mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
		// mParams is reused by every request, so it is cleared first and leftover keys are not
		// sent.
		mParams.clear();
		mParams.put("userCode", UrlContent.USER_CODE);
		mParams.put("page",page);
		mParams.put("commentType",1);
		mPresenter.getPostData("http://ctms.example/api/v1/uc/driver/searchDriverComment", mParams, BaseModel.DEFAULT_TYPE);
	}

	@Override
	public void success(String bean) {
		hideDialog();
		EvaluateListBean evaluateListBean = JsonUtils.GsonToBean(bean, EvaluateListBean.class);
		List<EvaluateListBean.ListBean> list = evaluateListBean.resp.list;
		// The adapter is created only here, on the first reply. refresh and loadMore call it
		// directly and need it to exist already.
		mEvaluateListAdapter = new EvaluateListAdapter(list);
		mRecyclerView.setAdapter(mEvaluateListAdapter);
		mEvaluateListAdapter.setOnLoadMoreListener(this, mRecyclerView);
		mSwipeRefreshLayout.setRefreshing(false);
		// If totalPages is 3 and page is 1, load-more stays on. If totalPages is 1, or 0 for an
		// empty list, loading ends at once.
		if(evaluateListBean.resp.totalPages <= page){
			mEvaluateListAdapter.loadMoreEnd();
		}
	}

	@Override
	public void refresh(String bean) {
		EvaluateListBean evaluateListBean = JsonUtils.GsonToBean(bean, EvaluateListBean.class);
		List<EvaluateListBean.ListBean> list = evaluateListBean.resp.list;
		mEvaluateListAdapter.setNewData(list);
		mSwipeRefreshLayout.setRefreshing(false);
		if(evaluateListBean.resp.totalPages <= page){
			mEvaluateListAdapter.loadMoreEnd();
		}
	}

	@Override
	public void loadMore(String bean) {
		EvaluateListBean evaluateListBean = JsonUtils.GsonToBean(bean, EvaluateListBean.class);
		List<EvaluateListBean.ListBean> list = evaluateListBean.resp.list;
		mEvaluateListAdapter.addData(list);
		// loadMoreEnd stops further requests, while loadMoreComplete lets the next scroll call
		// onLoadMoreRequested again.
		if(evaluateListBean.resp.totalPages <= page){
			mEvaluateListAdapter.loadMoreEnd();
		}else {
			mEvaluateListAdapter.loadMoreComplete();
		}
	}

	@Override
	public void failed(String content) {
		hideDialog();
		mSwipeRefreshLayout.setRefreshing(false);
		// Only a failed load-more rolls page back, so a retry asks for the same page. If the
		// request for page 3 fails, page returns to 2 and the next request sends 3 again.
		if (mEvaluateListAdapter != null && mEvaluateListAdapter.isLoading()) {
			page--;
			mEvaluateListAdapter.loadMoreFail();
		}
	}

	@Override
	public void others(String bean, int key) {

	}

	@Override
	public void onRefresh() {
		page = 1;
		mParams.clear();
		mParams.put("userCode", UrlContent.USER_CODE);
		mParams.put("page",page);
		mParams.put("commentType",1);
		// Before the first reply the adapter is null. A refresh at that point uses the default
		// type, so its reply goes to success, which builds the adapter.
		mPresenter.getPostData("http://ctms.example/api/v1/uc/driver/searchDriverComment", mParams, mEvaluateListAdapter == null ? BaseModel.DEFAULT_TYPE : BaseModel.REFRESH_TYPE);
	}

	@Override
	public void onLoadMoreRequested() {
		page ++;
		mParams.clear();
		mParams.put("userCode", UrlContent.USER_CODE);
		mParams.put("page",page);
		mParams.put("commentType",1);
		mPresenter.getPostData("http://ctms.example/api/v1/uc/driver/searchDriverComment", mParams, BaseModel.LOADING_MORE_TYPE);
	}
}
