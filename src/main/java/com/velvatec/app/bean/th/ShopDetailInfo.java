/*
 * One named category of a shop with its items; the items list starts empty rather than null.
 */
package com.velvatec.app.bean.th;

import java.util.ArrayList;

/**
 * 商店的一个商品分类
 */
public class ShopDetailInfo extends THEntity {

	private String name;
	private ArrayList<ShopItem> items = new ArrayList<ShopItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<ShopItem> getItems() {
		return items;
	}
}
