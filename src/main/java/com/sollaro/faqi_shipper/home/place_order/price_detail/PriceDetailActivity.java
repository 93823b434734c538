/*
 * Shows a titled list of price rows. It reads the PlaceOrderBean passed under the intent extra
 * "bean" and hands its detailList to a PriceDetailAdapter bound to the RecyclerView.
 */
package com.sollaro.faqi_shipper.home.place_order.price_detail;

import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.home.place_order.PlaceOrderBean;

import java.util.List;

public class PriceDetailActivity extends BasesActivity
{

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Override
    protected int getContentViewX()
    {
        return R.layout.activity_price_detail;
    }


    @Override
    protected void initView()
    {
        appBar( "价格明细" );
        setRecycleViewLayoutManager( mRecyclerView );
        // Assumes the starting screen put a PlaceOrderBean under "bean"; a missing extra gives
        // null here and a NullPointerException on the next line.
        PlaceOrderBean bean = (PlaceOrderBean) getIntent().getSerializableExtra( "bean" );
        List<PlaceOrderBean.DetailList> detailList = bean.detailList;
        PriceDetailAdapter priceDetailAdapter = new PriceDetailAdapter( detailList );
        mRecyclerView.setAdapter( priceDetailAdapter );
    }
}
