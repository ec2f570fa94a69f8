/*
 * Holds one order as plain string fields plus its list of items, each an Item with id, title,
 * count and price, also kept as strings. Both classes expose only getters, and toString shows just
 * the id, status and total.
 */
package com.velvatec.app.bean.th;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户订单
 */
public class UserOrder extends THEntity {

	private String id;
	private String status;
	private String total;
	private String create_time;
	private String pay;
	private String contact;
	private String addr;
	private String phone;
	/**
	 * Starts as an empty list, and getItems returns this same list object, not a copy.
	 */
	private List<Item> items = new ArrayList<Item>();

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getTotal() {
		return total;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getPay() {
		return pay;
	}

	public String getContact() {
		return contact;
	}

	public String getAddr() {
		return addr;
	}

	public String getPhone() {
		return phone;
	}

	public List<Item> getItems() {
		return items;
	}

	@Override
	public String toString() {
		return "UserOrder [id=" + id + ", status=" + status + ", total=" + total + "]";
	}

	/**
	 * 订单中的商品
	 */
	public static class Item extends THEntity {
		private String id;
		private String title;
		/**
		 * Count is a string, so convert it before arithmetic; StringUtils.toInt turns a value that
		 * is not a whole number into 0.
		 */
		private String count;
		private String price;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getCount() {
			return count;
		}

		public String getPrice() {
			return price;
		}
	}
}
