/*
 * Popup that asks for a phone number. Confirm checks the number with TextUtil.isMobile and, if it
 * passes, hands it to the click listener held by BasePopupWindow before closing; cancel just
 * closes. Both ways clear the field, so the next showing starts empty.
 */
package com.sollaro.faqi_shipper.home.place_order.designated_driver;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasePopupWindow;
import com.sollaro.faqi_shipper.tools.T;
import com.sollaro.faqi_shipper.tools.TextUtil;

public class PopupWindowAddCarrier extends BasePopupWindow {

    private final EditText mEt_phone;

    protected PopupWindowAddCarrier(Activity activity) {
        super(activity);

        // Both buttons go to this class's onClick, which tells them apart by view id.
        TextView tv_affirm = view.findViewById(R.id.tv_affirm);

        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        tv_affirm.setOnClickListener(this);

        mEt_phone = view.findViewById(R.id.et_phone);

    }

    @Override
    public int getViewId() {
        return R.layout.popup_add_carrier;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_affirm:
                String phone = mEt_phone.getText().toString().trim();
                // A number that fails the check shows a toast and returns before dismiss, so the
                // popup stays open with the text left for correcting.
                if (!TextUtil.isMobile(phone)) {
                    T.showShort(mActivity, "请输入正确的手机号");
                    return;
                }
                // The listener gets the trimmed number before the field is cleared.
                mClickListener.onClickListener(phone);
                mEt_phone.setText("");
                dismiss();
                break;
            case R.id.tv_cancel:
                mEt_phone.setText("");
                dismiss();
                break;
            default:
                break;

        }
    }
}
