/*
 * Shows the signed-in user's cart grouped by store, with checkboxes for single goods and whole
 * stores, a total per store, one discount tier picked in a bottom-sheet dialog, and deletion and
 * checkout of the selected goods. Resuming the fragment, pulling to refresh and a successful
 * delete all call getShopCarData, which builds the store list; each store row builds its own goods
 * list over that store's content beans. Selection lives in the isSecect flag on those beans, so
 * the store row, goods rows, setPrice, handData and deleteShopCar all read and write the same
 * objects. The discount fields are shared by the whole fragment, and they apply only to the store
 * whose content list is mTierContent, compared by reference. mAllPrice holds the total of
 * whichever store setPrice ran for last, so the coupon dialog recomputes it before it checks any
 * tier threshold. A response code of 203 from either request clears the stored login and opens the
 * login screen.
 */
package com.taltetix.fanbianli.shopcar.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataList;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.bean.ShopCarDeleteBean;
import com.taltetix.fanbianli.httpUtils.bean.ShopOrderBean;
import com.taltetix.fanbianli.httpUtils.response.ShopStoreCarBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.shop.activity.ShopDetailActivity;
import com.taltetix.fanbianli.shop.activity.ShopOrderActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShopCarFragment extends BaseFragent {

    @BindView(R.id.rcy_shopcar_store)
    RecyclerView mRcyShopcarStore;

    @BindView(R.id.smart)
    SmartRefreshLayout mSmart;

    Unbinder unbinder;

    @BindView(R.id.lyt_empty)
    LinearLayout mLytEmpty;
    /**
     * Replaced on every fetch. A goods checkbox click notifies it, which rebinds every store row,
     * so totals and store checkboxes are recomputed.
     */
    CommonAdapter mStoreAdapter;
    /**
     * Every store row builds its own goods adapter and writes it here, so this holds only the
     * adapter of the row bound last.
     */
    CommonAdapter mGoodsAdapter;

    /**
     * Scratch flag for the row being bound: true when every good in that store is selected, and
     * also true for a store with no goods.
     */
    boolean isCheck;
    SpannableString spannableString;
    private ImageView mIvClose;
    private RecyclerView mRcyCoupon;
    /**
     * Index into the tier store's reduction list of the applied tier, or -1 when none is applied.
     * setPrice resets it to -1 when the total drops below the threshold.
     */
    private int selectIndex = -1;
    /**
     * Amount taken off the total by the applied tier. It is subtracted only for the store in
     * mTierContent.
     */
    private double mReduction = 0;
    /**
     * Rounded total of the selected goods, from the store setPrice last ran for.
     */
    private double mAllPrice = 0;
    /**
     * Spend threshold of the applied tier. setPrice compares it with the tier store's total.
     */
    private double mAmount = 0;
    private List<ShopOrderBean.kindBean> mKindBeanList;
    ShopOrderBean.kindBean mKindBean;
    private ShopOrderBean mShopOrderBean;
    /**
     * Tier index highlighted in the open dialog, before OK applies it.
     */
    private int select;
    /**
     * Set while handData or deleteShopCar scan the goods, and true if any good is selected.
     */
    private boolean isSelect;
    View mView;
    /**
     * Applied tier as "threshold/amount off", sent with the order. It is null when no tier is
     * applied.
     */
    private String reduction;
    // The goods of the store whose coupon dialog picked the tier above: the tier is that store's
    // only.
    private List<ShopStoreCarBean.ContentBean> mTierContent;
    /**
     * Recomputed on each checkout as the highest postage among the selected goods.
     */
    private double mFreight = 0.0;//运费

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_shop_car, container, false);
        // The binding is released in onDestroyView.
        unbinder = ButterKnife.bind(this, mView);
        // A refresh re-fetches the whole cart. There is no paging, so loading more is marked
        // finished after each fetch.
        mSmart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getShopCarData();
            }
        });
        return mView;
    }

    /**
     * Fetches every store with its goods and reductions. It either rebuilds the store list or
     * shows the empty layout, and it always stops the refresh indicator.
     */
    private void getShopCarData() {
        AppApi appApi = ServiceFactory.createRetrofitService
                (AppApi.class, "https://api.shop.example/", getContext());
        // The request runs on the IO scheduler and the callbacks run on the main thread, which
        // lets them touch views. The subscription is kept in mDisposables.
        mDisposables.add(appApi.getShopListCar(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken()
                , "tp5restfultest"
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<ShopStoreCarBean>>() {
                    @Override
                    public void accept(BaseResponseDataList<ShopStoreCarBean> response) throws Exception {


                        if (response.code == 200) {
                            // A null or empty list hides the store list and shows the empty
                            // layout, so the two views are never visible together.
                            if (response.data != null && response.data.size() > 0) {
                                mLytEmpty.setVisibility(View.GONE);
                                mRcyShopcarStore.setVisibility(View.VISIBLE);
                                List<ShopStoreCarBean> data = response.data;
                                setShopCarAdapter(data);
                            } else {
                                mLytEmpty.setVisibility(View.VISIBLE);
                                mRcyShopcarStore.setVisibility(View.GONE);
                            }
                        } else if (response.code == 203) {
                            // Code 203 clears every stored value, opens the login screen and
                            // finishes the host activity.
                            showShortToast(response.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else {
                            showShortToast(response.msg);
                        }

                        // Runs for every response code. dismissDialog pairs with the progress
                        // dialog that deleteShopCar shows before its own re-fetch.
                        if (mSmart.isRefreshing()) {
                            mSmart.finishRefresh();
                        }
                        mSmart.finishLoadmoreWithNoMoreData();
                        dismissDialog();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a failed request the visible layout and the existing adapter stay as
                        // they were, and only the indicators stop.
                        dismissDialog();
                        if (mSmart.isRefreshing()) {
                            mSmart.finishRefresh();
                        }
                    }
                }));
    }

    /**
     * Builds a fresh store adapter over the response list. Each row reads its store from data by
     * position, and its click handlers keep that row's content list.
     */
    private void setShopCarAdapter(final List<ShopStoreCarBean> data) {


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

        mStoreAdapter = new CommonAdapter(getContext(), R.layout.item_shopcar_store, data) {
            @Override
            protected void convert(ViewHolder holder, Object item, final int position) {
                TextView tvShopName = holder.getView(R.id.tv_shop_name);
                ImageView ivDelete = holder.getView(R.id.iv_delete);
                final TextView tvReduction = holder.getView(R.id.tv_reduction);
                final TextView tvPrice = holder.getView(R.id.tv_price);
                final CheckBox cbStore = holder.getView(R.id.cbx_store);
                final RecyclerView rcyGoods = holder.getView(R.id.rcy_goods);
                TextView tvPay = holder.getView(R.id.tv_pay);
                tvShopName.setText(data.get(position).getNickname());
                // This is the store's live goods list. Selection flags written through it are seen
                // by price, checkout and delete for this store.
                final List<ShopStoreCarBean.ContentBean> content = data.get(position).getContent();
                // For example, 3 goods with 2 selected leave isCheck false, so the store box is
                // drawn unchecked.
                isCheck = true;
                for (int i = 0; i < content.size(); i++) {
                    if (!content.get(i).isSecect()) {
                        isCheck = false;
                    }
                }
                // A click listener, not a change listener, so the setChecked call further down
                // never fires it. A click copies the box's new state to every good, then redraws
                // this row's total and goods boxes.
                cbStore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cbStore.isChecked()) {
                            for (int i = 0; i < content.size(); i++) {
                                content.get(i).setSecect(true);
                            }
                        } else {
                            for (int i = 0; i < content.size(); i++) {
                                content.get(i).setSecect(false);
                            }
                        }
                        setPrice(tvPrice, tvReduction, content);
                        setShopCarGoodsList(rcyGoods, content);
                    }
                });

                // Checkout is per store: only this store's selected goods go into the order.
                tvPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handData(data.get(position), content);
                    }
                });

                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only this store's sid is sent with the selected goods.
                        deleteShopCar(content, data.get(position).getAid(), data.get(position).getSid());
                    }
                });

                // An empty reduction list shows a toast and opens no dialog.
                holder.setOnClickListener(R.id.tv_coupon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.get(position).getReduction().size() == 0) {
                            showShortToast("暂时没有优惠活动！");
                        } else {
                            ShowCouponDialog(data.get(position).getReduction(), content, tvPrice, tvReduction);
                        }
                    }
                });

                // Runs on every bind. After notifyDataSetChanged, mAllPrice ends up as the total
                // of the last row bound, not of the row the user touched.
                setPrice(tvPrice, tvReduction, content);
                cbStore.setChecked(isCheck);
                setShopCarGoodsList(rcyGoods, content);
            }
        };
        mRcyShopcarStore.setLayoutManager(linearLayoutManager);
        mRcyShopcarStore.setAdapter(mStoreAdapter);
    }

    /**
     * Turns the store's selected goods into a ShopOrderBean and opens ShopOrderActivity with the
     * bean's JSON under "data" and type 0.
     */
    private void handData(ShopStoreCarBean shopStoreCarBean, List<ShopStoreCarBean.ContentBean> content) {
        mShopOrderBean = new ShopOrderBean();
        mShopOrderBean.setSid(shopStoreCarBean.getSid());
        mShopOrderBean.setStoreName(shopStoreCarBean.getNickname());

        mKindBeanList = new ArrayList<>();
        isSelect = false;
        mFreight = 0.0;
        for (int i = 0; i < content.size(); i++) {
            if (content.get(i).isSecect()) {
                isSelect = true;
                mKindBean = new ShopOrderBean.kindBean();
                mKindBean.setGoodsName(content.get(i).getName());
                mKindBean.setPid(content.get(i).getPid());
                mKindBean.setSpec_type(content.get(i).getSpec_type());
                // Goods of spec type 20 carry two spec items. Equal items collapse to one key and
                // name; otherwise they are joined with "_". For example, ids 5 and 8 with items
                // "Red" and "L" give the key "5_8" and the kind "Red_L". Other spec types send
                // empty strings.
                if (content.get(i).getSpec_type() == 20) {
                    if (content.get(i).getItem1().equals(content.get(i).getItem2())) {
                        mKindBean.setKey(content.get(i).getId1() + "");
                        mKindBean.setKind(content.get(i).getItem1());
                    } else {
                        mKindBean.setKey(content.get(i).getId1() + "_" + content.get(i).getId2());
                        mKindBean.setKind(content.get(i).getItem1() + "_" + content.get(i).getItem2());
                    }
                } else {
                    mKindBean.setKind("");
                    mKindBean.setKey("");
                }
                mKindBean.setPrice(content.get(i).getGoods_price());
                mKindBean.setNum(content.get(i).getCnum() + "");
                mKindBean.setSimage(content.get(i).getSimage());
                // Freight is the largest postage among the selected goods, not their sum. For
                // example, postages 6, 10 and 0 give 10. Postage is parsed from a string, and
                // Double.valueOf throws on text that is not a number.
                if (Double.valueOf(content.get(i).getPostage()) > mFreight) {
                    mFreight = Double.valueOf(content.get(i).getPostage());
                }
                mKindBeanList.add(mKindBean);
            }
        }
        // With nothing selected, a toast is shown and no order screen opens.
        if (!isSelect) {
            showShortToast("请先选择要购买的商品");
        } else {
            Gson gson = new Gson();
            // The goods list is serialised on its own and stored as a string field, so the order
            // JSON carries it as nested JSON text.
            String product = gson.toJson(mKindBeanList);
            mShopOrderBean.setProduct(product);
            // Only the store that holds the tier sends it. Any other store checks out with a null
            // reduction, which matches the total setPrice shows for it.
            mShopOrderBean.setReduction(content == mTierContent ? reduction : null);
            mShopOrderBean.setFreight(mFreight);
            String  data = gson.toJson(mShopOrderBean);
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            bundle.putInt("type",0);
            startActivity(ShopOrderActivity.class, bundle);
        }
    }

    /**
     * Collects the keys of the selected goods in this store and asks the server to delete them. On
     * success the cart is fetched again.
     */
    private void deleteShopCar(List<ShopStoreCarBean.ContentBean> contentBeans, int aid, int sid) {
        isSelect = false;

        final List<ShopCarDeleteBean> shopCarDeleteBeans = new ArrayList<>();
        for (int i = 0; i < contentBeans.size(); i++) {
            if (contentBeans.get(i).isSecect()) {
                isSelect = true;
                ShopCarDeleteBean deleteBean = new ShopCarDeleteBean();
                deleteBean.setPid(contentBeans.get(i).getPid() + "");
                deleteBean.setType(contentBeans.get(i).getSpec_type() + "");
                // Built with the same key rule as handData, so the keys match how the goods are
                // keyed in an order.
                if (contentBeans.get(i).getSpec_type() == 20) {
                    if (contentBeans.get(i).getItem1().equals(contentBeans.get(i).getItem2())) {
                        deleteBean.setKey(contentBeans.get(i).getId1() + "");
                    } else {
                        deleteBean.setKey(contentBeans.get(i).getId1() + "_" + contentBeans.get(i).getId2());
                    }
                } else {
                    deleteBean.setKey("");
                }
                shopCarDeleteBeans.add(deleteBean);
            }
        }
        if (!isSelect) {
            showShortToast("请先选中要删除的商品！");
        } else {
            // The progress dialog appears only when a request is actually sent, and both callbacks
            // dismiss it.
            showDialog("删除中...", getContext());
            Gson gson = new Gson();
            String string = gson.toJson(shopCarDeleteBeans);

            AppApi appApi = ServiceFactory.createRetrofitService
                    (AppApi.class, "https://api.shop.example/", getContext());
            mDisposables.add(appApi.shopdeleteCar(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken()
                    , "tp5restfultest", sid, string
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResponseDataT<String>>() {
                        @Override
                        public void accept(BaseResponseDataT<String> response) throws Exception {
                            if (response.code == 200) {
                                // On success the response data string is the toast text. The
                                // re-fetch then rebuilds every adapter from fresh beans.
                                showShortToast(response.data);
                                getShopCarData();
                            } else if (response.code == 203) {
                                showShortToast(response.msg);
                                SPKeyStorage.getInstance().setLogin(false);
                                SPKeyStorage.getInstance().clear();
                                startActivity(LoginActivity.class);
                                getActivity().finish();
                            } else {
                                showShortToast(response.msg);
                            }
                            dismissDialog();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dismissDialog();
                        }
                    }));
        }

    }

    /**
     * Sums price times count over the selected goods into mAllPrice. It may drop the tier, then
     * writes the total minus this store's discount and the discount line.
     */
    private void setPrice(TextView tvPrice, TextView tvReduction, List<ShopStoreCarBean.ContentBean> content) {
        mAllPrice = 0;
        for (int i = 0; i < content.size(); i++) {
            if (content.get(i).isSecect()) {
                // goods_price is a string and is parsed on each pass.
                mAllPrice += (Double.valueOf(content.get(i).getGoods_price()) * content.get(i).getCnum());
            }
        }
        // Rounds the goods total to cents. For example, 3 × 39.90 gives 119.69999999999999, which
        // is stored as 119.7.
        mAllPrice = Math.round(mAllPrice * 100) / 100.0;
        // If the selected total of the tier's store falls below the chosen threshold, the discount
        // is dropped. For example, a threshold of 100 with 10 off and a total that falls to 80 shows
        // 80.0 with no discount, and the coupon dialog reopens with nothing picked. Other stores'
        // totals neither drop the tier nor get its discount.
        if (content == mTierContent && mAmount > mAllPrice) {
            mReduction = 0;
            selectIndex = -1;
            reduction = null;
        }
        // Any store other than the tier's store is shown at its full total.
        double storeReduction = content == mTierContent ? mReduction : 0;

        // Index 2 is the "￥" sign, so the red span covers the sign and the number but not the
        // final character. For example, a total of 119.7 with 10 off reads 合计￥109.7元. The
        // subtraction is rounded again to cents.
        spannableString = new SpannableString("合计￥" + (Math.round((mAllPrice - storeReduction) * 100) / 100.0) + "元");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FC3D42")),
                2, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(spannableString);

        if (storeReduction > 0) {
            // The prefix is 8 characters long, so the span starts at the number and colours only
            // the amount, such as the 10.0 in a reduction of 10.
            spannableString = new SpannableString("已享受满减，优惠" + storeReduction + "元");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FC3D42")),
                    8, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvReduction.setText(spannableString);
        } else {
            tvReduction.setText("未享受优惠活动");
        }

    }

    /**
     * Builds a new goods adapter each time it is called. Nested scrolling is turned off, so the
     * outer store list does the scrolling.
     */
    private void setShopCarGoodsList(RecyclerView rcyGoods, final List<ShopStoreCarBean.ContentBean> content) {

        rcyGoods.setLayoutManager(new LinearLayoutManager(getContext()));
        rcyGoods.setNestedScrollingEnabled(false);
        mGoodsAdapter = new CommonAdapter(getContext(), R.layout.item_shopcar_goods, content) {
            @Override
            protected void convert(ViewHolder holder, Object item, final int position) {

                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvGoodsName = holder.getView(R.id.goods_name);
                final CheckBox cbGoods = holder.getView(R.id.cbx_goods);
                TextView tvKind = holder.getView(R.id.tv_kind);
                TextView tvNum = holder.getView(R.id.tv_num);
                TextView tvPrice = holder.getView(R.id.tv_price);

                tvGoodsName.setText(content.get(position).getName());
                tvNum.setText("X" + content.get(position).getCnum());
                tvPrice.setText("￥" + content.get(position).getGoods_price());
                BitmapUtil.loadCornerImg(ivIcon, content.get(position).getSimage(), R.drawable.default_image, 4);

                // Uses the same rule as the order and delete keys to show the spec name. Other
                // goods keep the kind view's space but hide it.
                if (content.get(position).getSpec_type() == 20) {
                    tvKind.setVisibility(View.VISIBLE);
                    if (content.get(position).getItem1().equals(content.get(position).getItem2())) {
                        tvKind.setText(content.get(position).getItem1());
                    } else {
                        tvKind.setText(content.get(position).getItem1() + "_" + content.get(position).getItem2());
                    }
                } else {
                    tvKind.setVisibility(View.INVISIBLE);
                }


                if (content.get(position).isSecect()) {
                    cbGoods.setChecked(true);
                } else {
                    cbGoods.setChecked(false);
                }

                // The click stores the box's state on the bean, then redraws every store row. That
                // updates this store's total and store box, and it also rebuilds this goods list.
                cbGoods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cbGoods.isChecked()) {
                            content.get(position).setSecect(true);
                        } else {
                            content.get(position).setSecect(false);
                        }
                        mStoreAdapter.notifyDataSetChanged();
                    }
                });

                // Opens the product detail page with the good's pid and type 0.
                holder.setOnClickListener(R.id.rly_shoppcar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putInt("id", content.get(position).getPid());
                        bundle.putInt("type",0);
                        startActivity(ShopDetailActivity.class, bundle);
                    }
                });
            }
        };

        rcyGoods.setAdapter(mGoodsAdapter);

    }

    /**
     * Bottom sheet listing the store's discount tiers. Applying a tier updates the shared discount
     * fields, makes them this store's and redraws the store rows.
     */
    public void ShowCouponDialog(List<ShopStoreCarBean.ReductionBean> reductionBeans, final List<ShopStoreCarBean.ContentBean> content,
                                 final TextView tvPrice, final TextView tvReduction) {
        // A new dialog and adapter are built on every open. The tier list is the store's reduction
        // list passed in.
        final Dialog dialog = new Dialog(getContext(), R.style.BottomDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_coupon, null);

        mIvClose = view.findViewById(R.id.iv_close);
        mRcyCoupon = view.findViewById(R.id.rcy_coupon);
        Button btnOk = view.findViewById(R.id.btn_ok);


        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mRcyCoupon.setLayoutManager(new LinearLayoutManager(getContext()));
        // mAllPrice becomes this store's total, which the tiers below are checked against.
        setPrice(tvPrice, tvReduction, content);
        // select is a working copy. Only the OK button copies it back to selectIndex, so closing
        // the dialog discards the choice. Another store's picked tier is not shown as picked here.
        select = content == mTierContent ? selectIndex : -1;
        CommonAdapter adapter = new CommonAdapter(getContext(), R.layout.item_coupon, reductionBeans) {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            protected void convert(ViewHolder holder, Object item, final int position) {
                TextView tvLower = holder.getView(R.id.tv_lower);
                TextView tvAmount = holder.getView(R.id.tv_amount);

                LinearLayout lytCoupon = holder.getView(R.id.lyt_coupon);
                tvLower.setText(reductionBeans.get(position).getLower());
                tvAmount.setText("满￥" + reductionBeans.get(position).getAmount() + "使用");

                // Highlights the working choice, not the applied one, so the highlight follows
                // taps before OK.
                if (position == select) {
                    lytCoupon.setBackground(getResources().getDrawable(R.drawable.coupon_bg_2));

                } else {
                    lytCoupon.setBackground(getResources().getDrawable(R.drawable.coupon_bg_1));
                }

                lytCoupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A tier can be picked only if this store's total reaches its threshold.
                        // For example, a total of 80 against a threshold of 100 shows a toast, and
                        // the highlight stays where it was.
                        if (mAllPrice < Double.valueOf(reductionBeans.get(position).getAmount())) {
                            showShortToast("未达到满减条件！");
                        } else {
                            select = position;
                            notifyDataSetChanged();
                        }
                    }
                });


            }
        };

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectIndex = select;
                if (selectIndex != -1) {
                    // The threshold is getAmount and the discount is getLower. For example, "spend
                    // 100, get 10 off" gives "100/10", with mAmount 100 and mReduction 10.
                    reduction = reductionBeans.get(selectIndex).getAmount()+"/"+reductionBeans.get(selectIndex).getLower();
                    mReduction = Double.valueOf(reductionBeans.get(selectIndex).getLower());
                    mAmount = Double.valueOf(reductionBeans.get(selectIndex).getAmount());
                    // From here on, the reference to this content list is what ties the discount
                    // to this store in setPrice and handData.
                    mTierContent = content;
                    dialog.dismiss();
                    // Every store row is redrawn: a store that held the tier before loses it.
                    mStoreAdapter.notifyDataSetChanged();
                } else {
                    // Pressing OK with nothing highlighted keeps the dialog open.
                    showShortToast("请先选择！");
                }
            }
        });


        mRcyCoupon.setAdapter(adapter);

        //将布局设置给Dialog
        dialog.setContentView(view);
        // Touching outside the dialog closes it, and so does the close icon. Neither path applies
        // the working choice.
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; //设置x坐标
        lp.y = 0;//设置y坐标
        // The sheet is as wide as the screen. Its height is half the screen height plus the close
        // icon's current height.
        lp.width = getResources().getDisplayMetrics().widthPixels;

        view.measure(0, 0);

        lp.height = getResources().getDisplayMetrics().heightPixels / 2 + mIvClose.getHeight(); //设置高度
        lp.alpha = 9.0f; //透明度
        dialogWindow.setAttributes(lp);

        dialog.show();//显示dialog
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView.
        unbinder.unbind();
    }

    /**
     * Switches the host to its fragment at index 2. The cast needs the host to be MainActivity.
     */
    @OnClick(R.id.tv_shop)
    public void onViewClicked() {
        ((MainActivity) getActivity()).showFragment(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the cart on every resume, including when the user comes back from the order and
        // detail screens this fragment opens.
        getShopCarData();
    }
}
