/*
 * One product; ShopDetailInfoAdapter builds its picture address from the id plus .jpg.
 */
package com.velvatec.app.bean.th;

/**
 * 商品
 */
public class ShopItem extends THEntity {

	private String id;
	private String title;
	private String price;
	private String desc;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getDesc() {
		return desc;
	}
}
