/*
 * Sets the fragment's seven view fields from the inflated view by resource id, and sets them back
 * to null on unbind. The constructor fails if a required view is missing or has the wrong type.
 * unbind can run only once, because a second call throws IllegalStateException.
 */
package com.taltetix.fanbianli.shop.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetix.fanbianli.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ShopFragment_ViewBinding implements Unbinder {
  private ShopFragment target;

  @UiThread
  public ShopFragment_ViewBinding(ShopFragment target, View source) {
    this.target = target;

    // The string names the field in the error that is raised when the id cannot be found or the
    // view has the wrong type.
    target.mRcyLoveList = Utils.findRequiredViewAsType(source, R.id.rcy_love_list, "field 'mRcyLoveList'", RecyclerView.class);
    target.mRcyClassOne = Utils.findRequiredViewAsType(source, R.id.rcy_class_one, "field 'mRcyClassOne'", RecyclerView.class);
    target.mRcyClassTwo = Utils.findRequiredViewAsType(source, R.id.rcy_class_two, "field 'mRcyClassTwo'", RecyclerView.class);
    target.mLytSlideshow = Utils.findRequiredViewAsType(source, R.id.lyt_slideshow, "field 'mLytSlideshow'", LinearLayout.class);
    target.mIvIconOne = Utils.findRequiredViewAsType(source, R.id.iv_icon_one, "field 'mIvIconOne'", ImageView.class);
    target.mIvIconTwo = Utils.findRequiredViewAsType(source, R.id.iv_icon_two, "field 'mIvIconTwo'", ImageView.class);
    target.mSmart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'mSmart'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a later unbind finds null and throws instead of
    // clearing the fields again.
    this.target = null;

    target.mRcyLoveList = null;
    target.mRcyClassOne = null;
    target.mRcyClassTwo = null;
    target.mLytSlideshow = null;
    target.mIvIconOne = null;
    target.mIvIconTwo = null;
    target.mSmart = null;
  }
}
