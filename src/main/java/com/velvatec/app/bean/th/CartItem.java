/*
 * Holds one cart line, set once through the only constructor and never changed afterwards; count
 * and price stay strings, so any total must parse them first. toString lists all four fields.
 */
package com.velvatec.app.bean.th;

/**
 * 购物车商品
 */
public class CartItem extends THEntity {

	private String id;
	private String title;
	private String count;
	private String price;

	public CartItem(String id, String title, String count, String price) {
		this.id = id;
		this.title = title;
		this.count = count;
		this.price = price;
	}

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

	@Override
	public String toString() {
		return "CartItem [id=" + id + ", title=" + title + ", count=" + count
				+ ", price=" + price + "]";
	}
}
