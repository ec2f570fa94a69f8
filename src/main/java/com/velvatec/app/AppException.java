/*
 * Wraps a failed server call as one of three kinds, each chosen by a factory method, and turns
 * each kind into a toast message. Only http keeps a status code; network and json keep the cause
 * instead.
 */
package com.velvatec.app;

import android.content.Context;

import com.velvatec.app.common.UIHelper;

/**
 * 应用程序异常: 服务器无法连接, HTTP状态码错误, 数据无法解析
 */
public class AppException extends Exception {

	public static final byte TYPE_NETWORK = 0x01;
	public static final byte TYPE_HTTP_CODE = 0x02;
	public static final byte TYPE_JSON = 0x03;

	private final byte type;
	private final int code;

	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	public void makeToast(Context ctx) {
		// Any type that is not HTTP code or JSON, meaning network, falls to the default connection
		// message.
		switch (type) {
		case TYPE_HTTP_CODE:
			UIHelper.ToastMessage(ctx, "网络异常，错误码：" + code);
			break;
		case TYPE_JSON:
			UIHelper.ToastMessage(ctx, "数据解析异常");
			break;
		default:
			UIHelper.ToastMessage(ctx, "网络连接失败，请检查网络设置");
			break;
		}
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException json(Exception e) {
		return new AppException(TYPE_JSON, 0, e);
	}
}
