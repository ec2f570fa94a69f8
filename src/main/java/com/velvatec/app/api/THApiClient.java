/*
 * Turns every server operation into one HTTP call followed by a JSON decode. Reads go through get,
 * which adds URL-encoded name/value pairs to the base address. Writes go through post, which sends
 * the same encoding as a form body and always decodes a PostResult. Both end in http, which
 * applies the host override from settings, accepts only status 200 and buffers the whole reply in
 * memory before disconnecting. Results are decoded either by Gson into a class or generic list
 * type, or by a type's own parse method through parseWith, and every decode failure becomes a
 * JSON-type AppException.
 */
package com.velvatec.app.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvatec.app.AppContext;
import com.velvatec.app.AppException;
import com.velvatec.app.bean.th.ArticleList;
import com.velvatec.app.bean.th.AtMessages;
import com.velvatec.app.bean.th.BBSBoardList;
import com.velvatec.app.bean.th.BigPicture;
import com.velvatec.app.bean.th.PostResult;
import com.velvatec.app.bean.th.Question;
import com.velvatec.app.bean.th.Shop;
import com.velvatec.app.bean.th.ShopDetailInfo;
import com.velvatec.app.bean.th.ShopDetailInfoList;
import com.velvatec.app.bean.th.ShopItem;
import com.velvatec.app.bean.th.ShopItemComment;
import com.velvatec.app.bean.th.THURLs;
import com.velvatec.app.bean.th.THUserInfo;
import com.velvatec.app.bean.th.Threads;
import com.velvatec.app.bean.th.UserOrder;
import com.velvatec.app.bean.th.UserOrders;
import com.velvatec.app.common.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * API客户端: 读用GET, 写用POST表单; 地址的主机为THURLs.HOSTIP, 设置api_host时用它代替
 */
public class THApiClient {

	/**
	 * Settings key read on every request; when its value is non-empty, it replaces each occurrence
	 * of THURLs.HOSTIP in the address.
	 */
	public static final String API_HOST_KEY = "api_host";
	/**
	 * Ten seconds, applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Takes names and values in turn: ("username", "a b", "phone", null) gives
	 * username=a+b&phone=, because null values become empty and values are form-encoded as UTF-8
	 * while names are appended unchanged. An odd number of arguments reads past the end of the
	 * array and throws.
	 */
	private static String encode(String... params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			String value = params[i + 1] == null ? "" : params[i + 1];
			sb.append(i == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	private static InputStream http(AppContext ac, String url, String body) throws AppException {
		String host = ac.getProperty(API_HOST_KEY);
		if (!StringUtils.isEmpty(host)) {
			url = url.replace(THURLs.HOSTIP, host);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-null body, even an empty one, makes the request a POST; null leaves it a GET.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				// The body is written and its stream closed before getResponseCode, which sends
				// the request and waits for the reply.
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status other than 200, such as 404 or 500, becomes an HTTP-type AppException
			// carrying that code.
			if (code != HttpURLConnection.HTTP_OK) {
				throw AppException.http(code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8 * 1024];
			// Copies the reply into memory in 8 KB chunks until read reports the end of the
			// stream.
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			// Handing back an in-memory copy lets finally disconnect before the caller starts
			// parsing.
			return new ByteArrayInputStream(buf.toByteArray());
		} catch (IOException e) {
			// Timeouts, unknown hosts and other I/O errors become network-type exceptions; the
			// HTTP-type exception thrown above is not an IOException, so it passes through
			// unchanged.
			throw AppException.network(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static InputStream get(AppContext ac, String url, String... params) throws AppException {
		// The pairs are joined to the base address with & rather than ?, so the base must already
		// contain a query part for the result to be well formed; with no pairs the address is used
		// unchanged.
		return http(ac, params.length == 0 ? url : url + "&" + encode(params), null);
	}

	private static PostResult post(AppContext ac, String url, String... params) throws AppException {
		// Every write reply is decoded as PostResult, and callers then check its ret.
		return parse(http(ac, url, encode(params)), PostResult.class);
	}

	private static <T> T parse(InputStream in, Type type) throws AppException {
		try {
			// Reads the whole buffered body as UTF-8 and lets Gson map it onto the requested class
			// or generic type.
			T t = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
			// Gson returns null for an empty body or a literal null; that case is reported as a
			// JSON error instead of returning null.
			if (t == null) {
				throw AppException.json(null);
			}
			return t;
		} catch (IOException | RuntimeException e) {
			throw AppException.json(e);
		}
	}

	/** 读取ArticleList等自带parse的实体 */
	private interface Parser<T> {
		/**
		 * Lets method references such as ArticleList::parse replace Gson for types that read their
		 * own stream.
		 */
		T parse(InputStream in) throws IOException, AppException;
	}

	private static <T> T parseWith(InputStream in, Parser<T> parser) throws AppException {
		try {
			return parser.parse(in);
		} catch (IOException | RuntimeException e) {
			throw AppException.json(e);
		}
	}

	public static List<BigPicture> getBigPictures(AppContext ac) throws AppException {
		// The TypeToken keeps the element type, so the JSON array is decoded into BigPicture
		// objects rather than generic maps.
		return parse(get(ac, THURLs.ARTICLES_BIG_PIC), new TypeToken<ArrayList<BigPicture>>() {}.getType());
	}

	public static ArticleList getArticles(AppContext ac) throws AppException {
		return parseWith(get(ac, THURLs.ARTICLES_LIST), ArticleList::parse);
	}

	public static PostResult reg(AppContext ac, String username, String pwd, String phone) throws AppException {
		return post(ac, THURLs.USER_REG, "username", username, "passwd", pwd, "phone", phone);
	}

	public static PostResult login(AppContext ac, String username, String pwd) throws AppException {
		return post(ac, THURLs.USER_LOGIN, "username", username, "passwd", pwd);
	}

	public static THUserInfo getUserInfo(AppContext ac, String username) throws AppException {
		return parse(get(ac, THURLs.USER_GETINFO, "username", username), THUserInfo.class);
	}

	public static PostResult updateUserInfo(AppContext ac, String username, String pwd, String desc,
			String nickname, String thumb) throws AppException {
		return post(ac, THURLs.USER_UPDATEINFO, "username", username, "passwd", pwd, "desc", desc,
				"nickname", nickname, "thumb", thumb);
	}

	public static BBSBoardList getBoards(AppContext ac) throws AppException {
		return parseWith(get(ac, THURLs.THREAD_BOARD), BBSBoardList::parse);
	}

	public static List<Threads> getThreads(AppContext ac, String boardId) throws AppException {
		return parse(get(ac, THURLs.THREAD_LIST, "board_id", boardId), new TypeToken<ArrayList<Threads>>() {}.getType());
	}

	public static Threads getThread(AppContext ac, String threadId) throws AppException {
		return parse(get(ac, THURLs.THREAD_DETAIL, "thread_id", threadId), Threads.class);
	}

	public static PostResult pubBBSReply(AppContext ac, String username, String pwd, int threadId,
			String content, String images) throws AppException {
		// threadId arrives as an int and is turned into text before encoding.
		return post(ac, THURLs.THREAD_REPLY, "username", username, "passwd", pwd, "thread_id",
				String.valueOf(threadId), "content", content, "images", images);
	}

	public static Question getQuestion(AppContext ac, String questionId) throws AppException {
		return parse(get(ac, THURLs.QUESTION_DETAIL, "question_id", questionId), Question.class);
	}

	public static PostResult pubQuestionReply(AppContext ac, String username, String pwd,
			String questionId, String content, String images) throws AppException {
		return post(ac, THURLs.QUESTION_POST_ANSWER, "username", username, "passwd", pwd,
				"question_id", questionId, "content", content, "images", images);
	}

	public static AtMessages getAtMessages(AppContext ac, String username) throws AppException {
		return parse(get(ac, THURLs.MESSAGE_LIST, "username", username), AtMessages.class);
	}

	public static PostResult markReadAtMessage(AppContext ac, String username, String id) throws AppException {
		return post(ac, THURLs.MESSAGE_MARK_READ, "username", username, "id", id);
	}

	public static PostResult like(AppContext ac, String name, String pwd, String type, String id)
			throws UnsupportedEncodingException, AppException {
		return post(ac, THURLs.LIKE, "username", name, "passwd", pwd, "type", type, "id", id);
	}

	public static PostResult unlike(AppContext ac, String name, String pwd, String type, String id)
			throws UnsupportedEncodingException, AppException {
		return post(ac, THURLs.UNLIKE, "username", name, "passwd", pwd, "type", type, "id", id);
	}

	public static PostResult favor(AppContext ac, String name, String pwd, String type, String id)
			throws UnsupportedEncodingException, AppException {
		return post(ac, THURLs.FAVOR, "username", name, "passwd", pwd, "type", type, "id", id);
	}

	public static PostResult unfavor(AppContext ac, String name, String pwd, String type, String id)
			throws UnsupportedEncodingException, AppException {
		return post(ac, THURLs.UNFAVOR, "username", name, "passwd", pwd, "type", type, "id", id);
	}

	public static List<Shop> getShops(AppContext ac, String username) throws AppException {
		return parse(get(ac, THURLs.SHOP_LIST_ALL_SHOP, "username", username), new TypeToken<ArrayList<Shop>>() {}.getType());
	}

	public static ShopDetailInfoList getShopDetail(AppContext ac, String shopId) throws AppException {
		// The reply is a bare array of categories, so it is placed into a new ShopDetailInfoList,
		// replacing that list's initial empty contents.
		ShopDetailInfoList list = new ShopDetailInfoList();
		list.setItemList(parse(get(ac, THURLs.SHOP_INFO, "shop_id", shopId),
				new TypeToken<ArrayList<ShopDetailInfo>>() {}.getType()));
		return list;
	}

	public static ShopItem getShopItem(AppContext ac, String itemId) throws AppException {
		return parse(get(ac, THURLs.SHOP_LIST_ONE_ITEM, "item_id", itemId), ShopItem.class);
	}

	public static List<ShopItemComment> getItemComments(AppContext ac, String itemId) throws AppException {
		return parse(get(ac, THURLs.SHOP_ONE_ITEM_COMMENTS, "item_id", itemId),
				new TypeToken<ArrayList<ShopItemComment>>() {}.getType());
	}

	public static PostResult postItemComment(AppContext ac, String username, String pwd, String itemId,
			String content, String xiangqi, String ziwei, String naipao, String yexing) throws AppException {
		// The four values after content are sent under their own field names, unchanged.
		return post(ac, THURLs.SHOP_POST_ITEM_COMMENTS, "username", username, "passwd", pwd, "item_id",
				itemId, "content", content, "xiangqi", xiangqi, "ziwei", ziwei, "naipao", naipao, "yexing", yexing);
	}

	public static UserOrders getUserOrders(AppContext ac, String username) throws AppException {
		// The order list is decoded by UserOrders.parse, while a single order below goes through
		// Gson.
		return parseWith(get(ac, THURLs.ORDERS_LIST, "username", username), UserOrders::parse);
	}

	public static UserOrder getUserOrder(AppContext ac, String orderId) throws AppException {
		return parse(get(ac, THURLs.ORDERS_ITEM, "order_id", orderId), UserOrder.class);
	}

	public static PostResult newOrder(AppContext ac, String username, String password, String addr,
			String phone, String contact, String pay, String items) throws AppException {
		return post(ac, THURLs.ORDERS_NEW, "username", username, "passwd", password, "addr", addr,
				"phone", phone, "contact", contact, "pay", pay, "items", items);
	}
}
