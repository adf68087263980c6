/*
 * Shows a full-width share sheet that drops down below a given anchor view, and closes it again;
 * the most recent popup window is kept so that dismiss can reach it.
 */
package org.zendanex.xuancaiziti.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.zendanex.xuancaiziti.R;

/**
 * @desc 弹出框工具类
 */
public class PopupWindowUtil {


    private PopupWindow pop;
    private Activity context;

    public PopupWindowUtil(Activity context){
        this.context = context;
    }


    /**
     * All four buttons share one listener, so it must tell them apart by the clicked view's id.
     * Each call builds a new window and replaces pop.
     */
    public void showPopwindow(View titleView, View.OnClickListener onClickListener) {
        View view = View.inflate(context, R.layout.alert_dialog_13, null);
        view.findViewById(R.id.ib_send_wechat).setOnClickListener(onClickListener);
        view.findViewById(R.id.ib_send_qq).setOnClickListener(onClickListener);
        view.findViewById(R.id.ib_send_cancel).setOnClickListener(onClickListener);
        view.findViewById(R.id.ib_send_other).setOnClickListener(onClickListener);

        pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.PopupAnimation);
        pop.showAsDropDown(titleView);
        pop.update();

    }
    /**
     * Does nothing until showPopwindow has run at least once, since pop starts out null.
     */
    public void dismiss(){
        if(pop!=null)
            pop.dismiss();
    }
}
