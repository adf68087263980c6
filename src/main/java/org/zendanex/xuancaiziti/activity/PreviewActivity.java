/*
 * Shows an editor that previews typed text in one of two modes and shares it as an image. In gif
 * mode each character becomes an ImageSpan drawn by ShowFontSingle, and a self-posting CHANGE_GIF
 * message redraws the next frame every 500 ms; in font mode each character gets a cycling
 * ForegroundColorSpan and a TTF for the current text is requested for the edit box. The gif list,
 * font list and downloaded typefaces all arrive as messages on the one handler, which applies them
 * to the views. The mode, gif index and font index are kept in the localconfig preferences and
 * restored when the lists load. Sharing renders the text to forward.png or to a gif, then
 * GIFCOMPLETE hands it to the chosen target.
 */
package org.zendanex.xuancaiziti.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.waps.AppConnect;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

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
import org.zendanex.xuancaiziti.fragment.FontMenuFragment;
import org.zendanex.xuancaiziti.utils.BitmapUtil;
import org.zendanex.xuancaiziti.utils.DialogUtil;
import org.zendanex.xuancaiziti.utils.ForwardUtil;
import org.zendanex.xuancaiziti.utils.MD5Generate;
import org.zendanex.xuancaiziti.utils.NetworkUtils;
import org.zendanex.xuancaiziti.utils.PopupWindowUtil;
import org.zendanex.xuancaiziti.utils.SoftInputUtil;
import org.zendanex.xuancaiziti.utils.UmengUtils;

//预览界面
public class PreviewActivity extends SlidingFragmentActivity implements View.OnClickListener,TextWatcher {
	private ListView gifs;//选字列表
	private ListView fonts;
	private List<GifFont> gifFontList;//选字源
	private List<FontModel> fontList;//字体源
	private Button btn_xuanzi;//选字
	private Button btn_ziti;
	private Button btn_share;
	private EditText main_edittext;
	private ImageView title_menu;
	/**
	 * Typeface for font mode, applied to the edit box by CHANGE_FONT.
	 */
	private Typeface tf=Typeface.DEFAULT; 
	/**
	 * Passed to ShowFontSingle.getTextBitmap and BitmapUtil.getFrame, so gif-mode glyphs are drawn
	 * in it; CHANGE_FONT sets it only for requests made in gif mode.
	 */
	private Typeface xuancaiTypeface = Typeface.DEFAULT;
	private boolean isGifMode = true; //true=选字模式，false=字体模式
	private PngAdatper pngAdatper;
	private FontAdapter fontAdapter;
	private RelativeLayout edit_relativelayout;
	private Activity instance;
	private PopupWindowUtil popupWindowUtil;
	private ShowFontSingle showFontSingle;//单字资源逻辑类
	private MyApplication application = MyApplication.getInstance();
	/**
	 * Indices into gifFontList and fontList, persisted as currentgif and currentfont.
	 */
	private int currentGif = 0 ;
	private int currentFont = 0 ;
	/**
	 * True while changeTextColor rebuilds the text, so onTextChanged, the input filter and
	 * chageTextTypeface skip their work and the rebuild does not recolour or re-request itself.
	 */
	private boolean isInsert = false;
	private SharedPreferences preferences;
	/**
	 * Frame count of the current gif; curFrame advances modulo this value.
	 */
	private int frames = 2;//帧数
	/**
	 * True once the current text has been rendered, or is being rendered, for sharing; any edit or
	 * selection clears it.
	 */
	private boolean isImageMade = false;
	/**
	 * Built by chageTextTypeface and passed to BitmapUtil.getTextImage when sharing in font mode.
	 */
	private String typefacePath;//当前字体文件路径
	private RelativeLayout titleRelativeLayout;
	/**
	 * Running colour counter that is not reset between edits, so colours keep cycling where they
	 * left off; with 3 colours and the counter at 4, the next character gets color[1].
	 */
	int currentFontColor = 0;
	public static final int GIFCOMPLETE = 6;
	public static final int CHANGE_GIF_RESOURCE = 0;
	public static final int TRY = 1;
	public static final int CHANGE_FONT = 2;
	public static final int CHANGE_GIF = 3;
	public static final int CLEAR_POPUP = 5;
	/**
	 * Created on the activity's thread, so every message, including those posted from the render
	 * thread and request callbacks, is handled there.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Rebuilds ShowFontSingle for the chosen gif, which also draws frame 0 at once, then
			// starts the animation loop half a second later.
			case CHANGE_GIF_RESOURCE:
				changeGifResource((GifFont) msg.obj);
				handler.sendEmptyMessageDelayed(CHANGE_GIF, 500);
				pngAdatper.notifyDataSetChanged();
				break;
			// Reposts itself, so the loop runs until removeMessages(CHANGE_GIF); changeTextGif
			// returns early on empty text or in font mode, but the loop keeps ticking.
			case CHANGE_GIF:
				changeTextGif();
				handler.sendEmptyMessageDelayed(CHANGE_GIF, 500);
				break;
			case CHANGE_FONT:
				// obj is the absolute path of the TTF that the request wrote.
				File file = new File((String) msg.obj);
				if(file.exists()){
					Typeface typeface = Typeface.createFromFile(file);
					// arg1 holds the mode the font was requested in, so a mode switch in between
					// still routes the typeface to that mode's field.
					if(msg.arg1 == 1){
						xuancaiTypeface = typeface;
					}else{
						tf = typeface;
					}
				}else{
					tf = Typeface.DEFAULT;
				}
				// tf is the font-mode typeface, assigned only for font-mode requests or when the file is missing.
				main_edittext.setTypeface(tf);
				break;
			case ConstantValue.LOADGIFHANDLERID:
				// A stored index past the end of a shorter list is reset to 0 and saved; e.g.
				// stored 7 with 5 gifs gives 0.
				gifFontList=(List<GifFont>) msg.obj;
				pngAdatper = new PngAdatper(instance, gifFontList);
				gifs.setAdapter(pngAdatper);
				currentGif = preferences.getInt("currentgif", 0);
				if(currentGif > gifFontList.size() - 1){
					currentGif = 0;
					preferences.edit().putInt("currentgif", currentGif).commit();
				}
				pngAdatper.setCurrent(currentGif);
				gifs.setSelection(currentGif);
				changeGifResource(gifFontList.get(currentGif));
				String type = preferences.getString("fonttype","");
				// As in initView, only caizi selects font mode; in gif mode, the empty default
				// included, the animation starts on load.
				if(!"caizi".equals(type)){
					handler.sendEmptyMessage(CHANGE_GIF);
				}
				break;
			case ConstantValue.LOADFONTHANDLERID:
				// Same bounds check as for gifs, for the font list.
				fontList = (List<FontModel>) msg.obj;
				fontAdapter = new FontAdapter(instance, fontList);
				fonts.setAdapter(fontAdapter);
				currentFont = preferences.getInt("currentfont", 0);
				if(currentFont > fontList.size() - 1){
					currentFont = 0;
					preferences.edit().putInt("currentfont", currentFont).commit();
				}
				fontAdapter.setCurrent(currentFont);
				fonts.setSelection(currentFont);
				break;
			case GIFCOMPLETE:
				// obj is the string given to createGif: QQ, weixin, or anything else, which goes
				// to forwardOther.
				String forwartype = (String) msg.obj;
				if("QQ".equals(forwartype)){
					ForwardUtil.forwardQQ(instance,true);
				}else if("weixin".equals(forwartype)){
					UmengUtils.shareToWxWithMethod(instance, UmengUtils.METHOD_FROM_APP);
					ForwardUtil.sendToWxWithEmo(instance,application.api);
				}else{
					ForwardUtil.forwardOther(instance);
				}
				// createGif stopped the animation before rendering; in gif mode it resumes once
				// sharing has been dispatched.
				if(isGifMode){
					handler.sendEmptyMessage(CHANGE_GIF);
				}
				break;
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts are looked up by name through getResId.
		setBehindContentView(getResId("layout","menu_left"));
		setContentView(getResId("layout","activity_preview_layout"));
		instance = this;
		//万普广告初始化
		AppConnect.getInstance(this).initPopAd(this);
		
		//万普弹窗广告显示
		AppConnect.getInstance(this).showPopAd(this);
		boolean hasPopAd = AppConnect.getInstance(this).hasPopAd(instance);
		System.out.println("万普广告是否显示成功"+hasPopAd);
		
		
		// Must be assigned before initView, which reads fonttype.
		preferences = getSharedPreferences("localconfig", MODE_PRIVATE);
		UmengUpdateAgent.update(this);
		// initView runs first so the views exist when the asynchronous list messages fill them.
		initView();
		initData();
	}
	
	private void initData() {
		popupWindowUtil  = new PopupWindowUtil(instance);
		// Both lists arrive asynchronously as handler messages.
		DataCenter.getZHPngList(instance, handler, ConstantValue.LOADGIFHANDLERID);
		DataCenter.getZHFontList(instance, handler, ConstantValue.LOADFONTHANDLERID);
		// The reminder dialog appears once; the flag is saved right after showing it.
		if(!preferences.getBoolean("weixinremind", false)){
			DialogUtil.creatWeixinRemindDialog(instance);
			preferences.edit().putBoolean("weixinremind", true).commit();
		}
	}

	private void initView() {
		gifs = findViewById(R.id.lv_gif);
		fonts = findViewById(R.id.lv_font);
		btn_xuanzi = findViewById(R.id.btn_xuanzi);
		btn_ziti = findViewById(R.id.btn_ziti);
		btn_share = findViewById(R.id.btn_share);
		main_edittext = findViewById(R.id.et_preview);
		title_menu = findViewById(R.id.iv_title_icon);
		edit_relativelayout = findViewById(R.id.edit_relativelayout);
		titleRelativeLayout = findViewById(R.id.title);
		
		btn_xuanzi.setOnClickListener(this);
		btn_ziti.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		title_menu.setOnClickListener(this);
		main_edittext.addTextChangedListener(this);
		fonts.setOnItemClickListener(fontsListener);
		gifs.setOnItemClickListener(gifsListener);
		edit_relativelayout.setOnTouchListener(onTouchListener);
		main_edittext.setFilters(new InputFilter[]{filter});
		//初始值
		main_edittext.setTextSize(25);
		// Only caizi selects font mode; any other value, unset included, selects gif mode. The
		// active mode's button is made unclickable so pressing it again does nothing.
		String type = preferences.getString("fonttype","");
		if("caizi".equals(type)){
			gifs.setVisibility(View.GONE);
			fonts.setVisibility(View.VISIBLE);
			btn_ziti.setClickable(false);
			btn_ziti.setBackgroundResource(R.drawable.btn_font_select);
			btn_xuanzi.setBackgroundResource(R.drawable.btn_font_unselect);
			isGifMode = false;
		}else{
			btn_xuanzi.setClickable(false);
			gifs.setVisibility(View.VISIBLE);
			fonts.setVisibility(View.GONE);
			btn_xuanzi.setBackgroundResource(R.drawable.btn_font_select);
			btn_ziti.setBackgroundResource(R.drawable.btn_font_unselect);
			isGifMode = true;
		}
		//设置左菜单布局
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new FontMenuFragment()).commit();
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.en_shadowright);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// The menu takes two thirds of the screen width, e.g. 1080 px gives 720.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		getSlidingMenu().setBehindWidth((int) (dm.widthPixels*2/3f));
		setSlidingActionBarEnabled(true);
	}
	
	/**
	 * Resolves a resource id by type and name in this package; getIdentifier gives 0 when none
	 * matches.
	 */
	public int getResId(String	type,String name){
		return getResources().getIdentifier(name, type, getPackageName());
	}

	//由菜单打开内容主页
	public void switchContent(){
		// Closes the sliding menu; the overload below first replaces content_frame with the given
		// fragment.
		getSlidingMenu().showContent();
	}
	
	public void switchContent(Fragment f){
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,	f).commit();
		getSlidingMenu().showContent();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each edit invalidates any rendered image, redraws the gif spans and requests a typeface
		// for the new content, since the TTF is built per content.
		if(!isInsert){
			isImageMade = false;
			changeTextGif();
			if(isGifMode){
				chageTextTypeface(gifFontList.get(currentGif).getFontTypefaceName());
			}else{
				chageTextTypeface(fontList.get(currentFont).getFont_name());
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_icon:
			toggle();
			break;
		case R.id.btn_xuanzi:
			// Switching to gif mode restores black 25 sp text and the current gif's typeface, and
			// saves xuanzi as the mode.
			btn_xuanzi.setClickable(false);
			btn_xuanzi.setBackgroundResource(R.drawable.btn_font_select);
			btn_ziti.setBackgroundResource(R.drawable.btn_font_unselect);
			btn_ziti.setClickable(true);
			UmengUtils.bottomBtnPressed(UmengUtils.XUANZI_BTN, instance);
			SoftInputUtil.hideInputMethod(instance);
			// The message is handled only after this method returns, so by then isGifMode is
			// already true and changeTextGif will not return early.
			handler.sendEmptyMessage(CHANGE_GIF);
			isGifMode = true;
			chageTextTypeface(gifFontList.get(currentGif).getFontTypefaceName());
			main_edittext.setTextColor(Color.BLACK);
			main_edittext.setTextSize(25);
			gifs.setVisibility(View.VISIBLE);
			fonts.setVisibility(View.INVISIBLE);
			isImageMade = false;
			preferences.edit().putString("fonttype", "xuanzi").commit();
			break;
		case R.id.btn_ziti:
			// Switching to font mode drops the image spans, stops the animation, recolours all
			// text with the current font's colours and applies its size.
			btn_ziti.setClickable(false);
			UmengUtils.bottomBtnPressed(UmengUtils.FONT_BTN, instance);
			btn_ziti.setBackgroundResource(R.drawable.btn_font_select);
			btn_xuanzi.setBackgroundResource(R.drawable.btn_font_unselect);
			btn_xuanzi.setClickable(true);
			isGifMode = false;
			SoftInputUtil.hideInputMethod(instance);
			clearEditTextSpan();//点击字体模式 清除原来的span  然后在赋值
			handler.removeMessages(CHANGE_GIF);
			changeTextColor();
			FontModel fontModel = fontList.get(currentFont);
			main_edittext.setTextSize(fontModel.getFont_size());
			
			fonts.setVisibility(View.VISIBLE);
			gifs.setVisibility(View.INVISIBLE);
			isImageMade = false;
			preferences.edit().putString("fonttype", "caizi").commit();
			break;
		case R.id.btn_share:
			SoftInputUtil.hideInputMethod(instance);
			// Sharing needs non-empty text; otherwise a toast is shown and no popup opens.
			if(TextUtils.isEmpty(main_edittext.getText().toString())){
				Toast.makeText(this,getResources().getString(R.string.please_input), Toast.LENGTH_SHORT).show();
				return ;
			}
			popupWindowUtil.showPopwindow(titleRelativeLayout,itemsOnClick);
            break;
		}
	}
	
	//gif
	protected void changeGifResource(GifFont gif){
		// Restarting at frame 0 keeps curFrame below the new frame count.
		frames = gif.getFrame();//获得总帧数
		curFrame = 0;//获得当前帧数,现为0
		String[] colors = gif.getFont_color();//字色
		int[] textSize = gif.getFont_size();//字大小
		String[] resnames = new String[gif.getBg_count()];
		for (int i = 0; i < gif.getBg_count(); i++) {//有多少种背景帧数
			String fileName = gif.getName();
			// e.g. name xue with bg_count 2 gives images/xue/xue_0.png and images/xue/xue_1.png.
			resnames[i] = new StringBuffer("images").append("/").append(fileName).append("/").append(fileName).append("_").append(i).append(".png").toString();//字资源包名  放到images/xue/xue_1.png
		}
		int[] v_offset = gif.getV_offset();//下坐标
		int[] h_offset = gif.getH_offset();//左坐标
		// A new ShowFontSingle replaces the old one for each gif chosen.
		showFontSingle = new ShowFontSingle(this, colors, textSize, resnames, v_offset, h_offset);//单字资源逻辑类
		changeTextGif();
	}
	
	/**
	 * 过渡gif
	 */
	public synchronized void changeTextGif(){
	Editable editable = main_edittext.getText();
	if(TextUtils.isEmpty(editable.toString()) || !isGifMode){
		return;
	}else{
	int length = editable.length();
	Object[] spans = main_edittext.getText().getSpans(0, length, Object.class);
	for (Object span : spans) {
		if (span instanceof ImageSpan) {
			editable.removeSpan(span);
		}
	}
	for (int i = 0; i < length; i++) {
	Bitmap textBitmap = showFontSingle.getTextBitmap(editable.charAt(i), curFrame,xuancaiTypeface);//编辑单字图片(第几帧,字体)
	textBitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
	ImageSpan span = new ImageSpan(this, textBitmap);
	main_edittext.getText().setSpan(span, i, i+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	curFrame = (curFrame + 1) % frames;//获取下一帧
	}
	}
	
	
	/**
	 * Frame that the next changeTextGif draws; reset to 0 by changeGifResource.
	 */
	private int curFrame;

	
	/**
	 * 创建/转发gif
	 */
	private void createGif(final String forwardType) {
		handler.removeMessages(CHANGE_GIF);//停止gif
		if(!isGifMode){//字体模式
			try {
				MyApplication.forwardtype = MyApplication.IMAGE_TYPE_PNG;
				// The cursor is hidden while the edit box is rendered and shown again on success
				// or failure.
				main_edittext.setCursorVisible(false);
				Bitmap bitmap_png;
				if("QQ".equals(forwardType)){
					bitmap_png = BitmapUtil.getTextImage(instance, main_edittext, fontList.get(currentFont),typefacePath,4,180,Bitmap.Config.ARGB_4444);
				}else{
					bitmap_png = BitmapUtil.getTextImage(instance, main_edittext, fontList.get(currentFont),typefacePath,6,400,Bitmap.Config.ARGB_4444);
				}
				// Opened once the image is rendered, and closed whatever compress does.
				FileOutputStream out = new FileOutputStream(new File(ConstantValue.COMMON_LOCAL_GIF+ "forward.png"));
				try {
					bitmap_png.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
				// GIFCOMPLETE is handled after createGif returns, on the handler's thread.
				handler.sendMessage(handler.obtainMessage(GIFCOMPLETE,forwardType));
				isImageMade = true;
				main_edittext.setCursorVisible(true);
			} catch (Exception e) {
				e.printStackTrace();
				main_edittext.setCursorVisible(true);
				Toast.makeText(this, R.string.share_failed, Toast.LENGTH_SHORT).show();
			}
		} else if(isImageMade){
			// In gif mode isImageMade means the last gif still matches the text and gif, so it is
			// forwarded without re-rendering.
			handler.sendMessage(handler.obtainMessage(GIFCOMPLETE,forwardType));
		}else{
			MyApplication.forwardtype = MyApplication.IMAGE_TYPE_GIF;
			// The frame bounds are measured on this thread before the render thread starts.
			final Rect rect = BitmapUtil.getFrameSize(instance, showFontSingle, main_edittext);
			// The thread keeps its own array: picking another gif meanwhile changes frames.
			final Bitmap[] frameBitmaps = new Bitmap[frames];
			// Set here, so an edit or selection made while the frames render clears it again.
			isImageMade = true;
			 new Thread(){  
		           @Override
		           public void run() {  
		        	   android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
		        	   // One bitmap is drawn per frame index, covering the whole text for that
		        	   // frame.
		        	   for (int i = 0 ; i < frameBitmaps.length; i++) { 
		        		   frameBitmaps[i] = BitmapUtil.getFrame(rect, i,0,255,255,255,main_edittext, instance, showFontSingle,xuancaiTypeface);
		        	   }
		        	   // Uses the same 500 that the handler waits between animation frames.
		        	   GifBuilder.creatGif(500 ,frameBitmaps);
		        	   // Posted from the render thread; the handler runs the forwarding on its own
		        	   // thread.
		        	   handler.sendMessage(handler.obtainMessage(GIFCOMPLETE,forwardType));
		           }  
		       }.start();
		}
	}
	
	
	/**
	 * 监听－－edit区域 弹出软键盘
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Opens the keyboard and puts the cursor at the end; returning false lets the touch
			// continue to normal handling.
			SoftInputUtil.showInputMethod(instance, main_edittext);
			main_edittext.requestFocus();
			main_edittext.setFocusable(true);
			main_edittext.setSelection(main_edittext.getText().length());
			return false;
		}
	};
	
	/**
	 * 字体监听
	 */
	private AdapterView.OnItemClickListener fontsListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Picking the current font again does nothing; a new one resizes the text and, through
			// changeTextColor, recolours it and fetches its typeface.
			if(currentFont != position){
				isImageMade = false;
				fontAdapter.setCurrent(position);
				currentFont = position;
				preferences.edit().putInt("currentfont", currentFont).commit();
				FontModel font = fontList.get(position);
				UmengUtils.selectFont(instance, font.getFont_name());
				main_edittext.setTextSize(font.getFont_size());
				// Two selection events are recorded, first with the font name, then with its
				// display name.
				UmengUtils.selectFont(getApplicationContext(), font.getFont_showname());
				changeTextColor();
			}
		}
	};
	
	/**
	 * gif选字监听
	 */
	private AdapterView.OnItemClickListener gifsListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Pending frames are removed first, and the resource swap and new loop are posted, so
			// the old loop does not run on beside the new one.
			if(currentGif != position){
				isImageMade = false;
				currentGif = position;
				pngAdatper.setCurrent(position);
				preferences.edit().putInt("currentgif", position).commit();
				handler.removeMessages(CHANGE_GIF);//停止gif
				GifFont gifFont = gifFontList.get(position);
				UmengUtils.selectXuanzi(instance, gifFont.getName());
				Message msg = handler.obtainMessage();
				msg.obj = gifFont;
				msg.what = CHANGE_GIF_RESOURCE;
				handler.sendMessage(msg);
				//监听切换字体
				chageTextTypeface(gifFont.getFontTypefaceName());
			}
		}
	};
	
	/**
	 * 清字体span
	 */
	private void clearEditTextSpan(){
		// Only ImageSpans are removed; colour spans stay.
		Editable editable = main_edittext.getText();
		int length = editable.length();
		Object[] spans = null;
		if(length > 0){
			spans = main_edittext.getText().getSpans(0, length, Object.class);
			for (Object span : spans) {
				if (span instanceof ImageSpan) {
					editable.removeSpan(span);
				}
			}
		}
	}

	/**
	 * 监听 输入动态改变style
	 */
	 InputFilter filter=new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Text that changeTextColor sets is already coloured and passes unchanged.
			if(!isGifMode && !isInsert){
				SpannableString ss = new SpannableString( source );
				int[] color =fontList.get(currentFont).getFontColor();
	           for (int i = 0; i < end-start; i++) {
	        	   ss.setSpan (new ForegroundColorSpan(color[currentFontColor%color.length]), i, i+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
	        	   currentFontColor++;
	           }
				return  ss ;
			} 
			return source;
		}
	 };

	 @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Restarts the animation that onPause stopped, once the gif resources are loaded.
		handler.removeMessages(CHANGE_GIF);
		if(isGifMode && showFontSingle != null){
			handler.sendEmptyMessage(CHANGE_GIF);
		}
	}
	 
	 
	 @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Stops the animation while the activity is paused.
		handler.removeMessages(CHANGE_GIF);
	}
	 
	 //加载新字体
	private void chageTextTypeface(final String fontName){
		if(!isInsert){
			String content = main_edittext.getText().toString();
			if(!TextUtils.isEmpty(content)){
				typefacePath = ConstantValue.CACHE_FOLDER + fontName + "_" + MD5Generate.getMD5Pass(content)+ ".ttf";	
				final File file=new File(typefacePath);
				// Captures the mode at request time so CHANGE_FONT can route the typeface to the
				// right field.
				final boolean requestedInGifMode = isGifMode;
				TtfRequest request = new TtfRequest(fontName, content, file, new TtfResponseListener() {
					@Override
					public void onSuccess(FontTO font) {
						Message message = handler.obtainMessage();
						message.obj = file.getAbsolutePath();
						message.what = CHANGE_FONT;
						message.arg1 = requestedInGifMode ? 1 : 0;
						handler.sendMessage(message);
					}

					@Override
					public void onError(String error) {

					}
				});
				application.getRequest().addRequest(request, Request.Priority.IMMEDIATE);
			}
		}
	}
	
	/**
	 * 设置字体颜色
	 */
	private void changeTextColor() {
		String content = main_edittext.getText().toString();
		// Clearing first runs onTextChanged on empty text, where nothing is drawn or requested;
		// the rebuilt text is then set with isInsert true so the filter keeps its colours.
		main_edittext.setText("");
		FontModel fontModel = fontList.get(currentFont);
		int[] color = fontModel.getFontColor();
		SpannableString ss = new SpannableString(content);
		for (int i = 0; i < content.length(); i++) {
			isInsert = true;
			ss.setSpan(new ForegroundColorSpan(color[currentFontColor%color.length]), i, i+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			currentFontColor ++;
		}
		main_edittext.setText(ss);
		isInsert = false;
		main_edittext.setSelection(main_edittext.getText().length());
		// Without a network the colours are still applied, but no typeface is requested.
		if(!NetworkUtils.isNetworkConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
			return;
		}else{
			chageTextTypeface(fontModel.getFont_name());
		}
	}
	
	/**
	 * Dismisses the share popup, then maps the tapped button to the forward type that createGif
	 * and GIFCOMPLETE use.
	 */
	private View.OnClickListener itemsOnClick =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popupWindowUtil.dismiss();
			switch (v.getId()) {
			case R.id.ib_send_wechat:
				createGif("weixin");
				break;
			case R.id.ib_send_qq:
				createGif("QQ");
				break;
			case R.id.ib_send_other:
				createGif("other");
				break;
			default:
				break;
			}
		}
	};
	
}
