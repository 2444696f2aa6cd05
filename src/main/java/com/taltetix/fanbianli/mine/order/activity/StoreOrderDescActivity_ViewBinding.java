/*
 * Connects the order detail layout to StoreOrderDescActivity: the constructor looks up each view
 * by id, stores most of them in the activity's fields, and gives seven views click listeners that
 * all pass the clicked view to the activity's single onViewClicked method. Those seven clickable
 * views are also kept in fields here so that unbind can later detach their listeners. The
 * constructor must run after the activity's layout is in place, because every lookup is required
 * and fails when an id is absent. unbind is the matching teardown and works only once per
 * instance.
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

public class StoreOrderDescActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first thing in unbind; a null here is how unbind detects
     * that it has already run.
     */
    private StoreOrderDescActivity target;

    /**
     * References to the clickable views, kept so unbind can remove their listeners; four of them
     * are also activity fields, and the activity's copies are nulled separately in unbind.
     */
    private View lytSetView;
    private View tvStoreNameView;
    private View tvRefreshView;
    private View tvCancelOrderView;
    private View tvContactView;
    private View ivBackView;
    private View lytCallView;

    @UiThread
    public StoreOrderDescActivity_ViewBinding(StoreOrderDescActivity target) {
        // Uses the window's decor view as the root searched, so this must be called after the
        // content view is set; otherwise the required lookups below find nothing and throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StoreOrderDescActivity_ViewBinding(final StoreOrderDescActivity target, View source) {
        // The quoted description passed to each lookup is used only in the error message when a
        // view is missing or has the wrong type.
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        // Reused for every view that needs a listener, so each one is copied into its own field
        // before the next lookup overwrites it.
        View view;
        target.mIvSet = Utils.findRequiredViewAsType(source, R.id.iv_set, "field 'mIvSet'", ImageView.class);
        // The set row has no field on the activity. It is bound only for clicks, so this class
        // holds the only reference used to unbind it.
        view = Utils.findRequiredView(source, R.id.lyt_set, "method 'onViewClicked'");
        lytSetView = view;
        // ButterKnife's debouncing listener ignores a repeat click that arrives before clicking is
        // re-enabled on the main thread, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The state and tips fields are bound to the generic ids tv_1 and tv_2, so renaming either
        // id in the layout requires changing these lines too.
        target.mTvOrderState = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'mTvOrderState'", TextView.class);
        target.mTvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'mTvOrderNum'", TextView.class);
        target.mLytOrderNum = Utils.findRequiredViewAsType(source, R.id.lyt_order_num, "field 'mLytOrderNum'", LinearLayout.class);
        target.mTvOrderTips = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'mTvOrderTips'", TextView.class);
        target.mRcyGoodsList = Utils.findRequiredViewAsType(source, R.id.rcy_goods_list, "field 'mRcyGoodsList'", RecyclerView.class);
        // Looked up once and then cast, so the same instance serves both the activity field and
        // the listener; refresh, cancel and contact below follow the same pattern.
        view = Utils.findRequiredView(source, R.id.tv_store_name, "field 'mTvStoreName' and method 'onViewClicked'");
        target.mTvStoreName = Utils.castView(view, R.id.tv_store_name, "field 'mTvStoreName'", TextView.class);
        tvStoreNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
        target.mTvReduction = Utils.findRequiredViewAsType(source, R.id.tv_reduction, "field 'mTvReduction'", TextView.class);
        target.mTvFreight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'mTvFreight'", TextView.class);
        // Field and id names differ here (mHomeTvRider from tv_rider); the binding goes by id
        // alone.
        target.mHomeTvRider = Utils.findRequiredViewAsType(source, R.id.tv_rider, "field 'mHomeTvRider'", TextView.class);
        target.mTvHomeDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tv_delivery_time, "field 'mTvHomeDeliveryTime'", TextView.class);
        target.mTvHomeDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.tv_delivery_address, "field 'mTvHomeDeliveryAddress'", TextView.class);
        target.mTvHomeOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'mTvHomeOrderNumber'", TextView.class);
        target.mTvHomePayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'mTvHomePayTime'", TextView.class);
        target.mTvHomePayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'mTvHomePayType'", TextView.class);
        target.mTvHomeOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'mTvHomeOrderTime'", TextView.class);
        target.mTvStoreOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_store_order_number, "field 'mTvStoreOrderNumber'", TextView.class);
        target.mTvStoreOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_store_order_time, "field 'mTvStoreOrderTime'", TextView.class);
        target.mTvStorePayTime = Utils.findRequiredViewAsType(source, R.id.tv_store_pay_time, "field 'mTvStorePayTime'", TextView.class);
        target.mTvStorePayType = Utils.findRequiredViewAsType(source, R.id.tv_store_pay_type, "field 'mTvStorePayType'", TextView.class);
        target.mTvStoreTakeMealNumber = Utils.findRequiredViewAsType(source, R.id.tv_take_meal_number, "field 'mTvStoreTakeMealNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_refresh, "field 'mTvRefresh' and method 'onViewClicked'");
        target.mTvRefresh = Utils.castView(view, R.id.tv_refresh, "field 'mTvRefresh'", TextView.class);
        tvRefreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel_order, "field 'mTvCancelOrder' and method 'onViewClicked'");
        target.mTvCancelOrder = Utils.castView(view, R.id.tv_cancel_order, "field 'mTvCancelOrder'", TextView.class);
        tvCancelOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_contact, "field 'mTvContact' and method 'onViewClicked'");
        target.mTvContact = Utils.castView(view, R.id.tv_contact, "field 'mTvContact'", TextView.class);
        tvContactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mLytOrderState = Utils.findRequiredViewAsType(source, R.id.lyt_order_state, "field 'mLytOrderState'", LinearLayout.class);
        target.mIvIconState = Utils.findRequiredViewAsType(source, R.id.iv_icon_state, "field 'mIvIconState'", ImageView.class);
        // Back and call have no activity field, like the set row, so this class holds the only
        // references used to unbind them.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lyt_call, "method 'onViewClicked'");
        lytCallView = view;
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
        // Called once; a second call finds target already null and throws, and @CallSuper requires
        // any subclass override to call this.
        StoreOrderDescActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest of the teardown, so any later call reports the bindings as gone
        // even if a step below throws.
        this.target = null;

        // Nulls every view field the constructor assigned, so the activity stops referring to the
        // views; any use of these fields afterwards sees null.
        target.mTitle = null;
        target.mIvSet = null;
        target.mTvOrderState = null;
        target.mTvOrderNum = null;
        target.mLytOrderNum = null;
        target.mTvOrderTips = null;
        target.mRcyGoodsList = null;
        target.mTvStoreName = null;
        target.mTvPrice = null;
        target.mTvReduction = null;
        target.mTvFreight = null;
        target.mHomeTvRider = null;
        target.mTvHomeDeliveryTime = null;
        target.mTvHomeDeliveryAddress = null;
        target.mTvHomeOrderNumber = null;
        target.mTvHomePayTime = null;
        target.mTvHomePayType = null;
        target.mTvHomeOrderTime = null;
        target.mTvStoreOrderNumber = null;
        target.mTvStoreOrderTime = null;
        target.mTvStorePayTime = null;
        target.mTvStorePayType = null;
        target.mTvStoreTakeMealNumber = null;
        target.mTvRefresh = null;
        target.mTvCancelOrder = null;
        target.mTvContact = null;
        target.mLytOrderState = null;
        target.mIvIconState = null;

        // Removing each listener drops the anonymous classes that capture target, so the views no
        // longer keep the activity reachable through them.
        lytSetView.setOnClickListener(null);
        lytSetView = null;
        tvStoreNameView.setOnClickListener(null);
        tvStoreNameView = null;
        tvRefreshView.setOnClickListener(null);
        tvRefreshView = null;
        tvCancelOrderView.setOnClickListener(null);
        tvCancelOrderView = null;
        tvContactView.setOnClickListener(null);
        tvContactView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        lytCallView.setOnClickListener(null);
        lytCallView = null;
    }
}
