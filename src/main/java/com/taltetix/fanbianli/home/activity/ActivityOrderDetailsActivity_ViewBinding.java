/*
 * Connects the fields of ActivityOrderDetailsActivity to the views in its layout and sends clicks
 * to its onViewClicked method, in the pattern ButterKnife uses. The constructor looks up each view
 * by resource id, assigns it to a field of the target and attaches click listeners to three views.
 * unbind reverses this: it nulls every field, removes those listeners and can be called only once.
 */
package com.taltetix.fanbianli.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltetix.fanbianli.R;

public class ActivityOrderDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. It is set to null there, which is what marks the binding as cleared.
   */
  private ActivityOrderDetailsActivity target;

  /**
   * The three clickable views are kept here only so unbind can remove their listeners after the
   * target's fields are nulled.
   */
  private View view2131296931;

  private View view2131296855;

  private View view2131296442;

  /**
   * Uses the activity's decor view as the root, so every id is searched across the whole window.
   */
  @UiThread
  public ActivityOrderDetailsActivity_ViewBinding(ActivityOrderDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is missing or the view has the wrong type. The text
   * passed in names the field or method for that error message.
   */
  @UiThread
  public ActivityOrderDetailsActivity_ViewBinding(final ActivityOrderDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    target.mIvOrderIcon = Utils.findRequiredViewAsType(source, R.id.iv_order_icon, "field 'mIvOrderIcon'", ImageView.class);
    target.mTvOrderState = Utils.findRequiredViewAsType(source, R.id.tv_order_state, "field 'mTvOrderState'", TextView.class);
    target.mTvOrderSign = Utils.findRequiredViewAsType(source, R.id.tv_order_sign, "field 'mTvOrderSign'", TextView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'mTvPhoneNum'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mIvGoodsIcon = Utils.findRequiredViewAsType(source, R.id.iv_goods_icon, "field 'mIvGoodsIcon'", ImageView.class);
    target.mTvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'mTvGoodsName'", TextView.class);
    target.mTvNeedPrice1 = Utils.findRequiredViewAsType(source, R.id.tv_need_price1, "field 'mTvNeedPrice1'", TextView.class);
    target.mTvNeedPrice2 = Utils.findRequiredViewAsType(source, R.id.tv_need_price2, "field 'mTvNeedPrice2'", TextView.class);
    target.mTvAllPrcie = Utils.findRequiredViewAsType(source, R.id.tv_all_prcie, "field 'mTvAllPrcie'", TextView.class);
    target.mTvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'mTvPay'", TextView.class);
    target.mIvPay = Utils.findRequiredViewAsType(source, R.id.iv_pay, "field 'mIvPay'", ImageView.class);
    target.mTvOrderid = Utils.findRequiredViewAsType(source, R.id.tv_orderid, "field 'mTvOrderid'", TextView.class);
    target.mTvPayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'mTvPayType'", TextView.class);
    target.mTvPayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'mTvPayTime'", TextView.class);
    target.mTvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mTvCreateTime'", TextView.class);
    target.mRlyPay = Utils.findRequiredViewAsType(source, R.id.rly_pay, "field 'mRlyPay'", RelativeLayout.class);
    // This view is both stored in a field and wired to onViewClicked, so it is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.tv_look, "field 'mTvLook' and method 'onViewClicked'");
    target.mTvLook = Utils.castView(view, R.id.tv_look, "field 'mTvLook'", TextView.class);
    view2131296931 = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before it
    // calls onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    view2131296855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mNest = Utils.findRequiredViewAsType(source, R.id.nest, "field 'mNest'", NestedScrollView.class);
    target.mRlyBottom = Utils.findRequiredViewAsType(source, R.id.rly_bottom, "field 'mRlyBottom'", RelativeLayout.class);
    // The back view gets only a click handler and no field on the target, so it is kept only in
    // view2131296442.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131296442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Must run on the same thread that reads the fields. After it runs, the target's view fields are
   * null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ActivityOrderDetailsActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvOrderIcon = null;
    target.mTvOrderState = null;
    target.mTvOrderSign = null;
    target.mTvUserName = null;
    target.mTvPhoneNum = null;
    target.mTvAddress = null;
    target.mIvGoodsIcon = null;
    target.mTvGoodsName = null;
    target.mTvNeedPrice1 = null;
    target.mTvNeedPrice2 = null;
    target.mTvAllPrcie = null;
    target.mTvPay = null;
    target.mIvPay = null;
    target.mTvOrderid = null;
    target.mTvPayType = null;
    target.mTvPayTime = null;
    target.mTvCreateTime = null;
    target.mRlyPay = null;
    target.mTvLook = null;
    target.mTvCancel = null;
    target.mNest = null;
    target.mRlyBottom = null;

    // Listeners are removed so the views no longer refer to the target through the anonymous
    // listener classes.
    view2131296931.setOnClickListener(null);
    view2131296931 = null;
    view2131296855.setOnClickListener(null);
    view2131296855 = null;
    view2131296442.setOnClickListener(null);
    view2131296442 = null;
  }
}
