/*
 * Connects MainActivity's view fields to views in a layout by id, and sends clicks on five
 * container views to target.onViewClicked. Either constructor does every lookup and all listener
 * wiring at once, and throws if a required view is missing or has the wrong type. The clicked
 * views are also kept in this object's own fields so that unbind can later remove their listeners.
 * unbind clears the target's fields and these references, and works only once per binding.
 */
package com.taltetix.fanbianli;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private MainActivity target;

  /**
   * Each of these five fields holds a clickable view only so that unbind can remove its listener.
   */
  private View view2131296705;

  private View view2131296704;

  private View view2131296708;

  private View view2131296706;

  private View view2131296707;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Binds against the activity's window decor view, so the content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is not found under source or
    // the view is not of the given class; the quoted text names the field in that error message.
    target.mFlyMain = Utils.findRequiredViewAsType(source, R.id.fly_main, "field 'mFlyMain'", FrameLayout.class);
    target.mIvMainHome = Utils.findRequiredViewAsType(source, R.id.iv_main_home, "field 'mIvMainHome'", ImageView.class);
    target.mTvMainHome = Utils.findRequiredViewAsType(source, R.id.tv_main_home, "field 'mTvMainHome'", TextView.class);
    // Click containers are looked up as plain views first, so one reference serves the target
    // field, the listener and the field that unbind uses.
    view = Utils.findRequiredView(source, R.id.rl_main_home, "field 'mRlMainHome' and method 'onViewClicked'");
    target.mRlMainHome = Utils.castView(view, R.id.rl_main_home, "field 'mRlMainHome'", RelativeLayout.class);
    view2131296705 = view;
    // All five containers share the single handler target.onViewClicked, which gets the clicked
    // view and must tell the containers apart by its id; the debouncing base class ignores rapid
    // repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvMainStore = Utils.findRequiredViewAsType(source, R.id.iv_main_store, "field 'mIvMainStore'", ImageView.class);
    target.mTvMainStore = Utils.findRequiredViewAsType(source, R.id.tv_main_store, "field 'mTvMainStore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_main_calassify, "field 'mRlMainCalassify' and method 'onViewClicked'");
    target.mRlMainCalassify = Utils.castView(view, R.id.rl_main_calassify, "field 'mRlMainCalassify'", RelativeLayout.class);
    view2131296704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvMainShopcar = Utils.findRequiredViewAsType(source, R.id.iv_main_shopcar, "field 'mIvMainShopcar'", ImageView.class);
    target.mTvMainShopcar = Utils.findRequiredViewAsType(source, R.id.tv_main_shopcar, "field 'mTvMainShopcar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_main_shopcar, "field 'mRlMainShopcar' and method 'onViewClicked'");
    target.mRlMainShopcar = Utils.castView(view, R.id.rl_main_shopcar, "field 'mRlMainShopcar'", RelativeLayout.class);
    view2131296708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvMainMe = Utils.findRequiredViewAsType(source, R.id.iv_main_me, "field 'mIvMainMe'", ImageView.class);
    target.mTvMainMe = Utils.findRequiredViewAsType(source, R.id.tv_main_me, "field 'mTvMainMe'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_main_me, "field 'mRlMainMe' and method 'onViewClicked'");
    target.mRlMainMe = Utils.castView(view, R.id.rl_main_me, "field 'mRlMainMe'", RelativeLayout.class);
    view2131296706 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvMainShop = Utils.findRequiredViewAsType(source, R.id.iv_main_shop_store, "field 'mIvMainShop'", ImageView.class);
    target.mTvMainShop = Utils.findRequiredViewAsType(source, R.id.tv_main_shop_store, "field 'mTvMainShop'", TextView.class);
    // Unlike the other four containers, this view is not stored in any MainActivity field and is
    // bound only for clicks.
    view = Utils.findRequiredView(source, R.id.rl_main_shop_store, "method 'onViewClicked'");
    view2131296707 = view;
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
    MainActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing, because the first call set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the activity drop its view references; any code that reads them after
    // unbind gets null.
    target.mFlyMain = null;
    target.mIvMainHome = null;
    target.mTvMainHome = null;
    target.mRlMainHome = null;
    target.mIvMainStore = null;
    target.mTvMainStore = null;
    target.mRlMainCalassify = null;
    target.mIvMainShopcar = null;
    target.mTvMainShopcar = null;
    target.mRlMainShopcar = null;
    target.mIvMainMe = null;
    target.mTvMainMe = null;
    target.mRlMainMe = null;
    target.mIvMainShop = null;
    target.mTvMainShop = null;

    // Removing the listeners drops the anonymous classes that hold target; the stored views are
    // released afterwards.
    view2131296705.setOnClickListener(null);
    view2131296705 = null;
    view2131296704.setOnClickListener(null);
    view2131296704 = null;
    view2131296708.setOnClickListener(null);
    view2131296708 = null;
    view2131296706.setOnClickListener(null);
    view2131296706 = null;
    view2131296707.setOnClickListener(null);
    view2131296707 = null;
  }
}
