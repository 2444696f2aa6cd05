/*
 * Shows the user's fans with invite and order progress. onCreate sets the empty-state image and
 * text and the title, then calls getMyFansData once. That call sends uid, token and invite code
 * and branches on the response code on the main thread: 200 shows the list and passes the data to
 * setFansAdapter, 203 clears the login and opens LoginActivity, 204 shows the empty view with the
 * server's message, and other codes show that message in a toast. setFansAdapter switches to the
 * empty view when the fan list is empty; otherwise it fills the summary, the progress bar and one
 * row per fan.
 */
package com.taltetix.fanbianli.home.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.taltetix.fanbianli.httpUtils.response.FansInfoBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.DateUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 我的粉丝
 */
public class MyFansActivity extends BaseActivity {

    @BindView(R.id.rcy_fans_list)
    RecyclerView mRcyFansList;
    @BindView(R.id.lyt_fans)
    LinearLayout mLytFans;
    @BindView(R.id.tv_order)
    TextView mTvOrder;
    @BindView(R.id.tv_invite_all)
    TextView mTvInviteAll;
    @BindView(R.id.tv_invite_un)
    TextView mTvInviteUn;
    @BindView(R.id.pro)
    ProgressBar mPro;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    /**
     * Found by id rather than bound. Its visibility is always set opposite to mLytFans.
     */
    private View mViewEmpty;
    private CommonAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        ButterKnife.bind(this);
        mViewEmpty = findViewById(R.id.view_empty);
        // This is the default empty state; a 204 reply replaces the text with the server's
        // message.
        mIvEmpty.setImageResource(R.drawable.icon_empty_fans);
        mTvEmpty.setText("暂无粉丝，快去找找哦~");
        setTitle("我的粉丝");
        getMyFansData();
    }

    private void getMyFansData() {
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shopping.example/", this);
        appApi
                .getFans(SPKeyStorage.getInstance().getUid(),
                        SPKeyStorage.getInstance().getAccessToken(),
                        "tp5restfultest", SPKeyStorage.getInstance().getRdcode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<FansInfoBean>>() {

                    @Override
                    public void accept(BaseResponseDataT<FansInfoBean> fansInfoBeanBaseResponseDataT) throws Exception {
                        // The 203, 204 and other branches read their message from
                        // data.getMessage(), not from a top-level msg.
                        if (fansInfoBeanBaseResponseDataT.code == 200) {
                            // The list is shown before setFansAdapter runs, which switches back to
                            // the empty view if the fan list has no entries.
                            mLytFans.setVisibility(View.VISIBLE);
                            mViewEmpty.setVisibility(View.GONE);
                            setFansAdapter(fansInfoBeanBaseResponseDataT.data);
                        } else if (fansInfoBeanBaseResponseDataT.code == 203) {
                            showShortToast(fansInfoBeanBaseResponseDataT.data.getMessage());
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else if (fansInfoBeanBaseResponseDataT.code == 204) {
                            mLytFans.setVisibility(View.GONE);
                            mViewEmpty.setVisibility(View.VISIBLE);
                            mTvEmpty.setText(fansInfoBeanBaseResponseDataT.data.getMessage());
                        } else {
                            showShortToast(fansInfoBeanBaseResponseDataT.data.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are logged and told in a toast. The views keep their current
                        // visibility.
                        Log.e("-----", "----" + throwable.getMessage());
                        showShortToast(getString(R.string.net_error));
                    }
                });
    }

    /**
     * Order summary reads buyCom=buyAl+buyUn, so 10, 4 and 6 show "10=4+6". The progress bar uses
     * inviteCom as its max and inviteAl as its progress, so 5 and 20 show 5 of 20.
     */
    private void setFansAdapter(FansInfoBean fansInfoBean) {
        final List<FansInfoBean.FansBean> fans = fansInfoBean.getFans();
        // An empty list shows the empty view with whatever text it already holds, either the
        // default or an earlier 204 message.
        if(fans.size()>0){
            mTvOrder.setText(fansInfoBean.getBuyCom() + "=" + fansInfoBean.getBuyAl() + "+" + fansInfoBean.getBuyUn());
            mTvInviteAll.setText("已邀请" + fansInfoBean.getInviteAl() + "人");
            mTvInviteUn.setText("还差" + fansInfoBean.getInviteUn() + "人");
            mPro.setMax(fansInfoBean.getInviteCom());
            mPro.setProgress(fansInfoBean.getInviteAl());
            mRcyFansList.setLayoutManager(new LinearLayoutManager(MyFansActivity.this));
            mAdapter = new CommonAdapter(MyFansActivity.this, R.layout.item_fans, fans) {
                // setBackground(Drawable) exists from API 16 on, hence the JELLY_BEAN requirement
                // on convert.
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                protected void convert(ViewHolder holder, Object item, int position) {
                    ImageView ivIcon = holder.getView(R.id.iv_icon);
                    TextView tvName = holder.getView(R.id.tv_name);
                    TextView tvInfoInv = holder.getView(R.id.tv_info_inv);
                    TextView tvRtime = holder.getView(R.id.tv_rtime);
                    TextView tvIsBuy = holder.getView(R.id.tv_isbuy);
                    BitmapUtil.loadCircleImg(ivIcon, fans.get(position).getAvatar(), R.drawable.boy);
                    tvName.setText(fans.get(position).getNickname());
                    tvInfoInv.setText("邀请粉丝：" + fans.get(position).getInfoInv() + "人,还差" + fans.get(position).getInfoInvlevel() + "人可享受高额佣金");
                    // The stamp from the server is turned into a date string by
                    // DateUtils.StampToDate.
                    tvRtime.setText("推荐绑定时间：" + DateUtils.StampToDate(fans.get(position).getRtime()));
                    // An isbuy of 0 gets grey "not ordered" styling; any other value gets red
                    // "ordered" styling.
                    if (fans.get(position).getIsbuy() == 0) {
                        tvIsBuy.setText("未下单");
                        tvIsBuy.setTextColor(getResources().getColor(R.color.font_gray3));
                        tvIsBuy.setBackground(getResources().getDrawable(R.drawable.corner_line_gray));
                    } else {
                        tvIsBuy.setText("已下单");
                        tvIsBuy.setTextColor(getResources().getColor(R.color.tab_line));
                        tvIsBuy.setBackground(getResources().getDrawable(R.drawable.corner_line_red));
                    }

                }
            };
            mRcyFansList.setAdapter(mAdapter);
        }else{
            mLytFans.setVisibility(View.GONE);
            mViewEmpty.setVisibility(View.VISIBLE);
        }

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
