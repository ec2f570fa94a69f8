/*
 * One shop from the all-shops list, with like and favor flags and counts, all kept as strings.
 * toString returns only the name, so anything that prints the object shows just the shop name.
 */
package com.velvatec.app.bean.th;

/**
 * 商店
 */
public class Shop extends THEntity {

	private String id;
	private String name;
	private String desc;
	private String like;
	private String like_count;
	private String favor;
	private String favor_count;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getLike() {
		return like;
	}

	public String getLike_count() {
		return like_count;
	}

	public String getFavor() {
		return favor;
	}

	public String getFavor_count() {
		return favor_count;
	}

	@Override
	public String toString() {
		return name;
	}
}
