/*
 * Lists the drivers signed to the current user (driverType 0), lets the user pick several of them
 * and returns the picks to the hosting activity. Each request goes through a BasePresenterImpl
 * with a type tag, and the tag decides the callback: the first load builds the adapter in
 * success(), a refresh or search replaces the rows in refresh(), paging appends rows in
 * loadMore(), and a delete comes back in others(). The picks are kept in step with each row's
 * select flag and with the header checkbox. The page and name fields hold the query that load-more
 * continues.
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

public class DriverFragment extends BasesFragment implements BaseVIewLoadingAndRefresh<String>{

    /**
     * Holder class: the shared instance is created when getInstance first touches this class, and
     * every later call returns that same object.
     */
    static class Instance{
        static DriverFragment mDriverFragment = new DriverFragment();
    }

    public static DriverFragment getInstance(){
        return Instance.mDriverFragment;
    }


    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.et_route_name)
    EditText et_route_name;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    /**
     * The 1-based page of the last list request; onLoadMoreRequested raises it before sending and
     * failed() lowers it again.
     */
    private int page = 1;
    private DriverAdapter mDriverAdapter;
    private BasePresenterImpl mPresenter;
    /**
     * Rows the user has picked, the same objects the adapter shows, so a row's select flag and its
     * place here must change together; tv_select sends this list out.
     */
    private ArrayList<DriverBean.ListBean> drivers = new ArrayList<>();
    /**
     * True only while the item click sets the header checkbox, so the checkbox listener skips its
     * select-all and clear-all work for that change.
     */
    private boolean selector = false;
    /**
     * The name the shown list was searched by, null for the whole list; load-more sends it again.
     */
    private String name;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_driver;
    }

    @Override
    public void initView() {
        // The instance is shared across showings, so picks, paging, the search and the adapter from
        // an earlier showing are dropped here.
        drivers.clear();
        page = 1;
        name = null;
        mDriverAdapter = null;
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mPresenter = new BasePresenterImpl(mContext, this, new BaseModelImpl());
        // mParams is shared by every request in this class, so it is cleared before each new set
        // of fields goes in.
        mParams.clear();
        mParams.put("driverType", 0);
        mParams.put("page", page);
        mParams.put("q_userCode", UrlContent.USER_CODE);
        mPresenter.getPostData("https://logistics.example/api/v1/driver/driverSignList", mParams, BaseModel.DEFAULT_TYPE);
    }



    @Override
    @OnClick({R.id.tv_select, R.id.rl_search})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_search:
                String trim = et_route_name.getText().toString().trim();
                // Blank or all-space input sends nothing, so emptying the box does not bring back
                // the whole list; onRefresh does that, since it drops name.
                if (!TextUtils.isEmpty(trim)) {
                    page = 1;
                    name = trim;
                    mParams.clear();
                    mParams.put("driverType", 0);
                    mParams.put("page", page);
                    mParams.put("name", trim);
                    mParams.put("q_userCode", UrlContent.USER_CODE);
                    // Uses the same tag onRefresh sends, with page reset to 1.
                    mPresenter.getPostData("https://logistics.example/api/v1/driver/driverSignList", mParams, mDriverAdapter == null ? BaseModel.DEFAULT_TYPE : BaseModel.REFRESH_TYPE);
                }
                break;
            case R.id.tv_select:
                // With nothing picked, a toast is shown and the screen stays open.
                if (drivers.isEmpty()){
                    toastShow("请选择司机");
                }else {
                    // The picks go back wrapped in a RespBean under the "listBean" extra with
                    // result code 14, and then the activity closes.
                    DriverBean.RespBean respBean = new DriverBean.RespBean();
                    respBean.list = drivers;
                    Intent intent = new Intent();
                    intent.putExtra("listBean", respBean);
                    mActivity.setResult(14, intent);
                    mActivity.finish();
                }
                break;
        }
    }

    /**
     * Handles the first-load reply: parses the page, builds a fresh adapter over its rows and
     * wires up paging, delete, picking and select-all.
     */
    @Override
    public void success(String bean) {
        DriverBean driverBean = JsonUtils.GsonToBean(bean, DriverBean.class);
        final List<DriverBean.ListBean> list = driverBean.resp.list;
        mDriverAdapter = new DriverAdapter(list);
        mRecyclerView.setAdapter(mDriverAdapter);
        mSwipeRefreshLayout.setRefreshing(false);
        mDriverAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // Only the tv_delete child is handled: it posts a delete for that row's code, tagged with
        // position + 10, and others() subtracts 10 to find the row again, so row 3 sends tag 13.
        mDriverAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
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

        // A frozen row (is_freeze "1") or a resting row (work_status "0") only shows a toast; any
        // other row has its pick toggled.
        mDriverAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<DriverBean.ListBean> data = adapter.getData();
            DriverBean.ListBean listBean = data.get(position);
            if (listBean.is_freeze.equals("1")) {
                toastShow("该司机被冻结，无法接单");
            } else {
                if (listBean.work_status.equals("0")) {
                    toastShow("该司机正在休息，无法接单");
                } else {
                    listBean.select = !listBean.select;
                    if (listBean.select) {
                        // The contains check keeps a row from being listed twice, for example
                        // after select-all has already added it.
                        if (!drivers.contains(listBean)) {
                            drivers.add(listBean);
                        }
                    } else {
                        drivers.remove(listBean);
                    }
                    // The header box is checked only when the number of picks equals the number of
                    // loaded rows: with 5 rows loaded and 5 picked it turns on, and with 4 picked
                    // it turns off.
                    selector = true;
                    if (drivers.size() == data.size()) {
                        checkbox.setChecked(true);
                    } else {
                        checkbox.setChecked(false);
                    }
                    selector = false;
                    // Redraws every row so the tick icons follow the select flags.
                    mDriverAdapter.notifyDataSetChanged();
                }

            }
        });

        // Ends paging when this page is the last one: totalPages 1 with page 1 stops load-more at
        // once.
        if (driverBean.resp.totalPages <= page) {
            mDriverAdapter.loadMoreEnd();
        }

        // Checking the box marks every loaded row, frozen or resting rows included, and makes the
        // picks exactly those rows; unchecking clears the flags and the picks.
        checkbox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!selector) {
                List<DriverBean.ListBean> data = mDriverAdapter.getData();
                if (isChecked) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).select = true;
                    }
                    drivers.clear();
                    drivers.addAll(data);
                    mDriverAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).select = false;
                    }
                    drivers.clear();
                    mDriverAdapter.notifyDataSetChanged();
                }
            }
        });


    }

    /**
     * Handles the reply to a refresh or a search: the new rows go into the existing adapter, and
     * page is already 1 here.
     */
    @Override
    public void refresh(String bean) {
        DriverBean driverBean = JsonUtils.GsonToBean(bean, DriverBean.class);
        List<DriverBean.ListBean> list = driverBean.resp.list;
        mDriverAdapter.setNewData(list);
        // The new rows come unpicked, so the picks and the header checkbox start over.
        drivers.clear();
        checkbox.setChecked(false);
        mSwipeRefreshLayout.setRefreshing(false);
        if (driverBean.resp.totalPages <= page) {
            mDriverAdapter.loadMoreEnd();
        }
    }

    /**
     * Appends the next page's rows; loadMoreComplete lets the adapter ask for more, while
     * loadMoreEnd stops it, so with totalPages 4 paging stops once page reaches 4.
     */
    @Override
    public void loadMore(String bean) {
        DriverBean driverBean = JsonUtils.GsonToBean(bean, DriverBean.class);
        List<DriverBean.ListBean> list = driverBean.resp.list;
        mDriverAdapter.addData(list);
        if (driverBean.resp.totalPages <= page) {
            mDriverAdapter.loadMoreEnd();
        } else {
            mDriverAdapter.loadMoreComplete();
        }
    }

    /**
     * Stops the refresh spinner; if a load-more was in flight, page goes back one, so a failed
     * request for page 3 sets it to 2 and the retry asks for 3 again.
     */
    @Override
    public void failed(String content) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (mDriverAdapter != null && mDriverAdapter.isLoading()) {
            page--;
            mDriverAdapter.loadMoreFail();
        }
    }

    @Override
    public void others(String bean, int type) {
        // Shows the server message, then drops the deleted row, from the picks too.
        BaseBean baseBean = JsonUtils.GsonToBean(bean, BaseBean.class);
        toastShow(baseBean.resp.message);
        // The row is read before the adapter removes it; removing it first would make the index
        // point at the next row.
        drivers.remove(mDriverAdapter.getData().get(type - 10));
        mDriverAdapter.remove(type - 10);
    }

    /**
     * Reloads page 1 of the whole list and forgets any search name.
     */
    @Override
    public void onRefresh() {
        page = 1;
        name = null;
        mParams.clear();
        mParams.put("driverType", 0);
        mParams.put("page", page);
        mParams.put("q_userCode", UrlContent.USER_CODE);
        // Tag 0 while no adapter exists (the first load failed), so success() builds it.
        mPresenter.getPostData("https://logistics.example/api/v1/driver/driverSignList", mParams, mDriverAdapter == null ? BaseModel.DEFAULT_TYPE : BaseModel.REFRESH_TYPE);
    }

    @Override
    public void onLoadMoreRequested() {
        // Raising page before the request lets loadMore() compare totalPages with the page just
        // asked for.
        page++;
        mParams.clear();
        mParams.put("driverType", 0);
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
