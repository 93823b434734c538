/*
 * Exercises the personal-info screen and its popups for the name and the password. The helpers
 * take the latest popup, type into its fields, press its confirm button and return the toast. The
 * first test changes the avatar, the name and the password, logs out, logs in again and cancels
 * the account, checking the backend store at each step. The second test checks that wrong password
 * forms and an empty name are refused.
 */
package com.sollaro.faqi_shipper.home.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.my.user_info.UserInfoActivity;
import com.sollaro.faqi_shipper.tools.Md5Utils;
import com.sollaro.faqi_shipper.tools.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: personal info: avatar, name, password, cancelling the account, logging out. */
public class UserInfoTest extends MeTestBase {

    private UserInfoActivity open() {
        UserInfoActivity info = openFromMe(R.id.ll_user_info, UserInfoActivity.class);
        // The screen loads the user after it opens; the phone text shows the load is done.
        await(() -> "13800138000".equals(text(info, R.id.tv_phone)));
        return info;
    }

    /** The popup the last click showed. */
    private PopupWindow popup() {
        // Robolectric records the latest popup on the application; the assertion makes sure the
        // click actually showed it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private void type(PopupWindow popup, int id, String text) {
        ((EditText) popup.getContentView().findViewById(id)).setText(text);
    }

    private String affirm(PopupWindow popup) {
        // Toasts are cleared first, so the returned text belongs to this click alone.
        org.robolectric.shadows.ShadowToast.reset();
        popup.getContentView().findViewById(R.id.tv_affirm).performClick();
        idle();
        return lastToast();
    }

    private PopupWindow passwordPopup(UserInfoActivity info, String old, String fresh, String again) {
        click(info, R.id.ll_modify_password);
        PopupWindow popup = popup();
        type(popup, R.id.et_old_password, old);
        type(popup, R.id.et_new_password, fresh);
        type(popup, R.id.et_again_password, again);
        return popup;
    }

    @Test
    public void changesAvatarNameAndPasswordThenLogsOutAndCancels() {
        loginAsShipper();
        startMe();
        UserInfoActivity info = open();
        assertEquals("张三", text(info, R.id.tv_name));
        assertEquals("注销", text(info, R.id.tv_right_text));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_right_text).getVisibility());

        click(info, R.id.iv_header);
        // pickPicture checks the picker was opened with this request code and answers it. The wait
        // ends once the store's avatar path lies under its files directory and no request is still
        // in flight.
        pickPicture(info, 188);
        await(() -> backend.store.user("U10001").head_img.startsWith(backend.store.root + "files/") && inFlight() == 0);

        click(info, R.id.tv_name);
        PopupWindow rename = popup();
        type(rename, R.id.et_name, "张三丰");
        // The popup closes and the new name shows at once, while the save in the store is awaited.
        affirm(rename);
        assertFalse(rename.isShowing());
        assertEquals("张三丰", text(info, R.id.tv_name));
        await(() -> "张三丰".equals(backend.store.user("U10001").name) && inFlight() == 0);

        PopupWindow password = passwordPopup(info, "123456", "abcdef", "abcdef");
        affirm(password);
        assertFalse(password.isShowing());
        await(() -> "密码修改成功".equals(lastToast()));
        // The stored password is getBase64 of the new one.
        assertEquals(Md5Utils.getBase64("abcdef"), backend.store.user("U10001").password);

        // back on the Me tab the changes show; logging out empties it
        click(info, R.id.iv_back);
        await(() -> "张三丰".equals(text(me(R.id.tv_name))));
        UserInfoActivity reopened = open();
        // Logging out finishes the screen at once and clears the user code both in UrlContent and
        // in the preferences.
        click(reopened, R.id.tv_log_out);
        assertTrue(reopened.isFinishing());
        assertEquals("", UrlContent.USER_CODE);
        assertEquals("", SPUtils.get(reopened, "user_code", ""));
        await(() -> me(R.id.ll_login).getVisibility() == View.VISIBLE && inFlight() == 0); // the refreshes logging out and finishing sent
        assertEquals(View.GONE, me(R.id.ll_user_info).getVisibility());

        // cancelling the account removes it
        loginAsShipper();
        // The tab shows the logged-out state, so it is pulled to load the shipper again.
        pull(me(R.id.swipe_refresh));
        await(() -> me(R.id.ll_user_info).getVisibility() == View.VISIBLE);
        UserInfoActivity again = open();
        click(again, R.id.tv_right_text);
        // This prompt is a framework AlertDialog, so it is read through ShadowAlertDialog, unlike
        // the support dialogs elsewhere.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定注销该用户吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(again::isFinishing);
        assertEquals("注销成功", lastToast());
        assertNull(backend.store.user("U10001"));
        assertEquals("", UrlContent.USER_CODE);
    }

    @Test
    public void refusesEachWrongPasswordFormWithItsToast() {
        loginAsShipper();
        startMe();
        UserInfoActivity info = open();
        // A five-character old password is refused on the spot, and the popup stays open for the
        // next try.
        PopupWindow popup = passwordPopup(info, "12345", "abcdef", "abcdef");
        assertEquals("旧密码不正确", affirm(popup));
        assertTrue(popup.isShowing());
        type(popup, R.id.et_old_password, "123456");
        type(popup, R.id.et_new_password, "abcde");
        // A new password of five characters gets the length toast.
        assertEquals("密码长度不得少于6位", affirm(popup));
        type(popup, R.id.et_new_password, "abcdef");
        type(popup, R.id.et_again_password, "abcdeg");
        assertEquals("两次密码输入不一致", affirm(popup));
        assertTrue(popup.isShowing());

        // the backend checks the old password
        type(popup, R.id.et_old_password, "654321");
        type(popup, R.id.et_again_password, "abcdef");
        // A six-character wrong old password passes the local checks, so the popup closes and the
        // request is sent. The backend's refusal arrives as a toast, and the stored password stays
        // the old one.
        affirm(popup);
        assertFalse(popup.isShowing());
        await(() -> "旧密码不正确".equals(lastToast()));
        assertEquals(Md5Utils.getBase64("123456"), backend.store.user("U10001").password);

        // an empty name is not sent
        click(info, R.id.tv_name);
        PopupWindow rename = popup();
        // Confirming with no name typed keeps the popup open and leaves the shown name unchanged.
        affirm(rename);
        assertTrue(rename.isShowing());
        assertEquals("张三", text(info, R.id.tv_name));
    }
}
