/*
 * Shows one store order and lets the user cancel it, pay for it, call, refresh, or open the store.
 * onCreate reads the order keys from the intent and calls getOrderDesc, whose reply is kept in
 * data and drawn by setView; setView picks the pickup or home-delivery panel and fills the status
 * block from the order type and state. Paying goes from showSelectPayMethod to payZFB, which runs
 * the Alipay SDK on a worker thread and posts the result to mHandler, which then reloads the
 * order, or to payWX, which builds a WeChat PayReq from the server reply. Each server call follows
 * one pattern: a progress dialog, work on the io scheduler, the result on the main thread, and
 * code 203 clearing the stored login and opening LoginActivity.
 */
package com.taltetix.fanbianli.mine.order.activity;

import android.app.Dialog;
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
import com.taltetix.fanbianli.Store.activity.StoreActivity;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.OrderDescBean;
import com.taltetix.fanbianli.httpUtils.response.PayResult;
import com.taltetix.fanbianli.login.LoginActivity;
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

public class StoreOrderDescActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.iv_set)
    ImageView mIvSet;
    @BindView(R.id.iv_icon_state)
    ImageView mIvIconState;
    @BindView(R.id.tv_1)
    TextView mTvOrderState;
    @BindView(R.id.tv_2)
    TextView mTvOrderTips;
    @BindView(R.id.tv_order_num)
    TextView mTvOrderNum;
    @BindView(R.id.lyt_order_num)
    LinearLayout mLytOrderNum;
    @BindView(R.id.lyt_order_state)
    LinearLayout mLytOrderState;
    @BindView(R.id.tv_store_name)
    TextView mTvStoreName;
    @BindView(R.id.rcy_goods_list)
    RecyclerView mRcyGoodsList;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_reduction)
    TextView mTvReduction;
    @BindView(R.id.tv_freight)
    TextView mTvFreight;
    /**
     * The pickup and delivery panels; toStore shows the first and hides the second, and toHome
     * does the reverse, so only one is visible after each render.
     */
    View mViewStore;
    View mViewHome;
    @BindView(R.id.tv_store_order_number)
    TextView mTvStoreOrderNumber;
    @BindView(R.id.tv_store_order_time)
    TextView mTvStoreOrderTime;
    @BindView(R.id.tv_store_pay_type)
    TextView mTvStorePayType;
    @BindView(R.id.tv_store_pay_time)
    TextView mTvStorePayTime;
    @BindView(R.id.tv_take_meal_number)
    TextView mTvStoreTakeMealNumber;
    @BindView(R.id.tv_cancel_order)
    TextView mTvCancelOrder;
    @BindView(R.id.tv_contact)
    TextView mTvContact;
    @BindView(R.id.tv_refresh)
    TextView mTvRefresh;

    /**
     * mOid, mOrderid and mSid come from the intent, with -1 for a missing int, and go unchanged to
     * getOrderDesc, cancelOrder and both payment requests. They are never reassigned, so every
     * reload and payment targets the same order.
     */
    private int mOid;
    private String mOrderid;
    private int mSid;
    /**
     * setView sets this on each render: SHOP_STORE when the type is "0", and SHOP_HOME for any
     * other type. The status switch is keyed on it.
     */
    private String mShopType;
    public static final String SHOP_STORE = "store";
    public static final String SHOP_HOME = "home";
    /**
     * Read from the intent and used only as the "aid" extra when opening StoreActivity.
     */
    private int aid;
    /**
     * Taken from the order's iphonex field in setView and dialled by lyt_call and by tv_contact
     * when it is not a pay button; it stays null until the first successful load.
     */
    private String phone;
    @BindView(R.id.tv_rider)
    TextView mHomeTvRider;
    @BindView(R.id.tv_delivery_time)
    TextView mTvHomeDeliveryTime;
    @BindView(R.id.tv_delivery_address)
    TextView mTvHomeDeliveryAddress;
    @BindView(R.id.tv_order_number)
    TextView mTvHomeOrderNumber;
    @BindView(R.id.tv_order_time)
    TextView mTvHomeOrderTime;
    @BindView(R.id.tv_pay_time)
    TextView mTvHomePayTime;
    @BindView(R.id.tv_pay_type)
    TextView mTvHomePayType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_desc);
        ButterKnife.bind(this);

        // The keys are "oid", "orderid", "id" and "aid"; the string key yields null when absent,
        // and the int keys yield -1.
        mOid = getIntent().getIntExtra("oid", -1);
        mOrderid = getIntent().getStringExtra("orderid");
        mSid = getIntent().getIntExtra("id", -1);
        aid = getIntent().getIntExtra("aid", -1);
        // The request starts before the two panels are looked up; see the class note on why this
        // order still works.
        getOrderDesc();
        mViewStore = findViewById(R.id.view_self);
        mViewHome = findViewById(R.id.view_provide_home);

        mTitle.setText("订单详情");
        mIvSet.setImageResource(R.drawable.icon_more);
    }

    /**
     * Also called by tv_refresh and after every Alipay result, so it renders the whole screen
     * again each time. Each call builds a new Retrofit service and shows the progress dialog.
     */
    private void getOrderDesc() {
        showDialog("获取订单信息...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.orders.example/", this);
        appApi.getOrderDesc(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest",
                mOid,
                mOrderid,
                mSid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<OrderDescBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<OrderDescBean> dataT) throws Exception {
                        // Only code 200 replaces data, which onViewClicked later reads for the
                        // amount, so a failed reload keeps the previous order on screen.
                        if (dataT.code == 200) {
                            data = dataT.data;
                            setView(data);
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            // 清空本地存储的信息
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            // 如果放回203  则重新登陆
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        // Runs after every branch, so the dialog closes even after finish().
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network errors are only logged here, with no toast, unlike cancelOrder.
                        Log.e("", "--" + throwable.getMessage());
                        dismissDialog();
                    }
                });
    }

    /**
     * Created on the main thread at field setup, so handleMessage runs there and may touch views;
     * pay's worker thread sends the Alipay result here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2, which PayResult wraps to expose the
                    // status and memo.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Any status other than the success code shows the SDK's memo text
                        // instead.
                        showShortToast("支付成功");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showShortToast(memo);
                    } else {
                        showShortToast(memo);
                    }
                    // Reloads whether or not the payment succeeded, so the state and buttons come
                    // from the server rather than the SDK result.
                    getOrderDesc();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Fills the amounts, goods list, type panel and status block from one reply; it runs on the
     * main thread after each successful load.
     */
    private void setView(OrderDescBean data) {
        mTvStoreName.setText(data.getStorename());
        mTvPrice.setText("￥" + data.getMoney());
        mTvFreight.setText("￥" + data.getFreight());
        // The reduction is read as "threshold/amount": for example "30/5" splits into ["30","5"]
        // and shows 满￥30减5, while an empty or null value shows -￥0.00.
        if (!TextUtils.isEmpty(data.getReduction())) {
            String[] split = data.getReduction().split("/");
            mTvReduction.setText("满￥" + split[0] + "减" + split[1]);
        } else {
            mTvReduction.setText("-￥0.00");
        }
        // The goods list is rebuilt before the type branch, so it updates even when the status
        // block below keeps old values.
        setGoodsAdapter(data.getContent());

        // 判断类型
        if (data.getType().equals("0")) {
            // 自取
            mShopType = SHOP_STORE;
            toStore(data);
        } else {
            // 送货到家
            mShopType = SHOP_HOME;
            toHome(data);
        }
        if (TextUtils.isEmpty(mShopType)){
            mShopType=SHOP_HOME;
        }

        // Stored for both call actions; the panel-specific fields are filled in toStore or toHome
        // above.
        phone = data.getIphonex();
        // 订单状态
        switch (mShopType) {
            case SHOP_HOME:
                // Home delivery uses states 0 to 3; any other value falls to the finished branch,
                // which hides both strips and leaves the icon and mTvContact as the last render
                // set them.
                switch (data.getState()) {
                    case 0:
                        // 未付款
                        mTvCancelOrder.setVisibility(View.VISIBLE);
                        mLytOrderNum.setVisibility(View.GONE);
                        mLytOrderState.setVisibility(View.VISIBLE);
                        mIvIconState.setImageResource(R.drawable.icon_wait_pay);
                        mTvOrderState.setText("等待支付");
                        mTvOrderTips.setText("10分钟内未支付订单将自动取消");
                        // This label also acts as state: onViewClicked opens the pay dialog only
                        // when mTvContact reads exactly 去支付, and any other text makes it dial
                        // phone.
                        mTvContact.setText("去支付");
                        break;
                    case 1:
                        // 商家接单
                        mTvCancelOrder.setVisibility(View.VISIBLE);
                        mLytOrderNum.setVisibility(View.GONE);
                        mLytOrderState.setVisibility(View.VISIBLE);
                        mIvIconState.setImageResource(R.drawable.icon_choice_goods);
                        mTvOrderState.setText("商家接单中");
                        mTvOrderTips.setText("商家正在为您服务，请耐心等待");
                        mTvContact.setText("联系商家");
                        break;
                    // From state 2 on, the cancel button is hidden, so only states 0 and 1 of a
                    // delivery order can be cancelled from here.
                    case 2:
                        // 备货中
                        mLytOrderNum.setVisibility(View.GONE);
                        mLytOrderState.setVisibility(View.VISIBLE);
                        mTvCancelOrder.setVisibility(View.GONE);
                        mIvIconState.setImageResource(R.drawable.icon_choice_goods);
                        mTvOrderState.setText("商家备货中");
                        mTvOrderTips.setText("订单预计30分钟送达，请耐心等待");
                        mTvContact.setText("联系商家");
                        break;
                    case 3:
                        // 配送中
                        mLytOrderState.setVisibility(View.VISIBLE);
                        mLytOrderNum.setVisibility(View.GONE);
                        mTvCancelOrder.setVisibility(View.GONE);
                        mIvIconState.setImageResource(R.drawable.icon_delivery);
                        mTvOrderState.setText("外卖配送中");
                        mTvOrderTips.setText("订单预计30分钟送达，请耐心等待");
                        mTvContact.setText("联系配送员");
                        break;
                    default:
                        // 配送成功
                        mTvCancelOrder.setVisibility(View.GONE);
                        mTvOrderState.setText("配送成功");
                        mLytOrderState.setVisibility(View.GONE);
                        mLytOrderNum.setVisibility(View.GONE);
                        mTvOrderTips.setText("感谢您对本小店的信任，期待您的再次光临");
                        break;
                }
                break;
            case SHOP_STORE:
                // 自取 0.未付款 1.待接单  2.已接单  3.请取货  其他.已取货
                switch (data.getState()) {
                    case 0:
                        // 未付款
                        mLytOrderState.setVisibility(View.VISIBLE);
                        mLytOrderNum.setVisibility(View.GONE);
                        mIvIconState.setImageResource(R.drawable.icon_wait_pay);
                        mTvOrderState.setText("等待支付");
                        mTvOrderTips.setText("10分钟内未支付订单将自动取消");
                        mTvContact.setText("去支付");
                        break;
                    case 1:
                        // 待接单
                        mLytOrderState.setVisibility(View.VISIBLE);
                        mLytOrderNum.setVisibility(View.GONE);
                        mIvIconState.setImageResource(R.drawable.icon_choice_goods);
                        mTvOrderState.setText("商家接单中");
                        mTvOrderTips.setText("商家正在为您服务，请耐心等待");
                        mTvContact.setText("联系商家");
                        break;
                    case 2:
                        // 已接单
                        mLytOrderState.setVisibility(View.VISIBLE);
                        mLytOrderNum.setVisibility(View.GONE);
                        mIvIconState.setImageResource(R.drawable.icon_choice_goods);
                        mTvOrderState.setText("商家已接单");
                        mTvOrderTips.setText("商家叫号后，请凭取餐号取餐");
                        mTvContact.setText("联系商家");
                        break;
                    case 3:
                        // 已发货
                        mLytOrderState.setVisibility(View.GONE);
                        mLytOrderNum.setVisibility(View.VISIBLE);
                        mIvIconState.setImageResource(R.drawable.icon_delivery);
                        mTvOrderState.setText("请取货");
                        mTvOrderTips.setText("商家叫号，请凭取餐号取餐");
                        mTvContact.setText("联系商家");
                        break;
                    default:
                        // 已完成
                        mTvOrderState.setText("已取货");
                        mLytOrderNum.setVisibility(View.GONE);
                        mTvOrderTips.setText("感谢您对本小店的信任，期待您的再次光临");

                        break;
                }
                break;
        }
    }

    /**
     * Sets a new linear layout manager and adapter on each render, so a reload replaces the list
     * instead of adding to it.
     */
    private void setGoodsAdapter(List<OrderDescBean.ContentBean> content) {
        // 禁止滑动
        mRcyGoodsList.setNestedScrollingEnabled(false);
        mRcyGoodsList.setLayoutManager(new LinearLayoutManager(this));
        CommonAdapter adapter = new CommonAdapter(this, R.layout.item_order_goods, content) {
            @Override
            protected void convert(ViewHolder holder, Object o, int position) {
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvKind = holder.getView(R.id.tv_kind);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvPrice = holder.getView(R.id.tv_price);
                TextView tvNum = holder.getView(R.id.tv_num);
                // Rows read from content by position rather than from the item argument; both
                // refer to the same list passed to CommonAdapter.
                BitmapUtil.loadNormalImg(ivIcon,content.get(position).getSimage(),R.drawable.default_image);
                tvKind.setText(content.get(position).getKind());
                tvName.setText(content.get(position).getName());
                // Double.valueOf always prints a decimal point, so a price of 12 shows as ￥12.0元
                // and 12.5 as ￥12.5元.
                tvPrice.setText("￥" + Double.valueOf(content.get(position).getPrice()) + "元");
                tvNum.setText("X" + content.get(position).getNum());
            }
        };
        mRcyGoodsList.setAdapter(adapter);
    }

    /**
     * Fills the pickup panel; the entity value is used both as the take-meal number and as the
     * number in the top strip that state 3 reveals.
     */
    private void toStore(OrderDescBean data) {
        mViewHome.setVisibility(View.GONE);
        mViewStore.setVisibility(View.VISIBLE);
        mTvStoreOrderNumber.setText(data.getOrderid());
        mTvOrderNum.setText(data.getEntity() + "");
        mTvStoreTakeMealNumber.setText(data.getEntity() + "");
        // A timestamp of 0 means the step has not happened, so a placeholder is shown instead of a
        // formatted date.
        if (data.getPricetime() == 0) {
            mTvStorePayTime.setText("暂未支付");
        } else {
            mTvStorePayTime.setText(DateUtils.StampToDate(data.getPricetime()));
        }
        if (data.getTime() == 0) {
            mTvStoreOrderTime.setText("暂未下单");
        } else {
            mTvStoreOrderTime.setText(DateUtils.StampToDate(data.getTime()));
        }
        // Pay method "0" shows Alipay and any other value shows WeChat, the same coding that
        // OrderPay's last argument uses.
        if (data.getPaymethod().equals("0")) {
            mTvStorePayType.setText("支付宝");
        } else {
            mTvStorePayType.setText("微信");
        }
    }

    /**
     * Fills the delivery panel; mHomeTvRider gets the store name, and the address line joins name,
     * phone and address with two spaces.
     */
    private void toHome(OrderDescBean data) {
        mViewHome.setVisibility(View.VISIBLE);
        mViewStore.setVisibility(View.GONE);
        mHomeTvRider.setText(data.getStorename());
        // The delivery time is formatted without the zero check used for the pay and order times
        // below.
        mTvHomeDeliveryTime.setText(DateUtils.StampToDate(data.getApppickuptime()));
        mTvHomeDeliveryAddress.setText(data.getName() + "  " + data.getPhone() + "  " + data.getAddress());
        mTvHomeOrderNumber.setText(data.getOrderid());
        if (data.getPricetime() == 0) {
            mTvHomePayTime.setText("暂未支付");
        } else {
            mTvHomePayTime.setText(DateUtils.StampToDate(data.getPricetime()));
        }
        if (data.getTime() == 0) {
            mTvHomeOrderTime.setText("暂未下单");
        } else {
            mTvHomeOrderTime.setText(DateUtils.StampToDate(data.getTime()));
        }
        if (data.getPaymethod().equals("0")) {
            mTvHomePayType.setText("支付宝");
        } else {
            mTvHomePayType.setText("微信");
        }
    }

    /**
     * 0 means Alipay and 1 means WeChat. The value is the last argument of OrderPay. Each dialog
     * starts it at 0, as its marks show.
     */
    private int payMethod = 0;
    /**
     * Null until the first code-200 reply and replaced on each later one; the pay dialog reads its
     * money from it.
     */
    OrderDescBean data;

    @OnClick({R.id.iv_back, R.id.tv_cancel_order, R.id.tv_contact, R.id.tv_refresh, R.id.tv_store_name, R.id.lyt_call, R.id.lyt_set})
    public void onViewClicked(View view) {
        // The bundle is filled only in the store-name case, where it carries the store id as a
        // string and aid as an int.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancel_order:
                // Cancels with the intent's keys; cancelOrder closes the screen on success.
                cancelOrder(mOid, mOrderid, mSid);
                break;
            case R.id.lyt_call:
                OtherUtils.callPhone(phone, this);
                break;
            case R.id.tv_contact:
                if (mTvContact.getText().toString().equals("去支付")) {
                    // The dialog receives the amount already formatted, with the ￥ sign added
                    // here.
                    showSelectPayMethod("￥" + data.getMoney(), mOid, mOrderid, mSid);
                } else {
                    OtherUtils.callPhone(phone, this);
                }
                break;
            case R.id.tv_refresh:
                getOrderDesc();
                break;
            case R.id.tv_store_name:
                bundle.putString("id", "" + mSid);
                bundle.putInt("aid", aid);
                startActivity(StoreActivity.class, bundle);
                break;
        }
    }

    /**
     * Note the argument order sent to the server: orderid, sid, oid, which differs from
     * getOrderDesc. On code 200 the reply's data string is shown as the toast and the screen
     * closes, so no reload is needed.
     */
    private void cancelOrder(int oid, String orderid, int sid) {
        showDialog("取消中...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.orders.example/", this);
        appApi.cancelOrder(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest",
                orderid,
                sid,
                oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> dataT) throws Exception {
                        if (dataT.code == 200) {
                            showShortToast(dataT.data);
                            finish();
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            // 清空本地存储的信息
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            // 如果放回203  则重新登陆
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
                        // Unlike getOrderDesc, a network failure here tells the user through the
                        // net_error string.
                        showShortToast(getString(R.string.net_error));
                    }
                });

    }

    /**
     * Builds a bottom sheet each time it is called; the listeners capture the order keys and the
     * dialog, and the pay button reads payMethod only when tapped, so the last icon tapped decides
     * the channel.
     */
    private void showSelectPayMethod(String money, int oid, String orderid, int sid) {
        payMethod = 0;
        final Dialog dialog = new Dialog(this,
                R.style.BottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_pay_method, null);
        dialog.setContentView(view);

        ImageView ivWX = view.findViewById(R.id.iv_pay_wx);
        ImageView ivZFB = view.findViewById(R.id.iv_pay_zfb);
        TextView tvMoney = view.findViewById(R.id.tv_pay_money);
        Button btnPay = view.findViewById(R.id.btn_pay);
        LinearLayout lytMore = view.findViewById(R.id.lyt_more);
        RelativeLayout rlyMore = view.findViewById(R.id.rly_more);
        // Tapping lytMore hides it and shows rlyMore, revealing the other options in the same
        // dialog.
        lytMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lytMore.setVisibility(View.GONE);
                rlyMore.setVisibility(View.VISIBLE);
            }
        });
        tvMoney.setText(money);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value other than 0 or 1 would start no payment, but the dialog still closes.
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
        // The WeChat and Alipay icons switch payMethod and their checked images together, so the
        // icons always show the channel the button will use.
        ivWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethod = 1;
                ivZFB.setImageResource(R.drawable.unchecked);
                ivWX.setImageResource(R.drawable.checked);
            }
        });
        ivZFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethod = 0;
                ivWX.setImageResource(R.drawable.unchecked);
                ivZFB.setImageResource(R.drawable.checked);
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        // The window is anchored to the bottom at offset 0,0 and stretched to the full screen
        // width so it looks like a sheet.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = this.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.alpha = 7f;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Requests payment data with channel 0 and expects a JSON object whose "info" string is the
     * Alipay order string passed to pay. The server's 203 and error handling match the other
     * requests.
     */
    private void payZFB(int oid, String orderid, int id) {
        showDialog("调起微信支付...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.orders.example/", this);
        appApi.OrderPay(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest",
                id,
                oid,
                orderid,
                0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> dataT) throws Exception {
                        if (dataT.code == 200) {
                            JSONObject response = dataT.data;
                            // Also kept in the orderInfo field; pay receives it as an argument and
                            // does not read the field.
                            orderInfo = response.getString("info");
                            pay(orderInfo);
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            // 清空本地存储的信息
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            // 如果放回203  则重新登陆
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
     * Holds the most recent Alipay order string returned by the server.
     */
    String orderInfo;

    /**
     * The what value that ties pay's message to the case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result map
     * back to the main thread through mHandler instead of touching views.
     */
    private void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(StoreOrderDescActivity.this);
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
     * Creates and registers a WeChat API instance per payment, then fetches the signed order
     * fields with it.
     */
    private void payWX(int oid, String orderid, int sid) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        getWXOrderInfo(msgApi, oid, orderid, sid);
    }

    /**
     * Requests payment data with channel 1 and copies the seven reply fields into a PayReq;
     * sendReq hands the request to the WeChat app. Nothing in this class reloads the order after a
     * WeChat payment, so the user sees the new state through tv_refresh or a reopened screen.
     */
    private void getWXOrderInfo(final IWXAPI msgApi, int oid, String orderid, int id) {
        showDialog("调起微信支付...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.orders.example/", this);
        appApi.OrderPay(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest",
                id,
                oid,
                orderid,
                1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> dataT) throws Exception {
                        if (dataT.code == 200) {
                            JSONObject response = dataT.data;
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
                            // 清空本地存储的信息
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            // 如果放回203  则重新登陆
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
                        // Errors are only logged with the message, and the dialog is closed.
                        Log.e("throwable", "111" + throwable.getMessage());
                        dismissDialog();
                    }
                });
    }
}
