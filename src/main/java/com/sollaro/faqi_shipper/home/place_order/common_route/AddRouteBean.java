package com.sollaro.faqi_shipper.home.place_order.common_route;

/**
 * 收藏路线的一个站点，整条路线以它的列表（JSON）作为 routelineList 提交，字段名即提交的键
 */
public class AddRouteBean {

    public String addressName;//地点名称
    public String address;//详细地址
    public double longitude;
    public double latitude;
    public String linkMan;//联系人
    public String linkPhone;//联系电话
    public String routelineName;//路线名称
}
