/*
 * Edits a list of cargo rows for an order, each with a name, number, weight and volume, and
 * returns them as a CargoInfoBean under result code CARGO_INFO_CODE. The bean comes from the
 * cargoInfoBean extra or is created new, and a null or missing list is replaced by one blank row.
 * Rows are added and removed through the adapter's child buttons. The adapter's text-change
 * listener writes each edit into the bean's row at the same position, so the bean returned on save
 * holds the typed values.
 */
package com.sollaro.faqi_shipper.home.place_order.cargo_info;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.home.place_order.PlaceOrderBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class CargoInfoActivity extends BasesActivity{

    /**
     * Result code the caller compares against when reading the returned bean.
     */
    public static final int CARGO_INFO_CODE = 12;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private CargoInfoAdapter mCargoInfoAdapter;
    private List<PlaceOrderBean.DetailDtoList> mInfo;
    private String mTransport;
    private CargoInfoBean mCargoInfoBean;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_cargo_info;
    }

    @Override
    protected void initView() {
        appBar("货物详细");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mTransport = getIntent().getStringExtra("transport");
        CargoInfoBean cargoInfoBean = (CargoInfoBean) getIntent().getSerializableExtra("cargoInfoBean");
        // A passed-in bean with a non-null list is used as it is, even if that list is empty; only
        // a null list gets a blank first row.
        if (cargoInfoBean != null){
            if (cargoInfoBean.detailDtoList == null){
                cargoInfoBean.detailDtoList = new ArrayList<>();
                cargoInfoBean.detailDtoList.add(new PlaceOrderBean.DetailDtoList());
            }
            mCargoInfoBean = cargoInfoBean;
        }else {
            mCargoInfoBean = new CargoInfoBean();
            mCargoInfoBean.detailDtoList = new ArrayList<>();
            mCargoInfoBean.detailDtoList.add(new PlaceOrderBean.DetailDtoList());
        }

        // mInfo refers to the same list as the bean, so the save check reads the values written
        // through mCargoInfoBean.
        mInfo = mCargoInfoBean.detailDtoList;

        mCargoInfoAdapter = new CargoInfoAdapter(mInfo);
        mRecyclerView.setAdapter(mCargoInfoAdapter);
        mCargoInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.iv_add:
                        List<PlaceOrderBean.DetailDtoList> data = adapter.getData();
                        // Only the last row is checked: a blank row is appended only once the last
                        // row has a name. With rows "A" and "", for example, pressing add shows
                        // the toast.
                        String cargoName = data.get(data.size() - 1).cargoName;
                        if (TextUtils.isEmpty(cargoName)){
                            toastShow("货物名称不能为空");
                            break;
                        }
                        mCargoInfoAdapter.addData(new PlaceOrderBean.DetailDtoList());
                        break;
                    case R.id.iv_subtract:
                        // Removing a row shifts later rows down by one; the edit callbacks depend
                        // on adapter positions matching indices in detailDtoList.
                        mCargoInfoAdapter.remove(position);
                        break;
                }
            }
        });

        mCargoInfoAdapter.setListener(new CargoInfoAdapter.OnItemEditTextChangedListener() {
            @Override
            public void onEditTextAfterTextChanged1(String editable, int position) {
                // position is the adapter row index and is used directly as an index into the
                // bean's list.
                mCargoInfoBean.detailDtoList.get(position).cargoName = editable;
            }

            @Override
            public void onEditTextAfterTextChanged2(String editable, int position) {
                mCargoInfoBean.detailDtoList.get(position).cargoNumber = editable;
            }

            @Override
            public void onEditTextAfterTextChanged3(String editable, int position) {
                mCargoInfoBean.detailDtoList.get(position).weight = editable;
            }

            @Override
            public void onEditTextAfterTextChanged4(String editable, int position) {
                mCargoInfoBean.detailDtoList.get(position).volume = editable;
            }

        });
    }

    @Override
    @OnClick(R.id.tv_save)
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_save:
                // As with the add button, only the last row's name decides whether the result is
                // returned.
                String name = mInfo.get(mInfo.size() - 1).cargoName;
                if (TextUtils.isEmpty(name)){
                    toastShow("货物名称不能为空");
                }else {
                    Intent intent = new Intent();
                    // The bean and its rows travel back as a Serializable extra.
                    intent.putExtra("cargoInfoBean", mCargoInfoBean);
                    setResult(CARGO_INFO_CODE,intent);
                    finish();
                }
                break;
        }
    }


}
