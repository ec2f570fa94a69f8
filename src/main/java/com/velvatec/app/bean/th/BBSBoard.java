/*
 * Describes one forum board with its thread and unread-thread counts, kept as strings just as the
 * server sends them; toString shows only id and name.
 */
package com.velvatec.app.bean.th;

/**
 * 论坛版块实体类
 */
public class BBSBoard extends THEntity {

	private String id;
	private String name;
	private String desc;
	private String nr_thread;
	private String nr_unread_thread;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getNr_thread() {
		return nr_thread;
	}

	public String getNr_unread_thread() {
		return nr_unread_thread;
	}

	@Override
	public String toString() {
		return "BBSBoard [id=" + id + ", name=" + name + "]";
	}
}
