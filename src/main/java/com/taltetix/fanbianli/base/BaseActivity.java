/*
 * Common base for activities. It provides a toast, class-based navigation, a single progress
 * dialog, title-bar helpers that look up views by id in the current layout, and a
 * CompositeDisposable cleared in onDestroy. Subclasses call the title helpers after
 * setContentView, because each helper does nothing when its view is not found.
 */
package com.taltetix.fanbianli.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 所有 Activity 的基类：提示、跳转、加载框、标题栏（layout_title）
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 当前界面的 Activity；静态是因为有调用方写成 BaseActivity.mActivity，
     * 所以 onCreate 和 onResume 都会把它指回前台的这个界面
     */
    public static BaseActivity mActivity;

    /**
     * At most one dialog is held; showDialog dismisses the previous one before creating another.
     */
    private ProgressDialog mDialog;

    /**
     * 本界面发出的请求，界面销毁时取消，回调不再碰已销毁的界面
     */
    protected final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivity = this;
    }

    /**
     * 短提示
     */
    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        // Passing a null bundle means the intent carries no extras.
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 带请求码跳转，结果回到 onActivityResult
     */
    public void startActivity(Class<?> cls, Bundle bundle, int requestCode) {
        // Same as startActivityForResult with a bundle; only the argument order differs.
        startActivityForResult(cls, requestCode, bundle);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, requestCode, null);
    }

    public void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 加载框
     */
    public void showDialog(String msg, Context context) {
        // Dismissing first means a second call cannot leave an earlier dialog on screen with no
        // reference left to close it. The dialog uses the given context, which need not be this
        // activity.
        dismissDialog();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(msg);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // The reference is dropped even when the dialog was already hidden, so later calls do
            // nothing.
            mDialog = null;
        }
    }

    /**
     * 标题栏标题，返回键默认关闭页面
     */
    public void setTitle(String title) {
        // A String argument selects this overload over Activity.setTitle(CharSequence), so the
        // text goes to the layout's title view.
        TextView tvTitle = findViewById(R.id.title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        ImageView ivBack = findViewById(R.id.iv_back);
        // The default back handler is added only when the back icon has no listener, so a listener
        // set earlier is kept and repeated calls do not replace it.
        if (ivBack != null && !ivBack.hasOnClickListeners()) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 标题栏右侧文字
     */
    public void setRightTitle(String title, View.OnClickListener listener) {
        TextView tvKeep = findViewById(R.id.tv_keep);
        if (tvKeep != null) {
            // Acts only when the layout has tv_keep; it makes the view visible and sets its text
            // and listener together.
            tvKeep.setVisibility(View.VISIBLE);
            tvKeep.setText(title);
            tvKeep.setOnClickListener(listener);
        }
    }

    public void setRightTitleColor(int color) {
        TextView tvKeep = findViewById(R.id.tv_keep);
        if (tvKeep != null) {
            tvKeep.setTextColor(color);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available for hideSoftInputFromWindow.
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 当前用户是否收藏了该门店
     */
    public boolean isCollection(String sid) {
        // Reads a per-store flag from SPKeyStorage; no network call is made.
        return SPKeyStorage.getInstance().getCollect(sid);
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cleared before super.onDestroy so their callbacks do not run
        // against a destroyed activity, and the dialog is dismissed so no window is left attached.
        mDisposables.clear();
        dismissDialog();
        super.onDestroy();
    }
}
