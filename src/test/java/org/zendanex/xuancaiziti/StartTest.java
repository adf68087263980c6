/*
 * Tests what happens at start-up. The application object brings up its request thread, its api and
 * its folders, and installs an UncaughtException as the default handler. The splash screen sizes
 * its picture from the screen width, waits one second, then starts PreviewActivity and finishes.
 */
package org.zendanex.xuancaiziti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.zendanex.xuancaiziti.activity.PreviewActivity;
import org.zendanex.xuancaiziti.activity.SplashActivity;
import org.zendanex.xuancaiziti.utils.PixelUtil;
import org.zendanex.xuancaiziti.utils.UncaughtException;

public class StartTest extends AppTestBase {

	@Test
	public void applicationStartsItsServicesAndFolders() {
		MyApplication app = MyApplication.getInstance();
		// getRequest returns a thread, and it must already be running when the test begins.
		assertTrue(app.getRequest().isAlive());
		assertTrue(app.api != null);
		assertTrue(new File(ConstantValue.CACHE_FOLDER).isDirectory());
		assertTrue(new File(ConstantValue.COMMON_LOCAL_GIF).isDirectory());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtException);
	}

	@Test
	public void splashSizesItsPictureThenOpensPreviewAfterOneSecond() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View picture = splash.findViewById(R.id.splash_imageview);
		// The picture's width is 448/480 of the screen width, and its height follows the ratio
		// 144/146 with integer division. For example, a 480 px screen gives a width of 448 and a
		// height of 448*144/146 = 441.
		int width = PixelUtil.getScreenWidth(splash) * 448 / 480;
		assertEquals(width, picture.getLayoutParams().width);
		assertEquals(width * 144 / 146, picture.getLayoutParams().height);

		// The main looper's clock is moved on by hand: after 900 ms nothing has started, and 100
		// ms more reaches the one-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
