/*
 * Shows the soft keyboard for a given view as an implicit request, and hides it through the window
 * token of the focused view.
 */
package org.zendanex.xuancaiziti.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * @desc 软键盘工具类
 */
public class SoftInputUtil {

    public static void showInputMethod(Activity activity, View view){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInputMethod(Activity activity){
        View focus = activity.getCurrentFocus();
        // With nothing focused there is no window token, so hiding does nothing.
        if(focus != null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
