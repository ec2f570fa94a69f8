/*
 * Decoded reply to every POST made by THApiClient; AppContext.login looks only at ret.
 */
package com.velvatec.app.bean.th;

/**
 * 提交结果: ret为"ok"或"fail"
 */
public class PostResult extends THEntity {

	private String ret;
	private String reason;
	private String id;

	public String getRet() {
		return ret;
	}

	public String getReason() {
		return reason;
	}

	public String getId() {
		return id;
	}
}
