package com.sollaro.faqi_shipper.print;

/**
 * 面单打印内容，由订单详情填好后交给 OrderInfoActivity.sendLabel 画成标签。
 */
public class PrintBean {

    public String place_dispatch;//发单地点
    public String delivery_time;//送货时间
    public String sender;//寄件人
    public String sender_phone;//寄件人电话
    public String sender_address;//寄件人地址
    public String sender_sit;//寄件人网点
    public String cargo_name;//货物名称
    public String cargo_weight;//重量
    public String cargo_volume;//体积
    public String for_collection;//代收货款
    public String freight;//运费金额
    public String order_number;//订单号
    public String consignee;//收件人
    public String consignee_phone;//收件人电话
    public String consignee_address;//收件人地址
    public String consignee_sit;//收件人网点
}
