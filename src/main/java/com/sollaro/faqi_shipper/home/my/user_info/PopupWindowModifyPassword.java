/*
 * A popup for changing the password. Confirm checks the old password length, then the new password
 * length and whether the two new entries match, and shows a toast at the first failure. On
 * success, it wraps the old and new passwords in a ModifyPasswordBean for the caller's listener,
 * empties the three fields and closes. Cancel closes without clearing, so the typed text is still
 * there when the popup reopens.
 */
package com.sollaro.faqi_shipper.home.my.user_info;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasePopupWindow;
import com.sollaro.faqi_shipper.tools.T;

//这是我的界面点击密码修改时产生的 修改密码的选择弹窗
public class PopupWindowModifyPassword extends BasePopupWindow {

    //这个是新密码的编辑框
    private EditText newPassword;
    private EditText mOldPassword;
    private EditText mAgainPassword;

    /**
     * All three EditTexts must be looked up here, because onClick reads them on every confirm.
     */
    protected PopupWindowModifyPassword(Activity activity) {
        super(activity);
        newPassword = view.findViewById(R.id.et_new_password);
        mOldPassword = view.findViewById(R.id.et_old_password);
        mAgainPassword = view.findViewById(R.id.et_again_password);


        TextView tv_affirm = view.findViewById(R.id.tv_affirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_affirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public int getViewId() {
        return R.layout.popup_modify_password;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_affirm:
                //这里获取到用户输入的密码
                String newPass = newPassword.getText().toString().trim();
                String againPass = mAgainPassword.getText().toString().trim();
                String oldPass = mOldPassword.getText().toString().trim();

                // Checks the old password's length only, after trimming. For example, "abc" stops
                // here with "旧密码不正确".
                if (TextUtils.isEmpty(oldPass)||oldPass.length()<6) {
                    T.showShort(mActivity, "旧密码不正确");
                    return;
                }
                // Either new entry shorter than 6 characters after trimming is rejected before the
                // match check runs.
                if (TextUtils.isEmpty(newPass)||newPass.length()<6||TextUtils.isEmpty(againPass)||againPass.length()<6) {
                    T.showShort(mActivity, "密码长度不得少于6位");
                    return;
                }
                if (!newPass.equals(againPass)) {
                    T.showShort(mActivity, "两次密码输入不一致");
                    return;
                }

                ModifyPasswordBean modifyPasswordBean = new ModifyPasswordBean(oldPass, newPass);
                //再将密码传递出去
                mClickListener.onClickListener(modifyPasswordBean);
                // The fields are emptied only after a successful confirm, so the next opening
                // starts blank.
                newPassword.setText("");
                mAgainPassword.setText("");
                mOldPassword.setText("");
            // Confirm has no break and falls through here, so a successful confirm also dismisses.
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Centers the popup in the window of the given parent view, which serves only as an anchor.
     */
    public void show(View parent) {
        this.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
