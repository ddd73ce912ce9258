/*
 * Static helpers that show centred toasts: long or short plain text, or long text with a fixed
 * default-head image placed in front.
 */
package com.elvato.yuanlaiaiapp.model.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvato.yuanlaiaiapp.R;

/**
 * Toast
 *
 */
public class YLAToast {
    public static final void showToast(Context ctx, String msg) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
        // Centred, then shifted 10 px downward.
        toast.setGravity(Gravity.CENTER, 0, 10);
        toast.show();
    }

    /**
     * show short toast
     *
     * @param ctx
     * @param msg
     */
    public static final void showShortToast(Context ctx, String msg) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 10);
        toast.show();
    }

    /**
     * 显示带图的toast
     *
     * @param ctx
     * @param msg
     */
    public static final void showPngToast(Context ctx, String msg) {
        // Long duration, centred with no offset, unlike the plain helpers.
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
        // 设置toast显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);

        // 因为toast本身是一个layout，所以可以直接向该layout中添加view.
        LinearLayout toastView = (LinearLayout) toast.getView();
        // Relies on the default makeText view being a LinearLayout; index 0 puts the image before
        // the message text.
        ImageView imageCodeProject = new ImageView(ctx);
        imageCodeProject.setImageResource(R.mipmap.yla_default_head);
        toastView.addView(imageCodeProject, 0);
        toast.show();
    }

}
