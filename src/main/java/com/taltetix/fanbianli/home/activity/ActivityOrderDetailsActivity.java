/*
 * Shows one order from a server-side detail call and offers the actions its status allows: paying
 * by Alipay or WeChat, confirming receipt, deleting the order and viewing the logistics number.
 * onCreate reads rdid, eventid, rid and orderid from the Intent, and every server call sends those
 * same four values back. getOrderDesc fetches the order, and setView fills the views and writes
 * the labels of the two bottom buttons; onViewClicked later decides what to do by reading those
 * labels back. Choosing to pay opens a dialog that sets payMethod, and both pay requests send that
 * value. Alipay results come back through mHandler, while WeChat results arrive through a
 * broadcast receiver that is registered in onCreate and unregistered in onDestroy.
 */
package com.taltetix.fanbianli.home.activity;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.taltetix.fanbianli.httpUtils.response.ActivityOrderDescBean;
import com.taltetix.fanbianli.httpUtils.response.PayResult;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.DateUtils;
import com.taltetix.fanbianli.utils.OtherUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ActivityOrderDetailsActivity extends BaseActivity {

    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_order_state)
    TextView mTvOrderState;
    @BindView(R.id.iv_goods_icon)
    ImageView mIvGoodsIcon;
    @BindView(R.id.tv_goods_name)
    TextView mTvGoodsName;
    @BindView(R.id.tv_need_price1)
    TextView mTvNeedPrice1;
    @BindView(R.id.tv_all_prcie)
    TextView mTvAllPrcie;
    @BindView(R.id.tv_orderid)
    TextView mTvOrderid;
    @BindView(R.id.tv_create_time)
    TextView mTvCreateTime;
    @BindView(R.id.tv_pay_type)
    TextView mTvPayType;
    @BindView(R.id.tv_pay_time)
    TextView mTvPayTime;
    @BindView(R.id.tv_order_sign)
    TextView mTvOrderSign;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_phone_num)
    TextView mTvPhoneNum;
    @BindView(R.id.iv_order_icon)
    ImageView mIvOrderIcon;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_look)
    TextView mTvLook;
    @BindView(R.id.rly_bottom)
    RelativeLayout mRlyBottom;
    @BindView(R.id.tv_need_price2)
    TextView mTvNeedPrice2;
    @BindView(R.id.rly_pay)
    RelativeLayout mRlyPay;
    @BindView(R.id.iv_pay)
    ImageView mIvPay;
    @BindView(R.id.tv_pay)
    TextView mTvPay;
    @BindView(R.id.nest)
    NestedScrollView mNest;

    /**
     * Order keys taken from the launching Intent in onCreate, with -1 when an extra is absent.
     * They are passed unchanged to the detail, receipt, delete and pay requests.
     */
    private int rdid;
    private int eventid;
    private int rid;
    private String orderid;//下单id
    /**
     * Set by setView from the detail response. The tv_look handler reads it to choose between a
     * toast and the logistics dialog, and that dialog shows it and copies it.
     */
    private String logistics;//物流信息
    /**
     * Assigned only in the cash-goods branch of setView (eventid 2), so it stays null for points
     * orders. showSelectPayMethod displays it as the amount.
     */
    private String money;

    /**
     * Created and registered by registerBroadCastReceiver during onCreate, then unregistered and
     * cleared in onDestroy.
     */
    private WXPayTypeBroadCastReceiver mWXPayTypeBroadCastReceiver;

    /**
     * The what-code that the Alipay worker thread in pay() puts on its Message so that mHandler
     * can recognise the result.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, which
     * is the main thread. Because of that, handleMessage can show toasts and start the detail
     * refresh directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // Only resultStatus picks the branch. On every non-success status the memo
                    // text becomes the toast, so "6001" and all other codes end up showing the
                    // same thing.
                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        getOrderDesc();
                        // getOrderDesc is asynchronous, so this toast appears before the refreshed
                        // status reaches the screen.
                        showShortToast("支付成功");
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {

                            showShortToast(memo);
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                           showShortToast(memo);
                        }
                    }
                    break;
                }
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Binding has to follow setContentView, because the @BindView fields are looked up in the
        // inflated layout. Any earlier use of them would fail.
        ButterKnife.bind(this);

        // A missing orderid extra gives null, and it is still sent as-is to every request.
        rdid = getIntent().getIntExtra("rdid", -1);
        eventid = getIntent().getIntExtra("eventid", -1);
        rid = getIntent().getIntExtra("rid", -1);
        orderid = getIntent().getStringExtra("orderid");

        setTitle("订单详情");
        getOrderDesc();
        // The receiver stays registered for the whole life of the screen so it can catch a WeChat
        // result broadcast after the user returns from WeChat.
        registerBroadCastReceiver();
    }

    //设置margin的方法
    private void setNesMargin(int height) {
        // Changes bottomMargin on the scroll view's own LayoutParams object. setView passes the
        // bottom bar's current height when the bar is shown and 0 when it is hidden.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mNest.getLayoutParams();
        //外边距
        params.bottomMargin = height;
    }

    /**
     * Shows a loading dialog, runs the detail request on the IO scheduler and handles the reply on
     * the main thread. Every branch dismisses the dialog first. Code 200 renders the data, 203
     * clears the stored login and moves to LoginActivity, other codes toast the server message,
     * and any thrown error toasts the network-error string. The same call runs again after a
     * successful payment or receipt, to re-render the new status.
     */
    private void getOrderDesc() {
        showDialog("加载中...", this);
        // A new Retrofit service is built on each call. The same pattern repeats in every request
        // method below.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
        appApi.InvDesc(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY",
                rdid,
                eventid,
                rid,
                orderid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<ActivityOrderDescBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<ActivityOrderDescBean> baseResponseDataT) throws Exception {
                        dismissDialog();
                        if (baseResponseDataT.code == 200) {
                            setView(baseResponseDataT.data);
                        } else if (baseResponseDataT.code == 203) {
                            showShortToast(baseResponseDataT.msg);
                            //登录失效，跳转登陆页面
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            // finish() after starting LoginActivity removes this screen, so Back
                            // does not return to an order view whose login is no longer valid.
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(baseResponseDataT.msg);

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
     * The status decides whether the bottom bar shows and which labels its buttons carry. Those
     * labels matter: onViewClicked compares the text. For example, status 2 writes 确定收货 on
     * tv_cancel, so tapping it calls receiptOrder. A status outside 0–3 leaves the bar exactly as
     * it was before.
     */
    private void setView(ActivityOrderDescBean data) {
        switch (data.getStatus()) {
            case 0://未支付
                mTvCancel.setVisibility(View.VISIBLE);
                mTvLook.setVisibility(View.VISIBLE);
                mRlyBottom.setVisibility(View.VISIBLE);
                // The height is read in the same pass that makes the bar visible, so the margin
                // takes whatever height the bar has been laid out with at that moment.
                setNesMargin(mRlyBottom.getHeight());

                mTvLook.setText("删除订单");
                mTvCancel.setText("立即付款");
                mIvOrderIcon.setImageResource(R.drawable.icon_activity_order_pay);
                mTvOrderState.setText("待付款");
                mTvOrderSign.setText("亲亲，订单马上关闭了哦，赶快去支付");
                break;
            case 1://未发货
                mTvCancel.setVisibility(View.GONE);
                mTvLook.setVisibility(View.GONE);
                mRlyBottom.setVisibility(View.GONE);
                setNesMargin(0);
                mIvOrderIcon.setImageResource(R.drawable.icon_activity_order_send);
                mTvOrderState.setText("待发货");
                mTvOrderSign.setText("商家正在备货，请您耐心等待");
                break;
            case 2://已发货
                mTvCancel.setVisibility(View.VISIBLE);
                mTvLook.setVisibility(View.VISIBLE);
                mRlyBottom.setVisibility(View.VISIBLE);
                setNesMargin(mRlyBottom.getHeight());

                mTvLook.setText("查看物流");
                mTvCancel.setText("确定收货");
                mIvOrderIcon.setImageResource(R.drawable.icon_activity_order_receive);
                mTvOrderState.setText("已发货");
                mTvOrderSign.setText("您的包裹正在快马加鞭赶过来");
                break;
            case 3://已收货
                mTvCancel.setVisibility(View.GONE);
                mTvLook.setVisibility(View.GONE);
                mRlyBottom.setVisibility(View.GONE);
                setNesMargin(0);
                mIvOrderIcon.setImageResource(R.drawable.icon_activity_order_ok);
                mTvOrderState.setText("确认收货");
                mTvOrderSign.setText("您的订单已确认，感谢亲对我们的信任");
                break;
        }

        mTvUserName.setText(data.getNickname());
        mTvPhoneNum.setText(data.getPhone());
        mTvAddress.setText(data.getAddress());
        // Stored here, not read from the view, because the tv_look click handler and the dialog
        // need the raw string.
        logistics = data.getLogistics();

        BitmapUtil.loadNormalImg(mIvGoodsIcon, data.getSimage(), R.drawable.default_image);

        mTvGoodsName.setText(data.getName());

        // Switches on eventid from the Intent, not on a field of the response. 1 shows points
        // prices and 2 shows cash prices with a payment row; any other value leaves the price,
        // pay-type and time fields at their layout defaults.
        switch (eventid) {
            case 1://积分商品
                mTvNeedPrice1.setText(data.getPrice() + "积分");
                mTvNeedPrice2.setText(data.getPrice() + "积分");
                mTvAllPrcie.setText(data.getPrice() + "积分");

                mRlyPay.setVisibility(View.GONE);
                mTvPayType.setText("积分支付");

                // Long.valueOf throws on a non-numeric or null time. Thrown inside the RxJava
                // success consumer, it is routed to the error consumer, which shows the
                // network-error toast.
                mTvCreateTime.setText(DateUtils.StampToDate(Long.valueOf(data.getTime())));
                mTvPayTime.setText(DateUtils.StampToDate(Long.valueOf(data.getTime())));
                break;
            case 2://现金商品
                mTvNeedPrice1.setText("￥" + data.getPrice());
                mTvNeedPrice2.setText("￥" + data.getPrice());
                mTvAllPrcie.setText("￥" + data.getPrice());

                // Kept for the 立即付款 path, where showSelectPayMethod shows it as the amount to pay.
                money = data.getPrice();
                mRlyPay.setVisibility(View.VISIBLE);
                // A paymethod other than 0 or 1 leaves the payment row's icon and text at their
                // layout defaults.
                switch (data.getPaymethod()) {
                    case 0://支付宝
                        mTvPay.setText("支付宝支付");
                        mTvPayType.setText("支付宝支付");
                        mIvPay.setImageResource(R.drawable.zfb_pay);
                        break;
                    case 1://微信
                        mIvPay.setImageResource(R.drawable.wx_pay);
                        mTvPay.setText("微信支付");
                        mTvPayType.setText("微信支付");
                        break;
                }

                mTvCreateTime.setText(DateUtils.StampToDate(Long.valueOf(data.getTime())));
                // Cash orders show the separate payment time, while points orders above show the
                // creation time in both fields.
                mTvPayTime.setText(DateUtils.StampToDate(Long.valueOf(data.getPaytime())));
                break;
        }

        mTvOrderid.setText(data.getOrderid());
    }

    /**
     * The two bottom buttons have no fixed action. Their current text, written by setView, picks
     * the operation, so the label strings here and in setView must stay identical.
     */
    @OnClick({R.id.iv_back, R.id.tv_cancel, R.id.tv_look})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancel:
                // These labels exist only for status 0 and 2. For status 1 and 3 both buttons are
                // hidden and this branch is never reached.
                if (mTvCancel.getText().toString().equals("立即付款")) {
                    showSelectPayMethod(money);
                } else if (mTvCancel.getText().toString().equals("确定收货")) {
                    receiptOrder();
                }
                break;
            case R.id.tv_look:
                if (mTvLook.getText().toString().equals("查看物流")) {
                    // isEmpty treats both null and "" as no logistics information.
                    if (TextUtils.isEmpty(logistics)) {
                        showShortToast("暂时没有第三方物流信息，请稍后重试！");
                    } else {
                        showLookOrderNumDialog();
                    }
                } else if (mTvLook.getText().toString().equals("删除订单")) {
                    // On success the delete callback closes this screen rather than refreshing it.
                    deleteOder(rdid, eventid, rid, orderid);
                }
                break;
        }
    }


    //确认收货
    private void receiptOrder() {
        // Sends the receipt request with no loading dialog. On 200 it reloads the detail so
        // setView can show the received state. The error consumer is empty, so a network failure
        // shows nothing to the user.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
        appApi.receipt(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY",
                rdid,
                eventid,
                rid,
                orderid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> baseResponseDataT) throws Exception {
                        if (baseResponseDataT.code == 200) {
                            getOrderDesc();
                        } else if (baseResponseDataT.code == 203) {
                            showShortToast(baseResponseDataT.msg);
                            //登录失效，跳转登陆页面
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(baseResponseDataT.msg);

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    //删除订单
    private void deleteOder(int rdid, int eventid, int rid, String orderid) {
        // On 200 the screen finishes. Code 203 follows the same login-expired path as the other
        // requests, and network errors are ignored by the empty consumer.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
        appApi.delInv(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY",
                rdid,
                eventid,
                rid,
                orderid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> baseResponseDataT) throws Exception {
                        if (baseResponseDataT.code == 200) {
                            finish();
                        } else if (baseResponseDataT.code == 203) {
                              showShortToast(baseResponseDataT.msg);
                            //登录失效，跳转登陆页面
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(baseResponseDataT.msg);

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }


    /**
     * 0 means Alipay and 1 means WeChat, following the branches in showSelectPayMethod. Both pay
     * requests also send this value to the server as the payment method.
     */
    private int payMethod = 0;

    //选择支付方式
    private void showSelectPayMethod(String money) {
        // Reset each time the dialog opens, so Alipay is the default choice whatever was picked
        // last time.
        payMethod = 0;
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_select_pay_method, null);
        dialog.setContentView(layout);
        final ImageView ivWX = layout.findViewById(R.id.iv_pay_wx);
        final ImageView ivZFB = layout.findViewById(R.id.iv_pay_zfb);
        TextView tvMoney = layout.findViewById(R.id.tv_pay_money);
        Button btnPay = layout.findViewById(R.id.btn_pay);
        final LinearLayout lytMore = layout.findViewById(R.id.lyt_more);
        final RelativeLayout rlyMore = layout.findViewById(R.id.rly_more);
        // A one-way reveal: the collapsed row hides itself and shows the expanded area with the
        // other payment choices.
        lytMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lytMore.setVisibility(View.GONE);
                rlyMore.setVisibility(View.VISIBLE);

            }
        });

        // The amount is shown exactly as the price string, without the ￥ prefix that setView adds.
        tvMoney.setText(money);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads payMethod when the button is tapped, so the most recent icon tap decides
                // the route.
                switch (payMethod) {
                    case 0://支付宝支付
                        payZFB(rdid, eventid, rid, orderid);
                        break;
                    case 1://微信支付
                        payWX(rdid, eventid, rid, orderid);
                        break;
                }
                // The dialog closes at once. Each pay route shows its own loading dialog while its
                // request is running.
                dialog.dismiss();
            }
        });

        // Selecting WeChat sets the shared payMethod and swaps the check images so only one option
        // looks checked.
        ivWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payMethod = 1;
                ivZFB.setImageResource(R.drawable.unchecked);
                ivWX.setImageResource(R.drawable.checked);
            }
        });

        ivZFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payMethod = 0;
                ivWX.setImageResource(R.drawable.unchecked);
                ivZFB.setImageResource(R.drawable.checked);
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Sets the width to the full screen width in pixels with zero offsets, so the
        // bottom-anchored dialog spans the screen edge to edge.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.alpha = 7f;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    /**
     * Asks the server to prepare an Alipay payment for this order. On 200, the "info" string in
     * the reply is handed to pay(), which opens the Alipay SDK. dismissDialog runs after every
     * response branch and also on error.
     */
    private void payZFB(int rdid, int eventid, int rid, final String orderid) {
        showDialog("调起支付宝支付...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
        appApi.pay(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY",
                rdid,
                eventid,
                orderid,
                rid,
                payMethod)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> baseResponseDataT) throws Exception {
                        if (baseResponseDataT.code == 200) {
                            JSONObject data = baseResponseDataT.data;
                            // data.getString returns null when "info" is absent, and that null is
                            // passed straight to payV2.
                            pay(data.getString("info"));
                        } else if (baseResponseDataT.code == 203) {
                            showShortToast(baseResponseDataT.msg);
                            //登录失效，跳转登陆页面
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(baseResponseDataT.msg);

                        }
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
     * 支付宝支付业务
     */
    private void pay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread here. Its result map
        // is then posted to mHandler, which handles it on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ActivityOrderDetailsActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The Message carries SDK_PAY_FLAG and the raw result map; mHandler's switch
                // expects exactly this pairing.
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
     * 微信支付
     */
    private void payWX(int rdid, int eventid, int rid, final String orderid) {
        // The IWXAPI is created with a null app id and then registered by registerApp before
        // getWXOrderInfo uses it to send the payment request.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        getWXOrderInfo(msgApi, rdid, eventid, rid, orderid);
    }

    /**
     * Uses the same pay endpoint as payZFB; payMethod is 1 here because only the WeChat branch
     * calls this. Each string in the reply is copied into the matching PayReq field. sendReq hands
     * the request to WeChat, and the outcome returns later through the wxpaytype_action broadcast,
     * not through this callback.
     */
    private void getWXOrderInfo(final IWXAPI msgApi, int rdid, int eventid, int rid, final String orderid) {
        showDialog("调起微信支付...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
        appApi.pay(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY",
                rdid,
                eventid,
                orderid,
                rid,
                payMethod)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> baseResponseDataT) throws Exception {
                        if (baseResponseDataT.code == 200) {
                            JSONObject data = baseResponseDataT.data;
                            PayReq request = new PayReq();
                            request.appId = data.getString("appid");
                            request.partnerId = data.getString("partnerid");
                            request.prepayId = data.getString("prepayid");
                            request.nonceStr = data.getString("noncestr");//主要参数
                            request.timeStamp = data.getString("timestamp");
                            request.packageValue = data.getString("package");
                            request.sign = data.getString("sign");
                            msgApi.sendReq(request);
                        } else if (baseResponseDataT.code == 203) {
                            showShortToast(baseResponseDataT.msg);
                            //登录失效，跳转登陆页面
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(baseResponseDataT.msg);

                        }
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network failures are only logged and the dialog is closed. The user gets
                        // no toast on this path.
                        Log.e("throwable", "111" + throwable.getMessage());
                        dismissDialog();
                    }
                });

    }


    /**
     * Listens for the "wxpaytype_action" broadcast, so the sender must use the same action string.
     * The listener turns WeChat result types into a refresh or a toast.
     */
    private void registerBroadCastReceiver() {
        mWXPayTypeBroadCastReceiver = new WXPayTypeBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wxpaytype_action");
        registerReceiver(mWXPayTypeBroadCastReceiver, intentFilter);
        mWXPayTypeBroadCastReceiver.setOnWXPayTypeBroadCastReceiver(new WXPayTypeBroadCastReceiver.OnWXPayTypeBroadCastReceiver() {
            @Override
            public void payType(int type) {
                // Type 0 reloads the detail, -1 and -2 show toasts, and other values do nothing
                // here.
                switch (type) {
                    case 0://成功
                        getOrderDesc();
                        showShortToast("支付成功");
                        break;
                    case -1://失败
                        showShortToast("支付失败");
                        break;
                    case -2://取消
                        showShortToast("取消成功");
                        break;
                }
                // Runs for every type, including unknown ones, so the screen closes even while the
                // refresh started for type 0 is still running.
                finish();
            }
        });
    }

    //查看物流单号详情
    private void showLookOrderNumDialog() {
        // Shows the stored logistics string in a centred dialog that can be closed or copied to
        // the clipboard through OtherUtils.copy.
        final Dialog dialog = new Dialog(this, R.style.CenterDialog);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_look_order_num, null);
        TextView tvAggre = layout.findViewById(R.id.tv_agree);
        TextView tvLogistics = layout.findViewById(R.id.tv_logistics);
        TextView tvCopy = layout.findViewById(R.id.tv_copy);
        tvLogistics.setText(logistics);
        tvAggre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies before dismissing, and both use the current logistics field value.
                OtherUtils.copy(ActivityOrderDetailsActivity.this, logistics);
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog居中弹出
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        //设置宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 80% of the screen width, rounded down by the int cast. On a 1080-px-wide screen, 1080 ×
        // 0.8 gives 864 px.
        lp.width = (int) (dm.widthPixels * 0.8);
        lp.alpha = 1f;
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * The null check together with clearing the field means the receiver is unregistered only
     * once, even if this code runs again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWXPayTypeBroadCastReceiver != null) {
            unregisterReceiver(mWXPayTypeBroadCastReceiver);
            mWXPayTypeBroadCastReceiver = null;
        }
    }
}
