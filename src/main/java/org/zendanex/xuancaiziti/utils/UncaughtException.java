/*
 * Handles any uncaught throwable by logging it with its stack trace, then ending the process with
 * status zero.
 */
package org.zendanex.xuancaiziti.utils;

import android.util.Log;

/**
 * Application自定义异常捕获
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("强制退出", "", ex);

        // 退出程序
        System.exit(0);
    }

}
