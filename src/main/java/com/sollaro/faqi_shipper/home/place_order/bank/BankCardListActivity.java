/*
 * Shows the user's saved bank cards in a paged list, lets a card be deleted, and hands a tapped
 * card back to the caller with result code BANK_CARD_LIST_CODE. Each request goes through one
 * presenter with a type argument: the first load uses the default type and lands in success, which
 * builds the adapter and wires its listeners. A delete sends position + 10 as its type, and others
 * subtracts 10 to find the row. The page field links onRefresh, onLoadMoreRequested and failed.
 * When AddCardActivity returns ADD_CARD_CODE, onActivityResult calls onRefresh.
 */
package com.sollaro.faqi_shipper.home.place_order.bank;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseVIewLoadingAndRefresh;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class BankCardListActivity extends BasesActivity implements BaseVIewLoadingAndRefresh<String>{

    /**
     * Result code sent back with the chosen card; callers compare resultCode against it.
     */
    public static final int BANK_CARD_LIST_CODE = 16;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Starts at 1, is reset to 1 by onRefresh, and is incremented before each load-more request,
     * so it always holds the last page requested; a failed load-more steps it back.
     */
    private int page = 1;
    private BankCardListAdapter mBankCardListAdapter;
    private BasePresenterImpl mPresenter;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_bank_card_list;
    }

    @Override
    protected void initView() {
        appBar("银行卡列表");
        // The dialog is hidden in success(), which handles this first load (type 0), or failed().
        showDialog();
        mPresenter = new BasePresenterImpl(this,this,new BaseModelImpl());
        mParams.clear();
        mParams.put("page",page);
        mPresenter.getPostData("http://api.freight.example/api/v1/commonBankCardInfo",mParams,BaseModel.DEFAULT_TYPE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    @OnClick(R.id.tv_add)
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_add:
                Intent intent = new Intent(this, AddCardActivity.class);
                // onActivityResult ignores this request code and acts on AddCardActivity's result
                // code alone.
                startActivityForResult(intent,107);
                break;
        }
    }


    @Override
    public void success(String bean) {
        hideDialog();
        BankCardListBean bankCardListBean = JsonUtils.GsonToBean(bean,BankCardListBean.class);
        List<BankCardListBean.ListBean> list = bankCardListBean.resp.list;
        // Every call to success builds a new adapter from the response list, so the listeners
        // below are attached again each time.
        mBankCardListAdapter = new BankCardListAdapter(list);
        mRecyclerView.setAdapter(mBankCardListAdapter);
        mBankCardListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.tv_delete:
                        List<BankCardListBean.ListBean> list = adapter.getData();
                        BankCardListBean.ListBean listBean = list.get(position);
                        mParams.clear();
                        // The server identifies the card by its code field; the row position
                        // travels in the request type instead.
                        mParams.put("code",listBean.code);
                        // The type is offset by 10 so that others can recover the row. For
                        // example, deleting row 2 sends type 12, and others removes index 12 - 10
                        // = 2.
                        mPresenter.getPostData("http://api.freight.example/api/v1/commonBankCardInfo/delete",mParams,position + 10);
                        break;
                }
            }
        });

        mBankCardListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<BankCardListBean.ListBean> list = adapter.getData();
                BankCardListBean.ListBean listBean = list.get(position);
                Intent intent = new Intent();
                // ListBean is Serializable, which lets the whole card go into the Intent as an
                // extra.
                intent.putExtra("listBean", listBean);
                setResult(BANK_CARD_LIST_CODE,intent);
                finish();
            }
        });
        // The activity is the load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        mBankCardListAdapter.setOnLoadMoreListener(this,mRecyclerView);
        // Loading stops when the reported page is below the page last requested. On the first load
        // page is 1, so this fires only if the server reports page 0.
        if (bankCardListBean.resp.page < page){
            mBankCardListAdapter.loadMoreEnd();
        }
    }

    @Override
    public void refresh(String bean) {
        BankCardListBean bankCardListBean = JsonUtils.GsonToBean(bean,BankCardListBean.class);
        List<BankCardListBean.ListBean> list = bankCardListBean.resp.list;
        // setNewData replaces every row, which matches onRefresh resetting page to 1.
        mBankCardListAdapter.setNewData(list);
        if (bankCardListBean.resp.page < page){
            mBankCardListAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMore(String bean) {
        BankCardListBean bankCardListBean = JsonUtils.GsonToBean(bean,BankCardListBean.class);
        List<BankCardListBean.ListBean> list = bankCardListBean.resp.list;
        mBankCardListAdapter.addData(list);
        // For example, if page 3 was requested and the server reports page 2, loading ends;
        // otherwise loadMoreComplete lets the next load-more fire.
        if (bankCardListBean.resp.page < page){
            mBankCardListAdapter.loadMoreEnd();
        }else {
            mBankCardListAdapter.loadMoreComplete();
        }
    }

    @Override
    public void failed(String content) {
        hideDialog();
        // The adapter is loading only during a load-more, so only a failed load-more undoes the
        // increment, and a retry asks for the same page again. A failed first load leaves the
        // adapter null, so this is skipped.
        if (mBankCardListAdapter != null && mBankCardListAdapter.isLoading()) {
            page--;
            mBankCardListAdapter.loadMoreFail();
        }
        if (!content.isEmpty()) {
            toastShow(content);
        }
    }

    @Override
    public void others(String bean, int type) {
        BaseBean baseBean = JsonUtils.GsonToBean(bean,BaseBean.class);
        toastShow(baseBean.resp.message);
        // The message is shown either way, but the row is removed only when returnCode is SUCCESS.
        if (baseBean.resp.returnCode.equals("SUCCESS")){
            mBankCardListAdapter.remove(type - 10);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        mParams.clear();
        mParams.put("page",page);
        // Type 0 while no adapter exists (the first load failed): success builds it.
        mPresenter.getPostData("http://api.freight.example/api/v1/commonBankCardInfo",mParams,mBankCardListAdapter == null ? BaseModel.DEFAULT_TYPE : BaseModel.REFRESH_TYPE);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is incremented before the request so that it holds the page being fetched; failed
        // steps it back if the request fails.
        page ++;
        mParams.clear();
        mParams.put("page",page);
        mPresenter.getPostData("http://api.freight.example/api/v1/commonBankCardInfo",mParams,BaseModel.LOADING_MORE_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes whenever AddCardActivity ended with ADD_CARD_CODE, whatever the request code.
        if (resultCode == AddCardActivity.ADD_CARD_CODE){
            onRefresh();
        }
    }
}
