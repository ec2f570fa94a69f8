/*
 * Reads a UTF-8 JSON array from a stream, maps it with Gson to QuestionCat objects, and stores
 * them with their count in a fresh instance.
 */
package com.velvatec.app.bean.th;

import com.google.gson.Gson;
import com.velvatec.app.AppException;
import com.velvatec.app.bean.Base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 问题分类列表实体类
 * 
 */
public class QuestionCatList extends Base {

	private int catsCount;
	private List<QuestionCat> catsList = new ArrayList<QuestionCat>();
	
	@Override
	public String toString() {
		return "QuestionCatList [catsCount=" + catsCount + ", catsList="
				+ catsList + "]";
	}

	public int getCatsCount() {
		return catsCount;
	}

	public void setCatsCount(int catsCount) {
		this.catsCount = catsCount;
	}

	public List<QuestionCat> getCatsList() {
		return catsList;
	}

	public void setCatsList(List<QuestionCat> catsList) {
		this.catsList = catsList;
	}

	public static QuestionCatList parse(InputStream inputStream)
			throws IOException, AppException {
		String jsonstring;
		
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8 * 1024);
		StringBuilder sb = new StringBuilder();
		String line = null;
		// Joined without separators; readLine has already stripped each line break.
		while ((line = br.readLine()) != null) { // 一次读入一行数据
			sb.append(line);
		}
		jsonstring = sb.toString();
		
		QuestionCatList list = new QuestionCatList();
		Gson gson = new Gson();
		// A non-array body makes Gson throw JsonSyntaxException; an empty body yields null, and
		// the next line then fails.
		QuestionCat[] catsTmp = gson.fromJson(jsonstring, QuestionCat[].class);
		list.getCatsList().addAll(Arrays.asList(catsTmp));
		// catsTmp.length equals the list size because the list starts empty in the new instance,
		// so five categories give 5.
		list.setCatsCount(catsTmp.length);
		
		return list;
	}

}
