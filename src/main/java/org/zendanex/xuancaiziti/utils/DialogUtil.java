/*
 * Shows a one-button alert with the reminder text; the OK button has no listener, so tapping it
 * only closes the dialog.
 */
package org.zendanex.xuancaiziti.utils;

import android.app.Activity;
import android.app.AlertDialog;

import org.zendanex.xuancaiziti.R;

/**
 * @desc 对话框工具类
 */
public class DialogUtil {

    /**
     * 提醒用户：在微信中也可以使用
     */
    public static void creatWeixinRemindDialog(Activity activity){
        new AlertDialog.Builder(activity)
                .setMessage(R.string.weixin_remind)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
