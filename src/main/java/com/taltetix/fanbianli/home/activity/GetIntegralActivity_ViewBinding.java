/*
 * Connects GetIntegralActivity's six view fields to the views with matching ids and routes
 * back-arrow clicks to onViewClicked; unbind undoes all of it. The one-argument constructor looks
 * the views up in the window's decor view. unbind may run only once and throws on a second call.
 */
package com.taltetix.fanbianli.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetix.fanbianli.R;

public class GetIntegralActivity_ViewBinding implements Unbinder {
  private GetIntegralActivity target;

  /**
   * Kept so unbind can detach the click listener set on it.
   */
  private View backView;

  @UiThread
  public GetIntegralActivity_ViewBinding(GetIntegralActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetIntegralActivity_ViewBinding(final GetIntegralActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field name when the id is missing or the view has
    // another type.
    target.mTvIntegralNum = Utils.findRequiredViewAsType(source, R.id.tv_integral_num, "field 'mTvIntegralNum'", TextView.class);
    target.mTvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'mTvRecord'", TextView.class);
    target.mRcyRecord = Utils.findRequiredViewAsType(source, R.id.rcy_record, "field 'mRcyRecord'", RecyclerView.class);
    target.mLytData = Utils.findRequiredViewAsType(source, R.id.lyt_data, "field 'mLytData'", LinearLayout.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    target.mLytEmpty = Utils.findRequiredViewAsType(source, R.id.lyt_empty, "field 'mLytEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GetIntegralActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind hits the check above.
    this.target = null;

    target.mTvIntegralNum = null;
    target.mTvRecord = null;
    target.mRcyRecord = null;
    target.mLytData = null;
    target.mTvEmpty = null;
    target.mLytEmpty = null;

    // Removing the listener stops the back view from keeping the activity reachable.
    backView.setOnClickListener(null);
    backView = null;
  }
}
