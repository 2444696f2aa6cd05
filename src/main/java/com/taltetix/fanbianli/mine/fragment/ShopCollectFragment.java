/*
 * Lists the shops the user has collected. On view creation it requests the collect list for the
 * stored uid and token, runs the call on an IO thread and handles the result on the main thread,
 * either filling a RecyclerView or showing an empty placeholder. Each row's menu icon opens a
 * popup, and its cancel item sends an uncollect request. On success that request lowers the stored
 * collect count and reloads the list. Response code 203 from either request clears the login
 * state, opens the login screen and finishes the host activity. Both subscriptions are added to
 * mDisposables from the base fragment.
 */
package com.taltetix.fanbianli.mine.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataList;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.ShopCollectBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.shop.activity.ShopStoreActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 店铺收藏
 */

public class ShopCollectFragment extends BaseFragent {

    @BindView(R.id.rly_collect)
    RecyclerView mRlyCollect;
    private View mView;
    Unbinder unbinder;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;
    @BindView(R.id.rly_empty)
    RelativeLayout mRlyEmpty;
    /**
     * Replaced with a new adapter on every load that returns rows.
     */
    private CommonAdapter mAdapter;

    @Nullable
    @Override public View onCreateView(@NonNull LayoutInflater inflater,
                                       @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_shop_collect, container, false);
        unbinder = ButterKnife.bind(this, mView);
        // The request starts on each view creation, so a recreated view loads the list again.
        getShopCollect();
        return mView;
    }

    /**
     * Builds a new Retrofit service on each call. Code 200 hands the rows to setAdapter, 203 takes
     * the logged-out path, and any other code only shows the server message.
     */
    public void getShopCollect() {
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class,
                "https://api.shop.example/", getContext());
        mDisposables.add(appApi.getShopCollectList(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(), "YOUR_APP_KEY", 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<ShopCollectBean>>() {
                    @Override
                    public void accept(BaseResponseDataList<ShopCollectBean> dataT) throws Exception {
                        if (dataT.code == 200) {
                            setAdapter(dataT.data);
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            // As on the settings logout, the login flag is cleared before the
                            // store is wiped, and only then is the login screen opened.
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parse failure is only logged with an empty tag, and the
                        // list stays as it was.
                        Log.e("", "---" + throwable.getMessage());
                    }
                }));
    }

    private void setAdapter(final List<ShopCollectBean> data) {
        // An empty result hides the RecyclerView and shows the placeholder instead of setting an
        // adapter.
        if (data.size() == 0) {
            mRlyCollect.setVisibility(View.GONE);
            mRlyEmpty.setVisibility(View.VISIBLE);
        } else {
            mRlyCollect.setLayoutManager(new LinearLayoutManager(getContext()));
            // Each row reads from the captured final data list by position and ignores the item
            // argument o.
            mAdapter = new CommonAdapter(getContext(), R.layout.item_shop_collect, data) {
                @Override
                protected void convert(final ViewHolder holder, Object o, final int position) {
                    ImageView ivIcon = holder.getView(R.id.iv_icon);
                    TextView tvName = holder.getView(R.id.tv_name);
                    RatingBar ratingBar = holder.getView(R.id.ratin_service);
                    TextView tvComprehensive = holder.getView(R.id.tv_comprehensive);
                    TextView tvStock = holder.getView(R.id.tv_stock);
                    TextView tvFans = holder.getView(R.id.tv_fans);
                    TextView tvGoShop = holder.getView(R.id.tv_go_shop);
                    BitmapUtil.loadNormalImg(ivIcon, data.get(position).getSimage(),
                            R.drawable.default_image);
                    tvName.setText(data.get(position).getNickname());
                    // The comprehensive score arrives as a string. It is parsed for the stars and
                    // shown as is, so "4.5" gives 4.5 stars and the label "4.5". A non-numeric
                    // value throws NumberFormatException while the row is bound.
                    ratingBar.setRating(Float.valueOf(data.get(position).getComprehensive()));
                    tvComprehensive.setText(data.get(position).getComprehensive());
                    // Stock is shown with the monthly-sales prefix and fans with the fans prefix,
                    // both appended to the raw value.
                    tvStock.setText("月售" + data.get(position).getStock());
                    tvFans.setText("粉丝" + data.get(position).getFans());
                    tvGoShop.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            // The row's sid is the only extra ShopStoreActivity receives, under
                            // the key "sid".
                            bundle.putInt("sid", data.get(position).getSid());
                            startActivity(ShopStoreActivity.class, bundle);
                        }
                    });
                    // The popup is anchored to this row's menu icon and carries this row's sid, so
                    // a cancel acts on the shop that was tapped.
                    holder.setOnClickListener(R.id.iv_menu, new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            ImageView ivMenu = holder.getView(R.id.iv_menu);
                            showPopuWindow(ivMenu, data.get(position).getSid());
                        }
                    });
                }
            };
            mRlyCollect.setAdapter(mAdapter);
        }
    }

    /**
     * popup初始化并显示
     *
     * @param view
     * @param sid
     */
    private void showPopuWindow(View view, final int sid) {
        // A null root means the popup layout is sized by the WRAP_CONTENT values given to the
        // PopupWindow.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.popu_cancel_collect, null);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        final PopupWindow popupWindow = new PopupWindow(layout
                , ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, outside-touchable and a non-null transparent background together let a touch
        // outside the popup or the back key dismiss it.
        popupWindow.setFocusable(true);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The popup closes right after the request is sent and does not wait for the
                // response.
                unCollect(sid);
                popupWindow.dismiss();
            }
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(view);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.update();
    }

    /**
     * Sends the uncollect request for one shop id. Success reloads the whole list through
     * getShopCollect rather than removing the row in place.
     */
    private void unCollect(int sid) {
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class,
                "https://api.shop.example/", getContext());
        mDisposables.add(appApi.shopStoreCollect(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(), "YOUR_APP_KEY", sid, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> dataT) throws Exception {
                        if (dataT.code == 200) {
                            // The server's data string is shown as the toast. The stored collect
                            // count drops by one, for example from 5 to 4, and the list is
                            // requested again so the removed shop disappears.
                            dismissDialog();
                            showShortToast(dataT.data);
                            int collectNum = SPKeyStorage.getInstance().getCollectNum();
                            SPKeyStorage.getInstance().setCollectNum(collectNum - 1);
                            getShopCollect();
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request only dismisses the dialog. The stored count and the
                        // list are left unchanged.
                        dismissDialog();
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
