/*
 * Holds the parsed result of an order query. A response wrapper carries paging counters, a message
 * and a return code, an optional page object and a list of order records. The page object's
 * content rows are the cargo lines that OrderInfoCargoAdapter shows. Every class, including each
 * nested one, is Serializable, so a whole response or a single record can be written into a Bundle
 * or Intent extra; a nested type without Serializable would make that write fail. The fields are
 * public, with no accessors or checks, so callers handle nulls themselves.
 */
package com.sollaro.faqi_shipper.home.order.order_info;

import java.io.Serializable;
import java.util.List;

public class OrderInfoBean implements Serializable {

    /**
     * Object fields like this one default to null, so any level of the tree may be absent and
     * should be checked before use.
     */
    public RespBean resp;

    public static class RespBean implements Serializable {

        public int total;
        /**
         * totalPages is a String here but an int in ObjBean, so comparing the two means parsing
         * this one first.
         */
        public String totalPages;
        public String message;
        public String returnCode;
        public int page;
        /**
         * obj carries paged content and list carries order records. The two fields are
         * independent, and either one can be null.
         */
        public ObjBean obj;
        public List<ListBean> list;

    }

    /**
     * Paging counters plus one page of rows in content. Nothing here keeps the counters consistent
     * with the size of content, so take row counts from the list itself.
     */
    public static class ObjBean implements Serializable {

        public int totalElements;
        public int totalPages;
        public boolean lastPage;
        public int size;
        public int number;
        public String sort;
        public int numberOfElements;
        public boolean firstPage;
        public List<ContentList> content;

    }

    /**
     * One cargo line. OrderInfoCargoAdapter shows its cargo_name, cargo_number, weight and volume,
     * all of which are stored as strings.
     */
    public static class ContentList implements Serializable {

        public String create_code;
        public String code;
        public String main_code;
        public String cargo_name;
        public String cargo_number;
        public String weight;
        public String volume;
        public String price;
    }

    /**
     * One order record, which OrderInfoSiteAdapter shows as a stop using delivery_address_name,
     * delivery_address, consignee_name and consignee_phone.
     */
    public static class ListBean implements Serializable {

        public String code;
        public String unified_code;
        public String client_secret;
        public String account_name;
        public String cargo_name;
        public String document_number;
        public String shipment_id_no;
        /**
         * weight and volume are doubles here but strings in ContentList, so the same quantity
         * needs different handling depending on which class it came from.
         */
        public double weight;
        public double volume;
        public String shipper;
        public String shipper_phone;
        public String consignee_name;
        public String consignee_phone;
        public String delivery_address_name;
        public String delivery_address;
        public String arrivesite_code;
        public String arrivesite_name;
        public String logistics_code;
        public String logistics_name;
        public String driver_phone;
        public String driver_name;
        public String fill_time;
        public String fill_image_url;
        public String ticket_image_url;
        /**
         * The is_ fields are ints rather than booleans, so tests must compare them with a number.
         * This class does not fix which values they can take.
         */
        public int is_return;
        public String sign_image_url;
        public String receive_address;
        public double cost;
        public String create_time;
        public String order_code;
        public int status;
        public String remark;
        public int is_return_fee;
        public int is_fill;
        /**
         * Coordinates are stored as strings and must be parsed before any arithmetic on them.
         */
        public String longitude;
        public String latitude;
        public String phone;
        public String password;
        public String resource_id;
        public String business_type_code;
        public String collection_delivery;
        public int is_urgent;
        public String delivery_type;
        public int is_arrive;
        public int is_sign;
        public String consignee_area;
        public int is_receive;
        public int is_multiple_goods;
        public int delivery_fee_type;
        public String driver_code;
        public String driver_license;
        public double delivery_fee;
        public String receipt_date_time;
        public int arrive_confirm;
        public String ord_longitude;
        public String ord_latitude;
        public double logistics_fee;
        public String sender_code;
        public String consignee_subdivision_code;
        public double agency_fee;
        public String main_order_code;
        public int is_comment;
        public int is_advance;
        public int is_settle;
        public double transfer_fee;
        public String goods_remark;
        public String storage_order_code;
        public String name;
        public String permit_number;
        public String cargoType;
        public int truckage;
        public String payment_type;
        public String classification_code;
        public int transport_type;
        public int pay_status;
        public String collection_pay;
        public double transport_fee;
        public String is_logink;
        public String send_fund_time;
        public int is_send_fund;
        public String appoint_logistics;
        public String appoint_logistics_phone;
        public String appoint_logistics_arrive;
        public String appoint_logistics_address;
        public String appoint_logistics_longitude;
        public String appoint_logistics_latitude;
        public String vehicle_type; // 车型
        public String vehicle_license; // 车牌号
        public String express_order_code;

        public String license_plate_type;//车牌类型

        public String bank;
        public String bank_account;
        public double basic_fee;
        public String sign_time;
        public int is_expensive;
        public String short_order_code;//快捷订单号code

        public String shipments_phone;//供货人电话
        public double send_delivery_fee;
        public String shipments_name;//供货人姓名

        public String upstream_cost;//上游费用
        public double forecast_cost;//预估费用

        public String wait_notice;//待通知

        public String road_transport_certificate_number;

        /**
         * cargo_number is an int here but a String in ContentList.
         */
        public int cargo_number;
        public String classificationCode;
        public String identification_number;
        public String licensePlateType;
        public String load_weight;
        public String receive_address_code;
        public String receive_address_name;
        public String work_license;
    }
}
