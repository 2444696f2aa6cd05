/*
 * Shows the user's collections in two swipeable pages, titled from the titles array and linked to
 * a TabLayout. The pager adapter creates each page's fragment on first request and keeps it in a
 * field for reuse. The tab indicator is restyled in a posted task once setupWithViewPager has
 * created the tabs.
 */
package com.taltetix.fanbianli.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.mine.fragment.ShopCollectFragment;
import com.taltetix.fanbianli.mine.fragment.StoreCollectFragment;
import com.taltetix.fanbianli.utils.ViewUtils;

public class MyCollectActivity extends BaseActivity {
	@BindView(R.id.tab_my_collect)
	TabLayout mTabMyCollect;
	@BindView(R.id.viewpager_collect)
	ViewPager mViewpagerCollect;
	MyPagerAdapter mMyPagerAdapter;

	private StoreCollectFragment mStoreCollectFragment;//便利店
	private ShopCollectFragment mShopCollectFragment;//商城
	/**
	 * Its length is the page count, 2; page 0 is StoreCollectFragment and every other position is
	 * ShopCollectFragment.
	 */
	private String[] titles = {"便利店", "商城"};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_my_collect);
		ButterKnife.bind(this);
		setTitle("我的收藏");
		initTabViewPager();
	}

	/**
	 * 初始化tabLayout和viewPager
	 */
	private void initTabViewPager() {
		mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewpagerCollect.setAdapter(mMyPagerAdapter);
		mTabMyCollect.setupWithViewPager(mViewpagerCollect);
		// Deferred with post so it runs after the current pass, once the tabs from
		// setupWithViewPager are in place.
		mTabMyCollect.post(new Runnable() {
			@Override
			public void run() {
				ViewUtils.setIndicator(mTabMyCollect, 50, 50);
			}
		});
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragent fragment;
			if (position == 0) {
				// Reuses the cached instance, so repeated calls for a position return the same
				// fragment.
				if (mStoreCollectFragment == null) {
					mStoreCollectFragment = new StoreCollectFragment();
				}
				// Each call gives the fragment a new empty Bundle as its arguments.
				Bundle args = new Bundle();
				mStoreCollectFragment.setArguments(args);
				fragment = mStoreCollectFragment;


			} else {
				if (mShopCollectFragment == null) {
					mShopCollectFragment = new ShopCollectFragment();
				}
				Bundle args = new Bundle();
				mShopCollectFragment.setArguments(args);
				fragment = mShopCollectFragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}


	@OnClick(R.id.iv_back)
	public void onViewClicked() {
		finish();
	}
}
