/*
 * Holds one forum thread with its author, content, images, last reply and comments, decoded by
 * Gson from the thread list or detail reply. When a reply lacks comments, the initial empty list
 * remains rather than null.
 */
package com.velvatec.app.bean.th;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题实体类
 */
public class Threads extends THEntity {

	/**
	 * The id is an int, matching AppContext.pubBBSReply, which takes the thread id as an int.
	 */
	private int id;
	private String board_id;
	private String username;
	private String nickname;
	private String thumb;
	private String content;
	private String images;
	private String last_reply;
	private List<ThreadComment> comments = new ArrayList<ThreadComment>();

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getThumb() {
		return thumb;
	}

	public String getContent() {
		return content;
	}

	public String getImages() {
		return images;
	}

	public String getLast_reply() {
		return last_reply;
	}

	public List<ThreadComment> getComments() {
		return comments;
	}

	/**
	 * 话题评论
	 */
	public static class ThreadComment extends THEntity {
		/**
		 * This comment id has no getter; only the display fields are exposed.
		 */
		private int id;
		private String username;
		private String nickname;
		private String thumb;
		private String content;
		private String images;
		private String create_time;

		public String getUsername() {
			return username;
		}

		public String getNickname() {
			return nickname;
		}

		public String getThumb() {
			return thumb;
		}

		public String getContent() {
			return content;
		}

		public String getImages() {
			return images;
		}

		public String getCreate_time() {
			return create_time;
		}
	}
}
