/*
 * Draws a two-state switch as a rounded track with a circular thumb and flips its state on each
 * click. Clicks go through toggle to setChecked, the one place the state changes: it stores the
 * value, schedules a redraw with invalidate and notifies the single listener. onDraw then reads
 * mChecked to pick the track color and the side the thumb sits on.
 */
package com.taltetix.fanbianli.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 开关按钮，点击切换选中状态
 */
public class SwitchButton extends View implements Checkable {
    private static final int COLOR_ON = 0xFFE8382F;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private boolean mChecked;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A View holds one click listener, so a caller that later calls setOnClickListener
        // replaces this toggle and clicks stop switching the state.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50x30 dp, used unless the parent's spec fixes or limits it; at
        // density 2.0 that asks for 100x60 px.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the inner height as corner radius makes both track ends semicircles, and the same
        // radius puts the thumb center flush with either end.
        float radius = h / 2;
        // 轨道
        mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        mRect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // 圆形滑块
        float inset = h * 0.08f;
        float cx = mChecked ? left + w - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged value returns here, so neither a redraw nor a listener call happens when
        // nothing changes.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
