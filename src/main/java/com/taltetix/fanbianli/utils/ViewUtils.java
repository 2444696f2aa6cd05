/*
 * Builds and adjusts views in code: an empty-list placeholder for RecyclerViews, TabLayout tab
 * spacing changed through reflection, and plain text views for the title bars of bottom pickers.
 * Sizes given in dp or sp are converted with ScreenUtil and TypedValue.
 */
package com.taltetix.fanbianli.utils;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetix.fanbianli.R;

import java.lang.reflect.Field;

public class ViewUtils {

    /**
     * 列表空数据时显示的视图：图标加一行文字
     */
    public static View getCommEmpty(Activity activity, RecyclerView recyclerView, String text) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = ScreenUtil.dp2px(activity, 30);
        layout.setPadding(0, padding, 0, padding);
        // RecyclerView.LayoutParams let the view be placed directly inside a RecyclerView, filling
        // its width and taking the height of its content.
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView ivEmpty = new ImageView(activity);
        ivEmpty.setImageResource(R.drawable.icon_empty_goods);
        layout.addView(ivEmpty);

        TextView tvEmpty = new TextView(activity);
        tvEmpty.setText(text);
        tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvEmpty.setTextColor(activity.getResources().getColor(R.color.font_gray));
        tvEmpty.setPadding(0, ScreenUtil.dp2px(activity, 10), 0, 0);
        layout.addView(tvEmpty);
        return layout;
    }

    /**
     * 设置 TabLayout 指示器左右边距(dp)，需在布局完成后调用(如 post 中)
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private LinearLayout that holds the tab views. The first field name
        // that exists and casts successfully is used, and if neither works the method returns
        // without changing anything.
        LinearLayout tabStrip = null;
        // support 28 中字段名为 slidingTabIndicator，旧版本为 mTabStrip
        for (String name : new String[]{"slidingTabIndicator", "mTabStrip"}) {
            try {
                Field field = TabLayout.class.getDeclaredField(name);
                field.setAccessible(true);
                tabStrip = (LinearLayout) field.get(tabs);
                break;
            } catch (Exception e) {
                // 试下一个字段名
            }
        }
        if (tabStrip == null) {
            return;
        }
        int left = ScreenUtil.dp2px(tabs.getContext(), leftDip);
        int right = ScreenUtil.dp2px(tabs.getContext(), rightDip);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            // Each tab gets zero padding, plus zero width with weight 1 so that all tabs share the
            // strip evenly, and the side margins then narrow each tab. Example: leftDip 10 at
            // density 3 gives a 30 px left margin.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * 底部选择框顶栏的文字：15sp，左右各 15dp 内边距
     */
    public static TextView createText(Context context, String text, int color) {
        // The color argument is a color value passed straight to setTextColor, not a resource id.
        // The returned view is not attached to any parent.
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = ScreenUtil.dp2px(context, 15);
        tv.setPadding(padding, 0, padding, 0);
        return tv;
    }
}
