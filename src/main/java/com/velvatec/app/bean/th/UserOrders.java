/*
 * Reads a UTF-8 JSON object from a stream and lets Gson map it straight onto a new UserOrders,
 * filling ret and the orders list from keys of the same names.
 */
package com.velvatec.app.bean.th;

import com.google.gson.Gson;
import com.velvatec.app.AppException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class UserOrders extends THEntity {
	
	private String ret;
	
	/**
	 * Gson runs the no-argument constructor first, so when the JSON has no orders key this stays
	 * an empty list.
	 */
	private ArrayList<UserOrder> orders = new ArrayList<UserOrder>();
	
	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public ArrayList<UserOrder> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<UserOrder> orders) {
		this.orders = orders;
	}

	@Override
	public String toString() {
		return "UserOrders [ret=" + ret + ", orders=" + orders + "]";
	}

	public static UserOrders parse(InputStream inputStream)
			throws IOException, AppException {
		String jsonstring;
		UserOrders userOrder = null;
		BufferedReader br = new BufferedReader(
				new InputStreamReader(inputStream, "UTF-8"), 8 * 1024);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = br.readLine()) != null) { // 一次读入一行数据
			sb.append(line);
		}
		jsonstring = sb.toString();
		
		Gson gson = new Gson();
		// An empty body makes Gson return null, which parse passes on to the caller.
		userOrder = gson.fromJson(jsonstring, UserOrders.class);
		
		return userOrder;
	}
}
