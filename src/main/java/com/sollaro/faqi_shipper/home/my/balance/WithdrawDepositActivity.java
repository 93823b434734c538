/*
 * Screen that supplies only its layout and sets the title bar text, with no other behavior.
 */
package com.sollaro.faqi_shipper.home.my.balance;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasesActivity;

public class WithdrawDepositActivity extends BasesActivity {
	@Override
	protected int getContentViewX() {
		return R.layout.activity_withdraw_deposit;
	}

	@Override
	protected void initView() {
		appBar("提现金额");
	}
}
