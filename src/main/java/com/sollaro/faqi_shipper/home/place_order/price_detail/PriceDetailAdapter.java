/*
 * Binds each PlaceOrderBean.DetailList row to item_price_detail, with the cargo name in one text
 * view and the upstream cost in the other.
 */
package com.sollaro.faqi_shipper.home.place_order.price_detail;

import android.support.annotation.Nullable;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.place_order.PlaceOrderBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PriceDetailAdapter extends BaseQuickAdapter<PlaceOrderBean.DetailList,BaseViewHolder>
{
	public PriceDetailAdapter(@Nullable List<PlaceOrderBean.DetailList> data)
	{
		super( R.layout.item_price_detail, data );
	}

	@Override
	protected void convert( BaseViewHolder helper, PlaceOrderBean.DetailList item )
	{
		helper.setText( R.id.tv_text1, item.cargoName );
		// The cost is appended after "¥ " as is, with no number formatting, so "12.5" shows as "¥
		// 12.5".
		helper.setText( R.id.tv_text2, "¥ "+item.upstreamCost );

	}
}
