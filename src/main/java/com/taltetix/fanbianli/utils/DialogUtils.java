/*
 * Builds AlertDialogs and shows them at once. There is a two-button confirm dialog that reports
 * the choice through DialogClicklistener, a single-button notice, and a scrolling text dialog
 * sized relative to the screen. None of the methods returns the dialog, so the listener of the
 * two-button form is the only way back to the caller.
 */
package com.taltetix.fanbianli.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 基于 AlertDialog 的通用弹窗。标题为空时不显示标题。
 */
public class DialogUtils {

    /**
     * 两个按钮的提示框，点任一按钮都会先关闭弹窗再回调
     */
    public static void showAlertDialog(Context context, String title, String content,
                                       String cancelText, String okText,
                                       final DialogClicklistener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(content);
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the callback runs, so the listener receives a
                // dialog that is already closing. With a null listener, the click only closes the
                // dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancleListener((Dialog) dialog);
                }
            }
        });
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOkListener((Dialog) dialog);
                }
            }
        });
        builder.create().show();
    }

    /**
     * 只有一个确定按钮的提示框
     */
    public static void showAlertDialogNoCancle(Context context, String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(content);
        // Passing a null click listener still closes the dialog when the button is pressed,
        // because AlertDialog buttons dismiss by default.
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }

    /**
     * 协议/说明弹窗，内容可滚动。弹窗高度为屏幕高度除以 heightRatio，
     * 文字越长传入的值越小。
     */
    public static void showAgreementDialog(Context context, String title, String content, double heightRatio) {
        TextView tvContent = new TextView(context);
        tvContent.setText(content);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvContent.setLineSpacing(0, 1.2f);
        // This is 16 dp in pixels: at density 3 it gives 48 px left and right and 24 px top and
        // bottom.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        tvContent.setPadding(padding, padding / 2, padding, padding / 2);

        // The ScrollView lets text that is taller than the dialog scroll instead of being cut off.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(tvContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setView(scrollView);
        builder.setPositiveButton("我知道了", null);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Example: on a 1080 x 1920 screen with heightRatio 2, the dialog is 918 px wide and 960
        // px tall. The size is set after show() so that it applies to the created window and is
        // not replaced by the window's default layout.
        int width = (int) (ScreenUtil.getWindowWidth(context) * 0.85);
        int height = (int) (ScreenUtil.getWindowHeight(context) / heightRatio);
        dialog.getWindow().setLayout(width, height);
    }

    /**
     * Callbacks for the two buttons of showAlertDialog, each of which receives the dialog that was
     * clicked.
     */
    public interface DialogClicklistener {
        void onCancleListener(Dialog dialog);

        void onOkListener(Dialog dialog);
    }
}
