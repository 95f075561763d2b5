/*
 * Generic reply envelope: a status code, a message, a payload of any type T and a total count, all
 * read-only with no setters.
 */
package com.selnovan.model;

/**
 * 功能描述：接口返回的数据，event为0表示成功
 */
public class ApiResponse<T> {

	private int event;
	private String msg;
	private T dataList;
	private int maxCount;

	public int getEvent() {
		return event;
	}

	public String getMsg() {
		return msg;
	}

	public T getDataList() {
		return dataList;
	}

	public int getMaxCount() {
		return maxCount;
	}
}
