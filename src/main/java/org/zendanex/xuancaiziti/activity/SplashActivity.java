/*
 * Splash screen that hides the title bar, sizes its icon from the screen dimensions, and after one
 * second opens PreviewActivity and closes itself.
 */
package org.zendanex.xuancaiziti.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.waps.AppConnect;

import com.umeng.analytics.MobclickAgent;

import org.zendanex.xuancaiziti.R;
import org.zendanex.xuancaiziti.utils.PixelUtil;

public class SplashActivity extends BaseActivity {

	private final int SPLASH_DISPLAY_LENGHT = 1000;
	private int screenWidth;
	private int screenHeight;
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		AppConnect.getInstance(this);
		// requestWindowFeature must be called before setContentView, or the window feature cannot
		// be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		// Both dimensions are read before initView, because it sizes the icon from them.
		screenWidth = PixelUtil.getScreenWidth(this);
		screenHeight = PixelUtil.getScreenHeight(this);

		initView();
		// Posting on this activity's own Handler lets onDestroy remove the pending callback.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(SplashActivity.this,
						PreviewActivity.class);
				SplashActivity.this.startActivity(mainIntent);
				// Finishing removes the splash from the back stack, so Back from the preview does
				// not return here.
				SplashActivity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGHT);

	}

	// Leaving within the delay cancels the pending start of the preview screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	private void initView() {
		ImageView icon_imageview = findViewById(R.id.splash_imageview);
		// Multiplying before dividing keeps precision in integer math; a width of 1080 gives
		// 1080*448/480 = 1008.
		int icon_width = screenWidth * 448 / 480;
		RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(
				icon_width, icon_width * 144 / 146);
		// Eight percent of screen height, truncated by the cast; 1920 gives 153.
		iconLayoutParams.topMargin = (int) (screenHeight * 0.08);
		iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		icon_imageview.setLayoutParams(iconLayoutParams);
	}
}
