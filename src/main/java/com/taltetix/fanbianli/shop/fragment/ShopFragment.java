/*
 * Builds the shop home screen. After the layout is inflated and its views are bound, one network
 * call fetches the index data, which fills a banner slideshow, a two-column grid of liked goods
 * and up to two horizontal category rows. The same fetch runs again on each pull-to-refresh, and
 * every run builds the banner and all adapters anew instead of updating the old ones. A response
 * code of 203 clears the stored login and moves to the login screen, while any other non-200 code
 * only shows the server message. Page start and end are reported to analytics in onResume and
 * onPause.
 */
package com.taltetix.fanbianli.shop.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import butterknife.Unbinder;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.ShopIndexBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.shop.activity.ClassDetailActivity;
import com.taltetix.fanbianli.shop.activity.ShopDetailActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.weight.SlideShow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields marked with BindView are set by the binder in onCreateView and set back to null in
 * onDestroyView, so they can be used only while the fragment's view exists.
 */
public class ShopFragment extends BaseFragent {
    @BindView(R.id.rcy_love_list)
    RecyclerView mRcyLoveList;
    @BindView(R.id.rcy_class_one)
    RecyclerView mRcyClassOne;
    @BindView(R.id.rcy_class_two)
    RecyclerView mRcyClassTwo;
    @BindView(R.id.lyt_slideshow)
    LinearLayout mLytSlideshow;
    @BindView(R.id.iv_icon_one)
    ImageView mIvIconOne;
    @BindView(R.id.iv_icon_two)
    ImageView mIvIconTwo;


    /**
     * Banner image URLs from the latest successful load, in the order the server sent them.
     */
    ArrayList<String> mUrls;
    private CommonAdapter mClassOneAdapter;
    private CommonAdapter mClassTwoAdapter;
    private CommonAdapter mLoveAdapter;
    private SlideShow mSlideShow;
    /**
     * Returned by ButterKnife.bind, and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Shared by the category icon and "more" click handlers, each of which puts a new Bundle here
     * before it starts the category detail screen.
     */
    Bundle bundle;
    @BindView(R.id.smart)
    SmartRefreshLayout mSmart;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        // Binding has to come before setView, because setView uses mSmart and the response handler
        // fills the other bound views.
        unbinder = ButterKnife.bind(this, view);
        setView(view);
        return view;
    }

    private void setView(View view) {
        // The first load starts here, and the listener below sends the same request on every
        // pull-to-refresh, so both paths go through the one result handler in getShopIndex.
        getShopIndex();
        mSmart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getShopIndex();
            }
        });
    }

    private void getShopIndex() {
        // A new service object is built on each call; the subscription goes into mDisposables,
        // which comes from the base fragment.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.mall.example/", getContext());
        // The request runs on the IO scheduler and both consumers run on the main thread, which
        // they need because they change views.
        mDisposables.add(appApi.getShopIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<ShopIndexBean>>() {
                    @Override
                    public void accept(@NonNull BaseResponseDataT<ShopIndexBean> dataT) throws Exception {
                        // Only code 200 carries data, which rebuilds the banner, then the liked
                        // grid, then the category rows.
                        if (dataT.code == 200) {
                            ShopIndexBean data = dataT.data;
                            setSlideShow(data.getBanner());
                            setLoveAdapter(data.getLike());
                            setClassAdapter(data.getType());
                        } else if (dataT.code == 203) {
                            // For code 203 the message is shown, the stored login flag is set to
                            // false, the stored keys are cleared, the login screen is opened and
                            // the host activity is closed, so this screen does not stay behind the
                            // login screen.
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else {
                            // Any other code only shows the server message, and the content from
                            // an earlier load stays on screen.
                            showShortToast(dataT.msg);
                        }
                        // This part runs for every response code: a refresh in progress is ended,
                        // and load-more is marked as having no more data, so the layout does not
                        // offer a further page.
                        if (mSmart.isRefreshing())
                            mSmart.finishRefresh();
                        mSmart.finishLoadmoreWithNoMoreData();
                        // The dialog is dismissed here and also in the failure handler, so it
                        // closes whichever way the request ends.
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On a network or parsing failure only the dialog and the refresh
                        // indicator are reset, and the screen keeps what it showed before.
                        Log.e("1111", "22" + throwable.getMessage());
                        dismissDialog();
                        if (mSmart.isRefreshing())
                            mSmart.finishRefresh();
                    }
                }));
    }

    private void setSlideShow(final List<ShopIndexBean.BannerBean> banner) {
        // A new list is made on each call, so the slideshow holds only the URLs of this load; an
        // empty banner list gives an empty URL list.
        mUrls = new ArrayList<>();
        for (int i = 0; i < banner.size(); i++) {
            mUrls.add(banner.get(i).getBanner());
        }
        // drop the banner of an earlier load so a refresh does not stack them
        if (mSlideShow != null) {
            mLytSlideshow.removeView(mSlideShow);
        }
        mSlideShow = new SlideShow(mContext, null, mUrls, true, true, 2, R.drawable.default_corner);
        // The new slideshow goes into the same container that the removed one was taken out of.
        mLytSlideshow.addView(mSlideShow);
        // The click handler is empty, so tapping a banner slide has no effect.
        mSlideShow.setOnSlideShowListener(new SlideShow.OnSlideShowListener() {
            @Override
            public void onSlideShowClick(int position) {
            }
        });
    }


    /**
     * 上架商品
     */
    private void setClassAdapter(final List<ShopIndexBean.TypeBean> type) {
        // Index 0 fills the first icon and row, and index 1 fills the second; later indexes match
        // no case and are skipped. If fewer than two categories arrive, the row with no category
        // keeps what an earlier load put there, or stays empty on the first load.
        for (int i = 0; i < type.size(); i++) {
            switch (i) {
                case 0:
                    BitmapUtil.loadCornerTop(mIvIconOne, type.get(0).getImage(),
                            R.drawable.corner_bg_white2, 5);
                    // Tapping the category icon opens the category detail screen, with the
                    // category id passed as a string under "id".
                    mIvIconOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bundle = new Bundle();
                            bundle.putString("id", type.get(0).getId() + "");
                            startActivity(ClassDetailActivity.class, bundle);
                        }
                    });
                    // Nested scrolling is turned off so this row does not pass its scroll events
                    // to a scrolling parent, and the manager below lays the items out
                    // horizontally.
                    mRcyClassOne.setNestedScrollingEnabled(false);
                    LinearLayoutManager manager = new LinearLayoutManager(getContext());
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    mRcyClassOne.setLayoutManager(manager);
                    // The adapter and convert both keep this list, and convert reads each item by
                    // position from it instead of from the Object argument.
                    final List<ShopIndexBean.TypeBean.InfoBean> info = type.get(0).getInfo();
                    mClassOneAdapter = new CommonAdapter(getContext(), R.layout.item_shop_store_class, info) {
                        @Override
                        protected void convert(ViewHolder holder, Object o, int position) {
                            ImageView ivIcon = holder.getView(R.id.iv_icon);
                            TextView tvName = holder.getView(R.id.tv_name);
                            TextView tvPrice = holder.getView(R.id.tv_price);
                            BitmapUtil.loadNormalImg(ivIcon, info.get(position).getSimage(), R.drawable.default_image);
                            tvName.setText(info.get(position).getName());
                            // Price is shown as the goods_price value with a "￥" prefix added by
                            // string concatenation.
                            tvPrice.setText("￥" + info.get(position).getGoods_price());

                            LinearLayout lytGoods = holder.getView(R.id.lyt_goods);
                            RelativeLayout rlyMore = holder.getView(R.id.rly_more);
                            // The item at position 7 is shown as a "more" tile, with its goods
                            // layout hidden and the more layout shown; every other position shows
                            // a product. Both branches set both views because holders are reused.
                            // For example, with 10 items, positions 0–6 and 8–9 show goods and
                            // position 7 shows the more tile.
                            if (position == 7) {
                                lytGoods.setVisibility(View.GONE);
                                rlyMore.setVisibility(View.VISIBLE);
                            } else {
                                lytGoods.setVisibility(View.VISIBLE);
                                rlyMore.setVisibility(View.GONE);
                            }

                            // Tapping a product image opens product detail with the item's pid as
                            // the int "id" and a "type" of 0.
                            ivIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("id", info.get(position).getPid());
                                    bundle.putInt("type", 0);
                                    startActivity(ShopDetailActivity.class, bundle);
                                }
                            });


                            // The more tile opens the same category detail screen as the first
                            // category icon.
                            rlyMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bundle = new Bundle();
                                    bundle.putString("id", type.get(0).getId() + "");
                                    startActivity(ClassDetailActivity.class, bundle);
                                }
                            });
                        }
                    };
                    mRcyClassOne.setAdapter(mClassOneAdapter);
                    break;
                // Index 1 repeats the steps of index 0 for the second category, using the second
                // icon, row and adapter.
                case 1:
                    BitmapUtil.loadCornerTop(mIvIconTwo, type.get(1).getImage(),
                            R.drawable.corner_bg_white2, 5);
                    mIvIconTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bundle = new Bundle();
                            bundle.putString("id", type.get(1).getId() + "");
                            startActivity(ClassDetailActivity.class, bundle);
                        }
                    });

                    mRcyClassTwo.setNestedScrollingEnabled(false);
                    LinearLayoutManager manager1 = new LinearLayoutManager(getContext());
                    manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                    mRcyClassTwo.setLayoutManager(manager1);
                    final List<ShopIndexBean.TypeBean.InfoBean> info1 = type.get(1).getInfo();
                    mClassTwoAdapter = new CommonAdapter(getContext(), R.layout.item_shop_store_class, info1) {
                        @Override
                        protected void convert(ViewHolder holder, Object o, int position) {
                            ImageView ivIcon = holder.getView(R.id.iv_icon);
                            TextView tvName = holder.getView(R.id.tv_name);
                            TextView tvPrice = holder.getView(R.id.tv_price);
                            BitmapUtil.loadNormalImg(ivIcon, info1.get(position).getSimage(), R.drawable.default_image);
                            tvName.setText(info1.get(position).getName());
                            tvPrice.setText("￥" + info1.get(position).getGoods_price());


                            LinearLayout lytGoods = holder.getView(R.id.lyt_goods);
                            RelativeLayout rlyMore = holder.getView(R.id.rly_more);
                            // The same position-7 rule as in the first row applies here.
                            if (position == 7) {
                                lytGoods.setVisibility(View.GONE);
                                rlyMore.setVisibility(View.VISIBLE);
                            } else {
                                lytGoods.setVisibility(View.VISIBLE);
                                rlyMore.setVisibility(View.GONE);
                            }

                            ivIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("id", info1.get(position).getPid());
                                    bundle.putInt("type", 0);
                                    startActivity(ShopDetailActivity.class, bundle);
                                }
                            });

                            rlyMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bundle = new Bundle();
                                    bundle.putString("id", type.get(1).getId() + "");
                                    startActivity(ClassDetailActivity.class, bundle);
                                }
                            });
                        }
                    };
                    mRcyClassTwo.setAdapter(mClassTwoAdapter);
                    break;
            }
        }
    }


    private void setLoveAdapter(final List<ShopIndexBean.LikeBean> like) {
        mRcyLoveList.setNestedScrollingEnabled(false);
        // Two columns that fill downward, and items in them can have different heights.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRcyLoveList.setLayoutManager(manager);
        // Each item shows its image, name and price. Tapping lyt_love opens product detail with
        // the item's own id, not a pid as in the category rows, and a "type" of 0.
        mLoveAdapter = new CommonAdapter(getContext(), R.layout.item_shop_store_list, like) {
            @Override
            protected void convert(ViewHolder holder, Object o, final int position) {
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvPrice = holder.getView(R.id.tv_price);

                // The click handler below reads the item by the position that was final when the
                // holder was bound.
                BitmapUtil.loadCornerTop(ivIcon, like.get(position).getSimage(),
                        R.drawable.default_goods_top_corner, 5);
                tvName.setText(like.get(position).getName());
                tvPrice.setText("￥" + like.get(position).getPrice());
                holder.setOnClickListener(R.id.lyt_love, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", like.get(position).getId());
                        bundle.putInt("type", 0);
                        startActivity(ShopDetailActivity.class, bundle);
                    }
                });
            }
        };
        mRcyLoveList.setAdapter(mLoveAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. The binding throws if unbind is called a second time, so
        // it must run only once for each onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one in onPause so that analytics can pair each start
        // with its end.
        MobclickAgent.onPageStart("ShopFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShopFragment");
    }
}
