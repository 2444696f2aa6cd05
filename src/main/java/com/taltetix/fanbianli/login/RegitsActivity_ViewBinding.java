/*
 * Connects `RegitsActivity`'s annotated fields to layout views by id. It gives four views click
 * listeners that all forward to `onViewClicked`, which tells them apart by view id. Those four
 * views are kept so that `unbind` can detach their listeners and clear every field. The
 * single-argument constructor uses the activity window's decor view as the root for the lookups.
 */
package com.taltetix.fanbianli.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetix.fanbianli.R;

public class RegitsActivity_ViewBinding implements Unbinder {
  private RegitsActivity target;

  /**
   * Each of the four fields holds one clickable view, kept only so `unbind` can remove its
   * listener.
   */
  private View view2131296863;

  private View view2131296496;

  private View view2131296318;

  private View view2131296838;

  @UiThread
  public RegitsActivity_ViewBinding(RegitsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegitsActivity_ViewBinding(final RegitsActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the id is missing from the
    // layout or has the wrong type.
    target.mEdtNum = Utils.findRequiredViewAsType(source, R.id.edt_num, "field 'mEdtNum'", EditText.class);
    target.mEdtCode = Utils.findRequiredViewAsType(source, R.id.edt_code, "field 'mEdtCode'", EditText.class);
    // `tv_code` is both a field and a click target, so it is found once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'mTvCode' and method 'onViewClicked'");
    target.mTvCode = Utils.castView(view, R.id.tv_code, "field 'mTvCode'", TextView.class);
    view2131296863 = view;
    // The debouncing listener drops a rapid repeat tap, which keeps a double tap from calling
    // `onViewClicked` twice.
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
    target.mCbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'mCbAgree'", CheckBox.class);
    // `tv_agreement` has no field, so only its click listener is set and the view is stored for
    // `unbind`.
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onViewClicked'");
    view2131296838 = view;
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
    // `target` is nulled on the first call, so a second `unbind` throws `IllegalStateException`.
    RegitsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding references to its views after unbinding.
    target.mEdtNum = null;
    target.mEdtCode = null;
    target.mTvCode = null;
    target.mEdtPsw = null;
    target.mIvPswDisplay = null;
    target.mBtnPswLogin = null;
    target.mCbAgree = null;

    // The listeners hold a reference to `target`, so they are removed before the view references
    // are dropped.
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
    view2131296318.setOnClickListener(null);
    view2131296318 = null;
    view2131296838.setOnClickListener(null);
    view2131296838 = null;
  }
}
