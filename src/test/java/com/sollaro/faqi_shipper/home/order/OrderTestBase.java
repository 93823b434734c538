package com.sollaro.faqi_shipper.home.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollaro.faqi_shipper.AppTestBase;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.home.order.order_info.OrderInfoActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Drives the 订单 tab and the screens it opens. */
public abstract class OrderTestBase extends AppTestBase {

    /** The app as Android starts it, logged in, on the 订单 tab, with the 全部 list's first page shown. */
    protected RecyclerView startOrders() {
        loginAsShipper();
        main = start(MainActivity.class, null);
        main.findViewById(R.id.rb_2).performClick();
        idle();
        RecyclerView all = list(AllOrderFragment.getInstance());
        await(() -> count(all) == 10);
        return all;
    }

    protected RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    protected void selectTab(int index) {
        TabLayout tabs = OrderFragment.getInstance().getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(index).select();
        idle();
    }

    /** Opens an order's detail from its row of the list. */
    protected OrderInfoActivity openDetail(RecyclerView list, String code) {
        row(list, code).performClick();
        idle();
        OrderInfoActivity detail = opened(OrderInfoActivity.class);
        RecyclerView sites = detail.findViewById(R.id.recycler_site);
        await(() -> count(sites) > 1);
        return detail;
    }

    protected int position(RecyclerView list, String code) {
        List<OrderListBean.ListBean> data = ((AllOrderAdapter) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).code.equals(code)) {
                return i;
            }
        }
        fail("no row of order " + code);
        return -1;
    }

    protected View row(RecyclerView list, String code) {
        return row(list, position(list, code));
    }

    /** Answers the confirm dialog last shown with its 确定 button. */
    protected void confirm(String message) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertEquals(message, text(dialog.findViewById(android.R.id.message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * A list of 12 orders whose second page fails once, then (for payCode, a 零担 order) the sub-order
     * lookup of 付款, then a pull: the page is asked for again, and no spinner or loading dialog stays.
     */
    protected void failEach(Fragment fragment, String payCode) {
        RecyclerView list = list(fragment);
        await(() -> count(list) == 10);
        AllOrderAdapter adapter = (AllOrderAdapter) list.getAdapter();
        backend.failNext("order/orderList");
        layOut(list);
        await(() -> !adapter.isLoading());
        assertEquals(10, count(list));
        // back to the screen's few rows, then all again: the last row is bound and shows again
        list.setItemViewCacheSize(0);
        list.requestLayout();
        layOut(list);
        await(() -> count(list) == 12);
        if (payCode != null) {
            backend.failNext("order/orderDetailList");
            click(row(list, payCode), R.id.tv_pay);
            Dialog loading = latestDialog();
            await(() -> !loading.isShowing());
        }
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipe_refresh);
        backend.failNext("order/orderList");
        pull(swipe);
        await(() -> !swipe.isRefreshing());
    }

    protected boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
