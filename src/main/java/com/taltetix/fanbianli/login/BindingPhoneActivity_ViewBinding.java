/*
 * Connects BindingPhoneActivity's fields to the views in its layout and routes clicks on the code
 * label, the eye icon and the submit button to onViewClicked. The constructor looks up each view
 * by id under the given root, which is the window's decor view by default, and fails with an
 * exception naming the field if one is missing. unbind reverses this once: it nulls the fields,
 * detaches the three listeners, and throws if it is called again.
 */
package com.taltetix.fanbianli.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetix.fanbianli.R;

public class BindingPhoneActivity_ViewBinding implements Unbinder {
  private BindingPhoneActivity target;

  /**
   * view2131296863, view2131296496 and view2131296318 keep the three clickable views so unbind can
   * still remove their listeners after the target's fields are cleared.
   */
  private View view2131296863;

  private View view2131296496;

  private View view2131296318;

  @UiThread
  public BindingPhoneActivity_ViewBinding(BindingPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindingPhoneActivity_ViewBinding(final BindingPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.mEdtNum = Utils.findRequiredViewAsType(source, R.id.edt_num, "field 'mEdtNum'", EditText.class);
    target.mEdtCode = Utils.findRequiredViewAsType(source, R.id.edt_code, "field 'mEdtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'mTvCode' and method 'onViewClicked'");
    target.mTvCode = Utils.castView(view, R.id.tv_code, "field 'mTvCode'", TextView.class);
    view2131296863 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled,
    // which limits duplicate requests from rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEdtPsw = Utils.findRequiredViewAsType(source, R.id.edt_psw, "field 'mEdtPsw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_psw_display, "field 'mIvPswDisplay' and method 'onViewClicked'");
    target.mIvPswDisplay = Utils.castView(view, R.id.iv_psw_display, "field 'mIvPswDisplay'", ImageView.class);
    view2131296496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_psw_login, "field 'mBtnPswLogin' and method 'onViewClicked'");
    target.mBtnPswLogin = Utils.castView(view, R.id.btn_psw_login, "field 'mBtnPswLogin'", Button.class);
    view2131296318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a second call hits the exception above instead of
    // touching released views.
    this.target = null;

    target.mEdtNum = null;
    target.mEdtCode = null;
    target.mTvCode = null;
    target.mEdtPsw = null;
    target.mIvPswDisplay = null;
    target.mBtnPswLogin = null;

    view2131296863.setOnClickListener(null);
    view2131296863 = null;
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
    view2131296318.setOnClickListener(null);
    view2131296318 = null;
  }
}
