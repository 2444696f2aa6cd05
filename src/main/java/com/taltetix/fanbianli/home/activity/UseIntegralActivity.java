/*
 * Loads the signed-in user's points usage record and shows the current points total above a list
 * of past uses, or an empty message when there are none. onCreate sets the texts and calls
 * getIntegralRecord, which sends the stored uid and access token to the API off the main thread. A
 * 200 answer goes to setIntegralRecord, which chooses between the empty layout and the list and,
 * for a non-empty list, builds the rows in setAdapter. A 203 answer logs the user out and opens
 * the login screen.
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
import com.taltetix.fanbianli.httpUtils.response.UserIntegralRecordBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.DateUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UseIntegralActivity extends BaseActivity {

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

        setTitle("积分使用记录");
        mTvEmpty.setText("暂无积分使用记录");
        mTvRecord.setText("积分使用记录");
        getIntegralRecord();
    }

    //请求积分列表数
    private void getIntegralRecord() {
        // The uid and token come from SPKeyStorage, so login must have stored them before this
        // screen opens; the third argument is a fixed string sent unchanged.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
        appApi.getExhibition(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest")
                // subscribeOn 决定在哪个线程处理事件
                .subscribeOn(Schedulers.io())
                // observeOn 决定在哪个线程显示结果
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<UserIntegralRecordBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<UserIntegralRecordBean> dataT) throws Exception {
                        if (dataT.code == 200) {
                            setIntegralRecord(dataT.data);
                        } else if (dataT.code == 203) {
                            // Any 203 answer clears stored login data, opens the login screen and
                            // closes this one, the same handling SearchStoreActivity uses.
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            // Other codes only show the server message, so the layout keeps its
                            // initial state.
                            showShortToast(dataT.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // On a network error a toast says so and the initial layout state is kept.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showShortToast(getString(R.string.net_error));
                    }
                });
    }

    //设置用户积分列表数据
    private void setIntegralRecord(UserIntegralRecordBean data) {
        // The total is shown even when the record list is empty; appending "" turns the score into
        // text, so 150 is shown as "150".
        mTvIntegralNum.setText(data.getScore() + "");
        List<UserIntegralRecordBean.InfoBean> info = data.getInfo();
        // A list with entries shows mLytData and hides mLytEmpty, and an empty one does the
        // reverse; getInfo() must not be null, since size() is called on it.
        if (info.size() > 0) {
            mLytEmpty.setVisibility(View.GONE);
            mLytData.setVisibility(View.VISIBLE);
            setAdapter(info);
        } else {
            mLytEmpty.setVisibility(View.VISIBLE);
            mLytData.setVisibility(View.GONE);
        }
    }

    private void setAdapter(final List<UserIntegralRecordBean.InfoBean> info) {
        // Runs once per load, and only after a successful answer that has entries.
        mRcyRecord.setLayoutManager(new LinearLayoutManager(this));
        CommonAdapter adapter = new CommonAdapter<UserIntegralRecordBean.InfoBean>(this, R.layout.item_integral_record, info) {
            @Override
            protected void convert(ViewHolder holder, UserIntegralRecordBean.InfoBean infoBean, final int position) {
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvTime = holder.getView(R.id.tv_time);
                TextView tvIntegralNum = holder.getView(R.id.tv_integral_num);

                tvName.setText(info.get(position).getName());
                // The stored time goes through DateUtils.StampToDate before display.
                tvTime.setText(DateUtils.StampToDate(info.get(position).getTime()));
                // Every entry is shown as a deduction: a minus sign goes before getRscore(), so 30
                // is shown as "-30".
                tvIntegralNum.setText("-" + info.get(position).getRscore());
            }
        };
        mRcyRecord.setAdapter(adapter);

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
