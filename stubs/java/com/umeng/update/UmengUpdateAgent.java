/*
 * Stand-in for Umeng's update service, which no package registry serves: it finds no update and
 * only logs the call.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update " + context.getClass().getSimpleName() + ": no update");
	}
}
