/*
 * Shows the goods of one category. onCreate reads the category id from the launching intent and
 * calls getTypeList, which sends it with the saved uid and token and the current stock and price
 * sort flags, then on the main thread sets the header image, title and background color and fills
 * a two-column staggered grid. The sort buttons in onViewClicked restyle themselves, change the
 * stock and price fields and call getTypeList again, so those two fields are the state shared
 * between taps and requests. A 203 response clears the saved login and opens the login screen.
 */
package com.taltetix.fanbianli.shop.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.TypeListBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ClassDetailActivity extends BaseActivity {


    @BindView(R.id.appbarlayout)
    AppBarLayout mAppbarlayout;
    @BindView(R.id.coor)
    CoordinatorLayout mCoor;
    @BindView(R.id.tv_all)
    TextView mTvAll;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_stock)
    TextView mTvStock;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.lyt_price)
    LinearLayout mLytPrice;
    @BindView(R.id.rcy_class_goods)
    RecyclerView mRcyClassGoods;

    /**
     * Replaced with a new instance on every successful load in setAdapter rather than updated in
     * place.
     */
    private CommonAdapter mAdapter;
    private String typeId;
    /**
     * Becomes 1 only after tapping tv_stock; the other two sort buttons set it back to 0.
     */
    private int stock = 0;//库存
    private int price = 0;//价格排序方式，0为不按价格


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        ButterKnife.bind(this);
        // Null if the intent carries no id extra; it is sent unchanged with every request.
        typeId = getIntent().getStringExtra("id");
        // The first load goes out with both sort flags at 0.
        getTypeList();
    }

    /**
     * 请求分类详情数据
     */
    private void getTypeList() {
        // The dialog opened here is closed in both the success callback and the error callback.
        showDialog("加载中...", this);
        AppApi api = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
        // The subscription is added to mDisposables from BaseActivity; the request runs on an io
        // thread and the callbacks on the main thread, which the view updates below need.
        mDisposables.add(api.getTypeList(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "YOUR_APP_KEY", typeId, stock, price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<TypeListBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<TypeListBean> typeListBeanBaseResponseDataT) throws Exception {
                        // Only code 200 touches the views; every other code shows the server's
                        // msg.
                        if (typeListBeanBaseResponseDataT.code == 200) {
                            TypeListBean data = typeListBeanBaseResponseDataT.data;
                            BitmapUtil.loadNormalImg(mIvIcon, data.getImage(), R.drawable.default_image1);
                            setBgColor(data.getBgcolor());
                            setTitle(data.getName());
                            setAdapter(data.getInfo());
                        } else if (typeListBeanBaseResponseDataT.code == 203) {
                            showShortToast(typeListBeanBaseResponseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(typeListBeanBaseResponseDataT.msg);
                        }
                        // Runs after every branch above, including after finish() in the 203
                        // branch.
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request closes the dialog and says so; the current list stays.
                        dismissDialog();
                        showShortToast(getString(R.string.net_error));
                    }
                }));
    }

    /**
     * Builds one color string and applies it to both the app bar and the coordinator, so the two
     * share the same background.
     */
    private void setBgColor(TypeListBean.BgcolorBean bgcolor) {
        String color = toHexColor(Integer.valueOf(bgcolor.getR()),
                Integer.valueOf(bgcolor.getG()), Integer.valueOf(bgcolor.getB()));
        mAppbarlayout.setBackgroundColor(Color.parseColor(color));
        mCoor.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 将十进制转颜色值
     *
     * @return String 返回颜色
     */
    private String toHexColor(int r, int g, int b) {
        // Clamps each component into 0..255 before formatting. Example: r=300, g=10, b=171 becomes
        // 255, 10, 171, formatted as ff, 0a and ab, giving #ff0aab.
        if (r > 255)
            r = 255;
        if (g > 255)
            g = 255;
        if (b > 255)
            b = 255;
        if (r < 0)
            r = 0;
        if (g < 0)
            g = 0;
        if (b < 0)
            b = 0;
        String rStr = checkColorValue(r);
        String gStr = checkColorValue(g);
        String bStr = checkColorValue(b);
        // After clamping, each part is two lowercase hex digits, which gives the seven-character
        // #rrggbb form that Color.parseColor accepts.
        String hexColor = "#" + rStr + gStr + bStr;
        if (hexColor.length() < 7)
            hexColor = "#000000";
        return hexColor;
    }

    /**
     * 将单个颜色值转化成16进制
     *
     * @param i 颜色值
     * @return 返回两位十六进制字符串
     */
    private String checkColorValue(int i) {
        String hexStr = "";
        // Values under 16 have one hex digit, so a leading 0 keeps the width at two: 10 gives 0a,
        // while 171 gives ab directly.
        if (i < 16)
            hexStr = "0" + Integer.toHexString(i);
        else
            hexStr = Integer.toHexString(i);
        return hexStr;
    }

    private void setAdapter(final List<TypeListBean.InfoBean> info) {
        // Each load sets a new two-column vertical staggered layout manager along with the new
        // adapter.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRcyClassGoods.setLayoutManager(mLayoutManager);
        mAdapter = new CommonAdapter(this, R.layout.item_shop_store_list, info) {
            @Override
            protected void convert(ViewHolder holder, Object o, final int position) {
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvPrice = holder.getView(R.id.tv_price);
                BitmapUtil.loadCornerTop(ivIcon, info.get(position).getSimage(), R.drawable.default_goods_top_corner, 5);
                tvName.setText(info.get(position).getName());
                // The price text is the currency sign followed by goods_price as returned, with no
                // formatting.
                tvPrice.setText("￥" + info.get(position).getGoods_price());
                // Tapping the item's lyt_love area opens ShopDetailActivity with the item's pid as
                // id and type 0.
                holder.setOnClickListener(R.id.lyt_love, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", info.get(position).getPid());
                        bundle.putInt("type", 0);
                        startActivity(ShopDetailActivity.class, bundle);
                    }
                });
            }
        };
        mRcyClassGoods.setAdapter(mAdapter);
    }

    /**
     * View.setBackground, used below, exists from API 16 (Jelly Bean), which matches this
     * annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnClick({R.id.iv_back, R.id.tv_all, R.id.lyt_price, R.id.tv_stock})
    public void onViewClicked(View view) {
        // Each sort button turns itself green with white text, resets the other two to white with
        // the shop_store text color, sets the sort flags and reloads; back only finishes.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_all:
                mTvAll.setTextColor(getResources().getColor(R.color.white));
                mTvAll.setBackground(getResources().getDrawable(R.drawable.class_sort_corner_green));
                mTvStock.setTextColor(getResources().getColor(R.color.shop_store));
                mTvStock.setBackground(getResources().getDrawable(R.drawable.class_sort_corner_white));
                mLytPrice.setBackground(getResources().getDrawable(R.drawable.class_sort_corner_white));
                mTvPrice.setTextColor(getResources().getColor(R.color.shop_store));
                stock = 0;
                price = 0;
                getTypeList();
                break;
            // Stock sort sends stock 1 and clears price to 0.
            case R.id.tv_stock:
                mTvAll.setTextColor(getResources().getColor(R.color.shop_store));
                mTvAll.setBackground(getResources().getDrawable(R.drawable.class_sort_corner_white));
                mTvStock.setTextColor(getResources().getColor(R.color.white));
                mTvStock.setBackground(getResources().getDrawable(R.drawable.class_sort_corner_green));
                mLytPrice.setBackground(getResources().getDrawable(R.drawable.class_sort_corner_white));
                mTvPrice.setTextColor(getResources().getColor(R.color.shop_store));
                stock = 1;
                price = 0;
                getTypeList();
                break;
            case R.id.lyt_price:
                mTvAll.setTextColor(getResources().getColor(R.color.shop_store));
                mTvAll.setBackground(getResources().getDrawable(R.drawable.class_sort_corner_white));
                mTvStock.setTextColor(getResources().getColor(R.color.shop_store));
                mTvStock.setBackground(getResources().getDrawable(R.drawable.class_sort_corner_white));
                mLytPrice.setBackground(getResources().getDrawable(R.drawable.class_sort_corner_green));
                mTvPrice.setTextColor(getResources().getColor(R.color.white));
                stock = 0;
                // Price taps cycle the flag: from 0 or 1 it becomes 2, and from 2 it becomes 1. So
                // the first tap after All or Stock sends 2, the next tap sends 1, and the one
                // after that sends 2 again.
                if (price == 0) {
                    price = 2;
                } else if (price == 1) {
                    price = 2;
                } else if (price == 2) {
                    price = 1;
                }
                getTypeList();
                break;
        }
    }
}
