package com.sollaro.faqi_shipper.home.place_order.pay;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasePopupWindow;

/**
 * 不收费: asks to confirm that the order is completed without charge; confirm calls mClickListener
 * (its argument is unused) and closes, cancel only closes.
 */
public class PopupWindowNoCharge extends BasePopupWindow {

    protected PopupWindowNoCharge(Activity activity) {
        super(activity);

        TextView tv_affirm = view.findViewById(R.id.tv_affirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_affirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public int getViewId() {
        return R.layout.popup_no_charge;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_affirm:
                mClickListener.onClickListener(null);
                // falls through: close after confirming
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
