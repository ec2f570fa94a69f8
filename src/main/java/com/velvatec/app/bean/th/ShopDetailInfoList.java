/*
 * Wraps the category array from the shop-info reply; THApiClient.getShopDetail replaces the
 * initial empty list through setItemList, and getItemCount returns that list's size.
 */
package com.velvatec.app.bean.th;

import java.util.ArrayList;

/**
 * 商店的商品分类列表
 */
public class ShopDetailInfoList extends THEntity {

	private ArrayList<ShopDetailInfo> itemList = new ArrayList<ShopDetailInfo>();

	public ArrayList<ShopDetailInfo> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<ShopDetailInfo> itemList) {
		this.itemList = itemList;
	}

	public int getItemCount() {
		return itemList.size();
	}
}
