/*
 * Tests the statistics calls through their log output. Calls are logged under the tag
 * "MobclickAgent", and statistics reads them back from ShadowLog. Opening and pausing a screen
 * logs onResume and onPause with the screen's class name. UmengUtils logs an event only for the
 * button and method constants it knows.
 */
package org.zendanex.xuancaiziti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.zendanex.xuancaiziti.activity.SplashActivity;
import org.zendanex.xuancaiziti.utils.UmengUtils;

public class StatTest extends AppTestBase {

	/**
	 * The messages come back in the order they were logged, which the exact list comparison below
	 * relies on.
	 */
	static List<String> statistics() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void everyScreenCountsItsSession() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(statistics().contains("onResume SplashActivity"));
		splash.pause();
		assertTrue(statistics().contains("onPause SplashActivity"));
	}

	@Test
	public void eventsAreRecordedOnlyForKnownButtonsAndMethods() {
		Context context = RuntimeEnvironment.getApplication();
		UmengUtils.bottomBtnPressed(UmengUtils.XUANZI_BTN, context);
		UmengUtils.bottomBtnPressed(UmengUtils.FONT_BTN, context);
		// The value 7 matches no known button, so this call must log no event.
		UmengUtils.bottomBtnPressed(7, context);
		UmengUtils.shareToWxWithMethod(context, UmengUtils.METHOD_FROM_APP);
		UmengUtils.shareToWxWithMethod(context, 7);
		List<String> events = new ArrayList<String>();
		for (String message : statistics()) {
			if (message.startsWith("onEvent")) {
				events.add(message);
			}
		}
		// There are five calls but only three events. Both calls with 7 add nothing, and the
		// events keep the order of the calls.
		assertEquals(List.of("onEvent bottom_btn_pressed 炫字", "onEvent bottom_btn_pressed 字体",
				"onEvent share_to_wx_method 应用进入"), events);
	}
}
