/*
 * Builds the home tab: on creation it requests the banner data and the goods of flash-sale slot 0,
 * and pull-to-refresh repeats both for the slot currently selected. The banner response fills the
 * carousel, the member image, the horizontal popular-shop list and the horizontal time-slot list.
 * Slot binding and slot taps share selectPosition, spikePosition and isSpike with the goods list,
 * whose rows open product detail only while isSpike is true. Both requests run on the IO scheduler
 * and deliver on the main thread; response code 203 clears stored login data, opens the login
 * screen and finishes the host activity.
 */
package com.taltetix.fanbianli.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetix.fanbianli.IM.activity.MessageListActivity;
import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.StoreActivity;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.home.activity.IntegralStoreActivity;
import com.taltetix.fanbianli.home.activity.MemberActivity;
import com.taltetix.fanbianli.home.activity.PreferentialActivity;
import com.taltetix.fanbianli.home.activity.SearchActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataList;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.HomeBannerBean;
import com.taltetix.fanbianli.httpUtils.response.HomeSpikeBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.shop.activity.ShopDetailActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.DateUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.utils.ViewUtils;
import com.taltetix.fanbianli.weight.SlideShow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zaaach.citypicker.CityPickerActivity;
import com.zaaach.citypicker.model.HotCity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragent {
    /**
     * Request code passed when the city label is tapped and matched in onActivityResult, so
     * results from other requests are ignored there.
     */
    private static final int REQUEST_PICK_CITY = 1;
    @BindView(R.id.smart)
    SmartRefreshLayout mSmart;
    @BindView(R.id.iv_serach_scan)
    ImageView mIvSearchScan;
    @BindView(R.id.tv_city)
    TextView mTvCity;
    @BindView(R.id.rly_search)
    RelativeLayout mLytSearch;
    @BindView(R.id.iv_serach_message)
    ImageView mIvSearchMessage;
    @BindView(R.id.rcy_popularity)
    RecyclerView mRcyPopularity;
    @BindView(R.id.img_member)
    ImageView mImgMember;
    @BindView(R.id.lyt_slideshow)
    LinearLayout mLytSlideshow;
    @BindView(R.id.rcy_spike_time)
    RecyclerView mRcySpikeTime;
    @BindView(R.id.rcy_spike_goods)
    RecyclerView mRcySpikeGoods;
    Unbinder unbinder;
    private CommonAdapter mAdapter;
    private SlideShow mSlideShow;
    /**
     * Image URLs for the carousel, rebuilt from scratch on every setSlideShow call.
     */
    ArrayList<String> mUrls;
    /**
     * Created only when a goods response has an empty list, so that an empty-state view replaces
     * the list.
     */
    private EmptyWrapper wrapper;
    private CommonAdapter mSpikeTimeAdapter;
    private CommonAdapter mSpikeGoodsAdapter;
    /**
     * Index of the highlighted time slot; it starts at 0 to match the type 0 that onCreateView
     * requests first, and refresh reuses it.
     */
    private int selectPosition = 0;
    /**
     * Last slot index requested by onCreateView or refresh; slot taps pass their own index to
     * getSpike without updating this field.
     */
    private int type;
    private List<HotCity> hotCities;
    /**
     * Gate read by each goods row click: true opens the product detail, false shows a
     * not-in-sale-period toast.
     */
    private boolean isSpike;
    /**
     * Index of a slot that binding found in progress, or -1 until one is bound; it is only ever
     * assigned, never reset, so it keeps the last in-progress index seen.
     */
    private int spikePosition = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding has to come before any use of mSmart or the lists, since those fields are filled
        // by this call.
        unbinder = ButterKnife.bind(this, view);
        setHotCities();
        getBannerData();
        //请求抢购商品列表
        type = 0;
        getSpike(type);
        mSmart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh reloads the banner data and the goods of the selected slot, which stays
                // selected.
                getBannerData();
                type = selectPosition;
                getSpike(type);
            }
        });
        return view;
    }

    public void setCity(String city) {
        mTvCity.setText(city);
    }

    /**
     * The city picked in CityPickerActivity: shown and stored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checking the result code leaves the city unchanged when the picker is cancelled or
        // returns no data.
        if (requestCode == REQUEST_PICK_CITY && resultCode == Activity.RESULT_OK && data != null) {
            String city = data.getStringExtra(CityPickerActivity.KEY_PICKED_CITY);
            setCity(city);
            // The picked city is written to SPKeyStorage as well as shown, so it outlives this
            // fragment.
            SPKeyStorage.getInstance().setCity(city);
        }
    }

    /**
     * 获取抢购商品列表.
     *
     * @param type
     */
    private void getSpike(int type) {
        // A new Retrofit service is created for each call; the subscription is kept in
        // mDisposables from the base fragment.
        final AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", getContext());
        mDisposables.add(appApi.getHomeSpike(type)
                .subscribeOn(Schedulers.io())                //IO线程加载数据
                .observeOn(AndroidSchedulers.mainThread())      //主线程显示数据
                .subscribe(new Consumer<BaseResponseDataList<HomeSpikeBean>>() {
                    @Override
                    public void accept(BaseResponseDataList<HomeSpikeBean> dataT) throws Exception {
                        // Code 200 replaces the goods list, 203 forces a logout to the login
                        // screen, and any other code only shows the server message.
                        if (dataT.code == 200) {
                            setSpikeAdapter(dataT.data);
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            //清除所有信息
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            // The host activity is finished after LoginActivity starts, so going
                            // back does not return to the logged-out home screen.
                            getActivity().finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        // These steps run for every code, so a pull-to-refresh spinner stops
                        // whether the server accepted the request or not.
                        dismissDialog();
                        if (mSmart.isRefreshing()) {
                            mSmart.finishRefresh();
                        }
                        // Every response that reaches this handler marks load-more as done with no
                        // more data, so the goods list never pages.
                        mSmart.finishLoadmoreWithNoMoreData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a network or parsing error the list is left as it was; only the
                        // dialog and the refresh spinner are cleared.
                        dismissDialog();
                        if (mSmart.isRefreshing()) {
                            mSmart.finishRefresh();
                        }
                    }
                }));
    }

    /**
     * 显示抢购商品列表.
     */
    private void setSpikeAdapter(final List<HomeSpikeBean> spikeBeans) {
        // Each response builds a fresh layout manager and adapter; nested scrolling is turned off
        // so the list scrolls with the page.
        mRcySpikeGoods.setLayoutManager(new LinearLayoutManager(getContext()));
        mRcySpikeGoods.setNestedScrollingEnabled(false);
        mSpikeGoodsAdapter = new CommonAdapter(getContext(), R.layout.item_spike_goods, spikeBeans) {
            @Override
            protected void convert(ViewHolder holder, Object o, final int position) {
                LinearLayout lytSpike = holder.getView(R.id.lyt_seize);
                ImageView ivIcon = holder.getView(R.id.iv_goods_icon);
                TextView tvName = holder.getView(R.id.tv_goods_name);
                TextView tvPrice = holder.getView(R.id.tv_goods_price);
                TextView tvBuyNum = holder.getView(R.id.tv_buy_num);
                // Each row reads its bean by position from the captured spikeBeans list, not from
                // the Object argument.
                BitmapUtil.loadCornerImg(ivIcon, spikeBeans.get(position).getPickimage(), R.drawable.default_image1,5);
                tvName.setText(spikeBeans.get(position).getName());
                tvPrice.setText("" + spikeBeans.get(position).getGoods_price() + "元");
                tvBuyNum.setText(spikeBeans.get(position).getStock() + "人已买");
                lytSpike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The product id goes to ShopDetailActivity as "id", together with type 1.
                        if (isSpike) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", spikeBeans.get(position).getPid());
                            bundle.putInt("type", 1);
                            startActivity(ShopDetailActivity.class, bundle);
                        } else {
                            showShortToast("该商品不在抢购时间段");
                        }
                    }
                });

            }
        };
        mRcySpikeGoods.setAdapter(mSpikeGoodsAdapter);
        if (mRcySpikeGoods != null) {
            // With an empty list the adapter is wrapped so that a message row appears; otherwise
            // the plain adapter is set again.
            if (spikeBeans.size() == 0) {
                wrapper = new EmptyWrapper<>(mSpikeGoodsAdapter);
                wrapper.setEmptyView(ViewUtils.getCommEmpty(getActivity(), mRcySpikeGoods, "暂时没有抢购商品，敬请期待！"));
                mRcySpikeGoods.setAdapter(wrapper);
            } else {
                mRcySpikeGoods.setAdapter(mSpikeGoodsAdapter);
            }
        }
    }

    private void getBannerData() {
        final AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", getContext());
        mDisposables.add(appApi.getHomeBanner()
                .subscribeOn(Schedulers.io())                //IO线程加载数据
                .observeOn(AndroidSchedulers.mainThread())      //主线程显示数据
                .subscribe(new Consumer<BaseResponseDataT<HomeBannerBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<HomeBannerBean> dataT) throws Exception {
                        // Code 200 feeds one response into four views: member image, carousel,
                        // popular shops and time slots.
                        if (dataT.code == 200) {
                            HomeBannerBean data = dataT.data;
                            //加载会员图片
                            BitmapUtil.loadNormalImg(mImgMember, data.getAdvert().getBanner(), R.drawable.icon_banner4);
                            setSlideShow(data.getBanner());
                            setAdapter(data.getShop());
                            // The slot list is rebuilt on each refresh, while selectPosition keeps
                            // its value, so the same slot stays highlighted after the refresh.
                            setSpikeTimeAdapter(data.getTime());

                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            //清除所有信息
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            // Same 203 handling as in getSpike: stored login cleared, login
                            // opened, host finished.
                            getActivity().finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("1111", "22" + throwable.getMessage());
                        dismissDialog();
                    }
                }));
    }

    /**
     * 加载抢购时间段.
     *
     * @param time
     */
    private void setSpikeTimeAdapter(final List<Long> time) {
        // Slots are laid out horizontally and each gets its label by comparing the current time
        // with its start value.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRcySpikeTime.setLayoutManager(linearLayoutManager);
        mSpikeTimeAdapter = new CommonAdapter(getContext(), R.layout.item_spike_time, time) {
            @Override
            protected void convert(ViewHolder holder, Object o, final int position) {
                TextView tvTime = holder.getView(R.id.tv_time);
                TextView tvType = holder.getView(R.id.tv_type);
                TextView tvLine = holder.getView(R.id.tv_line);
                // The label depends on the time at which the row is bound, so a label only changes
                // when the row is bound again, for example after a refresh or a slot tap.
                long nowTime = DateUtils.getNowTime();
                // A slot is in progress when 0 < now minus start < 3600, upcoming when that
                // difference is 0 or negative, and ended at 3600 or more; e.g. now 10000 with
                // start 9000 gives 1000, in progress; start 10000 gives 0, upcoming; start 6400
                // gives 3600, ended.
                if (nowTime - time.get(position) <= 3600 && nowTime - time.get(position) != 3600) {
                    if (nowTime > time.get(position) && nowTime - time.get(position) < 3600) {
                        tvType.setText("正在抢购");
                        // Records the in-progress index so later taps can tell whether the chosen
                        // slot is on sale.
                        spikePosition = position;
                    } else {
                        tvType.setText("即将开抢");
                    }
                } else {
                    tvType.setText("抢购结束");
                }
                // Binding sets isSpike to true only when the in-progress slot is the first one and
                // it is the selected slot. Otherwise isSpike keeps the value the last tap gave it.
                if (spikePosition == 0 && selectPosition == 0) {
                    isSpike = true;
                }
                // The start value is formatted by DateUtils.StampToTime for display.
                tvTime.setText(DateUtils.StampToTime(time.get(position)));
                // Only the selected slot shows the underline and the tab_line colour; every other
                // slot shows black time and gray status.
                if (position == selectPosition) {
                    tvLine.setVisibility(View.VISIBLE);
                    tvTime.setTextColor(getResources().getColor(R.color.tab_line));
                    tvType.setTextColor(getResources().getColor(R.color.tab_line));
                } else {
                    tvLine.setVisibility(View.GONE);
                    tvTime.setTextColor(getResources().getColor(R.color.font_black1));
                    tvType.setTextColor(getResources().getColor(R.color.font_gray));
                }
                holder.setOnClickListener(R.id.lyt_spike_time, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped slot index is passed as the type argument, so slot 0 matches
                        // the type 0 used on first load; refresh reloads the tapped slot. The goods
                        // list is replaced when that response arrives.
                        getSpike(position);
                        // A tap allows buying only when the tapped slot is the one binding last
                        // marked as in progress.
                        if (spikePosition == position) {
                            isSpike = true;
                        } else {
                            isSpike = false;
                        }
                        selectPosition = position;
                        // Notifying the slot adapter moves the highlight; notifying the goods
                        // adapter rebinds the current rows until the getSpike response replaces
                        // the list.
                        mSpikeTimeAdapter.notifyDataSetChanged();
                        mSpikeGoodsAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        mRcySpikeTime.setAdapter(mSpikeTimeAdapter);
    }

    /**
     * Fills the hot-city list; the city label is set by setCity(String).
     */
    private void setHotCities() {
        hotCities = new ArrayList<>();
        hotCities.add(new HotCity("北京", "北京", "101010100"));
        hotCities.add(new HotCity("上海", "上海", "101020100"));
        hotCities.add(new HotCity("广州", "广东", "101280101"));
        hotCities.add(new HotCity("深圳", "广东", "101280601"));
        hotCities.add(new HotCity("杭州", "浙江", "101210101"));
    }

    /**
     * 广场 人气产品
     *
     * @param shop
     */
    private void setAdapter(final List<HomeBannerBean.ShopBean> shop) {
        // Popular shops scroll horizontally, with nested scrolling off like the goods list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcyPopularity.setLayoutManager(layoutManager);
        mRcyPopularity.setNestedScrollingEnabled(false);
        mAdapter = new CommonAdapter(getContext(), R.layout.item_popularity, shop) {
            @Override
            protected void convert(ViewHolder holder, Object o, final int position) {
                LinearLayout lytPopularity = holder.getView(R.id.lyt_popularity);
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvPrice = holder.getView(R.id.tv_spike_price);
                BitmapUtil.loadNormalImg(ivIcon, shop.get(position).getSimage(), R.drawable.default_image);
                tvName.setText(shop.get(position).getPname());
                // The displayed price wraps getRange() between a yuan sign and the "元" suffix.
                tvPrice.setText("￥" + shop.get(position).getRange() + "元");
                lytPopularity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The shop id is sent to StoreActivity as a String under "id" and the aid
                        // as an int, a different bundle layout from the goods click.
                        bundle.putString("id", shop.get(position).getSid() + "");
                        bundle.putInt("aid", shop.get(position).getAid());
                        Map<String, Object> map = new HashMap<>();
                        // The Umeng "click_popular" event records the stored user id and the shop
                        // id before the store screen opens.
                        map.put("uid", SPKeyStorage.getInstance().getUid());
                        map.put("sid", shop.get(position).getSid() + "");
                        MobclickAgent.onEventObject(getContext(), "click_popular",  map);
                        startActivity(StoreActivity.class, bundle);
                    }
                });
            }
        };
        mRcyPopularity.setAdapter(mAdapter);
    }

    /**
     * 加载广告轮播
     *
     * @param banner
     */
    private void setSlideShow(final List<HomeBannerBean.BannerBean> banner) {
        mUrls = new ArrayList<>();
        // URLs are collected in banner order, so a carousel position indexes the same entry in
        // banner.
        for (int i = 0; i < banner.size(); i++) {
            mUrls.add(banner.get(i).getBanner());
        }
        // 刷新时移除上一次添加的轮播
        if (mSlideShow != null) {
            mLytSlideshow.removeView(mSlideShow);
        }
        // The flags and the value 1 are passed straight to the SlideShow constructor;
        // default_image is its placeholder.
        mSlideShow = new SlideShow(mContext, null, mUrls, true, true, 1, R.drawable.default_image);
        mLytSlideshow.addView(mSlideShow);
        mSlideShow.setOnSlideShowListener(new SlideShow.OnSlideShowListener() {
            @Override
            public void onSlideShowClick(int position) {
                // Type ids 1, 2 and 3 open the preferential, points-store and member screens; any
                // other id makes the click do nothing.
                switch (banner.get(position).getTypeid()) {
                    case 1:
                        startActivity(PreferentialActivity.class);
                        break;
                    case 2:
                        startActivity(IntegralStoreActivity.class);
                        break;
                    case 3:
                        startActivity(MemberActivity.class);
                        break;
                }
            }
        });
    }

    /**
     * One handler covers the header and shortcut views; the switch picks the target by view id.
     */
    @OnClick({R.id.rly_search, R.id.tv_city, R.id.iv_serach_message, R.id.iv_serach_scan, R.id.lyt_new, R.id.lyt_shop,
            R.id.lyt_integral, R.id.lyt_member, R.id.img_member})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_city:
                // The picked city comes back through onActivityResult with REQUEST_PICK_CITY.
                startActivityForResult(CityPickerActivity.class, REQUEST_PICK_CITY);
                break;
            case R.id.rly_search:
                Bundle bundle = new Bundle();
                // The search screen receives type "global" in its bundle.
                bundle.putString("type", "global");
                startActivity(SearchActivity.class, bundle);
                break;
            case R.id.iv_serach_message:
                startActivity(MessageListActivity.class);
                break;
            case R.id.lyt_new:
                startActivity(PreferentialActivity.class);
                break;
            case R.id.lyt_shop:
                ((MainActivity) getActivity()).showFragment(2);
                break;
            case R.id.lyt_integral:
                startActivity(IntegralStoreActivity.class);
                break;
            case R.id.lyt_member:
            // The member shortcut and the member banner image both open MemberActivity.
            case R.id.img_member:
                startActivity(MemberActivity.class);
                break;

        }
    }
}
