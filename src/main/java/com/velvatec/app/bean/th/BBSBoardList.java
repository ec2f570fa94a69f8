/*
 * Reads a UTF-8 JSON array of BBSBoard objects from a stream via Gson and wraps them with paging
 * fields. parse fills only the list and boardCount; pageIndex and pageSize stay 0 until their
 * setters are called.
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
 * 论坛版块列表实体类
 * 
 */
public class BBSBoardList extends THEntity {

	// 记录页面索引
	private int pageIndex;
	//每页条数
	private int pageSize;
	// 全局记录数
	private int boardCount;
	// 实体对列表
	private List<BBSBoard> boardList = new ArrayList<BBSBoard>();
	
	@Override
	public String toString() {
		return "BBSBoardList [pageIndex=" + pageIndex + ", pageSize="
				+ pageSize + ", boardCount=" + boardCount + ", boardList="
				+ boardList.toString() + "]";
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getBoardCount() {
		return boardCount;
	}

	public void setBoardCount(int boardCount) {
		this.boardCount = boardCount;
	}

	public List<BBSBoard> getBoardList() {
		return boardList;
	}

	/**
	 * Replacing the list leaves boardCount unchanged, so callers that swap lists have to set the
	 * count themselves.
	 */
	public void setBoardList(List<BBSBoard> boardList) {
		this.boardList = boardList;
	}

	public static BBSBoardList parse(InputStream inputStream)
			throws IOException, AppException {
		BBSBoardList list = new BBSBoardList();
		String jsonstring;
		BufferedReader br = new BufferedReader(
				new InputStreamReader(inputStream, "UTF-8"), 8 * 1024);
		StringBuilder sb = new StringBuilder();
		String line = null;
		// Lines are appended without separators, since readLine removes the line terminators.
		while ((line = br.readLine()) != null) { // 一次读入一行数据
			sb.append(line);
		}
		jsonstring = sb.toString();
		
		Gson gson = new Gson();
		// Gson needs a top-level JSON array here, otherwise it throws JsonSyntaxException; an
		// empty body gives null, which Arrays.asList below rejects with NullPointerException.
		BBSBoard[] boards = gson.fromJson(jsonstring, BBSBoard[].class);
		list.getBoardList().addAll(Arrays.asList(boards));
		list.boardCount = list.getBoardList().size();
		
		return list;
	}
	
}
