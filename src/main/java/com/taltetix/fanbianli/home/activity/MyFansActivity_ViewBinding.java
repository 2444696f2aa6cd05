/*
 * Attaches MyFansActivity's views and back-button click, and detaches them again in unbind. The
 * constructor looks up each required view in source, which defaults to the activity's decor view,
 * casts it to the field's type and stores it on target. It also keeps the iv_back view in
 * view2131296442 so that unbind can remove its listener. unbind nulls every bound field and the
 * listener, and a second call throws IllegalStateException.
 */
package com.taltetix.fanbianli.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetix.fanbianli.R;

public class MyFansActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MyFansActivity target;

  /**
   * Holds the back view only so unbind can clear its click listener.
   */
  private View view2131296442;

  @UiThread
  public MyFansActivity_ViewBinding(MyFansActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFansActivity_ViewBinding(final MyFansActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // quoted description names the field in that error.
    target.mRcyFansList = Utils.findRequiredViewAsType(source, R.id.rcy_fans_list, "field 'mRcyFansList'", RecyclerView.class);
    target.mLytFans = Utils.findRequiredViewAsType(source, R.id.lyt_fans, "field 'mLytFans'", LinearLayout.class);
    target.mTvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'mTvOrder'", TextView.class);
    target.mTvInviteAll = Utils.findRequiredViewAsType(source, R.id.tv_invite_all, "field 'mTvInviteAll'", TextView.class);
    target.mTvInviteUn = Utils.findRequiredViewAsType(source, R.id.tv_invite_un, "field 'mTvInviteUn'", TextView.class);
    target.mPro = Utils.findRequiredViewAsType(source, R.id.pro, "field 'mPro'", ProgressBar.class);
    target.mIvEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'mIvEmpty'", ImageView.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131296442 = view;
    // The ButterKnife debouncing listener passes each accepted click on to onViewClicked.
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
    MyFansActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later call fails at the check above.
    this.target = null;

    target.mRcyFansList = null;
    target.mLytFans = null;
    target.mTvOrder = null;
    target.mTvInviteAll = null;
    target.mTvInviteUn = null;
    target.mPro = null;
    target.mIvEmpty = null;
    target.mTvEmpty = null;

    // The listener is removed before the reference is dropped, so the view no longer holds a
    // callback into the activity.
    view2131296442.setOnClickListener(null);
    view2131296442 = null;
  }
}
