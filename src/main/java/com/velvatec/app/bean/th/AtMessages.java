/*
 * Holds a user's @-message list as Gson decodes it; the list starts empty, so a reply without that
 * field still gives an empty list rather than null.
 */
package com.velvatec.app.bean.th;

import java.util.ArrayList;
import java.util.List;

/**
 * @消息列表实体类
 */
public class AtMessages extends THEntity {

	private List<AtMessage> atmessages = new ArrayList<AtMessage>();

	public List<AtMessage> getAtmessages() {
		return atmessages;
	}

	/**
	 * 一条@消息; 空白行的id为""
	 */
	public class AtMessage extends THEntity {
		private String id = "";
		private String text;
		private String type;
		private String from_id;
		private String read;

		public String getId() {
			return id;
		}

		public String getText() {
			return text;
		}

		public String getType() {
			return type;
		}

		public String getFrom_id() {
			return from_id;
		}

		public String getRead() {
			return read;
		}
	}
}
