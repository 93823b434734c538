/*
 * Fills one row of item_transaction_records per transaction record: the paid item, time, balance,
 * a signed amount and the order number.
 */
package com.sollaro.faqi_shipper.home.my.balance;

import android.support.annotation.Nullable;

import com.sollaro.faqi_shipper.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TransactionRecordsAdapter extends BaseQuickAdapter<TransactionRecordsBean.ListBean, BaseViewHolder> {

	public TransactionRecordsAdapter(@Nullable List<TransactionRecordsBean.ListBean> data) {
		super(R.layout.item_transaction_records, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, TransactionRecordsBean.ListBean item) {
		helper.setText(R.id.tv_pay_type, item.paid_item);
		helper.setText(R.id.tv_pay_time, item.create_time);
		helper.setText(R.id.tv_balance, "余额 ： " + item.account_amount);
		// The sign is "+" only when paid_fee_type is exactly "0", and any other value such as "1"
		// gives "-". A paid_amout of 12.5 with type "1" shows as "-12.5". paid_fee_type must be
		// non-null, because equals is called on it.
		String flag = "+";
		if (!item.paid_fee_type.equals("0")) {
			flag = "-";
		}
		helper.setText(R.id.tv_money, flag + item.paid_amout);
		helper.setText(R.id.tv_order_code, "订单号 : " + item.order_code);
	}
}
