/*
 * Holds the paged arrival-station reply, parsed by JsonUtils.GsonToBean in ArriveStationActivity,
 * which reads only totalPages of the paging fields. The classes are Serializable because a
 * ListBean goes back to the caller in an Intent extra.
 */
package com.sollaro.faqi_shipper.home.place_order.arrive_station;

import java.io.Serializable;
import java.util.List;

/**
 * 到站网点 (commonLogisticsInfo/trunkLogisticsList)
 */
public class ArriveStationBean implements Serializable {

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
        public String logisticsName;
        public String logisticsPhone;
        public String logisticsAddress;
        public String logisticsToken;
    }
}
