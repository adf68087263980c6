/*
 * Stand-in for the Waps ad SDK, which no package registry serves: it shows no ad and only logs
 * the calls.
 */
package cn.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {

	private static final String TAG = "AppConnect";
	private static AppConnect instance;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
			Log.i(TAG, "init");
		}
		return instance;
	}

	public void initPopAd(Context context) {
		Log.i(TAG, "initPopAd");
	}

	public void showPopAd(Context context) {
		Log.i(TAG, "showPopAd: no ad");
	}

	public boolean hasPopAd(Context context) {
		return false;
	}
}
