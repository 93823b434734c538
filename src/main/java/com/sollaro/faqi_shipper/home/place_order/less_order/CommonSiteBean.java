/*
 * Gson target for the saved-address list response: resp carries the paging counters and the
 * address rows, which CommonSiteActivity reads to display, page and pick addresses.
 */
package com.sollaro.faqi_shipper.home.place_order.less_order;

import java.io.Serializable;
import java.util.List;

public class CommonSiteBean implements Serializable {

    public RespBean resp;

    public static class RespBean {

        public String returnCode;
        public String obj;
        public String message;
        public int total;
        public int page;
        /**
         * Compared with the activity's page to decide when load-more ends.
         */
        public int totalPages;
        public List<ListBean> list;
    }

    public static class ListBean {

        public int id;
        /**
         * code identifies the row in delete requests.
         */
        public String code;
        public String user_code;
        public String trunk_logistics_code;
        public String destination;
        public String address;
        /**
         * Coordinates arrive as strings and are parsed with Double.valueOf when a row is picked.
         */
        public String longitude;
        public String latitude;
        public String city;
        public String district;
        public String link_man;
        public String link_phone;
        public String is_default;
        public String create_code;
        public String create_name;
        public String create_phone;
        public String create_time;
        public String update_code;
        public String update_time;
        public String del_flag;
    }
}
