/*
 * Switches the chat screen's bottom area between the soft keyboard and an extra menu panel.
 * Callers create it with with(activity) and then chain the bind methods, each of which returns
 * this. The listeners installed by bindEditText and bindToAddButton read fields set by the other
 * bind calls, so those fields must be set before the first touch or click. Each switch freezes the
 * content area's pixel height, shows or hides the panel and keyboard, and then sets the content
 * weight back to 1 after 200 ms. The panel's height is the measured keyboard height, else the
 * height saved in SPKeyStorage, else a default scaled by screen density.
 */
package com.taltetix.fanbianli.IM.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetix.fanbianli.utils.SPKeyStorage;

/**
 * 聊天界面底部输入区：软键盘与“更多”菜单（相册、拍照）之间的切换。
 * 切换时先锁住内容区高度，避免列表跳动；菜单高度取软键盘高度。
 */
public class ChatUiHelper {

    // 没量到过软键盘高度时菜单的默认高度（dp）
    private static final int DEFAULT_MENU_HEIGHT_DP = 260;

    private Activity mActivity;
    private InputMethodManager mInputManager;

    private LinearLayout mContentLayout;// 内容区（消息列表所在）
    private RelativeLayout mBottomLayout;// 底部动作区
    private LinearLayout mAddLayout;// 更多菜单
    private TextView mSendButton;// 发送按钮
    private ImageView mAddButton;// 更多按钮
    private EditText mEditText;// 输入框

    /**
     * The constructor is private, so instances come only from with(). The InputMethodManager is
     * fetched once here and reused for every show and hide.
     */
    private ChatUiHelper(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static ChatUiHelper with(Activity activity) {
        return new ChatUiHelper(activity);
    }

    /**
     * 绑定内容区
     */
    public ChatUiHelper bindContentLayout(LinearLayout contentLayout) {
        mContentLayout = contentLayout;
        return this;
    }

    /**
     * 绑定发送按钮（点击由界面自己处理）
     */
    public ChatUiHelper bindToSendButton(TextView sendButton) {
        mSendButton = sendButton;
        return this;
    }

    /**
     * 绑定输入框：点输入框时收起菜单、弹出软键盘
     */
    public ChatUiHelper bindEditText(EditText editText) {
        mEditText = editText;
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on the finger-up event and only while the panel is visible; every
                // other touch passes through untouched.
                if (event.getAction() == MotionEvent.ACTION_UP && mBottomLayout != null && mBottomLayout.isShown()) {
                    lockContentHeight();
                    hideBottomLayout(true);
                    unlockContentHeightDelayed();
                }
                // Returning false leaves the event unconsumed, so the EditText still places the
                // cursor and takes focus as usual.
                return false;
            }
        });
        return this;
    }

    /**
     * 绑定底部动作区
     */
    public ChatUiHelper bindBottomLayout(RelativeLayout bottomLayout) {
        mBottomLayout = bottomLayout;
        return this;
    }

    /**
     * 绑定更多菜单
     */
    public ChatUiHelper bindAddLayout(LinearLayout addLayout) {
        mAddLayout = addLayout;
        return this;
    }

    /**
     * 绑定更多按钮：菜单和软键盘之间切换
     */
    public ChatUiHelper bindToAddButton(ImageView addButton) {
        mAddButton = addButton;
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditText != null) {
                    // Focus is dropped before the panel opens; showSoftInput requests it again
                    // when the panel is closed.
                    mEditText.clearFocus();
                }
                // There are three cases. If the panel is open, it is closed and the keyboard is
                // raised. If the keyboard is open, it is replaced by the panel while the content
                // height is frozen. If neither is open, the panel is simply shown.
                if (mBottomLayout.isShown()) {
                    // 菜单已打开：收起并弹出软键盘
                    lockContentHeight();
                    hideBottomLayout(true);
                    unlockContentHeightDelayed();
                } else {
                    if (isSoftInputShown()) {
                        lockContentHeight();
                        showBottomLayout();
                        unlockContentHeightDelayed();
                    } else {
                        // Nothing is locked here because no keyboard is being dismissed, so the
                        // content area is not being resized by one.
                        showBottomLayout();
                    }
                }
            }
        });
        return this;
    }

    /**
     * 收起底部动作区
     *
     * @param showSoftInput 收起后是否弹出软键盘
     */
    public void hideBottomLayout(boolean showSoftInput) {
        // Does nothing when no panel is bound or the panel is already hidden, so the keyboard is
        // raised only as part of closing a visible panel.
        if (mBottomLayout != null && mBottomLayout.isShown()) {
            mBottomLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    public void hideSoftInput() {
        if (mEditText != null) {
            // Uses the EditText's window token. Flags 0 applies no restriction, such as
            // implicit-only, to the hide.
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    private void showSoftInput() {
        if (mEditText != null) {
            mEditText.requestFocus();
            // The show request is posted so that it runs on a later pass of the UI thread, after
            // requestFocus has taken effect.
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    mInputManager.showSoftInput(mEditText, 0);
                }
            });
        }
    }

    private void showBottomLayout() {
        // Height lookup order is the live keyboard height, then the last height saved by
        // getSoftInputHeight, then 260 dp times density. For example, at density 3.0 with nothing
        // stored, the panel is 780 px tall.
        int height = getSoftInputHeight();
        if (height <= 0) {
            height = SPKeyStorage.getInstance().getSoftHeight();
        }
        if (height <= 0) {
            height = (int) (DEFAULT_MENU_HEIGHT_DP * mActivity.getResources().getDisplayMetrics().density);
        }
        // The keyboard is hidden before the panel appears so the two do not stack. The layout
        // params height is changed in place and takes effect when the now-visible panel is laid
        // out.
        hideSoftInput();
        mBottomLayout.getLayoutParams().height = height;
        mBottomLayout.setVisibility(View.VISIBLE);
        if (mAddLayout != null) {
            mAddLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 锁定内容区高度，切换期间列表不跟着跳
     */
    private void lockContentHeight() {
        // Returns quietly when no content layout is bound or its parent is not a LinearLayout,
        // since weight exists only on LinearLayout.LayoutParams.
        if (mContentLayout == null || !(mContentLayout.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
        // Pins the current measured height and sets the weight to 0, so the content area keeps its
        // size while the space below it changes.
        params.height = mContentLayout.getHeight();
        params.weight = 0.0F;
        mContentLayout.setLayoutParams(params);
    }

    /**
     * 软键盘或菜单就位后恢复内容区的权重
     */
    private void unlockContentHeightDelayed() {
        if (mContentLayout == null || mEditText == null) {
            return;
        }
        // The 200 ms delay lets the keyboard or panel settle before weight 1 lets the content area
        // take the remaining space again. The EditText's handler runs the task, so without a bound
        // EditText the weight is never restored.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mContentLayout.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).weight = 1.0F;
                    mContentLayout.setLayoutParams(params);
                }
            }
        }, 200L);
    }

    private boolean isSoftInputShown() {
        // Calling this also saves any positive height to SPKeyStorage as a side effect.
        return getSoftInputHeight() > 0;
    }

    /**
     * 当前软键盘高度，量到了就存起来给菜单用
     */
    private int getSoftInputHeight() {
        // Keyboard height is the root view height minus the bottom of the visible frame, minus the
        // navigation bar. For example, root 2340 with visible bottom 1400 and no bar gives 940.
        // With the keyboard down and a 126 px bar, the bottom is 2214, so the result is 0 and
        // nothing is saved.
        Rect r = new Rect();
        View decorView = mActivity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);
        int screenHeight = decorView.getRootView().getHeight();
        int softInputHeight = screenHeight - r.bottom;
        // 减去虚拟导航栏的高度
        softInputHeight -= getSoftButtonsBarHeight();
        if (softInputHeight > 0) {
            SPKeyStorage.getInstance().setSoftHeight(softInputHeight);
        }
        return softInputHeight;
    }

    /**
     * The navigation bar height is the gap between the display height without and with system
     * decorations. For example, real 2340 and usable 2214 give 126; when the real height is not
     * larger, the result is 0.
     */
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }
}
