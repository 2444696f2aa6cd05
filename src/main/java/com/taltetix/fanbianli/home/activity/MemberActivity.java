/*
 * Shows the signed-in member's profile and reward summary. onCreate fills the avatar, nickname and
 * invite code from SPKeyStorage, and every onResume asks the server for member data through
 * getMemberIndex. A 200 reply goes to setMemberAdapter, which fills score, fan count, progress bar
 * and royalty, keeps the royalty in money for the cash-out screen, and lists gifts whose buy
 * button opens the order screen. A 203 reply wipes the stored login and opens LoginActivity. A
 * network error hides the scroll content behind a retry view, and onViewClicked handles a tap on
 * it by fetching again.
 */
package com.taltetix.fanbianli.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.MemberInfoBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.DialogUtils;
import com.taltetix.fanbianli.utils.OtherUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.umeng.analytics.MobclickAgent;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 会员信息
 */
public class MemberActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.iv_avater)
    ImageView mIvAvater;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_rdcode)
    TextView mTvRdcode;
    @BindView(R.id.tv_integral_num)
    TextView mTvIntegralNum;
    @BindView(R.id.tv_fans_num)
    TextView mTvFansNum;
    @BindView(R.id.pro)
    ProgressBar mPro;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.rct_gift_list)
    RecyclerView mRctGiftList;
    @BindView(R.id.scroll)
    NestedScrollView mScroll;
    @BindView(R.id.lyt_title)
    LinearLayout mLytTitle;
    private LinearLayoutManager mLinearLayoutManager;
    CommonAdapter mAdapter;
    /**
     * Royalty as text from the last 200 response; it stays null until one arrives and is passed to
     * CashOutActivity as it is.
     */
    private String money;
    /**
     * Found by id rather than bound. It is shown in place of mScroll when the request fails, and
     * tapping it retries.
     */
    private View mViewRequestFail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        // Binding must come after setContentView so the ids resolve against the inflated layout.
        ButterKnife.bind(this);
        mViewRequestFail = findViewById(R.id.view_request_fail);
        // The header uses locally stored values, so it shows at once; the server reply fills only
        // the counts, money and gift list.
        BitmapUtil.loadCircleImg(mIvAvater, SPKeyStorage.getInstance().getAvatar(), R.drawable.boy);
        mTvName.setText(SPKeyStorage.getInstance().getNickName());
        mTvRdcode.setText("邀请码：" + SPKeyStorage.getInstance().getRdcode());
    }

    /**
     * Builds a Retrofit service and sends the stored uid and access token. Work runs on the IO
     * scheduler and results arrive on the main thread, so both callbacks may touch views. It is
     * called from onResume and from the retry view, and each success rebuilds the adapter.
     */
    private void getMemberIndex() {
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shopping.example/", this);

        appApi
                .getMemberIndex(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<MemberInfoBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<MemberInfoBean> memberInfoBeanBaseResponseDataT) throws Exception {
                        // 200 is success, 203 is treated as an expired login, and any other code
                        // only shows msg and leaves the current content as it was.
                        if (memberInfoBeanBaseResponseDataT.code == 200) {
                            setMemberAdapter(memberInfoBeanBaseResponseDataT.data);

                        } else if (memberInfoBeanBaseResponseDataT.code == 203) {
                            showShortToast(memberInfoBeanBaseResponseDataT.msg);
                            // The login flag and store are cleared before LoginActivity starts;
                            // finish removes this screen so Back does not return to a logged-out
                            // member page.
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(memberInfoBeanBaseResponseDataT.msg);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The retry branch in onViewClicked reverses these two visibility changes.
                        mScroll.setVisibility(View.GONE);
                        mViewRequestFail.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Fills the summary views and builds a new gift adapter on every call. The progress bar uses
     * peopleNow as its max and people as its progress, so people 3 and peopleNow 10 show 3 of 10.
     */
    private void setMemberAdapter(final MemberInfoBean memberInfoBean) {
        final List<MemberInfoBean.GiftBean> gift = memberInfoBean.getGift();
        MemberInfoBean.InfoBean info = memberInfoBean.getInfo();
        mTvIntegralNum.setText("积分" + info.getScore());
        mTvFansNum.setText("粉丝" + info.getPeople());
        mPro.setMax(info.getPeopleNow());
        mPro.setProgress(info.getPeople());
        mTvMoney.setText("" + info.getRoyalty());
        money = "" + info.getRoyalty();
        // With nested scrolling off, the list moves with the outer NestedScrollView instead of
        // scrolling on its own.
        mRctGiftList.setNestedScrollingEnabled(false);
        mLinearLayoutManager = new LinearLayoutManager(MemberActivity.this);
        mRctGiftList.setLayoutManager(mLinearLayoutManager);
        // The adapter is raw, so convert ignores item and reads each row from the captured gift
        // list by position.
        mAdapter = new CommonAdapter(MemberActivity.this, R.layout.item_member_goods, gift) {
            @Override
            protected void convert(ViewHolder holder, Object item, final int position) {
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvIntegral = holder.getView(R.id.tv_integral);
                TextView tvPrice = holder.getView(R.id.tv_price);
                TextView tvBuy = holder.getView(R.id.tv_buy);
                BitmapUtil.loadNormalImg(ivIcon, gift.get(position).getImage(), R.drawable.default_image);
                tvName.setText(gift.get(position).getName());
                tvIntegral.setText("赚" + gift.get(position).getIntegral() + "积分");
                tvPrice.setText("￥" + gift.get(position).getMoney() + "元");
                tvBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The id becomes a string through concatenation. eventid is always 3 from
                        // this screen.
                        bundle.putString("id", gift.get(position).getId() + "");
                        bundle.putString("image", gift.get(position).getImage());
                        bundle.putString("name", gift.get(position).getName());
                        bundle.putString("price", gift.get(position).getMoney());
                        bundle.putInt("eventid", 3);
                        startActivity(ActivityBuyOrderActivity.class, bundle);
                    }
                });
            }
        };
        mRctGiftList.setAdapter(mAdapter);
    }

    @OnClick({R.id.iv_back, R.id.tv_invite, R.id.tv_copy, R.id.tv_cash_out, R.id.lyt_extension, R.id.lyt_integral, R.id.lyt_invite, R.id.tv_integral_num, R.id.tv_fans_num, R.id.view_request_fail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_invite:
                // Scrolls the outer view to y equal to mLytTitle's height as measured at click
                // time.
                mScroll.smoothScrollTo(0, mLytTitle.getHeight());
                break;
            case R.id.tv_copy:
                OtherUtils.copy(MemberActivity.this, SPKeyStorage.getInstance().getRdcode());
                break;
            case R.id.tv_cash_out:
                Bundle bundle = new Bundle();
                // If no 200 reply has arrived yet, money is null here.
                bundle.putString("money", money);
                startActivity(CashOutActivity.class, bundle);
                break;
            case R.id.lyt_extension:
                // The three info rows each open the same agreement dialog with their own title and
                // string resource, and all pass 1.7 as the last argument.
                DialogUtils.showAgreementDialog(MemberActivity.this, "推广赚佣金",getResources().getString(R.string.extension_sign),1.7);
                break;
            case R.id.lyt_integral:
                DialogUtils.showAgreementDialog(MemberActivity.this,"积分当钱花",getResources().getString(R.string.integral_sign),1.7);
                break;
            case R.id.lyt_invite:
                DialogUtils.showAgreementDialog(MemberActivity.this,"邀新享福利",getResources().getString(R.string.invite_sign),1.7);
                break;
            case R.id.tv_integral_num:
                startActivity(IntegralStoreActivity.class);
                break;
            case R.id.tv_fans_num:
                startActivity(MyFansActivity.class);
                break;
            case R.id.view_request_fail:
                // The scroll view is made visible again before the request, so a second failure
                // can hide it once more.
                mScroll.setVisibility(View.VISIBLE);
                mViewRequestFail.setVisibility(View.GONE);
                getMemberIndex();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking is paired with the onPause call below.
        MobclickAgent.onResume(this);
        // Fetching here rather than in onCreate refreshes the counts and money every time the user
        // returns to this screen.
        getMemberIndex();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
