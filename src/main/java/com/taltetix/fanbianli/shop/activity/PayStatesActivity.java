/*
 * Shows the result of a payment. onCreate reads sid, oid, a type flag, the order id, a JSON list
 * of purchased items and the paid amount from the launching Intent. A type of 0 means success: the
 * amount is shown and the JSON is parsed into kind beans, which setGoods lists one row per item.
 * Any other type, including the -1 default when the extra is missing, shows the failure state and
 * hides the amount, message and goods sections. The buttons go back, go home, or open the order
 * detail screen with the order id, oid and sid.
 */
package com.taltetix.fanbianli.shop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.bean.ShopOrderBean;
import com.taltetix.fanbianli.mine.order.activity.ShopOrderDescActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付结果界面
 */
public class PayStatesActivity extends BaseActivity {


    @BindView(R.id.iv_icon_state)
    ImageView mIvIconState;
    @BindView(R.id.tv_state)
    TextView mTvState;
    @BindView(R.id.lyt_money)
    LinearLayout mLytMoney;
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.rcy_goods_list)
    RecyclerView mRcyGoodsList;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.lyt_goods)
    LinearLayout mLytGoods;
    /**
     * The order id, sid and oid are only passed on to the order detail screen; sid and oid are -1
     * when the extras are absent.
     */
    private String orderId;
    private int type;
    private int sid;
    private int oid;
    private String product;
    private String money;
    List<ShopOrderBean.kindBean> mKindBeanList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_states);
        ButterKnife.bind(this);
        sid = getIntent().getIntExtra("sid", -1);
        oid = getIntent().getIntExtra("oid", -1);
        type = getIntent().getIntExtra("type", -1);
        orderId = getIntent().getStringExtra("orderid");
        product = getIntent().getStringExtra("data");
        money = getIntent().getStringExtra("money");
        // Only 0 counts as success, so a missing type extra (-1) also shows failure.
        if (type == 0) {
            setTitle("支付成功");
            mIvIconState.setImageDrawable(getResources().getDrawable(R.drawable.success));
            mTvState.setText("订单支付成功");
            mTvMoney.setText(money);
            Gson gson = new Gson();
            mKindBeanList = new ArrayList<>();
            // The anonymous TypeToken subclass keeps the generic List element type, so Gson builds
            // kindBean objects from the "data" JSON string.
            mKindBeanList = gson.fromJson(product, new TypeToken<List<ShopOrderBean.kindBean>>() {
            }.getType());
            setGoods(mKindBeanList);

        } else {
            setTitle("支付失败");
            mIvIconState.setImageDrawable(getResources().getDrawable(R.drawable.fail));
            mTvState.setText("订单支付失败");
            mLytMoney.setVisibility(View.GONE);
            mTvMessage.setVisibility(View.GONE);
            mLytGoods.setVisibility(View.GONE);
        }

    }

    private void setGoods(List<ShopOrderBean.kindBean> kindBeanList) {
        mRcyGoodsList.setLayoutManager(new LinearLayoutManager(this));
        mRcyGoodsList.setNestedScrollingEnabled(false);
        CommonAdapter adapter = new CommonAdapter(this, R.layout.item_pay_states, kindBeanList) {
            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                TextView tvGoodsName = holder.getView(R.id.tv_goods_name);
                TextView tvGoodsNum = holder.getView(R.id.tv_goods_num);
                // Items with spec type 20 show their kind in brackets. For example, name "Tea"
                // with kind "500g" reads "Tea(500g)"; other items show the name alone.
                if (kindBeanList.get(position).getSpec_type() == 20) {
                    tvGoodsName.setText(kindBeanList.get(position).getGoodsName() + "(" + kindBeanList.get(position).getKind() + ")");
                } else {
                    tvGoodsName.setText(kindBeanList.get(position).getGoodsName());
                }
                // Concatenating with "" turns the count into text; passing an int straight to
                // setText would be read as a resource id.
                tvGoodsNum.setText("" + kindBeanList.get(position).getNum());
            }
        };
        mRcyGoodsList.setAdapter(adapter);
    }


    @OnClick({R.id.iv_back, R.id.tv_back_home, R.id.tv_look_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_back_home:
                // finish() after starting the home screen drops this result screen from the back
                // stack.
                startActivity(MainActivity.class);
                finish();
                break;
            // The detail screen receives the keys orderid, oid and sid; this screen then closes,
            // so Back does not return to it.
            case R.id.tv_look_order: {
                Bundle bundle = new Bundle();
                bundle.putString("orderid", orderId);
                bundle.putInt("oid", oid);
                bundle.putInt("sid", sid);
                startActivity(ShopOrderDescActivity.class, bundle);
                finish();
                break;
            }
        }
    }
}
