/*
 * Shows the user's orders in five tabs over a ViewPager. The "type" intent extra, 0 when absent,
 * selects the title and chooses whether every page is a StoreOrderFragment or a ShopOrderFragment.
 * Each page receives its tab position as its own "type" argument, so position 0 is the 全部 tab and
 * position 4 is the 待评价 tab. TabLayout takes its tab labels from the adapter's page titles.
 */
package com.taltetix.fanbianli.mine.order.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.httpUtils.response.StoreOrderListBean;
import com.taltetix.fanbianli.mine.order.fragment.ShopOrderFragment;
import com.taltetix.fanbianli.mine.order.fragment.StoreOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.tab_order)
    TabLayout mTabOrder;
    @BindView(R.id.viewpager_order)
    ViewPager mViewpagerOrder;
    List<StoreOrderListBean> mAllOrderList;
    List<StoreOrderListBean> mPayOrderList;
    List<StoreOrderListBean> mDeliverOrderList;
    List<StoreOrderListBean> mReceiveOrderLis;
    List<StoreOrderListBean> mEvaluateOrderList;
    private MyPagerAdapter mMyPagerAdapter;
    /**
     * The order of this array fixes each page's position, its label and the page count.
     */
    private String[] titles = {"全部", "待付款", "待发货", "待收货", "待评价"};
    //0:便利店订单,其他:商城订单
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ButterKnife.bind(this);
        // Must be read before initTabViewPager, because the adapter checks type whenever it
        // creates a page.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            mTitle.setText("便利店订单");
        } else {
            mTitle.setText("商城订单");
        }
        mAllOrderList = new ArrayList<>();
        mPayOrderList = new ArrayList<>();
        mDeliverOrderList = new ArrayList<>();
        mReceiveOrderLis = new ArrayList<>();
        mEvaluateOrderList = new ArrayList<>();
        initTabViewPager();

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    private void initTabViewPager() {
        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewpagerOrder.setAdapter(mMyPagerAdapter);
        // Creates one tab per page, labelled with getPageTitle.
        mTabOrder.setupWithViewPager(mViewpagerOrder);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a new fragment for a position; FragmentPagerAdapter calls this only when it has
         * no fragment stored for that position. For example, position 2 with type 0 gives a
         * StoreOrderFragment with argument type 2, under the 待发货 tab.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragent baseFragent;
            if (type == 0) {
                StoreOrderFragment storeOrderFragment = new StoreOrderFragment();
                baseFragent = storeOrderFragment;
                Bundle bundle = new Bundle();
                bundle.putInt("type", position);
                storeOrderFragment.setArguments(bundle);
            } else {
                ShopOrderFragment shopOrderFragment = new ShopOrderFragment();
                baseFragent = shopOrderFragment;
                Bundle bundle = new Bundle();
                bundle.putInt("type", position);
                shopOrderFragment.setArguments(bundle);
            }

            return baseFragent;
        }

        @Override
        public int getCount() {
            // Tied to titles, so adding a title adds a page.
            return titles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
