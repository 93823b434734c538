/*
 * Holds the parsed JSON reply for one page of the branch list: resp carries the status fields, the
 * paging counters and the branches. Field names, including the snake_case ones, must match the
 * JSON keys for the mapper to fill them.
 */
package com.sollaro.faqi_shipper.home.my.authentication;

import java.io.Serializable;
import java.util.List;

public class BranchCodeBean implements Serializable {

    public RespBean resp;

    public static class RespBean implements Serializable{
        public String obj;
        public String returnCode;
        public String message;
        public int page;
        public int total;
        /**
         * Compared with the requested page number to decide when no more pages can be loaded.
         */
        public int totalPages;
        public List<ListBean> list;
    }

    /**
     * Serializable so a chosen branch can be put into an Intent extra and returned to the caller.
     */
    public static class ListBean implements Serializable{
        public String code;
        public String address;
        public String create_time;
        public String del_flag;
        public String user_name;
        public String name;
        public String soft_version;
        public String id;
        public String phone;
        public String push_model;
        public String update_code;
        public String create_code;
        public String update_time;
    }
}
