/*
 * Shows an order confirmation screen for one store's goods, submits the order to the server, then
 * starts an Alipay or WeChat payment. onCreate parses the order JSON from the intent, fills in a
 * default delivery address and binds the goods list, whose row binding also computes the goods
 * total and the amount to pay. A successful commit returns oid and orderid, which are kept in
 * fields and sent with the payment request for the chosen method. A payment outcome opens
 * PayStatesActivity with the same bundle keys and finishes this screen: Alipay results arrive
 * through mHandler, WeChat results through a broadcast receiver registered in onCreate and
 * unregistered in onDestroy.
 */
package com.taltetix.fanbianli.shop.activity;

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
import android.view.View;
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
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.broadcast.WXPayTypeBroadCastReceiver;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.bean.ShopOrderBean;
import com.taltetix.fanbianli.httpUtils.response.PayResult;
import com.taltetix.fanbianli.httpUtils.response.UserInfoBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.mine.activity.MyAddressActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopOrderActivity extends BaseActivity {

    @BindView(R.id.tv_shop_store_name)
    TextView mTvShopStoreName;
    @BindView(R.id.tv_reduction)
    TextView mTvReduction;
    @BindView(R.id.tv_freight)
    TextView mTvFreight;
    @BindView(R.id.rcy_goods)
    RecyclerView mRcyGoods;
    @BindView(R.id.iv_pay_wx)
    ImageView mIvPayWx;
    @BindView(R.id.iv_pay_zfb)
    ImageView mIvPayZfb;
    @BindView(R.id.rly_no_address)
    RelativeLayout mRlyNoAddress;
    @BindView(R.id.rly_address)
    RelativeLayout mRlyAddress;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_user_phone)
    TextView mTvUserPhone;
    @BindView(R.id.tv_user_address)
    TextView mTvUserAddress;
    @BindView(R.id.lyt_more)
    LinearLayout mLytMore;
    @BindView(R.id.rly_more)
    RelativeLayout mRlyMore;
    @BindView(R.id.edt_remark)
    EditText mEdtRemark;
    @BindView(R.id.tv_all_price)
    TextView mTvAllPrice;
    @BindView(R.id.tv_price)
    TextView mTvPrice;

    /**
     * Parsed from the "data" intent extra in onCreate; every later step reads the store id,
     * product JSON, reduction text and freight from it.
     */
    private ShopOrderBean mShopStoreOrderBean;

    /**
     * Gate for committing: set only by setAddress, so with no stored address and no selection the
     * commit button only shows a toast.
     */
    private boolean havaAddress = false;

    /**
     * Delivery fields sent to the server, filled by setAddress; address is area plus remark when a
     * remark exists.
     */
    private String name,phone,address;

    public static final int REQUEST_SELECT_ADDRESS = 1000;
    /**
     * 0 selects Alipay (the default, matching the initially checked option) and 1 selects WeChat;
     * the same value is sent on commit and picks the branch after it.
     */
    private int paymethod = 0;

    private static final int SDK_PAY_FLAG = 1;

    /**
     * sid, oid and the order id below are set only after a successful commit and are copied into
     * the PayStatesActivity bundle. type is read from the intent and sent as the last commit
     * argument.
     */
    private int sid, oid, type;
    /**
     * product holds the raw goods JSON from the order bean; it is both parsed for the list and
     * passed on unchanged as the "data" extra of the result screen.
     */
    private String orderId,product;
    Bundle mBundle;
    private WXPayTypeBroadCastReceiver mWXPayTypeBroadCastReceiver;

    /**
     * mReduction comes from the reduction text, mAllPrice is summed during row binding, and mMoney
     * = mAllPrice + freight - mReduction is the amount sent and shown.
     */
    private double mMoney = 0.0, mReduction = 0.0, mAllPrice = 0.0;

    /**
     * Parsed from product in setGoods; the first assignment is replaced at once by the Gson
     * result.
     */
    List<ShopOrderBean.kindBean> mKindBeanList;
    private ShopOrderBean.kindBean mKindBean;

    /**
     * Signed Alipay order string returned by the pay endpoint and handed to PayTask.
     */
    String orderInfo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_store_order);
        ButterKnife.bind(this);
        setTitle("确认订单");

        // type defaults to 0 when the extra is missing.
        String data = getIntent().getStringExtra("data");
        type = getIntent().getIntExtra("type",0);
        Gson gson = new Gson();
        mShopStoreOrderBean = gson.fromJson(data, ShopOrderBean.class);

        // Uses the first stored address as the default; a null or empty list leaves the no-address
        // panel showing and havaAddress false.
        if (SPKeyStorage.getInstance().getUserAddress()!=null&&
                SPKeyStorage.getInstance().getUserAddress().size()>0){

            setAddress(SPKeyStorage.getInstance().getUserAddress().get(0));
        }

        setGoods();

        // Registered here so a WeChat result broadcast can be received while this screen is alive;
        // onDestroy undoes it.
        registerBroadCastReceiver();
    }

    /**
     * Fills the store header, reduction and freight, then binds the goods list. Prices are
     * computed while rows bind, so the total views are set from the adapter rather than here.
     */
    private void setGoods() {

        mTvShopStoreName.setText(mShopStoreOrderBean.getStoreName());
        String reduction = mShopStoreOrderBean.getReduction();
        if (!TextUtils.isEmpty(reduction)){
            // The reduction text is split on "/" and only a two-part value is used; its second
            // part is the amount. For example "50/10" gives split ["50","10"], shows "-￥10" and
            // sets mReduction to 10.0. Any other shape leaves mReduction at 0.0. A non-numeric
            // second part makes Double.valueOf throw.
            String[] split = reduction.split("/");
            if (split.length == 2){
                String s = split[1];
                mTvReduction.setText("-￥"+s);

                mReduction = Double.valueOf(s);
            }
        }

        // Freight is shown only when positive; zero leaves the freight view as laid out, while the
        // value is still used in mMoney.
        if (mShopStoreOrderBean.getFreight()>0){

            mTvFreight.setText("￥"+mShopStoreOrderBean.getFreight());
        }

        product = mShopStoreOrderBean.getProduct();
        Gson gson = new Gson();
        mKindBeanList = new ArrayList<>();
        // A TypeToken is needed so Gson builds a List of kindBean rather than a list of untyped
        // maps.
        mKindBeanList = gson.fromJson(product,new TypeToken<List<ShopOrderBean.kindBean>>(){}.getType());

        mRcyGoods.setLayoutManager(new LinearLayoutManager(this));
        mRcyGoods.setNestedScrollingEnabled(false);
        // Raw CommonAdapter: the row object o is ignored and every field is read from
        // mKindBeanList by position.
        CommonAdapter mAdapter = new CommonAdapter(this, R.layout.item_shop_order_goods,
                mKindBeanList) {
            @Override
            protected void convert(ViewHolder holder, Object o, int position) {

                ImageView mIvGoodsIcon = holder.getView(R.id.iv_goods_icon);
                TextView mTvGoodsName = holder.getView(R.id.tv_goods_name);
                TextView mTvGoodsKind = holder.getView(R.id.tv_goods_kind);
                TextView mTvGoodsPrice = holder.getView(R.id.tv_goods_price);
                TextView mTvGoodsNum = holder.getView(R.id.tv_goods_num);

                BitmapUtil.loadNormalImg(mIvGoodsIcon,mKindBeanList.get(position).getSimage(),R.drawable.default_image);
                mTvGoodsName.setText(mKindBeanList.get(position).getGoodsName());

                // Only items whose spec_type is 20 show the kind text; other items hide the view
                // so a recycled row does not keep an old value.
                if (mKindBeanList.get(position).getSpec_type() == 20){
                    mTvGoodsKind.setVisibility(View.VISIBLE);
                    mTvGoodsKind.setText(mKindBeanList.get(position).getKind());
                }else {

                    mTvGoodsKind.setVisibility(View.GONE);
                }
                mTvGoodsPrice.setText("￥"+mKindBeanList.get(position).getPrice());
                mTvGoodsNum.setText("X"+mKindBeanList.get(position).getNum());
                // Adds the bound row's price times count to mAllPrice. Price is parsed as a double
                // and count as an integer, so either being non-numeric throws. Example: binding
                // rows of 12.5 × 2 and 3 × 1 gives 25.0 then 28.0.
                mAllPrice += Double.valueOf(mKindBeanList.get(position).getPrice())*
                                        Integer.valueOf(mKindBeanList.get(position).getNum());

                mTvAllPrice.setText("￥"+mAllPrice);

                // Recomputed after each row: with 28.0 in goods, freight 5 and reduction 10,
                // mMoney is 23.0 and the price view shows "￥23.0".
                mMoney = mAllPrice + mShopStoreOrderBean.getFreight() - mReduction;

                mTvPrice.setText("￥"+mMoney);



            }
        };
        mRcyGoods.setAdapter(mAdapter);

    }

    /**
     * Shows the address panel, hides the empty-address panel and stores the name, phone and joined
     * address used by commitOrder. Calling it also sets havaAddress, which allows committing.
     */
    private void setAddress(UserInfoBean.AddressBean addressBean){
        havaAddress = true;
        mRlyNoAddress.setVisibility(View.GONE);
        mRlyAddress.setVisibility(View.VISIBLE);
        mTvUserName.setText(addressBean.getName());
        name = addressBean.getName();
        mTvUserPhone.setText(addressBean.getPhone());
        phone = addressBean.getPhone();
        // Area and remark are joined with no separator, e.g. area "A District" and remark "Room 5"
        // give "A DistrictRoom 5".
        if (!TextUtils.isEmpty(addressBean.getRemark())){
            address = addressBean.getArea()+addressBean.getRemark();
        }else {
            address = addressBean.getArea();
        }
        mTvUserAddress.setText(address);
    }
    @OnClick({R.id.iv_back, R.id.rly_no_address, R.id.rly_address, R.id.iv_pay_wx, R.id.iv_pay_zfb, R.id.lyt_more, R.id.tv_commit_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            // Both address panels open the same picker with type "select_address"; the chosen id
            // comes back in onActivityResult under REQUEST_SELECT_ADDRESS.
            case R.id.rly_no_address:
                Bundle bundle = new Bundle();
                bundle.putString("type", "select_address");
                startActivityForResult(MyAddressActivity.class, REQUEST_SELECT_ADDRESS, bundle);
                break;
            case R.id.rly_address:
                Bundle bundleS = new Bundle();
                bundleS.putString("type", "select_address");
                startActivityForResult(MyAddressActivity.class, REQUEST_SELECT_ADDRESS, bundleS);
                break;
            // The two pay icons act as a radio pair: each click sets paymethod and swaps the
            // checked and unchecked images.
            case R.id.iv_pay_wx:
                paymethod = 1;
                mIvPayWx.setImageResource(R.drawable.checked);
                mIvPayZfb.setImageResource(R.drawable.unchecked);
                break;
            case R.id.iv_pay_zfb:
                paymethod = 0;
                mIvPayWx.setImageResource(R.drawable.unchecked);
                mIvPayZfb.setImageResource(R.drawable.checked);
                break;
            // Reveals the remark section; there is no path back to the collapsed state.
            case R.id.lyt_more:
                mLytMore.setVisibility(View.GONE);
                mRlyMore.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_commit_order:
                if (havaAddress){

                    commitOrder();
                }else {

                    showShortToast("请选择收货地址！");
                }
                break;
        }
    }
    /**
     * Posts the order with the totals computed during list binding, then on success dispatches to
     * payZFB or payWX by paymethod. Code 203 logs the user out by clearing stored state, opening
     * LoginActivity and finishing. Any other code only shows the server message. A network error
     * only closes the dialog.
     */
    private void commitOrder() {

        showDialog("提交中...", this);

        AppApi mApi = ServiceFactory.createRetrofitService(AppApi.class,"https://api.shop.example/",this);

        // Sends the raw reduction text and the parsed reduction amount, along with freight,
        // remark, payment method and final money.
        mApi.shopCommitOrder(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_CLIENT_SECRET",
                mShopStoreOrderBean.getSid(),
                name,
                phone,
                address,
                mShopStoreOrderBean.getProduct(),
                mAllPrice,
                mReduction,
                mShopStoreOrderBean.getReduction(),
                mShopStoreOrderBean.getFreight(),
                mEdtRemark.getText().toString(),
                paymethod,
                mMoney,
                type)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> jsonObjectBaseResponseDataT) throws Exception {
                        if (jsonObjectBaseResponseDataT.code == 200) {
                            dismissDialog();

                            JSONObject data = jsonObjectBaseResponseDataT.data;
                            // These fields must be set before paying, since the payment result
                            // handlers read them to build the result bundle.
                            sid = mShopStoreOrderBean.getSid();
                            oid = data.getInteger("oid");
                            orderId = data.getString("orderid");
                            switch (paymethod){
                                case 0:
                                    payZFB(oid,orderId);

                                    break;
                                case 1:
                                    payWX(oid,orderId);

                                    break;
                            }

                        } else if (jsonObjectBaseResponseDataT.code == 203) {
                            showShortToast(jsonObjectBaseResponseDataT.msg);
                            /**
                             * 退出登录
                             */
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(jsonObjectBaseResponseDataT.msg);

                        }
                        // Runs for every code, so the dialog is dismissed even on the 203 and
                        // error-message paths.
                        dismissDialog();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                    }
                });
    }

    /**
     * Asks the server to create a payment for oid and orderid with method 0, then passes the
     * returned "info" string to pay(). Code 203 logs out as in commitOrder.
     */
    private void  payZFB(int oid,String orderid) {

        showDialog("调起微信支付...", this);

        AppApi mApi = ServiceFactory.createRetrofitService(AppApi.class,"https://api.shop.example/",this);
        mApi.shopOrderPay(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_CLIENT_SECRET",
                mShopStoreOrderBean.getSid(),
                oid,
                orderid,
                0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> jsonObjectBaseResponseDataT) throws Exception {
                        if (jsonObjectBaseResponseDataT.code == 200){

                            JSONObject data = jsonObjectBaseResponseDataT.data;

                            // A missing "info" key yields null, which is passed straight to
                            // PayTask.
                            orderInfo = data.getString("info");


                            pay(orderInfo);

                        }else if (jsonObjectBaseResponseDataT.code == 203) {
                            showShortToast(jsonObjectBaseResponseDataT.msg);
                            /**
                             * 退出登录
                             */
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(jsonObjectBaseResponseDataT.msg);

                        }
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("throwable","111"+throwable.getMessage());

                        dismissDialog();
                    }
                });
    }

    /**
     * payV2 blocks until the user leaves the Alipay flow, so it runs on its own thread. The result
     * map is posted to mHandler with what = SDK_PAY_FLAG, so the UI work happens on the main
     * thread.
     */
    private void pay(final String orderInfo) {

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ShopOrderActivity.this);
                // The second argument asks PayTask to show its loading indicator.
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
     * Created in a field initializer during activity construction, so the no-argument Handler
     * binds to the main thread's looper. Only SDK_PAY_FLAG messages are handled; others are
     * ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    String memo =  payResult.getMemo();

                    // Every branch fills the same keys: sid, oid, orderid, product JSON as "data",
                    // and money as mMoney plus "" (for example "23.0"). Only "type" differs, 0 for
                    // the success branch and 1 otherwise.
                    mBundle = new Bundle();


                    if (TextUtils.equals(resultStatus, "9000")) {
                        showShortToast("支付成功");
                        mBundle.putInt("sid",sid);
                        mBundle.putInt("oid",oid);
                        mBundle.putString("orderid",orderId);

                        mBundle.putInt("type",0);//支付成功
                        mBundle.putString("data",product);

                        mBundle.putString("money",mMoney+"");

                        startActivity(PayStatesActivity.class,mBundle);
                        finish();

                    } else if(TextUtils.equals(resultStatus, "6001")){
                        // This branch and the final else build identical bundles with type 1 and
                        // show the result memo; only status "9000" opens the result screen with
                        // type 0.
                        showShortToast(memo);

                        mBundle.putInt("sid",sid);
                        mBundle.putInt("oid",oid);
                        mBundle.putString("orderid",orderId);

                        mBundle.putInt("type",1);//支付失败
                        mBundle.putString("data",product);

                        mBundle.putString("money",mMoney+"");

                        startActivity(PayStatesActivity.class,mBundle);

                        finish();

                    }else {
                        showShortToast(memo);

                        mBundle.putInt("sid",sid);
                        mBundle.putInt("oid",oid);
                        mBundle.putString("orderid",orderId);

                        mBundle.putInt("type",1);//支付失败
                        mBundle.putString("data",product);

                        mBundle.putString("money",mMoney+"");

                        startActivity(PayStatesActivity.class,mBundle);
                        finish();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Registers the app id with the WeChat API, then fetches signed payment parameters from the
     * server; the payment outcome arrives later through the broadcast receiver.
     */
    private void payWX(int oid,String orderId){
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");

        getWXOrderInfo(msgApi,oid,orderId);
    }

    /**
     * Same pay endpoint as payZFB but with method 1. A 200 reply is mapped field by field into a
     * PayReq and sent to WeChat.
     */
    private void getWXOrderInfo(final IWXAPI msgApi, int id, String orderId) {

        showDialog("调起微信支付...", this);

        AppApi mApi = ServiceFactory.createRetrofitService(AppApi.class,"https://api.shop.example/",this);
        mApi.shopOrderPay(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_CLIENT_SECRET",
                mShopStoreOrderBean.getSid(),
                id,
                orderId,
                1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> jsonObjectBaseResponseDataT) throws Exception {
                        if (jsonObjectBaseResponseDataT.code == 200){

                            JSONObject data = jsonObjectBaseResponseDataT.data;

                            PayReq request = new PayReq();

                            // Each server key must match exactly; a missing key leaves the PayReq
                            // field null.
                            request.appId = data.getString("appid");
                            request.partnerId = data.getString("partnerid");
                            request.prepayId = data.getString("prepayid");
                            request.nonceStr= data.getString("noncestr");
                            request.timeStamp= data.getString("timestamp");
                            request.packageValue = data.getString("package");
                            request.sign= data.getString("sign");

                            // sendReq only hands the request to WeChat; nothing here waits for the
                            // payment, and the result comes back through the "wxpaytype_action"
                            // broadcast.
                            msgApi.sendReq(request);




                        } else if (jsonObjectBaseResponseDataT.code == 203) {
                            showShortToast(jsonObjectBaseResponseDataT.msg);
                            /**
                             * 退出登录
                             */
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(jsonObjectBaseResponseDataT.msg);

                        }

                        dismissDialog();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                       Log.e("throwable","111"+throwable.getMessage());

                        dismissDialog();
                    }
                });
    }

    /**
     * Listens for "wxpaytype_action"; the receiver reports a pay type through the callback below,
     * which opens the result screen and finishes.
     */
    private void registerBroadCastReceiver() {
        mWXPayTypeBroadCastReceiver = new WXPayTypeBroadCastReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("wxpaytype_action");
        registerReceiver(mWXPayTypeBroadCastReceiver,mFilter);

        mWXPayTypeBroadCastReceiver.setOnWXPayTypeBroadCastReceiver(new WXPayTypeBroadCastReceiver.OnWXPayTypeBroadCastReceiver() {
            @Override
            public void payType(int type) {
                // Inside this callback, type is the callback parameter, which shadows the
                // activity's type field. A value of 0 builds the success bundle, and any other
                // value builds the failure bundle with type 1.
                mBundle = new Bundle();

                if (type == 0){
                    mBundle.putInt("sid",sid);
                    mBundle.putInt("oid",oid);
                    mBundle.putString("orderid",orderId);

                    mBundle.putInt("type",0);//支付成功
                    mBundle.putString("data",product);

                    mBundle.putString("money",mMoney+"");

                    startActivity(PayStatesActivity.class,mBundle);
                }else {

                    mBundle.putInt("sid",sid);
                    mBundle.putInt("oid",oid);
                    mBundle.putString("orderid",orderId);

                    mBundle.putInt("type",1);//支付失败
                    mBundle.putString("data",product);

                    mBundle.putString("money",mMoney+"");

                    startActivity(PayStatesActivity.class,mBundle);

                }
                // Finishes on both outcomes so the order screen cannot be resubmitted after the
                // result screen opens.
                finish();

            }
        });
    }

    /**
     * Index and id of the address picked in the address screen; only read within onActivityResult.
     */
    int position ,addressId;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is handled; a cancelled picker leaves the current address unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_ADDRESS:
                    // -1 is the default when the extra is missing and means nothing was chosen.
                    addressId = data.getIntExtra("id", -1);
                    if (addressId != -1) {
                        List<UserInfoBean.AddressBean> addresses = SPKeyStorage.getInstance()
                                .getUserAddress();
                        // Looks up the returned id in the stored address list; the first match is
                        // shown and a missing id changes nothing.
                        for (int i = 0; i < (addresses.size()); i++) {
                            if (addresses.get(i).getId() == addressId) {
                                position = i;
                                setAddress(SPKeyStorage.getInstance().getUserAddress().get(position));

                                break;

                            }
                        }
                    }
                    break;

            }
        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The null check and reset make sure the receiver is unregistered at most once.
        if (mWXPayTypeBroadCastReceiver!=null){
            unregisterReceiver(mWXPayTypeBroadCastReceiver);
            mWXPayTypeBroadCastReceiver = null ;
        }
    }
}
