/*
 * Shows one shop's header and its goods grid, fetched from a remote API for the shop id passed in
 * the launching intent. onCreate reads the id and calls getShopStore, which sends the stored user
 * id and access token together with the current sort flags (weigh, stock, price). On success,
 * getShopStore fills the header through setStoreTitle and rebuilds the list through setAdapter.
 * The sort buttons in onViewClicked rewrite those three flags and fetch again. The collect button
 * calls collectStore, which sends the current isCollect value and, on success, flips it and
 * adjusts both the shown count and the stored collect total. A 203 reply from either request
 * clears the stored login and opens LoginActivity.
 */
package com.taltetix.fanbianli.shop.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.ShopStoreBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ShopStoreActivity extends BaseActivity {

    /**
     * Shop id from the "sid" intent extra; it is -1 when the extra is absent, and that value is
     * still sent with both requests.
     */
    private int sid;
    /**
     * Sort flags sent with every store request. Each sort button leaves one mode active: weigh=1
     * for the default order, stock=1 for stock order, or a non-zero price for price order.
     */
    private int weigh = 1;
    private int stock = 0;
    /**
     * 0 means price order is off; 1 and 2 are the two values the price button alternates between.
     */
    private int price = 0;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.lyt_bg)
    LinearLayout mLytBg;
    @BindView(R.id.tv_shop_name)
    TextView mTvShopName;
    @BindView(R.id.ratin_service)
    RatingBar mRatinService;
    @BindView(R.id.tv_fans_num)
    TextView mTvFansNum;
    @BindView(R.id.tv_collect_num)
    TextView mTvCollectNum;
    @BindView(R.id.tv_stoke_num)
    TextView mTvStokeNum;
    @BindView(R.id.iv_collect)
    ImageView mIvCollect;
    @BindView(R.id.tv_all)
    TextView mTvAll;
    @BindView(R.id.tv_stock)
    TextView mTvStock;
    @BindView(R.id.lyt_price)
    LinearLayout mLytPrice;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.rcl_goods)
    RecyclerView mRclGoods;
    /**
     * Replaced by a new adapter on every successful fetch.
     */
    CommonAdapter mAdapter;
    /**
     * Collect state from the last store response, where 0 means not collected. collectStore sends
     * it unchanged and flips it between 0 and 1 only after a 200 reply.
     */
    private int isCollect;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_store);
        ButterKnife.bind(this);

        sid = getIntent().getIntExtra("sid", -1);
        getShopStore();
    }

    /**
     * Shows a progress dialog, runs the request on the io scheduler and handles the reply on the
     * main thread, so the view updates in the callbacks happen on the UI thread. Code 200 fills
     * the header and list, 203 logs out, and any other code toasts msg. The dialog is dismissed in
     * every branch and on error, where nothing else is shown.
     */
    private void getShopStore() {
        showDialog("获取中...",ShopStoreActivity.this);
        // A new Retrofit service is built on every call rather than kept in a field.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
        appApi.getStoreList(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken()
                , "tp5restfultest",sid,weigh,stock,price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<ShopStoreBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<ShopStoreBean> dataT) throws Exception {
                        if (dataT.code == 200) {
                            final ShopStoreBean data = dataT.data;
                            setStoreTitle(data);
                            setAdapter(data.getShop());

                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            // The login flag and stored data are cleared before LoginActivity
                            // starts, and finish() drops this screen so Back does not return to
                            // it.
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        // Runs after whichever branch was taken, including the 203 branch after
                        // finish() has been called.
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
     * The background image is downloaded on a plain thread because Android forbids network access
     * on the main thread. The result is posted back with runOnUiThread because views may only be
     * touched on the UI thread. If the download fails, null is passed to setBackground, which
     * removes the layout's background. The icon and the other fields are set directly on the
     * calling thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setStoreTitle(final ShopStoreBean data) {
        BitmapUtil.loadCircleImg(mIvIcon,data.getSimage(),R.drawable.default_circle_icon_gray);
        mTvShopName.setText(data.getNickname());


        if(!TextUtils.isEmpty(data.getBgimage())){
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    Drawable drawable=null;
                    // Only IOException is caught, which includes a malformed URL. On failure the
                    // drawable stays null. The stream is closed once read.
                    try (InputStream in = new URL(data.getBgimage()).openStream()) {
                        drawable=Drawable.createFromStream(in, "image.jpg");
                    } catch (IOException e) {
                        Log.d("test", e.getMessage());
                    }
                    if(drawable==null){
                        Log.d("test", "null drawable");
                    } else {
                        Log.d("test", "not null drawable");
                    }
                    final Drawable finalDrawable = drawable;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLytBg.setBackground(finalDrawable);
                        }
                    });
                }
            }.start();
        }

        mRatinService.setRating(Float.valueOf(data.getComprehensive()));

        // Kept so that a later collect tap knows which direction to toggle.
        isCollect = data.getIscollect();
        if(data.getIscollect()==0){
            mIvCollect.setImageResource(R.drawable.icon_uncollcet);
        }else{
            mIvCollect.setImageResource(R.drawable.icon_collect);
        }

        // Joining with "" turns the numbers into text; an int passed straight to setText would be
        // read as a string resource id.
        mTvFansNum.setText(""+data.getFans());
        mTvCollectNum.setText(""+data.getCollect());
        mTvStokeNum.setText(""+data.getStock());
    }

    /**
     * Nested scrolling is turned off so that an enclosing scrolling parent handles the scroll.
     * Goods are laid out in two vertical staggered columns.
     */
    private void setAdapter(final List<ShopStoreBean.ShopBean> shop){
        mRclGoods.setNestedScrollingEnabled(false);
        // 设置流式布局管理器
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRclGoods.setLayoutManager(mLayoutManager);

        mAdapter = new CommonAdapter<ShopStoreBean.ShopBean>(ShopStoreActivity.this, R.layout.item_shop_store_list,shop) {
            @Override
            protected void convert(ViewHolder holder, ShopStoreBean.ShopBean shopBean, final int position) {
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvPrice = holder.getView(R.id.tv_price);

                // Fields are read through shop.get(position), using the list captured by
                // setAdapter.
                BitmapUtil.loadCornerTop(ivIcon,shop.get(position).getSimage(),
                        R.drawable.default_goods_top_corner,5);

                tvName.setText(shop.get(position).getName());
                // Prefixes the fullwidth yen sign, so a goods_price of 12.5 shows as "￥12.5".
                tvPrice.setText("￥"+shop.get(position).getGoods_price());

                // Tapping the item's lyt_love view opens ShopDetailActivity with the product's pid
                // as "id" and a type of 0.
                holder.setOnClickListener(R.id.lyt_love, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",shop.get(position).getPid());
                        bundle.putInt("type",0);
                        startActivity(ShopDetailActivity.class,bundle);
                    }
                });
            }
        };
        mRclGoods.setAdapter(mAdapter);
    }



    /**
     * Back finishes the screen. Each sort button follows one pattern: it turns the tapped control
     * white on corner_bg_red4, greys out the other two, sets the flags and fetches again. The
     * collect control goes to collectStore.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnClick({R.id.iv_back, R.id.tv_all, R.id.tv_stock, R.id.lyt_collect, R.id.lyt_price})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_all:

                mTvAll.setTextColor(getResources().getColor(R.color.white));
                mTvAll.setBackground(getResources().getDrawable(R.drawable.corner_bg_red4));
                mTvStock.setTextColor(getResources().getColor(R.color.font_gray));
                mTvStock.setBackground(getResources().getDrawable(R.drawable.corner_gray1));
                mLytPrice.setBackground(getResources().getDrawable(R.drawable.corner_gray1));
                mTvPrice.setTextColor(getResources().getColor(R.color.font_gray));

                // Default order: only weigh is set.
                weigh = 1;
                stock = 0;
                price = 0;

                getShopStore();

                break;
            case R.id.tv_stock:

                mTvAll.setTextColor(getResources().getColor(R.color.font_gray));
                mTvAll.setBackground(getResources().getDrawable(R.drawable.corner_gray1));
                mTvStock.setTextColor(getResources().getColor(R.color.white));
                mTvStock.setBackground(getResources().getDrawable(R.drawable.corner_bg_red4));
                mLytPrice.setBackground(getResources().getDrawable(R.drawable.corner_gray1));
                mTvPrice.setTextColor(getResources().getColor(R.color.font_gray));

                // Stock order: only stock is set.
                weigh = 0;
                stock = 1;
                price = 0;

                getShopStore();
                break;
            case R.id.lyt_price:

                mTvAll.setTextColor(getResources().getColor(R.color.font_gray));
                mTvAll.setBackground(getResources().getDrawable(R.drawable.corner_gray1));
                mTvStock.setTextColor(getResources().getColor(R.color.font_gray));
                mTvStock.setBackground(getResources().getDrawable(R.drawable.corner_gray1));
                mLytPrice.setBackground(getResources().getDrawable(R.drawable.corner_bg_red4));
                mTvPrice.setTextColor(getResources().getColor(R.color.white));

                weigh = 0;
                stock = 0;
                // Price cycles on repeated taps: from 0 or 1 it becomes 2, and from 2 it becomes
                // 1, so taps give 2, 1, 2 and so on. Choosing another sort resets it to 0, so the
                // next price tap starts at 2 again.
                if(price==0){
                    price = 2;
                }else if(price==1){
                    price = 2;
                }else if(price==2){
                    price = 1;
                }

                getShopStore();
                break;
            case R.id.lyt_collect:
                collectStore();
                break;
        }
    }

    /**
     * The dialog text depends on isCollect; if isCollect is neither 0 nor 1, no dialog is shown
     * but the request is still sent. On 200 the shown count is parsed back from the TextView and
     * moved by one, so "12" becomes "13" after collecting. The stored collect number moves the
     * same way. This relies on the text being the integer set by setStoreTitle.
     */
    private void collectStore() {
        if(isCollect==0){
            showDialog("收藏...",ShopStoreActivity.this);
        }else if(isCollect==1){
            showDialog("取消收藏...",ShopStoreActivity.this);
        }
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", mActivity);
        appApi.shopStoreCollect(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken()
                , "tp5restfultest",sid,isCollect)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> dataT) throws Exception {
                        if (dataT.code == 200) {
                            String num = mTvCollectNum.getText().toString();
                            Integer count = Integer.valueOf(num);
                            // An isCollect of 0 means this request collected the shop; any other
                            // value is treated as an uncollect.
                            if(isCollect==0){
                                mTvCollectNum.setText(""+(count+1));
                                int collectNum = SPKeyStorage.getInstance().getCollectNum();
                                SPKeyStorage.getInstance().setCollectNum(collectNum+1);

                                mIvCollect.setImageResource(R.drawable.icon_collect);
                                isCollect = 1;
                            }else{
                                int collectNum = SPKeyStorage.getInstance().getCollectNum();
                                SPKeyStorage.getInstance().setCollectNum(collectNum-1);

                                mTvCollectNum.setText(""+(count-1));
                                mIvCollect.setImageResource(R.drawable.icon_uncollcet);
                                isCollect = 0;
                            }

                            dismissDialog();
                            // The success toast shows the response's data string rather than msg.
                            showShortToast(dataT.data);
                        } else if (dataT.code == 203) {
                            dismissDialog();
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            dismissDialog();
                            showShortToast(dataT.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors only close the dialog, so isCollect and the shown count stay as
                        // they were and the user can tap again.
                        dismissDialog();
                    }
                });
    }
}
