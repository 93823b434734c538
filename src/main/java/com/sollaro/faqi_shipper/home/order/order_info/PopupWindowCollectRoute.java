/*
 * Popup that asks for a route name and passes it to the inherited click listener. The affirm and
 * cancel buttons both go to this class's onClick. On affirm, the input is trimmed; an empty name
 * shows a toast and leaves the popup open, and any other name is passed on before the popup
 * closes.
 */
package com.sollaro.faqi_shipper.home.order.order_info;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasePopupWindow;
import com.sollaro.faqi_shipper.tools.T;

public class PopupWindowCollectRoute extends BasePopupWindow {

    private EditText mName;

    /**
     * The lookups below depend on the inherited view already being set when the super call
     * returns.
     */
    protected PopupWindowCollectRoute(Activity activity) {
        super(activity);

        mName = view.findViewById(R.id.et_name);

        TextView tv_affirm = view.findViewById(R.id.tv_affirm);
        tv_affirm.setOnClickListener(this);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public int getViewId() {
        return R.layout.popup_collect_route;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_affirm:
                String name = mName.getText().toString().trim();
                // An entry of only spaces trims to empty, so it is rejected here as well.
                if (TextUtils.isEmpty(name)) {
                    T.showShort(mActivity, "路线名称不能为空");
                    break;
                }
                // The listener gets the trimmed text; for example, input "  Line A " arrives as
                // "Line A".
                mClickListener.onClickListener(name);
                // falls through: close the popup after a valid name was passed on
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
