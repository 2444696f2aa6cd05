/*
 * Shows the user's delivery cart grouped by store, with per-item checkboxes, a running total with
 * tiered discounts, and checkout and deletion of the selected items. onResume and pull-to-refresh
 * both call getShopCarData, which fetches the cart, flattens it in handData into mShopCarInfos and
 * rebuilds the store list in setShopCarAdapter. Each store row binds a nested goods list through
 * setShopCarGoodsList and its total through setPrice. Selection is kept only in the secect flag of
 * each ShopCarInfo.ContentBean inside mShopCarInfos, so checkbox clicks write there and re-render
 * instead of keeping view state. A 203 reply from either request logs the user out and opens
 * LoginActivity.
 */
package com.taltetix.fanbianli.shopcar.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.taltetix.fanbianli.Store.activity.StoreActivity;
import com.taltetix.fanbianli.Store.activity.StoreOrderActivity;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataList;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.ConvenienceCarBean;
import com.taltetix.fanbianli.httpUtils.response.DeleteCarKind;
import com.taltetix.fanbianli.httpUtils.response.OrderBean;
import com.taltetix.fanbianli.httpUtils.response.ShopCarInfo;
import com.taltetix.fanbianli.httpUtils.response.StoreDescBean;
import com.taltetix.fanbianli.login.LoginActivity;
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

/**
 * 到家购物车
 */

public class StoreCarFragment extends BaseFragent {
    /**
     * Views bound by ButterKnife in onCreateView; they are only usable between that bind and the
     * unbind in onDestroyView.
     */
    @BindView(R.id.rcy_store_car)
    RecyclerView mRcyStoreCar;
    @BindView(R.id.smart)
    SmartRefreshLayout mSmart;
    @BindView(R.id.lyt_empty)
    LinearLayout mLytEmpty;

    Unbinder unbinder;
    /**
     * Outer adapter over mShopCarInfos. Goods checkboxes call notifyDataSetChanged on it, so every
     * store row recomputes its total and its store checkbox.
     */
    CommonAdapter mStoreAdapter;
    /**
     * Holds only the most recently built nested adapter. Each store row's goods RecyclerView keeps
     * its own adapter, and each bind replaces this field.
     */
    CommonAdapter mGoodsAdapter;

    /**
     * Flattened cart with one entry per store. It is rebuilt by handData on every successful
     * non-empty load and is the only place where selection state is kept.
     */
    private List<ShopCarInfo> mShopCarInfos;

    View mView;
    /**
     * Scratch flag for the row being bound. convert sets it true, setPrice clears it if any item
     * in the store is unselected, and convert then copies it into the store checkbox.
     */
    boolean isCheck;
    /**
     * Scratch values written by setPrice for the row it is pricing. They are shared across rows
     * and only meaningful right after that call.
     */
    private double mAllPrice;
    private double mReduction = 0;
    private String reduction;
    SpannableString spannableString;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_store_car, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, mView);

        // Pull-to-refresh reloads the whole cart. getShopCarData ends the refresh animation on
        // both success and failure.
        mSmart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getShopCarData();
            }
        });
        return mView;
    }

    /**
     * Loads the cart for the stored uid and access token and renders it. On code 200, a non-empty
     * list replaces mShopCarInfos and the store adapter, while an empty list only swaps to the
     * empty view. Other codes and network errors leave the shown list as it was.
     */
    private void getShopCarData() {

        //获取提供者
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class,
                "https://api.storecar.example/", getContext());
        // The request runs on the io scheduler and results come back on the main thread, because
        // the callbacks touch views. The Disposable is added to mDisposables.
        mDisposables.add(appApi.getListCar(
                SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<ConvenienceCarBean>>() {
                               @Override
                               public void accept(BaseResponseDataList<ConvenienceCarBean> dataT){
                                   // Refresh state is closed before the code is checked, so the
                                   // spinner stops whatever the reply is. Load-more is marked as
                                   // having no further data because the cart arrives in one
                                   // response.
                                   if (mSmart.isRefreshing()) {
                                       mSmart.finishRefresh();
                                   }
                                   mSmart.finishLoadmoreWithNoMoreData();
                                   if (dataT.code == 200) {
                                       if (dataT.data != null && dataT.data.size() > 0) {
                                           mLytEmpty.setVisibility(View.GONE);
                                           mRcyStoreCar.setVisibility(View.VISIBLE);
                                           List<ConvenienceCarBean> data = dataT.data;
                                           // 便利购物车数据处理
                                           handData(data);
                                           //到家购物车设置适配器
                                           setShopCarAdapter();
                                       } else {
                                           mLytEmpty.setVisibility(View.VISIBLE);
                                           mRcyStoreCar.setVisibility(View.GONE);

                                       }

                                   } else if (dataT.code == 203) {
                                       // 203 is handled as an ended login: the stored login flag
                                       // and storage are cleared, LoginActivity is opened and the
                                       // host activity is finished, so going back does not return
                                       // to this screen.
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
                               public void accept(Throwable throwable) {
                                   // On network failure only the dialog and the refresh are closed
                                   // and a toast is shown. The list and the empty view keep their
                                   // last state.
                                   dismissDialog();
                                   if (mSmart.isRefreshing()) {
                                       mSmart.finishRefresh();
                                   }
                                   showShortToast(getString(R.string.net_error));
                               }
                           }
                ));
    }

    /**
     * Builds a fresh store adapter over mShopCarInfos on each load rather than updating the old
     * one. The size check guards the only caller path, which already ensures there is at least one
     * store.
     */
    private void setShopCarAdapter() {

        if (mShopCarInfos.size() > 0) {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

            // Binds one store row: it wires the store checkbox, name, pay and delete clicks, then
            // shows the delivery fee, name, total and nested goods list. Listeners capture
            // position and the row's content list, which is the same list object held in
            // mShopCarInfos.
            mStoreAdapter = new CommonAdapter(getContext(), R.layout.item_storecar_store, mShopCarInfos) {

                @Override
                protected void convert(ViewHolder holder, Object o, final int position) {
                    TextView tvShopName = holder.getView(R.id.tv_shop_name);
                    TextView tvDelivery = holder.getView(R.id.tv_delivery);
                    ImageView ivDelete = holder.getView(R.id.iv_delete);
                    final TextView tvReduction = holder.getView(R.id.tv_reduction);
                    final TextView tvPrice = holder.getView(R.id.tv_price);
                    final CheckBox cbStore = holder.getView(R.id.cbx_store);
                    final RecyclerView rcyGoods = holder.getView(R.id.rcy_goods);
                    TextView tvPay = holder.getView(R.id.tv_pay);
                    final List<ShopCarInfo.ContentBean> content = mShopCarInfos.get(position).getContent();

                    // Reset before setPrice so that an all-selected store ends with its store
                    // checkbox checked. A store with no rows also stays checked, because
                    // setPrice's loop never runs.
                    isCheck = true;

                    // This is an OnClickListener rather than a checked-change listener, so the
                    // setChecked call during binding does not fire it. A click sets every item of
                    // this store to the new box state, then recomputes the total and rebuilds the
                    // goods list of this row only.
                    cbStore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (cbStore.isChecked()) {
                                for (int i = 0; i < content.size(); i++) {
                                    mShopCarInfos.get(position).getContent().get(i).setSecect(true);
                                }
                            } else {
                                for (int i = 0; i < content.size(); i++) {
                                    mShopCarInfos.get(position).getContent().get(i).setSecect(false);
                                }
                            }
                            setPrice(tvPrice, tvReduction,position, content);
                            setShopCarGoodsList(rcyGoods,mShopCarInfos.get(position).getContent());
                        }
                    });
                    //商店详情
                    tvShopName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the store page. The store id passed as "id" is the first item
                            // row's sid turned into a string, and aid is passed alongside it.
                            Bundle bundle = new Bundle();
                            bundle.putString("id", "" + mShopCarInfos.get(position).getContent().get(0).getSid());
                            bundle.putInt("aid", mShopCarInfos.get(position).getAid());
                            startActivity(StoreActivity.class, bundle);
                        }
                    });
                    // 商店结算
                    tvPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Packs the store's location, name, pickup and delivery settings and
                            // its discount tiers into an OrderBean. Only the selected rows are
                            // added, and the bean is passed to StoreOrderActivity as a Gson JSON
                            // string under "data".
                            OrderBean orderBean = new OrderBean();
                            orderBean.setId(mShopCarInfos.get(position).getContent().get(0).getSid());
                            orderBean.setAid(mShopCarInfos.get(position).getAid());
                            orderBean.setLatitude(mShopCarInfos.get(position).getLatitude());
                            orderBean.setLongitude(mShopCarInfos.get(position).getLongitude());
                            orderBean.setStoreName(mShopCarInfos.get(position).getNickname());
                            orderBean.setPickup(mShopCarInfos.get(position).getPickup());
                            orderBean.setDelivery(mShopCarInfos.get(position).getDelivery());
                            // Tiers are copied, in their order, into the StoreDescBean type that
                            // OrderBean carries.
                            List<StoreDescBean.ReductionBean> reductionBeans = new ArrayList<>();
                            List<ShopCarInfo.ReductionBean> reduction = mShopCarInfos.get(position).getReduction();
                            for (int i = 0; i < reduction.size(); i++) {
                                StoreDescBean.ReductionBean reductionBean = new StoreDescBean.ReductionBean();
                                reductionBean.setAmount(reduction.get(i).getAmount());
                                reductionBean.setLower(reduction.get(i).getLower());
                                reductionBeans.add(reductionBean);
                            }
                            orderBean.setReduction(reductionBeans);

                            List<OrderBean.KindData> kindDataList = new ArrayList<>();
                            List<ShopCarInfo.ContentBean> contentBeans = mShopCarInfos.get(position).getContent();
                            for (int i = 0; i < contentBeans.size(); i++) {
                                if (contentBeans.get(i).isSecect()) {
                                    OrderBean.KindData kindData = new OrderBean.KindData();
                                    kindData.setKind(contentBeans.get(i).getKindname());
                                    kindData.setPrice(contentBeans.get(i).getPrice());
                                    kindData.setNum(contentBeans.get(i).getNum());
                                    // pid was stored in handData as a string built from an int, so
                                    // it parses back here. It becomes the KindData sid, while
                                    // descid becomes its id.
                                    kindData.setSid(Integer.valueOf(contentBeans.get(i).getPid()));
                                    kindData.setSimage(contentBeans.get(i).getSimage());
                                    kindData.setId(contentBeans.get(i).getDescid());
                                    kindData.setName(contentBeans.get(i).getName());
                                    kindDataList.add(kindData);
                                }
                            }

                            orderBean.setKindData(kindDataList);
                            // With nothing selected no order screen opens; the user only sees a
                            // toast asking to choose goods first.
                            if (kindDataList.size() == 0) {
                                showShortToast("请先选择商品");
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", "" + mShopCarInfos.get(position).getContent().get(0).getSid());
                                bundle.putInt("aid", mShopCarInfos.get(position).getAid());
                                Gson gson = new Gson();
                                String s = gson.toJson(orderBean);
                                bundle.putString("data", s);
                                startActivity(StoreOrderActivity.class, bundle);
                            }

                        }
                    });
                    // 商家删除
                    ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Collects the descid and pid of each selected row. The request also
                            // names the store by aid and the first row's sid, so only this store's
                            // selected items are sent.
                            List<DeleteCarKind> deleteCarKinds = new ArrayList<DeleteCarKind>();
                            List<ShopCarInfo.ContentBean> contentBeans = mShopCarInfos.get(position).getContent();
                            for (int i = 0; i < contentBeans.size(); i++) {
                                if (contentBeans.get(i).isSecect()) {
                                    DeleteCarKind deleteCarKind = new DeleteCarKind();
                                    deleteCarKind.setDescid(contentBeans.get(i).getDescid());
                                    deleteCarKind.setPid(contentBeans.get(i).getPid());
                                    deleteCarKinds.add(deleteCarKind);
                                }
                            }
                            if (deleteCarKinds.size() == 0) {
                                showShortToast("请先选中需要删除的商品");
                            } else {
                                deleteShopCar(deleteCarKinds, mShopCarInfos.get(position).getAid(),
                                        mShopCarInfos.get(position).getContent().get(0).getSid());
                            }
                        }
                    });

                    // 展示
                    tvDelivery.setText("￥" + mShopCarInfos.get(position).getDelivery());
                    tvShopName.setText(mShopCarInfos.get(position).getNickname() + "＞");
                    // setPrice runs before setShopCarGoodsList because it stamps this store's
                    // index onto each row, which the goods checkbox listener uses to find the row.
                    // It also sets isCheck before the next line reads it.
                    setPrice(tvPrice,tvReduction,position,content);
                    cbStore.setChecked(isCheck);
                    setShopCarGoodsList(rcyGoods, content);
                }
            };
            // Replaces any earlier adapter, so each reload rebuilds every store row and every
            // nested list.
            mRcyStoreCar.setLayoutManager(linearLayoutManager); //创建 layout
            mRcyStoreCar.setAdapter(mStoreAdapter);
        }

    }

    /**
     * Deletes the given kinds of one store on the server, then reloads the cart on success. The
     * list is sent as one JSON string, each element carrying descid and pid, together with aid,
     * sid, the credentials and the same fixed third argument that getShopCarData uses.
     */
    private void deleteShopCar(List<DeleteCarKind> deleteCarKinds, int aid, int sid) {
        showDialog("删除中...", getContext());
        Gson gson = new Gson();
        String s = gson.toJson(deleteCarKinds);

        //获取提供者
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class,
                "https://api.storecar.example/", getContext());
        mDisposables.add(appApi.deleteCar(
                SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest", aid, sid, s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                               @Override
                               public void accept(BaseResponseDataT<String> dataT){
                                   // On 200 the server's data string is shown as the toast and the
                                   // whole cart is fetched again. Deleted rows therefore disappear
                                   // through a reload, not through local removal.
                                   if (dataT.code == 200) {
                                       showShortToast(dataT.data);
                                       getShopCarData();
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
                               // A failed request only closes the progress dialog. No message is
                               // shown and the cart is not reloaded.
                               @Override
                               public void accept(Throwable throwable) {
                                   dismissDialog();
                               }
                           }
                ));
    }

    /**
     * Recomputes one store's total from its selected rows and writes the discount hint and the
     * coloured total. For each row, num times its price string parsed as a double is summed, so
     * two at 3.5 and one at 2 give 9.0. Unselected rows add nothing but clear isCheck.
     */
    private void setPrice(TextView tvPrice, TextView tvReduction, int position, List<ShopCarInfo.ContentBean> content) {
        mAllPrice = 0;
        mReduction = 0;
        reduction="此店铺暂时没有优惠活动";
        for (int i = 0; i < content.size(); i++) {
            if (!content.get(i).isSecect()) {
                isCheck = false;
            } else {
                mAllPrice += content.get(i).getNum() * Double.valueOf(content.get(i).getPrice());
            }
            // Each row records its store index here. The goods checkbox listener reads it back to
            // reach the same row inside mShopCarInfos.
            mShopCarInfos.get(position).getContent().get(i).setPosition(position);
        }

        // Rounds to cents to strip float noise: 14.969999... times 100 rounds to 1497, which gives
        // 14.97.
        mAllPrice = Math.round(mAllPrice * 100) / 100.0;
        List<ShopCarInfo.ReductionBean> reductionBeans = mShopCarInfos.get(position).getReduction();
        if (reductionBeans != null && reductionBeans.size() > 0) {
             // The default hint names only the first tier, whatever the total. With (30, 5) first
             // and 12 selected it reads 还差18.0,可优惠5元. The loop below overwrites it once any tier
             // is reached.
             reduction="还差"+(Double.valueOf(reductionBeans.get(0).getAmount())-mAllPrice)+",可优惠"
                    +reductionBeans.get(0).getLower()+"元";
            // Each tier whose amount the total reaches overwrites mReduction, so the last such
            // tier in list order wins, and i + 1 is read as the next tier. With tiers (30, 5)
            // and (50, 10) and a total of 40, mReduction is 5 and the text says 10.0 is still
            // missing to save 10.
            for (int i = 0; i < reductionBeans.size(); i++) {
                if (mAllPrice >= Double.valueOf(reductionBeans.get(i).getAmount())) {
                    mReduction = Double.valueOf(reductionBeans.get(i).getLower());
                    // When the reached tier is the last in the list there is no next target, so
                    // the text only states the discount. With tiers (30, 5) and (50, 10) and a
                    // total of 60, both match, the text becomes 已享受满50减10元 and mReduction is 10.
                    if (i==reductionBeans.size()-1){
                        reduction="已享受满"+reductionBeans.get(i).getAmount()+"减"
                                +reductionBeans.get(i).getLower()+"元";
                    }else {
                        reduction="已享受满"+reductionBeans.get(i).getAmount()+"减"
                                +reductionBeans.get(i).getLower()+",还差"
                              +(Double.valueOf(reductionBeans.get(i+1).getAmount())-mAllPrice)
                                +"可优惠"+reductionBeans.get(i+1).getLower()+"元";
                    }
                }
            }
        }
        tvReduction.setText(reduction);
        // The delivery fee is added and the discount subtracted only when something is selected,
        // so an empty selection shows 合计￥0.0元 without the fee. With delivery 5, a total of 40.0
        // and mReduction 5.0, it shows 合计￥40.0元.
        if (mAllPrice > 0) {
             spannableString = new SpannableString("合计￥" + (mShopCarInfos.get(position).getDelivery() + mAllPrice - mReduction) + "元");
        } else {
             spannableString = new SpannableString("合计￥" + mAllPrice + "元");
        }
        // The colour span starts at index 2, the ￥ sign after the two-character 合计, and ends
        // before the trailing 元. Only the amount and its sign are highlighted.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FC3D42")), 2,
                spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(spannableString);
    }

    /**
     * Binds one store's rows into that store's own nested RecyclerView. Rows show the image,
     * names, count and unit price, and each row's checkbox writes the selection back and
     * re-renders the store list.
     */
    private void setShopCarGoodsList(RecyclerView rcyGoods, final List<ShopCarInfo.ContentBean> content) {
        rcyGoods.setLayoutManager(new LinearLayoutManager(getContext()));
        mGoodsAdapter = new
                CommonAdapter(getContext(), R.layout.item_shopcar_goods, content) {

                    @Override
                    protected void convert(ViewHolder holder, Object o, final int position) {
                        ImageView ivIcon = holder.getView(R.id.iv_icon);
                        TextView tvGoodsName = holder.getView(R.id.goods_name);
                        final CheckBox cbGoods = holder.getView(R.id.cbx_goods);
                        TextView tvKind = holder.getView(R.id.tv_kind);
                        TextView tvNum = holder.getView(R.id.tv_num);
                        TextView tvPrice = holder.getView(R.id.tv_price);

                        // 展示
                        BitmapUtil.loadCornerImg(ivIcon,content.get(position).getSimage(),
                                R.drawable.default_image,4);
                        tvKind.setText(content.get(position).getKindname());
                        tvGoodsName.setText(content.get(position).getName());
                        tvNum.setText("X"+ content.get(position).getNum());
                        tvPrice.setText("￥"+ content.get(position).getPrice());
                        // The box state is set from the model before the click listener is
                        // attached. A click listener does not fire on setChecked, so binding never
                        // changes the selection.
                        if (content.get(position).isSecect()) {
                            cbGoods.setChecked(true);
                        } else {
                            cbGoods.setChecked(false);
                        }


                        cbGoods.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (cbGoods.isChecked()) {
                                    // The store is found through the index that setPrice stored on
                                    // the row, and the row through its position in the same list.
                                    // content is that store's list in mShopCarInfos, so this
                                    // writes the same flag the row was bound from.
                                    mShopCarInfos.get(content.get(position).getPosition()).getContent().get(position)
                                            .setSecect(true);
                                } else {
                                    mShopCarInfos.get(content.get(position).getPosition()).getContent().get(position)
                                            .setSecect(false);
                                }
                                // Rebinding all stores recomputes every total and store checkbox,
                                // and rebuilds each nested goods list, including this one.
                                mStoreAdapter.notifyDataSetChanged();

                            }
                        });
                    }
                };
        rcyGoods.setAdapter(mGoodsAdapter);
    }

    /**
     * Flattens the server shape store → goods → kind into one ShopCarInfo per store, with one
     * ContentBean per kind. Goods-level fields (sid, name, image, pid) are repeated on each kind
     * row. num, price, numMax, descid and the kind name come from the kind. A store with two goods
     * of 3 and 1 kinds gets 4 rows. mShopCarInfos is replaced, so a reload shows each store once
     * and a failed reload leaves the shown stores as they were.
     */
    private void handData(List<ConvenienceCarBean> data) {
        mShopCarInfos = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ShopCarInfo shopCarInfo = new ShopCarInfo();
            shopCarInfo.setAid(data.get(i).getAid());
            shopCarInfo.setDelivery(data.get(i).getDelivery());
            shopCarInfo.setNickname(data.get(i).getNickname());
            shopCarInfo.setLatitude(data.get(i).getLatitude());
            shopCarInfo.setLongitude(data.get(i).getLongitude());
            List<ShopCarInfo.ReductionBean> reductionBeans = new ArrayList<>();
            // Tiers keep the server's order, which setPrice relies on: index 0 feeds the default
            // hint, and i + 1 is taken as the next target.
            for (int j = 0; j < data.get(i).getReduction().size(); j++) {
                ShopCarInfo.ReductionBean reductionBean = new ShopCarInfo.ReductionBean();
                reductionBean.setAmount(data.get(i).getReduction().get(j).getAmount());
                reductionBean.setLower(data.get(i).getReduction().get(j).getLower());
                reductionBeans.add(reductionBean);
            }
            shopCarInfo.setReduction(reductionBeans);
            List<ShopCarInfo.ContentBean> contentBeans = new ArrayList<>();
            List<ConvenienceCarBean.ContentBeanX> content = data.get(i).getContent();
            for (int j = 0; j < content.size(); j++) {
                List<ConvenienceCarBean.ContentBeanX.ContentBean> kindContents = content.get(j).getContent();
                for (int k = 0; k < kindContents.size(); k++) {
                    ShopCarInfo.ContentBean contentBean = new ShopCarInfo.ContentBean();
                    contentBean.setSid(content.get(j).getSid());
                    contentBean.setName(content.get(j).getName());
                    contentBean.setSimage(content.get(j).getSimage());
                    // pid is kept as a string; the pay click parses it back with Integer.valueOf.
                    contentBean.setPid(content.get(j).getPid() + "");
                    contentBean.setDescid(kindContents.get(k).getDescid());
                    contentBean.setNum(kindContents.get(k).getNum());
                    contentBean.setKindname(kindContents.get(k).getName());
                    contentBean.setNumMax(kindContents.get(k).getNumMax());
                    contentBean.setPrice(kindContents.get(k).getPrice());
                    contentBeans.add(contentBean);
                }

            }
            shopCarInfo.setContent(contentBeans);
            mShopCarInfos.add(shopCarInfo);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView. unbind clears the bound view
        // fields, so they are null after this.
        unbinder.unbind();

    }

    /**
     * Casts the host to MainActivity and asks it to show fragment index 1. This fragment must be
     * hosted by MainActivity, or the cast throws.
     */
    @OnClick(R.id.tv_goto)
    public void onViewClicked() {
        ((MainActivity) getActivity()).showFragment(1);
    }

    /**
     * The cart is fetched again every time the fragment resumes, including on return from
     * StoreActivity or StoreOrderActivity started here. The list therefore reflects the server
     * state after those screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        getShopCarData();
    }
}
