/*
 * Exercises the request engine and its helpers: how the RequestManager orders queued requests,
 * font and gif requests against the font server, JSON parsing of the style and font lists, and the
 * GIF encoder, whose output is read back with ImageIO. Requests run on the manager's worker
 * thread, so the tests collect results in logs and wait on latches.
 */
package org.zendanex.xuancaiziti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.Test;
import org.zendanex.xuancaiziti.bean.FontModel;
import org.zendanex.xuancaiziti.bean.GifFont;
import org.zendanex.xuancaiziti.engine.AnimatedGifEncoder;
import org.zendanex.xuancaiziti.engine.FontTO;
import org.zendanex.xuancaiziti.engine.GifRequest;
import org.zendanex.xuancaiziti.engine.Request;
import org.zendanex.xuancaiziti.engine.RequestError;
import org.zendanex.xuancaiziti.engine.RequestManager;
import org.zendanex.xuancaiziti.engine.TtfRequest;
import org.zendanex.xuancaiziti.engine.TtfResponseListener;
import org.zendanex.xuancaiziti.utils.JsonHelper;

import host.Device;

public class EngineTest extends AppTestBase {

	/**
	 * Test request that blocks on its latch and then either throws, when named fails, or logs its
	 * name. The callbacks log their outcome, so each log line shows which phase ran.
	 */
	static class Step extends Request {
		final String name;
		final List<String> log;
		final CountDownLatch gate;

		Step(String name, List<String> log, CountDownLatch gate) {
			this.name = name;
			this.log = log;
			this.gate = gate;
		}

		@Override
		public void execute() throws RequestError {
			try {
				// Waits at most five seconds, then runs on even if the latch is still closed.
				gate.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RequestError(e);
			}
			if (name.equals("fails")) {
				throw new RequestError("no answer");
			}
			log.add(name);
		}

		@Override
		public void onSuccess() {
			log.add(name + " ok");
		}

		@Override
		public void onError(String msg) {
			log.add(name + " error: " + msg);
		}
	}

	@Test
	public void requestsRunByPriorityThenInOrderAndCancelledOnesNot() throws Exception {
		RequestManager manager = MyApplication.getInstance().getRequest();
		// Synchronized because the worker thread appends while the test thread reads.
		List<String> log = Collections.synchronizedList(new ArrayList<String>());
		CountDownLatch gate = new CountDownLatch(1);
		manager.addRequest(new Step("busy", log, gate), Request.Priority.NORMAL);
		Thread.sleep(200); // busy is taken and waits at the gate
		// A latch already at zero lets the queued steps run at once.
		CountDownLatch open = new CountDownLatch(0);
		manager.addRequest(new Step("low", log, open), Request.Priority.LOW);
		manager.addRequest(new Step("normal1", log, open), Request.Priority.NORMAL);
		manager.addRequest(new Step("immediate", log, open), Request.Priority.IMMEDIATE);
		manager.addRequest(new Step("normal2", log, open), Request.Priority.NORMAL);
		manager.addRequest(new Step("fails", log, open), Request.Priority.NORMAL);
		Step cancelled = new Step("cancelled", log, open);
		manager.addRequest(cancelled, Request.Priority.HIGH);
		// Cancelled after queueing, it must never log, even at HIGH priority.
		cancelled.cancel();
		// Releasing busy lets the queue drain: IMMEDIATE first, then the NORMAL steps in the order
		// added with the failing one reporting only its error, then LOW.
		gate.countDown();
		assertTrue(Device.idleUntil(() -> log.size() == 11));
		// A short extra wait catches any late entry, such as a run of the cancelled step.
		settle(100);
		assertEquals(Arrays.asList("busy", "busy ok", "immediate", "immediate ok", "normal1", "normal1 ok",
				"normal2", "normal2 ok", "fails error: no answer", "low", "low ok"), log);
	}

	/**
	 * Queues at IMMEDIATE, the rank the first test shows is taken first.
	 */
	static void add(Request request) {
		MyApplication.getInstance().getRequest().addRequest(request, Request.Priority.IMMEDIATE);
	}

	/** Logs each answer and counts it down. */
	static TtfResponseListener answers(List<String> log, CountDownLatch done) {
		return new TtfResponseListener() {
			@Override
			public void onSuccess(FontTO font) {
				log.add("ok");
				done.countDown();
			}

			@Override
			public void onError(String message) {
				log.add("error");
				done.countDown();
			}
		};
	}

	@Test
	public void ttfRequestUnpacksTheSubsetIntoTheCacheAndAnUnknownFontIsAnError() throws Exception {
		// The cache file is named from the font and the MD5 of the text.
		File ttf = cached("droidsans", "字a");
		List<String> log = new ArrayList<String>();
		CountDownLatch done = new CountDownLatch(2);
		add(new TtfRequest("droidsans", "字a", ttf, answers(log, done)));
		// The unknown font must report an error.
		add(new TtfRequest("nofont", "字a", cached("nofont", "字a"), answers(log, done)));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("ok", "error"), log);
		// The downloaded subset is not empty and is under a tenth of the size of the full bundled
		// font.
		assertTrue(ttf.length() > 0 && ttf.length() < new File("src/main/assets/fontfiles/droidsans.ttf").length() / 10);
		// Only one font file is present: the failed request left nothing, not even a partial file.
		assertEquals(1, new File(ConstantValue.CACHE_FOLDER).list().length);

		// Fetching the same text again replaces the file a typeface may have mapped; it is never cut short.
		File inUse = Files.createLink(new File(ConstantValue.CACHE_FOLDER, "in-use").toPath(), ttf.toPath()).toFile();
		long length = ttf.length();
		done = new CountDownLatch(1);
		add(new TtfRequest("droidsans", "字a", ttf, answers(log, done)));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// The cache name now points at a different file, so the refetch replaced it instead of
		// rewriting it in place.
		assertFalse(Files.isSameFile(inUse.toPath(), ttf.toPath()));
		// The linked old file kept its full length.
		assertEquals(length, inUse.length());
		// The link and the new file are both present, and no .part file remains.
		assertEquals(2, new File(ConstantValue.CACHE_FOLDER).list().length);
	}

	@Test
	public void gifRequestUnpacksBesideItsOutputFileAndAnUnknownFontIsAnError() throws Exception {
		File dir = Files.createTempDirectory("gifrequest").toFile();
		List<String> log = new ArrayList<String>();
		CountDownLatch done = new CountDownLatch(2);
		// The font and the text travel in the URL's enName and content parameters.
		add(new GifRequest(ConstantValue.GET_FONTS_URL + "?enName=dejavuserif&content=x", new File(dir, "x.gif"), answers(log, done)));
		add(new GifRequest(ConstantValue.GET_FONTS_URL + "?enName=nofont&content=x", new File(dir, "y.gif"), answers(log, done)));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("ok", "error"), log);
		// After both requests the folder holds only the unpacked font, named font_MD5(text).ttf;
		// the unknown font added nothing.
		assertArrayEquals(new String[] { "dejavuserif_9dd4e461268c8034f5c8564e155c67a6.ttf" }, dir.list());
	}

	@Test
	public void jsonHelperParsesOffsetsAndColoursAndStopsAtABadEntry() {
		// position holds h,v pairs: 12,-5 and 0,3 give horizontal offsets {12, 0} and vertical
		// offsets {-5, 3}.
		List<GifFont> gifs = JsonHelper.parseGifData("[{\"id\":1,\"name\":\"g\",\"position\":[\"12,-5\",\"0,3\"],"
				+ "\"font_color\":[\"#FF0000\"],\"font_size\":[40],\"frame\":2,\"bg_switch_option\":1,\"bg_count\":2,"
				+ "\"font_typeface_name\":\"droidsans\"}]");
		assertArrayEquals(new int[] { 12, 0 }, gifs.get(0).getH_offset());
		assertArrayEquals(new int[] { -5, 3 }, gifs.get(0).getV_offset());
		assertEquals("droidsans", gifs.get(0).getFontTypefaceName());
		try {
			// A space after the comma makes the number parse throw.
			JsonHelper.parseGifData("[{\"id\":1,\"name\":\"g\",\"position\":[\"12, -5\"]}]");
			// This line is reached only if no exception was thrown.
			assertTrue("a spaced position must throw", false);
		} catch (NumberFormatException expected) {
		}

		String font = "{\"id\":%d,\"font_showname\":\"s\",\"font_name\":\"n\",\"font_filepath\":\"n.ttf\",\"font_size\":30,\"font_color\":[\"%s\"]}";
		// The second font's colour is invalid, so parsing stops there: the first font is kept and
		// the valid third is dropped.
		List<FontModel> fonts = JsonHelper.parseFontData("[" + String.format(font, 1, "#FF0000") + ","
				+ String.format(font, 2, "red-ish") + "," + String.format(font, 3, "#00FF00") + "]");
		assertEquals(1, fonts.size());
		// #FF0000 parses to an opaque colour with alpha FF.
		assertArrayEquals(new int[] { 0xFFFF0000 }, fonts.get(0).getFontColor());
	}

	@Test
	public void gifEncoderWritesFramesThatImageIoReadsBackExactly() throws Exception {
		// 255 colours, each alone in its colour bucket, scattered so that the LZW table fills and restarts
		int[] noise = new int[128 * 128];
		Random random = new Random(7);
		for (int i = 0; i < noise.length; i++) {
			// c runs from 1 to 255 and is never 0, so black never occurs in the noise. The
			// channels step by 32 or 64, which keeps every colour in its own five-bit bucket.
			int c = 1 + random.nextInt(255);
			noise[i] = Color.rgb((c & 7) * 32, ((c >> 3) & 7) * 32, (c >> 6) * 64);
		}
		int[] holed = noise.clone();
		// The first row becomes fully transparent, and its RGB is 0 (black), so the encoder maps
		// it to the transparent slot.
		Arrays.fill(holed, 0, 128, Color.TRANSPARENT);
		File gif = File.createTempFile("encoder", ".gif");
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		FileOutputStream out = new FileOutputStream(gif);
		encoder.start(out);
		encoder.setDelay(500);
		// Quality 1 samples every pixel, so each colour present gets a palette entry equal to
		// itself.
		encoder.setQuality(1);
		// Repeat 0 writes the loop block with count 0, which reads back as the bytes 1, 0, 0.
		encoder.setRepeat(0);
		encoder.setDispose(2);
		encoder.setTransparent(Color.BLACK);
		assertTrue(encoder.addFrame(Bitmap.createBitmap(noise, 128, 128, Bitmap.Config.ARGB_8888)));
		assertTrue(encoder.addFrame(Bitmap.createBitmap(holed, 128, 128, Bitmap.Config.ARGB_8888)));
		// A null frame is refused.
		assertFalse(encoder.addFrame(null));
		assertTrue(encoder.finish());
		// finish leaves the stream open, so it is closed here.
		out.close();

		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(gif));
		assertEquals(2, reader.getNumImages(true));
		IIOMetadataNode first = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
		IIOMetadataNode loop = (IIOMetadataNode) first.getElementsByTagName("ApplicationExtension").item(0);
		assertEquals("NETSCAPE", loop.getAttribute("applicationID"));
		assertArrayEquals(new byte[] { 1, 0, 0 }, (byte[]) loop.getUserObject());
		for (int f = 0; f < 2; f++) {
			IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(f)
					.getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0);
			// The 500 ms delay was stored as 50 hundredths of a second.
			assertEquals("50", control.getAttribute("delayTime"));
			assertEquals("restoreToBackgroundColor", control.getAttribute("disposalMethod"));
			BufferedImage image = reader.read(f);
			int[] expected = f == 0 ? noise : holed;
			for (int i = 0; i < expected.length; i++) {
				int rgb = image.getRGB(i % 128, i / 128);
				// Pixels read back with alpha 0 count as 0; every other pixel must match exactly,
				// opaque alpha included.
				assertEquals("frame " + f + " pixel " + i, expected[i] == 0 ? 0 : expected[i], (rgb >>> 24) == 0 ? 0 : rgb);
			}
		}
	}
}
