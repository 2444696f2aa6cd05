/*
 * Turns an order passed in from a store page into a checkout screen that totals the goods, applies
 * one discount tier, shows the store on a map and lets the user choose home delivery or in-store
 * pickup. setShopType recomputes the freight and the payable amount mMoney from the totals that
 * getStoreGoodsList fills in, so that method must run first. Submitting posts the order, keeps the
 * returned oid and orderid, and then starts Alipay or WeChat payment according to paymethod.
 * Alipay's result comes back through mHandler from a worker thread and WeChat's through a
 * broadcast receiver; both open the order detail screen with the same four values. The address and
 * remark come back through onActivityResult, and the time through the selectTime callback.
 */
package com.taltetix.fanbianli.Store.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.broadcast.WXPayTypeBroadCastReceiver;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.OrderBean;
import com.taltetix.fanbianli.httpUtils.response.PayResult;
import com.taltetix.fanbianli.httpUtils.response.StoreDescBean;
import com.taltetix.fanbianli.httpUtils.response.UserInfoBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.mine.activity.ChangeSignActivity;
import com.taltetix.fanbianli.mine.activity.MyAddressActivity;
import com.taltetix.fanbianli.mine.order.activity.StoreOrderDescActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.DateUtils;
import com.taltetix.fanbianli.utils.DialogUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.utils.ScreenUtil;
import com.taltetix.fanbianli.weight.OrderSelectTimeView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class StoreOrderActivity extends BaseActivity implements OrderSelectTimeView.OnSelectTimeListener{
    /**
     * Values held in mShopType. The submit switch in onViewClicked and the switch in setShopType
     * both compare against these two constants.
     */
    public final static String SHOP_HOME = "home";
    public final static String SHOP_STORE = "store";

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.iv_set)
    ImageView mIvSet;
    @BindView(R.id.rly_order_address)
    RelativeLayout mRlyOrderAddress;

    @BindView(R.id.lyt_shop_type)
    LinearLayout mLytShopType;
    @BindView(R.id.tv_shop_home)
    TextView mTvShopHome;
    @BindView(R.id.tv_shop_store)
    TextView mTvShopStore;
    @BindView(R.id.tv_store_name)
    TextView mTvStoreName;
    @BindView(R.id.tv_store_address)
    TextView mTvStoreAddress;
    @BindView(R.id.rcy_goods)
    RecyclerView mRcyGoods;
    @BindView(R.id.tv_remark)
    TextView mTvRemark;
    @BindView(R.id.tv_reduce)
    TextView mTvReduce;

    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_user_phone)
    TextView mTvUserPhone;
    @BindView(R.id.tv_user_address)
    TextView mTvUserAddress;
    @BindView(R.id.rly_address)
    RelativeLayout mRlyAddress;

    @BindView(R.id.tv_map_time)
    TextView mTvMapTime;
    @BindView(R.id.tv_address_time)
    TextView mTvAddressTime;
    @BindView(R.id.rly_no_address)
    RelativeLayout mRlyNoAddress;
    @BindView(R.id.tv_delivery)
    TextView mTvDelivery;

    @BindView(R.id.tv_cut_price)
    TextView mTvCutPrice;
    @BindView(R.id.tv_phone_num)
    EditText mTvPhoneNum;
    @BindView(R.id.cb_agree)
    CheckBox mCbAgree;
    @BindView(R.id.tv_all_price)
    TextView mTvAllPrice;

    @BindView(R.id.lyt_more)
    LinearLayout mLytMore;
    @BindView(R.id.rly_more)
    RelativeLayout mRlyMore;
    @BindView(R.id.iv_pay_zfb)
    ImageView mIvPayZfb;
    @BindView(R.id.iv_pay_wx)
    ImageView mIvPayWx;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.map)
    MapView mMap;


    private View menu;
    /**
     * Read from the "aid" intent extra, defaulting to -1, and only passed on to the order detail
     * screen.
     */
    private int aid;
    private String mShopType;
    private View mViewHome;
    private View mViewStore;
    /**
     * Store id as a string from the intent. Every request and every detail-screen bundle parses it
     * to an int, so a missing or non-numeric extra throws NumberFormatException at that point.
     */
    private String id;
    /**
     * Freight for the current shop type, set only in setShopType: the store's delivery fee for
     * home delivery and 0 for pickup.
     */
    private double mFreight;
    AMap mAMap;
    OrderBean mOrderBean;
    CommonAdapter mAdapter;
    List<OrderBean.KindData> mKindData;
    List<StoreDescBean.ReductionBean> mReductionBeans;
    /**
     * Time-picker dialog, kept in a field so selectTime can dismiss it.
     */
    Dialog mDialog;
    /**
     * Id returned by the address picker. The matching index in the stored address list goes into
     * position.
     */
    int addressId;
    int position;
    private String address;
    /**
     * Set to true only by setAddress. Home delivery refuses to submit while it is false.
     */
    private boolean havaAddress;

    //购物折扣信息
    private double mReduction = 0;
    /**
     * Sum of price times quantity over all goods, rounded to two decimals in getStoreGoodsList.
     */
    private double mAllPrice = 0;
    /**
     * 0 means Alipay and 1 means WeChat. This value selects the payment branch after an order is
     * placed and is also sent with the order.
     */
    private int paymethod = 0;

    /**
     * Set from a successful place-order response. The payment calls and the detail-screen bundles
     * read these two values.
     */
    private int oid;
    private String orderId;
    String orderInfo;

    /**
     * The chosen discount tier as "amount/lower", sent with the order. It stays null when no tier
     * applies.
     */
    private String reduction;
    public static final int REQUEST_SELECT_ADDRESS = 1000;
    public static final int REQUEST_INPUT_REMARK = 1001;

    /**
     * The message "what" value used to route the Alipay result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Amount to pay, equal to mAllPrice - mReduction + mFreight. It is recomputed only in
     * setShopType and is compared with the store's minimum delivery amount on submit.
     */
    private double mMoney=0;
    /**
     * Mirrors the pickup agreement checkbox. Pickup orders are rejected until it is true.
     */
    private boolean isAgree=false;

    //微信支付数据广播接收器
    private WXPayTypeBroadCastReceiver mWXPayTypeBroadCastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        havaAddress=false;
        setContentView(R.layout.activity_store_order);
        ButterKnife.bind(this);

        id = getIntent().getStringExtra("id");
        aid = getIntent().getIntExtra("aid", -1);
        String data = getIntent().getStringExtra("data");
        Gson gson=new Gson();
        // The whole screen depends on this parsed order: the store name, goods, discount tiers,
        // coordinates, delivery fee and minimum amount all come from mOrderBean.
        mOrderBean = gson.fromJson(data, OrderBean.class);

        mViewHome = findViewById(R.id.view_home);
        mViewStore = findViewById(R.id.view_store);

        // Must run before setShopType and setAdapter, because it fills mKindData and computes
        // mAllPrice and mReduction, which both of them read.
        getStoreGoodsList();

        // Starts in home-delivery mode. This also gives mShopType a value, which the submit switch
        // needs, since a switch on a null String throws.
        setShopType(SHOP_HOME);
        mCbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isAgree=isChecked;
            }
        });

        mTitle.setText("提交订单");
        // MapView needs its host's lifecycle forwarded to it. onCreate is called here, before
        // setMap uses getMap, and the overrides below forward resume, pause, state saving and
        // destroy.
        mMap.onCreate(savedInstanceState);
        mIvSet.setImageResource(R.drawable.icon_menu);
        // Both time labels start with today's date. Either submit path converts mTvAddressTime's
        // text into the pickup time.
        mTvAddressTime.setText(DateUtils.getToday());
        mTvMapTime.setText(DateUtils.getToday());
        setMap(mOrderBean.getLatitude(), mOrderBean.getLongitude());

        setAdapter();

        // Preselects the first saved address, if any, so home delivery can be submitted without
        // opening the address picker.
        if(SPKeyStorage.getInstance().getUserAddress()!=null && SPKeyStorage.getInstance().getUserAddress().size()>0)
        {
            setAddress(SPKeyStorage.getInstance().getUserAddress().get(0));
        }
        registerBroadCastReceiver();
    }

    /**
     * 注册微信支付数据广播接收器
     */
    private void registerBroadCastReceiver()
    {
        // The receiver stays registered until onDestroy unregisters it, so a WeChat payment result
        // that arrives while this screen exists is still handled.
        mWXPayTypeBroadCastReceiver=new WXPayTypeBroadCastReceiver();
        IntentFilter intentFilter=new IntentFilter();
        // The broadcast sender must use this exact action string, or the callback below never
        // fires.
        intentFilter.addAction("wxpaytype_action");
        registerReceiver(mWXPayTypeBroadCastReceiver,intentFilter);

        // Any payType that is reported leads to the order detail screen. The value itself is not
        // checked, so the screen opens for every outcome the receiver reports.
        mWXPayTypeBroadCastReceiver.setOnWXPayTypeBroadCastReceiver(new WXPayTypeBroadCastReceiver.OnWXPayTypeBroadCastReceiver() {
            @Override
            public void payType(int payType) {
                Bundle bundle = new Bundle();
                bundle.putInt("id",Integer.parseInt(id));
                bundle.putInt("aid",aid);
                bundle.putInt("oid",oid);
                bundle.putString("orderid",orderId);
                StoreOrderActivity.this.startActivity(StoreOrderDescActivity.class,bundle);
                finish();
            }
        });
    }

    /**
     * 商品信息
     */
    private void getStoreGoodsList() {
        // Fills the store header and computes the totals once. Later delivery-mode switches reuse
        // mAllPrice and mReduction without recounting.
        mTvStoreName.setText(mOrderBean.getStoreName());
        mTvStoreAddress.setText(mOrderBean.getAddress());
        mKindData=mOrderBean.getKindData();

        // Prices arrive as strings and are parsed with Double.valueOf. For example, "12.5" × 2
        // plus "3.3" × 1 gives 28.3, plus or minus floating-point error.
        for (int i = 0; i < mKindData.size(); i++) {
            mAllPrice=mAllPrice+Double.valueOf(mKindData.get(i).getPrice())*mKindData.get(i).getNum();
        }

        // Rounds to cents. A sum of 28.299999999999997 becomes Math.round(2829.9999999999995) =
        // 2830, then 28.3.
        mAllPrice = Math.round(mAllPrice*100)/100.0;

        mReductionBeans=mOrderBean.getReduction();
        // Every tier whose threshold amount is at or below the total overwrites the previous
        // choice, so the last matching tier in list order wins. With tiers [20→3, 50→8] and a
        // total of 60, both match and the 8 is used; with 28.3, only 20→3 matches. With no match,
        // mReduction stays 0.
        if(mReductionBeans!=null &&mReductionBeans.size()>0)
        {
            for (int i = 0; i < mReductionBeans.size(); i++) {
                if(mAllPrice>=Double.valueOf(mReductionBeans.get(i).getAmount()))
                {
                    mReduction=Double.valueOf(mReductionBeans.get(i).getLower());
                    reduction=mReductionBeans.get(i).getAmount()+"/"+mReductionBeans.get(i).getLower();
                }
            }
        }

        mTvAllPrice.setText("￥"+mAllPrice);
        mTvCutPrice.setText("-￥" + mReduction);
        mTvReduce.setText("（已优惠￥" + mReduction+")");
    }

    /**
     * 设置收货地址
     * @param addressBean
     */
    private void setAddress(UserInfoBean.AddressBean addressBean)
    {
        // Marks an address as present and swaps the empty placeholder for the filled address
        // block.
        havaAddress=true;
        mRlyNoAddress.setVisibility(View.GONE);
        mRlyAddress.setVisibility(View.VISIBLE);

        mTvUserName.setText(addressBean.getName());
        mTvUserPhone.setText(addressBean.getPhone());
        // The shown address, which is later submitted as the delivery address, is the area
        // followed by the remark when the remark is non-empty. Otherwise it is the area alone.
        if(!TextUtils.isEmpty(addressBean.getRemark()))
        {
            address=addressBean.getArea()+addressBean.getRemark();
        }
        else
        {
            address=addressBean.getArea();
        }
        mTvUserAddress.setText(address);
    }

    /**
     * 商品信息
     */
    private void setAdapter() {
        mRcyGoods.setLayoutManager(new LinearLayoutManager(this));
        // Turns off nested scrolling so the goods list scrolls with the surrounding page instead
        // of on its own.
        mRcyGoods.setNestedScrollingEnabled(false);
        // Each row is bound by reading mKindData at the row position. The price is parsed and
        // re-printed as a double, so "12.50" shows as 12.5.
        mAdapter=new CommonAdapter<OrderBean.KindData>(this,R.layout.item_order_goods,mKindData) {
            @Override
            protected void convert(ViewHolder holder, OrderBean.KindData kindData, int position) {
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvKind = holder.getView(R.id.tv_kind);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvPrice = holder.getView(R.id.tv_price);
                TextView tv_num = holder.getView(R.id.tv_num);
                tvName.setText(mKindData.get(position).getName());
                BitmapUtil.loadNormalImg(ivIcon,mKindData.get(position).getSimage(),R.drawable.default_image);
                tvKind.setText(mKindData.get(position).getKind());
                tvPrice.setText("￥"+Double.valueOf(mKindData.get(position).getPrice())+"元");
                tv_num.setText("X"+mKindData.get(position).getNum());
            }
        };
        mRcyGoods.setAdapter(mAdapter);
    }

    /**
     * 菜单
     */
    private void showMenuDialog() {
        // The menu view is inflated and shown, but no click listeners are attached in this method.
        final Dialog dialog = new Dialog(this, R.style.menuDialog);
        menu = LayoutInflater.from(this).inflate(R.layout.dialog_menu, null, false);
        dialog.setContentView(menu);

        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Places the popup just below the top-right menu icon. Because of the TOP|RIGHT gravity, x
        // counts from the right edge. For example, a 100 px title and a 60 px icon give y = 50 + 6
        // = 56, x = 20 and height = 400.
        params.y = +mTitle.getHeight() / 2 + mIvSet.getHeight() / 10;
        params.x = mIvSet.getWidth() / 3;
        params.height =  mTitle.getHeight()*4;
        win.setAttributes(params);
        win.setGravity(Gravity.TOP | Gravity.RIGHT);
        dialog.show();
    }

    /**
     * 地图
     * @param Latitude
     * @param Longitude
     */

    private void setMap(String Latitude,String Longitude) {
        // Parses the order's latitude and longitude strings with Double.valueOf, so a null or
        // non-numeric coordinate throws here during onCreate.
        mAMap = mMap.getMap();
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        CameraUpdate mCameraUpdate;
        LatLng location = new LatLng(Double.valueOf(Latitude), Double.valueOf(Longitude));
        // The camera is set to zoom 15, tilt 10 and bearing 0, centred on the store. moveCamera
        // jumps there without animating.
        mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(location, 15, 10, 0));
        mAMap.addMarker(new MarkerOptions().position(location).title("北京").snippet("DefaultMarker"));
        mAMap.moveCamera(mCameraUpdate);
    }

    /**
     * Single click dispatcher for all the bound views.
     */
    @OnClick({R.id.tv_shop_home, R.id.tv_shop_store, R.id.btn_commit_order, R.id.iv_set,
            R.id.iv_pay_zfb, R.id.iv_pay_wx,R.id.lyt_more,R.id.rly_no_address,
            R.id.rly_address,R.id.iv_back,R.id.lyt_remark,R.id.self_agreement,R.id.lyt_map_time,R.id.lyt_address_time})
    public void onViewClicked(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_set: // 菜单
                showMenuDialog();
                break;
            case R.id.iv_back: // 返回
                finish();
                break;
            case R.id.iv_pay_zfb: // 支付宝支付
                // Only the variable and the two check icons change here. The choice takes effect
                // after the order is placed, when paymethod picks the payment call.
                paymethod = 0;
                mIvPayWx.setImageResource(R.drawable.unchecked);
                mIvPayZfb.setImageResource(R.drawable.checked);
                break;
            case R.id.iv_pay_wx: // 微信支付
                paymethod = 1;
                mIvPayWx.setImageResource(R.drawable.checked);
                mIvPayZfb.setImageResource(R.drawable.unchecked);
                break;
            case R.id.tv_shop_home: // 送货上门
                setShopType(SHOP_HOME);
                break;
            case R.id.tv_shop_store: // 到店自取
                setShopType(SHOP_STORE);
                break;
            case R.id.btn_commit_order: //提交订单

                // Each shop type has its own validation before anything is sent. Failing a check
                // shows a message and returns without a request.
                switch (mShopType)
                {
                    case SHOP_HOME: //送货上门
                        if(havaAddress) //地址不能为空
                        {
                            // The store's minimum amount for delivery is compared with the payable
                            // total after discount and freight. For example, a minimum of 20 with
                            // mMoney 18.5 shows the warning dialog instead of submitting.
                            if(mOrderBean.getPickup()>mMoney) //未满起送费
                            {
                                DialogUtils.showAgreementDialog(this,"温馨提示","您的订单未满起送费"+mOrderBean.getPickup()+",商家无法配送，请确认商品重新下单或选择到店自取",3.0);
                            }
                            else
                            {
                                // The delivery time label's text is converted by
                                // DateUtils.dataToTimeStamp and then parsed with Integer.valueOf.
                                // Text that the helper cannot turn into an int string throws here.
                                commitOrderHome(mTvUserName.getText().toString(),mTvUserPhone.getText().toString(),mTvUserAddress.getText().toString(),Integer.valueOf(DateUtils.dataToTimeStamp(mTvAddressTime.getText().toString()))); //送货上门提交
                            }
                        }
                        else
                        {
                            showShortToast("请选择送货地址!");
                        }
                        break;
                    case SHOP_STORE: //到店自取
                        // Pickup needs a non-empty phone number and the agreement box ticked. Its
                        // time also comes from mTvAddressTime, which selectTime keeps identical to
                        // the map label.
                        if(TextUtils.isEmpty(mTvPhoneNum.getText().toString()))
                        {
                            showShortToast("请输入预留手机号！");
                        }
                        else
                        {
                            if(isAgree)
                            {
                                commitOrderStore(mTvPhoneNum.getText().toString(),Integer.valueOf(DateUtils.dataToTimeStamp(mTvAddressTime.getText().toString()))); //到店自取提交
                            }
                            else
                            {
                                showShortToast("请先阅读到店自取服务协议");
                            }

                        }
                        break;
                }
                break;
            case R.id.lyt_more://更多（展示备注和时间选择）
                // Reveals the remark and time rows by hiding the "more" entry. There is no path
                // here that collapses them again.
                mLytMore.setVisibility(View.GONE);
                mRlyMore.setVisibility(View.VISIBLE);
                break;
            case R.id.rly_no_address://选择地址
                // Both the empty placeholder and the filled address block open the same picker.
                // Its result is handled under REQUEST_SELECT_ADDRESS in onActivityResult.
                bundle = new Bundle();
                bundle.putString("type","select_address");
                StoreOrderActivity.this.startActivityForResult(MyAddressActivity.class, REQUEST_SELECT_ADDRESS,bundle);
                break;
            case R.id.rly_address://选择地址
                bundle = new Bundle();
                bundle.putString("type","select_address");
                StoreOrderActivity.this.startActivityForResult(MyAddressActivity.class, REQUEST_SELECT_ADDRESS,bundle);
                break;
            case R.id.lyt_remark://备注
                bundle = new Bundle();
                bundle.putString("type","remark");
                // The remark screen returns its text in the "value" extra, which onActivityResult
                // writes into mTvRemark.
                StoreOrderActivity.this.startActivityForResult(ChangeSignActivity.class, REQUEST_INPUT_REMARK,bundle);
                break;
            case R.id.self_agreement://到店自取服务协议
                DialogUtils.showAgreementDialog(this,"用户到店自取协议", getString(R.string.self_agreement),1.5);
                break;
            case R.id.lyt_map_time:
                // Both time rows open the same picker. selectTime then updates both labels
                // together.
                showSelectTimeDialog();
                break;
            case R.id.lyt_address_time:
                showSelectTimeDialog();
                break;
        }
    }

    /**
     * 支付宝支付
     * @param id
     * @param orderid
     */
    private void payZFB(int id,String orderid)
    {
        // Asks the server for a signed Alipay order string for the order just placed (method 0)
        // and hands it to pay. Code 203 is treated as a lost session: stored login data is cleared
        // and the login screen replaces this one.
        showDialog("调起微信支付...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.store.example/", this);
        Observable<BaseResponseDataT<JSONObject>> observable = appApi.OrderPay(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest",
                Integer.valueOf(StoreOrderActivity.this.id),id,orderid,0);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> baseResponseDataT) throws Exception {
                        // Every branch of the response falls through to dismissDialog, so the
                        // progress dialog closes whatever the code is.
                        if (baseResponseDataT.code == 200) {
                            JSONObject data=baseResponseDataT.data;
                            orderInfo=data.getString("info");
                            pay(orderInfo);

                        }
                        else if(baseResponseDataT.code == 203)
                        {
                            StoreOrderActivity.this.showShortToast(baseResponseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            StoreOrderActivity.this.startActivity(LoginActivity.class);
                            StoreOrderActivity.this.finish();
                        }
                        else {
                            StoreOrderActivity.this.showShortToast(baseResponseDataT.msg);
                        }
                        dismissDialog();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("throwable", "111" + throwable.getMessage());
                        dismissDialog();
                    }
                });

    }


    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own thread. Its result
     * map is posted to mHandler to get back onto the main thread.
     */
    private void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(StoreOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Created during field initialisation on the main thread, so the no-argument Handler binds to
     * the main looper, and UI calls in handleMessage are allowed.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // The status drives the message shown: "9000" means success, according to the
                    // comment below. Any other status shows the memo text from the result.
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    String msgStr = payResult.getMemo();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        finish();
                        showShortToast("支付成功");
                    }
                    else if (TextUtils.equals(resultStatus, "6001")){
                        showShortToast(msgStr);
                    }
                    else {
                        // 其他支付状态
                        showShortToast(msgStr);
                    }

                    // Whatever the status, the order detail screen opens with the store id, aid
                    // and the placed order's oid and orderid, and this screen finishes.
                    Bundle bundle = new Bundle();
                    bundle.putInt("id",Integer.parseInt(id));
                    bundle.putInt("aid",aid);
                    bundle.putInt("oid",oid);
                    bundle.putString("orderid",orderId);
                    StoreOrderActivity.this.startActivity(StoreOrderDescActivity.class,bundle);

                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 微信支付
     *
     * @param id
     * @param orderid
     */
    private void payWX(int id,String orderid) {
        // Registers the app with WeChat before requesting payment parameters. The result comes
        // back later through the broadcast receiver set up in onCreate, not through this method.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        getWXOrderInfo(msgApi,id,orderid);

    }

    /**
     * 调用微信支付
     * @param id
     * @param orderid
     */
    private void getWXOrderInfo(final IWXAPI msgApi, int id, String orderid) {
        // Same payment request as payZFB but with method 1. The server's appid, partnerid,
        // prepayid, noncestr, timestamp, package and sign fields are copied into a PayReq.
        showDialog("调起微信支付...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.store.example/", this);
        Observable<BaseResponseDataT<JSONObject>> observable = appApi.OrderPay(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest",
                Integer.valueOf(this.id),id,orderid,1);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> baseResponseDataT) throws Exception {
                        if (baseResponseDataT.code == 200) {
                            JSONObject data=baseResponseDataT.data;
                            PayReq req = new PayReq();
                            req.appId = data.getString("appid");
                            req.partnerId = data.getString("partnerid");
                            req.prepayId = data.getString("prepayid");
                            req.nonceStr = data.getString("noncestr");
                            req.timeStamp = data.getString("timestamp");
                            req.packageValue = data.getString("package");
                            req.sign = data.getString("sign");

                            // sendReq only hands the request to WeChat. No result is read here,
                            // and the screen stays open until the broadcast arrives.
                            msgApi.sendReq(req);

                        }
                        else if(baseResponseDataT.code == 203)
                        {
                            StoreOrderActivity.this.showShortToast(baseResponseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            StoreOrderActivity.this.startActivity(LoginActivity.class);
                            StoreOrderActivity.this.finish();
                        }
                        else {
                            StoreOrderActivity.this.showShortToast(baseResponseDataT.msg);
                        }
                        dismissDialog();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("throwable", "111" + throwable.getMessage());
                        dismissDialog();
                    }
                });

    }

    /**
     * 到店自取订单提交
     */
    private void commitOrderStore(String phone, int pickuptime) {

        // The goods list is sent as a JSON string, serialized from the same mKindData the adapter
        // shows.
        Gson gson=new Gson();
        String kindData=gson.toJson(mKindData);

        showDialog("提交中...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.store.example/", this);
        // Places a pickup order (type 0) with an empty name and address, the reserved phone and
        // time, the totals, the tier string, the freight, the remark, paymethod and mMoney.
        Observable<BaseResponseDataT<JSONObject>> observable = appApi.orderPlace(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest",
                Integer.valueOf(id),0,"",phone,"",pickuptime,kindData,mAllPrice,0.0,reduction,mFreight,mTvRemark.getText().toString(),paymethod,mMoney);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> baseResponseDataT) throws Exception {
                        // On success, oid and orderid must be stored before payment starts,
                        // because both payment paths and the detail screens read the fields rather
                        // than arguments alone.
                        if (baseResponseDataT.code == 200) {
                            JSONObject data=baseResponseDataT.data;
                            oid=data.getInteger("oid");
                            orderId=data.getString("orderid");
                            dismissDialog();
                            // Values other than 0 or 1 match no case, so the order would be placed
                            // without any payment starting.
                            switch (paymethod)
                            {
                                case 0:
                                    payZFB(oid,orderId);
                                    break;
                                case 1:
                                    payWX(oid,orderId);
                                    break;
                            }

                        }
                        else if(baseResponseDataT.code == 203)
                        {
                            StoreOrderActivity.this.showShortToast(baseResponseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            StoreOrderActivity.this.startActivity(LoginActivity.class);
                            StoreOrderActivity.this.finish();
                        }
                        else {
                            StoreOrderActivity.this.showShortToast(baseResponseDataT.msg);
                        }
                        dismissDialog();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parse failures close the progress dialog and show a generic
                        // network error. oid and orderId are left unchanged.
                        dismissDialog();
                        showShortToast(getString(R.string.net_error));
                    }
                });
    }

    /**
     * 送货上门订单提交
     */
    private void commitOrderHome(String name,String phone, String address, int pickuptime) {
        // Same flow as commitOrderStore but with type 1 and the recipient name, phone and address
        // read from the address block labels.
        Gson gson=new Gson();
        String kindData=gson.toJson(mKindData);

        showDialog("提交中...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.store.example/", this);
        Observable<BaseResponseDataT<JSONObject>> observable = appApi.orderPlace(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest",
                Integer.valueOf(id),1,name,phone,address,pickuptime,kindData,mAllPrice,0.0,reduction,mFreight,mTvRemark.getText().toString(),paymethod,mMoney);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> baseResponseDataT) throws Exception {
                        // The progress dialog is closed before the payment call so that payZFB and
                        // getWXOrderInfo can show their own dialogs.
                        if (baseResponseDataT.code == 200) {
                            dismissDialog();
                            JSONObject data=baseResponseDataT.data;
                            oid=data.getInteger("oid");
                            orderId=data.getString("orderid");

                            switch (paymethod)
                            {
                                case 0:
                                    payZFB(oid,orderId);
                                    break;
                                case 1:
                                    payWX(oid,orderId);
                                    break;
                            }

                        }
                        else if(baseResponseDataT.code == 203)
                        {
                            StoreOrderActivity.this.showShortToast(baseResponseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            StoreOrderActivity.this.startActivity(LoginActivity.class);
                            StoreOrderActivity.this.finish();
                        }
                        else {
                            StoreOrderActivity.this.showShortToast(baseResponseDataT.msg);
                        }
                        dismissDialog();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                        showShortToast(getString(R.string.net_error));
                    }
                });
    }

    /**
     * 选择 时间
     */
    private void showSelectTimeDialog()
    {
        // Builds a bottom sheet as wide as the screen and half the window height. The
        // OrderSelectTimeView reports the choice back through selectTime on this activity.
        mDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_time, null);
        OrderSelectTimeView selectTimeView=contentView.findViewById(R.id.select_time);
        selectTimeView.setOnSelectTimeListener(this);
        mDialog.setContentView(contentView);

        mDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        contentView.measure(0,0);
        lp.height = ScreenUtil.getWindowHeight(this)/2;
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        mDialog.show();

    }

    /**
     * 配送方式
     */
    private void setShopType(String type) {
        // Switching mode changes only the freight, the tab styling and which of the two detail
        // blocks is visible. The goods total and discount stay as computed on creation.
        mShopType = type;
        switch (type) {
            case SHOP_HOME:
                // A positive delivery fee is shown in yuan. Zero or less is shown as free
                // delivery, and the value is still used as the freight.
                mFreight=mOrderBean.getDelivery();
                if(mOrderBean.getDelivery()>0)
                {
                    mTvDelivery.setText(mOrderBean.getDelivery()+"元");
                }
                else
                {
                    mTvDelivery.setText("免费配送");
                }


                mLytShopType.setBackgroundResource(R.drawable.icon_shop_home);
                mTvShopHome.setTextColor(getResources().getColor(R.color.tab_line));
                mTvShopStore.setTextColor(getResources().getColor(R.color.white));
                mViewHome.setVisibility(View.VISIBLE);
                mViewStore.setVisibility(View.GONE);
                break;
            case SHOP_STORE:
                mFreight=0;
                mTvDelivery.setText("0.00元");
                mLytShopType.setBackgroundResource(R.drawable.icon_shop_store);
                mTvShopHome.setTextColor(getResources().getColor(R.color.white));
                mTvShopStore.setTextColor(getResources().getColor(R.color.tab_line));
                mViewHome.setVisibility(View.GONE);
                mViewStore.setVisibility(View.VISIBLE);
                break;
        }
        // Recomputes the payable amount for the new mode. For example, a total of 28.3, a discount
        // of 3 and a delivery fee of 5 give 30.3 for home delivery and 25.3 for pickup.
        mTvMoney.setText("￥"+(mAllPrice-mReduction+mFreight));
        mMoney=mAllPrice-mReduction+mFreight;
    }

    /**
     * Results are applied only when the child screen returns RESULT_OK. Cancelling leaves the
     * address and remark unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_SELECT_ADDRESS: //选择地址
                    // The picker returns an address id. It is looked up in the locally stored
                    // address list, and the first entry with that id is shown. If no entry has
                    // that id, the current address stays as it was.
                    addressId=data.getIntExtra("id",-1);
                    if(addressId!=-1)
                    {
                        List<UserInfoBean.AddressBean> addresses= SPKeyStorage.getInstance().getUserAddress();
                        for (int i = 0; i < addresses.size(); i++) {
                            if(addresses.get(i).getId()==addressId)
                            {
                                position=i;
                                setAddress(SPKeyStorage.getInstance().getUserAddress().get(position));
                                break;
                            }
                        }
                    }
                    break;
                case REQUEST_INPUT_REMARK: //备注

                    // The remark is shown in mTvRemark, and both submit methods send that label's
                    // text.
                    mTvRemark.setText(data.getStringExtra("value"));

                    break;
            }
        }
    }

    /**
     * Unregisters the payment receiver and clears the field so it is unregistered only once. The
     * map is destroyed along with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMap.onDestroy();
        if(mWXPayTypeBroadCastReceiver!=null)
        {
            unregisterReceiver(mWXPayTypeBroadCastReceiver);
            mWXPayTypeBroadCastReceiver=null;
        }
    }

    /**
     * Forwards the resume to the MapView, as its lifecycle requires.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMap.onResume();
    }

    /**
     * Forwards the pause to the MapView.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMap.onPause();
    }

    /**
     * Lets the MapView save its state into the same bundle that onCreate later passes to
     * mMap.onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMap.onSaveInstanceState(outState);
    }

    /**
     * Called by the time picker. It closes the dialog and writes "type/time" into both labels,
     * which keeps the delivery and pickup times identical.
     */
    @Override
    public void selectTime(String time, String type) {
        if(mDialog!=null)
        {
            mDialog.dismiss();
        }
        mTvAddressTime.setText(type+"/"+time);
        mTvMapTime.setText(type+"/"+time);
    }
}
