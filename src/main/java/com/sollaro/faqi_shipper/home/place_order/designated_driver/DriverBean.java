package com.sollaro.faqi_shipper.home.place_order.designated_driver;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target of the designated-driver list (drivers for driverType 0, fleets for 1). RespBean also
 * carries the picked rows back to OrderConfirmationActivity in the "listBean" extra.
 */
public class DriverBean {

    public RespBean resp;

    public static class RespBean implements Serializable {
        public int totalPages;
        public List<ListBean> list;
    }

    public static class ListBean implements Serializable {
        public String code;
        public String driver_code;
        public String name;
        public String phone;
        public String head_img;
        public String home_address;
        /**
         * 车队的司机人数
         */
        public String driverCount;
        /**
         * "1" 冻结
         */
        public String is_freeze;
        /**
         * "0" 休息中
         */
        public String work_status;
        /**
         * 列表中是否选中（本地）
         */
        public boolean select;
    }
}
