/*
 * Plain stand-in for the Tencent analytics service (MTA), which is not rebuilt here:
 * it only logs the page views that the screens report.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

public class StatService {

	public static void trackBeginPage(Context context, String page) {
		Log.i("StatService", "begin " + page);
	}

	public static void trackEndPage(Context context, String page) {
		Log.i("StatService", "end " + page);
	}
}
