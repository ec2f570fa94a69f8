/*
 * Holds the client's network addresses as constants: each API endpoint is URL_API_HOST, built from
 * HOSTIP, followed by a command name, so every call goes through one cmd query parameter. Static
 * image base URLs end with a slash for appending file names. Instances carry only an object type
 * code, key and id, which are what Java serialization stores.
 */
package com.velvatec.app.bean.th;

import java.io.Serializable;

public class THURLs implements Serializable {
	
	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";
	/**
	 * HOST is not part of URL_API_HOST; API requests are built on HOSTIP.
	 */
	public static final String HOST = "www.apphost.example:8080";
	public static final String HOSTIP = "203.0.113.21:8080";
	
	// 检查客户端新版本地址
	public final static String Check_New_Version_Url = "http://www.appstatic.example/static/tea/android.xml";
	// 软件API路径
	private final static String URL_API_HOST = "http://" + HOSTIP + "/cmd/?cmd=";
	
	private final static String URL_SPLITTER = "/";
	// URL 对象类型
	public static final int URL_OBJ_TYPE_OTHER = 0x00;
	/**
	 * The URL_OBJ_TYPE_* codes run from 0x00 to 0x07 and are plain ints, so setObjType accepts any
	 * value, not only these.
	 */
	public static final int URL_OBJ_TYPE_NEWS = 0x01;
	public static final int URL_OBJ_TYPE_SOFTWARE = 0x02;
	public static final int URL_OBJ_TYPE_QUESTION = 0x03;
	public static final int URL_OBJ_TYPE_ZONE = 0x04;
	public static final int URL_OBJ_TYPE_BLOG = 0x05;
	public static final int URL_OBJ_TYPE_TWEET = 0x06;
	public static final int URL_OBJ_TYPE_QUESTION_TAG = 0x07;
	
	public static final String TEAHOME_UPLOAD_IMG_PATH =
			"http://www.appstatic.example:8080/save_file/";	//细节需注意下面带横线
	private static final String URL_TEAHOME_CMD = "cmd/?cmd=";		//调用统一端口,统一处理请求.

	// Teahome API路径
	//		文章
	public static final String ARTICLES_BIG_PIC = URL_API_HOST + "get_bigpictures";
	/**
	 * Endpoints concatenate only constants, so each is a compile-time constant inlined into
	 * calling classes, and changing HOSTIP means recompiling them. URL_API_HOST must stay declared
	 * above these lines, since Java rejects forward references by simple name in static
	 * initializers. This one is the HOSTIP address followed by /cmd/?cmd=get_articles.
	 */
	public static final String ARTICLES_LIST = URL_API_HOST + "get_articles";
	//		用户
	public static final String USER_REG = URL_API_HOST + "reg_user";
	public static final String USER_LOGIN = URL_API_HOST + "login_user";
	public static final String USER_GETINFO = URL_API_HOST + "get_userinfo";
	public static final String USER_UPDATEINFO = URL_API_HOST + "update_userinfo";
	//		论坛
	public static final String THREAD_BOARD = URL_API_HOST + "get_boards";
	public static final String THREAD_LIST = URL_API_HOST + "get_threads";
	public static final String THREAD_DETAIL = URL_API_HOST + "get_thread";
	public static final String THREAD_POST = URL_API_HOST + "post_thread";
	public static final String THREAD_REPLY = URL_API_HOST + "post_reply";
	
	public final static String THREAD_USER_ICON_IMG_URL="http://www.appstatic.example/static/tea/threadimages/";
	/**
	 * Both thread image bases point to the same folder, so user icons and thread images resolve
	 * alike.
	 */
	public final static String THREAD_INFO_IMG_URL="http://www.appstatic.example/static/tea/threadimages/";
	//		问题分类
	public static final String QUESTION_ANSWER_CATEGORY = URL_API_HOST + "get_qa_cats";
	//		问题列表
	public static final String QUESTION_LIST = URL_API_HOST + "get_questions";
	//		问题细节
	public static final String QUESTION_DETAIL = URL_API_HOST + "get_question";
	//		发布问题
	public static final String QUESTION_POST = URL_API_HOST + "post_question";
	//		发布答案
	public static final String QUESTION_POST_ANSWER = URL_API_HOST + "post_answer";
	//		采纳答案
	public static final String QUESTION_ACCEPT_ANSWER = URL_API_HOST + "accept_answer";
	//		信息
	public static final String MESSAGE_LIST = URL_API_HOST + "get_user_atmessages";
	public static final String MESSAGE_MARK_READ = URL_API_HOST + "mark_read_atmessage";
	//		喜欢
	public static final String LIKE = URL_API_HOST + "like";
	public static final String FAVOR = URL_API_HOST + "favor";
	public static final String UNLIKE = URL_API_HOST + "unlike";
	public static final String UNFAVOR = URL_API_HOST + "unfavor";
	//		商店
	public static final String SHOP_INFO = URL_API_HOST + "get_shop_cats";
	public static final String SHOP_LIST_ALL_SHOP= URL_API_HOST + "get_shops";
	public static final String SHOP_LIST_PROMOTIONS= URL_API_HOST + "get_promotions";
	/**
	 * Ends in a slash, so appending a bare file name such as a.jpg yields a full path.
	 */
	public static final String SHOP_PROMOTION_IMG_URL="http://www.appstatic.example/static/shopimages/promotion/";
	public static final String SHOP_LIST_ALL_ITEM = URL_API_HOST + "get_all_items";
	public static final String SHOP_LIST_ONE_ITEM = URL_API_HOST + "get_item";
	public static final String SHOP_ITEM_IMG_URL="http://www.appstatic.example/static/shopimages/item/";
	public static final String SHOP_ALL_ITEM_COMMENTS= URL_API_HOST + "get_all_item_comments";
	public static final String SHOP_ONE_ITEM_COMMENTS= URL_API_HOST + "get_item_comments";
	public static final String SHOP_POST_ITEM_COMMENTS= URL_API_HOST + "post_item_comment";
	//		订单
	public static final String ORDERS_LIST = URL_API_HOST + "get_user_orders";
	public static final String ORDERS_ITEM = URL_API_HOST + "get_order";
	public static final String ORDERS_NEW = URL_API_HOST + "new_order";

	/**
	 * Only these instance fields are serialized; static constants are not written with an object.
	 */
	private int objType;
	/**
	 * Starts as an empty string, so getObjKey returns non-null unless setObjKey is passed null.
	 */
	private String objKey = "";
	private int objId;

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public String getObjKey() {
		return objKey;
	}

	public void setObjKey(String objKey) {
		this.objKey = objKey;
	}

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

}
