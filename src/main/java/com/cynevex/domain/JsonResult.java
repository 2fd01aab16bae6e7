/*
 * Outer envelope of a server reply as the topic screen reads it. errcode 0 means success, errmsg
 * is the text to show otherwise, and data holds the payload as whatever generic value the JSON
 * parser produced.
 */
package com.cynevex.domain;

/**
 * 服务器返回的外层结果：errcode、errmsg 和 data
 */
public class JsonResult {
	private int errcode;
	private String errmsg;
	private Object data;

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
