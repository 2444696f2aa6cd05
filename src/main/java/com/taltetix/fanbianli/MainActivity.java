/*
 * Hosts the five bottom tabs in one FrameLayout and switches between them with hide/show
 * transactions, so each tab fragment is created on its first show and then kept alive. On create
 * it takes back fragments the manager restored and shows tab 0. It then starts three independent
 * jobs: loading the store collection list into the database and SP, loading the user's address
 * list into SP, and a single high-accuracy location fix. Both network callbacks handle result
 * codes the same way: 200 stores the data, 203 logs the user out and opens LoginActivity, and any
 * other code shows the message. A located city is checked against the city saved in SPKeyStorage
 * and passed to the home fragment, sometimes after a confirmation dialog.
 */
package com.taltetix.fanbianli;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.taltetix.fanbianli.Store.fragment.StoreFragment;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.dbmanger.StoreColletcDaoOpenHelper;
import com.taltetix.fanbianli.home.fragment.HomeFragment;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataList;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.StoreCollectBean;
import com.taltetix.fanbianli.httpUtils.response.UserInfoBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.mine.fragment.MineFragment;
import com.taltetix.fanbianli.shop.fragment.ShopFragment;
import com.taltetix.fanbianli.shopcar.fragment.MyShopCarFragment;
import com.taltetix.fanbianli.utils.CommonUtils;
import com.taltetix.fanbianli.utils.DialogUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MainActivity extends BaseActivity {


    @BindView(R.id.fly_main)
    FrameLayout mFlyMain;
    @BindView(R.id.iv_main_home)
    ImageView mIvMainHome;
    @BindView(R.id.tv_main_home)
    TextView mTvMainHome;
    @BindView(R.id.rl_main_home)
    RelativeLayout mRlMainHome;
    @BindView(R.id.iv_main_store)
    ImageView mIvMainStore;
    @BindView(R.id.tv_main_store)
    TextView mTvMainStore;
    /**
     * Clicking this container opens tab 1, the StoreFragment.
     */
    @BindView(R.id.rl_main_calassify)
    RelativeLayout mRlMainCalassify;
    @BindView(R.id.iv_main_shopcar)
    ImageView mIvMainShopcar;
    @BindView(R.id.tv_main_shopcar)
    TextView mTvMainShopcar;
    /**
     * Clicking this container opens tab 3, the MyShopCarFragment, not tab 2.
     */
    @BindView(R.id.rl_main_shopcar)
    RelativeLayout mRlMainShopcar;
    @BindView(R.id.iv_main_me)
    ImageView mIvMainMe;
    @BindView(R.id.tv_main_me)
    TextView mTvMainMe;
    @BindView(R.id.rl_main_me)
    RelativeLayout mRlMainMe;
    /**
     * Holds the tab index from the last "type" intent extra received in onNewIntent; it defaults
     * to 0 (home) when the extra is missing.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // After a recreation the fragment manager has brought the tabs back; the fields take them
        // up again, so they are hidden and shown, not added a second time.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                mHomeFragment = (HomeFragment) fragment;
            } else if (fragment instanceof StoreFragment) {
                mStoreFragment = (StoreFragment) fragment;
            } else if (fragment instanceof ShopFragment) {
                mShopFragment = (ShopFragment) fragment;
            } else if (fragment instanceof MyShopCarFragment) {
                mMyShopCarFragment = (MyShopCarFragment) fragment;
            } else if (fragment instanceof MineFragment) {
                mMineFragment = (MineFragment) fragment;
            }
        }
        // Must follow ButterKnife.bind, because it sets icons on the bound views. It must also
        // follow the loop above, so restored fragments are hidden rather than added twice. It also
        // guarantees that mHomeFragment exists before the location callback calls setCity on it.
        showFragment(0);
        getCollectList();
        getCurrentLocationLatLng();

        //获取用户收货地址列表
        getMyAddressFromService();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent; without it the next line would read the
        // extra from the intent that first started the activity.
        setIntent(intent);
        type = getIntent().getIntExtra("type", 0);
        // An index outside 0 to 4 hides every tab and reaches the default case, so the container
        // is left empty and the icons stay as they were.
        showFragment(type);
    }

    /**
     * 获取用户收货地址，存储到SP
     */
    private void getMyAddressFromService() {
        // A new Retrofit service is built on each call, using this activity as the context.
        AppApi api = ServiceFactory.createRetrofitService(AppApi.class, "https://api.store.example/", this);

        // The uid and access token come from SPKeyStorage, so this request depends on a stored
        // login; the third argument is a fixed string.
        api.getAddress(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest")
                .subscribeOn(Schedulers.io()) // 在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread()) // 回到主线程去处理请求结果
                .subscribe(new Consumer<BaseResponseDataList<UserInfoBean.AddressBean>>() {
                    @Override
                    public void accept(BaseResponseDataList<UserInfoBean.AddressBean> addressBeanBaseResponseDataList)
                            throws Exception {
                        // Only code 200 stores the list. Code 203 is treated as a lost login, and
                        // every other code only shows the server message.
                        if (addressBeanBaseResponseDataList.code == 200) {
                            //存入SP
                            SPKeyStorage.getInstance().setUserAddress(addressBeanBaseResponseDataList.data);
                        } else if (addressBeanBaseResponseDataList.code == 203) {
                            showShortToast(addressBeanBaseResponseDataList.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            // The login flag is cleared before the whole storage is cleared.
                            // finish() then removes this activity, so pressing back from the login
                            // screen does not return to the tabs.
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(addressBeanBaseResponseDataList.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The empty string is appended so Log.e never receives a null message.
                        // Failures are only logged, and nothing is shown to the user.
                        Log.e("", throwable.getMessage() + "");
                    }
                });
    }

    /**
     * 获取店铺收藏列表，存入数据库并标记为已收藏
     */
    private void getCollectList() {
        AppApi api = ServiceFactory.createRetrofitService(AppApi.class, "https://api.store.example/", mActivity);

        api.getStoreCollectList(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest",
                1)
                .subscribeOn(Schedulers.io()) // 在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread()) // 回到主线程去处理请求结果
                .subscribe(new Consumer<BaseResponseDataList<StoreCollectBean>>() {
                    @Override
                    public void accept(BaseResponseDataList<StoreCollectBean> dataBaseResponseData)
                            throws Exception {
                        // Same code handling as the address request: 200 stores the data, 203 logs
                        // out and opens LoginActivity, and anything else shows the message.
                        if (dataBaseResponseData.code == 200) {
                            //存入数据库
                            StoreColletcDaoOpenHelper.insertOrReplaceData(MainActivity.this,
                                    dataBaseResponseData.data);
                            // Each id is turned into a string key, so an id of 42 marks key "42"
                            // as collected. Ids missing from this list are not unmarked here.
                            for (int i = 0; i < dataBaseResponseData.data.size(); i++) {
                                SPKeyStorage.getInstance()
                                        .setCollect(true,
                                                dataBaseResponseData.data.get(i).getId() + "");
                            }
                        } else if (dataBaseResponseData.code == 203) {
                            showShortToast(dataBaseResponseData.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(dataBaseResponseData.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("", throwable.getMessage() + "");
                    }
                });
    }


    /**
     * Tab fragments are created lazily. Each field stays null until its tab is first shown, or
     * until onCreate takes back a restored instance.
     */
    private HomeFragment mHomeFragment;
    private StoreFragment mStoreFragment;
    private ShopFragment mShopFragment;
    private MyShopCarFragment mMyShopCarFragment;
    private MineFragment mMineFragment;


    /**
     * Tab indices are 0 home, 1 store, 2 shop store, 3 shop car and 4 mine. Every existing tab is
     * hidden first, then the target tab is added (first time) or shown, all in one transaction.
     * The selected tab gets its *_click icon and the font_theme color, and every other tab gets
     * its unclick icon and font_gray1.
     */
    public void showFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        switch (position) {
            case 0:

                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    // add is used rather than replace, so the other tabs keep their views and
                    // state while hidden.
                    transaction.add(R.id.fly_main, mHomeFragment);
                } else {

                    transaction.show(mHomeFragment);
                }
                // Icons and text colors are set directly on the views, not through the
                // transaction, so they change at once even though the fragment change is committed
                // later.
                mIvMainHome.setImageResource(R.drawable.home_icon_click);
                mIvMainStore.setImageResource(R.drawable.shang_chao_icon_unclick);
                mIvMainShopcar.setImageResource(R.drawable.shopcar_icon_unclick);
                mIvMainShop.setImageResource(R.drawable.shop_store_icon_unclick);
                mIvMainMe.setImageResource(R.drawable.mine_icon_unclick);

                mTvMainHome.setTextColor(getResources().getColor(R.color.font_theme));
                mTvMainStore.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainShop.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainShopcar.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainMe.setTextColor(getResources().getColor(R.color.font_gray1));
                break;
            case 1:
                if (mStoreFragment == null) {
                    mStoreFragment = new StoreFragment();
                    transaction.add(R.id.fly_main, mStoreFragment);
                } else {


                    transaction.show(mStoreFragment);
                }
                mIvMainHome.setImageResource(R.drawable.home_icon_unclick);
                mIvMainStore.setImageResource(R.drawable.shang_chao_icon_click);
                mIvMainShopcar.setImageResource(R.drawable.shopcar_icon_unclick);
                mIvMainShop.setImageResource(R.drawable.shop_store_icon_unclick);

                mIvMainMe.setImageResource(R.drawable.mine_icon_unclick);
                mTvMainHome.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainStore.setTextColor(getResources().getColor(R.color.font_theme));
                mTvMainShop.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainShopcar.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainMe.setTextColor(getResources().getColor(R.color.font_gray1));
                break;
            case 2:
                if (mShopFragment == null) {
                    mShopFragment = new ShopFragment();
                    transaction.add(R.id.fly_main, mShopFragment);
                } else {

                    transaction.show(mShopFragment);
                }

                mIvMainHome.setImageResource(R.drawable.home_icon_unclick);
                mIvMainStore.setImageResource(R.drawable.shang_chao_icon_unclick);
                mIvMainShop.setImageResource(R.drawable.shop_store_icon_click);
                mIvMainShopcar.setImageResource(R.drawable.shopcar_icon_unclick);
                mIvMainMe.setImageResource(R.drawable.mine_icon_unclick);

                mTvMainHome.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainStore.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainShop.setTextColor(getResources().getColor(R.color.font_theme));
                mTvMainShopcar.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainMe.setTextColor(getResources().getColor(R.color.font_gray1));
                break;

            case 3:
                if (mMyShopCarFragment == null) {
                    mMyShopCarFragment = new MyShopCarFragment();
                    transaction.add(R.id.fly_main, mMyShopCarFragment);
                } else {

                    transaction.show(mMyShopCarFragment);
                }

                mIvMainHome.setImageResource(R.drawable.home_icon_unclick);
                mIvMainStore.setImageResource(R.drawable.shang_chao_icon_unclick);
                mIvMainShop.setImageResource(R.drawable.shop_store_icon_unclick);
                mIvMainShopcar.setImageResource(R.drawable.shopcar_icon_click);
                mIvMainMe.setImageResource(R.drawable.mine_icon_unclick);

                mTvMainHome.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainStore.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainShop.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainShopcar.setTextColor(getResources().getColor(R.color.font_theme));
                mTvMainMe.setTextColor(getResources().getColor(R.color.font_gray1));
                break;

            case 4:
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                    transaction.add(R.id.fly_main, mMineFragment);
                } else {

                    transaction.show(mMineFragment);
                }
                mIvMainHome.setImageResource(R.drawable.home_icon_unclick);
                mIvMainStore.setImageResource(R.drawable.shang_chao_icon_unclick);
                mIvMainShop.setImageResource(R.drawable.shop_store_icon_unclick);
                mIvMainShopcar.setImageResource(R.drawable.shopcar_icon_unclick);
                mIvMainMe.setImageResource(R.drawable.mine_icon_click);

                mTvMainHome.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainStore.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainShop.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainShopcar.setTextColor(getResources().getColor(R.color.font_gray1));
                mTvMainMe.setTextColor(getResources().getColor(R.color.font_theme));
                break;

            default:
                break;
        }
        // The hides plus the single add or show are applied together when this commit runs, which
        // happens after this method returns.
        transaction.commit();
    }

    /**
     * Null checks are needed because tabs are created lazily. Hiding a tab that is already hidden
     * changes nothing.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mStoreFragment != null) {
            transaction.hide(mStoreFragment);
        }
        if (mShopFragment != null) {
            transaction.hide(mShopFragment);
        }

        if (mMyShopCarFragment != null) {
            transaction.hide(mMyShopCarFragment);
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment);
        }
    }
    @BindView(R.id.iv_main_shop_store)
    ImageView mIvMainShop;
    @BindView(R.id.tv_main_shop_store)
    TextView mTvMainShop;

    /**
     * The click handler does not follow layout order: the shop-store button maps to tab 2 and the
     * shop-car button maps to tab 3.
     */
    @OnClick({
            R.id.rl_main_home,
            R.id.rl_main_calassify,
            R.id.rl_main_shopcar,
            R.id.rl_main_me,
            R.id.rl_main_shop_store
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_main_home:
                showFragment(0);
                break;
            case R.id.rl_main_calassify:
                showFragment(1);
                break;

            case R.id.rl_main_shopcar:
                showFragment(3);
                break;

            case R.id.rl_main_me:
                showFragment(4);
                break;
            case R.id.rl_main_shop_store:
                showFragment(2);
                break;

        }
    }


    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long startTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitApp();
            flag = true;
        } else {
            // 如果不是back键正常响应
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void exitApp() {

        // 判断2次点击事件时间
        if ((System.currentTimeMillis() - startTime) >= 2000) {
            CommonUtils.showToastShort(this, "再按一次退出");
            startTime = System.currentTimeMillis();
        } else {

            finish();

        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Each resume must be paired with a pause for the analytics session; removing either call
        // unbalances them.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * These are kept in fields so onDestroy can release the client that was started here.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Set to the coordinates of each successful fix that reaches setLocationMessage.
     */
    LatLonPoint latLonPoint;
    private void getCurrentLocationLatLng() {
        //初始化client
        mLocationClient = new AMapLocationClient(this);
        // 设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        // 设置定位参数：高精度模式，单次定位
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Single-fix mode: the listener is expected to receive one result per startLocation call.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();

    }

    /**
     * 声明定位回调监听器
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            // The GPS provider check comes before the result is examined. If GPS is switched off,
            // a toast is shown and even a successful fix is dropped.
            if (!IsGpsWork.isGpsEnabled(MainActivity.this)) {
                showShortToast("GPS不可用");
            } else {

                // Only an error code of 0 counts as success; failed or null results are ignored
                // without any message.
                if (null != amapLocation && amapLocation.getErrorCode() == 0) {
                    setLocationMessage(amapLocation);

                }
            }
        }
    };


    /**
     * 判断GPS是否可用
     */
    public static class IsGpsWork {
        /**
         * 判断GPS是否开启
         *
         * @param context
         * @return true 表示开启
         */
        public static boolean isGpsEnabled(Context context) {
            // The null check makes a missing location service read as "GPS off" instead of
            // throwing.
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }


    /**
     * 设置当前定位后的内容
     *
     * @param amapLocation
     */
    private void setLocationMessage(AMapLocation amapLocation) {
        Log.e("---定位开启", "1111");
        amapLocation.getLocationType();
        //当开启定位服务后设置当前位置的经纬度等数据
        double currentLat = amapLocation.getLatitude();
        double currentLon = amapLocation.getLongitude();
        latLonPoint = new LatLonPoint(currentLat, currentLon);
        //获取精度信息
        amapLocation.getAccuracy();
        //获取定位城市
        cityName = amapLocation.getCity();
        // The full-length substring has the same text as cityName. The city comparison below is an
        // exact string match.
        final String city = cityName.substring(0, cityName.length());
        // There are three cases. With no saved city, the located city and coordinates are saved at
        // once. If the saved city matches, only the coordinates are updated. If it differs, the
        // home tab keeps the saved city and a dialog offers to switch.
        if (!TextUtils.isEmpty(city)) {
            if (!TextUtils.isEmpty(SPKeyStorage.getInstance().getCity())) {
                //比较定位城市与已保存的城市
                if (city.equals(SPKeyStorage.getInstance().getCity())) {
                    //相同，保存当前经纬度
                    SPKeyStorage.getInstance().setLatitude(currentLat + "");
                    SPKeyStorage.getInstance().setLongitude(currentLon + "");
                    // This relies on mHomeFragment already being set by showFragment(0) in
                    // onCreate, which runs before the location request starts.
                    mHomeFragment.setCity(city);

                } else {
                    mHomeFragment.setCity(SPKeyStorage.getInstance().getCity());//设置城市名
                    // runOnUiThread runs the dialog code at once when called on the UI thread, and
                    // otherwise posts it there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showAlertDialog(MainActivity.this,
                                    "",
                                    "是否切换到当前城市" + city + "进行探索",
                                    "取消",
                                    "切换", new DialogUtils.DialogClicklistener() {
                                        @Override
                                        public void onCancleListener(Dialog dialog) {

                                            // Cancel re-applies the saved city and leaves the
                                            // stored city and coordinates unchanged.
                                            mHomeFragment.setCity(SPKeyStorage.getInstance().getCity());//设置城市名
                                        }

                                        @Override
                                        public void onOkListener(Dialog dialog) {
                                            // Only choosing "switch" overwrites the saved city and
                                            // coordinates with the located ones.
                                            mHomeFragment.setCity(city);
                                            SPKeyStorage.getInstance().setLatitude(currentLat + "");
                                            SPKeyStorage.getInstance().setLongitude(currentLon + "");
                                            SPKeyStorage.getInstance().setCity(city);

                                        }
                                    });

                        }
                    });


                }
            } else {
                //为空时直接定位，并保存当前的城市名
                SPKeyStorage.getInstance().setCity(city);
                SPKeyStorage.getInstance().setLatitude(currentLat + "");
                SPKeyStorage.getInstance().setLongitude(currentLon + "");
                mHomeFragment.setCity(city);//设置城市名

            }

        }
    }

    /**
     * Overwritten by each fix that reaches setLocationMessage.
     */
    private String cityName;//当前城市名称

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AMap location client when the activity is destroyed. The null check covers
        // destruction before getCurrentLocationLatLng has created the client.
        if (mLocationClient != null) {
            //销毁定位客户端。
            mLocationClient.onDestroy();
        }
    }

}
