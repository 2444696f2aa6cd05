/*
 * Shows the user's collected convenience stores. On each resume it first renders whatever the
 * local database holds. It then requests the list from the server and, on success, saves it to the
 * database, flags each store id as collected in SPKeyStorage, and renders it again. Each row's
 * menu icon opens a popup whose cancel action sends the uncollect request, which on success lowers
 * the stored collect count and fetches the server list again. A 203 code from either request
 * clears the stored login and opens LoginActivity; both subscriptions go into the inherited
 * mDisposables.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.StoreActivity;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.dbmanger.StoreColletcDaoOpenHelper;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataList;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.StoreCollectBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class StoreCollectFragment extends BaseFragent {
    @BindView(R.id.rly_collect)
    RecyclerView mRlyCollect;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;
    @BindView(R.id.rly_empty)
    RelativeLayout mRlyEmpty;
    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it, so the bound
     * views must not be used after that.
     */
    Unbinder unbinder;
    private View mView;
    /**
     * Replaced by a new adapter each time setAdapter gets a non-empty list, rather than updated in
     * place.
     */
    private CommonAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_store_collect, container, false);
        // Binding must follow inflation so the @BindView fields point into mView.
        unbinder = ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The local read runs first so the saved list appears at once, and the server result
        // replaces it when it arrives. Because this runs in onResume, coming back from
        // StoreActivity also refreshes the list.
        getCollectFromDB();
        getCollectFromService();
    }

    /**
     * 从本地拿去数据
     */
    private void getCollectFromDB() {
        // When queryAll returns null nothing is rendered, and the views keep their previous
        // visibility.
        List<StoreCollectBean> storeCollectBeans = StoreColletcDaoOpenHelper.queryAll(getContext());
        if (storeCollectBeans != null) {
            setAdapter(storeCollectBeans);
        }
    }

    /**
     * 从服务器拿去数据
     */
    private void getCollectFromService() {
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", getContext());
        // Sends the stored uid and access token. The request runs on the io scheduler and the
        // result is handled on the main thread, so setAdapter touches views on the UI thread.
        // Adding it to mDisposables lets the base fragment manage the subscription.
        mDisposables.add(appApi.getStoreCollectList(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "API_KEY_PLACEHOLDER", 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<StoreCollectBean>>() {
                    @Override
                    public void accept(BaseResponseDataList<StoreCollectBean> dataT) throws Exception {
                        // On code 200 the server list is written to the database for the next
                        // resume. Each id is also flagged as collected under its string form (id
                        // 15 becomes "15"), and then the list is rendered.
                        if (dataT.code == 200) {
                            //请求成功
                            StoreColletcDaoOpenHelper.insertOrReplaceData(getContext(), dataT.data);
                            for (int i = 0; i < dataT.data.size();i++) {
                                SPKeyStorage.getInstance().setCollect(true,""+dataT.data.get(i).getId());
                            }
                            setAdapter(dataT.data);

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
                        // A failed request is only logged, so the list read from the database
                        // stays on screen.
                        Log.e("", "---" + throwable.getMessage());
                    }
                }));
    }

    /**
     * 显示便利店收藏列表
     */
    private void setAdapter(List<StoreCollectBean> data) {
        // An empty list, from either the database or the server, hides the recycler and shows the
        // empty layout instead.
        if (data.size() == 0) {
            mRlyCollect.setVisibility(View.GONE);
            mRlyEmpty.setVisibility(View.VISIBLE);
        } else {
            mRlyCollect.setVisibility(View.VISIBLE);
            mRlyEmpty.setVisibility(View.GONE);
            mRlyCollect.setLayoutManager(new LinearLayoutManager(getContext()));
           mAdapter = new CommonAdapter<StoreCollectBean>(getContext(), R.layout.item_store, data) {
                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, StoreCollectBean bean, int position) {
                    ImageView ivIcon = holder.getView(R.id.iv_icon);
                    TextView tvName = holder.getView(R.id.tv_store_name);
                    TextView tvStock = holder.getView(R.id.tv_stock);
                    TextView tvPickup = holder.getView(R.id.tv_pickup);
                    RatingBar ratingBar = holder.getView(R.id.ratin_service);
                    ImageView iv_menu = holder.getView(R.id.iv_menu);
                    // The menu icon is made visible here so that the cancel-collect popup can be
                    // opened from this list.
                    iv_menu.setVisibility(View.VISIBLE);
                    TextView tvDelivery = holder.getView(R.id.tv_delivery);
                    TextView tvTime = holder.getView(R.id.tv_time);
                    TextView tvSwitch = holder.getView(R.id.tv_switch);
                    TextView tvScore = holder.getView(R.id.tv_score);
                    // isclose 0 means the store is open: its simage loads with a default
                    // placeholder and a corner value of 4. Any other value shows the closed-store
                    // icon instead.
                    if (data.get(position).getIsclose() == 0) {
                        //Store-不是打烊状态
                        BitmapUtil.loadCornerImg(ivIcon, data.get(position).getSimage(), R.drawable.default_image, 4);
                    } else {
                        //打烊了,显示打烊图片
                        BitmapUtil.loadCornerImg(ivIcon, "", R.drawable.icon_store_close, 4);
                    }
                    tvName.setText(data.get(position).getStorename());
                    holder.setOnClickListener(R.id.iv_menu, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageView imageView = holder.getView(R.id.iv_menu);
                            // The store id is passed as a string, which is the form unCollectStore
                            // sends to the server.
                            showPopuWindow(imageView, data.get(position).getId()+"");
                        }
                    });
                    tvStock.setText("月售 " + data.get(position).getStock());
                    tvPickup.setText("起送 " + data.get(position).getPickup());
                    tvDelivery.setText("配送 " + data.get(position).getDelivery());
                    tvScore.setText("" + data.get(position).getComprehensive());
                    // The score text and the rating bar both show the same comprehensive value.
                    ratingBar.setRating(Float.valueOf(data.get(position).getComprehensive()));
                    // switchX selects the self-pickup label and ishour the 24-hour label; only the
                    // values 0 and 1 set text.
                    switch (data.get(position).getSwitchX()) {
                        case 0:
                            tvSwitch.setText("不支持自取");
                            break;
                        case 1:
                            tvSwitch.setText("支持自取");
                            break;
                    }
                    switch (data.get(position).getIshour()) {
                        case 0:
                            tvTime.setText("非24小时营业");
                            break;
                        case 1:
                            tvTime.setText("24小时营业");
                            break;
                    }
                    LinearLayout lytShangChao = holder.getView(R.id.lyt_shangchao);
                    lytShangChao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only an open store (isclose 0) can be entered. The bundle carries
                            // the id as a string and aid as an int for StoreActivity; a closed
                            // store shows a toast instead.
                            if (data.get(position).getIsclose() == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", data.get(position).getId() + "");
                                bundle.putInt("aid", data.get(position).getAid());
                                startActivity(StoreActivity.class, bundle);
                            } else {
                                showShortToast("店铺已打烊！");
                            }
                        }
                    });
                }
            };
            mRlyCollect.setAdapter(mAdapter);
        }
    }

    /**
     * 取消收藏弹窗
     */
    private void showPopuWindow(View v, String id) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.popu_cancel_collect, null);
        // 创建PopupWindow对象
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        // Both sizes are WRAP_CONTENT. Being focusable lets the popup take touches and the back
        // key.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so the popup closes at once without waiting for the
                // result.
                unCollectStore(id);
                popupWindow.dismiss();
            }
        });
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setOutsideTouchable(true);
        // 设置背景透明
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.showAsDropDown(v);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        //刷新状态
        popupWindow.update();
    }


    /**
     * 便利店取消收藏联网请求
     */
    private void unCollectStore(final String id) {
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", getContext());
        // Sends the uid, the access token and the store id of the row whose menu was tapped.
        mDisposables.add(appApi.uncollectStore(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "API_KEY_PLACEHOLDER", id, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> dataT) throws Exception {
                        if (dataT.code == 200) {
                            //请求成功
                            int collectNum = SPKeyStorage.getInstance().getCollectNum();
                            SPKeyStorage.getInstance().setCollectNum(collectNum - 1);
                            SPKeyStorage.getInstance().setCollect(false,id);
                            showShortToast(dataT.data);
                            //加入刷新
                            getCollectFromService();
                        } else if (dataT.code == 203) {
                            //用户未登录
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
                    // Errors from the uncollect request are ignored, and the list is left as it
                    // was.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references bound in onCreateView.
        unbinder.unbind();
    }
}
