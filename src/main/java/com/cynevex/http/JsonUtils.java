/*
 * Thin wrappers over fastjson's JSON class: parse a string into a given class, and write any
 * object as a JSON string.
 */
package com.cynevex.http;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

	public static <T> T jsonToBean(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	public static String objectToJson(Object object) {
		return JSON.toJSONString(object);
	}
}
