/*
 * Shows the profile tab from data stored on the device only, with no network call. onCreateView
 * binds the views, sets the title, shows the settings icon and hides back. Each onResume and each
 * pull-to-refresh reruns getUserInfoFromLocal, which fills the name, avatar, counters and
 * membership card from SPKeyStorage and a Gson-parsed user-info JSON. Taps open other screens, and
 * the two order rows pass a "type" extra to the same order list. The Unbinder kept from
 * onCreateView is released in onDestroyView, so the bound views are valid only between those two
 * calls.
 */
package com.taltetix.fanbianli.mine.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.home.activity.IntegralStoreActivity;
import com.taltetix.fanbianli.home.activity.MyFansActivity;
import com.taltetix.fanbianli.httpUtils.response.UserInfoBean;
import com.taltetix.fanbianli.mine.activity.ActivityOrderActivity;
import com.taltetix.fanbianli.mine.activity.MerchantEntryActivity;
import com.taltetix.fanbianli.mine.activity.MineDataActivity;
import com.taltetix.fanbianli.mine.activity.MyAddressActivity;
import com.taltetix.fanbianli.mine.activity.MyCollectActivity;
import com.taltetix.fanbianli.mine.activity.SetActivity;
import com.taltetix.fanbianli.mine.order.activity.MyOrderActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.OtherUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 我的
 */
public class MineFragment extends BaseFragent {
    @BindView(R.id.iv_back) ImageView mIvBack;
    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.iv_set) ImageView mIvSet;
    @BindView(R.id.iv_message) ImageView mIvMessage;
    @BindView(R.id.iv_avater) ImageView mIvAvater;
    @BindView(R.id.tv_name) TextView mTvName;
    @BindView(R.id.tv_fans_num) TextView mTvFansNum;
    @BindView(R.id.tv_integral_num) TextView mTvIntegralNum;
    @BindView(R.id.tv_collection_num) TextView mTvCollectionNum;
    @BindView(R.id.rly_vip) RelativeLayout mRlyVip;
    @BindView(R.id.tv_vip) TextView mTvVip;
    @BindView(R.id.smart) SmartRefreshLayout mSmart;
    @BindView(R.id.tv_member) TextView mTvMember;
    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to release the bound
     * views.
     */
    Unbinder unbinder;

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
                                                 @Nullable
                                                         ViewGroup container,
                                                 @Nullable
                                                         Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        unbinder = ButterKnife.bind(this, view);
        mTitle.setText("个人中心");
        mIvSet.setVisibility(View.VISIBLE);
        mIvBack.setVisibility(View.GONE);
        // Only pull-down refresh is enabled. Its listener just rereads local storage, and
        // getUserInfoFromLocal ends the refresh animation itself.
        mSmart.setEnableLoadmore(false);
        mSmart.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshLayout) {
                getUserInfoFromLocal();

            }
        });
        return view;
    }

    /**
     * Reloading on every resume shows storage changes made while another screen was in front.
     */
    @Override public void onResume() {
        super.onResume();
        getUserInfoFromLocal();
    }

    /**
     * Everything shown comes from local storage. With no stored user-info an empty object is read,
     * as the storage's profile getters do, so the fields below are empty rather than a
     * NullPointerException.
     */
    private void getUserInfoFromLocal() {
        //显示用户昵称
        if (TextUtils.isEmpty(SPKeyStorage.getInstance().getNickName())) {
            mTvName.setText(SPKeyStorage.getInstance().getPhone());
        } else {
            mTvName.setText(SPKeyStorage.getInstance().getNickName());
        }
        //显示头像
        BitmapUtil.loadCircleImg(mIvAvater, SPKeyStorage.getInstance().getAvatar(),
                R.drawable.boy);
        // Gson returns null for an empty string, and the getter calls below would then throw. "{}"
        // instead parses to a bean whose fields keep their defaults.
        String userInfo = SPKeyStorage.getInstance().getUserInfo();
        if (TextUtils.isEmpty(userInfo)) {
            userInfo = "{}";
        }
        Gson gson = new Gson();
        UserInfoBean userInfoBean = gson.fromJson(userInfo, UserInfoBean.class);
        // Appending "" makes the argument a String, so setText shows it as text and does not treat
        // a numeric getter result as a string resource id.
        mTvCollectionNum.setText(userInfoBean.getCollect() + "");
        mTvFansNum.setText(userInfoBean.getPeople() + "");
        mTvIntegralNum.setText(userInfoBean.getScore());
        // Levels 0, 1 and 2 each set both labels and the card background. For example, level 2
        // gives svip_bg and "超级VIP" on both labels. Any other level changes nothing, so the views
        // keep whatever they last showed.
        switch (userInfoBean.getLevel()) {
            case 0:
                mTvMember.setText("普通会员");
                mRlyVip.setBackgroundResource(R.drawable.member_bg);
                mTvVip.setText("普通会员");
                break;
            case 1:
                mTvMember.setText("贵宾VIP");
                mRlyVip.setBackgroundResource(R.drawable.vip_bg);
                mTvVip.setText("贵宾VIP");
                break;
            case 2:
                mTvMember.setText("超级VIP");
                mRlyVip.setBackgroundResource(R.drawable.svip_bg);
                mTvVip.setText("超级VIP");
                break;
        }
        // This method also runs from onResume, so the refresh is only finished when a
        // pull-to-refresh actually started it.
        if (mSmart.isRefreshing()) {
            mSmart.finishRefresh();
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({
            R.id.iv_back,
            R.id.rly_my_address,
            R.id.iv_set,
            R.id.lyt_collect,
            R.id.lyt_fans,
            R.id.lyt_integral,
            R.id.rly_my_collect,
            R.id.rly_customer_service,
            R.id.rly_merchant_entry,
            R.id.rly_activity_order,
            R.id.rly_store_order,
            R.id.rly_shop_order,
            R.id.rly_mime
    }) public void onViewClicked(View view) {
        // iv_back is listed above but has no case, so a tap on it does nothing; it is also hidden
        // in onCreateView. Both collect entries open the same screen.
        switch (view.getId()) {
            case R.id.rly_my_address:
                //我的地址
                startActivity(MyAddressActivity.class);
                break;
            case R.id.rly_shop_order:
                //商城订单
                Bundle bundle = new Bundle();
                // The order list gets "type" 1 here and 0 from the store order row, so one
                // activity serves both lists.
                bundle.putInt("type", 1);
                startActivity(MyOrderActivity.class, bundle);
                break;
            case R.id.lyt_collect:
                //我的收藏
                startActivity(MyCollectActivity.class);
                break;
            case R.id.rly_my_collect:
                //我的收藏
                startActivity(MyCollectActivity.class);
                break;
            case R.id.rly_customer_service:
                //联系客服
                OtherUtils.callPhone("13000000000", getContext());
                break;
            case R.id.rly_merchant_entry:
                //商家入驻
                startActivity(MerchantEntryActivity.class);
                break;
            case R.id.iv_set:
                //设置
                startActivity(SetActivity.class);
                break;
            case R.id.lyt_fans:
                //我的粉丝
                startActivity(MyFansActivity.class);
                break;
            case R.id.lyt_integral:
                //我的积分
                startActivity(IntegralStoreActivity.class);
                break;
            case R.id.rly_activity_order:
                //活动订单
                startActivity(ActivityOrderActivity.class);
                break;
            case R.id.rly_store_order:
                //门店订单
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 0);
                startActivity(MyOrderActivity.class, bundle1);
                break;
            case R.id.rly_mime:
                //我的资料
                startActivity(MineDataActivity.class);
                break;
        }
    }
}
