/*
 * Sends custom analytics events through MobclickAgent, using the string constants as event ids.
 * Integer codes from callers are mapped to fixed Chinese labels before sending. The name-based
 * methods pass the caller's string straight through as the label, and the share-content method
 * sends several labelled attributes in one event.
 */
package org.zendanex.xuancaiziti.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * @desc 统计工具类
 */
public class UmengUtils {

    //统计点击底部两个按钮--方法名
    public final static String EVENT_BOTTOM_BTN_PRESSED = "bottom_btn_pressed";

    //统计选中的字体名
    public final static String EVENT_FONT_SELECTED = "font_selected";

    //统计分享到某一平台
    public final static String EVENT_SHARE_CHANNEL = "share_channel";

    //统计选中的 xuanzi
    public final static String EVENT_XUANZI_SELECTED = "xuanzi_selected";

    //统计分享到微信，通过app进入还是通过微信进入的
    public final static String EVENT_SHARE_METHOD = "share_to_wx_method";

    //统计通过微信分享的具体信息
    public final static String EVENT_SHARE_CONTENT = "share_to_wx_content";

    /**
     * These codes are the only values that bottomBtnPressed and shareToWxWithMethod act on.
     */
    public final static int FONT_BTN = 1;//底部按钮中点击了字体
    public final static int XUANZI_BTN = 0;//底部按钮中点击了炫字
    public final static int METHOD_FROM_WX = 0;
    public final static int METHOD_FROM_APP = 1;


    public static void bottomBtnPressed(int which,Context context){

        // Any value other than XUANZI_BTN (0) or FONT_BTN (1) matches no case, so no event is
        // sent.
        switch (which){
            case XUANZI_BTN:
                MobclickAgent.onEvent(context,EVENT_BOTTOM_BTN_PRESSED,"炫字");break;
            case FONT_BTN:
                MobclickAgent.onEvent(context,EVENT_BOTTOM_BTN_PRESSED,"字体");break;
        }
    }

    public static void selectFont(Context context,String fontName){
        MobclickAgent.onEvent(context,EVENT_FONT_SELECTED,fontName);
    }

    public static void shareChannel(Context context,String channelName){
        MobclickAgent.onEvent(context,EVENT_SHARE_CHANNEL,channelName);
    }

    public static void selectXuanzi(Context context,String xuanziName){
        MobclickAgent.onEvent(context,EVENT_XUANZI_SELECTED,xuanziName);
    }

    public static void shareToWxWithMethod(Context context,int method){

        // METHOD_FROM_WX (0) records the entered-from-WeChat label and METHOD_FROM_APP (1) the
        // entered-from-app label. Any other value sends nothing.
        switch (method){
            case METHOD_FROM_WX:
                MobclickAgent.onEvent(context,EVENT_SHARE_METHOD,"微信进入");break;
            case METHOD_FROM_APP:
                MobclickAgent.onEvent(context,EVENT_SHARE_METHOD,"应用进入");break;
        }
    }

    public static void shareToWxWithContent(Context context,String fontName,String xuanziName,String content){

        // The three values become attributes of one event, keyed by Chinese labels for font name,
        // xuanzi name and text content.
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("字体名称", fontName);
        map.put("炫字名称", xuanziName);
        map.put("文字内容", content);
        MobclickAgent.onEvent(context,EVENT_SHARE_CONTENT,map);
    }
}
