/*
 * Holds the vehicle-type list under resp.list. Each row carries a name, the load figures, the
 * length text and an image reference, all as Strings.
 */
package com.sollaro.faqi_shipper.home.place_order;

import java.util.List;

/**
 * 车型列表 (common/vehicleType)
 */
public class VehicleTypeBean {

    public RespBean resp;

    public static class RespBean {
        public String returnCode;
        public String message;
        public List<ListBean> list;

        public static class ListBean {
            public String name; //车型名称
            public String loadWeight; //载重 kg
            public String loadVolume; //容积 方
            public String length; //车长说明
            public String vehicleImg; //车型图片
        }
    }
}
