/*
 * Reads the signed-in user's token from the private "myinfo" preferences; Get_user_token returns
 * an empty string when no token is stored.
 */
package com.cynevex.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前用户的信息；没有登录时 user_token 为空
 */
public class MyInfo {
	private SharedPreferences sp;

	public MyInfo(Context context) {
		sp = context.getSharedPreferences("myinfo", Context.MODE_PRIVATE);
	}

	public String Get_user_token() {
		return sp.getString("user_token", "");
	}
}
