/*
 * One product comment with public fields; the last four match the form fields that postItemComment
 * sends.
 */
package com.velvatec.app.bean.th;

/**
 * 商品评论
 */
public class ShopItemComment extends THEntity {

	public String id;
	public String username;
	public String nickname;
	public String thumb;
	public String content;
	public String images;
	public String time;
	public String itemtitle;
	public String xiangqi;
	public String ziwei;
	public String naipao;
	public String yexing;
}
