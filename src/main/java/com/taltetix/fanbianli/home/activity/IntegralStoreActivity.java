/*
 * Shows the points store: goods are fetched from the server into a list, and the user's current
 * points, read from local storage, fill the header on every resume. Redeeming compares an item's
 * score with the stored points and, if the user can afford it, opens the exchange order screen
 * with the item and both scores. A request failure swaps the content for a retry view whose button
 * hides it and fetches again. A 203 response logs the user out.
 */
package com.taltetix.fanbianli.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataList;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.IntegralShopBean;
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
 * 积分商城
 */

public class IntegralStoreActivity extends BaseActivity {
    @BindView(R.id.tv_integral_num)
    TextView mTvIntegralNum;
    @BindView(R.id.rcy_goods)
    RecyclerView mRcyGoods;
    @BindView(R.id.coor)
    CoordinatorLayout mCoor;
    private CommonAdapter mAdapter;
    /**
     * Retry view shown in place of mCoor when the request fails; it is looked up by id rather than
     * bound.
     */
    private View mViewRequestFail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_store);
        ButterKnife.bind(this);
        mViewRequestFail = findViewById(R.id.view_request_fail);
        setTitle("积分兑换");
        getData();
    }

    /**
     * Read on each resume rather than once, so the header shows the stored value current whenever
     * the screen comes back into view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTvIntegralNum.setText(SPKeyStorage.getInstance().getIntegralNum());
    }

    private void getData() {
        // The progress dialog opened here is dismissed on every response path and on failure.
        showDialog("获取数据...", this);
        AppApi appService = ServiceFactory.createRetrofitService(AppApi.class, "https://api.app.example/", this);
        appService.getIntegralShop().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseResponseDataList<IntegralShopBean>>() {
            @Override
            public void accept(BaseResponseDataList<IntegralShopBean> dataT) throws Exception {
                // Same codes as the earning history: 200 fills the list, 203 clears the session
                // and opens login, and other codes show the message.
                if (dataT.code == 200) {
                    setAdapter(dataT.data);
                } else if (dataT.code == 203) {
                    showShortToast(dataT.msg);
                    SPKeyStorage.getInstance().setLogin(false);
                    SPKeyStorage.getInstance().clear();
                    startActivity(LoginActivity.class);
                    finish();
                } else
                    showShortToast(dataT.msg);
                dismissDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failure hides all of the content and shows the retry view; tv_request reverses
                // this.
                mCoor.setVisibility(View.GONE);
                mViewRequestFail.setVisibility(View.VISIBLE);
                dismissDialog();
            }
        });
    }

    /**
     * Each call builds a new adapter over the given list, so a retry replaces the previous one.
     */
    private void setAdapter(final List<IntegralShopBean> data) {
        mRcyGoods.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommonAdapter(this, R.layout.item_integal_store, data) {
            @Override
            protected void convert(ViewHolder holder, Object o, final int position) {
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvGoodsName = holder.getView(R.id.tv_goods_name);
                TextView tvGoodsNum = holder.getView(R.id.tv_goods_num);
                TextView tvReceiveNum = holder.getView(R.id.tv_receive_num);
                TextView tvIntegralNum = holder.getView(R.id.tv_integral_num);
                TextView tvRedeem = holder.getView(R.id.tv_redeem);

                BitmapUtil.loadNormalImg(ivIcon, data.get(position).getImage(), R.drawable.default_image);
                tvGoodsName.setText(data.get(position).getName());
                // A count of 50 shows as "限量50份", and a receive of 12 shows as "12已领取".
                tvGoodsNum.setText("限量" + data.get(position).getCount() + "份");

                tvReceiveNum.setText(data.get(position).getReceive() + "已领取");
                tvIntegralNum.setText(data.get(position).getScore() + "");

                tvRedeem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Items costing more than the stored points are refused, while an equal
                        // cost passes. Example: a score of 500 against a stored "300" shows the
                        // toast, but 300 against "300" goes on.
                        if (Integer.valueOf(data.get(position).getScore()) > Integer.valueOf(SPKeyStorage.getInstance().getIntegralNum())) {
                            showShortToast("积分不足，兑换失败！");
                        } else {
                            // The bundle carries the item's id, image and name, plus the required
                            // score and the user's whole score parsed from the stored text.
                            Bundle bundle = new Bundle();
                            bundle.putString("id",data.get(position).getId());
                            bundle.putString("image", data.get(position).getImage());
                            bundle.putString("name", data.get(position).getName());
                            bundle.putInt("need_score", data.get(position).getScore());
                            bundle.putInt("all_score", Integer.valueOf(SPKeyStorage.getInstance().getIntegralNum()));
                            startActivity(ActivityExchangeOrderActivity.class, bundle);
                        }
                    }
                });
            }
        };
        mRcyGoods.setAdapter(mAdapter);
    }

    @OnClick({R.id.iv_back, R.id.tv_use_record, R.id.tv_get_record, R.id.lyt_rule, R.id.tv_request, 2131297039})
    public void onViewClicked(View v) {
        // tv_request restores the content, hides the retry view and fetches again. The record and
        // rule entries open their own screens.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_use_record:
                startActivity(UseIntegralActivity.class);
                break;
            case R.id.tv_get_record:
                startActivity(GetIntegralActivity.class);
                break;
            case R.id.lyt_rule:
                startActivity(IntegralRuleActivity.class);
                break;
            case R.id.tv_request:
                mCoor.setVisibility(View.VISIBLE);
                mViewRequestFail.setVisibility(View.GONE);
                getData();
                break;
        }
    }
}
