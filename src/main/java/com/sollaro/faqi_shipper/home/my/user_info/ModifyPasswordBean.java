/*
 * Carries the trimmed old and new passwords from PopupWindowModifyPassword to UserInfoActivity,
 * which hashes them before sending.
 */
package com.sollaro.faqi_shipper.home.my.user_info;

import java.io.Serializable;

//这是用于传递用户修改密码的两个值
public class ModifyPasswordBean implements Serializable {
    //旧密码
    public String oldPassword;
    //新密码
    public String newPassword;

    public ModifyPasswordBean(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
