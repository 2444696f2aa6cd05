/*
 * Shows one shop order loaded from the server and offers only the actions its state allows.
 * onCreate reads the order keys from the intent and calls getOrderDesc, whose reply goes to
 * setView to fill the address, price, payment and goods views and to relabel the two action
 * buttons. onViewClicked then picks an action from each button's current text, so the labels set
 * in setView are the only link between order state and action. Every action sends the stored uid
 * and token, reloads through getOrderDesc or closes the screen on success, and on a 203 reply
 * clears the login and opens LoginActivity. Payment runs through a bottom dialog: Alipay reports
 * back through mHandler, and WeChat through the broadcast receiver registered in onCreate and
 * released in onDestroy.
 */
package com.taltetix.fanbianli.mine.order.activity;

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
import com.taltetix.fanbianli.Store.activity.PostCommentActivity;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.broadcast.WXPayTypeBroadCastReceiver;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.PayResult;
import com.taltetix.fanbianli.httpUtils.response.ShopOrderDescBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.shop.activity.LookLogisticsActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.DateUtils;
import com.taltetix.fanbianli.utils.OtherUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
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

public class ShopOrderDescActivity extends BaseActivity {
    /**
     * Value for Message.what when pay's worker thread posts the Alipay result; mHandler matches it
     * to tell that message apart from any other.
     */
    private static final int SDK_PAY_FLAG = 1;
    @BindView(R.id.rcy_goods_list)
    RecyclerView mRcyGoodsList;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_reduction)
    TextView mTvReduction;
    @BindView(R.id.tv_freight)
    TextView mTvFreight;
    @BindView(R.id.tv_pay_money)
    TextView mTvPayMoney;
    @BindView(R.id.iv_pay_type)
    ImageView mIvPayType;
    @BindView(R.id.tv_pay_type)
    TextView mTvPayType;
    @BindView(R.id.tv_order_number)
    TextView mTvOrderNumber;
    @BindView(R.id.tv_pay_paymethod)
    TextView mTvPayPaymethod;
    @BindView(R.id.tv_pay_time)
    TextView mTvPayTime;
    @BindView(R.id.tv_create_time)
    TextView mTvCreateTime;
    @BindView(R.id.iv_order_state)
    ImageView mIvOrderState;
    @BindView(R.id.tv_order_state)
    TextView mTvOrderState;
    @BindView(R.id.tv_order_tips)
    TextView mTvOrderTips;
    @BindView(R.id.tv_one)
    TextView mTvOne;
    @BindView(R.id.tv_two)
    TextView mTvTwo;
    @BindView(R.id.lyt_pay_type)
    LinearLayout mLytPayType;
    @BindView(R.id.lyt_service)
    LinearLayout mLytService;

    /**
     * phone is the shop number from getTelphone, dialed by the service row; money is the payable
     * amount string shown in the payment dialog. Both stay null until the first load succeeds.
     */
    private String phone, money;
    //    微信支付接收广播;
    private WXPayTypeBroadCastReceiver mWXPayTypeBroadCastReceiver;

    /**
     * Order keys from the starting intent, sent unchanged with every request; mOid and mSid fall
     * back to -1 when the extra is absent, and that -1 is sent to the server as is.
     */
    private String mOrderid;
    private int mOid, mSid;
    /**
     * 支付交易号，退款时使用
     */
    private String transaction;

    /**
     * Views must be bound before getOrderDesc, because its reply writes into them; that reply runs
     * on the main thread only after onCreate returns.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_desc);
        ButterKnife.bind(this);
        mOrderid = getIntent().getStringExtra("orderid");
        mOid = getIntent().getIntExtra("oid", -1);
        mSid = getIntent().getIntExtra("sid", -1);
        setTitle("商品详情");
        getOrderDesc();
        registerBroadCastReceiver();
    }

    /**
     * Each button is dispatched by its shown text, not by order state. If a label in setView
     * changes without the same string changing here, that tap does nothing. Example: state 1 sets
     * tv_two to the cancel label, so a tap on it calls cancelOrder.
     */
    @OnClick({R.id.iv_back, R.id.lyt_service, R.id.tv_one, R.id.tv_two})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lyt_service:
                // Taps before the first load succeeds find phone null and do nothing.
                if (!TextUtils.isEmpty(phone)) {
                    OtherUtils.callPhone(phone, ShopOrderDescActivity.this);
                }
                break;
            case R.id.tv_one:
                if (mTvOne.getText().toString().equals("取消订单")) {
                    cancelOrder(mOid, mOrderid, mSid);
                } else if (mTvOne.getText().toString().equals("查看物流")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("shipperCode", shipperCode);
                    bundle.putString("logisticCode", logisticCode);
                    bundle.putString("orderid", mOrderid);
                    startActivity(LookLogisticsActivity.class, bundle);
                } else if (mTvOne.getText().toString().equals("删除订单")) {
                    deleteOrder(mOid, mOrderid, mSid);
                }
                break;
            case R.id.tv_two:
                if (mTvTwo.getText().toString().equals("立即付款")) {
                    // Pays the amount from the last load; the dialog shows that string unchanged.
                    showSelectPayMethod(money, mOid, mOrderid, mSid);
                } else if (mTvTwo.getText().toString().equals("取消订单")) {
                    cancelOrder(mOid, mOrderid, mSid);
                } else if (mTvTwo.getText().toString().equals("确认收货")) {
                    receiptGoods(mOid, mOrderid, mSid);
                } else if (mTvTwo.getText().toString().equals("评价")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("oid", mOid);
                    bundle.putString("icon", simage);
                    bundle.putString("type", "shop");
                    // Opened for a result so onActivityResult can reload the order once the
                    // comment screen returns RESULT_OK under RESULT_COMMENT.
                    startActivityForResult(PostCommentActivity.class, RESULT_COMMENT, bundle);
                }
                break;
        }
    }

    /**
     * Shop image URL from the last load, passed to the comment screen under the key "icon".
     */
    private String simage;

    /**
     * Shows a progress dialog, sends the request on the io scheduler and handles the reply on the
     * main thread. Code 200 fills the views, 203 logs the user out, and any other code shows the
     * server message; every path closes the dialog. Cancel, receipt, refund, the Alipay result, a
     * posted comment and the WeChat broadcast all call this again, and each call rebuilds the
     * goods adapter and resets both buttons.
     */
    private void getOrderDesc() {
        showDialog("获取订单信息...", ShopOrderDescActivity.this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", ShopOrderDescActivity.this);
        appApi.getShopOrderDesc(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(), "YOUR_API_SIGN",
                mOid, mOrderid, mSid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<ShopOrderDescBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<ShopOrderDescBean> responseDataT) throws Exception {
                        if (responseDataT.code == 200) {
                            setView(responseDataT.data);
                        } else if (responseDataT.code == 203) {
                            showShortToast(responseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            // Finishing after opening the login screen keeps Back from returning
                            // to an order that can no longer be loaded under the cleared login.
                            finish();
                        } else {
                            showShortToast(responseDataT.msg);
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
     * paytype is the payment method string as received; setView treats "0" as Alipay. refundOrder
     * sends it along with transaction. The courier codes are for the logistics screen.
     */
    private String paytype, shipperCode, logisticCode;

    /**
     * Copies one order reply into the views and fields. The freight and the timestamps are parsed
     * from strings. Under RxJava 2 a parse exception thrown inside the success consumer is routed
     * to the error consumer, so a malformed number shows the network-error toast instead of
     * crashing.
     */
    private void setView(ShopOrderDescBean data) {

        mTvName.setText(data.getName());
        mTvPhone.setText(data.getPhone());
        mTvAddress.setText(data.getAddress());
        paytype = data.getPaymethod();
        transaction = data.getTransaction();
        shipperCode = data.getShipper();
        logisticCode = data.getLogisticscode();
        setGoodsAdapter(data.getProduct());

        mTvPrice.setText("￥" + data.getPrice());
        mTvReduction.setText("-￥" + data.getCoupon());
        // Zero or a negative freight shows the free-shipping label. For example "0.00" parses to
        // 0.0 and shows the label, while "8" shows "￥8".
        if (Double.valueOf(data.getFreight()) > 0) {
            mTvFreight.setText("￥" + data.getFreight());
        } else {
            mTvFreight.setText("包邮");
        }
        mTvPayMoney.setText("￥" + data.getMoney());
        // Kept as the server's string so the payment dialog shows exactly what was displayed here.
        money = data.getMoney();

        // Only "0" selects the Alipay label and icon; any other value, including unexpected ones,
        // shows WeChat.
        if (data.getPaymethod().equals("0")) {
            mTvPayType.setText("支付宝支付");
            mIvPayType.setImageResource(R.drawable.zfb_pay);
        } else {
            mTvPayType.setText("微信支付");
            mIvPayType.setImageResource(R.drawable.wx_pay);
        }
        phone = data.getTelphone();
        simage = data.getSimage();
        mTvOrderNumber.setText(data.getOrderid());
        // An unpaid order (state 0) never parses pricetime, so an empty pay time is only read for
        // paid orders.
        if (data.getState() == 0) {
            mTvPayPaymethod.setText("未支付");
            mTvPayTime.setText("暂未支付");
        } else {
            if (data.getPaymethod().equals("0")) {
                mTvPayPaymethod.setText("支付宝支付");
            } else {
                mTvPayPaymethod.setText("微信支付");
            }
            // pricetime is parsed as a long and formatted by DateUtils.StampToDate, the same as
            // the creation time below.
            mTvPayTime.setText(DateUtils.StampToDate(Long.valueOf(data.getPricetime())));
        }
        mTvCreateTime.setText(DateUtils.StampToDate(Long.valueOf(data.getTime())));
        // 刷新后先恢复按钮显示，再按状态隐藏
        mTvOne.setVisibility(View.VISIBLE);
        mTvTwo.setVisibility(View.VISIBLE);
        // Sets the state icon, title, tip and button labels for states 0 to 6. Any other state
        // changes none of them, and both buttons stay visible with the text from the previous load
        // or the layout.
        switch (data.getState()) {
            case 0:
                mIvOrderState.setImageResource(R.drawable.icon_order_stay_pay);
                mTvOrderState.setText("待付款");
                mTvOrderTips.setText("亲亲，订单马上关闭了哦，快去付款~");
                mTvOne.setText("取消订单");
                mTvTwo.setText("立即付款");
                break;
            // Only tv_two is used here, as cancel, so a paid order not yet shipped can be
            // cancelled from this screen.
            case 1:
                mIvOrderState.setImageResource(R.drawable.icon_order_stay_send);
                mTvOrderState.setText("待发货");
                mTvOrderTips.setText("商家正在备货，请您耐心等待");
                mTvOne.setVisibility(View.GONE);
                mTvTwo.setText("取消订单");
                break;
            case 2:
                mIvOrderState.setImageResource(R.drawable.icon_order_stay_receive);
                mTvOrderState.setText("待收货");
                mTvOrderTips.setText("您的包裹正在快马加鞭赶过来");
                mTvOne.setText("查看物流");
                mTvTwo.setText("确认收货");
                break;
            // Shows the comment action; the comment screen gets simage and mOid from the fields
            // this load set.
            case 3:
                mIvOrderState.setImageResource(R.drawable.icon_order_stay_comment);
                mTvOrderState.setText("待评价");
                mTvOrderTips.setText("您的包裹已送达，请尽快评价");
                mTvOne.setText("查看物流");
                mTvTwo.setText("评价");
                break;
            // States 4 and 6 share the closed icon and title and differ only in the tip, then both
            // allow deletion alone.
            case 4:
                mIvOrderState.setImageResource(R.drawable.icon_order_stay_off);
                mTvOrderState.setText("交易已关闭");
                mTvOrderTips.setText("亲亲，订单已退款成功哦~");
                mTvOne.setText("删除订单");
                mTvTwo.setVisibility(View.GONE);
                break;
            case 5:
                mIvOrderState.setImageResource(R.drawable.icon_order_stay_ok);
                mTvOrderState.setText("交易已完成");
                mTvOrderTips.setText("亲亲，订单已完成，愿您购物愉快~");
                mTvOne.setText("删除订单");
                mTvTwo.setVisibility(View.GONE);
                break;
            case 6:
                mIvOrderState.setImageResource(R.drawable.icon_order_stay_off);
                mTvOrderState.setText("交易已关闭");
                mTvOrderTips.setText("亲亲，订单已取消成功哦~");
                mTvOne.setText("删除订单");
                mTvTwo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 商品列表adapter
     *
     * @param product
     */
    private void setGoodsAdapter(List<ShopOrderDescBean.ProductBean> product) {
        // Builds a new adapter on every load instead of updating the old one, so a reload shows
        // the fresh product list.
        mRcyGoodsList.setNestedScrollingEnabled(false);
        mRcyGoodsList.setLayoutManager(new LinearLayoutManager(ShopOrderDescActivity.this));
        CommonAdapter<ShopOrderDescBean.ProductBean> adapter = new CommonAdapter<ShopOrderDescBean.ProductBean>(ShopOrderDescActivity.this, R.layout.item_shop_order_desc_goods, product) {
            @Override
            protected void convert(ViewHolder holder, ShopOrderDescBean.ProductBean o, int position) {
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvKind = holder.getView(R.id.tv_kind);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvPrice = holder.getView(R.id.tv_price);
                TextView tvNum = holder.getView(R.id.tv_num);

                // Reads the row from the captured product list by position. The adapter was built
                // from that same list, so this is the same item as o.
                BitmapUtil.loadNormalImg(ivIcon, product.get(position).getSimage(), R.drawable.default_image);
                // Only spec_type 20 shows the variant text. Other rows use INVISIBLE, so the kind
                // view keeps its space and rows stay aligned.
                if (product.get(position).getSpec_type() == 20) {
                    tvKind.setVisibility(View.VISIBLE);
                    tvKind.setText(product.get(position).getKind());
                } else {
                    tvKind.setVisibility(View.INVISIBLE);
                }
                tvName.setText(product.get(position).getGoodsName());
                // The price goes through Double before concatenation, so "12" displays as
                // "￥12.0元".
                tvPrice.setText("￥" + Double.valueOf(product.get(position).getPrice()) +"元");
                tvNum.setText("X" + product.get(position).getNum());
            }
        };

        mRcyGoodsList.setAdapter(adapter);
    }

    /**
     * The dialog closes before the branch. Success shows the server's data string as a toast and
     * reloads, so setView swaps the buttons to the new state. A network error only closes the
     * dialog, with no toast.
     */
    private void cancelOrder(int oid, String orderid, int sid) {
        showDialog("取消中...", ShopOrderDescActivity.this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", ShopOrderDescActivity.this);
        appApi.shopCancelOrder(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(), "YOUR_API_SIGN",
                orderid, sid, oid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> responseDataT) throws Exception {
                        dismissDialog();
                        if (responseDataT.code == 200) {
                            showShortToast(responseDataT.data);
                            getOrderDesc();
                        } else if (responseDataT.code == 203) {
                            showShortToast(responseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(responseDataT.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                    }
                });

    }

    /**
     * Same flow as cancelOrder, but it also sends paytype and transaction kept by the last
     * setView. Calling it before a successful load sends nulls for both.
     */
    private void refundOrder(int oid, String orderid, int sid) {
        showDialog("取消中...", ShopOrderDescActivity.this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", ShopOrderDescActivity.this);
        appApi.shopRefundOrder(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(), "YOUR_API_SIGN",
                orderid, sid, oid, paytype, transaction).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> responseDataT) throws Exception {
                        dismissDialog();
                        if (responseDataT.code == 200) {
                            showShortToast(responseDataT.data);
                            getOrderDesc();
                        } else if (responseDataT.code == 203) {
                            showShortToast(responseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(responseDataT.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                    }
                });

    }

    /**
     * Success closes the screen instead of reloading, since the order no longer exists to show.
     * The dialog is closed after the branch, as in getOrderDesc.
     */
    private void deleteOrder(int oid, String orderid, int sid) {
        showDialog("删除中...", ShopOrderDescActivity.this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", ShopOrderDescActivity.this);
        appApi.shopDeletelOrder(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(), "YOUR_API_SIGN",
                orderid, sid, oid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> responseDataT) throws Exception {
                        if (responseDataT.code == 200) {
                            showShortToast(responseDataT.data);
                            finish();
                        } else if (responseDataT.code == 203) {
                            showShortToast(responseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(responseDataT.msg);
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
     * Success reloads without a toast; the state changes to the one the server returns, for
     * example from awaiting receipt to awaiting comment.
     */
    private void receiptGoods(int oid, String orderid, int sid) {
        showDialog("确认收货中...", ShopOrderDescActivity.this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", ShopOrderDescActivity.this);
        appApi.shopReceiptGoods(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(), "YOUR_API_SIGN",
                orderid, sid, oid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> responseDataT) throws Exception {
                        dismissDialog();
                        if (responseDataT.code == 200) {
                            getOrderDesc();
                        } else if (responseDataT.code == 203) {
                            showShortToast(responseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(responseDataT.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                    }
                });
    }


    /**
     * Each payment dialog starts it at 0, as its marks show. 0 means Alipay and 1 means WeChat.
     */
    private int payMethod = 0;

    /**
     * 付款
     */
    private void showSelectPayMethod(String money, final int oid, final String orderid, final int sid) {
        // Builds a new dialog on every call and wires all its listeners to the shared payMethod
        // field, so the last icon tapped before Pay decides the route.
        payMethod = 0;
        final Dialog dialog = new Dialog(ShopOrderDescActivity.this, R.style.BottomDialog);
        View view = LayoutInflater.from(ShopOrderDescActivity.this).inflate(
                R.layout.dialog_select_pay_method, null);
        dialog.setContentView(view);

        final ImageView ivWX = view.findViewById(R.id.iv_pay_wx);
        final ImageView ivZFB = view.findViewById(R.id.iv_pay_zfb);
        TextView tvMoney = view.findViewById(R.id.tv_pay_money);
        Button btnPay = view.findViewById(R.id.btn_pay);
        final LinearLayout lytMore = view.findViewById(R.id.lyt_more);
        final RelativeLayout rlyMore = view.findViewById(R.id.rly_more);

        // The expand row hides itself and reveals the extra payment section; this cannot be undone
        // within one dialog.
        lytMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lytMore.setVisibility(View.GONE);
                rlyMore.setVisibility(View.VISIBLE);
            }
        });


        tvMoney.setText(money);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads payMethod when Pay is tapped, not when the dialog opens; only 0 and 1
                // start a payment, and the dialog closes either way.
                switch (payMethod) {
                    case 0:
                        payZFB(oid, orderid, sid);
                        break;
                    case 1:
                        payWX(oid, orderid, sid);
                        break;
                }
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

        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // Anchors the dialog to the bottom edge and, through lp.width below, stretches it to the
        // full screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.alpha = 7f;

        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Asks the server for a signed Alipay order string (pay type 0) and hands its "info" field to
     * pay. Unlike the order actions, the shop id comes first here, then oid and orderid.
     */
    private void payZFB(int oid, String orderid, int id) {
        showDialog("调起微信支付...", ShopOrderDescActivity.this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", ShopOrderDescActivity.this);
        appApi.shopOrderPay(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(), "YOUR_API_SIGN",
                id, oid, orderid, 0).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> responseDataT) throws Exception {
                        if (responseDataT.code == 200) {
                            JSONObject response = responseDataT.data;
                            // Also kept in the orderInfo field; pay itself uses the value passed
                            // to it.
                            orderInfo = response.getString("info");
                            pay(orderInfo);
                        } else if (responseDataT.code == 203) {
                            showShortToast(responseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(responseDataT.msg);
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
     * Last Alipay order string received by payZFB.
     */
    String orderInfo;


    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity, the main thread. Its handleMessage can therefore show toasts and
     * reload views even though pay's worker thread sends the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // payV2 returns a String-to-String map, and the cast restores that type after
                    // it passed through Message.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showShortToast("支付成功");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showShortToast(memo);
                    } else {
                        // 其他值就可以判断为支付失败
                        showShortToast(memo);
                    }
                    // Reloads after every outcome, so the page shows whatever state the server now
                    // holds instead of trusting the client-side result.
                    getOrderDesc();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 调起支付宝程序去支付
     *
     * @param orderInfo 已经组装好的参数
     */
    private void pay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and never on the
        // main thread; its result map returns to the UI through mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ShopOrderDescActivity.this);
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
     * Creates the WeChat API object and registers the app id before the order request, since the
     * request's success handler uses this object to send the payment.
     */
    private void payWX(int oid, String orderid, int sid) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(ShopOrderDescActivity.this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        getWXOrderInfo(msgApi, oid, orderid, sid);
    }


    /**
     * Requests WeChat prepay fields (pay type 1), copies them into a PayReq and hands it to the
     * WeChat app. The payment outcome is not returned here: it arrives later as the
     * "wxpaytype_action" broadcast, which triggers a reload. A network error is logged and closes
     * the dialog.
     */
    private void getWXOrderInfo(final IWXAPI msgApi, int oid, String orderid, int id) {
        showDialog("调起微信支付...", ShopOrderDescActivity.this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", ShopOrderDescActivity.this);
        appApi.shopOrderPay(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(), "YOUR_API_SIGN",
                id, oid, orderid, 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> responseDataT) throws Exception {
                        if (responseDataT.code == 200) {
                            JSONObject response = responseDataT.data;
                            PayReq req = new PayReq();
                            req.appId = response.getString("appid");
                            req.partnerId = response.getString("partnerid");
                            req.prepayId = response.getString("prepayid");
                            req.nonceStr = response.getString("noncestr");
                            req.timeStamp = response.getString("timestamp");
                            req.packageValue = response.getString("package");
                            req.sign = response.getString("sign");
                            msgApi.sendReq(req);
                        } else if (responseDataT.code == 203) {
                            showShortToast(responseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(responseDataT.msg);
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
     * Request code for the comment screen; onActivityResult matches it to reload after a comment
     * is posted.
     */
    public static final int RESULT_COMMENT = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns from the comment screen leave the page as it is; only
        // RESULT_OK triggers a reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_COMMENT:
                    getOrderDesc();
                    break;
            }
        }
    }


    /**
     * 注册广播接收者
     */
    private void registerBroadCastReceiver() {
        // Listens for "wxpaytype_action"; any type the receiver reports leads to a reload, and the
        // value is not checked.
        mWXPayTypeBroadCastReceiver = new WXPayTypeBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wxpaytype_action");
        registerReceiver(mWXPayTypeBroadCastReceiver, intentFilter);

        mWXPayTypeBroadCastReceiver.setOnWXPayTypeBroadCastReceiver(new WXPayTypeBroadCastReceiver.OnWXPayTypeBroadCastReceiver() {
            @Override
            public void payType(int type) {
                getOrderDesc();
            }
        });
    }

    /**
     * Pairs with the registration in onCreate; nulling the field keeps a second pass from
     * unregistering the same receiver twice.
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
