/*
 * Stand-in for the Android device, which is not here: the app runs under Robolectric, whose main
 * looper is paused. This runs what the looper holds until the screen shows what is awaited, while
 * the app's background threads and the font server stand-in do their work.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import fontserver.FontServer;

public class Device {

	public static final File FONT_DIR = new File("src/main/assets/fontfiles");

	public static void startFontServer() throws IOException {
		FontServer.start(FONT_DIR);
	}

	/** Runs the main looper until the condition holds; false after ten seconds without it. */
	public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Draws the view as the screen shows it into a PNG file. */
	public static File screenshot(View view, File png) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}
}
