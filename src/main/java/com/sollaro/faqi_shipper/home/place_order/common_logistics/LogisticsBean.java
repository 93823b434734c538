/*
 * Holds the paged logistics-company reply, parsed by JsonUtils.GsonToBean in
 * CommonLogisticsActivity. Coordinates arrive as Strings, and the classes are Serializable so a
 * ListBean can go back to the caller in an Intent.
 */
package com.sollaro.faqi_shipper.home.place_order.common_logistics;

import java.io.Serializable;
import java.util.List;

/**
 * 指定物流公司 (commonLogisticsInfo)
 */
public class LogisticsBean implements Serializable {

    public RespBean resp;

    public static class RespBean implements Serializable {
        public String returnCode;
        public String message;
        public int page;
        public int totalPages;
        public int total;
        public List<ListBean> list;
    }

    public static class ListBean implements Serializable {
        public String code;
        public String logisticsName;
        public String linkPhone;
        public String address;
        public String longitude;
        public String latitude;
    }
}
