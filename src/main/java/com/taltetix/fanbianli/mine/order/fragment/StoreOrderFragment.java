/*
 * Shows one tab of the signed-in user's shop orders and lets the user act on each order: cancel,
 * pay, confirm receipt, open details or post a review. The integer "type" argument picks which
 * list endpoint getData calls. Every successful response rebuilds the outer order adapter, and
 * each order row builds its own nested product list. A row's bottom buttons are labelled from the
 * order state, and the click handlers act on that label text. Payment goes through a bottom-sheet
 * dialog to either the Alipay SDK, whose result returns through mHandler on a worker thread
 * hand-off, or the WeChat SDK, and getData reloads the list afterwards.
 */
package com.taltetix.fanbianli.mine.order.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.PostCommentActivity;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataList;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.PayResult;
import com.taltetix.fanbianli.httpUtils.response.StoreOrderListBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.mine.order.activity.StoreOrderDescActivity;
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
 * Fragment whose list content depends only on the "type" argument. It reloads on every onResume
 * and on every pull-to-refresh, so any change made elsewhere, such as a review or a payment, shows
 * up when the user comes back.
 */
public class StoreOrderFragment extends BaseFragent
{
    /**
     * Request code passed when opening PostCommentActivity. onActivityResult matches it to close
     * the host activity after a review is submitted.
     */
    public static final int RESULT_COMMENT = 1;
    @BindView(R.id.rcy_myorder)
    RecyclerView mRcyMyorder;
    /**
     * Outer adapter, replaced by a new instance on each successful load in setRecyView rather than
     * updated in place.
     */
    private CommonAdapter mAdapter;
    /**
     * Tab selector read from the arguments: 0 all orders, 1 to 4 the filtered lists chosen in
     * getData. Any other value makes getData do nothing, so the list stays empty.
     */
    private int type;
    @BindView(R.id.smart)
    SmartRefreshLayout mSmart;
    /**
     * Holds only the adapter built for the most recently bound row, because setGoodsList
     * overwrites it every time a row is bound.
     */
    private CommonAdapter mGoodsAdapter;
    @BindView(R.id.lyt_empty)
    LinearLayout mLytEmpty;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_store_order, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The fragment must be created with an arguments Bundle, or getArguments() returns null
        // and this line throws. A Bundle without the "type" key yields 0, which shows all orders.
        type = getArguments().getInt("type");
        // Pull-to-refresh runs the same load as onResume. Each request's callbacks end the refresh
        // animation when the response arrives.
        mSmart.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout)
            {
                getData();
            }
        });
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on every resume, including the first display. This is how the list picks up
        // changes made in StoreOrderDescActivity, PostCommentActivity or a payment app.
        getData();
    }

    /**
     * Sends one request per call, chosen by type. The five loaders differ only in endpoint and
     * trailing argument; their response handling is identical, so any change to that handling must
     * be made in all five.
     */
    private void getData()
    {
        switch (type)
        {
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
            default:
                break;
        }
    }

    /**
     * Loads every order of the user for type 0. The request is identified by the uid and access
     * token kept in SPKeyStorage.
     */
    private void getAllOrderList()
    {
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", getContext());
        // The subscription is added to mDisposables, which BaseFragent provides. Network work runs
        // on the io scheduler and the callbacks run on the main thread, so they may touch views
        // directly.
        mDisposables.add(appApi.getAllOrderList(SPKeyStorage.getInstance().getUid(),
                        SPKeyStorage.getInstance().getAccessToken(), "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<StoreOrderListBean>>()
                {
                    @Override
                    public void accept(BaseResponseDataList<StoreOrderListBean> result) throws Exception
                    {
                        // 200 means the data is usable. 203 is handled as an invalid session, and
                        // any other code only shows the server message.
                        if (result.code == 200)
                        {
                            // A null or empty list shows the empty-state layout and hides the
                            // RecyclerView. The old adapter is left attached but hidden.
                            if (result.data != null && result.data.size() > 0)
                            {
                                mLytEmpty.setVisibility(View.GONE);
                                mRcyMyorder.setVisibility(View.VISIBLE);
                                setRecyView(result.data);
                            } else
                            {
                                mLytEmpty.setVisibility(View.VISIBLE);
                                mRcyMyorder.setVisibility(View.GONE);
                            }
                        } else if (result.code == 203)
                        {
                            // Session expiry: logs out locally by clearing stored credentials and
                            // the login flag, opens LoginActivity, then finishes the host activity
                            // so the user cannot go back to the order screen.
                            showShortToast(result.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else
                        {
                            showShortToast(result.msg);
                        }

                        // Runs for every response code, not only success, so the refresh spinner
                        // never hangs after a server error.
                        if (mSmart != null)
                        {
                            //加载完成
                            if (mSmart.isRefreshing())
                            {
                                mSmart.finishRefresh();
                            }
                            // The list is fetched in one request with no paging, so load-more is
                            // always marked as exhausted.
                            mSmart.finishLoadmoreWithNoMoreData();
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // On network or parse failure, only the spinner is stopped. The previous
                        // list and empty-state visibility stay as they were, and no message is
                        // shown.
                        if (mSmart != null && mSmart.isRefreshing())
                        {
                            mSmart.finishRefresh();
                        }
                    }
                }));
    }

    /**
     * Type 1 loader; sends 1 as the extra argument to getPayOrderList. Response handling matches
     * getAllOrderList.
     */
    private void getPayOrderList()
    {
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", getContext());
        // The trailing 1 is passed to the endpoint unchanged; its meaning is defined by AppApi and
        // the server.
        mDisposables.add(appApi.getPayOrderList(SPKeyStorage.getInstance().getUid(),
                        SPKeyStorage.getInstance().getAccessToken(), "YOUR_APP_KEY", 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<StoreOrderListBean>>()
                {
                    @Override
                    public void accept(BaseResponseDataList<StoreOrderListBean> result) throws Exception
                    {
                        if (result.code == 200)
                        {
                            if (result.data != null && result.data.size() > 0)
                            {
                                mLytEmpty.setVisibility(View.GONE);
                                mRcyMyorder.setVisibility(View.VISIBLE);
                                setRecyView(result.data);
                            } else
                            {
                                mLytEmpty.setVisibility(View.VISIBLE);
                                mRcyMyorder.setVisibility(View.GONE);
                            }
                        } else if (result.code == 203)
                        {
                            showShortToast(result.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else
                        {
                            showShortToast(result.msg);
                        }

                        if (mSmart != null)
                        {
                            //加载完成
                            if (mSmart.isRefreshing())
                            {
                                mSmart.finishRefresh();
                            }
                            mSmart.finishLoadmoreWithNoMoreData();
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        if (mSmart != null && mSmart.isRefreshing())
                        {
                            mSmart.finishRefresh();
                        }
                    }
                }));
    }

    /**
     * Type 2 loader; calls getDeliverOrderList with the same extra value 1 and the same response
     * handling as the other loaders.
     */
    private void getDeliverOrderList()
    {
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", getContext());
        mDisposables.add(appApi.getDeliverOrderList(SPKeyStorage.getInstance().getUid(),
                        SPKeyStorage.getInstance().getAccessToken(), "YOUR_APP_KEY", 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<StoreOrderListBean>>()
                {
                    @Override
                    public void accept(BaseResponseDataList<StoreOrderListBean> result) throws Exception
                    {
                        if (result.code == 200)
                        {
                            if (result.data != null && result.data.size() > 0)
                            {
                                mLytEmpty.setVisibility(View.GONE);
                                mRcyMyorder.setVisibility(View.VISIBLE);
                                setRecyView(result.data);
                            } else
                            {
                                mLytEmpty.setVisibility(View.VISIBLE);
                                mRcyMyorder.setVisibility(View.GONE);
                            }
                        } else if (result.code == 203)
                        {
                            showShortToast(result.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else
                        {
                            showShortToast(result.msg);
                        }

                        if (mSmart != null)
                        {
                            //加载完成
                            if (mSmart.isRefreshing())
                            {
                                mSmart.finishRefresh();
                            }
                            mSmart.finishLoadmoreWithNoMoreData();
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        if (mSmart != null && mSmart.isRefreshing())
                        {
                            mSmart.finishRefresh();
                        }
                    }
                }));
    }

    /**
     * Type 3 loader; unlike its siblings it sends 2 as the extra argument to getReceiveOrderList.
     */
    private void getReceiveOrderList()
    {
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", getContext());
        mDisposables.add(appApi.getReceiveOrderList(SPKeyStorage.getInstance().getUid(),
                        SPKeyStorage.getInstance().getAccessToken(), "YOUR_APP_KEY", 2)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<StoreOrderListBean>>()
                {
                    @Override
                    public void accept(BaseResponseDataList<StoreOrderListBean> result) throws Exception
                    {
                        if (result.code == 200)
                        {
                            if (result.data != null && result.data.size() > 0)
                            {
                                mLytEmpty.setVisibility(View.GONE);
                                mRcyMyorder.setVisibility(View.VISIBLE);
                                setRecyView(result.data);
                            } else
                            {
                                mLytEmpty.setVisibility(View.VISIBLE);
                                mRcyMyorder.setVisibility(View.GONE);
                            }
                        } else if (result.code == 203)
                        {
                            showShortToast(result.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else
                        {
                            showShortToast(result.msg);
                        }

                        if (mSmart != null)
                        {
                            //加载完成
                            if (mSmart.isRefreshing())
                            {
                                mSmart.finishRefresh();
                            }
                            mSmart.finishLoadmoreWithNoMoreData();
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        if (mSmart != null && mSmart.isRefreshing())
                        {
                            mSmart.finishRefresh();
                        }
                    }
                }));
    }

    /**
     * Type 4 loader; calls getEvaluateOrderList with extra value 1 and handles the response like
     * the other four loaders.
     */
    private void getEvaluateOrderList()
    {
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", getContext());
        mDisposables.add(appApi.getEvaluateOrderList(SPKeyStorage.getInstance().getUid(),
                        SPKeyStorage.getInstance().getAccessToken(), "YOUR_APP_KEY", 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<StoreOrderListBean>>()
                {
                    @Override
                    public void accept(BaseResponseDataList<StoreOrderListBean> result) throws Exception
                    {
                        if (result.code == 200)
                        {
                            if (result.data != null && result.data.size() > 0)
                            {
                                mLytEmpty.setVisibility(View.GONE);
                                mRcyMyorder.setVisibility(View.VISIBLE);
                                setRecyView(result.data);
                            } else
                            {
                                mLytEmpty.setVisibility(View.VISIBLE);
                                mRcyMyorder.setVisibility(View.GONE);
                            }
                        } else if (result.code == 203)
                        {
                            showShortToast(result.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else
                        {
                            showShortToast(result.msg);
                        }

                        if (mSmart != null)
                        {
                            //加载完成
                            if (mSmart.isRefreshing())
                            {
                                mSmart.finishRefresh();
                            }
                            mSmart.finishLoadmoreWithNoMoreData();
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        if (mSmart != null && mSmart.isRefreshing())
                        {
                            mSmart.finishRefresh();
                        }
                    }
                }));
    }

    /**
     * Binds a freshly loaded order list. Creating a new layout manager and adapter each time
     * resets the scroll position to the top after every reload.
     */
    private void setRecyView(final List<StoreOrderListBean> data)
    {
        mRcyMyorder.setLayoutManager(new LinearLayoutManager(mContext));
        // The anonymous adapter reads rows from the captured data list by position instead of from
        // item. The click listeners also capture that position, so a listener always acts on the
        // order that was bound to the row.
        mAdapter = new CommonAdapter<StoreOrderListBean>(mContext, R.layout.item_order, data)
        {

            @Override
            protected void convert(ViewHolder holder, StoreOrderListBean item, final int position)
            {
                // Each order row has its own nested RecyclerView, filled by setGoodsList with that
                // order's products.
                RecyclerView rcyOrder = holder.getView(R.id.rcy_order_list);

                final RelativeLayout rlyOrder = holder.getView(R.id.rly_order_bottom);
                final TextView tvStoreName = holder.getView(R.id.tv_store_name);
                TextView tvState = holder.getView(R.id.tv_order_state);
                TextView tvOrderNum = holder.getView(R.id.tv_order_num);
                TextView tvAllPrice = holder.getView(R.id.tv_all_prcie);
                final TextView tvOne = holder.getView(R.id.tv_one);
                final TextView tvTwo = holder.getView(R.id.tv_two);

                // The trailing ">" marks the store name as a link-style heading. No click listener
                // is attached to it here.
                tvStoreName.setText(data.get(position).getStorename() + ">");
                tvState.setText(data.get(position).getStateMsg());
                // Renders as "共N件商品", the item count N reported by the order, and the line after
                // it prefixes the order total with a yuan sign.
                tvOrderNum.setText("共" + data.get(position).getCount() + "件商品");
                tvAllPrice.setText("￥" + data.get(position).getMoney());

                //所有底部按钮显示
                tvOne.setVisibility(View.VISIBLE);
                // Both buttons are reset to visible on every bind because rows are recycled. The
                // switch below only changes their labels and the visibility of the bar that holds
                // them.
                tvTwo.setVisibility(View.VISIBLE);

                //按订单状态设置底部按钮
                switch (data.get(position).getState())
                {
                    // Maps order state to bottom-bar labels. For example, state 0 gives "取消订单"
                    // (cancel) and "付款" (pay), state 3 gives "查看物流" and "确认收货" (confirm receipt),
                    // and states 4 and 5 both offer view and review. States 2 and 7 hide the whole
                    // bar.
                    case 0:
                        rlyOrder.setVisibility(View.VISIBLE);
                        tvOne.setText("取消订单");
                        tvTwo.setText("付款");
                        break;
                    case 1:
                        rlyOrder.setVisibility(View.VISIBLE);
                        tvOne.setText("取消订单");
                        tvTwo.setText("查看订单");
                        break;
                    case 2:
                        rlyOrder.setVisibility(View.GONE);
                        break;
                    case 3:
                        rlyOrder.setVisibility(View.VISIBLE);
                        tvOne.setText("查看物流");
                        tvTwo.setText("确认收货");
                        break;
                    case 4:
                        rlyOrder.setVisibility(View.VISIBLE);
                        tvOne.setText("查看订单");
                        tvTwo.setText("评价");
                        break;
                    case 5:
                        rlyOrder.setVisibility(View.VISIBLE);
                        tvOne.setText("查看订单");
                        tvTwo.setText("评价");
                        break;
                    case 6:
                        rlyOrder.setVisibility(View.VISIBLE);
                        tvOne.setText("查看订单");
                        tvTwo.setText("已评价");
                        break;
                    case 7:
                        rlyOrder.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                // Passes the order identifiers and state down so that taps on a product line can
                // open the same detail screen as the view-order button.
                setGoodsList(rcyOrder, data.get(position).getProduct(), data.get(position).getOid(), data.get(position).getOrderid(),
                        data.get(position).getSid(), data.get(position).getAid(),
                        data.get(position).getState());
                // Dispatches on the label text set by the state switch. Any change to a label
                // string must be made in both places, or taps on that button stop doing anything.
                tvTwo.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Review opens PostCommentActivity with the order id, store image and type
                        // "store". A RESULT_OK back from it closes the host activity in
                        // onActivityResult.
                        if (tvTwo.getText().toString().equals("评价"))
                        {
                            Bundle b = new Bundle();
                            b.putInt("oid", data.get(position).getOid());
                            b.putString("icon", data.get(position).getStoreimage());
                            b.putString("type", "store");
                            startActivityForResult(PostCommentActivity.class, RESULT_COMMENT, b);
                        } else if (tvTwo.getText().toString().equals("付款"))
                        {
                            // The dialog shows the same yuan-prefixed total as the row. The oid,
                            // orderid and sid identify the order to the payment endpoint.
                            showSelectPayMethod("￥" + data.get(position).getMoney(), data.get(position).getOid(),
                                    data.get(position).getOrderid(), data.get(position).getSid());
                        } else if (tvTwo.getText().toString().equals("查看订单"))
                        {
                            // The detail screen receives the store id under the key "id", not
                            // "sid". The other view-order paths use the same keys.
                            Bundle b = new Bundle();
                            b.putInt("oid", data.get(position).getOid());
                            b.putString("orderid", data.get(position).getOrderid());
                            b.putInt("id", data.get(position).getSid());
                            b.putInt("aid", data.get(position).getAid());
                            startActivity(StoreOrderDescActivity.class, b);

                        } else if (tvTwo.getText().toString().equals("确认收货"))
                        {
                            //收货
                            receiptGoods(data.get(position).getOid(), data.get(position).getOrderid(), data.get(position).getSid());
                        }
                    }
                });

                // Same label-driven dispatch as tvTwo. Cancelling also sends its request
                // immediately, without asking the user first.
                tvOne.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (tvOne.getText().toString().equals("取消订单"))
                        {
                            cancelOrder(data.get(position).getOid(), data.get(position).getOrderid(), data.get(position).getSid());
                        } else if (tvOne.getText().toString().equals("查看订单"))
                        {
                            Bundle b = new Bundle();
                            b.putInt("oid", data.get(position).getOid());
                            b.putString("orderid", data.get(position).getOrderid());
                            b.putInt("id", data.get(position).getSid());
                            b.putInt("aid", data.get(position).getAid());
                            startActivity(StoreOrderDescActivity.class, b);
                        }
                    }
                });
            }
        };
        mRcyMyorder.setAdapter(mAdapter);
    }

    //收货
    private void receiptGoods(int oid, String orderid, int sid)
    {
        // Confirms receipt and reloads the current tab on success. A progress dialog covers the
        // request and is dismissed on every outcome.
        showDialog("确认收货中...", getContext());
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", getContext());
        // The endpoint takes orderid, sid, oid in that order, which differs from this method's
        // parameter order (oid, orderid, sid).
        appApi.receiptGoods(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "YOUR_APP_KEY",
                orderid, sid, oid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>()
                {
                    @Override
                    public void accept(BaseResponseDataT<String> result) throws Exception
                    {
                        if (result.code == 200)
                        {
                            // A fresh getData reload moves the order out of, or updates it within,
                            // the current tab according to the server's new state. No local row is
                            // edited.
                            getData();
                        } else if (result.code == 203)
                        {
                            showShortToast(result.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else
                        {
                            showShortToast(result.msg);
                        }

                        // Placed after the branches so the progress dialog closes whatever the
                        // response code is.
                        dismissDialog();
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // Failures are only logged. The user sees the dialog close with no
                        // message, and the list is not reloaded.
                        Log.e("--", "--" + throwable.getMessage());
                        dismissDialog();
                    }
                });
    }

    //取消订单
    private void cancelOrder(int oid, String orderid, int sid)
    {
        // Cancels the order by the same request pattern as receiptGoods: progress dialog, the same
        // orderid, sid, oid argument order, reload on 200, logout on 203.
        showDialog("取消中...", getContext());
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", getContext());
        appApi.cancelOrder(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "YOUR_APP_KEY",
                orderid, sid, oid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>()
                {
                    @Override
                    public void accept(BaseResponseDataT<String> result) throws Exception
                    {
                        if (result.code == 200)
                        {
                            // Reloads rather than removing the row, so the list always reflects
                            // the server's view after cancelling.
                            getData();
                        } else if (result.code == 203)
                        {
                            showShortToast(result.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else
                        {
                            showShortToast(result.msg);
                        }

                        dismissDialog();
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        Log.e("--", "--" + throwable.getMessage());
                        dismissDialog();
                    }
                });
    }

    //商品列表
    private void setGoodsList(final RecyclerView rcyOrder, final List<StoreOrderListBean.ProductBean> product, final int oid,
                              final String orderid, final int sid, final int aid, final int state)
    {
        // Called for each outer row bind, so a row's nested list gets a new layout manager and
        // adapter every time the row scrolls back into view.
        rcyOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows are read from the captured product list by position. A null product list is handed
        // to CommonAdapter as is.
        mGoodsAdapter = new CommonAdapter<StoreOrderListBean.ProductBean>(getContext(), R.layout.item_order_list, product)
        {
            @Override
            protected void convert(ViewHolder holder, StoreOrderListBean.ProductBean item, final int position)
            {
                ImageView ivIcon = holder.getView(R.id.iv_iocn);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvKind = holder.getView(R.id.tv_kind);
                LinearLayout lytOder = holder.getView(R.id.lyt_order);
                TextView tvGoodsPrice = holder.getView(R.id.tv_goods_price);
                TextView tvGoodsNum = holder.getView(R.id.tv_goods_num);

                // Loads the product image, falling back to default_image while it loads or when it
                // is unavailable.
                BitmapUtil.loadNormalImg(ivIcon, product.get(position).getSimage(), R.drawable.default_image);
                tvName.setText(product.get(position).getName());
                tvGoodsPrice.setText("￥" + product.get(position).getPrice());
                tvGoodsNum.setText("X" + product.get(position).getNum());
                tvKind.setText(product.get(position).getKind());
                // Tapping a product line opens the order detail screen with the same bundle keys
                // as the view-order buttons.
                lytOder.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The state value is captured when the row is bound, so a reload is needed
                        // before a changed state affects this check.
                        if (state != 7)
                        {
                            //状态为7的订单不可以查看详情
                            Bundle b = new Bundle();
                            b.putInt("oid", oid);
                            b.putString("orderid", orderid);
                            b.putInt("id", sid);
                            b.putInt("aid", aid);
                            startActivity(StoreOrderDescActivity.class, b);
                        }
                    }
                });
            }
        };
        rcyOrder.setAdapter(mGoodsAdapter);
    }

    /*********************
     * 支付相关
     ****************/
    /**
     * 选择支付方式
     */

    private void showSelectPayMethod(String money, final int oid, final String orderid, final int sid)
    {
        // Alipay is the default each time the dialog opens, which matches the checked icon the
        // layout is expected to show first.
        payMethod = 0;
        // A new dialog is built on every tap of the pay button and dismissed after the pay button
        // inside it is pressed.
        final Dialog dialog = new Dialog(getContext(), R.style.BottomDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_pay_method, null);
        dialog.setContentView(view);

        final ImageView ivWX = view.findViewById(R.id.iv_pay_wx);
        final ImageView ivZFB = view.findViewById(R.id.iv_pay_zfb);
        final TextView tvMoney = view.findViewById(R.id.tv_pay_money);
        final LinearLayout lytMore = view.findViewById(R.id.lyt_more);
        final RelativeLayout rlyMore = view.findViewById(R.id.rly_more);
        // Tapping "more" hides itself and reveals the extra payment option row, a change that
        // cannot be undone while the dialog stays open.
        lytMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                lytMore.setVisibility(View.GONE);
                rlyMore.setVisibility(View.VISIBLE);
            }
        });
        Button btnPay = view.findViewById(R.id.btn_pay);

        tvMoney.setText(money);

        // The selection made by the icon listeners is read only when the pay button is pressed.
        btnPay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 0 routes to Alipay and 1 to WeChat. The same numbers are sent to the OrderPay
                // endpoint as its last argument.
                switch (payMethod)
                {
                    case 0://支付宝
                        payZFB(oid, orderid, sid);
                        break;
                    case 1://微信支付
                        payWX(oid, orderid, sid);
                        break;
                    default:
                        break;
                }
                // The dialog closes as soon as the payment request has been started, before the
                // server responds.
                dialog.dismiss();
            }
        });

        // Each icon listener records the method in payMethod and swaps the checked and unchecked
        // images, so exactly one option appears selected.
        ivWX.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                payMethod = 1;
                ivZFB.setImageResource(R.drawable.unchecked);
                ivWX.setImageResource(R.drawable.checked);
            }
        });
        ivZFB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                payMethod = 0;
                ivWX.setImageResource(R.drawable.unchecked);
                ivZFB.setImageResource(R.drawable.checked);
            }
        });
        // Tapping outside cancels the dialog without starting any payment.
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity together with a full screen width makes the dialog appear as a bottom
        // sheet.
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Sets the dialog width to the full screen width in pixels.
        lp.width = getResources().getDisplayMetrics().widthPixels; //设置宽度
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.alpha = 7.0f;

        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Shared between the dialog listeners and the pay button; reset to 0 by showSelectPayMethod
     * each time the dialog opens.
     */
    private int payMethod = 0;//0-支付宝支付，1-微信支付

    //商城订单支付宝支付
    private void payZFB(int oid, String orderid, int id)
    {
        // Asks the server to prepare an Alipay payment for the order; the trailing 0 selects that
        // method.
        showDialog("调起微信支付...", getContext());
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", getContext());
        // OrderPay takes the store id (passed in as id), then oid, then orderid, then the method
        // flag.
        appApi.OrderPay(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "YOUR_APP_KEY",
                        id, oid, orderid, 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>()
                {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> result) throws Exception
                    {
                        if (result.code == 200)
                        {
                            JSONObject response = result.data;
                            // The server returns the signed Alipay order string under "info". It
                            // is kept in orderInfo and handed straight to pay().
                            orderInfo = response.getString("info");
                            pay(orderInfo);
                        } else if (result.code == 203)
                        {
                            showShortToast(result.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else
                        {
                            showShortToast(result.msg);
                        }
                        // The progress dialog is dismissed right after the SDK call is started;
                        // the payment outcome arrives later through mHandler.
                        dismissDialog();
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        dismissDialog();
                    }
                });
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the fragment
     * and delivers the worker thread's pay result there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Only SDK_PAY_FLAG messages are handled; anything else is ignored.
            switch (msg.what)
            {
                case SDK_PAY_FLAG:
                    // payV2 returns a Map, which PayResult wraps to expose the status, memo and
                    // result fields.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();
                    // Status "9000" shows a success toast. Every other status shows the memo text
                    // supplied with the result.
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        showShortToast("支付成功");
                    } else if (TextUtils.equals(resultStatus, "6001"))
                    {
                        showShortToast(memo);
                    } else
                    {
                        showShortToast(memo);
                    }
                    // Reloads after every outcome, success or not, so the order's state and
                    // buttons match the server.
                    getData();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * What value posted by pay() and checked in handleMessage to recognize an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;
    //支付宝调起需要的订单信息
    String orderInfo;

    /**
     * The Alipay call blocks until the user finishes in the SDK's UI, so it runs on a new thread
     * and posts its result back through mHandler.
     */
    private void pay(final String orderInfo)
    {
        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // PayTask needs the hosting Activity to show its payment UI.
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result map travels as msg.obj and is cast back to Map<String, String> in
                // handleMessage.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    //微信支付相关
    private void payWX(int oid, String orderid, int sid)
    {
        // Creates a WeChat API instance each time a payment starts; the null second argument means
        // no app id is given at creation.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), null);

        // The app must be registered with the WeChat SDK before sendReq is used.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        // The server call supplies the prepay parameters; the request is sent to WeChat only if it
        // succeeds.
        getWXOrderInfo(msgApi, oid, orderid, sid);
    }

    /**
     * Fetches WeChat payment parameters for the order with method flag 1 and, on success, hands
     * them to the WeChat app. This fragment handles no callback from WeChat; the list reloads in
     * onResume when the user returns.
     */
    private void getWXOrderInfo(final IWXAPI msgApi, int oid, String orderid, int id)
    {
        showDialog("调起微信支付...", getContext());
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", getContext());
        appApi.OrderPay(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "YOUR_APP_KEY",
                        id, oid, orderid, 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>()
                {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> result) throws Exception
                    {
                        if (result.code == 200)
                        {
                            JSONObject response = result.data;
                            // Each PayReq field is copied from the server response key of the same
                            // meaning, for example "prepayid" into prepayId and "package" into
                            // packageValue.
                            PayReq req = new PayReq();
                            req.appId = response.getString("appid");
                            req.partnerId = response.getString("partnerid");
                            req.prepayId = response.getString("prepayid");
                            req.nonceStr = response.getString("noncestr");
                            req.timeStamp = response.getString("timestamp");
                            req.packageValue = response.getString("package");
                            req.sign = response.getString("sign");
                            // Hands the request to the WeChat app. The progress dialog below is
                            // dismissed straight away, not when the payment finishes.
                            msgApi.sendReq(req);
                        } else if (result.code == 203)
                        {
                            showShortToast(result.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else
                        {
                            showShortToast(result.msg);
                        }
                        dismissDialog();
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        dismissDialog();
                    }
                });
    }

    /**
     * The back view in the fragment's layout closes the hosting activity.
     */
    @OnClick(R.id.tv_back)
    public void onViewClicked()
    {
        getActivity().finish();
    }

    /**
     * Handles the return from PostCommentActivity, started with request code RESULT_COMMENT.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes other than RESULT_OK are ignored.
        switch (resultCode)
        {
            case Activity.RESULT_OK:
                switch (requestCode)
                {
                    // A successful review closes the whole host activity instead of only reloading
                    // the list.
                    case RESULT_COMMENT:
                        getActivity().finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Releases the ButterKnife bindings when the view is destroyed.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // After this the bound views are null. Callbacks that arrive later can only rely on the
        // mSmart null checks, since the other views are used without checks.
        unbinder.unbind();
    }
}
