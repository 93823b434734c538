/*
 * Holds an order's driver details under resp.obj, with every value held as a String, including the
 * grade and the order count. All three classes are Serializable so the bean can be put into an
 * Intent.
 */
package com.sollaro.faqi_shipper.home.order.order_info;

import java.io.Serializable;

/**
 * 驾驶员详情（订单详情里的司机信息）
 */
public class DriverInfoBean implements Serializable {

    public RespBean resp;

    public static class RespBean implements Serializable {

        public String returnCode;
        public String message;
        public ObjBean obj;
    }

    public static class ObjBean implements Serializable {

        public String headImg;//头像
        public String driverName;//司机姓名
        public String avgBasicGrade;//评分
        public String orderCount;//历史订单数
        public String vehicleNumber;//车牌号
        public String driverPhone;//司机电话
    }
}
