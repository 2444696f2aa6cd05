/*
 * Shows the shipment tracking for one order. onCreate reads the shipper code, logistic code and
 * order id from the launching Intent. With no shipper code it shows an "order is being prepared"
 * placeholder and sends no request; otherwise it calls getLogistics, which queries the server off
 * the main thread and handles the reply on it. A successful reply goes to setView, which fills the
 * header, keeps the logistic code in a field for the copy button, and builds the trace list
 * through setAdapter. A 203 reply clears the stored login and moves to the login screen.
 */
package com.taltetix.fanbianli.shop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.LogisticsBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.OtherUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LookLogisticsActivity extends BaseActivity {
    @BindView(R.id.iv_set)
    ImageView mIvSet;
    @BindView(R.id.tv_express_number)
    TextView mTvExpressNumber;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_express_name)
    TextView mTvExpressName;
    @BindView(R.id.rcy_logistics)
    RecyclerView mRcyLogistics;
    @BindView(R.id.nes_logistics)
    NestedScrollView mNesLogistics;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;
    /**
     * Trace adapter; a new one replaces it each time setAdapter runs.
     */
    private CommonAdapter mAdapter;
    private String shipperCode;
    private String logisticCode;
    private String orderid;
    /**
     * Placeholder layout, looked up by id rather than bound, and shown only when there is no
     * shipper code.
     */
    private View mViewEmpty;
    /**
     * Logistic code from the last successful reply, copied by the copy button; it stays null until
     * setView runs.
     */
    private String code;
    @BindView(R.id.iv_avater)
    ImageView mIvAvater;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_logistics);
        ButterKnife.bind(this);
        shipperCode = getIntent().getStringExtra("shipperCode");
        logisticCode = getIntent().getStringExtra("logisticCode");
        orderid = getIntent().getStringExtra("orderid");
        mViewEmpty = findViewById(R.id.view_empty);
        // The placeholder's icon and text are set before the branch, so the view is ready if the
        // branch shows it.
        mIvEmpty.setImageResource(R.drawable.icon_empty_collect);
        mTvEmpty.setText("亲，您的订单正在备货中~");
        // A null or empty shipper code means nothing has shipped yet, so the scroll area is hidden
        // and no request is made.
        if (TextUtils.isEmpty(shipperCode)) {
            mNesLogistics.setVisibility(View.GONE);
            mViewEmpty.setVisibility(View.VISIBLE);
        } else {
            mNesLogistics.setVisibility(View.VISIBLE);
            mViewEmpty.setVisibility(View.GONE);
            getLogistics();
        }
        setTitle("查看物流");

    }

    /**
     * 获取物流信息
     */
    private void getLogistics() {
        // The progress dialog is closed on every reply code and on error.
        showDialog("查询中...", this);
        AppApi api = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
        // The request carries the stored uid and access token plus the three Intent values,
        // including an order id that may be null.
        api.getLogistics(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "YOUR_API_TOKEN", shipperCode, logisticCode,orderid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<LogisticsBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<LogisticsBean> dataT) throws Exception {
                        // 200 means success, 203 means the session is no longer valid, and any
                        // other code only shows the server's message.
                        if (dataT.code == 200) {
                            setView(dataT.data);
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            // The login flag is set to false before the stored values are cleared,
                            // then the login screen opens and this screen closes.
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        // Runs after every branch, including the 203 path after finish(), so the
                        // dialog never stays open.
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parse failure only closes the dialog; no message is shown
                        // and the list stays empty.
                        dismissDialog();
                    }
                });
    }

    /**
     * 设置界面
     */
    private void setView(LogisticsBean data) {
        mTvExpressNumber.setText(data.getLogisticCode());
        // The same value shown on screen is kept for the copy button.
        code=data.getLogisticCode();
        mTvExpressName.setText(data.getCompany());
        // The company name fills both the name label and the express-name label.
        mTvName.setText(data.getCompany());
        BitmapUtil.loadCircleImg(mIvAvater,data.getSimage(),R.drawable.default_image);
        // The trace state is passed on so that each row can choose its icon and label from it.
        setAdapter(data.getTraces(), data.getState());
    }

    /**
     * 物流列表
     */
    private void setAdapter(List<LogisticsBean.TracesBean> traces, final String state) {
        mRcyLogistics.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off because the list sits inside the NestedScrollView, which
        // does the scrolling.
        mRcyLogistics.setNestedScrollingEnabled(false);
        mAdapter = new CommonAdapter(this, R.layout.item_logistics, traces) {
            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                TextView tvData = holder.getView(R.id.tv_date);
                TextView tvTime = holder.getView(R.id.tv_time);
                TextView tvTopLine = holder.getView(R.id.tv_top_line);
                TextView tvBottomLine = holder.getView(R.id.tv_bottom_line);
                ImageView ivSpot = holder.getView(R.id.iv_spot);
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvType = holder.getView(R.id.tv_type);
                TextView tvSign = holder.getView(R.id.tv_sign);
                // The connecting lines hide at the ends of the timeline. For three traces, row 0
                // shows only its bottom line, row 1 shows both lines, and row 2 shows only its top
                // line. A single trace hides both.
                if (position == traces.size() - 1) {
                    tvBottomLine.setVisibility(View.GONE);
                } else {
                    tvBottomLine.setVisibility(View.VISIBLE);
                }
                if (position == 0) {
                    tvTopLine.setVisibility(View.GONE);
                } else {
                    tvTopLine.setVisibility(View.VISIBLE);
                }
                // The state string chooses the marker. In "2", row 0 gets the transport icon and
                // every row reads 运输中. In "3", row 0 gets the receive icon and 已签收, row 1 gets the
                // transport icon, and later rows get a plain spot. In "4" and any other state, the
                // icon, spot and label are left as they are.
                switch (state) {
                    case "2":
                        if (position == 0) {
                            ivIcon.setVisibility(View.VISIBLE);
                            ivIcon.setImageResource(R.drawable.icon_logistics_transport);
                            ivSpot.setVisibility(View.GONE);
                        } else {
                            ivSpot.setVisibility(View.VISIBLE);
                            ivIcon.setVisibility(View.GONE);
                        }
                        tvType.setText("运输中");

                        break;
                    case "3":
                        if (position == 0) {
                            tvType.setText("已签收");
                            ivIcon.setVisibility(View.VISIBLE);
                            ivIcon.setImageResource(R.drawable.icon_logistics_receive);
                            ivSpot.setVisibility(View.GONE);
                        } else if (position == 1) {
                            tvType.setText("运输中");
                            ivIcon.setVisibility(View.VISIBLE);
                            ivIcon.setImageResource(R.drawable.icon_logistics_transport);
                            ivSpot.setVisibility(View.GONE);
                        } else {
                            tvType.setText("运输中");
                            ivSpot.setVisibility(View.VISIBLE);
                            ivIcon.setVisibility(View.GONE);
                        }

                        break;
                    case "4":
                        break;
                    default:
                        break;
                }
                // The station text comes from the traces list captured when the adapter was built,
                // not from the item argument.
                tvSign.setText(traces.get(position).getAcceptStation());
                String acceptTime = traces.get(position).getAcceptTime();
                // acceptTime must be at least 11 characters, or substring throws
                // StringIndexOutOfBoundsException. Characters 0–9 are the date and the one at
                // index 10 is skipped as the separator. The time runs from index 11 to the end:
                // for a 19-character value, the time is characters 11–18.
                String date = acceptTime.substring(0, 10);
                String time = acceptTime.substring(11);
                tvData.setText(date);
                tvTime.setText(time);
            }
        };
        mRcyLogistics.setAdapter(mAdapter);
    }

    /**
     * Copy passes code, which is still null if no successful reply has arrived.
     */
    @OnClick({R.id.iv_back, R.id.iv_copy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_copy:
                OtherUtils.copy(this,code);
                break;
        }
    }
}
