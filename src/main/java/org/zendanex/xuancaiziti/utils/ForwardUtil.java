/*
 * Shares the current generated picture to QQ, WeChat or any app that accepts images.
 * MyApplication.forwardtype picks the file: the PNG forward.png or the animated cur2.tmp, both
 * under ConstantValue.COMMON_LOCAL_GIF. QQ shares and WeChat image shares first copy the source
 * into ConstantValue.XUANZITI_PATH under a name built from the current milliseconds. The WeChat
 * methods build a WXMediaMessage with a thumbnail from BitmapUtil: one answers a request from
 * WeChat, and the other starts a new send.
 */
package org.zendanex.xuancaiziti.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.zendanex.xuancaiziti.ConstantValue;
import org.zendanex.xuancaiziti.MyApplication;
import org.zendanex.xuancaiziti.R;

public class ForwardUtil {
	
	public static void forwardQQ(Context mContext, boolean isImgForward) {

		UmengUtils.shareChannel(mContext, "QQ");

		try {
			PackageManager pm = mContext.getPackageManager();
			List<PackageInfo> infos = pm.getInstalledPackages(0);

			// Stays -1 when QQ is not installed; that is also below 82, so the low-version toast
			// is shown.
			int versioncode = -1;
			for (PackageInfo info : infos) {
				if ("com.tencent.mobileqq".equals(info.packageName)) {
					versioncode = info.versionCode;
				}
			}
			// Only QQ builds with version code 82 or higher get the intent, which targets QQ's
			// JumpActivity.
			if (versioncode >= 82) {
				Intent intent = new Intent(Intent.ACTION_SEND);

				String forwardpath = ConstantValue.XUANZITI_PATH + System.currentTimeMillis() + ".tmp";
				File destFile = new File(forwardpath);
				if (!destFile.exists()) {
					destFile.createNewFile();
				}

				if (MyApplication.forwardtype == MyApplication.IMAGE_TYPE_PNG) {
					String filepath = ConstantValue.COMMON_LOCAL_GIF + "forward.png";
					FileUtils.copyFile(filepath, forwardpath, true);
				} else {
					String filepath = ConstantValue.COMMON_LOCAL_GIF + "cur2.tmp";
					FileUtils.copyFile(filepath, forwardpath, true);
				}

				Uri uri = null;
				// Left null if the copy produced no file; the intent then carries no stream.
				if (destFile.exists()) {
					uri = Uri.fromFile(destFile);
				}

				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setComponent(new ComponentName("com.tencent.mobileqq",
						"com.tencent.mobileqq.activity.JumpActivity"));
				mContext.startActivity(intent);
			} else {
				Toast.makeText(mContext, R.string.qq_version_islow,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any failure while creating or copying the file or starting QQ's activity shows the
			// not-installed toast.
			Toast.makeText(mContext, R.string.no_app_installed,
					Toast.LENGTH_SHORT).show();
		}

	}
	
	public static void sendRespToWxWithEmo(Activity activity, IWXAPI api,
			Bundle bundle) {

		// Proceeds when either check passes.
		boolean isWxInstalled = api.isWXAppInstalled() || api.isWXAppSupportAPI();

		if (!isWxInstalled) {
			Toast.makeText(activity, R.string.no_wx_installed,
					Toast.LENGTH_SHORT).show();
		} else {

			try {

				if (MyApplication.forwardtype == MyApplication.IMAGE_TYPE_PNG) {
					String resultPath = ConstantValue.XUANZITI_PATH + System.currentTimeMillis() + ".png";

					String filename = ConstantValue.COMMON_LOCAL_GIF
							+ "forward.png";

					File file = new File(resultPath);
					if (!file.exists()) {
						file.createNewFile();
					}

					FileUtils.copyFile(filename, resultPath, true);
					WXImageObject imgObj = new WXImageObject();
					imgObj.setImagePath(resultPath);

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;

					// The thumbnail comes from the source PNG and is compressed to under 32 KB;
					// compressBitmap recycles the decoded bitmap.
					Bitmap bmp = BitmapFactory.decodeFile(filename);
					
					msg.thumbData = BitmapUtil.compressBitmap(bmp, 32);

					GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
					// Reuses the transaction of the incoming WeChat request in the bundle, so the
					// response is matched to it.
					resp.transaction = new GetMessageFromWX.Req(bundle).transaction;
					resp.message = msg;
					
					api.sendResp(resp);
				} else {
					String filePath = ConstantValue.COMMON_LOCAL_GIF + "cur2.tmp";
					File file = new File(filePath);
					if (!file.exists()) {
						// Returns without finishing the activity when there is no animated file to
						// send.
						return;
					}

					WXEmojiObject emo = new WXEmojiObject();

					emo.setEmojiPath(filePath);
					
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = emo;

					Bitmap thumbBmp = BitmapFactory.decodeFile(filePath);
					msg.thumbData = BitmapUtil.compressGifBitmap(thumbBmp);

					GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
					resp.transaction = new GetMessageFromWX.Req(bundle).transaction;
					resp.message = msg;
					api.sendResp(resp);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs after a send or after an IOException, and closes the activity that received
			// WeChat's request.
			activity.finish();
		}
	}
	
	public static void sendToWxWithEmo(Context context, IWXAPI api) {

		boolean isWxInstalled = api.isWXAppInstalled() || api.isWXAppSupportAPI();

		if (!isWxInstalled) {
			Toast.makeText(context, R.string.no_wx_installed,
					Toast.LENGTH_SHORT).show();
		} else {

			try {

				if (MyApplication.forwardtype == MyApplication.IMAGE_TYPE_PNG) {
					String resultPath = ConstantValue.XUANZITI_PATH + System.currentTimeMillis() + ".png";

					String filename = ConstantValue.COMMON_LOCAL_GIF
							+ "forward.png";

					File file = new File(resultPath);
					// Removes any older file with this name before the copy.
					if (file.exists()) {
						file.delete();
					}

					FileUtils.copyFile(filename, resultPath, true);

					WXImageObject imgObj = new WXImageObject();
					imgObj.imagePath = resultPath;

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;

					Bitmap bmp = BitmapFactory.decodeFile(resultPath);
					msg.thumbData = BitmapUtil.compressBitmap(bmp, 32);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("img");
					req.message = msg;
					req.scene = 0;

					boolean send = api.sendReq(req);
					System.out.println(send);
				} else {

					String filePath = ConstantValue.COMMON_LOCAL_GIF + "cur2.tmp";
					File file = new File(filePath);
					if (!file.exists()) {
						return;
					}

					WXEmojiObject emo = new WXEmojiObject();

					emo.emojiPath = filePath;

					WXMediaMessage msg = new WXMediaMessage(emo);

					Bitmap thumbBmp = BitmapFactory.decodeFile(filePath);
					msg.thumbData = BitmapUtil.compressGifBitmap(thumbBmp);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("emoji");
					req.message = msg;
					req.scene = 0;
					api.sendReq(req);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * The id is the type followed by the current time in milliseconds, or the time alone when type
	 * is null; two sends of the same type in one millisecond get the same id.
	 */
	private static String buildTransaction(final String type) {

		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	public static void forwardOther(Context mContext) {
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("image/*");
		String localurl;
		if (MyApplication.forwardtype == MyApplication.IMAGE_TYPE_PNG) {
			localurl = ConstantValue.COMMON_LOCAL_GIF + "forward.png";
		} else {
			localurl = ConstantValue.COMMON_LOCAL_GIF + "cur2.tmp";
		}

		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://" + localurl));
		mContext.startActivity(intent);

	}
}
