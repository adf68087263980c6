package org.zendanex.xuancaiziti;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.zendanex.xuancaiziti.engine.RequestManager;
import org.zendanex.xuancaiziti.utils.MD5Generate;

import host.Device;

/** Runs the app as it starts, with the font server stand-in up and a clean font cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

	@Before
	public void startFontServer() throws Exception {
		Device.startFontServer();
		File[] cached = new File(ConstantValue.CACHE_FOLDER).listFiles();
		for (File file : cached == null ? new File[0] : cached) {
			file.delete();
		}
	}

	// MyApplication starts the RequestManager singleton for every test; a new one for each.
	@After
	public void stopRequestManager() {
		RequestManager.getInstance().quit();
		ReflectionHelpers.setStaticField(RequestManager.class, "instance", null);
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("localconfig", 0);
	}

	protected static void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	protected static File cached(String font, String text) {
		return new File(ConstantValue.CACHE_FOLDER + font + "_" + MD5Generate.getMD5Pass(text) + ".ttf");
	}

	protected static void waitForLists(ListView gifs, ListView fonts) throws Exception {
		assertTrue(Device.idleUntil(() -> gifs.getAdapter() != null && fonts.getAdapter() != null));
	}

	/** Runs the main looper for a while, letting background work finish. */
	protected static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** How many frames a gif-mode screen's animation moves on in one 500 ms tick (its style has 3). */
	protected static int framesPerTick(Object activity) {
		int before = ReflectionHelpers.<Integer>getField(activity, "curFrame");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return (ReflectionHelpers.<Integer>getField(activity, "curFrame") - before + 3) % 3;
	}

	/** The background colour of the frame drawn for each character. */
	protected static int[] spanBackgrounds(Editable text) {
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		int[] colors = new int[spans.length];
		for (int i = 0; i < spans.length; i++) {
			Bitmap bitmap = ((BitmapDrawable) spans[i].getDrawable()).getBitmap();
			colors[i] = bitmap.getPixel(50, 3);
		}
		return colors;
	}
}
