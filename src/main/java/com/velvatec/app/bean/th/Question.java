/*
 * Holds one question with its author, content, images, state fields and the answers under it, as
 * Gson decodes them from the question-detail reply. The answers list starts empty, so a question
 * without that field still yields a list, whose entries ListViewQuestionAnswerAdapter binds row by
 * row.
 */
package com.velvatec.app.bean.th;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题实体类
 */
public class Question extends THEntity {

	private String id;
	private String username;
	private String nickname;
	private String thumb;
	private String content;
	private String images;
	private String create_time;
	private String ended;
	private String notice;
	private List<Answer> answers = new ArrayList<Answer>();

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

	public String getEnded() {
		return ended;
	}

	public String getNotice() {
		return notice;
	}

	public List<Answer> getAnswers() {
		return answers;
	}

	/**
	 * 回答
	 */
	public static class Answer extends THEntity {
		/**
		 * Answer ids are ints, while the question keeps its own id as a string.
		 */
		private int id;
		private String username;
		private String nickname;
		private String thumb;
		private String content;
		/**
		 * Raw time text, later passed to StringUtils.friendly_time by the answer adapter.
		 */
		private String create_time;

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

		public String getCreate_time() {
			return create_time;
		}
	}
}
