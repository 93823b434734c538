/*
 * Lists teams (driverType 1), each row showing its driver count, lets the user pick several and
 * returns them to the hosting activity under result code 14. Requests go through a
 * BasePresenterImpl with a type tag: the first load reaches success(), which builds the adapter
 * and its handlers; refresh and search replace rows in refresh(); paging appends in loadMore();
 * deletes come back in others(). The picks in teams follow each row's select flag and the header
 * checkbox. The selector flag keeps code-driven checkbox changes from selecting or clearing
 * everything.
 */
package com.sollaro.faqi_shipper.home.place_order.designated_driver;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseVIewLoadingAndRefresh;
import com.sollaro.faqi_shipper.bases.BasesFragment;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class MotorcadeFragment extends BasesFragment implements BaseVIewLoadingAndRefresh<String> {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.et_route_name)
    EditText et_route_name;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    /**
     * The 1-based page last requested; it goes up before a load-more and back down in failed() if
     * that request fails.
     */
    private int page = 1;
    private MotorcadeAdapter mMotorcadeAdapter;
    private BasePresenterImpl mPresenter;
    /**
     * Picked rows, the same objects the adapter holds; their select flags and their place in this
     * list change together.
     */
    private ArrayList<DriverBean.ListBean> teams = new ArrayList<>();
    /**
     * Set only while the item click updates the header checkbox, so the checkbox listener ignores
     * that change.
     */
    private boolean selector = false;
    /**
     * The name the shown list was searched by, null for the whole list; load-more sends it again.
     */
    private String name;


    /**
     * 单例模式
     */
    private static class Instance {
        /**
         * Created when getInstance first touches the holder class; every call then returns this
         * one object.
         */
        static MotorcadeFragment mMotorcadeFragment = new MotorcadeFragment();
    }

    public static MotorcadeFragment getInstance() {
        return Instance.mMotorcadeFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_driver;
    }

    @Override
    public void initView() {
        // The instance is shared across showings, so picks, paging, the search and the adapter from
        // an earlier showing are dropped here.
        teams.clear();
        page = 1;
        name = null;
        mMotorcadeAdapter = null;
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mPresenter = new BasePresenterImpl(mContext, this, new BaseModelImpl());
        // mParams is reused for every request, so old fields are cleared first.
        mParams.clear();
        mParams.put("driverType", 1);
        mParams.put("page", page);
        mParams.put("q_userCode", UrlContent.USER_CODE);
        mPresenter.getPostData("https://logistics.example/api/v1/driver/driverSignList", mParams, BaseModel.DEFAULT_TYPE);
    }


    @OnClick({R.id.rl_search, R.id.tv_select})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_search:
                String trim = et_route_name.getText().toString().trim();
                // Blank input sends nothing; a search keeps its name so later pages ask with the
                // same filter.
                if (!TextUtils.isEmpty(trim)) {
                    page = 1;
                    name = trim;
                    mParams.clear();
                    mParams.put("driverType", 1);
                    mParams.put("page", page);
                    mParams.put("name", trim);
                    mParams.put("q_userCode", UrlContent.USER_CODE);
                    // Uses the same tag onRefresh sends, with page reset to 1.
                    mPresenter.getPostData("https://logistics.example/api/v1/driver/driverSignList", mParams, mMotorcadeAdapter == null ? BaseModel.DEFAULT_TYPE : BaseModel.REFRESH_TYPE);
                }
                break;
            case R.id.tv_select:
                // With no team picked, a toast is shown and the screen stays open.
                if (teams.isEmpty()){
                    toastShow("请选择车队");
                }else {
                    // The picks travel in a RespBean under "listBean"; the activity then sets
                    // result 14 and closes.
                    DriverBean.RespBean respBean = new DriverBean.RespBean();
                    respBean.list = teams;
                    Intent intent = new Intent();
                    intent.putExtra("listBean", respBean);
                    mActivity.setResult(14, intent);
                    mActivity.finish();
                }
                break;
        }
    }

    /**
     * First-load reply: builds a new adapter over the parsed rows and registers the paging,
     * delete, pick and select-all handlers.
     */
    @Override
    public void success(String bean) {
        DriverBean driverBean = JsonUtils.GsonToBean(bean, DriverBean.class);
        final List<DriverBean.ListBean> list = driverBean.resp.list;
        mMotorcadeAdapter = new MotorcadeAdapter(list);
        mRecyclerView.setAdapter(mMotorcadeAdapter);
        mSwipeRefreshLayout.setRefreshing(false);
        mMotorcadeAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // A delete is tagged position + 10 and others() takes 10 off, so deleting row 0 sends tag
        // 10 and removes row 0.
        mMotorcadeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<DriverBean.ListBean> data = adapter.getData();
                switch (view.getId()) {
                    case R.id.tv_delete:
                        mParams.clear();
                        mParams.put("code", data.get(position).code);
                        mPresenter.getPostData("https://logistics.example/api/v1/driver/delete", mParams, position + 10);
                        break;
                }
            }
        });

        // Frozen (is_freeze "1") or resting (work_status "0") teams only get a toast; any other
        // row flips its pick.
        mMotorcadeAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<DriverBean.ListBean> data = adapter.getData();
            DriverBean.ListBean listBean = data.get(position);
            if (listBean.is_freeze.equals("1")) {
                toastShow("该车队被冻结，无法接单");
            } else {
                if (listBean.work_status.equals("0")) {
                    toastShow("该车队正在休息，无法接单");
                } else {
                    listBean.select = !listBean.select;
                    if (listBean.select) {
                        // Skips adding a row that select-all has already put in the list.
                        if (!teams.contains(listBean)) {
                            teams.add(listBean);
                        }
                    } else {
                        teams.remove(listBean);
                    }
                    // With the guard set, the box turns on only when every loaded row is picked,
                    // for example 3 of 3, and off otherwise.
                    selector = true;
                    if (teams.size() == data.size()){
                        checkbox.setChecked(true);
                    }else {
                        checkbox.setChecked(false);
                    }
                    selector = false;
                    mMotorcadeAdapter.notifyDataSetChanged();
                }
            }
        });

        // The last page stops load-more: totalPages 2 with page 2 calls loadMoreEnd.
        if (driverBean.resp.totalPages <= page) {
            mMotorcadeAdapter.loadMoreEnd();
        }

        // Checking the box picks every loaded row, whatever its status; unchecking unpicks them
        // all and empties teams.
        checkbox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!selector){
                List<DriverBean.ListBean> data = mMotorcadeAdapter.getData();
                if (isChecked){
                    for (int i = 0;i < data.size();i++){
                        data.get(i).select = true;
                    }
                    teams.clear();
                    teams.addAll(data);
                    mMotorcadeAdapter.notifyDataSetChanged();
                }else {
                    for (int i = 0;i < data.size();i++){
                        data.get(i).select = false;
                    }
                    teams.clear();
                    mMotorcadeAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Reply to a refresh or search: the rows are swapped on the existing adapter, with page
     * already back at 1.
     */
    @Override
    public void refresh(String bean) {
        DriverBean driverBean = JsonUtils.GsonToBean(bean, DriverBean.class);
        List<DriverBean.ListBean> list = driverBean.resp.list;
        mMotorcadeAdapter.setNewData(list);
        // The new rows come unpicked, so the picks and the header checkbox start over.
        teams.clear();
        checkbox.setChecked(false);
        mSwipeRefreshLayout.setRefreshing(false);
        if (driverBean.resp.totalPages <= page) {
            mMotorcadeAdapter.loadMoreEnd();
        }
    }

    /**
     * loadMoreComplete lets paging go on and loadMoreEnd stops it once page reaches totalPages.
     */
    @Override
    public void loadMore(String bean) {
        DriverBean driverBean = JsonUtils.GsonToBean(bean, DriverBean.class);
        List<DriverBean.ListBean> list = driverBean.resp.list;
        mMotorcadeAdapter.addData(list);
        if (driverBean.resp.totalPages <= page) {
            mMotorcadeAdapter.loadMoreEnd();
        } else {
            mMotorcadeAdapter.loadMoreComplete();
        }
    }

    /**
     * A failed load-more rolls page back, so after a failed request for page 2 the next attempt
     * asks for page 2 again.
     */
    @Override
    public void failed(String content) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (mMotorcadeAdapter != null && mMotorcadeAdapter.isLoading()) {
            page--;
            mMotorcadeAdapter.loadMoreFail();
        }
    }

    @Override
    public void others(String bean, int type) {
        // Shows the server message, then drops the deleted row, from the picks too.
        BaseBean baseBean = JsonUtils.GsonToBean(bean, BaseBean.class);
        toastShow(baseBean.resp.message);
        // The row is read before it is removed from the adapter, so the same index still points at
        // the deleted team.
        teams.remove(mMotorcadeAdapter.getData().get(type - 10));
        mMotorcadeAdapter.remove(type - 10);
    }


    /**
     * Back to page 1 of the whole list, and the search name is dropped.
     */
    @Override
    public void onRefresh() {
        page = 1;
        name = null;
        mParams.clear();
        mParams.put("driverType", 1);
        mParams.put("page", page);
        mParams.put("q_userCode", UrlContent.USER_CODE);
        // Tag 0 while no adapter exists (the first load failed), so success() builds it.
        mPresenter.getPostData("https://logistics.example/api/v1/driver/driverSignList", mParams, mMotorcadeAdapter == null ? BaseModel.DEFAULT_TYPE : BaseModel.REFRESH_TYPE);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised first, so loadMore() checks the page it just received.
        page++;
        mParams.clear();
        mParams.put("driverType", 1);
        mParams.put("page", page);
        // A null name (the whole list) is not sent.
        mParams.put("name", name);
        mParams.put("q_userCode", UrlContent.USER_CODE);
        mPresenter.getPostData("https://logistics.example/api/v1/driver/driverSignList", mParams, BaseModel.LOADING_MORE_TYPE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The views are unbound now: replies still on their way are dropped.
        mPresenter.onDestroy();
    }
}
