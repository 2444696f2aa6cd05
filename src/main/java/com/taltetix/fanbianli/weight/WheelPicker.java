/*
 * Wraps the platform NumberPicker so it shows a list of arbitrary objects, with String.valueOf of
 * each item as the displayed text and the item's index as the picker value. setData rebuilds the
 * displayed values and the range. The value-change listener maps the new index back to the list
 * item for the caller's listener.
 */
package com.taltetix.fanbianli.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器，基于系统 NumberPicker。只有用户滚动时才回调选中项。
 */
public class WheelPicker extends NumberPicker {
    private List<?> mData = new ArrayList<>();
    private boolean mCyclic = true;
    private OnItemSelectedListener mOnItemSelectedListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 禁止弹出输入框
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The size check skips the blank placeholder row that setData shows for an empty
                // list, where index 0 has no item.
                if (mOnItemSelectedListener != null && newVal < mData.size()) {
                    mOnItemSelectedListener.onItemSelected(WheelPicker.this, mData.get(newVal), newVal);
                }
            }
        });
    }

    /**
     * 设置数据，选中项回到第一项
     */
    public void setData(List<?> data) {
        mData = data == null ? new ArrayList<>() : data;
        // An empty or null list still gets one entry, a blank string, so the picker has a value to
        // show; for 3 items the array has 3 slots and the blank at index 0 is overwritten.
        String[] values = new String[Math.max(mData.size(), 1)];
        values[0] = "";
        for (int i = 0; i < mData.size(); i++) {
            values[i] = String.valueOf(mData.get(i));
        }
        // 先清空显示值，避免新旧长度不一致时抛异常
        setDisplayedValues(null);
        setMinValue(0);
        setValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        // The stored cyclic flag is applied again after the range has been replaced.
        setWrapSelectorWheel(mCyclic);
    }

    public List<?> getData() {
        return mData;
    }

    /**
     * 是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    public int getCurrentItemPosition() {
        return getValue();
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
