/*
 * Checks the shipper's list of driver evaluations with enough comments for two pages: the first 10
 * rows, load-more up to all 12, and a pull to refresh back to 10. The second test fails the first
 * load and expects the loading dialog hidden and a pull to refresh to recover the list. The extra
 * comments copy the first seeded comment's order and driver and use user U10001, the shipper the
 * tests log in as.
 */
package com.sollaro.faqi_shipper.home.my;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.my.evaluate_list.EvaluateListActivity;

import org.junit.Test;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 8: the shipper's evaluations of drivers, with refresh and load-more. */
public class EvaluateListTest extends MeTestBase {

    /** 5 seeded and 7 more: two pages. */
    private void addComments() {
        // Added under the store's lock so the additions do not interleave with the backend reading
        // the list.
        synchronized (backend.store) {
            Store.Comment seeded = backend.store.comments.get(0);
            for (int i = 1; i <= 7; i++) {
                Store.Comment c = new Store.Comment();
                c.code = "CT" + i;
                c.order_code = seeded.order_code;
                c.user_code = "U10001";
                c.driver_code = seeded.driver_code;
                c.comment_type = 1;
                c.service_grade = 4.5;
                c.comment_content = "第" + i + "条评价";
                // create_time grows with i, and the first row is expected to be 第7条评价, the last
                // one added.
                c.create_time = "2024-05-0" + i + " 10:00:00";
                backend.store.comments.add(c);
            }
        }
    }

    @Test
    public void listsTheEvaluationsPageByPage() {
        loginAsShipper();
        addComments();
        startMe();
        EvaluateListActivity screen = openFromMe(R.id.ll_evaluate, EvaluateListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        await(() -> count(list) == 10);
        View first = row(list, 0);
        // The first row is the seventh added comment, the one with the latest create_time of the
        // seven.
        assertEquals("第7条评价", text(first.findViewById(R.id.tv_comment)));
        assertEquals("评分： 4.5", text(first.findViewById(R.id.tv_grade)));
        await(() -> count(list) == 12);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh);
        pull(swipe);
        await(() -> count(list) == 10 && !swipe.isRefreshing());
    }

    @Test
    public void aFailedLoadHidesTheDialogAndComesAgain() {
        loginAsShipper();
        addComments();
        startMe();
        // Only the next request to this path fails, so the first load fails and later ones
        // succeed.
        backend.failNext("uc/driver/searchDriverComment");
        EvaluateListActivity screen = openFromMe(R.id.ll_evaluate, EvaluateListActivity.class);
        await(() -> inFlight() == 0);
        // Running pending main-thread work first lets the dialog's hiding take effect before the
        // check.
        idle();
        assertFalse(latestDialog().isShowing());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh);
        pull(swipe);
        await(() -> count(list) == 10 && !swipe.isRefreshing());
        failOnce("uc/driver/searchDriverComment", swipe, list, 12);
    }
}
