/*
 * Models a nested order message: the outer object holds one RespBean, whose obj is an ObjBean with
 * order-wide distance, fees, contacts, times and flags, plus a detailList of DetailListBean rows.
 * Each row carries its own order codes, cargo, consignee, sender, bank and fee values. The classes
 * hold no logic, and every field is public and mutable, so whatever fills or reads the message
 * works on the fields directly. Most values, including amounts, times, coordinates and yes/no
 * flags, are Strings; only a few are int or double.
 */
package com.sollaro.faqi_shipper.home.place_order.pay;

import java.io.Serializable;
import java.util.List;

public class GetOrderMessageBean implements Serializable
{

    /**
     * Entry point into the message; readers go resp, then obj, then detailList, and each of these
     * references is null until it is assigned.
     */
    public RespBean resp;

    /**
     * One row of ObjBean.detailList, repeating per-row data such as order codes, consignee,
     * shipper, bank account and the separate fee fields, so one order message can carry several
     * rows with different values.
     */
    public static class DetailListBean implements Serializable
    {
        public String accountName;
        public String agencyFee;
        public String agencyFeeRate;
        public String appointLogistics;
        public String appointLogisticsAddress;
        public String appointLogisticsArrive;
        public String appointLogisticsArriveToken;
        public String appointLogisticsLatitude;
        public String appointLogisticsLongitude;
        public String appointLogisticsPhone;
        public String appointLogisticsToken;
        public String arriveConfirm;
        public String arrivesiteCode;
        public String arrivesiteName;
        public String backPrice;
        public String bank;
        public String bankAccount;
        public String bankNo;
        public String basicFee;
        public String basicFeeTime;
        public String branchCode;
        public String businessTypeCode;
        public String businessTypeName;
        public String cargoName;
        /**
         * cargoNumber is an int here but a String in ObjBean, so a value copied between the two
         * levels needs converting.
         */
        public int cargoNumber;
        public String cargoType;
        public String cargoTypeName;
        public String chiefDriverCode;
        public String choose;
        public String code;
        public String collectionDelivery;
        public String collectionDeliveryReceiveStatus;
        public String collectionDeliveryReceiveTime;
        public String collectionDeliveryReleaseStatus;
        public String collectionDeliveryReleaseTime;
        public String collectionDeliveryTime;
        public String collectionPay;
        public String companyCode;
        public String consigneeArea;
        public String consigneeName;
        public String consigneePhone;
        public String consigneeSubdivisionCode;
        public String consigneeSubdivisionName;
        public String cost;
        public String createCode;
        public String createTime;
        public String delFlag;
        public String deliveryAddress;
        public String deliveryAddressName;
        public String deliveryDriverCode;
        public String deliveryFee;
        public String deliveryFeeTime;
        public String deliveryFeeType;
        public String deliveryType;
        /**
         * Despite the name, detailDtoList is a plain String, not a list like ObjBean.detailList.
         */
        public String detailDtoList;
        public String distance;
        public String documentNumber;
        public String driverCode;
        public String driverFreight;
        public String errorMsg;
        public String expressOrderCode;
        public String feeOperationType;
        public String feeRemark;
        public String fillImageUrl;
        public String fillTime;
        public String forecastCost;
        public String goodsRemark;
        /**
         * The primitive fields here (id, cargoNumber, isArrive, isFill, isSign, payStatus,
         * paymentType, status, volume, weight) read 0 when never assigned, so a 0 cannot be told
         * apart from a value that was never set.
         */
        public int id;
        public String insuredFee;
        public String isAdvance;
        /**
         * isArrive, isFill and isSign are int, while every other is* flag in this class is a
         * String, so comparisons differ by field.
         */
        public int isArrive;
        public String isCancel;
        public String isComment;
        public String isExpensive;
        public String isFeeGet;
        public String isFeeTurn;
        public int isFill;
        public String isFirst;
        public String isInfo;
        public String isMultipleGoods;
        public String isPrintOrder;
        public String isPrintTag;
        public String isReceive;
        public String isReturn;
        public String isReturnFee;
        public String isSend;
        public String isSendFund;
        public String isSettle;
        public int isSign;
        public String isTransfer;
        public String isUrgent;
        public String latitude;
        public String logisticsCode;
        public String logisticsFee;
        public String logisticsName;
        public String longitude;
        public String mainOrderCode;
        public String orderCode;
        public String orderType;
        public int payStatus;
        public int paymentType;
        public String receipt;
        public String receiveAddress;
        public String receiveAddressCode;
        public String receiveAddressName;
        public String remark;
        public String returnRemark;
        public String returnRemarkTime;
        public String returnStatus;
        public String sendDeliveryFee;
        public String sendDeliveryFeeTime;
        public String sendFundTime;
        public String sendTime;
        public String seq;
        public String shipmentIdNo;
        public String shipmentsName;
        public String shipmentsPhone;
        public String shipper;
        public String shipperAddress;
        public String shipperPhone;
        public String shortOrderCode;
        public String signImageUrl;
        public String signTime;
        public int status;
        public String storageOrderCode;
        public String ticketImageUrl;
        public String transferFee;
        public String transferFeeTime;
        public String transferTime;
        public String transportFee;
        /**
         * transportType is a String here but an int in ObjBean.
         */
        public String transportType;
        public String truckage;
        public String unloadingTime;
        public String updateCode;
        public String updateTime;
        public String upstreamCost;
        public String vehicleNumber;
        public String vehicleType;
        /**
         * volume and weight are double here but Strings in ObjBean, so copying between the levels
         * needs a parse or a format step.
         */
        public double volume;
        public String waitNotice;
        public double weight;
        public String workCompany;
    }

    /**
     * Order-wide part of the message, reached through RespBean.obj; it groups totals such as
     * allDistance and allFee, the separate fee fields, contacts, times and status flags, and it
     * owns the detailList rows.
     */
    public static class ObjBean
    {
        /**
         * allDistance is the only double in this class; the other measures, such as volume, weight
         * and longestDistance, are Strings.
         */
        public double allDistance;
        public String allFee;
        public String branchCode;
        /**
         * cargoDetailDtoList is a String, while the structured rows are in detailList.
         */
        public String cargoDetailDtoList;
        public String cargoName;
        public String cargoNumber;
        public String cargoType;
        public String chiefDriverCode;
        public String code;
        public String collectionDelivery;
        public String companyCode;
        public String consignorSubdivisionCode;
        public String createCode;
        public String createTime;
        public String delFlag;
        public String destination;
        /**
         * Null when never assigned, so code that loops over the rows needs a null check first.
         */
        public List<DetailListBean> detailList;
        public String dispatchBehavior;
        public String driverComment;
        public String driverFreight;
        public String driverInfo;
        /**
         * driverPercentage, id, isReserve and transportType are the only int fields in this class
         * and read 0 when unset; the other is* flags here are Strings.
         */
        public int driverPercentage;
        public String factoryRemark;
        public String finishedTime;
        public String handlingCharge;
        public String highSpeedFee;
        public int id;
        public String isArrive;
        public String isCancel;
        public String isDispatch;
        public String isFinished;
        public String isPayed;
        public String isReceive;
        public int isReserve;
        public String isReturn;
        public String isReturnMoney;
        public String latitude;
        public String linkName;
        public String linkPhone;
        public String loadedImg;
        public String loadingTime;
        public String loadingWaitFee;
        public String location;
        public String locationName;
        public String longestDistance;
        public String longitude;
        public String mainOrderNumber;
        public String needReturn;
        public String needReturnMoney;
        public String needStevedoring;
        public String orderListText;
        public String otherFee;
        public String overTimeFee;
        public String payType;
        public String receiveDriverCode;
        public String receiveTime;
        public String receiveVehicleCode;
        public String remark;
        public String reserveTime;
        public String shipmentComment;
        public String signDriverCode;
        public int transportType;
        public String transportationExpenses;
        public String updateCode;
        public String updateTime;
        /**
         * 应付运费
         */
        public String upstreamCost;
        /**
         * 实付运费
         */
        public String upstreamCostActual;
        public String vehicleType;
        public String volume;
        public String waitTime;
        public String weight;
    }

    /**
     * Envelope around the result: message and returnCode are both Strings, and obj holds the order
     * itself.
     */
    public static class RespBean
    {
        public String message;
        public ObjBean obj;
        public String returnCode;
    }
}
