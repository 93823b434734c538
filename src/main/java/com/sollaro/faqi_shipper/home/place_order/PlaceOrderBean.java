package com.sollaro.faqi_shipper.home.place_order;

import java.io.Serializable;
import java.util.List;

/**
 * 下单信息。The whole bean is sent as the order JSON ("orderList") and read back from an order's
 * order_list_text on re-order, so the field names are the wire format.
 */
public class PlaceOrderBean implements Serializable {

    public String transportType; //运输方式 0：整车 1：零担
    public String branchCode;
    public String vehicleType; //车型名称
    public String preciseModel; //精准车型 0否 1是
    public String isRealTime; //0：实时送 1：当日达
    public String isReserve; //0：现在用车 1：预约
    public String reserveTime;
    public String upstreamCost; //运费
    public String allDistance; //总里程
    public String collectionDelivery; //代收货款合计
    public String destination; //最后一个目的地
    //始发地
    public String locationName;
    public String location;
    public double longitude;
    public double latitude;
    public String linkName;
    public String linkPhone;
    //订单确认
    public String weight;
    public String volume;
    public String remark;
    public String payType;
    public String paymentType;
    public String signDriverCode;
    public String driverInfo;
    public List<DetailDtoList> cargoDetailDtoList;
    //目的地
    public List<DetailList> detailList;

    /**
     * 一个站点（目的地，也用作始发地）
     */
    public static class DetailList implements Serializable {
        public String deliveryAddressName;
        public String deliveryAddress;
        public String consigneeName;
        public String consigneePhone;
        public double longitude;
        public double latitude;
        public int isInfo; //1为已填写，0为添加处
        public int chargeMode; //零担运费计算 0：重量 1：体积 2：里程
        public String upstreamCost = "0"; //零担运费，"0" 为未计算
        //零担货物
        public String cargoName;
        public String cargoNumber;
        public String weight;
        public String volume;
        public List<DetailDtoList> detailDtoList;
        public String remark;
        public String branchCode;
        //付款方式 0：现付 1：到付
        public String deliveryFeeType;
        public String paymentType;
        //代收货款
        public String collectionPay; //0否，1是
        public String collectionDelivery;
        public String bank;
        public String accountName;
        public String bankAccount;
        public String bankNo;
        //指定物流
        public String appointLogistics;
        public String appointLogisticsPhone;
        public String appointLogisticsLatitude;
        public String appointLogisticsLongitude;
        public String appointLogisticsAddress;
        public String appointLogisticsToken;
        //到站网点
        public String appointLogisticsArrive;
        public String appointLogisticsArriveToken;
    }

    /**
     * 一行货物
     */
    public static class DetailDtoList implements Serializable {
        public String cargoName;
        public String cargoNumber;
        public String weight;
        public String volume;
    }
}
