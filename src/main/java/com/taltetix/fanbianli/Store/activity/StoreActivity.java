/*
 * Shows one store's page: a header with the store's details and discount labels, a three-tab pager
 * (goods, reviews, store details), a search box and a cart bar at the bottom. onCreate reads the
 * store id and aid from the intent and sets the collect icons. It then fills the header from a
 * locally cached JSON copy and again from the server; a successful server reply is cached and
 * re-applied through setStoreMessage, which also builds the pager. The isShowBottom flag, kept by
 * the tab listener, gates both the search forwarding and storeEmpty, while search text,
 * goods-dialog and order clicks are forwarded to the goods fragment. A reply code of 203 in any
 * request clears the stored login and opens the login screen.
 */
package com.taltetix.fanbianli.Store.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.fragment.StoreCommentFragment;
import com.taltetix.fanbianli.Store.fragment.StoreDescFragment;
import com.taltetix.fanbianli.Store.fragment.StoreDetailsFragment;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.dbmanger.StoreDescInfoOpenHelper;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.bean.LabelBean;
import com.taltetix.fanbianli.httpUtils.response.StoreDescBean;
import com.taltetix.fanbianli.httpUtils.response.StoreDescInfo;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.weight.LabelsView;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends BaseActivity {

    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_store_notice)
    TextView mTvStoreNotice;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_stock)
    TextView mTvStock;
    @BindView(R.id.tv_score)
    TextView mTvScore;
    @BindView(R.id.tv_nodiscount)
    TextView mTvNodiscount;
    @BindView(R.id.label_discount)
    LabelsView mLabelDiscount;
    @BindView(R.id.iv_hide_collect)
    ImageView mIvHideCollect;
    @BindView(R.id.iv_show_collect)
    ImageView mIvShowCollect;
    @BindView(R.id.appbarlayout)
    AppBarLayout mAppbarlayout;
    @BindView(R.id.iv_goods)
    ImageView mIvGoods;
    @BindView(R.id.shopCartNum)
    TextView mShopCartNum;
    @BindView(R.id.iv_discount)
    ImageView mIvDiscount;
    @BindView(R.id.tv_no_goods1)
    TextView mTvNoGoods1;
    @BindView(R.id.tv_all_price)
    TextView mTvAllPrice;
    @BindView(R.id.tv_no_goods)
    TextView mTvNoGoods;
    @BindView(R.id.tv_order)
    TextView mTvOrder;
    @BindView(R.id.rly_bottom)
    RelativeLayout mRlyBottom;
    @BindView(R.id.tab_convenience_store)
    TabLayout mTabStorer;
    @BindView(R.id.viewpager_goods)
    ViewPager mViewpagerGoods;
    @BindView(R.id.edt_search)
    EditText mEdtSearch;
    @BindView(R.id.rly_show_search)
    RelativeLayout mRlyShowSearch;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Two header overlays swapped by mOnOffsetChangedListener; it always makes exactly one of them
     * visible.
     */
    private View mViewHide;
    private View mViewShow;
    /**
     * Set by the offset listener to true when the collapsed overlay (mViewShow) is the visible
     * one.
     */
    private boolean showSearch = false;

    /**
     * Kept as fields so the adapter hands back the same instances and the activity can call into
     * the goods fragment.
     */
    StoreCommentFragment mStoreCommentFragment;
    StoreDescFragment mStoreDescFragment;
    StoreDetailsFragment mStoreDetailsFragment;
    private MyPagerAdapter mMyPagerAdapter;
    /**
     * Tab titles; their count is the page count. The tab listener compares the selected tab's text
     * with "商品", so renaming the first title means changing that check too.
     */
    private String[] titles = {"商品", "评价", "商家"};

    /**
     * Store id from the intent, passed to every fragment, sent with each request and parsed with
     * Long.valueOf as the local cache key, so it must be a decimal number string.
     */
    private String id;
    // the goods tab is the one selected first (setupWithViewPager selects it before the listener is added)
    private boolean isShowBottom = true;

    /**
     * Maximum number of label rows given to setDiscount; nothing shown here changes it from 1.
     */
    private int mMaxLine = 1;
    /**
     * Read with a default of 0 when the intent has no "aid" extra.
     */
    private int aid;

    /**
     * Rebuilt from scratch by setStoreMessage whenever the store has at least one reduction.
     */
    ArrayList<LabelBean> discountLabels;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, which looks the annotated views up
        // in it; the listener registration below needs the bound mAppbarlayout.
        setContentView(R.layout.activity_store_shop);

        ButterKnife.bind(this);

        mAppbarlayout.addOnOffsetChangedListener(mOnOffsetChangedListener);
        mViewHide = findViewById(R.id.view_hide_search);
        mViewShow = findViewById(R.id.view_show_search);

        // If the extra is missing id stays null and getStoreDescFromDB skips the cache.
        id = getIntent().getStringExtra("id");
        aid = getIntent().getIntExtra("aid", 0);
        // Both collect icons, the one on the expanded header and the one on the collapsed bar, are
        // always set to the same state.
        if (isCollection(id)) {
            mIvHideCollect.setImageResource(R.drawable.icon_collect);
            mIvShowCollect.setImageResource(R.drawable.icon_collect);
        } else {
            mIvHideCollect.setImageResource(R.drawable.icon_uncollcet);
            mIvShowCollect.setImageResource(R.drawable.icon_uncollcet);
        }

        // The cache is read first so the header can be filled without waiting for the network; if
        // the server later answers with 200, setStoreMessage runs a second time and overwrites it.
        getStoreDescFromDB();
        getStoreDescFromService();


        // Searches on every change, with all spaces removed (e.g. "红 茶" becomes "红茶"), but only
        // while the goods tab is selected.
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isShowBottom) {
                    searchGoods(mEdtSearch.getText().toString().replace(" ", ""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 1. 先从本地数据库中拿商店介绍
     */
    private void getStoreDescFromDB() {
        if (id != null) {
            StoreDescInfo descInfo = StoreDescInfoOpenHelper.queryRow(this, Long.valueOf(id));
            if (descInfo != null) {
                // The cached row holds the whole StoreDescBean serialized to JSON by insertDao, so
                // it is parsed back into the same type here.
                Gson gson = new Gson();
                StoreDescBean storeDescBean = gson.fromJson(descInfo.getStoreDesc(), StoreDescBean.class);
                setStoreMessage(storeDescBean);
            }
        }

    }

    /**
     * 显示商户介绍
     */
    private void setStoreMessage(StoreDescBean storeDescBean) {
        mStoreDescBean = storeDescBean;
        // Each call creates a new adapter and re-runs setupWithViewPager, so the tabs are rebuilt
        // every time store data arrives.
        initTabViewPager();
        BitmapUtil.loadCornerImg(mIvIcon, storeDescBean.getSimage(), R.drawable.default_image, 5);
        mTvStoreNotice.setText(storeDescBean.getContent());
        mTvName.setText(storeDescBean.getStorename());
        // The monthly sales count is prefixed, e.g. stock 120 gives "月售120".
        mTvStock.setText("月售" + storeDescBean.getStock());
        mTvScore.setText(storeDescBean.getComprehensive());
        List<StoreDescBean.ReductionBean> reduction = storeDescBean.getReduction();
        // The reduction list must not be null; an empty list shows the no-discount text and hides
        // the labels.
        if (reduction.size() > 0) {
            discountLabels = new ArrayList<LabelBean>();
            mTvNodiscount.setVisibility(View.GONE);
            mLabelDiscount.setVisibility(View.VISIBLE);
            LabelBean labelBean;
            for (int i = 0; i < reduction.size(); i++) {
                // Each reduction becomes one label, e.g. amount 30 and lower 5 give "满30减5", with
                // its list index as the second argument.
                labelBean = new LabelBean("满" + reduction.get(i).getAmount() + "减" + reduction.get(i).getLower(), i);
                discountLabels.add(labelBean);
            }
            setDiscount(mMaxLine);
        } else {
            mTvNodiscount.setVisibility(View.VISIBLE);
            mLabelDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * 2. 从网络中拿商店介绍
     */
    private void getStoreDescFromService() {
        // The request runs on an IO thread and its result is observed on the main thread, so the
        // callbacks below can touch views directly.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", this);
        appApi.storeDesc(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "SESSION_SECRET_PLACEHOLDER"
                , id, aid
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<StoreDescBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<StoreDescBean> dataT) throws Exception {
                        // Code 200 caches and shows the data, 203 drops the stored login and opens
                        // the login screen before closing this page, and any other code only shows
                        // the server's message.
                        if (dataT.code == 200) {
                            insertDao(dataT.data);
                            setStoreMessage(dataT.data);
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            StoreActivity.this.finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are swallowed, so a failed request leaves whatever the cache put on
                    // screen.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 把获取的商家详细信息存放到本地数据库
     */
    private void insertDao(StoreDescBean descBean) {
        StoreDescInfo descInfo = new StoreDescInfo();
        Gson gson = new Gson();
        String json = gson.toJson(descBean);
        // The row is keyed by the bean's id, which is what getStoreDescFromDB later looks up with
        // Long.valueOf(id).
        descInfo.setId(descBean.getId());
        descInfo.setStoreDesc(json);
        StoreDescInfoOpenHelper.insertOrReplaceData(this, descInfo);
    }


    StoreDescBean mStoreDescBean;

    /**
     * 控制购物车的显示
     */
    public void changeBottomView(int allNum, double allPrice) {

        // A non-empty cart shows the order button, total and count badge; otherwise only the
        // empty-cart texts show. E.g. allNum 3 and allPrice 25.5 give badge "3" and "￥25.5元"; a
        // whole price such as 20 prints as "￥20.0元" because the double is concatenated as is.
        if (allNum > 0) {

            mTvOrder.setVisibility(View.VISIBLE);
            mTvAllPrice.setVisibility(View.VISIBLE);
            mTvNoGoods1.setVisibility(View.GONE);
            mTvNoGoods.setVisibility(View.GONE);
            mShopCartNum.setVisibility(View.VISIBLE);
            mShopCartNum.setText("" + allNum);
            mTvAllPrice.setText("￥" + allPrice + "元");
        } else {
            mShopCartNum.setVisibility(View.GONE);
            mTvOrder.setVisibility(View.GONE);
            mTvAllPrice.setVisibility(View.GONE);
            mTvNoGoods1.setVisibility(View.VISIBLE);
            mTvNoGoods.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 控制底部是否显示
     */
    public void storeEmpty(boolean empty) {
        // Only acts while the goods tab is selected; on the other tabs the tab listener has
        // already hidden the bar, and this keeps it hidden.
        if (isShowBottom) {
            if (empty) {
                mRlyBottom.setVisibility(View.GONE);
            } else {
                mRlyBottom.setVisibility(View.VISIBLE);
            }
        }
    }


    private void setDiscount(int maxline) {

        // The row limit is applied before the labels are set; discountLabels must already be built
        // by setStoreMessage.
        mLabelDiscount.setMaxLines(maxline);
        mLabelDiscount.setLabels(discountLabels, new LabelsView.LabelTextProvider<LabelBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, LabelBean data) {
                return data.getName();
            }
        });

    }

    /**
     * 折叠过半时切换显示顶部搜索栏
     */
    private AppBarLayout.OnOffsetChangedListener mOnOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset is 0 when fully expanded and grows negative while collapsing. With a
            // scroll range of 400 the switch point is 200: offset -200 keeps the expanded overlay,
            // -201 shows the collapsed one. The halving is integer division, so a range of 401
            // also switches after 200.
            int absOffset = Math.abs(verticalOffset);
            int allhight = appBarLayout.getTotalScrollRange();
            if (absOffset <= allhight / 2) {
                mViewHide.setVisibility(View.VISIBLE);
                mViewShow.setVisibility(View.GONE);
                showSearch = false;
            } else {
                mViewHide.setVisibility(View.GONE);
                mViewShow.setVisibility(View.VISIBLE);
                showSearch = true;
            }

        }
    };


    @OnClick({R.id.iv_show_back, R.id.iv_hide_back, R.id.iv_hide_collect, R.id.iv_show_collect, R.id.iv_goods, R.id.tv_order, 2131296741})
    public void onViewClicked(View view) {
        // Both back buttons close the page and both collect icons share the same toggle.
        switch (view.getId()) {
            case R.id.iv_show_back:
            case R.id.iv_hide_back:
                StoreActivity.this.finish();
                break;
            case R.id.iv_hide_collect:
            case R.id.iv_show_collect:

                // The choice depends on the collected state at click time; the icons only change
                // once the server replies 200.
                if (isCollection(id)) {
                    unCollectStore();
                } else {
                    collectStore();
                }
                break;
            case R.id.iv_goods:
                // mStoreDescFragment is only set once the pager has made page 0 (after
                // setStoreMessage), so until then these actions do nothing.
                if (mStoreDescFragment != null)
                    mStoreDescFragment.showGoodsDialog();
                break;
            case R.id.tv_order:
                if (mStoreDescFragment != null)
                    mStoreDescFragment.commitOrder();
                break;
        }
    }


    /**
     * Does nothing until the goods fragment exists.
     */
    private void searchGoods(String content) {
        if (mStoreDescFragment != null)
            mStoreDescFragment.searchGoods(content);
    }

    private void initTabViewPager() {

        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewpagerGoods.setAdapter(mMyPagerAdapter);
        // setupWithViewPager builds one tab per page from getPageTitle.
        mTabStorer.setupWithViewPager(mViewpagerGoods);
        mTabStorer.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The goods tab shows the cart bar and search row and re-enables search and
                // storeEmpty; any other tab hides both and turns them off.
                if (tab.getText().equals("商品")) {
                    isShowBottom = true;
                    mRlyBottom.setVisibility(View.VISIBLE);
                    mRlyShowSearch.setVisibility(View.VISIBLE);
                } else {
                    isShowBottom = false;

                    mRlyBottom.setVisibility(View.GONE);
                    mRlyShowSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Sends the store id with a fixed 1. On 200 it decrements the stored collect count, clears
     * this store's collected flag and switches both icons to uncollected, showing the reply's data
     * as the message.
     */
    private void unCollectStore() {
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", mActivity);
        appApi.uncollectStore(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken()
                , "SESSION_SECRET_PLACEHOLDER", id, 1
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> dataT) throws Exception {
                        if (dataT.code == 200) {

                            // Pre-decrement, so the stored value is the new count, e.g. 5 becomes
                            // 4.
                            int collectNum = SPKeyStorage.getInstance().getCollectNum();
                            SPKeyStorage.getInstance().setCollectNum(--collectNum);
                            SPKeyStorage.getInstance().setCollect(false, id);
                            mIvHideCollect.setImageResource(R.drawable.icon_uncollcet);
                            mIvShowCollect.setImageResource(R.drawable.icon_uncollcet);
                            showShortToast(dataT.data);
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            StoreActivity.this.finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }


    /**
     * Mirror of unCollectStore: on 200 it increments the stored collect count, marks this store as
     * collected and switches both icons.
     */
    private void collectStore() {
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", mActivity);
        appApi.collectStore(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken()
                , "SESSION_SECRET_PLACEHOLDER", id
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> dataT) throws Exception {
                        if (dataT.code == 200) {

                            int collectNum = SPKeyStorage.getInstance().getCollectNum();
                            // Pre-increment, so the stored value is the new count, e.g. 4 becomes
                            // 5.
                            SPKeyStorage.getInstance().setCollectNum(++collectNum);
                            SPKeyStorage.getInstance().setCollect(true, id);
                            mIvHideCollect.setImageResource(R.drawable.icon_collect);
                            mIvShowCollect.setImageResource(R.drawable.icon_collect);
                            showShortToast(dataT.data);
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            StoreActivity.this.finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * FragmentPagerAdapter calls getItem only when its fragment manager holds no fragment for a
     * position; otherwise instantiateItem returns the existing one.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is goods, 1 is reviews, and any other position gets the details page;
            // getCount keeps positions within 0 to 2.
            BaseFragent fragment = null;
            if (position == 0) {
                if (mStoreDescFragment == null) {
                    mStoreDescFragment = new StoreDescFragment();
                }
                // Each fragment receives the same id and aid arguments, set again whenever getItem
                // hands it out.
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putInt("aid", aid);
                mStoreDescFragment.setArguments(bundle);
                fragment = mStoreDescFragment;
            } else if (position == 1) {
                if (mStoreCommentFragment == null) {
                    mStoreCommentFragment = new StoreCommentFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putInt("aid", aid);
                mStoreCommentFragment.setArguments(bundle);
                fragment = mStoreCommentFragment;
            } else {
                if (mStoreDetailsFragment == null) {
                    mStoreDetailsFragment = new StoreDetailsFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putInt("aid", aid);
                mStoreDetailsFragment.setArguments(bundle);
                fragment = mStoreDetailsFragment;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A recreated page gets back its restored fragments here without getItem.
            Object fragment = super.instantiateItem(container, position);
            // Only page 0 is tracked because it is the only fragment the activity calls into.
            if (position == 0) {
                mStoreDescFragment = (StoreDescFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Three pages, one per title.
            return titles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // position is always below getCount, so the index stays inside titles.
            return titles[position];
        }
    }


}
