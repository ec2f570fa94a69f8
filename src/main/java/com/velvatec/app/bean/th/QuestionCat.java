/*
 * A question category with public fields; toString shows both of them.
 */
package com.velvatec.app.bean.th;

/**
 * 问题分类实体类
 */
public class QuestionCat extends THEntity {

	public String id;
	public String name;

	@Override
	public String toString() {
		return "QuestionCat [id=" + id + ", name=" + name + "]";
	}
}
