/*
 * Tests the preview screen's share popup under Robolectric, plus the image helpers in BitmapUtil.
 * Each share test calls start, then share, then sent, in that order. start stores the font mode
 * and text, and sets the preview and edit fields that the other helpers read. share presses the
 * share button and then one popup button. sent takes the intent the app started, and the test
 * checks it together with the files written under ConstantValue.COMMON_LOCAL_GIF and the latest
 * toast.
 */
package org.zendanex.xuancaiziti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.zendanex.xuancaiziti.activity.PreviewActivity;
import org.zendanex.xuancaiziti.utils.BitmapUtil;

import host.Device;

public class ShareTest extends AppTestBase {

	/**
	 * The application's shadow records every popup shown and every activity started during the
	 * test; share and sent read those records.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	PreviewActivity preview;
	EditText edit;

	/**
	 * The mode is committed under "fonttype" before the activity is built, so the activity reads
	 * it when it is created. The final wait lasts until the edit text's typeface is no longer
	 * DEFAULT; in "xuanzi" mode the condition holds at once.
	 */
	void start(String mode, String text) throws Exception {
		prefs().edit().putString("fonttype", mode).commit();
		preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
		edit = preview.findViewById(R.id.et_preview);
		waitForLists(preview.findViewById(R.id.lv_gif), (ListView) preview.findViewById(R.id.lv_font));
		edit.append(text);
		assertTrue(Device.idleUntil(() -> edit.getTypeface() != Typeface.DEFAULT || "xuanzi".equals(mode)));
	}

	/** Share button, then the popup's button. */
	void share(int button) throws Exception {
		preview.findViewById(R.id.btn_share).performClick();
		// The latest popup is whatever was shown last, so the isShowing check makes sure the share
		// click opened a fresh one rather than leaving an old, closed one.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
		assertFalse(popup.isShowing());
	}

	Intent sent() throws Exception {
		// The image is made off the main thread, so this polls the looper for up to ten seconds.
		// getNextStartedActivity then removes the intent, so the next call only sees a later
		// start.
		assertTrue(Device.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
		return shadowOf(app).getNextStartedActivity();
	}

	static int gifFrames() throws Exception {
		// getNumImages(true) reads through the whole file, so the count is the number of frames in
		// the GIF currently on disk.
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(new File(ConstantValue.COMMON_LOCAL_GIF + ConstantValue.GIF_NAME)));
		return reader.getNumImages(true);
	}

	void assertNothingSent() throws Exception {
		// Queued work gets settle(300) to run before the check; an empty start queue gives null.
		settle(300);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void emptyTextShowsPleaseInputAndNoPopup() throws Exception {
		start("xuanzi", "");
		preview.findViewById(R.id.btn_share).performClick();
		assertEquals(preview.getString(R.string.please_input), ShadowToast.getTextOfLatestToast());
		// A null latest popup means no popup was shown at all in this test.
		assertNull(shadowOf(app).getLatestPopupWindow());
	}

	@Test
	public void fontModeSharesThePngWithAnotherApp() throws Exception {
		start("caizi", "ab");
		share(R.id.ib_send_other);
		Intent sent = sent();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/*", sent.getType());
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// In font mode the PNG under COMMON_LOCAL_GIF is shared by its own path, not through a
		// copy.
		assertEquals(ConstantValue.COMMON_LOCAL_GIF + ConstantValue.PNG_NAME, stream.getPath());
		Bitmap png = BitmapFactory.decodeFile(stream.getPath());
		assertEquals(400, png.getWidth());
		// the first character is drawn in the palette's first colour (ARGB_4444: 4 bits a channel)
		boolean firstColour = false;
		// The loops stop at the first opaque pixel within 16 of each channel. A tolerance under 17
		// allows one 4-bit step (255/15 = 17). For example, 0xE5 = 229 may come back as 221 or
		// 238, which differ by 8 and 9.
		for (int x = 0; x < png.getWidth() && !firstColour; x++) {
			for (int y = 0; y < png.getHeight() && !firstColour; y++) {
				int c = png.getPixel(x, y);
				firstColour = Color.alpha(c) == 255 && Math.abs(Color.red(c) - 0xE5) < 17
						&& Math.abs(Color.green(c) - 0x39) < 17 && Math.abs(Color.blue(c) - 0x35) < 17;
			}
		}
		assertTrue(firstColour);
	}

	@Test
	public void gifModeSharesAnAnimatedGifAndResendsItUnchanged() throws Exception {
		start("xuanzi", "ab");
		share(R.id.ib_send_other);
		Intent sent = sent();
		File gif = new File(ConstantValue.COMMON_LOCAL_GIF + ConstantValue.GIF_NAME);
		assertEquals(Uri.fromFile(gif), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(gif));
		// With no style stored, the GIF for "ab" has three frames.
		assertEquals(3, reader.getNumImages(true));
		for (int i = 0; i < 3; i++) {
			// Each frame's GraphicControlExtension holds its delay in hundredths of a second, so
			// "50" means half a second per frame. It also holds the flag that turns on a
			// transparent colour.
			IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
			IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
			assertEquals("50", control.getAttribute("delayTime"));
			assertEquals("TRUE", control.getAttribute("transparentColorFlag"));
		}
		// These bytes are kept so the second share with unchanged text and style can be compared
		// against them byte for byte.
		byte[] first = Files.readAllBytes(gif.toPath());

		share(R.id.ib_send_other);
		assertNotNull(sent());
		assertArrayEquals(first, Files.readAllBytes(gif.toPath()));
	}

	@Test
	public void choosingAnotherStyleWhileTheGifIsMadeMakesTheNextShareMakeItAgain() throws Exception {
		// Style 1 is committed before start so the activity opens with it.
		prefs().edit().putInt("currentgif", 1).commit();
		start("xuanzi", "ab");
		share(R.id.ib_send_other);
		((ListView) preview.findViewById(R.id.lv_gif)).performItemClick(null, 0, 0);
		assertNotNull(sent());
		share(R.id.ib_send_other);
		assertNotNull(sent());
		// After the second share, a count of three frames means the file was made again for the
		// newly chosen style.
		assertEquals(3, gifFrames());
	}

	@Test
	public void bitmapUtilGivesNoFrameForNoTextAndShrinksWhatNoQualityFits() throws Exception {
		// An EditText with no text gives no frame.
		assertNull(BitmapUtil.getFrame(new Rect(), 0, 0, 255, 255, 255, new EditText(app), null, null, Typeface.DEFAULT));
		// noise: even at JPEG quality 0 it takes more than 32 KB
		int[] noise = new int[1500 * 1500];
		// The fixed seed makes the noise, and so every compressed size, the same on each run.
		Random random = new Random(3);
		for (int i = 0; i < noise.length; i++) {
			// OR-ing with 0xFF000000 sets full alpha, so each pixel is an opaque random colour.
			noise[i] = 0xFF000000 | random.nextInt();
		}
		Bitmap big = Bitmap.createBitmap(noise, 1500, 1500, Bitmap.Config.ARGB_8888);
		File png = File.createTempFile("big", ".png");
		FileOutputStream out = new FileOutputStream(png);
		// Only a 1000x1000 crop is written. PNG is lossless, so the quality value of 100 has no
		// effect.
		Bitmap.createBitmap(big, 0, 0, 1000, 1000).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		byte[] thumb = BitmapUtil.getThumbByte(png.getPath());
		assertTrue(thumb.length < 32 * 1024);
		assertNotNull(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
		assertNotNull(BitmapUtil.getCompressBitmap(big.copy(Bitmap.Config.ARGB_8888, false), 32));
		// compressBitmap returns more than the 32 KB target when no quality reaches it, while
		// getThumbByte above still got under 32 KB.
		assertTrue(BitmapUtil.compressBitmap(big, 32).length > 32 * 1024);
	}

	@Test
	public void weChatGetsTheImageWhenInstalledElseAToast() throws Exception {
		start("caizi", "ab");
		share(R.id.ib_send_wechat);
		// Without the WeChat package, nothing is started and the no_wx_installed toast explains
		// why.
		assertNothingSent();
		assertEquals(preview.getString(R.string.no_wx_installed), ShadowToast.getTextOfLatestToast());

		install(WXAPIFactory.WX_PACKAGE, 1);
		share(R.id.ib_send_wechat);
		Intent sent = sent();
		// The request goes straight to the WeChat package with ACTION_SEND_REQ. It carries a
		// decodable image path under XUANZITI_PATH and a thumbnail byte array, and the PNG under
		// COMMON_LOCAL_GIF is still written.
		assertEquals(WXAPIFactory.WX_PACKAGE, sent.getPackage());
		assertEquals(WXAPIFactory.ACTION_SEND_REQ, sent.getAction());
		File image = new File(sent.getStringExtra(WXAPIFactory.EXTRA_PATH));
		assertTrue(image.getPath().startsWith(ConstantValue.XUANZITI_PATH));
		assertNotNull(BitmapFactory.decodeFile(image.getPath()));
		assertNotNull(sent.getByteArrayExtra(WXAPIFactory.EXTRA_THUMB));
		assertTrue(new File(ConstantValue.COMMON_LOCAL_GIF + ConstantValue.PNG_NAME).isFile());
	}

	@Test
	public void gifModeSendsWeChatAnEmoji() throws Exception {
		install(WXAPIFactory.WX_PACKAGE, 1);
		start("xuanzi", "a");
		share(R.id.ib_send_wechat);
		Intent sent = sent();
		// In gif mode the path sent is the shared GIF file itself.
		assertEquals(ConstantValue.COMMON_LOCAL_GIF + ConstantValue.GIF_NAME, sent.getStringExtra(WXAPIFactory.EXTRA_PATH));
	}

	@Test
	public void qqGetsACopyFromVersion82ElseATooLowToast() throws Exception {
		start("caizi", "ab");
		// Version 81 is refused with qq_version_islow; version 82 below is the lowest that is
		// accepted.
		install("com.tencent.mobileqq", 81);
		share(R.id.ib_send_qq);
		assertNothingSent();
		assertEquals(preview.getString(R.string.qq_version_islow), ShadowToast.getTextOfLatestToast());

		install("com.tencent.mobileqq", 82);
		share(R.id.ib_send_qq);
		Intent sent = sent();
		assertEquals("com.tencent.mobileqq.activity.JumpActivity", sent.getComponent().getClassName());
		// The stream points at a copy in another place whose bytes equal the PNG under
		// COMMON_LOCAL_GIF.
		File copy = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertArrayEquals(Files.readAllBytes(new File(ConstantValue.COMMON_LOCAL_GIF + ConstantValue.PNG_NAME).toPath()),
				Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void cancelClosesThePopupAndSendsNothing() throws Exception {
		start("caizi", "ab");
		// The PNG is deleted first, so finding it still absent afterwards shows that cancel wrote
		// nothing.
		new File(ConstantValue.COMMON_LOCAL_GIF + ConstantValue.PNG_NAME).delete();
		share(R.id.ib_send_cancel);
		assertNothingSent();
		assertFalse(new File(ConstantValue.COMMON_LOCAL_GIF + ConstantValue.PNG_NAME).exists());
	}
}
