/*
 * Serves as the app-wide object. It keeps string settings in one private preferences store, keeps
 * Serializable objects in private files named by their key, and passes every server call on to
 * THApiClient. The logged-in user exists only as a Gson JSON string under one preference key, so
 * isLogin, getLoginUserName and getLoginPassword re-read and re-parse it on each call. The reply
 * methods send the stored username and password, which are empty strings until login has
 * succeeded. THApiClient also reads its host override through getProperty on this same object.
 */
package com.velvatec.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.velvatec.app.api.THApiClient;
import com.velvatec.app.bean.th.AtMessages;
import com.velvatec.app.bean.th.PostResult;
import com.velvatec.app.bean.th.Question;
import com.velvatec.app.bean.th.ShopDetailInfoList;
import com.velvatec.app.bean.th.THUserInfo;
import com.velvatec.app.bean.th.UserOrder;
import com.velvatec.app.bean.th.UserOrders;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 全局应用程序类: 设置, 缓存对象, 登录用户, 服务器调用
 */
public class AppContext extends Application {

	/**
	 * Name of the single preferences file that getProperty, setProperty and removeProperty all
	 * share.
	 */
	private static final String CONFIG = "app_config";
	/**
	 * Preference key whose value is the JSON form of the logged-in THUserInfo; whether it exists
	 * alone decides isLogin.
	 */
	private static final String LOGIN_USER = "login_user";

	/**
	 * Filled from the fetched profile on a successful login; within this class login is the only
	 * writer of these two fields.
	 */
	public String nickname;
	public String desc;

	private SharedPreferences config() {
		return getSharedPreferences(CONFIG, MODE_PRIVATE);
	}

	/**
	 * Returns null, not an empty string, when the key was never set or has been removed.
	 */
	public String getProperty(String key) {
		return config().getString(key, null);
	}

	public void setProperty(String key, String value) {
		// commit writes synchronously, so a getProperty right after sees the new value.
		config().edit().putString(key, value).commit();
	}

	public void removeProperty(String key) {
		config().edit().remove(key).commit();
	}

	/**
	 * Serializes the object into a private file named by key, replacing any earlier file; an I/O
	 * error is only printed, so the caller gets no sign that the write failed.
	 */
	public void saveObject(Serializable ser, String key) {
		try (ObjectOutputStream out = new ObjectOutputStream(openFileOutput(key, MODE_PRIVATE))) {
			out.writeObject(ser);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Serializable readObject(String key) {
		// A missing file means nothing was saved under this key, so null comes back without
		// opening a stream.
		if (!getFileStreamPath(key).exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(openFileInput(key))) {
			// Read or class-loading failures also yield null, so callers cannot tell a broken file
			// from an absent one.
			return (Serializable) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean isLogin() {
		return getLoginInfo() != null;
	}

	/**
	 * Parses the stored JSON on every call; no user object is cached in memory.
	 */
	public THUserInfo getLoginInfo() {
		String json = getProperty(LOGIN_USER);
		return json == null ? null : new Gson().fromJson(json, THUserInfo.class);
	}

	/**
	 * Stores the whole record, including any password that login has set on it.
	 */
	public void saveLoginInfo(THUserInfo user) {
		setProperty(LOGIN_USER, new Gson().toJson(user));
	}

	public String getLoginUserName() {
		THUserInfo user = getLoginInfo();
		// Gives an empty string rather than null when nobody is logged in, so request builders
		// always get a value.
		return user == null ? "" : user.getUsername();
	}

	public String getLoginPassword() {
		THUserInfo user = getLoginInfo();
		return user == null ? "" : user.getPasswd();
	}

	/**
	 * 登录: 成功后读取用户信息, 连同密码保存
	 */
	public PostResult login(String username, String pwd) throws AppException {
		PostResult res = THApiClient.login(this, username, pwd);
		// Any ret other than "ok" leaves the stored login untouched and just returns the server's
		// reply.
		if ("ok".equals(res.getRet())) {
			// A second request fetches the full profile, because PostResult holds only ret, reason
			// and id.
			THUserInfo user = getUserInfo(username);
			// The fetched profile gets the password so that pubBBSReply and pubQuestionReply can
			// send it again later.
			user.setPasswd(pwd);
			saveLoginInfo(user);
			nickname = user.getNickname();
			desc = user.getDesc();
		}
		return res;
	}

	public THUserInfo getUserInfo(String username) throws AppException {
		return THApiClient.getUserInfo(this, username);
	}

	public PostResult reg(String username, String pwd, String phone)
			throws AppException, UnsupportedEncodingException {
		return THApiClient.reg(this, username, pwd, phone);
	}

	public PostResult updateUserInfo(String username, String pwd, String desc, String nickname,
			String thumb) throws AppException, IOException {
		return THApiClient.updateUserInfo(this, username, pwd, desc, nickname, thumb);
	}

	public PostResult pubBBSReply(int threadid, String content, String images)
			throws AppException, UnsupportedEncodingException {
		return THApiClient.pubBBSReply(this, getLoginUserName(), getLoginPassword(), threadid,
				content, images);
	}

	public PostResult pubQuestionReply(String questionId, String content, String images)
			throws AppException, UnsupportedEncodingException {
		return THApiClient.pubQuestionReply(this, getLoginUserName(), getLoginPassword(),
				questionId, content, images);
	}

	public AtMessages getAtMessage(String username) throws AppException {
		return THApiClient.getAtMessages(this, username);
	}

	public PostResult markReadAtMessage(String username, String id) throws AppException {
		return THApiClient.markReadAtMessage(this, username, id);
	}

	public UserOrders getUserOrders(String username) throws AppException {
		return THApiClient.getUserOrders(this, username);
	}

	public UserOrder getUserOrderById(String orderId) throws AppException {
		return THApiClient.getUserOrder(this, orderId);
	}

	public PostResult createNewOrder(String username, String password, String addr, String phone,
			String contact, String pay, String items) throws AppException {
		return THApiClient.newOrder(this, username, password, addr, phone, contact, pay, items);
	}

	/**
	 * 商店商品分类; 每次都向服务器读取
	 */
	public ShopDetailInfoList getShopDetail(String shopId, boolean isRefresh) throws AppException {
		return THApiClient.getShopDetail(this, shopId);
	}

	/**
	 * 问题详情; 每次都向服务器读取
	 */
	public Question getTHQuestionDetail(String id, boolean isRefresh) throws AppException {
		return THApiClient.getQuestion(this, id);
	}
}
