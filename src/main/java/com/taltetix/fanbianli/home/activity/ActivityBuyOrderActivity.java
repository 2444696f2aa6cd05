/*
 * Confirms the purchase of one item whose id, image, name, price and eventid arrive as intent
 * extras, collects a delivery address and a payment method, then places the order and starts
 * payment. Control runs from a click on the order button through a confirm dialog to
 * exchangeGoods, which stores the server's rdid, eventid, rid and orderid in fields. Then payZFB
 * or payWX asks the server for payment data. The Alipay result comes back through mHandler and the
 * WeChat result through a broadcast receiver; both read those fields and open the order details
 * screen. A 203 reply from any request clears the stored session and sends the user to login.
 */
package com.taltetix.fanbianli.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.taltetix.fanbianli.httpUtils.response.PayResult;
import com.taltetix.fanbianli.httpUtils.response.UserInfoBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.mine.activity.MyAddressActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.DialogUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * Holds the order state between the asynchronous steps, so the later callbacks can read the order
 * ids without being passed them.
 */
public class ActivityBuyOrderActivity extends BaseActivity {
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;

    @BindView(R.id.tv_phone_num)
    TextView mTvPhoneNum;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.lyt_more)
    LinearLayout mLytMore;
    @BindView(R.id.rly_more)
    RelativeLayout mRlyMore;
    @BindView(R.id.tv_order)
    TextView mTvOrder;
    @BindView(R.id.rly_no_address)
    RelativeLayout mRlyNoAddress;
    @BindView(R.id.rly_address)
    RelativeLayout mRlyAddress;
    /**
     * Set only by setAddress; placing an order is refused while it is false.
     */
    private boolean havaAddress = false;
    /**
     * Request code passed to the address picker and matched again in onActivityResult.
     */
    public static final int REQUEST_SELECT_ADDRESS = 1000;
    @BindView(R.id.iv_pay_zfb)
    ImageView mIvPayZfb;
    @BindView(R.id.iv_pay_wx)
    ImageView mIvPayWx;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_need_num1)
    TextView mTvNeedNum1;
    @BindView(R.id.tv_need_num3)
    TextView mTvNeedNum3;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_pay)
    TextView mTvPay;
    private String id;
    private String image;
    private String name;
    private String price;
    private String address;
    private int eventid;
    /**
     * 0 selects Alipay and 1 selects WeChat; exchangeGoods switches on it and also sends it to the
     * server.
     */
    private int paymethod = 0;

    private WXPayTypeBroadCastReceiver mWXPayTypeBroadCastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_buy_order);
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        image = getIntent().getStringExtra("image");
        name = getIntent().getStringExtra("name");
        price = getIntent().getStringExtra("price");
        eventid = getIntent().getIntExtra("eventid", -1);
        setTitle("确认订单");
        // Preselects the first saved address, if there is one; otherwise the "no address" row
        // stays visible and ordering is blocked until one is picked.
        if (SPKeyStorage.getInstance().getUserAddress() != null && SPKeyStorage.getInstance().getUserAddress().size() > 0) {
            setAddress(SPKeyStorage.getInstance().getUserAddress().get(0));
        }

        BitmapUtil.loadNormalImg(mIvIcon, image, R.drawable.default_image);
        mTvName.setText(name);
        // The same price fills two labels, each with a yuan sign in front.
        mTvNeedNum1.setText("￥" + price);
        mTvNeedNum3.setText("￥" + price);

        registerBroadCastReceiver();
    }


    /**
     * Switches the view from the empty-address row to the filled one and builds the address text
     * that exchangeGoods later sends as the delivery address.
     */
    private void setAddress(UserInfoBean.AddressBean addressBean) {
        havaAddress = true;
        mRlyNoAddress.setVisibility(View.GONE);
        mRlyAddress.setVisibility(View.VISIBLE);
        mTvUserName.setText(addressBean.getName());
        mTvPhoneNum.setText(addressBean.getPhone());
        // Area and remark are joined with no separator, so area "A" and remark "B" give "AB"; an
        // empty remark leaves just the area.
        if (!TextUtils.isEmpty(addressBean.getRemark())) {
            address = addressBean.getArea() + addressBean.getRemark();
        } else {
            address = addressBean.getArea();
        }

        mTvAddress.setText(address);
    }

    int addressId;// 收货地址id
    int position;//位置

    /**
     * All clickable views of the screen go through this one handler, told apart by view id.
     */
    @OnClick({R.id.iv_back, R.id.iv_pay_wx, R.id.tv_order, R.id.iv_pay_zfb, R.id.lyt_more, R.id.rly_no_address, R.id.rly_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Choosing a method swaps the two check images so only the chosen icon shows as
            // checked.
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
            case R.id.rly_address:
                // Both address rows open the same picker in select mode; the chosen id comes back
                // in onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putString("type", "select_address");
                startActivityForResult(MyAddressActivity.class, REQUEST_SELECT_ADDRESS, bundle);
                break;
            case R.id.rly_no_address:
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", "select_address");
                startActivityForResult(MyAddressActivity.class, REQUEST_SELECT_ADDRESS, bundle1);
                break;
            // Reveals the extra options section and hides the row that was clicked to show it.
            case R.id.lyt_more:
                mLytMore.setVisibility(View.GONE);
                mRlyMore.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_order:
                // The address check must pass before the confirm dialog; without an address only a
                // toast is shown.
                if (havaAddress) {
                    showConfirmDialog();
                } else {
                    showShortToast("请先选择收货地址");
                }
                break;
        }
    }


    /**
     * 显示确认购买的dialog
     */
    private void showConfirmDialog() {
        // Only the OK button acts; cancel just closes the dialog and places no order.
        DialogUtils.showAlertDialog(this, "",
                "确认购买此商品？确认后不可更改",
                "取消", "确认", new DialogUtils.DialogClicklistener() {
                    @Override
                    public void onCancleListener(Dialog dialog) {

                    }

                    @Override
                    public void onOkListener(Dialog dialog) {
                        exchangeGoods();
                    }
                });
    }

    /**
     * Filled from the order-creation reply and read later by the payment callbacks and
     * openPlacedOrder.
     */
    private int rdid;
    private int rid;
    private String orderid;

    /**
     * 兑换商品
     */
    private void exchangeGoods() {
        // Creates the order on the server; on success it chains straight into the payment request
        // for the chosen method.
        showDialog("下单中...", this);

        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.store.example/", ActivityBuyOrderActivity.this);

        // Name, phone and address are read from the text views, so the shown address is the one
        // ordered. The image argument is the image string from index 20 on (base URL length 26
        // minus 6); an image shorter than 20 characters makes substring throw.
        appApi.notCommodity(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "YOUR_APP_KEY", eventid,
                id, name, mTvUserName.getText().toString(), mTvPhoneNum.getText().toString(), mTvAddress.getText().toString(), image.substring("https://api.store.example/".length() - 6, image.length()), paymethod)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> dataT) throws Exception {
                        dismissDialog();
                        // 200 carries the new order's ids, 203 means the session is no longer
                        // valid, and any other code shows the server message.
                        if (dataT.code == 200) {
                            JSONObject data = dataT.data;
                            rdid = data.getInteger("rdid");
                            // The eventid field is replaced by the server's value, so the payment
                            // step uses what the server returned.
                            eventid = data.getInteger("eventid");
                            rid = data.getInteger("rid");
                            orderid = data.getString("orderid");
                            // Only 0 and 1 are handled; any other paymethod leaves the order
                            // created but unpaid.
                            switch (paymethod) {
                                case 0:
                                    payZFB(rdid, eventid, rid, orderid);
                                    break;
                                case 1:
                                    payWX(rdid, eventid, rid, orderid);
                                    break;
                            }
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            ActivityBuyOrderActivity.this.finish();
                        } else {
                            showShortToast(dataT.msg);
                        }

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
     * The parameters carry the same values as the fields set in exchangeGoods; they are sent to
     * the server to get the Alipay order string.
     */
    private void payZFB(int rdid, int eventid, int rid, String orderid) {
        showDialog("调起支付宝支付...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.store.example/", ActivityBuyOrderActivity.this);

        appApi.pay(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "YOUR_APP_KEY", rdid, eventid,
                orderid, rid, paymethod)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> dataT) throws Exception {
                        if (dataT.code == 200) {
                            JSONObject response = dataT.data;
                            // The "info" string is handed to the Alipay SDK as is.
                            pay(response.getString("info"));
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            ActivityBuyOrderActivity.this.finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        // The progress dialog is closed after pay has started its thread, not
                        // after the payment ends.
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                        showShortToast(getString(R.string.net_error));
                        // On a network error the order already exists, so the user is moved to its
                        // details screen rather than left here.
                        openPlacedOrder(rdid, eventid, rid, orderid);
                    }
                });

    }


    /**
     * Opens the placed order's details screen in place of this one: after a payment, or when the
     * payment could not be asked for, since that screen can pay it.
     */
    private void openPlacedOrder(int rdid, int eventid, int rid, String orderid) {
        // Replaces this screen: the details screen is started with the order's four ids and this
        // activity finishes.
        Bundle bundle = new Bundle();
        bundle.putInt("rdid", rdid);
        bundle.putInt("eventid", eventid);
        bundle.putInt("rid", rid);
        bundle.putString("orderid", orderid);
        startActivity(ActivityOrderDetailsActivity.class, bundle);
        finish();
    }

    /**
     * what-code that marks a message as the Alipay result in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 调起支付宝支付
     */
    private void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ActivityBuyOrderActivity.this);

                // payV2 blocks until the payment ends, so it runs on a new thread and posts its
                // result map to mHandler.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * the views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // The unchecked cast assumes msg.obj is the map posted by pay.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showShortToast("支付成功");
                    } else {
                        // Every status other than success shows the SDK's memo text.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            showShortToast(memo);
                        } else {
                            showShortToast(memo);
                        }

                    }
                    // Whatever the outcome, the user ends on the order details screen.
                    openPlacedOrder(rdid, eventid, rid, orderid);
                    break;
            }
        }
    };

    /*---微信支付---*/
    private void payWX(int rdid, int eventid, int rid, String orderid) {
        // The API is created without an app id and registered next, before any request is sent.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(ActivityBuyOrderActivity.this, null);
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WX_APP_ID");
        getWXOrderInfo(msgApi, rdid, eventid, rid, orderid);
    }

    /**
     * Asks the server for signed WeChat payment parameters and passes them to the WeChat app.
     */
    private void getWXOrderInfo(IWXAPI msgApi, int rdid, int eventid, int rid, String orderid) {
        showDialog("调起微信支付...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.store.example/", ActivityBuyOrderActivity.this);
        appApi.pay(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "YOUR_APP_KEY", rdid, eventid,
                orderid, rid, paymethod)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> dataT) throws Exception {
                        if (dataT.code == 200) {
                            JSONObject response = dataT.data;
                            PayReq req = new PayReq();
                            // Each PayReq field is copied from the reply key of the same meaning;
                            // a missing key leaves that field null.
                            req.appId = response.getString("appid");
                            req.partnerId = response.getString("partnerid");
                            req.prepayId = response.getString("prepayid");
                            req.nonceStr = response.getString("noncestr");
                            req.timeStamp = response.getString("timestamp");
                            req.packageValue = response.getString("package");
                            req.sign = response.getString("sign");
                            // sendReq only hands the request over; the payment result comes back
                            // later through the receiver set up in registerBroadCastReceiver.
                            msgApi.sendReq(req);

                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            ActivityBuyOrderActivity.this.finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is logged before the toast; the flow then goes to the order
                        // details as on the Alipay path.
                        Log.e("throwable", "111" + throwable.getMessage());
                        dismissDialog();
                        showShortToast(getString(R.string.net_error));
                        openPlacedOrder(rdid, eventid, rid, orderid);
                    }
                });
    }

    /**
     * 微信支付回调
     */
    private void registerBroadCastReceiver() {
        // 初始化receiver类
        mWXPayTypeBroadCastReceiver = new WXPayTypeBroadCastReceiver();
        // 用intentFilter监听微信支付结果
        IntentFilter intentFilter = new IntentFilter();
        // 设置对应的监听action
        intentFilter.addAction("wxpaytype_action");
        // 注册监听
        registerReceiver(mWXPayTypeBroadCastReceiver, intentFilter);

        // 实现receiver提供的接口回调
        mWXPayTypeBroadCastReceiver.setOnWXPayTypeBroadCastReceiver(new WXPayTypeBroadCastReceiver.OnWXPayTypeBroadCastReceiver() {
            @Override
            public void payType(int payType) {
                // 0, -1 and -2 each get a toast; any other value shows nothing but still opens the
                // order.
                switch (payType) {
                    case 0:
                        showShortToast("支付成功");
                        break;
                    case -1:
                        showShortToast("支付失败");
                        break;
                    case -2:
                        showShortToast("取消成功");
                        break;
                }

                // Reads the fields set by exchangeGoods, since the broadcast carries only the
                // result code.
                openPlacedOrder(rdid, eventid, rid, orderid);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker changes the address; a cancel keeps the current
        // one.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_ADDRESS:
                    // -1 means no id was returned, and then nothing changes.
                    addressId = data.getIntExtra("id", -1);
                    if (addressId != -1) {// 选择了地址
                        List<UserInfoBean.AddressBean> addresses = SPKeyStorage.getInstance().getUserAddress();
                        // Looks the id up in the saved list; if no entry matches, the current
                        // address stays.
                        for (int i = 0; i < addresses.size(); i++) {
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
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is removed here; setting it to null keeps a second
        // call from unregistering it again.
        if (mWXPayTypeBroadCastReceiver != null) {
            unregisterReceiver(mWXPayTypeBroadCastReceiver);
            mWXPayTypeBroadCastReceiver = null;
        }
    }
}
