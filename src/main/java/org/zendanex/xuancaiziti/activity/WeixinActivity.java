/*
 * Lets the user type text and share it as an image in one of two modes: gif mode draws each
 * character as an ImageSpan bitmap from ShowFontSingle and animates it, while colour mode tints
 * each character from the selected FontModel's palette. DataCenter delivers the gif and font lists
 * through the shared handler. That handler also runs the 500 ms preview loop, swaps gif resources,
 * applies downloaded typefaces and finishes sharing once the worker thread has built the gif. Text
 * edits and most selections request a per-text typeface file through TtfRequest. The mode and the
 * chosen gif and font indices persist in the "localconfig" preferences.
 */
package org.zendanex.xuancaiziti.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.zendanex.xuancaiziti.ConstantValue;
import org.zendanex.xuancaiziti.MyApplication;
import org.zendanex.xuancaiziti.R;
import org.zendanex.xuancaiziti.adapter.FontAdapter;
import org.zendanex.xuancaiziti.adapter.PngAdatper;
import org.zendanex.xuancaiziti.bean.FontModel;
import org.zendanex.xuancaiziti.bean.GifFont;
import org.zendanex.xuancaiziti.engine.DataCenter;
import org.zendanex.xuancaiziti.engine.FontTO;
import org.zendanex.xuancaiziti.engine.GifBuilder;
import org.zendanex.xuancaiziti.engine.Request;
import org.zendanex.xuancaiziti.engine.ShowFontSingle;
import org.zendanex.xuancaiziti.engine.TtfRequest;
import org.zendanex.xuancaiziti.engine.TtfResponseListener;
import org.zendanex.xuancaiziti.utils.BitmapUtil;
import org.zendanex.xuancaiziti.utils.ForwardUtil;
import org.zendanex.xuancaiziti.utils.MD5Generate;
import org.zendanex.xuancaiziti.utils.NetworkUtils;
import org.zendanex.xuancaiziti.utils.SoftInputUtil;
import org.zendanex.xuancaiziti.utils.UmengUtils;

public class WeixinActivity extends BaseActivity implements TextWatcher {

	/**
	 * Handler message codes; handleMessage tests ConstantValue's two load ids before these, so
	 * each must stay distinct from them.
	 */
	public static final int CHANGE_GIF_RESOURCE = 0;
	public static final int CHANGE_FONT = 2;
	public static final int CHANGE_GIF = 3;
	public static final int GIFCOMPLETE = 6;

	private ListView weixin_gif_listview;
	private ListView weixin_font_listview;

	private Button weixin_left_button;
	private Button weixin_right_button;

	private EditText main_edittext;
	private LinearLayout listview_linearlayout;
	private LinearLayout edittext_linearlayout;

	private LinearLayout empty_layout;

	private Activity instance;

	private List<GifFont> gifFontList;// gif的字体信息列表

	private List<FontModel> fontList;// 字体信息列表

	private PngAdatper pngAdatper;// 适配器

	private FontAdapter fontAdapter;// 字体适配器

	/**
	 * Used only for the gif frame bitmaps; CHANGE_FONT replaces it only while gif mode is on.
	 */
	private Typeface xuancaiTypeface = Typeface.DEFAULT;

	/**
	 * Modulus that wraps curFrame in changeTextGif, so it must be positive; changeGifResource
	 * replaces it with the gif's own count.
	 */
	private int frames = 2; // 图片的总帧数

	/**
	 * Index of the frame the next changeTextGif call draws; reset to 0 on each gif change.
	 */
	private int curFrame;// 当前显示第几帧

	/**
	 * Set by chageTextTypeface before the download finishes, and passed to BitmapUtil.getTextImage
	 * when colour mode builds its PNG.
	 */
	private String typefacePath; // ttf的本地路径

	private boolean isGifMode = true;// 字体状态，true代表gif

	/**
	 * True while changeTextColor re-inserts characters, so the filter keeps their ready-made
	 * colour spans and chageTextTypeface skips one request per character.
	 */
	private boolean isInsert = false; // 编辑框内容是否处理插入状态

	private MyApplication application = MyApplication.getInstance();// 全局Application

	private ShowFontSingle showFontSingle;// 绘图工具类

	/**
	 * Both indices are persisted under "currentgif" and "currentfont" and reset to 0 on load when
	 * the saved value is past the end of the list.
	 */
	private int currentGif;// 当前gif索引

	private int currentFont;// 当前font索引

	private SharedPreferences preferences;// 存储当前的gif或者font的位置

	private Dialog gifCreatingDialog;// 生成gif的加载框

	private boolean isImageMade;// 当前文字的分享图是否已生成

	// 初始化应用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin);
		instance = this;
		// Opened before initView because initView reads "fonttype" from it to choose the starting
		// mode.
		preferences = getSharedPreferences("localconfig", Activity.MODE_PRIVATE);
		initView();
		// Views exist before the DataCenter requests start; until their results reach the handler,
		// gifFontList, fontList and showFontSingle stay null.
		initData();
	}

	// The preview loop reposts itself; it ends with the screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(CHANGE_GIF);
	}

	private void initView() {
		weixin_gif_listview = findViewById(R.id.weixin_gif_listview);
		weixin_font_listview = findViewById(R.id.weixin_font_listview);

		weixin_left_button = findViewById(R.id.weixin_left_button);
		weixin_right_button = findViewById(R.id.weixin_right_button);

		main_edittext = findViewById(R.id.weixin_edittext);
		listview_linearlayout = findViewById(R.id.listview_linearlayout);
		edittext_linearlayout = findViewById(R.id.edittext_linearlayout);
		empty_layout = findViewById(R.id.empty_layout);

		weixin_gif_listview.setOnItemClickListener(gifsListener);
		weixin_font_listview.setOnItemClickListener(fontsListener);
		weixin_left_button.setOnClickListener(clickListener);
		weixin_right_button.setOnClickListener(clickListener);
		main_edittext.setOnTouchListener(onTouchListener);
		empty_layout.setOnTouchListener(onTouchListener);
		edittext_linearlayout.setOnTouchListener(onTouchListener);

		// The filter colours typed characters in colour mode, and the watcher redraws spans and
		// requests typefaces on every change. Size 25 matches what the left button sets when
		// returning to gif mode.
		main_edittext.setFilters(new InputFilter[] { filter });
		main_edittext.addTextChangedListener(this);
		main_edittext.setTextSize(25);

		listview_linearlayout.setVisibility(View.GONE);

		SoftInputUtil.showInputMethod(instance, main_edittext);
		main_edittext.requestFocus();
		main_edittext.setFocusable(true);

		// Any value other than "caizi", including the empty default, starts in gif mode.
		String type = preferences.getString("fonttype", "");

		if ("caizi".equals(type)) {// 如果是彩字类型
			weixin_gif_listview.setVisibility(View.GONE);
			weixin_font_listview.setVisibility(View.VISIBLE);

			weixin_left_button.setText(R.string.xuancai_text);

			isGifMode = false;
		} else {
			weixin_gif_listview.setVisibility(View.VISIBLE);
			weixin_font_listview.setVisibility(View.GONE);

			weixin_left_button.setText(R.string.font_text);

			isGifMode = true;
		}
	}

	private void initData() {
		// Both calls get the shared handler; each list comes back in msg.obj under its load id.
		DataCenter.getZHPngList(instance, handler, ConstantValue.LOADGIFHANDLERID);
		DataCenter.getZHFontList(instance, handler, ConstantValue.LOADFONTHANDLERID);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// No key action is checked, so both the press and the release of Back reach finish, and
		// the event is consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			instance.finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	protected void changeGifResource(GifFont gif) {// 当切换到了某个gif的时候
		frames = gif.getFrame();// gif的帧数量
		// Starts the new gif from its first frame.
		curFrame = 0;
		String[] colors = gif.getFont_color();// 字的颜色
		int textSize[] = gif.getFont_size();

		// One path per background image, e.g. name "abc" with 2 backgrounds gives
		// images/abc/abc_0.png and images/abc/abc_1.png.
		String resnames[] = new String[gif.getBg_count()];
		for (int i = 0; i < gif.getBg_count(); i++) {

			String fileName = gif.getName();

			StringBuffer resName = new StringBuffer("images");
			resName.append("/").append(fileName).append("/").append(fileName).append("_").append(i).append(".png");
			resnames[i] = resName.toString();
		}
		int[] v_offset = gif.getV_offset();
		int[] h_offset = gif.getH_offset();
		// Both the preview and any later createGif draw through this one instance.
		showFontSingle = new ShowFontSingle(this, colors, textSize, resnames, v_offset, h_offset);

		// Draws frame 0 at once instead of waiting for the next CHANGE_GIF tick.
		changeTextGif();

	}

	/**
	 * Works only on spans: the typed characters stay in the Editable, so toString still returns
	 * the text that createGif and chageTextTypeface use. Old ImageSpans are removed first so each
	 * character carries one bitmap.
	 */
	public synchronized void changeTextGif() {

		Editable editable = main_edittext.getText();

		// Returns without advancing curFrame, so colour mode or empty text leaves the animation
		// position unchanged.
		if (TextUtils.isEmpty(editable.toString()) || !isGifMode) {
			return;
		}
		int textLength = editable.length();// 获取输入的内容即字的个数。

		Object[] objects = main_edittext.getText().getSpans(0, textLength, Object.class);

		for (Object object : objects) {// 去掉之前的图片span
			if (object instanceof ImageSpan) {
				editable.removeSpan(object);
			}
		}

		// Needs showFontSingle, which is set only once the gif list has arrived.
		for (int i = 0; i < textLength; i++) {
			char text = editable.charAt(i);
			Bitmap textBitmap = showFontSingle.getTextBitmap(text, curFrame, xuancaiTypeface);

			// Marks the bitmap as 240 dpi, so the drawable the ImageSpan builds is scaled from
			// that to the screen density.
			textBitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
			ImageSpan imageSpan = new ImageSpan(this, textBitmap);
			main_edittext.getText().setSpan(imageSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 给每个字添加图片span

		}
		// With 3 frames, successive calls draw 0, 1, 2, then 0 again.
		curFrame = (curFrame + 1) % frames;
	}

	private void createGif() {// 点击下一步生成表情gif图

		// isImageMade true means the image for the current text and style is already built, so the
		// tap only resends it. Any edit, mode switch or new selection clears it.
		if (isImageMade) {
			ForwardUtil.sendRespToWxWithEmo(instance, application.api, getIntent().getExtras());
			UmengUtils.shareToWxWithMethod(instance, UmengUtils.METHOD_FROM_WX);
			weixin_right_button.setClickable(true);
			return;
		}

		if (!isGifMode) {

			// The cursor is hidden for the render and made visible again on both success and
			// failure.
			try {
				// Records PNG as the type being forwarded; the gif path records IMAGE_TYPE_GIF
				// instead.
				MyApplication.forwardtype = MyApplication.IMAGE_TYPE_PNG;
				main_edittext.setCursorVisible(false);
				Bitmap imageExpression = BitmapUtil.getTextImage(instance, main_edittext, fontList.get(currentFont),
						typefacePath, 6, 400, Bitmap.Config.ARGB_4444);
				// Opened once the image is rendered, and closed whatever compress does.
				FileOutputStream os = new FileOutputStream(new File(ConstantValue.COMMON_LOCAL_GIF + "forward.png"));
				try {
					imageExpression.compress(Bitmap.CompressFormat.PNG, 100, os);
				} finally {
					os.close();
				}
				main_edittext.setCursorVisible(true);
				main_edittext.setDrawingCacheEnabled(false);
				ForwardUtil.sendRespToWxWithEmo(instance, application.api, getIntent().getExtras());
				UmengUtils.shareToWxWithMethod(instance, UmengUtils.METHOD_FROM_WX);
				// Set only after sending, so a failure leaves it false and the next tap renders
				// again.
				isImageMade = true;
			} catch (Exception e) {
				e.printStackTrace();
				main_edittext.setCursorVisible(true);
				Toast.makeText(instance, R.string.share_failed, Toast.LENGTH_SHORT).show();
			}

			weixin_right_button.setClickable(true);
			return;
		}

		// Stops the preview so the main thread does not change spans or curFrame while the worker
		// draws frames; GIFCOMPLETE restarts the loop.
		handler.removeMessages(CHANGE_GIF);
		MyApplication.forwardtype = MyApplication.IMAGE_TYPE_GIF;

		// The frame size comes from the current text and is measured on the main thread before the
		// worker starts.
		final Rect rect = BitmapUtil.getFrameSize(instance, showFontSingle, main_edittext); // 根据文字内容计算画布大小
		// The array is sized from the frame count at this moment and the worker keeps it, so
		// picking another gif meanwhile does not change how many slots it fills.
		final Bitmap[] frameBitmaps = new Bitmap[frames];
		// Set here, so an edit or selection made while the frames render clears it again.
		isImageMade = true;
		new Thread() {

			@Override
			public void run() {

				// Raises the worker to display priority for the frame rendering.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);

				long start = System.currentTimeMillis();

				// Draws one bitmap per frame index, then hands them all to GifBuilder.creatGif.
				for (int i = 0; i < frameBitmaps.length; i++) {
					frameBitmaps[i] = BitmapUtil.getFrame(rect, i, 0, 0xff, 0xff, 0xff, main_edittext, instance, showFontSingle, xuancaiTypeface);
				}

				long end = System.currentTimeMillis();
				Log.i("WeixinActivity", "生成GIF合成图的时间是：" + (end - start));
				GifBuilder.creatGif(500, frameBitmaps);
				// Sending and re-enabling the button happen back on the main thread through the
				// handler.
				handler.sendEmptyMessage(GIFCOMPLETE);
			}
		}.start();

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {// 输入框内容改变时
		// Runs for every change, including setText("") and each re-insert in changeTextColor. Each
		// call asks for a typeface covering the whole current text, named by the gif's font in gif
		// mode or the selected FontModel otherwise.
		isImageMade = false;
		changeTextGif();

		if (isGifMode) {
			String fontTypefaceName = gifFontList.get(currentGif).getFontTypefaceName();
			chageTextTypeface(fontTypefaceName);
		} else {
			chageTextTypeface(fontList.get(currentFont).getFont_name());
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The left button toggles between the two modes; the list panel opens and the keyboard
			// closes in both directions.
			if (v == weixin_left_button) {// 左下角按钮点击
				listview_linearlayout.setVisibility(View.VISIBLE);
				SoftInputUtil.hideInputMethod(instance);
				isImageMade = false;
				// A hidden font list means gif mode is showing, so this branch switches to colour
				// mode.
				if (weixin_font_listview.getVisibility() == View.GONE) {// gif对应的listview
																		// 则切换成
																		// 字体对应的listview
					weixin_font_listview.setVisibility(View.VISIBLE);
					weixin_gif_listview.setVisibility(View.GONE);
					weixin_left_button.setText(R.string.xuancai_text);
					isGifMode = false;
					handler.removeMessages(CHANGE_GIF);

					// Image spans are stripped so plain glyphs show; changeTextColor then
					// recolours every character and requests the font's typeface.
					clearEditTextSpan();
					changeTextColor();
					FontModel font = fontList.get(currentFont);
					main_edittext.setTextSize(font.getFont_size());

					UmengUtils.bottomBtnPressed(UmengUtils.FONT_BTN, instance);
					preferences.edit().putString("fonttype", "caizi").commit();
				} else {
					weixin_left_button.setText(R.string.font_text);

					weixin_font_listview.setVisibility(View.GONE);
					weixin_gif_listview.setVisibility(View.VISIBLE);
					// Requested while isGifMode is still false; CHANGE_FONT reads the flag only
					// when its message is handled.
					chageTextTypeface(gifFontList.get(currentGif).getFontTypefaceName());

					main_edittext.setTextColor(Color.BLACK);
					main_edittext.setTextSize(25);

					// isGifMode becomes true below, before this message is handled, because the
					// handler runs after onClick returns.
					handler.sendEmptyMessage(CHANGE_GIF);
					isGifMode = true;
					UmengUtils.bottomBtnPressed(UmengUtils.XUANZI_BTN, instance);
					preferences.edit().putString("fonttype", "xuanzi").commit();
				}
			} else if (v == weixin_right_button) {// 右下角按钮被点击

				// This blocks repeated taps during generation; the empty-input branch, createGif
				// and GIFCOMPLETE re-enable it.
				weixin_right_button.setClickable(false);

				// Created before either path can write its PNG or gif into it.
				File cacheFileDir = new File(ConstantValue.COMMON_LOCAL_GIF);
				if (!cacheFileDir.exists()) {
					cacheFileDir.mkdirs();
				}

				if (TextUtils.isEmpty(main_edittext.getText().toString())) {
					Toast.makeText(instance, getResources().getString(R.string.please_input), Toast.LENGTH_SHORT).show();
					weixin_right_button.setClickable(true);
				} else {
					createGif();
				}
			}

		}
	};

	/**
	 * Built during activity construction, so it runs on the main thread; every background result
	 * reaches the views through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			int what = msg.what;
			if (what == ConstantValue.LOADGIFHANDLERID) {
				gifFontList = (List<GifFont>) msg.obj;

				pngAdatper = new PngAdatper(instance, gifFontList);
				weixin_gif_listview.setAdapter(pngAdatper);

				currentGif = preferences.getInt("currentgif", 0);

				// E.g. saved index 5 with 3 gifs resets to 0, and the corrected value is written
				// back.
				if (currentGif > gifFontList.size() - 1) {// 容错
					currentGif = 0;
					preferences.edit().putInt("currentgif", currentGif).commit();
				}

				pngAdatper.setCurrent(currentGif);

				weixin_gif_listview.setSelection(currentGif);
				// Builds showFontSingle for the restored gif even in colour mode, so switching to
				// gif mode later can draw at once.
				changeGifResource(gifFontList.get(currentGif));
				// Starts the self-reposting preview loop in gif mode; switching to gif mode starts
				// it otherwise.
				if (isGifMode) {
					handler.sendEmptyMessage(CHANGE_GIF);
				}

			} else if (what == ConstantValue.LOADFONTHANDLERID) {
				fontList = (List<FontModel>) msg.obj;

				fontAdapter = new FontAdapter(instance, fontList);
				weixin_font_listview.setAdapter(fontAdapter);

				currentFont = preferences.getInt("currentfont", 0);

				// Same clamping as the gif list; no colour is applied here because changeTextColor
				// runs only on mode switch or font selection.
				if (currentFont > fontList.size() - 1) {// 容错
					currentFont = 0;
					preferences.edit().putInt("currentfont", currentFont).commit();
				}
				fontAdapter.setCurrent(currentFont);

				weixin_font_listview.setSelection(currentFont);

			} else if (what == CHANGE_GIF) {
				changeTextGif();
				// Redraws one frame and reposts itself, giving a new frame about every 500 ms
				// until a removeMessages call stops it.
				handler.sendEmptyMessageDelayed(CHANGE_GIF, 500);
			} else if (what == CHANGE_GIF_RESOURCE) {
				changeGifResource((GifFont) msg.obj);
				// changeGifResource has already drawn frame 0, so the loop resumes 500 ms later;
				// the adapter refresh shows the new selection.
				handler.sendEmptyMessageDelayed(CHANGE_GIF, 500);

				pngAdatper.notifyDataSetChanged();

			} else if (what == CHANGE_FONT) {// 切换字体成功的回调
				File file = new File((String) msg.obj);

				Typeface tf;
				// A missing file falls back to Typeface.DEFAULT for the EditText only;
				// xuancaiTypeface keeps its previous value.
				if (file.exists()) {
					tf = Typeface.createFromFile(file);
					if (isGifMode) {
						xuancaiTypeface = tf;
					}
				} else {
					tf = Typeface.DEFAULT;
				}
				main_edittext.setTypeface(tf);

			} else if (what == GIFCOMPLETE) {

				// Restarts the preview stopped in createGif before sending the finished gif.
				handler.sendEmptyMessage(CHANGE_GIF);
				ForwardUtil.sendRespToWxWithEmo(instance, application.api, getIntent().getExtras());
				UmengUtils.shareToWxWithMethod(instance, UmengUtils.METHOD_FROM_WX);
				weixin_right_button.setClickable(true);

			}
		};
	};

	InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			// Gif mode, and text that changeTextColor inserts already coloured, pass through
			// unchanged. Otherwise each new character gets the next palette colour in turn, so
			// with 3 colours and currentFontColor 4 it gets color[1].
			if (isGifMode || isInsert) {// gif类型
				return source;
			}

			SpannableString span = new SpannableString(source);
			// Reads fontList at currentFont, so colour-mode input depends on the font list having
			// arrived.
			FontModel font = fontList.get(currentFont);
			int[] color = font.getFontColor();
			for (int i = 0; i < end - start; i++) {

				span.setSpan(new ForegroundColorSpan(color[currentFontColor % color.length]), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 标记颜色的工具类
				currentFontColor++;
			}
			return span;
		}

	};
	/**
	 * Touching the text box, the edit area or the empty area closes the list panel and reopens the
	 * keyboard with the caret at the end; the empty area also closes the screen.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v == empty_layout) {
				instance.finish();
			}
			listview_linearlayout.setVisibility(View.GONE);
			SoftInputUtil.showInputMethod(instance, main_edittext);
			main_edittext.requestFocus();
			main_edittext.setFocusable(true);
			main_edittext.setSelection(main_edittext.getText().length());

			// Returns false so the touched view still handles the event normally.
			return false;
		}
	};
	private AdapterView.OnItemClickListener fontsListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping the font that is already selected does nothing.
			if (currentFont != position) {

				isImageMade = false;
				fontAdapter.setCurrent(position);
				currentFont = position;
				preferences.edit().putInt("currentfont", currentFont).commit();

				FontModel font = fontList.get(position);
				UmengUtils.selectFont(instance, font.getFont_name());

				// Size and selection change even offline, but recolouring and its typeface request
				// happen only with a network connection.
				main_edittext.setTextSize(font.getFont_size());
				String font_showname = font.getFont_showname();
				UmengUtils.selectFont(getApplicationContext(), font_showname);
				if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
				} else {
					changeTextColor();
				}

			}
		}
	};

	private AdapterView.OnItemClickListener gifsListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Tapping the gif that is already selected does nothing.
			if (currentGif != position) {// 不是当前的gif被点中了

				isImageMade = false;
				currentGif = position;
				pngAdatper.setCurrent(position);// 记住当前的gif字体位置

				preferences.edit().putInt("currentgif", position).commit();

				// Stops the running loop before the resource swap; the CHANGE_GIF_RESOURCE branch
				// starts it again.
				handler.removeMessages(CHANGE_GIF);

				GifFont gifFont = gifFontList.get(position);
				String gifName = gifFont.getName();
				UmengUtils.selectXuanzi(instance, gifName);
				Message msg = handler.obtainMessage();
				msg.obj = gifFont;
				msg.what = CHANGE_GIF_RESOURCE;
				handler.sendMessage(msg);
				String fontTypefaceName = gifFont.getFontTypefaceName();
				chageTextTypeface(fontTypefaceName);
			}
		}
	};

	/**
	 * Running palette index shared by the filter and changeTextColor and never reset, so colours
	 * carry on from the last character across recolours and font changes.
	 */
	int currentFontColor = 0;

	/**
	 * Rebuilds the text one coloured character at a time. E.g. "abc" with a two-colour palette and
	 * counter 0 gets color[0], color[1], color[0] and leaves the counter at 3. The setText("")
	 * before isInsert is set triggers onTextChanged with empty text, which chageTextTypeface
	 * ignores.
	 */
	private void changeTextColor() {
		String content = main_edittext.getText().toString();
		main_edittext.setText("");
		FontModel font = fontList.get(currentFont);
		int[] color = font.getFontColor();
		for (int i = 0; i < content.length(); i++) {
			isInsert = true;
			String text = content.substring(i, i + 1);
			SpannableString span = new SpannableString(text);

			span.setSpan(new ForegroundColorSpan(color[currentFontColor % color.length]), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 标记颜色的工具类
			currentFontColor++;
			main_edittext.getText().insert(i, span);
		}
		isInsert = false;
		// One typeface request for the whole recoloured text replaces the per-character ones that
		// isInsert suppressed.
		chageTextTypeface(font.getFont_name());
		main_edittext.setSelection(main_edittext.getText().length());
	}

	/**
	 * Removes only ImageSpans; the colour spans added in colour mode stay.
	 */
	private void clearEditTextSpan() {
		Editable editable = main_edittext.getText();
		int textLength = editable.length();
		if (textLength > 0) {
			Object[] objects = main_edittext.getText().getSpans(0, textLength, Object.class);
			for (Object object : objects) {// 去掉之前的图片span
				if (object instanceof ImageSpan) {
					editable.removeSpan(object);
				}
			}
		}
	}

	/**
	 * Each font and text pair gets its own cache file, e.g. font "abc" gives CACHE_FOLDER + "abc_"
	 * + MD5 of the text + ".ttf". isInsert and empty text return early without a request.
	 */
	private void chageTextTypeface(String fontName) {// 切换成字体chageTextTypeface

		if (isInsert) {
			return;
		}

		final String content = main_edittext.getText().toString();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		typefacePath = ConstantValue.CACHE_FOLDER + fontName + "_" + MD5Generate.getMD5Pass(content) + ".ttf";
		final File file = new File(typefacePath);
		TtfRequest ttfRequest = new TtfRequest(fontName, content, file, new TtfResponseListener() {

			@Override
			public void onSuccess(FontTO fontTO) {

				// Posts the file path to the handler, so the CHANGE_FONT branch loads the typeface
				// on the main thread, whatever thread the listener runs on.
				Message msg = handler.obtainMessage();
				msg.obj = file.getAbsolutePath();
				msg.what = CHANGE_FONT;
				handler.sendMessage(msg);

			}

			@Override
			public void onError(String response) {

			}
		});
		// Queued through the application's request queue at IMMEDIATE priority.
		application.getRequest().addRequest(ttfRequest, Request.Priority.IMMEDIATE);
	}
}
