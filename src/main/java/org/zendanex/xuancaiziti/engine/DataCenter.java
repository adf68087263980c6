/*
 * Loads the bundled font and GIF-style lists from JSON files in the app assets on a new background
 * thread for each call, then hands the parsed list to the caller's Handler as the obj of a message
 * with the given what code. The file is decoded as GBK and its lines are joined without separators
 * before JsonHelper parses it. On an IOException the stack trace is printed and no message is
 * sent, so the caller receives nothing for that request.
 */
package org.zendanex.xuancaiziti.engine;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.zendanex.xuancaiziti.bean.FontModel;
import org.zendanex.xuancaiziti.bean.GifFont;
import org.zendanex.xuancaiziti.utils.JsonHelper;

public class DataCenter {
	private static String url="http://push.fontapp.example/ColorfulFont/gifservlet";
	/**
	 * 获得中文字体列表
	 * @param context
	 * @param handler
	 * @param what
	 */
	public static void getZHFontList(final Context context,final Handler handler,final int what){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BufferedReader br=null;
				try {
					// The JSON text is decoded as GBK, so the asset must be saved in that
					// encoding.
					br=new BufferedReader(new InputStreamReader(context.getAssets().open("localfont.json"),"gbk"));
					StringBuffer sb=new StringBuffer();
					String line=null;
					// readLine drops the line breaks, so the JSON must not depend on newlines
					// inside string values.
					while((line=br.readLine())!=null){
						sb.append(line);
					}
					List<FontModel> list=JsonHelper.parseFontData(sb.toString());
					// The message is delivered on the Handler's own thread, so the receiver can
					// update the UI directly with the list.
					handler.sendMessage(handler.obtainMessage(what, list));
				} catch (IOException e) {
					e.printStackTrace();
				}
				finally{
					if(br!=null)
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			}
		}).start();
	}
	public static void getZHPngList(final Context context,final Handler handler,final int what){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BufferedReader br=null;
				try {
					// Same flow as getZHFontList, but it reads the GIF style file and parses
					// GifFont entries instead.
					br=new BufferedReader(new InputStreamReader(context.getAssets().open("localgif.json"),"gbk"));
					StringBuffer sb=new StringBuffer();
					String line=null;
					while((line=br.readLine())!=null){
						sb.append(line);
					}
					List<GifFont> list=JsonHelper.parseGifData(sb.toString());
					handler.sendMessage(handler.obtainMessage(what, list));
				} catch (IOException e) {
					e.printStackTrace();
				}
				finally{
					if(br!=null)
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			}
		}).start();
	}
}
