/*
 * Holds one article as Gson fills it from a reply: its name, summary, picture address and link.
 * Only the fields shown on screen have getters; id appears only in toString.
 */
package com.velvatec.app.bean.th;

/**
 * 文章实体类
 */
public class Article extends THEntity {

	private String id;
	private String name;
	private String summary;
	private String pic_url;
	private String url;

	public String getName() {
		return name;
	}

	public String getSummary() {
		return summary;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "Article [id=" + id + ", name=" + name + "]";
	}
}
