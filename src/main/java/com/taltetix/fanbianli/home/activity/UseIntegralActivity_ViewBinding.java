/*
 * Connects UseIntegralActivity's annotated fields and back-button handler to the views under a
 * given root, and undoes that in unbind. The one-argument constructor uses the activity window's
 * decor view as the root. The two-argument constructor looks up each view by id, failing if one is
 * missing or of another type, and keeps the back view so unbind can detach its listener.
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

public class UseIntegralActivity_ViewBinding implements Unbinder {
  private UseIntegralActivity target;

  private View view2131296442;

  @UiThread
  public UseIntegralActivity_ViewBinding(UseIntegralActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UseIntegralActivity_ViewBinding(final UseIntegralActivity target, View source) {
    this.target = target;

    View view;
    target.mTvIntegralNum = Utils.findRequiredViewAsType(source, R.id.tv_integral_num, "field 'mTvIntegralNum'", TextView.class);
    target.mTvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'mTvRecord'", TextView.class);
    target.mRcyRecord = Utils.findRequiredViewAsType(source, R.id.rcy_record, "field 'mRcyRecord'", RecyclerView.class);
    target.mLytData = Utils.findRequiredViewAsType(source, R.id.lyt_data, "field 'mLytData'", LinearLayout.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    target.mLytEmpty = Utils.findRequiredViewAsType(source, R.id.lyt_empty, "field 'mLytEmpty'", LinearLayout.class);
    // The back view is needed only for its click handler, so it is kept in view2131296442 rather
    // than in a field of the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131296442 = view;
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one, so a
    // quick double tap calls onViewClicked once.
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
    UseIntegralActivity target = this.target;
    // A second unbind throws instead of running again, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvIntegralNum = null;
    target.mTvRecord = null;
    target.mRcyRecord = null;
    target.mLytData = null;
    target.mTvEmpty = null;
    target.mLytEmpty = null;

    // Detaching the listener drops its reference to the activity.
    view2131296442.setOnClickListener(null);
    view2131296442 = null;
  }
}
