/*
 * Connects StoreDetailsFragment's eleven view fields to its inflated layout. The constructor,
 * reached through ButterKnife.bind, finds each id in the source view, checks its type and assigns
 * it. unbind later clears the same fields.
 */
package com.taltetix.fanbianli.Store.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetix.fanbianli.R;

public class StoreDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, which sets it to null.
   */
  private StoreDetailsFragment target;

  @UiThread
  public StoreDetailsFragment_ViewBinding(StoreDetailsFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes findRequiredViewAsType fail with a message
    // that names the field.
    target.mTvReduction = Utils.findRequiredViewAsType(source, R.id.tv_reduction, "field 'mTvReduction'", TextView.class);
    target.mLytReduction = Utils.findRequiredViewAsType(source, R.id.lyt_reduction, "field 'mLytReduction'", LinearLayout.class);
    target.mTvRed = Utils.findRequiredViewAsType(source, R.id.tv_red, "field 'mTvRed'", TextView.class);
    target.mLytRed = Utils.findRequiredViewAsType(source, R.id.lyt_red, "field 'mLytRed'", LinearLayout.class);
    target.mTvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'mTvDiscount'", TextView.class);
    target.mLytDiscount = Utils.findRequiredViewAsType(source, R.id.lyt_discount, "field 'mLytDiscount'", LinearLayout.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mRlyVerson = Utils.findRequiredViewAsType(source, R.id.rly_verson, "field 'mRlyVerson'", RelativeLayout.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mRlyStoreComment = Utils.findRequiredViewAsType(source, R.id.rly_store_comment, "field 'mRlyStoreComment'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreDetailsFragment target = this.target;
    // A repeated unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the fragment's view fields are null, so they must not be used once its view
    // is destroyed.
    target.mTvReduction = null;
    target.mLytReduction = null;
    target.mTvRed = null;
    target.mLytRed = null;
    target.mTvDiscount = null;
    target.mLytDiscount = null;
    target.mTvPhone = null;
    target.mRlyVerson = null;
    target.mTvAddress = null;
    target.mTvTime = null;
    target.mRlyStoreComment = null;
  }
}
