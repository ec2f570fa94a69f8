/*
 * One home-page banner: the picture address and the link that goes with it.
 */
package com.velvatec.app.bean.th;

/**
 * 首页大图实体类
 */
public class BigPicture extends THEntity {

	private String link;
	private String pic_url;

	public String getLink() {
		return link;
	}

	public String getPic_url() {
		return pic_url;
	}
}
