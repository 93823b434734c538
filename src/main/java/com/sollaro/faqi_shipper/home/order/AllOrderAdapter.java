/*
 * Binds one order row per OrderListBean.ListBean into item_all_order. convert fills in the route,
 * fee, time and state text. It also decides which action buttons show and registers child clicks
 * for them, which AllOrderFragment handles. setGone here takes a "visible" flag, so true shows a
 * view and false hides it.
 */
package com.sollaro.faqi_shipper.home.order;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sollaro.faqi_shipper.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AllOrderAdapter extends BaseQuickAdapter<OrderListBean.ListBean, BaseViewHolder> {

    public AllOrderAdapter(@Nullable List<OrderListBean.ListBean> data) {
        super(R.layout.item_all_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListBean.ListBean item) {
        helper.addOnClickListener(R.id.tv_again)
                .addOnClickListener(R.id.tv_delete)
                .addOnClickListener(R.id.tv_evaluate)
                .addOnClickListener(R.id.tv_pay);
        helper.setText(R.id.tv_site, item.location_name);
        helper.setText(R.id.tv_site2, item.destination);

        // The midway-station label and its icon show only when orderDetailCount is nonzero, for
        // example "2中途站" for a count of 2.
        helper.setGone(R.id.tv_site1, item.orderDetailCount == 0 ? false : true);
        helper.setGone(R.id.iv_image, item.orderDetailCount == 0 ? false : true);
        helper.setText(R.id.tv_site1, item.orderDetailCount + "中途站");

        // For pay_type "1" the fee is the sum of actual upstream cost, overtime fee and other fee,
        // and any null or empty part is skipped. For example "100", "" and "5.5" give 105.5. Other
        // pay types show upstream_cost as received.
        if (item.pay_type.equals("1")) {

            double freight = 0.00;
            if (item.upstream_cost_actual != null && !TextUtils.isEmpty(item.upstream_cost_actual))
                freight += Double.valueOf(item.upstream_cost_actual);
            if (item.over_time_fee != null && !TextUtils.isEmpty(item.over_time_fee))
                freight += Double.valueOf(item.over_time_fee);
            if (item.other_fee != null && !TextUtils.isEmpty(item.other_fee))
                freight += Double.valueOf(item.other_fee);
            helper.setText(R.id.tv_freight, "费用 :  ¥ " + freight);
        } else {
            helper.setText(R.id.tv_freight, "费用 :  ¥ " + item.upstream_cost);
        }
        helper.setText(R.id.tv_time, item.is_reserve == 0 ? "实时 ： " + item.reserve_time
                : "预约 ： " + item.reserve_time);

        int is_finished = item.is_finished;
        int is_cancel = item.is_cancel; // 是否已取消（0：否；1：是）
        // Holders are reused by RecyclerView, so each button's visibility is set on every bind
        // rather than only when it should change.
        helper.setGone(R.id.tv_delete, item.is_receive == 0 ? false : true);
        // Type-0 transport shows Pay for an unpaid order with pay_type "0" or "2", or when
        // is_payed is 4. Other transport types show Pay whenever orderDetailPaidCount is not "0".
        if (item.transport_type == 0)
            helper.setGone(R.id.tv_pay,
                    (item.is_payed == 0 && (item.pay_type.equals("0") || item.pay_type.equals("2")))
                            || item.is_payed == 4);
        else helper.setGone(R.id.tv_pay, !item.orderDetailPaidCount.equals("0"));
        // Evaluate starts hidden and is reconsidered only for orders that are not cancelled.
        helper.setGone(R.id.tv_evaluate, false);

        if (is_cancel == 0) { // 都不取消
            if (is_finished == 0) {
                helper.setText(R.id.tv_state, "服务中");
            } else {
                helper.setText(R.id.tv_state, "已完成");
            }

            // Evaluate needs no comment yet (shipment_comment "0"), an arrived order (is_arrive
            // "1") and an is_payed value other than 0 or 4.
            helper.setGone(R.id.tv_evaluate, item.shipment_comment.equals("0") && item.is_arrive.equals("1") &&
                    item.is_payed != 0 && item.is_payed != 4);
        } else { // 取消
            // A cancelled order hides Cancel and Pay, whatever the checks above decided.
            helper.setText(R.id.tv_state, "已取消");
            helper.setGone(R.id.tv_delete, false);
            helper.setGone(R.id.tv_pay, false);
        }
    }
}
