/*
 * Calls StatUtils on resume and on pause, each after the superclass call, so subclasses are
 * measured while in the foreground.
 */
package org.zendanex.xuancaiziti.activity;

import android.app.Activity;

import org.zendanex.xuancaiziti.utils.StatUtils;

//统计会话时长的基类
public class BaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		StatUtils.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatUtils.onPause(this);
	}
}
