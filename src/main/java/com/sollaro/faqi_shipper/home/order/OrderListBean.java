/*
 * Holds the order-list response that UnderwayOrderFragment parses with JsonUtils.GsonToBean. The
 * parsed resp.list feeds the list adapter, and resp.totalPages is compared with the current page
 * to stop loading more.
 */
package com.sollaro.faqi_shipper.home.order;

import java.io.Serializable;
import java.util.List;

public class OrderListBean implements Serializable {

    /**
     * Read without a null check by the callers, so a reply without this object fails when they
     * parse it.
     */
    public RespBean resp;

    public static class RespBean {

        public String returnCode;
        public String message;
        public int page;
        /**
         * Compared against the caller's 1-based page; when page reaches or passes this value, no
         * further pages are requested.
         */
        public int totalPages;
        public int total;
        public String obj;
        public List<ListBean> list;

    }

    /**
     * Serializable so a single row can be put into a Bundle and handed to the order detail screen.
     */
    public static class ListBean implements Serializable{

        public String code;
        public String shipment_comment;
        public String order_list_text;
        public String cargo_name;
        public String cargo_number;
        public String collection_delivery;
        public String create_time;
        public String destination;
        public String latitude;
        public String loaded_img;
        public String loading_time;
        public String longitude;
        public String location;
        public String location_name;
        public String reserve_time;
        public String other_fee;
        public int is_reserve;
        public String factory_remark;
        public String loading_wait_fee;
        public String charged_upstream_cost;
        public String upstream_cost;
        public String over_time_fee;
        public int is_cancel;
        /**
         * Fee fields are strings; the pay action turns non-empty ones into numbers with
         * Double.valueOf, which throws NumberFormatException on non-numeric text.
         */
        public String upstream_cost_actual;
        public String vehicle_type;
        public String is_arrive;
        public int orderDetailCount;
        public String orderDetailPaidCount;
        public String is_dispatch;
        public String is_return;
        public String receive_driver_code;
        public int is_finished;
        public String driver_freight;
        public int is_payed;
        public int is_receive;
        public String link_name;
        public String link_phone;
        public String remark;
        public String main_order_number;
        public String is_return_money;
        public String is_real_time;
        public String need_return;
        public String need_return_money;
        public String transportation_expenses;
        public String pay_type;
        public String volume;
        public String need_stevedoring;
        public String weight;
        /**
         * Zero selects the locally summed freight path in the pay action; any other value fetches
         * the order detail list instead.
         */
        public int transport_type;
    }
}
