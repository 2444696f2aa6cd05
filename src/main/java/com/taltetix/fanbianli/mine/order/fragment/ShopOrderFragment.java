/*
 * Shows one tab of the user's shop orders, chosen by the "type" argument, and lets the user act on
 * each order: cancel, pay, track shipping, confirm receipt, review or delete. Each list loader
 * sends a request on the io scheduler and handles the reply on the main thread. A reply can fill
 * the order RecyclerView through setRecyView, show the empty layout, or, on code 203, clear the
 * stored login and open LoginActivity. Order actions call the server and, on success, rerun
 * getData, so the list is reloaded rather than edited in place. Alipay payment runs PayTask on a
 * worker thread and its result comes back through mHandler. WeChat payment sends a PayReq whose
 * outcome arrives as the "wxpaytype_action" broadcast, and both paths end by reloading the list.
 */
package com.taltetix.fanbianli.mine.order.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.PostCommentActivity;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.broadcast.WXPayTypeBroadCastReceiver;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataList;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.PayResult;
import com.taltetix.fanbianli.httpUtils.response.ShopOrderListBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.mine.order.activity.ShopOrderDescActivity;
import com.taltetix.fanbianli.shop.activity.LookLogisticsActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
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
 * One instance serves one order filter, fixed when the view is created. Every request sends the
 * uid and access token held by SPKeyStorage.
 */
public class ShopOrderFragment extends BaseFragent {
    @BindView(R.id.smart)
    SmartRefreshLayout mSmart;
    @BindView(R.id.rcy_myorder)
    RecyclerView mRcyMyorder;
    @BindView(R.id.lyt_empty)
    LinearLayout mLytEmpty;
    /**
     * Returned by ButterKnife.bind in onCreateView. onDestroyView calls unbind, after which the
     * bound view fields are null.
     */
    Unbinder unbinder;
    /**
     * type is the tab index read in onCreateView. sid and oid, like orderId and mMoney, are set by
     * showSelectPayMethod to the order whose payment dialog was opened last.
     */
    private int type, sid, oid;
    /**
     * mAdapter is replaced on every list load. mGoodsAdapter is replaced each time an order row is
     * bound, so it only refers to the goods adapter of the row bound most recently.
     */
    private CommonAdapter mAdapter, mGoodsAdapter;
    private String mMoney, orderId;
    /**
     * Receiver for the WeChat payment result broadcast. It is non-null only while registered,
     * which lets onDestroyView unregister it at most once.
     */
    private WXPayTypeBroadCastReceiver mWXPayTypeBroadCastReceiver;
    /**
     * The what-code that tags the Alipay result message posted from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created without a Looper argument, so it dispatches on the looper of the thread that
     * constructs the fragment. pay posts here so that toasts and the list reload do not run on the
     * worker thread that blocked in PayTask.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2. PayResult reads the status,
                    // result and memo entries from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    String memo = payResult.getMemo();
                    mBundle = new Bundle();
                    // Only status "9000" shows the success toast and reloads the list, so a paid
                    // order is shown in its new state. Every other status, including "6001", only
                    // shows the memo text the SDK returned and leaves the list as it was.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showShortToast("支付成功");
                        getData();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showShortToast(memo);
                    } else {
                        showShortToast(memo);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    Bundle mBundle;
    /**
     * The last order string received from the server for Alipay, which is passed to pay.
     */
    String orderInfo;
    String product;

    /**
     * Inflates the layout, binds the views, reads the tab type and registers the WeChat result
     * receiver. Data is not loaded here, because onResume runs after view creation and calls
     * getData.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_order, container, false);
        unbinder = ButterKnife.bind(this, view);
        // getArguments() must carry a Bundle here or the call throws. If the "type" key is missing
        // the value is 0, which selects the all-orders loader.
        type = getArguments().getInt("type");
        registerBroadCastReceiver();
        // Pull-to-refresh reruns the same loader as onResume. The loaders end the refresh in both
        // their success and error consumers.
        mSmart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        return view;
    }

    /**
     * Reloading on every resume also refreshes the list after the user comes back from the detail,
     * logistics or payment screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Maps the tab index to a loader, following each loader's Javadoc: 0 all orders, 1 awaiting
     * payment, 2 awaiting shipment, 3 awaiting receipt and 4 awaiting review. Any other value
     * loads nothing, leaving the list and the empty layout as inflated.
     */
    private void getData() {
        switch (type) {
            case 0:
                getAllOrderList();
                break;
            case 1:
                getPayOrderList();
                break;
            case 2:
                getDeliverOrderList();
                break;
            case 3:
                getReceiveOrderList();
                break;
            case 4:
                getEvaluateOrderList();
                break;
        }
    }

    /**
     * 获取所有订单状态
     */
    private void getAllOrderList() {
        // Each loader builds its own Retrofit service from ServiceFactory and adds its
        // subscription to mDisposables. subscribeOn(io) keeps the call off the main thread, and
        // observeOn(mainThread) lets the consumer touch views.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", getContext());
        mDisposables.add(appApi.getShopAllOrderList(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<ShopOrderListBean>>() {
                    @Override
                    public void accept(BaseResponseDataList<ShopOrderListBean> dataT) throws Exception {
                        // Code 200 with a non-empty list shows the RecyclerView and rebuilds its
                        // adapter. Code 200 with a null or empty list shows lyt_empty instead: for
                        // example, data [] hides rcy_myorder and shows the empty layout.
                        if (dataT.code == 200) {
                            if (dataT.data != null && dataT.data.size() > 0) {
                                mLytEmpty.setVisibility(View.GONE);
                                mRcyMyorder.setVisibility(View.VISIBLE);
                                setRecyView(dataT.data);
                            } else {
                                mLytEmpty.setVisibility(View.VISIBLE);
                                mRcyMyorder.setVisibility(View.GONE);
                            }
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        // mSmart is null once onDestroyView has unbound the views, so a reply that
                        // arrives later skips these calls. The load-more footer is marked as
                        // having no more data after every reply, because each loader fetches its
                        // whole list in one request with no paging.
                        if (mSmart != null) {
                            if (mSmart.isRefreshing()) {
                                mSmart.finishRefresh();
                            }
                            mSmart.finishLoadmoreWithNoMoreData();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A network or parsing error only stops the refresh spinner. No message is
                    // shown and the list keeps its previous contents.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mSmart != null && mSmart.isRefreshing()) {
                            mSmart.finishRefresh();
                        }
                    }
                }));
    }

    /**
     * 获取待付款状态
     */
    private void getPayOrderList() {
        // Same flow as getAllOrderList, using the awaiting-payment endpoint with an extra int
        // argument of 1.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", getContext());
        mDisposables.add(appApi.getShopPayOrderList(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY", 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<ShopOrderListBean>>() {
                    @Override
                    public void accept(BaseResponseDataList<ShopOrderListBean> dataT) throws Exception {
                        if (dataT.code == 200) {
                            if (dataT.data != null && dataT.data.size() > 0) {
                                mLytEmpty.setVisibility(View.GONE);
                                mRcyMyorder.setVisibility(View.VISIBLE);
                                setRecyView(dataT.data);
                            } else {
                                mLytEmpty.setVisibility(View.VISIBLE);
                                mRcyMyorder.setVisibility(View.GONE);
                            }
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        if (mSmart != null) {
                            if (mSmart.isRefreshing()) {
                                mSmart.finishRefresh();
                            }
                            mSmart.finishLoadmoreWithNoMoreData();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mSmart != null && mSmart.isRefreshing()) {
                            mSmart.finishRefresh();
                        }
                    }
                }));
    }

    /**
     * 获取待发货状态
     */
    private void getDeliverOrderList() {
        // Same flow as getAllOrderList, using the awaiting-shipment endpoint with an extra int
        // argument of 1.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", getContext());
        mDisposables.add(appApi.getShopDeliverOrderList(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY", 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<ShopOrderListBean>>() {
                    @Override
                    public void accept(BaseResponseDataList<ShopOrderListBean> dataT) throws Exception {
                        if (dataT.code == 200) {
                            if (dataT.data != null && dataT.data.size() > 0) {
                                mLytEmpty.setVisibility(View.GONE);
                                mRcyMyorder.setVisibility(View.VISIBLE);
                                setRecyView(dataT.data);
                            } else {
                                mLytEmpty.setVisibility(View.VISIBLE);
                                mRcyMyorder.setVisibility(View.GONE);
                            }
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        if (mSmart != null) {
                            if (mSmart.isRefreshing()) {
                                mSmart.finishRefresh();
                            }
                            mSmart.finishLoadmoreWithNoMoreData();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mSmart != null && mSmart.isRefreshing()) {
                            mSmart.finishRefresh();
                        }
                    }
                }));
    }

    /**
     * 获取待收货状态
     */
    private void getReceiveOrderList() {
        // Same flow as getAllOrderList, using the awaiting-receipt endpoint with an extra int
        // argument of 2.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", getContext());
        mDisposables.add(appApi.getShopReceiveOrderList(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY", 2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<ShopOrderListBean>>() {
                    @Override
                    public void accept(BaseResponseDataList<ShopOrderListBean> dataT) throws Exception {
                        if (dataT.code == 200) {
                            if (dataT.data != null && dataT.data.size() > 0) {
                                mLytEmpty.setVisibility(View.GONE);
                                mRcyMyorder.setVisibility(View.VISIBLE);
                                setRecyView(dataT.data);
                            } else {
                                mLytEmpty.setVisibility(View.VISIBLE);
                                mRcyMyorder.setVisibility(View.GONE);
                            }
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        if (mSmart != null) {
                            if (mSmart.isRefreshing()) {
                                mSmart.finishRefresh();
                            }
                            mSmart.finishLoadmoreWithNoMoreData();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mSmart != null && mSmart.isRefreshing()) {
                            mSmart.finishRefresh();
                        }
                    }
                }));
    }

    /**
     * 获取待评价状态
     */
    private void getEvaluateOrderList() {
        // Same flow as getAllOrderList, using the awaiting-review endpoint with an extra int
        // argument of 1.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", getContext());
        mDisposables.add(appApi.getShopEvaluateOrderList(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY", 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<ShopOrderListBean>>() {
                    @Override
                    public void accept(BaseResponseDataList<ShopOrderListBean> dataT) throws Exception {
                        if (dataT.code == 200) {
                            if (dataT.data != null && dataT.data.size() > 0) {
                                mLytEmpty.setVisibility(View.GONE);
                                mRcyMyorder.setVisibility(View.VISIBLE);
                                setRecyView(dataT.data);
                            } else {
                                mLytEmpty.setVisibility(View.VISIBLE);
                                mRcyMyorder.setVisibility(View.GONE);
                            }
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        if (mSmart != null) {
                            if (mSmart.isRefreshing()) {
                                mSmart.finishRefresh();
                            }
                            mSmart.finishLoadmoreWithNoMoreData();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mSmart != null && mSmart.isRefreshing()) {
                            mSmart.finishRefresh();
                        }
                    }
                }));
    }

    /**
     * Builds a fresh LinearLayoutManager and CommonAdapter on every load, replacing both instead
     * of updating the existing adapter with the new list.
     */
    private void setRecyView(List<ShopOrderListBean> data) {
        mRcyMyorder.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter reads each row through data.get(position) on the list captured here, not
        // through the bound item o. Both refer to the same element as long as that list is not
        // changed after being passed in.
        mAdapter = new CommonAdapter<ShopOrderListBean>(mContext, R.layout.item_order, data) {
            @Override
            protected void convert(ViewHolder holder, ShopOrderListBean o, int position) {
                RecyclerView rcyOrder = holder.getView(R.id.rcy_order_list);
                RelativeLayout rlyOrder = holder.getView(R.id.rly_order_bottom);
                TextView tvStoreName = holder.getView(R.id.tv_store_name);
                TextView tvState = holder.getView(R.id.tv_order_state);
                TextView tvOrderNum = holder.getView(R.id.tv_order_num);
                TextView tvAllPrice = holder.getView(R.id.tv_all_prcie);
                TextView tvOne = holder.getView(R.id.tv_one);
                TextView tvTwo = holder.getView(R.id.tv_two);
                // The row header shows the store name followed by ">", the server's state text,
                // the item count and the total price. For example, count 3 and money "59.90"
                // display as "共3件商品" and "￥59.90".
                tvStoreName.setText(data.get(position).getNickname() + ">");
                tvState.setText(data.get(position).getStateMsg());
                tvOrderNum.setText("共" + data.get(position).getCount() + "件商品");
                tvAllPrice.setText("￥" + data.get(position).getMoney());
                // The bar and both buttons are made visible again on every bind because state 1
                // hides the bar, states 4 to 6 hide tvTwo and recycled rows would otherwise keep
                // them hidden.
                rlyOrder.setVisibility(View.VISIBLE);
                tvOne.setVisibility(View.VISIBLE);
                tvTwo.setVisibility(View.VISIBLE);
                // The state decides which action labels the row shows. State 0 gives cancel and
                // pay, 1 hides the whole action bar, 2 gives logistics and confirm receipt, 3
                // gives logistics and review, and 4 to 6 show only delete.
                switch (data.get(position).getState()) {
                    case 0://待付款
                        rlyOrder.setVisibility(View.VISIBLE);
                        tvOne.setText("取消订单");
                        tvTwo.setText("付款");
                        break;
                    case 1://待发货
                        rlyOrder.setVisibility(View.GONE);
                        break;
                    case 2://待收货
                        rlyOrder.setVisibility(View.VISIBLE);
                        tvOne.setText("查看物流");
                        tvTwo.setText("确认收货");
                        break;
                    case 3://待评价
                        rlyOrder.setVisibility(View.VISIBLE);
                        tvOne.setText("查看物流");
                        tvTwo.setText("评价");
                        break;
                    case 4:
                        tvOne.setText("删除订单");
                        tvTwo.setVisibility(View.GONE);
                        break;
                    case 5:
                        tvOne.setText("删除订单");
                        tvTwo.setVisibility(View.GONE);
                        break;
                    case 6:
                        tvOne.setText("删除订单");
                        tvTwo.setVisibility(View.GONE);
                        break;
                }
                // Dispatches on the label text set by the switch, not on the order state, so a
                // changed label string must be changed here too or the tap does nothing. For
                // example, state 2 sets "查看物流", and a tap opens LookLogisticsActivity with the
                // shipper code, logistics code and order id.
                tvOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tvOne.getText().toString().equals("取消订单")) {
                            cancelOrder(data.get(position).getOid(), data.get(position).getOrderid(), data.get(position).getSid());
                        } else if (tvOne.getText().toString().equals("查看物流")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("shipperCode", data.get(position).getShipper());
                            bundle.putString("logisticCode", data.get(position).getLogisticscode());
                            bundle.putString("orderid", data.get(position).getOrderid());
                            startActivity(LookLogisticsActivity.class, bundle);
                        } else if (tvOne.getText().toString().equals("删除订单")) {
                            deleteOrder(data.get(position).getOid(), data.get(position).getOrderid(), data.get(position).getSid());
                        }
                    }
                });
                // The second button also dispatches on its label. "评价" opens PostCommentActivity
                // for a result with the order's oid, image and type "shop". "付款" opens the payment
                // dialog with the price prefixed by "￥", and "确认收货" calls receiptGoods.
                tvTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tvTwo.getText().toString().equals("评价")) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("oid", data.get(position).getOid());
                            bundle.putString("icon", data.get(position).getSimage());
                            bundle.putString("type", "shop");
                            // RESULT_COMMENT lets onActivityResult recognise the return from the
                            // review screen.
                            startActivityForResult(PostCommentActivity.class, RESULT_COMMENT, bundle);
                        } else if (tvTwo.getText().toString().equals("付款")) {
                            showSelectPayMethod("￥" + data.get(position).getMoney(), data.get(position).getOid(), data.get(position).getOrderid(), data.get(position).getSid());
                        } else if (tvTwo.getText().toString().equals("确认收货")) {
                            receiptGoods(data.get(position).getOid(), data.get(position).getOrderid(), data.get(position).getSid());
                        }
                    }
                });
                // Tapping the row body opens ShopOrderDescActivity with orderid, oid and sid, the
                // same three keys the product rows send.
                holder.setOnClickListener(R.id.lyt_order, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderid", data.get(position).getOrderid());
                        bundle.putInt("oid", data.get(position).getOid());
                        bundle.putInt("sid", data.get(position).getSid());
                        startActivity(ShopOrderDescActivity.class, bundle);
                    }
                });
                // Each order row holds a nested RecyclerView of its products. The order list and
                // row index are passed so that a product tap can open the parent order.
                setGoodsList(rcyOrder, data.get(position).getProduct(), data, position);
            }
        };

        mRcyMyorder.setAdapter(mAdapter);
    }

    /**
     * Confirms receipt of an order: it shows a progress dialog, sends orderid, sid and oid, and on
     * code 200 reruns getData so the row reflects the server's new state. The dialog is dismissed
     * in both the success and error consumers, so every reply path closes it.
     */
    private void receiptGoods(int oid, String orderid, int sid) {
        showDialog("确认收货中...", getContext());
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", getContext());
        appApi.shopReceiptGoods(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY", orderid, sid, oid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> dataT) throws Exception {
                        if (dataT.code == 200) {
                            getData();
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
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
     * 取消订单
     */
    private void cancelOrder(int oid, String orderid, int sid) {
        // Same request pattern as receiptGoods, against the cancel endpoint. On code 200 the list
        // reloads with no success toast.
        showDialog("取消中...", getContext());
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", getContext());
        appApi.shopCancelOrder(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY", orderid, sid, oid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> dataT) throws Exception {
                        if (dataT.code == 200) {
                            getData();
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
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
     * Deletes an order, an action the rows offer only for states 4 to 6. On code 200 the server's
     * data string is shown as a toast before the reload, which cancel and receipt do not do.
     */
    private void deleteOrder(int oid, String orderid, int sid) {
        showDialog("删除中...", getContext());
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", getContext());
        appApi.shopDeletelOrder(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY", orderid, sid, oid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> dataT) throws Exception {
                        if (dataT.code == 200) {
                            showShortToast(dataT.data);
                            getData();
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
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
     * Builds the product list inside one order row. It is called on every bind of that row, so
     * each recycled row gets a new layout manager and adapter.
     */
    private void setGoodsList(RecyclerView rcyOrder, List<ShopOrderListBean.ProductBean> product, List<ShopOrderListBean> data, int index) {
        rcyOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        mGoodsAdapter = new CommonAdapter<ShopOrderListBean.ProductBean>(getContext(), R.layout.item_order_list, product) {
            @Override
            protected void convert(ViewHolder holder, ShopOrderListBean.ProductBean o, int position) {
                ImageView ivIcon = holder.getView(R.id.iv_iocn);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvKind = holder.getView(R.id.tv_kind);
                LinearLayout lytOder = holder.getView(R.id.lyt_order);
                TextView tvGoodsPrice = holder.getView(R.id.tv_goods_price);
                TextView tvGoodsNum = holder.getView(R.id.tv_goods_num);
                // Each product row shows the image loaded through BitmapUtil with default_image
                // passed as its drawable, the name, the unit price with "￥", the quantity with "X"
                // (2 becomes "X2") and the kind text.
                BitmapUtil.loadNormalImg(ivIcon, product.get(position).getSimage(), R.drawable.default_image);
                tvName.setText(product.get(position).getGoodsName());
                tvGoodsPrice.setText("￥" + product.get(position).getPrice());
                tvGoodsNum.setText("X" + product.get(position).getNum());
                tvKind.setText(product.get(position).getKind());
                // index is the position of the parent order, captured when this product row was
                // bound. A product tap therefore opens the detail of the order that contains it.
                lytOder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderid", data.get(index).getOrderid());
                        bundle.putInt("oid", data.get(index).getOid());
                        bundle.putInt("sid", data.get(index).getSid());
                        startActivity(ShopOrderDescActivity.class, bundle);
                    }
                });
            }
        };

        rcyOrder.setAdapter(mGoodsAdapter);
    }

    /**
     * 选择付款方式 点击付款弹出支付方式
     */
    private int payMethod = 0;

    /**
     * Shows a bottom dialog for choosing the payment method and starts the chosen payment.
     * payMethod is reset to 0 first, so each dialog starts on Alipay whatever was chosen last
     * time.
     */
    private void showSelectPayMethod(String money, int oid, String orderid, int sid) {
        payMethod = 0;
        Dialog dialog = new Dialog(getContext(), R.style.BottomDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_pay_method, null);
        dialog.setContentView(view);
        ImageView ivWX = view.findViewById(R.id.iv_pay_wx);
        ImageView ivZFB = view.findViewById(R.id.iv_pay_zfb);
        TextView tvMoney = view.findViewById(R.id.tv_pay_money);
        LinearLayout lytMore = view.findViewById(R.id.lyt_more);
        RelativeLayout rlyMore = view.findViewById(R.id.rly_more);
        this.oid = oid;
        this.orderId = orderid;
        this.sid = sid;
        this.mMoney = money;
        // Hides the "more" row and reveals the extra options in its place. Nothing here restores
        // the row, so it stays expanded until the dialog closes.
        lytMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lytMore.setVisibility(View.GONE);
                rlyMore.setVisibility(View.VISIBLE);
            }
        });
        Button btnPay = view.findViewById(R.id.btn_pay);
        tvMoney.setText(money);
        // Reads payMethod at the moment of the tap and closes this dialog right after starting the
        // request. The progress dialog from payZFB or getWXOrderInfo is what the user sees next.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // The two images act as a radio pair: selecting one sets payMethod and swaps the checked
        // and unchecked drawables on both.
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
        // 设置宽度
        Window dialogWindow = dialog.getWindow();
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
     */
    private void payZFB(int oid, String orderid, int sid) {
        // Asks the server for an Alipay order, passing pay type 0, the same value payMethod uses
        // for Alipay, then hands the returned "info" string to pay. The progress dialog is
        // dismissed as soon as pay has started its thread, not when payment ends; the outcome
        // arrives later through mHandler.
        showDialog("调起支付宝支付...", getContext());
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", getContext());
        appApi.shopOrderPay(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY", sid, oid, orderid, 0).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> dataT) throws Exception {
                        if (dataT.code == 200) {
                            JSONObject response = dataT.data;
                            // If data is null, the exception thrown here is passed by RxJava to
                            // the error consumer, which only dismisses the dialog.
                            orderInfo = response.getString("info");
                            pay(orderInfo);
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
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
     * 支付宝支付业务
     */
    private void pay(final String orderInfo) {

        // PayTask.payV2 blocks until the Alipay flow finishes, so it runs on a new thread. The
        // result map is wrapped in a Message tagged SDK_PAY_FLAG and sent to mHandler, which
        // handles it on its own looper.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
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
     * Creates an IWXAPI and registers the app id with it before asking the server for payment
     * parameters, so the later sendReq goes through the registered instance.
     */
    private void payWX(int oid, String orderid, int sid) {
        //微信支付
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), null);
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WX_APP_ID");
        getWXOrderInfo(msgApi, oid, orderid, sid);
    }

    /**
     * 请求服务器获取微信支付参数并发起支付
     */
    private void getWXOrderInfo(IWXAPI msgApi, int oid, String orderid, int id) {
        // Same server call as payZFB, but with pay type 1, matching payMethod's WeChat value; id
        // carries the order's sid. The payment outcome is not returned here. It comes back as the
        // "wxpaytype_action" broadcast handled in registerBroadCastReceiver.
        showDialog("调起微信支付...", getContext());
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", getContext());
        appApi.shopOrderPay(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY", id, oid, orderid, 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> dataT) throws Exception {
                        if (dataT.code == 200) {
                            JSONObject response = dataT.data;
                            // Copies the reply's appid, partnerid, prepayid, noncestr, timestamp,
                            // package and sign fields unchanged into the PayReq that sendReq
                            // passes to WeChat.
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
                            getActivity().finish();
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
     * The back arrow in the fragment layout closes the whole host activity.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        getActivity().finish();
    }


    /**
     * Registers on the host activity for "wxpaytype_action". The callback ignores the pay type it
     * receives and reloads the current tab, so any WeChat payment result refreshes the list.
     * Because each onCreateView registers a new receiver, the unregister in onDestroyView is
     * required.
     */
    private void registerBroadCastReceiver() {
        mWXPayTypeBroadCastReceiver = new WXPayTypeBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wxpaytype_action");
        getActivity().registerReceiver(mWXPayTypeBroadCastReceiver, intentFilter);
        mWXPayTypeBroadCastReceiver.setOnWXPayTypeBroadCastReceiver(new WXPayTypeBroadCastReceiver.OnWXPayTypeBroadCastReceiver() {
            @Override
            public void payType(int type) {
                mBundle = new Bundle();
                getData();
            }
        });
    }

    /**
     * Request code sent with the review screen and compared against requestCode in
     * onActivityResult.
     */
    public static final int RESULT_COMMENT = 1;

    /**
     * When the review screen returns RESULT_OK, the host activity is finished rather than the list
     * being reloaded. Any other result code leaves the fragment as it is, and the next onResume
     * reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_COMMENT:
                    getActivity().finish();
                    break;
            }
        }
    }

    /**
     * Undoes onCreateView. Unbinding nulls the view fields that late network replies check, and
     * the receiver is unregistered and cleared so the host activity no longer holds it once the
     * view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (mWXPayTypeBroadCastReceiver != null) {
            getActivity().unregisterReceiver(mWXPayTypeBroadCastReceiver);
            mWXPayTypeBroadCastReceiver = null;
        }
    }
}
