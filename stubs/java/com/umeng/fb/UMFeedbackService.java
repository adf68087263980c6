/*
 * Stand-in for Umeng's feedback service, which no package registry serves: it only logs the call.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class UMFeedbackService {

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		Log.i("UMFeedbackService", "enableNewReplyNotification " + type);
	}
}
