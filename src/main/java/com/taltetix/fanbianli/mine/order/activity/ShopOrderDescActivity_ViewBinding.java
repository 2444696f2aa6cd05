/*
 * Binds ShopOrderDescActivity's views to its fields. The constructor looks up each required view
 * by id under the source view and stores it in the activity. It attaches debounced click listeners
 * to four views, all routed to onViewClicked(View), so the activity tells them apart by the view
 * it receives. unbind nulls every field and removes the listeners, and it may run only once.
 */
package com.taltetix.fanbianli.mine.order.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetix.fanbianli.R;

public class ShopOrderDescActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null afterwards marks the binding as released.
   */
  private ShopOrderDescActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners; iv_back has no field
   * in the activity, so this reference is its only handle.
   */
  private View tvOneView;
  private View tvTwoView;
  private View lytServiceView;
  private View ivBackView;

  @UiThread
  public ShopOrderDescActivity_ViewBinding(ShopOrderDescActivity target) {
    // The activity form binds against the window's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopOrderDescActivity_ViewBinding(final ShopOrderDescActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.mRcyGoodsList = Utils.findRequiredViewAsType(source, R.id.rcy_goods_list, "field 'mRcyGoodsList'", RecyclerView.class);
    target.mIvOrderState = Utils.findRequiredViewAsType(source, R.id.iv_order_state, "field 'mIvOrderState'", ImageView.class);
    target.mTvOrderState = Utils.findRequiredViewAsType(source, R.id.tv_order_state, "field 'mTvOrderState'", TextView.class);
    target.mTvOrderTips = Utils.findRequiredViewAsType(source, R.id.tv_order_tips, "field 'mTvOrderTips'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    View view;
    // Found as a plain View first because it needs both a field cast and a click listener.
    view = Utils.findRequiredView(source, R.id.tv_one, "field 'mTvOne' and method 'onViewClicked'");
    target.mTvOne = Utils.castView(view, R.id.tv_one, "field 'mTvOne'", TextView.class);
    tvOneView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks before passing the click
    // on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_two, "field 'mTvTwo' and method 'onViewClicked'");
    target.mTvTwo = Utils.castView(view, R.id.tv_two, "field 'mTvTwo'", TextView.class);
    tvTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvReduction = Utils.findRequiredViewAsType(source, R.id.tv_reduction, "field 'mTvReduction'", TextView.class);
    target.mTvFreight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'mTvFreight'", TextView.class);
    target.mTvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'mTvPayMoney'", TextView.class);
    target.mTvPayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'mTvPayType'", TextView.class);
    target.mIvPayType = Utils.findRequiredViewAsType(source, R.id.iv_pay_type, "field 'mIvPayType'", ImageView.class);
    target.mLytPayType = Utils.findRequiredViewAsType(source, R.id.lyt_pay_type, "field 'mLytPayType'", LinearLayout.class);
    target.mTvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'mTvOrderNumber'", TextView.class);
    target.mTvPayPaymethod = Utils.findRequiredViewAsType(source, R.id.tv_pay_paymethod, "field 'mTvPayPaymethod'", TextView.class);
    target.mTvPayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'mTvPayTime'", TextView.class);
    target.mTvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mTvCreateTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lyt_service, "field 'mLytService' and method 'onViewClicked'");
    target.mLytService = Utils.castView(view, R.id.lyt_service, "field 'mLytService'", LinearLayout.class);
    lytServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the click method is bound for iv_back; no field receives this view.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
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
    ShopOrderDescActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so even a partly finished unbind counts as done.
    this.target = null;

    target.mRcyGoodsList = null;
    target.mIvOrderState = null;
    target.mTvOrderState = null;
    target.mTvOrderTips = null;
    target.mTvName = null;
    target.mTvPhone = null;
    target.mTvAddress = null;
    target.mTvPrice = null;
    target.mTvOne = null;
    target.mTvTwo = null;
    target.mTvReduction = null;
    target.mTvFreight = null;
    target.mTvPayMoney = null;
    target.mTvPayType = null;
    target.mIvPayType = null;
    target.mLytPayType = null;
    target.mTvOrderNumber = null;
    target.mTvPayPaymethod = null;
    target.mTvPayTime = null;
    target.mTvCreateTime = null;
    target.mLytService = null;

    // Removing the listeners stops the views from keeping the activity reachable through them.
    tvOneView.setOnClickListener(null);
    tvOneView = null;
    tvTwoView.setOnClickListener(null);
    tvTwoView = null;
    lytServiceView.setOnClickListener(null);
    lytServiceView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
