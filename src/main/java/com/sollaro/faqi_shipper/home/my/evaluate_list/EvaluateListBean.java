/*
 * Shape of the comment-list reply: a resp wrapper with status text, paging fields and the list of
 * comment records. Here page is a String and totalPages an int. EvaluateListActivity compares only
 * totalPages with its own page counter.
 */
package com.sollaro.faqi_shipper.home.my.evaluate_list;

import java.io.Serializable;
import java.util.List;

public class EvaluateListBean implements Serializable {

	public RespBean resp;

	public static class RespBean {

		public String returnCode;
		public String message;
		public String obj;
		public String page;
		public int totalPages;
		public int total;
		public List<ListBean> list;
	}

	public static class ListBean {

		public String avg_basic_grade;
		public String avg_service_grade;
		public String code;
		public String name;
		public String license_number;
		public String avg_speed_grade;
		public String comment_content;
		public String receive_count;
		public String cargo_name;
		public String create_time;
		public String speed_grade;
		public String location;
		public String destination;
		public String load_weight;
		public String driver_head_img;
		/**
		 * service_grade is the only numeric field in ListBean, and the adapter shows it as the
		 * grade.
		 */
		public double service_grade;
		public String location_name;
		public String main_order_number;
		public String remaining_load_weight;
	}
}
