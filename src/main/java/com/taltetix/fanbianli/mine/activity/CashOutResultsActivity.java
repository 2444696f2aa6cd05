/*
 * Shows a confirmation screen for a submitted cash-out. The amount passed as the string extra
 * "money" is put in front of a fixed message. The time shown is the value DateUtils.getNowDate
 * returns when the screen opens.
 */
package com.taltetix.fanbianli.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.utils.DateUtils;

public class CashOutResultsActivity extends BaseActivity {
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    private String money;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out_result);
        ButterKnife.bind(this);
        setTitle("提现结果");
        money = getIntent().getStringExtra("money");
        // A missing extra is printed as the text null by string concatenation.
        mTvMoney.setText(money+"元提现申请已提交");
        String nowDate = DateUtils.getNowDate();
        mTvTime.setText(nowDate);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
