/*
 * Starts the app on the device stand-in (Robolectric) with the font server stand-in running:
 * SplashActivity, then PreviewActivity with both lists loaded. With -Dtext=... it types that text.
 * It saves the preview screen as target/preview.png and prints where.
 */
package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.zendanex.xuancaiziti.R;
import org.zendanex.xuancaiziti.activity.PreviewActivity;
import org.zendanex.xuancaiziti.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Device.startFontServer();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		File splashPng = Device.screenshot(splash.getWindow().getDecorView(), new File("target/splash.png"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
		ListView gifs = preview.findViewById(R.id.lv_gif);
		ListView fonts = preview.findViewById(R.id.lv_font);
		assertTrue(Device.idleUntil(() -> gifs.getAdapter() != null && fonts.getAdapter() != null));
		String text = System.getProperty("text");
		if (text != null && !text.isEmpty()) {
			File cache = new File(org.zendanex.xuancaiziti.ConstantValue.CACHE_FOLDER);
			((EditText) preview.findViewById(R.id.et_preview)).setText(text);
			Device.idleUntil(() -> cache.list().length > 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		File png = Device.screenshot(preview.getWindow().getDecorView(), new File("target/preview.png"));
		System.out.println("Splash screen: " + splashPng.getAbsolutePath());
		System.out.println("Preview screen: " + png.getAbsolutePath());
	}
}
