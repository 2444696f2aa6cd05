/*
 * Shows a two-tab shopping-cart screen. onCreateView inflates the layout, binds views with
 * ButterKnife, sets the header text, hides the back icon and then links a ViewPager to a
 * TabLayout. The inner adapter builds each page's fragment lazily and caches it in fields of the
 * outer fragment, so a repeated request for a page returns the same instance. The page count and
 * tab labels come from the titles array, and the view bindings are released in onDestroyView.
 */
package com.taltetix.fanbianli.shopcar.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.utils.ViewUtils;

/**
 * 购物车
 */

public class MyShopCarFragment extends BaseFragent {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.tab_my_car)
    TabLayout mTabMyCar;
    @BindView(R.id.viewpager_car)
    ViewPager mViewpagerCar;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    View mView;
    Unbinder unbinder;
    MyPagerAdapter mMyPagerAdapter;
    /**
     * Its length sets the page count and each entry labels the tab at the same index, but getItem
     * only tells position 0 apart from all others.
     */
    private String[] titles = new String[]{"便利店", "商城"};

    /**
     * Filled on first request by the adapter and reused afterwards.
     */
    private StoreCarFragment mConvenienceCarFragment;
    private ShopCarFragment mShopCarFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_myshop_car, container, false);
        // Binding must come before the view calls below, which use the bound fields.
        unbinder = ButterKnife.bind(this, mView);
        mTitle.setText("购物车");
        mIvBack.setVisibility(View.GONE);
        initTabViewPager();
        return mView;
    }

    private void initTabViewPager() {
        mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewpagerCar.setAdapter(mMyPagerAdapter);
        // The tabs are created from the adapter's page titles, so the adapter has to be set first.
        mTabMyCar.setupWithViewPager(mViewpagerCar);
        // Posting defers the indicator change until after this method returns and the tabs already
        // exist.
        mTabMyCar.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setIndicator(mTabMyCar, 50, 50);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings, so the bound view fields must not be used after this call.
        unbinder.unbind();
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragent fragent;
            // Position 0 gives StoreCarFragment and every other position gives ShopCarFragment, so
            // with two titles positions 0 and 1 map to those two.
            if (position == 0) {
                if (mConvenienceCarFragment == null) {
                    mConvenienceCarFragment = new StoreCarFragment();
                }
                // Each request replaces the page's arguments with a fresh, empty Bundle.
                mConvenienceCarFragment.setArguments(new Bundle());
                fragent = mConvenienceCarFragment;

            } else {
                if (mShopCarFragment == null) {
                    mShopCarFragment = new ShopCarFragment();
                }
                mShopCarFragment.setArguments(new Bundle());
                fragent = mShopCarFragment;
            }
            return fragent;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The position stays within titles because getCount returns its length.
            return titles[position];
        }
    }
}
