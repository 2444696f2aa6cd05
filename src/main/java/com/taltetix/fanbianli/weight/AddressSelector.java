/*
 * A LinearLayout subclass with only the two standard constructors, so it lays out its children
 * exactly as a LinearLayout would.
 */
package com.taltetix.fanbianli.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 地址选择视图，{@link OnItemClickListener} 的回调以它为参数。
 * 省市区选择实际使用 utils.AddressPickTask，这里不含其他成员。
 */
public class AddressSelector extends LinearLayout {

    public AddressSelector(Context context) {
        super(context);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
