/*
 * Tests WeixinActivity when it is opened as WeChat opens it, asking for a picture in transaction
 * "t1". Before each test, the WeChat package is installed, the activity is built from that
 * request, its views are looked up, and the test waits until both lists are ready. reply takes the
 * response the activity starts and checks three things: that the transaction is echoed back, that
 * the action is right, and that the activity is finishing. The tests cover sending in gif mode and
 * font mode, the left button's toggle, empty text, a missing WeChat, the back key and a touch
 * outside the content.
 */
package org.zendanex.xuancaiziti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.zendanex.xuancaiziti.activity.WeixinActivity;

import host.Device;

public class WeixinActivityTest extends AppTestBase {

	final Application app = RuntimeEnvironment.getApplication();
	ActivityController<WeixinActivity> controller;
	WeixinActivity weixin;
	EditText edit;
	ListView gifs;
	ListView fonts;
	Button left;
	Button right;

	// started the way WeChat starts it, asking for a picture in transaction t1
	@Before
	public void openFromWeChat() throws Exception {
		// The package is installed before the activity is built, so it finds WeChat from its first
		// moment.
		install(WXAPIFactory.WX_PACKAGE, 1);
		// The same transaction must come back in EXTRA_TRANSACTION of the response.
		Intent request = new Intent(app, WeixinActivity.class).putExtra(GetMessageFromWX.Req.KEY_TRANSACTION, "t1");
		controller = Robolectric.buildActivity(WeixinActivity.class, request).setup();
		weixin = controller.get();
		edit = weixin.findViewById(R.id.weixin_edittext);
		gifs = weixin.findViewById(R.id.weixin_gif_listview);
		fonts = weixin.findViewById(R.id.weixin_font_listview);
		left = weixin.findViewById(R.id.weixin_left_button);
		right = weixin.findViewById(R.id.weixin_right_button);
		waitForLists(gifs, fonts);
	}

	Intent reply() throws Exception {
		assertTrue(Device.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
		// Taking the intent off the queue means a later reply only sees a newer start.
		Intent resp = shadowOf(app).getNextStartedActivity();
		assertEquals(WXAPIFactory.ACTION_SEND_RESP, resp.getAction());
		assertEquals("t1", resp.getStringExtra(WXAPIFactory.EXTRA_TRANSACTION));
		assertTrue(weixin.isFinishing());
		return resp;
	}

	@Test
	public void gifStyleIsChosenTypedAndSentBackAsAnEmoji() throws Exception {
		gifs.performItemClick(null, 1, 1);
		edit.append("ab");
		// Running the queued main-thread work lets the style's spans reach the text before they
		// are counted: one span for each of the two characters.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, prefs().getInt("currentgif", -1));
		assertEquals(2, spanBackgrounds(edit.getText()).length);
		assertEquals(PreviewActivityTest.YUN_0, spanBackgrounds(edit.getText())[0]);
		// The private field xuancaiTypeface is read by reflection, since it has no accessor. The
		// wait lasts until the font file for "ab" is cached and that field is no longer DEFAULT.
		assertTrue(Device.idleUntil(() -> cached("dejavuserif", "ab").isFile()
				&& ReflectionHelpers.getField(weixin, "xuancaiTypeface") != Typeface.DEFAULT));

		right.performClick();
		gifs.performItemClick(null, 0, 0); // a style with more frames, while the gif is made
		assertEquals(ConstantValue.COMMON_LOCAL_GIF + ConstantValue.GIF_NAME, reply().getStringExtra(WXAPIFactory.EXTRA_PATH));
	}

	@Test
	public void leftButtonTogglesTheListsAndFontModeSendsAPng() throws Exception {
		View lists = weixin.findViewById(R.id.listview_linearlayout);
		assertEquals(View.GONE, lists.getVisibility());
		left.performClick();
		assertEquals(View.VISIBLE, lists.getVisibility());
		assertEquals(View.VISIBLE, fonts.getVisibility());
		assertEquals(View.GONE, gifs.getVisibility());
		assertEquals(weixin.getString(R.string.xuancai_text), left.getText().toString());
		assertEquals("caizi", prefs().getString("fonttype", ""));
		left.performClick();
		// A second click switches from the font list to the gif list and stores "xuanzi". The
		// third click returns to font mode, which the .png reply below confirms.
		assertEquals(View.VISIBLE, gifs.getVisibility());
		assertEquals("xuanzi", prefs().getString("fonttype", ""));
		left.performClick();

		fonts.performItemClick(null, 1, 1);
		edit.append("ab");
		assertEquals(1, prefs().getInt("currentfont", -1));
		// The typeface changes only after the font file for "ab" is cached, so the test waits for
		// both.
		assertTrue(Device.idleUntil(() -> cached("dejavuserif", "ab").isFile() && edit.getTypeface() != Typeface.DEFAULT));
		right.performClick();
		File png = new File(reply().getStringExtra(WXAPIFactory.EXTRA_PATH));
		// In font mode the reply's path is a non-empty .png under XUANZITI_PATH.
		assertTrue(png.getPath().startsWith(ConstantValue.XUANZITI_PATH) && png.getName().endsWith(".png"));
		assertTrue(png.length() > 0);
	}

	@Test
	public void emptyTextShowsPleaseInputAndTheButtonStaysUsable() {
		right.performClick();
		assertEquals(weixin.getString(R.string.please_input), ShadowToast.getTextOfLatestToast());
		// The refusal leaves the button clickable and the activity open, so the user can type and
		// try again.
		assertTrue(right.isClickable());
		assertFalse(weixin.isFinishing());
	}

	@Test
	public void withoutWeChatEachSendShowsAToastAndTheButtonStaysUsable() throws Exception {
		// WeChat is removed after the activity started, so each send must check for it again.
		shadowOf(app.getPackageManager()).deletePackage(WXAPIFactory.WX_PACKAGE);
		edit.append("ab");
		right.performClick();
		// The toast may come after work off the main thread, so the test polls for it instead of
		// reading it straight away.
		assertTrue(Device.idleUntil(() -> weixin.getString(R.string.no_wx_installed).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(right.isClickable());
		left.performClick();
		// each character takes the next palette colour once
		assertArrayEquals(new int[] { PreviewActivityTest.FONT_0[0], PreviewActivityTest.FONT_0[1] }, PreviewActivityTest.colors(edit.getText()));
		// Clearing the toasts shows that the next no_wx_installed toast comes from the second
		// send, not left over from the first.
		ShadowToast.reset();
		right.performClick();
		assertEquals(weixin.getString(R.string.no_wx_installed), ShadowToast.getTextOfLatestToast());
		assertTrue(right.isClickable());
		assertFalse(weixin.isFinishing());
	}

	@Test
	public void fromColouredModeGifModeAnimatesOneTickAtATimeAndBackClosesAndStopsIt() throws Exception {
		prefs().edit().putString("fonttype", "caizi").commit();
		// A second activity is built after "caizi" is committed, so it opens in coloured mode; the
		// fields now refer to it.
		openFromWeChat();
		edit.append("a");
		left.performClick();
		assertEquals(1, framesPerTick(weixin));
		weixin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(weixin.isFinishing());
		// Taking the activity through to destroy must leave no CHANGE_GIF message on its private
		// handler, so the animation does not keep ticking after the screen is gone.
		controller.pause().stop().destroy();
		assertFalse(ReflectionHelpers.<Handler>getField(weixin, "handler").hasMessages(WeixinActivity.CHANGE_GIF));
	}

	@Test
	public void touchOnTheEmptyAreaCloses() {
		// A touch at (1,1) inside the edit text leaves the activity open; the same touch on
		// empty_layout closes it.
		edit.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertFalse(weixin.isFinishing());
		View empty = weixin.findViewById(R.id.empty_layout);
		assertNotNull(empty);
		empty.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(weixin.isFinishing());
	}
}
