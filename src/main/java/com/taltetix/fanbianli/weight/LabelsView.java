/*
 * Arranges TextView labels in rows that wrap when the next label would overflow the width,
 * optionally capped at a maximum number of rows, and tracks a single selection. setLabels builds
 * one styled TextView per item and stores its index as the view tag. A click is reported through
 * OnLabelClickListener and then moves the selection, which restyles the old and new labels and
 * notifies OnLabelSelectChangeListener. onMeasure and onLayout apply the same wrapping rule, with
 * 10 dp between labels and 8 dp between rows.
 */
package com.taltetix.fanbianli.weight;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltetix.fanbianli.utils.ScreenUtil;

import java.util.List;

/**
 * 流式标签，单选：点击未选中的标签时选中它并取消其他标签，点击已选中的标签不变。
 */
public class LabelsView extends ViewGroup implements View.OnClickListener {
    private static final int COLOR_NORMAL_TEXT = 0xFF666666;
    private static final int COLOR_NORMAL_LINE = 0xFFDDDDDD;
    private static final int COLOR_SELECT = 0xFFE8382F;

    private final int mWordMargin;
    private final int mLineMargin;
    // 最多显示的行数，<=0 不限
    private int mMaxLines;
    /**
     * Index of the selected child, or -1 when nothing is selected; setLabels resets it.
     */
    private int mSelectPosition = -1;
    private List<?> mLabels;
    private OnLabelClickListener mLabelClickListener;
    private OnLabelSelectChangeListener mLabelSelectChangeListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWordMargin = ScreenUtil.dp2px(getContext(), 10);
        mLineMargin = ScreenUtil.dp2px(getContext(), 8);
    }

    /**
     * Replaces all labels and clears the selection, and a null list leaves the view empty. The
     * provider is called once per item to produce its text, and each label starts in the
     * unselected style.
     */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        mSelectPosition = -1;
        mLabels = labels;
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                TextView label = new TextView(getContext());
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                label.setGravity(Gravity.CENTER);
                label.setPadding(ScreenUtil.dp2px(getContext(), 12), ScreenUtil.dp2px(getContext(), 5),
                        ScreenUtil.dp2px(getContext(), 12), ScreenUtil.dp2px(getContext(), 5));
                label.setText(provider.getLabelText(label, i, labels.get(i)));
                label.setOnClickListener(this);
                // The tag holds the label's index, which onClick reads back to find the item and
                // decide on the selection.
                label.setTag(i);
                addView(label);
                setLabelStyle(label, false);
            }
        }
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        requestLayout();
    }

    /**
     * 设置选中项，单选时只取第一个位置
     */
    public void setSelects(int... positions) {
        if (positions != null && positions.length > 0) {
            select(positions[0], false);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mLabelClickListener = listener;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        mLabelSelectChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The click listener fires on every tap, including a tap on the label that is already
        // selected; only after that is the selection moved.
        int position = (Integer) v.getTag();
        TextView label = (TextView) v;
        if (mLabelClickListener != null) {
            mLabelClickListener.onLabelClick(label, mLabels.get(position), position);
        }
        if (position != mSelectPosition) {
            select(position, true);
        }
    }

    // 只对新选中的标签回调
    private void select(int position, boolean notify) {
        // Out-of-range positions are ignored, so setSelects(-1) or a position past the last label
        // leaves the current selection unchanged.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        if (mSelectPosition >= 0 && mSelectPosition < getChildCount()) {
            setLabelStyle((TextView) getChildAt(mSelectPosition), false);
        }
        mSelectPosition = position;
        TextView label = (TextView) getChildAt(position);
        setLabelStyle(label, true);
        if (notify && mLabelSelectChangeListener != null) {
            // isSelect is always true here, and setSelects passes notify as false, so only taps
            // reach this listener.
            mLabelSelectChangeListener.onLabelSelectChange(label, mLabels.get(position), true, position);
        }
    }

    private void setLabelStyle(TextView label, boolean select) {
        label.setSelected(select);
        label.setTextColor(select ? COLOR_SELECT : COLOR_NORMAL_TEXT);
        GradientDrawable bg = new GradientDrawable();
        // A new background is built on every style change, and its stroke is kept at least 1 px
        // even where 1 dp would round down to 0.
        bg.setCornerRadius(ScreenUtil.dp2px(getContext(), 3));
        bg.setColor(0xFFFFFFFF);
        bg.setStroke(Math.max(ScreenUtil.dp2px(getContext(), 1), 1), select ? COLOR_SELECT : COLOR_NORMAL_LINE);
        label.setBackgroundDrawable(bg);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the row width available inside the padding. When the width mode is UNSPECIFIED
        // nothing wraps, so all labels fall on one row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Example: with maxWidth 300 px, a 20 px gap and labels 100 px wide, row one grows to
            // 100 and then 220 px, and the third label would need 340 px, so it opens row two. The
            // first label always opens row one. Once a new row would pass mMaxLines the loop
            // stops, and the remaining labels add no size.
            if (lines == 0 || (!unbounded && lineWidth + mWordMargin + w > maxWidth)) {
                // 换行
                if (mMaxLines > 0 && lines >= mMaxLines) {
                    break;
                }
                if (lines > 0) {
                    contentHeight += lineHeight + mLineMargin;
                }
                lines++;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += mWordMargin + w;
                lineHeight = Math.max(lineHeight, h);
            }
            contentWidth = Math.max(contentWidth, lineWidth);
        }
        // The last row's height is added here, because a row's height is only counted when the
        // next row begins. With no children, the height is just the padding.
        contentHeight += lineHeight;
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lines = 0;
        int lineHeight = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // When a label would start a row beyond mMaxLines, that label and every one after it
            // are laid out at zero size, even if a later one would fit.
            if (!full && (lines == 0 || x + w > maxRight) && mMaxLines > 0 && lines >= mMaxLines) {
                full = true;
            }
            if (full) {
                // 超出行数的标签不显示
                child.layout(0, 0, 0, 0);
                continue;
            }
            // This is the same wrap test as in onMeasure: x already includes the gap after the
            // previous label, so x + w > maxRight is equivalent to lineWidth + gap + w > maxWidth.
            if (lines == 0 || x + w > maxRight) {
                if (lines > 0) {
                    y += lineHeight + mLineMargin;
                }
                lines++;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mWordMargin;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * Supplies the text for each label, and also receives the TextView so it can style the label
     * further.
     */
    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }
}
