/*
 * Stand-in for the WeChat SDK, which no package registry serves. WeChat is not here: the handle
 * asks the PackageManager for WeChat's package and hands each message to that package with an
 * Intent carrying its transaction, the picture's path and the thumbnail.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class WXAPIFactory {

	public static final String WX_PACKAGE = "com.tencent.mm";
	public static final String ACTION_SEND_REQ = "com.tencent.mm.sdk.openapi.SEND_REQ";
	public static final String ACTION_SEND_RESP = "com.tencent.mm.sdk.openapi.SEND_RESP";
	public static final String EXTRA_TRANSACTION = "transaction";
	public static final String EXTRA_PATH = "path";
	public static final String EXTRA_THUMB = "thumb";
	public static final String EXTRA_SCENE = "scene";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context.getApplicationContext());
	}

	private static class WXApi implements IWXAPI {
		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			Log.i("WXAPI", "registerApp " + appId);
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean isWXAppSupportAPI() {
			// Here this is only the install check, unlike the SDK, which also checks that the
			// installed WeChat's version supports the API.
			return isWXAppInstalled();
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			Intent intent = message(ACTION_SEND_REQ, req.transaction, req.message);
			intent.putExtra(EXTRA_SCENE, req.scene);
			return send(intent);
		}

		@Override
		public boolean sendResp(GetMessageFromWX.Resp resp) {
			return send(message(ACTION_SEND_RESP, resp.transaction, resp.message));
		}

		private Intent message(String action, String transaction, WXMediaMessage message) {
			Intent intent = new Intent(action);
			intent.setPackage(WX_PACKAGE);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_TRANSACTION, transaction);
			intent.putExtra(EXTRA_PATH, message.mediaObject.getPath());
			intent.putExtra(EXTRA_THUMB, message.thumbData);
			return intent;
		}

		private boolean send(Intent intent) {
			if (!isWXAppInstalled()) {
				return false;
			}
			context.startActivity(intent);
			return true;
		}
	}
}
