/*
 * A popup for entering a new user name. The confirm button hands the trimmed, non-empty name to
 * the listener set by the caller and closes the popup, and the cancel button only closes it.
 */
package com.sollaro.faqi_shipper.home.my.user_info;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasePopupWindow;

//这是我的界面点击用户名时产生的 修改用户名的选择弹窗
public class PopupWindowModifyName extends BasePopupWindow {

    private TextView mName;

    /**
     * The views are looked up in the view field of BasePopupWindow. The constructor is protected,
     * so only this package can create the popup.
     */
    protected PopupWindowModifyName(Activity activity) {
        super(activity);

        // et_name is looked up as a TextView, since only getText is needed.
        mName = view.findViewById(R.id.et_name);

        TextView tv_affirm = view.findViewById(R.id.tv_affirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_affirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public int getViewId() {
        return R.layout.popup_modify_name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_affirm:
                //这里获取到用户修改的名称
                String name = mName.getText().toString().trim();
                // On an empty name, the method returns before the dismiss call, so the popup stays
                // open.
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                //再将该名称传递出去
                mClickListener.onClickListener(name);
            // The confirm case has no break, so after passing the name on it falls through to
            // dismiss. mClickListener must be set before confirming.
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
