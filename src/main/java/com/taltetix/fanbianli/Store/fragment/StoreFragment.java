/*
 * Lists nearby stores on a home tab, ordered by one of four sort tabs. A pull to refresh or a sort
 * click repeats the server request, which sends the user id, token and stored coordinates. A 200
 * response replaces both the cache and the list, a 203 response logs the user out and opens the
 * login screen, and any other code only shows its message. Requests go into mDisposables, which
 * BaseFragent clears in onDestroyView, so a late response does not touch unbound views.
 */
package com.taltetix.fanbianli.Store.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.StoreActivity;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.dbmanger.StoreListDaoOpenHelper;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataList;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.StoreListBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 首页第二个tab：附近店铺。先显示数据库里缓存的店铺，再按定位的经纬度和排序方式请求，
 * 请求成功后替换列表并重新写入缓存。
 */
public class StoreFragment extends BaseFragent {
    @BindView(R.id.tv_sort_all)
    TextView mTvSortAll;
    @BindView(R.id.tv_sort_stock)
    TextView mTvSortStock;
    @BindView(R.id.tv_sort_score)
    TextView mTvSortScore;
    @BindView(R.id.tv_sort_service)
    TextView mTvSortService;
    @BindView(R.id.smart_store)
    SmartRefreshLayout mSmart;
    @BindView(R.id.rcy_store_list)
    RecyclerView mRcyStoreList;
    @BindView(R.id.lyt_store_empty)
    LinearLayout mLytEmpty;
    /**
     * Kept from ButterKnife.bind so that onDestroyView can release the view references.
     */
    Unbinder unbinder;
    /**
     * Replaced by a new adapter on every load instead of being updated in place.
     */
    private CommonAdapter mAdapter;

    /**
     * 排序方式，1 为按该项排序，0 为不按；全为 0 即综合排序
     */
    private int stock = 0;//销量
    private int score = 0;//评分
    private int service = 0;//服务

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The layout manager is set before any adapter, so the cached list can render at once.
        mRcyStoreList.setLayoutManager(new LinearLayoutManager(getContext()));
        mSmart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getStoreFromService();
            }
        });
        // The database read runs synchronously on the main thread before the request starts, so
        // the cached list appears first and is replaced when a 200 response arrives.
        getStoreFromDB();
        getStoreFromService();
        return view;
    }

    /**
     * 从本地拿缓存的店铺
     */
    private void getStoreFromDB() {
        List<StoreListBean> storeListBeans = StoreListDaoOpenHelper.queryAll(getContext());
        if (storeListBeans != null && storeListBeans.size() > 0) {
            setAdapter(storeListBeans);
        }
    }

    /**
     * 从服务器拿附近店铺
     */
    private void getStoreFromService() {
        // A new Retrofit service is created on every call.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", getContext());
        // Arguments, in order: user id, access token, the fixed key string, latitude, longitude,
        // and then the three sort flags. Network work runs on the io scheduler, and both callbacks
        // run on the main thread, where views may be touched.
        mDisposables.add(appApi.storeList(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "API_KEY_PLACEHOLDER", SPKeyStorage.getInstance().getLatitude(),
                SPKeyStorage.getInstance().getLongitude(), stock, score, service)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<StoreListBean>>() {
                    @Override
                    public void accept(BaseResponseDataList<StoreListBean> dataT) throws Exception {
                        // Called first in both callbacks, so the refresh header stops whatever the
                        // outcome.
                        mSmart.finishRefresh();
                        if (dataT.code == 200) {
                            // 缓存只保留最近一次的列表
                            StoreListDaoOpenHelper.deleteAllData(getContext());
                            // Because the cache is deleted before the insert, a 200 response with
                            // an empty list leaves the cache empty, and setAdapter then shows the
                            // empty layout.
                            StoreListDaoOpenHelper.insertOrReplaceData(getContext(), dataT.data);
                            setAdapter(dataT.data);
                        } else if (dataT.code == 203) {
                            // Code 203 ends the session: the stored data is cleared, login is
                            // marked false, LoginActivity starts, and the host activity finishes.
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
                        // 请求失败只记录，列表保留缓存的内容
                        mSmart.finishRefresh();
                        Log.e("", "---" + throwable.getMessage());
                    }
                }));
    }

    /**
     * 显示附近店铺列表，空列表显示空布局
     */
    private void setAdapter(final List<StoreListBean> data) {
        // Null or empty input hides the list and shows the empty layout; the previous adapter
        // stays attached but out of sight.
        if (data == null || data.size() == 0) {
            mRcyStoreList.setVisibility(View.GONE);
            mLytEmpty.setVisibility(View.VISIBLE);
            return;
        }
        mRcyStoreList.setVisibility(View.VISIBLE);
        mLytEmpty.setVisibility(View.GONE);
        // Each call builds a fresh adapter over the given list, and setAdapter on the RecyclerView
        // replaces the previous one.
        mAdapter = new CommonAdapter<StoreListBean>(getContext(), R.layout.item_store, data) {
            @Override
            protected void convert(ViewHolder holder, final StoreListBean bean, int position) {
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvName = holder.getView(R.id.tv_store_name);
                TextView tvStock = holder.getView(R.id.tv_stock);
                TextView tvPickup = holder.getView(R.id.tv_pickup);
                RatingBar ratingBar = holder.getView(R.id.ratin_service);
                TextView tvDelivery = holder.getView(R.id.tv_delivery);
                TextView tvTime = holder.getView(R.id.tv_time);
                TextView tvSwitch = holder.getView(R.id.tv_switch);
                TextView tvScore = holder.getView(R.id.tv_score);
                // isclose 0 means open. Any other value shows the closed icon, passing an empty
                // address and the closed drawable as the fallback.
                if (bean.getIsclose() == 0) {
                    //不是打烊状态
                    BitmapUtil.loadCornerImg(ivIcon, bean.getSimage(), R.drawable.default_image, 4);
                } else {
                    //打烊了,显示打烊图片
                    BitmapUtil.loadCornerImg(ivIcon, "", R.drawable.icon_store_close, 4);
                }
                tvName.setText(bean.getStorename());
                tvStock.setText("月售 " + bean.getStock());
                tvPickup.setText("起送 " + bean.getPickup());
                tvDelivery.setText("配送 " + bean.getDelivery());
                // Prefixing an empty string makes the argument a CharSequence, so setText never
                // treats the value as a string resource id. The same score also drives the rating
                // bar.
                tvScore.setText("" + bean.getComprehensive());
                ratingBar.setRating(Float.valueOf(bean.getComprehensive()));
                // Only the value 1 counts as yes; 0 or any other value shows the negative label.
                // ishour follows the same rule on the next line.
                tvSwitch.setText(bean.getSwitchX() == 1 ? "支持自取" : "不支持自取");
                tvTime.setText(bean.getIshour() == 1 ? "24小时营业" : "非24小时营业");
                holder.setOnClickListener(R.id.lyt_shangchao, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at click time, so tapping a closed store only shows a
                        // toast and never opens StoreActivity.
                        if (bean.getIsclose() == 0) {
                            Bundle bundle = new Bundle();
                            // StoreActivity 读取字符串 "id" 和整型 "aid"
                            bundle.putString("id", bean.getId() + "");
                            bundle.putInt("aid", bean.getAid());
                            startActivity(StoreActivity.class, bundle);
                        } else {
                            showShortToast("店铺已打烊！");
                        }
                    }
                });
            }
        };
        mRcyStoreList.setAdapter(mAdapter);
    }

    @OnClick({R.id.tv_sort_all, R.id.tv_sort_stock, R.id.tv_sort_score, R.id.tv_sort_service})
    public void onViewClicked(View view) {
        // Each click sets at most one flag to 1, and tapping the "all" tab sets all three to 0.
        // For example, tapping tv_sort_score gives stock 0, score 1, service 0.
        stock = view.getId() == R.id.tv_sort_stock ? 1 : 0;
        score = view.getId() == R.id.tv_sort_score ? 1 : 0;
        service = view.getId() == R.id.tv_sort_service ? 1 : 0;
        // 选中项用主题色
        int gray = getResources().getColor(R.color.font_gray1);
        mTvSortAll.setTextColor(gray);
        mTvSortStock.setTextColor(gray);
        mTvSortScore.setTextColor(gray);
        mTvSortService.setTextColor(gray);
        ((TextView) view).setTextColor(getResources().getColor(R.color.font_theme));
        // A sort change goes straight to the server; the database cache is read only in
        // onCreateView.
        getStoreFromService();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, which has already cleared the pending requests, so no
        // callback reaches the views once they are unbound.
        unbinder.unbind();
    }
}
