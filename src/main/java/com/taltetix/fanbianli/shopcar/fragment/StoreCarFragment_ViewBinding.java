/*
 * Binds the fragment's recycler view, empty-state layout and refresh layout to their fields, and
 * routes clicks on the go-to view to target.onViewClicked. The constructor fills the fields and
 * attaches the listener; unbind reverses both.
 */
package com.taltetix.fanbianli.shopcar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetix.fanbianli.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StoreCarFragment_ViewBinding implements Unbinder {
  private StoreCarFragment target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View tvGoShopingView;

  @UiThread
  public StoreCarFragment_ViewBinding(final StoreCarFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source or the view has another type; the quoted text names
    // the field in that error.
    target.mRcyStoreCar = Utils.findRequiredViewAsType(source, R.id.rcy_store_car, "field 'mRcyStoreCar'", RecyclerView.class);
    target.mLytEmpty = Utils.findRequiredViewAsType(source, R.id.lyt_empty, "field 'mLytEmpty'", LinearLayout.class);
    target.mSmart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'mSmart'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_goto, "method 'onViewClicked'");
    tvGoShopingView = view;
    // The debouncing listener ignores clicks that come in quick succession, so a fast double tap
    // calls onViewClicked once.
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
    StoreCarFragment target = this.target;
    // Clearing target before the fields makes any second unbind call throw here instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcyStoreCar = null;
    target.mLytEmpty = null;
    target.mSmart = null;

    tvGoShopingView.setOnClickListener(null);
    tvGoShopingView = null;
  }
}
