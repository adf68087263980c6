/*
 * Runs once per process to keep a static reference to itself, set a default uncaught-exception
 * handler, start the RequestManager singleton and store it, register with the WeChat SDK, and
 * create the cache and gif folders. Static fields hold mode and image-type flags that other
 * screens read and change.
 */
package org.zendanex.xuancaiziti;

import android.app.Application;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.zendanex.xuancaiziti.engine.RequestManager;
import org.zendanex.xuancaiziti.utils.FileUtils;
import org.zendanex.xuancaiziti.utils.UncaughtException;

public class MyApplication extends Application {
	private static MyApplication myApplication;
	public static String LANGUAGE = "";
	private RequestManager requestManager;
	public static boolean gif_flag=false;
	public static final int SEND_OUT_MODE=0;
	public static final int RETURN_IMAGE_MODE=1;
	public static final int REQUEST_FROM_WX_MODE=2;
	/**
	 * Holds one of the *_MODE values and starts as SEND_OUT_MODE (0).
	 */
	public static int forwardtype=0;
	public static final int IMAGE_TYPE_PNG=0;
	public static final int IMAGE_TYPE_GIF=1;
	public IWXAPI api;
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the other steps so getInstance returns this object to anything they call;
		// before onCreate runs, getInstance returns null.
		myApplication = this;
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtException());
		RequestManager manager = RequestManager.getInstance();
		manager.start();
		setRequest(manager);
		// createWXAPI must come before registerApp, and both calls use the same app ID.
		api = WXAPIFactory.createWXAPI(this, ConstantValue.wxKey, true);
		api.registerApp(ConstantValue.wxKey);
		initData();
	}

	
	private void initData() {
		FileUtils.creatFilefolder(ConstantValue.CACHE_FOLDER);
		FileUtils.creatFilefolder(ConstantValue.COMMON_LOCAL_GIF);
	}
	
	public static MyApplication getInstance() {
		return myApplication;
	}

	public RequestManager getRequest() {
		return requestManager;
	}

	public void setRequest(RequestManager requestManager) {
		this.requestManager = requestManager;
	}

}
