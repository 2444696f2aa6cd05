/*
 * Shows the user's activity orders in a pull-to-refresh list and lets them pay for, delete, track
 * or confirm receipt of each one. The list is fetched in onResume and on every pull; setAdapter
 * builds rows whose two buttons change with the order status and call the server through AppApi,
 * then reload or edit the list on success. Paying goes through a bottom dialog that picks Alipay
 * or WeChat through payMethod. The Alipay result comes back through mHandler, while the WeChat
 * result arrives as a broadcast to a receiver registered in onCreate and unregistered in
 * onDestroy. Every server reply with code 203 clears the stored login and opens LoginActivity.
 */
package com.taltetix.fanbianli.mine.activity;

import android.app.Dialog;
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
import com.taltetix.fanbianli.home.activity.ActivityOrderDetailsActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataList;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.ActivityOrderListBean;
import com.taltetix.fanbianli.httpUtils.response.PayResult;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.OtherUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * 活动订单
 */
public class ActivityOrderActivity extends BaseActivity {

    /**
     * The what value that tags the Alipay result message posted from pay's worker thread to
     * mHandler; handleMessage acts only on this value.
     */
    private static final int SDK_PAY_FLAG = 1;

    @BindView(
            R.id.rcy_order_list
    )
    RecyclerView mRcyOrderList;
    @BindView(
            R.id.smart
    )
    SmartRefreshLayout mSmart;
    @BindView(
            R.id.tv_empty
    )
    TextView mTvEmpty;

    private WXPayTypeBroadCastReceiver mWXPayTypeBroadCastReceiver;
    /**
     * The list the current adapter was built on; rows read their order by position from it, and
     * deleteOder removes entries from it in place. It is replaced only when a load returns a
     * non-empty list.
     */
    List<ActivityOrderListBean> mListBeans;
    private CommonAdapter mAdapter;
    /**
     * Tracking number of the row whose "查看单号" button was tapped last; showLookOrderNumDialog shows
     * and copies this field rather than taking a parameter.
     */
    private String logistics;
    /**
     * Ids of the order whose second button was tapped last; they are sent with the receipt and pay
     * requests.
     */
    private int rdid;
    private int rid;
    private int eventid;
    private String orderid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_activity_order);
        ButterKnife.bind(this);
        setTitle("活动订单");
        // The receiver is registered here for the whole life of the screen, so a WeChat payment
        // result can reach it while the WeChat app is in front.
        registerBroadCastReceiver();
        // A pull reloads the whole list; there is no paging, so the layout's load-more is closed
        // after each reply.
        mSmart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getActivityOderData();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does not load the list itself; this call loads it on first show and again
        // whenever the screen returns, for example from the order details screen.
        getActivityOderData();
    }

    private void getActivityOderData() {
        // A new Retrofit service is built for each request, and each request sends the stored uid
        // and access token. The reply is handled on the main thread, so the views can be touched
        // in the consumers.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", this);
        appApi.listInv(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<BaseResponseDataList<ActivityOrderListBean>>() {
                            @Override
                            public void accept(BaseResponseDataList<ActivityOrderListBean> dataT) throws Exception {
                                // 200 means success, 203 means the login is no longer valid; any
                                // other code only shows the server's message.
                                if (dataT.code == 200) {
                                    setAdapter(dataT.data);
                                } else if (dataT.code == 203) {
                                    showShortToast(dataT.msg);
                                    SPKeyStorage.getInstance().setLogin(false);
                                    SPKeyStorage.getInstance().clear();
                                    startActivity(LoginActivity.class);
                                    finish();
                                } else {
                                    showShortToast(dataT.msg);
                                }

                                // Only a pull that is in progress is ended; a load started from
                                // onResume has no refresh to finish.
                                if (mSmart.isRefreshing()) {
                                    mSmart.finishRefresh();
                                }
                                // Runs after every reply that reaches this consumer, whatever its
                                // code, so load-more always shows that no more data exists.
                                mSmart.finishLoadmoreWithNoMoreData();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A network error only stops the spinner; the list keeps what it
                                // showed before and no message appears.
                                if (mSmart.isRefreshing()) {
                                    mSmart.finishRefresh();
                                }
                            }
                        });
    }

    /**
     * 设置适配器
     *
     * @param listBeans
     */
    private void setAdapter(List<ActivityOrderListBean> listBeans) {
        // On an empty list the empty text is shown and the list hidden; mListBeans and mAdapter
        // keep their old values.
        if (listBeans.size() == 0) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mRcyOrderList.setVisibility(View.GONE);
        } else {
            mListBeans = listBeans;
            mTvEmpty.setVisibility(View.GONE);
            mRcyOrderList.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are made on each non-empty load instead of updating
            // the old adapter, so scroll position starts again at the top.
            mRcyOrderList.setLayoutManager(new LinearLayoutManager(this));
            mAdapter = new CommonAdapter(this, R.layout.item_activity_order_list, mListBeans) {
                @Override
                protected void convert(ViewHolder holder, Object o, final int position) {
                    TextView tvOrderNumber = holder.getView(R.id.tv_order_number);
                    TextView tvOrderState = holder.getView(R.id.tv_order_state);
                    ImageView ivIcon = holder.getView(R.id.iv_iocn);
                    TextView tvName = holder.getView(R.id.tv_name);
                    TextView tvGoodsPrice = holder.getView(R.id.tv_goods_price);
                    TextView tvAllPrice = holder.getView(R.id.tv_all_prcie);
                    TextView tvOne = holder.getView(R.id.tv_one);
                    TextView tvTwo = holder.getView(R.id.tv_two);
                    tvOrderNumber.setText("订单编号：" + mListBeans.get(position).getOrderid());
                    BitmapUtil.loadNormalImg(ivIcon, mListBeans.get(position).getSimage(), R.drawable.default_image);
                    tvName.setText(mListBeans.get(position).getName());
                    // eventid picks the price unit: with a price of "10", eventid 1 shows "10积分"
                    // and eventid 2 shows "￥10". Any other eventid leaves both price views
                    // unchanged.
                    switch (mListBeans.get(position).getEventid()) {
                        case 1:
                            tvGoodsPrice.setText(mListBeans.get(position).getPrice() + "积分");
                            tvAllPrice.setText(mListBeans.get(position).getPrice() + "积分");
                            break;
                        case 2:
                            tvGoodsPrice.setText("￥" + mListBeans.get(position).getPrice());
                            tvAllPrice.setText("￥" + mListBeans.get(position).getPrice());
                            break;
                    }
                    // Status sets the label and the two buttons: 0 unpaid offers delete and pay, 1
                    // awaiting shipment offers nothing, 2 shipped offers tracking number and
                    // confirm receipt, 3 received offers only the tracking number.
                    switch (mListBeans.get(position).getStatus()) {
                        case 0:
                            tvOrderState.setText("等待买家付款");
                            tvOne.setVisibility(View.VISIBLE);
                            tvTwo.setVisibility(View.VISIBLE);
                            tvOne.setText("删除订单");
                            tvTwo.setText("立即付款");
                            break;
                        case 1:
                            tvOrderState.setText("商家待发货");
                            tvOne.setVisibility(View.GONE);
                            tvTwo.setVisibility(View.GONE);
                            break;
                        case 2:
                            tvOrderState.setText("商家已发货");
                            tvOne.setVisibility(View.VISIBLE);
                            tvTwo.setVisibility(View.VISIBLE);
                            tvOne.setText("查看单号");
                            tvTwo.setText("确认收货");
                            break;
                        case 3:
                            tvOrderState.setText("已收货");
                            tvOne.setVisibility(View.VISIBLE);
                            tvTwo.setVisibility(View.GONE);
                            tvOne.setText("查看单号");
                            break;


                    }
                    tvOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The click handler chooses its action from the button's shown text,
                            // so these strings must match the labels set in the status switch
                            // above.
                            if (tvOne.getText().toString().equals("查看单号")) {
                                logistics = mListBeans.get(position).getLogistics();
                                // isEmpty is true for both null and an empty string, so either
                                // case shows the toast instead of the dialog.
                                if (TextUtils.isEmpty(logistics)) {
                                    showShortToast("暂时没有第三方物流信息，请稍后重试！");
                                } else {

                                    showLookOrderNumDialog();
                                }
                            } else if (tvOne.getText().toString().equals("删除订单")) {
                                // deleteOder removes the row with this order number from
                                // mListBeans on success.
                                deleteOder(mListBeans.get(position).getRdid(), mListBeans.get(position).getEventid(),
                                        mListBeans.get(position).getRid(), mListBeans.get(position).getOrderid());
                            }

                        }
                    });
                    tvTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The pay dialog and receiptOrder read these four fields rather than
                            // taking parameters, so they must be assigned before either is called.
                            // Each tap overwrites them with this row's values.
                            rdid = mListBeans.get(position).getRdid();
                            eventid = mListBeans.get(position).getEventid();
                            rid = mListBeans.get(position).getRid();
                            orderid = mListBeans.get(position).getOrderid();
                            if (tvTwo.getText().toString().equals("立即付款")) {
                                // The price is only shown in the dialog; the pay request sends the
                                // order ids and the pay type, not an amount.
                                showSelectPayMethod(mListBeans.get(position).getPrice());
                            } else if (tvTwo.getText().toString().equals("确认收货")) {

                                // Uses the fields just set above; on success the whole list is
                                // reloaded so the row shows its new status.
                                receiptOrder();
                            }

                        }
                    });
                    LinearLayout lyt = holder.getView(R.id.lyt);
                    // Tapping anywhere else on the row opens the details screen with the same four
                    // ids under the keys rdid, eventid, rid and orderid.
                    lyt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Bundle bundle = new Bundle();
                            bundle.putInt("rdid", mListBeans.get(position).getRdid());
                            bundle.putInt("eventid", mListBeans.get(position).getEventid());
                            bundle.putInt("rid", mListBeans.get(position).getRid());
                            bundle.putString("orderid", mListBeans.get(position).getOrderid());
                            startActivity(ActivityOrderDetailsActivity.class, bundle);
                        }
                    });
                }
            };
            mRcyOrderList.setAdapter(mAdapter);
        }
    }

    /**
     * 确认收货
     */
    private void receiptOrder() {
        // Sends the order ids stored in the fields, so it must run after a row's second button has
        // set them.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", this);
        appApi.receipt(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest",
                rdid, eventid, rid, orderid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<BaseResponseDataT<String>>() {
                            @Override
                            public void accept(BaseResponseDataT<String> dataT) throws Exception {
                                if (dataT.code == 200) {
                                    // Reloads rather than editing the row locally, so the status
                                    // and buttons come from the server.
                                    getActivityOderData();
                                } else if (dataT.code == 203) {
                                    showShortToast(dataT.msg);
                                    SPKeyStorage.getInstance().setLogin(false);
                                    SPKeyStorage.getInstance().clear();
                                    startActivity(LoginActivity.class);
                                    finish();
                                } else {
                                    showShortToast(dataT.msg);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showShortToast(getString(R.string.net_error));
                            }
                        });
    }

    /**
     * 删除订单
     *
     * @param rdid
     * @param eventid
     * @param rid
     * @param orderid
     */
    private void deleteOder(int rdid, int eventid, int rid, String orderid) {
        // The parameters shadow the fields of the same names; this request uses the values passed
        // in, not the fields.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", this);
        appApi.delInv(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest",
                rdid, eventid, rid, orderid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<BaseResponseDataT<String>>() {
                            @Override
                            public void accept(BaseResponseDataT<String> dataT) throws Exception {
                                if (dataT.code == 200) {
                                    // The row of the deleted order is removed locally without
                                    // reloading from the server; it is found by its order number,
                                    // as a reload or another delete may have moved it. mListBeans
                                    // is the list the adapter was built on, so
                                    // notifyDataSetChanged shows the removal.
                                    for (int i = 0; i < mListBeans.size(); i++) {
                                        if (orderid.equals(mListBeans.get(i).getOrderid())) {
                                            mListBeans.remove(i);
                                            break;
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();

                                } else if (dataT.code == 203) {
                                    showShortToast(dataT.msg);
                                    SPKeyStorage.getInstance().setLogin(false);
                                    SPKeyStorage.getInstance().clear();
                                    startActivity(LoginActivity.class);
                                    finish();
                                } else {
                                    showShortToast(dataT.msg);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            // A failed delete request leaves the list unchanged and shows nothing.
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
    }

    /**
     * A value of 0 selects payZFB and 1 selects payWX. The same value is sent to the server as the
     * pay type. Each dialog starts it at 0, as its marks show.
     */
    private int payMethod = 0;

    /**
     * 选择支付方式
     *
     * @param money
     */
    private void showSelectPayMethod(String money) {
        // Reset on each open so a choice from an earlier dialog does not carry over; the Alipay
        // mark is taken as the default.
        payMethod = 0;
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_pay_method, null);
        dialog.setContentView(view);
        final ImageView ivWX = view.findViewById(R.id.iv_pay_wx);
        final ImageView ivZFB = view.findViewById(R.id.iv_pay_zfb);
        TextView tvMoney = view.findViewById(R.id.tv_pay_money);
        Button btnPay = view.findViewById(R.id.btn_pay);
        final LinearLayout lytMore = view.findViewById(R.id.lyt_more);
        final RelativeLayout rlyMore = view.findViewById(R.id.rly_more);
        lytMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the "more" row hides it and shows the extra section in its place.
                lytMore.setVisibility(View.GONE);
                rlyMore.setVisibility(View.VISIBLE);

            }
        });
        tvMoney.setText(money);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen flow gets the ids from the fields set by the row tap; any payMethod
                // other than 0 or 1 starts neither flow.
                switch (payMethod) {
                    case 0:
                        payZFB(rdid, eventid, rid, orderid);
                        break;
                    case 1:
                        payWX(rdid, eventid, rid, orderid);
                        break;
                }
                // The dialog closes as soon as a flow starts; each flow shows its own progress
                // dialog while the server is called.
                dialog.dismiss();
            }
        });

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

        dialog.setCanceledOnTouchOutside(true); // 外部点击取消

        Window dialogWindow = dialog.getWindow();
        // Bottom gravity and a width equal to the screen width make the dialog a full-width sheet
        // at the bottom.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度

        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.alpha = 7.0f; // 透明度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 支付宝支付
     *
     * @param rdid
     * @param eventid
     * @param rid
     * @param orderid
     */
    private void payZFB(int rdid, int eventid, int rid, String orderid) {
        // The progress dialog is closed in both the success and the error consumer, whatever the
        // reply code.
        showDialog("调起支付宝支付...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", this);
        // payMethod is sent as the pay type, so here it is 0; getWXOrderInfo sends the same call
        // with 1.
        appApi.pay(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest",
                rdid, eventid, orderid, rid, payMethod)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<BaseResponseDataT<JSONObject>>() {
                            @Override
                            public void accept(BaseResponseDataT<JSONObject> dataT) throws Exception {
                                if (dataT.code == 200) {
                                    JSONObject response = dataT.data;

                                    // The server's "info" string is the order string handed to the
                                    // Alipay SDK in pay.
                                    pay(response.getString("info"));

                                } else if (dataT.code == 203) {
                                    showShortToast(dataT.msg);
                                    SPKeyStorage.getInstance().setLogin(false);
                                    SPKeyStorage.getInstance().clear();
                                    startActivity(LoginActivity.class);
                                    finish();
                                } else {
                                    showShortToast(dataT.msg);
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
     * Made during field setup on the main thread, so handleMessage runs there and may show toasts
     * and reload the list after the worker thread in pay posts its result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    String info = payResult.getMemo();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the list is reloaded so the paid order shows its new status.
                        getActivityOderData();
                        showShortToast("支付成功");
                    } else {
                        // Any other status, 6001 included, shows the memo text from the result.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            showShortToast(info);
                        } else {
                            showShortToast(info);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝开始支付
     *
     * @param orderInfo 订单信息
     */
    private void pay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and its result is
        // sent back through mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ActivityOrderActivity.this);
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
     * 微信支付
     *
     * @param rdid
     * @param eventid
     * @param rid
     * @param orderid
     */
    private void payWX(int rdid, int eventid, int rid, String orderid) {
        // The API object is created without an app id and then registered with one before
        // getWXOrderInfo sends any request through it.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        getWXOrderInfo(msgApi, rdid, eventid, rid, orderid);
    }

    /**
     * 获取微信支付的订单信息
     *
     * @param msgApi
     * @param rdid
     * @param eventid
     * @param rid
     * @param orderid
     */
    private void getWXOrderInfo(final IWXAPI msgApi, int rdid, int eventid, int rid, String orderid) {
        // Asks the server for WeChat prepay data; the result of the payment itself arrives later
        // as a broadcast, not in this callback.
        showDialog("调起微信支付...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", this);
        appApi.pay(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest",
                rdid, eventid, orderid, rid, payMethod)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<BaseResponseDataT<JSONObject>>() {
                            @Override
                            public void accept(BaseResponseDataT<JSONObject> dataT) throws Exception {
                                if (dataT.code == 200) {
                                    JSONObject response = dataT.data;
                                    // The seven server fields are copied by name into the PayReq
                                    // that sendReq hands to the WeChat app.
                                    PayReq req = new PayReq();
                                    req.appId = response.getString("appid");
                                    req.partnerId = response.getString("partnerid");
                                    req.prepayId = response.getString("prepayid");
                                    req.nonceStr = response.getString("noncestr");
                                    req.timeStamp = response.getString("timestamp");
                                    req.packageValue = response.getString("package");
                                    req.sign = response.getString("sign");
                                    msgApi.sendReq(req);
                                } else if (dataT.code == 203) {
                                    showShortToast(dataT.msg);
                                    SPKeyStorage.getInstance().setLogin(false);
                                    SPKeyStorage.getInstance().clear();
                                    startActivity(LoginActivity.class);
                                    finish();
                                } else {
                                    showShortToast(dataT.msg);
                                }
                                // The progress dialog is closed on every reply code and on error.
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
     * 注册广播
     */
    private void registerBroadCastReceiver() {
        mWXPayTypeBroadCastReceiver = new WXPayTypeBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only intents with this action reach the receiver.
        intentFilter.addAction("wxpaytype_action");
        registerReceiver(mWXPayTypeBroadCastReceiver, intentFilter);
        mWXPayTypeBroadCastReceiver.setOnWXPayTypeBroadCastReceiver(new WXPayTypeBroadCastReceiver.OnWXPayTypeBroadCastReceiver() {
            @Override
            public void payType(int type) {
                // The type is the WeChat result code: 0 success reloads the list, -1 failure and
                // -2 cancel only show a message.
                switch (type) {
                    case 0:
                        getActivityOderData();
                        showShortToast("支付成功");
                        break;
                    case -1:
                        showShortToast("支付失败");

                        break;
                    case -2:
                        showShortToast("取消成功");
                        break;
                }
                // The screen is closed after every result type, including any value the switch
                // does not list.
                finish();
            }
        });
    }
    /**
     * 查看订单号
     */
    private void showLookOrderNumDialog() {
        final Dialog dialog = new Dialog(this, R.style.CenterDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_look_order_num, null);
        TextView tvAggre = view.findViewById(R.id.tv_agree);
        TextView tvLogistics = view.findViewById(R.id.tv_logistics);
        TextView tvCopy = view.findViewById(R.id.tv_copy);
        // Shows the logistics field set just before by the row's "查看单号" tap.
        tvLogistics.setText(logistics);
        tvAggre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the same tracking number the dialog shows, then closes the dialog.
                OtherUtils.copy(ActivityOrderActivity.this, logistics);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        // Width is 80% of the screen: on a 1080 px wide screen the dialog is 864 px wide.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8); // 宽度
        lp.alpha = 1.0f; // 透明度
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
    @OnClick(
            R.id.iv_back
    )
    public void onViewClicked() {
        // The back icon closes the screen; onDestroy then unregisters the payment receiver.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset to null ensure the receiver is unregistered at most once.
        if (mWXPayTypeBroadCastReceiver != null) {
            unregisterReceiver(mWXPayTypeBroadCastReceiver);
            mWXPayTypeBroadCastReceiver = null;
        }
    }
}
