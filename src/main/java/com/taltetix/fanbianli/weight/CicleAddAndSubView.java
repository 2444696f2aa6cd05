/*
 * A quantity stepper widget: it inflates view_add_sub into this LinearLayout and wires the plus
 * and minus images to onClick. The count is kept both in mNum and in the text view. A click moves
 * the count by one, redraws it through setNum and passes the pressed button, the widget root,
 * TYPE_ADD or TYPE_SUBTRACT, and the count read back from the text to an optional
 * OnNumChangeListener. At zero or below the minus button and count are hidden, so from the UI the
 * count can only step down to zero.
 */
package com.taltetix.fanbianli.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetix.fanbianli.R;

public class CicleAddAndSubView extends LinearLayout implements View.OnClickListener {
    public static final int TYPE_SUBTRACT = 0; //减数
    public static final int TYPE_ADD = 1; //加数
    private ImageView mBtnAdd;
    private ImageView mBtnSub;
    private TextView mTvCount;
    private View mLayoutView;
    private static final int DEFAULT_NUM = 0;
    private int mNum;
    private Context mContext;
    private OnNumChangeListener mOnNumChangeListener;

    public CicleAddAndSubView(Context context) {
        this(context, null);
    }

    public CicleAddAndSubView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CicleAddAndSubView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this as root the layout's children are attached here and inflate returns this view,
        // so mLayoutView is the widget itself.
        mLayoutView=LayoutInflater.from(context).inflate(R.layout.view_add_sub,this);
        mContext = context;
        // initView must run before initData, because setNum changes the views it looks up.
        initView();
        initData();
        setListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mBtnAdd = mLayoutView.findViewById(R.id.btn_add);
        mBtnSub = mLayoutView.findViewById(R.id.btn_sub);
        mTvCount = mLayoutView.findViewById(R.id.tv_count);
        setPadding(1, 1, 1, 1);
        setViewSize(mBtnAdd);
        setViewSize(mBtnSub);
    }

    /**
     * 隐藏或显示添加
     */
    public void setAddGone(boolean isGone) {
        if(isGone){
            mBtnAdd.setVisibility(GONE);
        }else {
            mBtnAdd.setVisibility(VISIBLE);
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        setAddBtnImageResource(R.drawable.icon_cirle_add);
        setSubBtnImageResource(R.drawable.icon_cirle_sub);
        mNum = DEFAULT_NUM;
        setNum(mNum);
    }

    /**
     * 初始化点击事件
     */
    private void setListener() {
        mBtnAdd.setOnClickListener(this);
        mBtnSub.setOnClickListener(this);
    }

    /**
     * 设置控件宽高
     */
    private void setViewSize(final View view) {
        // Posted so it runs after layout, when width and height are measured; before that both
        // would be 0. The larger side is shrunk to match the smaller one, e.g. 40x30 becomes
        // 30x30.
        view.post(new Runnable() {
            @Override
            public void run() {
                int width = view.getWidth();
                int height = view.getHeight();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (width < height) {
                    params.height = width;
                } else if (width > height) {
                    params.width = height;
                }
                view.setLayoutParams(params);
            }
        });
    }

    /**
     * 点击事件回调
     */
    @Override
    public void onClick(View v) {
        String temp = mTvCount.getText().toString();
        // Empty text resets the count to zero and shows it without going through setNum or calling
        // the listener.
        if (TextUtils.isEmpty(temp)) {
            mNum = DEFAULT_NUM;
            mTvCount.setText(String.valueOf(mNum));
        } else {
            switch (v.getId()) {
                case R.id.btn_add:
                    mNum = mNum + 1;
                    setNum(mNum);
                    if (null != mOnNumChangeListener) {
                        // getNum parses the text setNum just wrote, so the listener receives the
                        // same value as mNum.
                        mOnNumChangeListener.onNumChange(mBtnAdd, mLayoutView, TYPE_ADD, getNum());
                    }
                    break;
                case R.id.btn_sub:
                    mNum = mNum - 1;
                    setNum(mNum);
                    if (null != mOnNumChangeListener) {
                        mOnNumChangeListener.onNumChange(mBtnSub, mLayoutView, TYPE_SUBTRACT, getNum());
                    }
                    break;
            }
        }
    }

    /**
     * 中间数字距离控件边界距离
     */
    public void setMiddleDistance(int distance) {
        // Only horizontal padding is set; vertical padding becomes 0.
        mTvCount.setPadding(distance, 0, distance, 0);
    }

    /**
     * 设置数值
     */
    public void setNum(int num) {
        mNum = num;
        //控制Num显示
        if (mNum > DEFAULT_NUM) {
            mBtnSub.setVisibility(VISIBLE);
            mTvCount.setVisibility(VISIBLE);
        } else {
            mBtnSub.setVisibility(INVISIBLE);
            mTvCount.setVisibility(INVISIBLE);
        }
        mTvCount.setText(String.valueOf(mNum));
    }

    /**
     * 获取数值
     */
    public int getNum() {
        int num = DEFAULT_NUM;
        // The text, not mNum, is the source; Integer.parseInt throws on non-numeric text.
        String temp = mTvCount.getText().toString().trim();
        if (!TextUtils.isEmpty(temp)) {
            num = Integer.parseInt(temp);
        }
        return num;
    }

    /**
     * 设置+号资源
     */
    public void setAddBtnImageResource(int addBtnDrawable) {
        mBtnAdd.setImageResource(addBtnDrawable);
    }

    /**
     * 设置-号资源
     */
    public void setSubBtnImageResource(int subBtnDrawable) {
        mBtnSub.setImageResource(subBtnDrawable);
    }

    /**
     * 设置背景色
     */
    public void setButtonBgColor(int addBtnColor, int subBtnColor) {
        mBtnAdd.setBackgroundColor(addBtnColor);
        mBtnSub.setBackgroundColor(subBtnColor);
    }

    /**
     * 设置事件监听
     */
    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        mOnNumChangeListener = onNumChangeListener;
    }

    public interface OnNumChangeListener {
        void onNumChange(ImageView btn, View mLayoutView, int type, int num);
    }
}
