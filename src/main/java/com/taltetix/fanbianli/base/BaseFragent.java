/*
 * Fragment version of BaseActivity with the same toast, navigation and dialog helpers. It keeps
 * the Context from onAttach and clears its requests in onDestroyView instead of onDestroy, because
 * subclasses bind their views once per view lifecycle.
 */
package com.taltetix.fanbianli.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 所有 Fragment 的基类：提示、跳转、加载框
 */
public class BaseFragent extends Fragment {

    public Context mContext;

    private ProgressDialog mDialog;

    /**
     * 本页面发出的请求，视图销毁时取消，回调不再碰已解绑的控件
     */
    protected final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for toasts and intents; nothing resets it on detach.
        mContext = context;
    }

    /**
     * 短提示
     */
    public void showShortToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Uses Fragment.startActivity(Intent), so the launch goes through the host activity.
        startActivity(intent);
    }

    public void startActivity(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(cls, requestCode, bundle);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, requestCode, null);
    }

    /**
     * 由 Fragment 发起，结果回到本 Fragment 的 onActivityResult
     */
    public void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 加载框
     */
    public void showDialog(String msg, Context context) {
        dismissDialog();
        // Dismisses any earlier dialog first, so at most one is referenced and shown at a time.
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
            mDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        // A fragment's view can be destroyed and rebuilt while the fragment lives, so clearing
        // here keeps responses away from views ButterKnife has released. clear() leaves the
        // container usable, so requests made after the view is rebuilt are still tracked.
        mDisposables.clear();
        dismissDialog();
        super.onDestroyView();
    }
}
