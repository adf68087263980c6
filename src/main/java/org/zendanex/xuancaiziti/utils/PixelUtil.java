/*
 * Screen width and height in pixels, read from the display metrics of the context's resources.
 */
package org.zendanex.xuancaiziti.utils;

import android.content.Context;

/**
 * @desc 屏幕尺寸工具类
 */
public class PixelUtil {

    public static int getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context){
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
