/*
 * Wraps calls to the Umeng feedback and analytics libraries behind static methods that take a
 * Context. The pause and resume methods forward straight to MobclickAgent session tracking.
 * onDebug switches the agent into debug mode and sets a report policy for the given context.
 */
package org.zendanex.xuancaiziti.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

/**
 * @desc 所有需要友盟进行统计的操作 方法在这里定义
 */
public class StatUtils {

    public static void initUMengs(Context ct){
        // The application context is handed over instead of ct itself, so the library always
        // receives the app-wide context whatever kind of Context the caller passes.
        UMFeedbackService.enableNewReplyNotification(ct.getApplicationContext(), NotificationType.NotificationBar);


    }

    public static void onPause(Context ct){
        MobclickAgent.onPause(ct);
    }

    public static void onResume(Context ct){
        MobclickAgent.onResume(ct);
    }

    public static void onDebug(Context ct){
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setDefaultReportPolicy(ct, 6);
    }

    public static void clickRandomBtn(Context ct){

    }


    public static void choosePicBgsFromDefault(Context ct){

    }

    public static void choosePicBgsFromLocal(Context ct){

    }

    public static void choosePicBgsFromCamera(Context ct){

    }

    private static void choosePicBgs(Context ct,String name){

    }

    public static void chooseFont(Context ct,String fontName){

    }

    public static void clickStyleBtn(Context ct){

    }

    public static void clickColorBtn(Context ct){

    }

    public static void shareWxPic(Context ct){

    }

    public static void shareSinaAuth(Context ct){

    }

    public static void shareSinaPic(Context ct){

    }

    public static void shareTencentAuth(Context ct){

    }

    public static void shareTencentPic(Context ct){

    }

    public static void enterPicManage(Context ct){

    }

    public static void shareMorePic(Context ct){

    }


}
