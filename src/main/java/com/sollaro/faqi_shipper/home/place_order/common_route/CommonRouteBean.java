/*
 * Response model for the common-route list. resp holds the return code, the message and the paging
 * counts (page, totalPages, total) next to the routes. Each route carries a code, a name and its
 * ordered stops, and each stop has a contact, an address and coordinates.
 */
package com.sollaro.faqi_shipper.home.place_order.common_route;

import java.io.Serializable;
import java.util.List;

/**
 * 常用路线 (commonRountelineInfo/selectRoutelineList)
 */
public class CommonRouteBean implements Serializable {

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
        public String routelineName;
        //第一个为始发地，其余为目的地
        public List<RoutelineList> routelineList;
    }

    public static class RoutelineList implements Serializable {
        public String linkMan;
        public String linkPhone;
        public String addressName;
        public String address;
        /**
         * Coordinates are kept as strings, so callers must parse them before any numeric use.
         */
        public String longitude;
        public String latitude;
    }
}
