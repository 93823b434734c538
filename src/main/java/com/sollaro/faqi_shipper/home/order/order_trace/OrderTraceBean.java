/*
 * Model that JsonUtils.GsonToBean fills from the order trace response. Its public field names
 * match the JSON keys: a resp object with status fields, paging counts and the list of trace
 * entries.
 */
package com.sollaro.faqi_shipper.home.order.order_trace;

import java.io.Serializable;
import java.util.List;

public class OrderTraceBean implements Serializable{

    public RespBean resp;

    public static class RespBean implements Serializable{
        /**
         * returnCode : 0
         * message : 添加成功
         * obj : null
         */

        public String returnCode;
        public String message;
        public String obj;

        public int page;
        public int total;
        public int totalPages;

        /**
         * Trace entries in the order the response gives them; OrderTraceAdapter highlights index
         * 0.
         */
        public List<ListBean> list;
    }

    /**
     * One trace event. OrderTraceAdapter shows only content and create_time, and the other fields
     * are kept as received.
     */
    public static class ListBean implements Serializable{
        /**
         * id : 18
         * del_flag : 0
         * order_code : 20180129160235519
         * code : 161422605339045254116761355742847
         * content : 取消订单
         * create_code : def061762da041518382d99424734777
         * create_time : 2018-01-29 16:14:22
         * update_code : null
         * update_time : null
         * branch_code : null
         */

        public int id;
        public int del_flag;
        public String order_code;
        public String code;
        public String content;
        public String create_code;
        public String create_time;
        public String update_code;
        public String update_time;
        public String branch_code;
    }
}
