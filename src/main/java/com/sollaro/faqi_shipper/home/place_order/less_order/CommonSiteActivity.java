/*
 * Shows a paged list of saved addresses and lets the user pick, delete or add one: sender
 * addresses when the launching intent's type extra is 1, receiver addresses otherwise. initView
 * requests the first page. The presenter answers through success, refresh, loadMore, failed or
 * others, and success is where the adapter and its load-more and click listeners are created.
 * Tapping a row copies it into a PlaceOrderBean.DetailList and returns it as the activity result.
 * Tapping the right-hand text opens ChooseAddressActivity, and its result reloads the list from
 * page 1. The page field and the inherited mParams map are shared by every request path.
 */
package com.sollaro.faqi_shipper.home.place_order.less_order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseVIewLoadingAndRefresh;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.home.place_order.PlaceOrderBean;
import com.sollaro.faqi_shipper.map.ChooseAddressActivity;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CommonSiteActivity extends BasesActivity implements BaseVIewLoadingAndRefresh<String> {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_right_text)
    TextView tv_right_text;

    /**
     * page is the last page requested and starts at 1. mType is 1 for sender addresses and any
     * other value for receiver addresses, and it picks the endpoint of every request.
     */
    private int page = 1,mType;
    private BasePresenterImpl mPresenter;
    private CommonSiteAdapter mCommonSiteAdapter;
    /**
     * Address handed back to the caller. Its fields are overwritten on each row tap, and it is
     * replaced by a new empty instance before ChooseAddressActivity is opened.
     */
    private PlaceOrderBean.DetailList mInfo;
    private Intent intent;
    /**
     * Request code passed to startActivityForResult when opening ChooseAddressActivity to add an
     * address.
     */
    public static final int COMMON_SITE_CODE = 168;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_common_site;
    }

    @Override
    protected void initView() {
        appBar("常用地址");
        tv_right_text.setVisibility(View.VISIBLE);
        tv_right_text.setText("新增");
        mType = getIntent().getIntExtra("type",0);
        setRecycleViewLayoutManager(mRecyclerView);
        mInfo = new PlaceOrderBean.DetailList();
        //创建层
        mPresenter = new BasePresenterImpl(this,this, new BaseModelImpl());
        //请求参数
        mParams.clear();
        // The first load uses DEFAULT_TYPE. onActivityResult uses the same type when no adapter
        // exists yet, so that success creates the adapter.
        mParams.put("page",page);
        if (mType == 1){
            //发货地址
            mPresenter.getPostData("http://api.freight.example/api/v1/order/commonSendList",mParams,BaseModel.DEFAULT_TYPE);
        }else{
            //收货地址
            mPresenter.getPostData("http://api.freight.example/api/v1/order/commonArriveList",mParams,BaseModel.DEFAULT_TYPE);
        }
    }

    @OnClick({R.id.tv_right_text})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_right_text:
                // A new empty DetailList replaces any one filled by an earlier row tap, so no old
                // values travel in the info extra.
                mInfo = new PlaceOrderBean.DetailList();
                intent = new Intent(this,ChooseAddressActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("site",mType);
                intent.putExtra("info",mInfo);
                startActivityForResult(intent,COMMON_SITE_CODE);
                break;
        }
    }

    /**
     * Builds a new adapter around the first page and wires its load-more, row-click and
     * child-click listeners. refresh, loadMore and others all use mCommonSiteAdapter, so they
     * expect this to have run first.
     */
    @Override
    public void success(String bean) {
        //组件适配
        CommonSiteBean commonSiteBean =JsonUtils.GsonToBean(bean,CommonSiteBean.class);
        List<CommonSiteBean.ListBean> list = commonSiteBean.resp.list;
        mCommonSiteAdapter = new CommonSiteAdapter(list);
        mRecyclerView.setAdapter(mCommonSiteAdapter);
        //上拉刷新加载
        mCommonSiteAdapter.setOnLoadMoreListener(this,mRecyclerView);
        //recycler view点击事件
        mCommonSiteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<CommonSiteBean.ListBean> data = adapter.getData();
                CommonSiteBean.ListBean listBean = data.get(position);
                mInfo.deliveryAddressName = listBean.destination;
                mInfo.deliveryAddress = listBean.address;
                mInfo.consigneeName = listBean.link_man;
                mInfo.consigneePhone = listBean.link_phone;
                // Double.valueOf parses the stored coordinate strings. A null value throws
                // NullPointerException and a non-numeric one throws NumberFormatException.
                mInfo.latitude = Double.valueOf(listBean.latitude);
                mInfo.longitude = Double.valueOf(listBean.longitude);
                mInfo.isInfo = 1;
                Intent  intent = new Intent();
                intent.putExtra("info",mInfo);
                // The result code sent back is CHOOSE_ADDRESS_CODE, the value the calling screen
                // is expected to match.
                setResult(ChooseAddressActivity.CHOOSE_ADDRESS_CODE,intent);
                finish();
            }
        });
        //条目中按钮点击
        mCommonSiteAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    //删除
                    case R.id.tv_delete:
                        List<CommonSiteBean.ListBean> data = adapter.getData();
                        CommonSiteBean.ListBean listBean = data.get(position);
                        // Clearing drops the page key left by list requests, so the delete sends
                        // only the row code.
                        mParams.clear();
                        mParams.put("code",listBean.code);
                        // The row position is sent as the request type, offset by 10, and others
                        // subtracts 10 to find the row. For example, a delete at position 3 goes
                        // out as 13 and removes row 3.
                        if (mType == 1){
                            //发货地址
                            mPresenter.getPostData("http://api.freight.example/api/v1/order/deleteSendInfo",mParams,position + 10);
                        }else{
                            //收货地址
                            mPresenter.getPostData("http://api.freight.example/api/v1/order/deleteArriveInfo",mParams,position + 10);
                        }
                        break;
                }
            }
        });
        // With totalPages 1 and page 1 the footer switches to its no-more state at once. Otherwise
        // the adapter keeps offering to load more.
        if (commonSiteBean.resp.totalPages <= page) {
            mCommonSiteAdapter.loadMoreEnd();
        }
    }

    @Override
    public void failed(String content) {
        // page is rolled back only when the failure came during a load-more. For example, a failed
        // request for page 2 returns page to 1, so the next onLoadMoreRequested asks for page 2
        // again.
        if (mCommonSiteAdapter != null && mCommonSiteAdapter.isLoading()) {
            page--;
            mCommonSiteAdapter.loadMoreFail();
        }
        if (!content.isEmpty()) {
            toastShow(content);
        }
    }

    @Override
    public void others(String bean,int type) {
        BaseBean baseBean = JsonUtils.GsonToBean(bean,BaseBean.class);
        // The row is removed only when returnCode equals SUCCESS. The server message is toasted in
        // both cases.
        if (baseBean.resp.returnCode.equals("SUCCESS")){
            mCommonSiteAdapter.remove(type - 10);
        }
        toastShow(baseBean.resp.message);
    }

    @Override
    public void refresh(String bean) {
        //更新数据
        CommonSiteBean commonSiteBean =JsonUtils.GsonToBean(bean,CommonSiteBean.class);
        List<CommonSiteBean.ListBean> list = commonSiteBean.resp.list;
        // setNewData replaces the whole list; this path runs after an address was added and page
        // was reset to 1.
        mCommonSiteAdapter.setNewData(list);
        if (commonSiteBean.resp.totalPages <= page) {
            mCommonSiteAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMore(String bean) {
        //添加数据
        CommonSiteBean commonSiteBean =JsonUtils.GsonToBean(bean,CommonSiteBean.class);
        List<CommonSiteBean.ListBean> list = commonSiteBean.resp.list;
        // Appends the page. loadMoreEnd stops further loading once page reaches totalPages (page 3
        // of 3, for example), and loadMoreComplete lets the footer request the next page.
        mCommonSiteAdapter.addData(list);
        if (commonSiteBean.resp.totalPages <= page) {
            mCommonSiteAdapter.loadMoreEnd();
        } else {
            mCommonSiteAdapter.loadMoreComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode rather than requestCode, so any started activity that returns
        // CHOOSE_ADDRESS_CODE triggers the reload.
        switch (resultCode) {
            case ChooseAddressActivity.CHOOSE_ADDRESS_CODE:
                // page goes back to 1, so the totalPages check compares against the first page and
                // the next load-more asks for page 2.
                page = 1;
                //刷新请求参数（首次加载失败、还没有适配器时用 0，由 success 创建）
                mParams.clear();
                mParams.put("page", page);
                if (mType == 1){
                    //发货地址
                    mPresenter.getPostData("http://api.freight.example/api/v1/order/commonSendList", mParams, mCommonSiteAdapter == null ? BaseModel.DEFAULT_TYPE : BaseModel.REFRESH_TYPE);
                }else{
                    //收货地址
                    mPresenter.getPostData("http://api.freight.example/api/v1/order/commonArriveList",mParams,mCommonSiteAdapter == null ? BaseModel.DEFAULT_TYPE : BaseModel.REFRESH_TYPE);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the request is sent, and failed steps it back if the load fails.
        page += 1;
        //更新请求参数
        mParams.clear();
        mParams.put("page", page);
        if (mType == 1){
            //发货地址
            mPresenter.getPostData("http://api.freight.example/api/v1/order/commonSendList", mParams, BaseModel.LOADING_MORE_TYPE);
        }else{
            //收货地址
            mPresenter.getPostData("http://api.freight.example/api/v1/order/commonArriveList",mParams,BaseModel.LOADING_MORE_TYPE);
        }
    }
}
