/*
 * Shows two tabs over a ViewPager: the first page is a DetaileGetRecordFragment and the second a
 * CashOutRecordFragment, with tab labels taken from titles. onCreate binds the views, gives the
 * pager a MyPagerAdapter, then links the TabLayout to the pager so tabs are built from the
 * adapter's page count and titles.
 */
package com.taltetix.fanbianli.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.home.fragment.CashOutRecordFragment;
import com.taltetix.fanbianli.home.fragment.DetaileGetRecordFragment;
import com.taltetix.fanbianli.base.BaseActivity;

/**
 * 提现明细：收益明细和提现记录两个tab
 */
public class CashOutDetailedActivity extends BaseActivity {
    @BindView(R.id.tab_cash_out_detailed)
    TabLayout mTabCashOutDetailed;
    @BindView(R.id.viewpager_cash_out_detailed)
    ViewPager mViewpagerCashOutDetailed;

    private DetaileGetRecordFragment mDetaileGetRecordFragment;//收益明细
    private CashOutRecordFragment mCashOutRecordFragment;//提现记录
    private String[] titles = {"收益明细", "提现记录"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out_detailed);
        // Binding must come after setContentView, since the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        setTitle("明细");
        mViewpagerCashOutDetailed.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabCashOutDetailed.setupWithViewPager(mViewpagerCashOutDetailed);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // 0 收益明细，1 提现记录，与 titles 顺序一致
            if (position == 0) {
                // Each fragment is kept in a field and created only once; any position other than
                // 0 falls to the else branch, but getCount limits positions to 0 and 1.
                if (mDetaileGetRecordFragment == null) {
                    mDetaileGetRecordFragment = new DetaileGetRecordFragment();
                }
                return mDetaileGetRecordFragment;
            } else {
                if (mCashOutRecordFragment == null) {
                    mCashOutRecordFragment = new CashOutRecordFragment();
                }
                return mCashOutRecordFragment;
            }
        }

        @Override
        public int getCount() {
            // The page count is taken from titles, so adding a tab means adding a title and a
            // getItem branch together.
            return titles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
