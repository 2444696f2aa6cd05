/*
 * Fetches the user's points-earning history from the server with the stored uid and access token,
 * then shows the total score and either a list of entries or an empty-state layout. The request
 * runs on an IO thread and its result is handled on the main thread. A 203 code logs the user out
 * and sends them to the login screen.
 */
package com.taltetix.fanbianli.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.taltetix.fanbianli.httpUtils.response.GetIntegralRecodBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.DateUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 获取积分
 */

public class GetIntegralActivity extends BaseActivity {
    @BindView(R.id.tv_integral_num)
    TextView mTvIntegralNum;
    @BindView(R.id.tv_record)
    TextView mTvRecord;
    @BindView(R.id.rcy_record)
    RecyclerView mRcyRecord;
    @BindView(R.id.lyt_data)
    LinearLayout mLytData;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.lyt_empty)
    LinearLayout mLytEmpty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_record);
        ButterKnife.bind(this);
        // Here the shared record layout is labelled for earned points.
        setTitle("积分获取记录");
        mTvEmpty.setText("暂无积分获取记录");
        mTvRecord.setText("积分获取记录");
        getIntegralRecord();
    }

    /**
     * Response codes: 200 fills the screen, 203 ends the session, and any other code only shows
     * the server's message.
     */
    private void getIntegralRecord() {
        AppApi appService = ServiceFactory.createRetrofitService(AppApi.class, "https://api.app.example/", this);
        mDisposables.add(appService.obtainIntegral(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "YOUR_API_KEY").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseResponseDataT<GetIntegralRecodBean>>() {
            @Override
            public void accept(BaseResponseDataT<GetIntegralRecodBean> dataT) throws Exception {
                if (dataT.code == 200) {
                    setIntegralRecord(dataT.data);
                } else if (dataT.code == 203) {
                    showShortToast(dataT.msg);
                    SPKeyStorage.getInstance().setLogin(false);
                    SPKeyStorage.getInstance().clear();
                    startActivity(LoginActivity.class);
                    finish();
                } else {
                    showShortToast(dataT.msg);
                }
            }
        }, new Consumer<Throwable>() {
            // A network error is told in a toast; the layout stays as it was.
            @Override
            public void accept(Throwable throwable) throws Exception {
                showShortToast(getString(R.string.net_error));
            }
        }));
    }

    /**
     * The data layout and the empty layout are toggled as a pair so only one of them shows. With
     * no entries the adapter is never built.
     */
    private void setIntegralRecord(GetIntegralRecodBean data) {
        mTvIntegralNum.setText(data.getScore() + "");
        List<GetIntegralRecodBean.InfoBean> info = data.getInfo();
        if (info.size() > 0) {
            mLytEmpty.setVisibility(View.GONE);
            mLytData.setVisibility(View.VISIBLE);
            setAdapter(info);
        } else {
            mLytEmpty.setVisibility(View.VISIBLE);
            mLytData.setVisibility(View.GONE);
        }

    }

    /**
     * Each row reads from the captured info list by position rather than from the item argument.
     */
    private void setAdapter(final List<GetIntegralRecodBean.InfoBean> info) {
        mRcyRecord.setLayoutManager(new LinearLayoutManager(this));
        CommonAdapter commonAdapter = new CommonAdapter(this, R.layout.item_integral_record, info) {
            @Override
            protected void convert(ViewHolder holder, Object o, int position) {
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvTime = holder.getView(R.id.tv_time);
                TextView tvIntegralNum = holder.getView(R.id.tv_integral_num);
                tvName.setText(info.get(position).getName());
                // The time arrives as a stamp and DateUtils.StampToDate turns it into date text.
                tvTime.setText(DateUtils.StampToDate(info.get(position).getTime()));
                // Earned points get a plus sign, so 10 shows as "+10".
                tvIntegralNum.setText("+" + info.get(position).getNum());
            }
        };
        mRcyRecord.setAdapter(commonAdapter);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
