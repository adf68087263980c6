/*
 * Drives PreviewActivity through its two modes. In gif mode each character is an animated image
 * span; in font mode characters get palette colours and a fetched typeface. The tests check the
 * saved choices, which list is visible, the text spans, the animation ticks and the cached font
 * files. Each test sets the stored preferences first, then start builds the activity and waits for
 * both lists. The main looper is idled by hand so that posted work and animation timers run.
 */
package org.zendanex.xuancaiziti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.zendanex.xuancaiziti.activity.PreviewActivity;

import fontserver.FontServer;
import host.Device;

public class PreviewActivityTest extends AppTestBase {

	/**
	 * Frame backgrounds as sampled by spanBackgrounds: the first style's frames 0 and 1 and the
	 * second style's frame 0.
	 */
	static final int XING_0 = 0xFFFFD54F, XING_1 = 0xFF4FC3F7, YUN_0 = 0xFF81C784;
	/**
	 * Colour palettes of font entries 0 and 1, applied to characters in turn.
	 */
	static final int[] FONT_0 = { 0xFFE53935, 0xFFFB8C00, 0xFF43A047, 0xFF1E88E5 };
	static final int[] FONT_1 = { 0xFF0D47A1, 0xFF00838F, 0xFF6A1B9A };

	/**
	 * Kept so tests can pause and resume the activity.
	 */
	ActivityController<PreviewActivity> controller;
	PreviewActivity preview;
	EditText edit;
	ListView gifs;
	ListView fonts;

	void start() throws Exception {
		// setup carries the activity through creation to resumed and visible before the views are
		// looked up.
		controller = Robolectric.buildActivity(PreviewActivity.class).setup();
		preview = controller.get();
		edit = preview.findViewById(R.id.et_preview);
		gifs = preview.findViewById(R.id.lv_gif);
		fonts = preview.findViewById(R.id.lv_font);
		waitForLists(gifs, fonts);
	}

	void click(int id) {
		preview.findViewById(id).performClick();
		// Idling runs the work the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Typeface xuancaiTypeface() {
		// Reads the activity's private typeface field by reflection.
		return ReflectionHelpers.getField(preview, "xuancaiTypeface");
	}

	/** The colour each character shows: the last colour span on it wins. */
	static int[] colors(Editable text) {
		int[] colors = new int[text.length()];
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			// Characters with no colour span stay 0.
			colors[text.getSpanStart(span)] = span.getForegroundColor();
		}
		return colors;
	}

	@Test
	public void loadsBothListsRestoresSavedChoicesAndRemindsOnce() throws Exception {
		// currentgif 5 is past the two styles, so it is reset to 0 and saved; currentfont 1 is
		// valid and kept.
		prefs().edit().putString("fonttype", "caizi").putInt("currentgif", 5).putInt("currentfont", 1).commit();
		start();
		assertEquals(2, gifs.getAdapter().getCount());
		assertEquals(2, fonts.getAdapter().getCount());
		// fonttype caizi starts the screen in font mode, showing only the font list.
		assertEquals(View.VISIBLE, fonts.getVisibility());
		assertEquals(View.GONE, gifs.getVisibility());
		assertEquals(0, prefs().getInt("currentgif", -1));
		assertEquals(1, ReflectionHelpers.<Integer>getField(preview, "currentFont").intValue());
		AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(remind.isShowing());
		assertEquals(preview.getString(R.string.weixin_remind), shadowOf(remind).getMessage().toString());

		// The second launch, with the same preferences, shows no reminder.
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void typingInGifModeAnimatesEachCharacterInTheStylesTypeface() throws Exception {
		prefs().edit().putString("fonttype", "xuanzi").commit();
		start();
		// Two characters give two image spans, each on the first style's frame 0; one 500 ms tick
		// moves both to frame 1.
		edit.append("炫a");
		assertArrayEquals(new int[] { XING_0, XING_0 }, spanBackgrounds(edit.getText()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertArrayEquals(new int[] { XING_1, XING_1 }, spanBackgrounds(edit.getText()));

		// The typeface arrives in the background, and the subset for the whole text is cached
		// under droidsans.
		assertTrue(Device.idleUntil(() -> xuancaiTypeface() != Typeface.DEFAULT));
		assertTrue(cached("droidsans", "炫a").isFile());
	}

	@Test
	public void theAnimationRunsFromFirstLaunchOneTickAtATimeAndNotWhileAway() throws Exception {
		start();
		edit.append("a");
		// With no saved preferences the screen starts in gif mode and is already animating.
		assertEquals(1, framesPerTick(preview));
		controller.pause();
		// While paused, the frame does not move.
		assertEquals(0, framesPerTick(preview));
		controller.resume();
		assertEquals(1, framesPerTick(preview));
		// A round trip through font mode and the share popup's other-send entry must still leave
		// one frame per tick, neither stopped nor doubled; a doubled timer would show 2.
		click(R.id.btn_ziti);
		click(R.id.btn_share);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ib_send_other).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(R.id.btn_xuanzi);
		assertEquals(1, framesPerTick(preview));
	}

	@Test
	public void choosingAnotherGifStyleRedrawsAndFetchesItsTypeface() throws Exception {
		start();
		edit.append("ab");
		// Picking the second style saves it, redraws the spans on its frame 0 and fetches its
		// typeface, dejavuserif.
		gifs.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, prefs().getInt("currentgif", -1));
		assertArrayEquals(new int[] { YUN_0, YUN_0 }, spanBackgrounds(edit.getText()));
		assertTrue(Device.idleUntil(() -> cached("dejavuserif", "ab").isFile()));
	}

	@Test
	public void switchingToFontModeRecoloursResizesAndFetchesTheFont() throws Exception {
		prefs().edit().putInt("currentfont", 1).commit();
		start();
		edit.append("ab");
		click(R.id.btn_ziti);
		// Font mode drops the image spans and colours the two characters with font 1's first two
		// colours.
		assertEquals(0, edit.getText().getSpans(0, 2, ImageSpan.class).length);
		assertArrayEquals(new int[] { FONT_1[0], FONT_1[1] }, colors(edit.getText()));
		assertEquals(28f, edit.getTextSize(), 0.5f);
		assertEquals(View.VISIBLE, fonts.getVisibility());
		// The current mode's button is disabled and the mode is saved.
		assertFalse(preview.findViewById(R.id.btn_ziti).isClickable());
		assertEquals("caizi", prefs().getString("fonttype", ""));
		assertTrue(Device.idleUntil(() -> edit.getTypeface() != Typeface.DEFAULT && cached("dejavuserif", "ab").isFile()));
	}

	@Test
	public void switchingToFontModeOfflineShowsToastAndAsksForNothing() throws Exception {
		prefs().edit().putInt("currentfont", 1).commit();
		start();
		edit.append("ab");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the font-mode fetch is skipped with a toast, yet the colours are
		// still applied.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(R.id.btn_ziti);
		assertEquals(preview.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new int[] { FONT_1[0], FONT_1[1] }, colors(edit.getText()));
		// The droidsans fetch queued by typing in gif mode, before the network went away, still
		// completes; half a second more shows dejavuserif was never requested.
		assertTrue(Device.idleUntil(() -> cached("droidsans", "ab").isFile()));
		settle(500);
		assertFalse(cached("dejavuserif", "ab").exists());
	}

	@Test
	public void typingInFontModeGivesEachCharacterTheNextPaletteColour() throws Exception {
		prefs().edit().putString("fonttype", "caizi").commit();
		start();
		edit.append("abc");
		edit.append("de");
		// The palette index runs on across appends: after four colours the fifth character wraps
		// to FONT_0[0].
		assertArrayEquals(new int[] { FONT_0[0], FONT_0[1], FONT_0[2], FONT_0[3], FONT_0[0] }, colors(edit.getText()));
		assertEquals(0, edit.getText().getSpans(0, 5, ImageSpan.class).length);
		// The font fetch covers the whole text, abcde.
		assertTrue(Device.idleUntil(() -> cached("droidsans", "abcde").isFile() && edit.getTypeface() != Typeface.DEFAULT));
	}

	@Test
	public void choosingAnotherFontRecoloursInItsPaletteAndAppliesItsTypeface() throws Exception {
		prefs().edit().putString("fonttype", "caizi").commit();
		start();
		edit.append("ab");
		assertTrue(Device.idleUntil(() -> edit.getTypeface() != Typeface.DEFAULT));
		Typeface first = edit.getTypeface();
		fonts.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, prefs().getInt("currentfont", -1));
		// the palette index runs on from the characters coloured before
		assertArrayEquals(new int[] { FONT_1[2], FONT_1[0] }, colors(edit.getText()));
		assertEquals(28f, edit.getTextSize(), 0.5f);
		assertTrue(Device.idleUntil(() -> cached("dejavuserif", "ab").isFile() && edit.getTypeface() != first));
	}

	@Test
	public void switchingBackToGifModeRestoresImageSpansAndAnimation() throws Exception {
		prefs().edit().putString("fonttype", "caizi").commit();
		start();
		edit.append("ab");
		click(R.id.btn_xuanzi);
		assertEquals(2, edit.getText().getSpans(0, 2, ImageSpan.class).length);
		// Gif mode resets the text to black at size 25 and shows the gif list.
		assertEquals(Color.BLACK, edit.getCurrentTextColor());
		assertEquals(25f, edit.getTextSize(), 0.5f);
		assertEquals(View.VISIBLE, gifs.getVisibility());
		assertEquals("xuanzi", prefs().getString("fonttype", ""));
		int[] before = spanBackgrounds(edit.getText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The animation runs again: the first span's background changes after one tick.
		assertNotEquals(before[0], spanBackgrounds(edit.getText())[0]);
	}

	@Test
	public void aStoppedFontServerLeavesTheTypefaceAsItWas() throws Exception {
		start();
		edit.append("a");
		assertTrue(Device.idleUntil(() -> xuancaiTypeface() != Typeface.DEFAULT));
		Typeface arrived = xuancaiTypeface();
		// With the server stopped the fetch for ab fails, so no file is cached and the typeface
		// stays the same object.
		FontServer.stop();
		try {
			edit.append("b");
			settle(1000);
			assertFalse(cached("droidsans", "ab").exists());
			assertSame(arrived, xuancaiTypeface());
		} finally {
			// Restarted even when an assertion fails.
			Device.startFontServer();
		}
	}

	@Test
	public void titleIconTogglesTheSideMenuAndItsEntriesCloseIt() throws Exception {
		start();
		click(R.id.iv_title_icon);
		// The title icon opens the menu and its preview entry closes it; two further clicks open
		// it and then close it again.
		assertTrue(preview.getSlidingMenu().isMenuShowing());
		View entry = preview.findViewById(R.id.menu_preview);
		assertNotNull(entry);
		entry.performClick();
		assertFalse(preview.getSlidingMenu().isMenuShowing());
		click(R.id.iv_title_icon);
		click(R.id.iv_title_icon);
		assertFalse(preview.getSlidingMenu().isMenuShowing());
		click(R.id.iv_title_icon);
		Page page = new Page();
		// switchContent with a fragment puts it in content_frame, attaches its view there and
		// closes the menu.
		preview.switchContent(page);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(page, preview.getSupportFragmentManager().findFragmentById(R.id.content_frame));
		assertTrue(page.isVisible());
		assertSame(preview.findViewById(R.id.content_frame), page.getView().getParent());
		assertFalse(preview.getSlidingMenu().isMenuShowing());
	}

	/**
	 * Minimal fragment whose view is a TextView, used to check that the content is replaced.
	 */
	public static class Page extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			return new TextView(inflater.getContext());
		}
	}
}
