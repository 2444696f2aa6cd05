/*
 * Binds ShopCarFragment's views with Butter Knife: the constructor stores the store list, empty
 * layout and refresh layout into the fragment's fields and routes debounced taps on the shop
 * button to onViewClicked, while unbind clears them once.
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

public class ShopCarFragment_ViewBinding implements Unbinder {
  private ShopCarFragment target;

  /**
   * Kept so unbind can detach the listener set on it.
   */
  private View goShopingView;

  @UiThread
  public ShopCarFragment_ViewBinding(final ShopCarFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the string names the field in that
    // error.
    target.mRcyShopcarStore = Utils.findRequiredViewAsType(source, R.id.rcy_shopcar_store, "field 'mRcyShopcarStore'", RecyclerView.class);
    target.mLytEmpty = Utils.findRequiredViewAsType(source, R.id.lyt_empty, "field 'mLytEmpty'", LinearLayout.class);
    target.mSmart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'mSmart'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_shop, "method 'onViewClicked'");
    goShopingView = view;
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
    ShopCarFragment target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcyShopcarStore = null;
    target.mLytEmpty = null;
    target.mSmart = null;

    // Drops the listener, which holds a reference to the fragment.
    goShopingView.setOnClickListener(null);
    goShopingView = null;
  }
}
