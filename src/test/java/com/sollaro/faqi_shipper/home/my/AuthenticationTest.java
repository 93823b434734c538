/*
 * Walks an unauthenticated shipper through the authentication form reached from the Me tab:
 * choosing the company type, uploading four photos, picking a branch from a paged list, filling
 * the fields and submitting. It then checks what the backend store holds and how the form looks
 * when reopened. A second test submits incomplete forms in turn and reads the toast each one gets.
 * A third makes the first branch load fail and checks that a pull to refresh still fills the list.
 * The helpers follow one pattern: tap a view, then await the asynchronous result.
 */
package com.sollaro.faqi_shipper.home.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.my.authentication.AuthenticationActivity;
import com.sollaro.faqi_shipper.home.my.authentication.BranchCodeActivity;
import com.sollaro.faqi_shipper.home.my.authentication.BranchCodeBean;
import com.sollaro.faqi_shipper.home.my.authentication.BranchCodeAdapter;
import com.sollaro.faqi_shipper.tools.Md5Utils;
import com.sollaro.faqi_shipper.tools.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: authenticating a new shipper from the 我的 tab. */
public class AuthenticationTest extends MeTestBase {

    /**
     * A valid identity number used by both form tests; the refusal test changes only its last
     * character to get the wrong-number toast.
     */
    private static final String ID_NUMBER = "11010519491231002X";

    /** The seeded shipper who is not authenticated yet, logged in as LoginActivity leaves it. */
    private void logInUnauthenticated() {
        // Only SharedPreferences is written, not UrlContent, so the screens have to pick up U10002
        // from storage; the account sid is Md5Utils.getBase64 of the user code.
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_code", "U10002");
        SPUtils.put(RuntimeEnvironment.getApplication(), "account_sid", Md5Utils.getBase64("U10002"));
    }

    private AuthenticationActivity open() {
        AuthenticationActivity auth = openFromMe(R.id.ll_authentication, AuthenticationActivity.class);
        ImageView state = auth.findViewById(R.id.iv_state);
        // Waiting for the state drawable gives the asynchronous load time to finish before the
        // caller asserts on the form.
        await(() -> state.getDrawable() != null);
        return auth;
    }

    private int stateImage(Activity auth) {
        // Compares by the resource id Robolectric records for the drawable, so the result can be
        // matched against R.mipmap constants.
        return shadowOf(((ImageView) auth.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId();
    }

    /** Taps photo n and picks a picture; waits for its upload. */
    private void photo(AuthenticationActivity auth, int n) {
        // The views and hints are parallel arrays indexed by n - 1, so n runs from 1 to 4; the
        // hint of that picture going GONE is what the wait uses as the end of its upload.
        int[] pics = {R.id.ll_pic1, R.id.ll_pic2, R.id.ll_pic3, R.id.ll_pic4};
        int[] hints = {R.id.tv_text1, R.id.tv_text2, R.id.tv_text3, R.id.tv_text4};
        click(auth, pics[n - 1]);
        // Each photo is picked with its own value, 188 for photo 1 through 191 for photo 4.
        pickPicture(auth, 187 + n);
        View hint = auth.findViewById(hints[n - 1]);
        await(() -> hint.getVisibility() == View.GONE);
    }

    @Test
    public void submitsPhotosAndTheChosenOrganisation() {
        logInUnauthenticated();
        startMe();
        AuthenticationActivity auth = open();
        // The state image before anything is submitted; the reopened form after submitting is
        // expected to show zhuangtai3 instead.
        assertEquals(R.mipmap.zhuangtai4, stateImage(auth));
        assertEquals("2. 咨询电话 ： 400-555-0100", text(auth, R.id.tv_phone));
        // The company fields stay hidden until rb_2 is chosen; the submission later stores type 1
        // for this choice.
        assertEquals(View.GONE, auth.findViewById(R.id.ll_company).getVisibility());
        click(auth, R.id.rb_2);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.ll_company).getVisibility());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.ll_layout).getVisibility());
        for (int n = 1; n <= 4; n++) {
            photo(auth, n);
        }

        // the branch list: 12 branches, 10 a page
        click(auth, R.id.tv_branch_code);
        Opened<BranchCodeActivity> branches = opened(auth, BranchCodeActivity.class);
        RecyclerView list = branches.screen.findViewById(R.id.recycler_view);
        // The first page holds 10 of the 12 branches; laying out the list brings in the remaining
        // 2, and a pull to refresh returns to the first 10.
        await(() -> count(list) == 10);
        layOut(list);
        await(() -> count(list) == 12);
        SwipeRefreshLayout swipe = branches.screen.findViewById(R.id.swipe_refresh);
        pull(swipe);
        await(() -> count(list) == 10 && !swipe.isRefreshing());
        // The bean is read from the adapter before its row is tapped, so the form can be compared
        // to the exact branch chosen.
        BranchCodeBean.ListBean chosen = ((BranchCodeAdapter) list.getAdapter()).getData().get(1);
        row(list, 1).performClick();
        branches.back();
        assertEquals(chosen.name, text(auth, R.id.tv_branch_code));

        type(auth, R.id.et_name, "李四");
        type(auth, R.id.et_identification, ID_NUMBER);
        type(auth, R.id.et_company, "四方物流有限公司");
        type(auth, R.id.et_business_license, "91110105MA00000000");
        type(auth, R.id.et_company_site, "北京市朝阳区一路1号");
        click(auth, R.id.tv_affirm);
        // Submission is asynchronous, so the screen finishing is the signal that the backend
        // accepted it.
        await(auth::isFinishing);
        assertEquals("认证信息已提交，请等待审核", lastToast());
        Store.User user = backend.store.user("U10002");
        assertEquals(Store.AUTH_SUBMITTED, user.auth_status);
        assertEquals(1, user.type);
        assertEquals(chosen.code, user.branch_code);
        assertEquals(chosen.name, user.branch_name);
        assertEquals(ID_NUMBER, user.identification_number);
        assertEquals("四方物流有限公司", user.company_name);
        for (String img : new String[]{user.identification_img, user.hand_identification_img,
                user.business_img, user.door_or_business_img}) {
            // Each of the four image fields must point into the backend's file store, showing that
            // all four uploads ran and their paths were sent.
            assertTrue(img, img.startsWith(backend.store.root + "files/"));
        }

        // opened again it shows what was saved, waiting for review and locked
        AuthenticationActivity saved = open();
        assertEquals(R.mipmap.zhuangtai3, stateImage(saved));
        assertEquals(ID_NUMBER, text(saved, R.id.et_identification));
        assertEquals(chosen.name, text(saved, R.id.tv_branch_code));
        assertEquals(View.GONE, saved.findViewById(R.id.tv_affirm).getVisibility());
        assertEquals(View.GONE, saved.findViewById(R.id.tv_text3).getVisibility());
        assertFalse(saved.findViewById(R.id.et_name).isEnabled());
    }

    @Test
    public void refusesEachIncompleteFormWithItsToast() {
        logInUnauthenticated();
        startMe();
        AuthenticationActivity auth = open();
        // The checks run in a fixed order, so each step fills only what the previous toast asked
        // for: empty fields, then the identity number, then photos (one photo still fails, two
        // pass for this type), then the branch.
        assertEquals("信息不能为空", toastOf(auth, R.id.tv_affirm));
        type(auth, R.id.et_name, "李四");
        type(auth, R.id.et_identification, "110105194912310021");
        assertEquals("身份证号不正确", toastOf(auth, R.id.tv_affirm));
        type(auth, R.id.et_identification, ID_NUMBER);
        assertEquals("请选择照片", toastOf(auth, R.id.tv_affirm));
        photo(auth, 1);
        assertEquals("请选择照片", toastOf(auth, R.id.tv_affirm));
        photo(auth, 2);
        assertEquals("请选择机构", toastOf(auth, R.id.tv_affirm));
        // None of the refused submits may close the screen.
        assertFalse(auth.isFinishing());

        // a picture that cannot be read is not uploaded
        click(auth, R.id.rb_2);
        click(auth, R.id.ll_pic3);
        // The picker intent is answered by hand with a Uri to a file that was never written, so
        // the picture cannot be read and the format toast appears instead of an upload.
        Intent picker = shadowOf(auth).getNextStartedActivityForResult().intent;
        Uri gone = Uri.fromFile(new File(auth.getCacheDir(), "gone.png"));
        shadowOf(auth).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("上传图片失败，不支持的图片格式", lastToast());
    }

    @Test
    public void branchesComeAfterAFailedLoad() {
        // Only the next branch/list request fails, so the first load fails and the pull that
        // follows must succeed.
        backend.failNext("branch/list");
        BranchCodeActivity screen = start(BranchCodeActivity.class, null);
        // Waiting until nothing is in flight makes sure the failed load has been handled before
        // the pull.
        await(() -> inFlight() == 0);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh);
        pull(swipe);
        await(() -> count(list) == 10 && !swipe.isRefreshing());
    }
}
