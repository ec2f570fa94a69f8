/*
 * Reads a UTF-8 JSON array from a stream and maps it with Gson into Article objects, storing them
 * and their count in a new instance per parse call.
 */
package com.velvatec.app.bean.th;

import com.google.gson.Gson;
import com.velvatec.app.AppException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文章列表实体类
 * 
 */
public class ArticleList extends THEntity {

	public static final int CATALOG_ALL = 1;
	public static final int CATALOG_INTEGRATION = 2;
	public static final int CATALOG_SOFTWARE = 3;
 
	private int catalog; 
	private int pageSize;
	private int newsCount;
	private List<Article> articleList = new ArrayList<Article>();

	public int getCatalog() {
		return catalog;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Returns newsCount, which parse sets to the list size; a three-element array gives 3.
	 */
	public int getArticleCount() {
		return newsCount;
	}

	public List<Article> getArticlelist() {
		return articleList;
	}
	
	@Override
	public String toString() {
		return "ArticleList [articleList=" + articleList + "]";
	}

	public static ArticleList parse(InputStream inputStream)
			throws IOException, AppException {
		ArticleList list = new ArticleList();
		String jsonstring;
		BufferedReader br = new BufferedReader(
				new InputStreamReader(inputStream, "UTF-8"), 8 * 1024);
		StringBuilder sb = new StringBuilder();
		String line = null;
		// readLine strips line breaks, so lines are concatenated directly before Gson reads them.
		while ((line = br.readLine()) != null) { // 一次读入一行数据
			sb.append(line);
		}
		jsonstring = sb.toString();
		
		Gson gson = new Gson();
		// The body must be a JSON array; for an empty body Gson yields null and Arrays.asList
		// throws NullPointerException.
		Article[] articles = gson.fromJson(jsonstring, Article[].class);
		list.getArticlelist().addAll(Arrays.asList(articles));
		list.newsCount = list.getArticlelist().size();
		
		return list;
	}
	
}
