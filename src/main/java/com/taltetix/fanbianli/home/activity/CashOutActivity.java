/*
 * Lets the user pick a withdrawal amount from two identical three-column grids of four options,
 * one grid per payout method, and then starts the withdrawal input screen for a result. The
 * balance arrives as the "money" text extra and is parsed into cashOutMoney, which holds the
 * amount of the current pick. selectWX and selectZFB share one selection: a tap in either grid
 * sets its own index, clears the other to -1 and redraws both adapters. When the input screen
 * returns OK, the withdrawn amount is subtracted from the balance and setMessage rebuilds the
 * labels and both grids.
 */
package com.taltetix.fanbianli.home.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.mine.activity.InputCashOutActivity;
import com.taltetix.fanbianli.utils.DialogUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户提现
 */

public class CashOutActivity extends BaseActivity {

    /**
     * Request code for InputCashOutActivity; onActivityResult acts only on a result that carries
     * this code.
     */
    public static final int CASH_OUT_RESULT = 1000;
    @BindView(R.id.rcy_wx)
    RecyclerView mRcyWx;
    @BindView(R.id.rcy_zfb)
    RecyclerView mRcyZfb;
    @BindView(R.id.tv_keep)
    TextView mTvKeep;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    /**
     * Four labels shared by both adapters: three fixed amounts and a full-balance entry whose text
     * embeds the balance. setMessage rebuilds them.
     */
    private List<String> mStrings;
    private CommonAdapter mWXAdapter;
    private CommonAdapter mZfbAdapter;
    /**
     * Index of the highlighted WeChat option, or -1 when the choice lies in the Alipay grid.
     */
    private int selectWX = -1;
    /**
     * Starts at 3 so the Alipay full-balance entry is highlighted on entry. This matches
     * cashOutMoney, which onCreate sets to the whole balance.
     */
    private int selectZFB = 3;
    /**
     * Amount of the current pick, checked against the 100 minimum and against the balance before
     * withdrawing.
     */
    private Double cashOutMoney;
    private String money;
    /**
     * Both adapters reuse this field, but each convert call replaces it with a fresh builder for
     * the row it binds, so it keeps nothing between rows.
     */
    SpannableStringBuilder mStringBuilder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        ButterKnife.bind(this);
        // The balance comes as text; it is parsed here and again wherever it is compared or
        // subtracted.
        money = getIntent().getStringExtra("money");

        cashOutMoney = Double.valueOf(money);

        setTitle("提现");
        mTvKeep.setVisibility(View.VISIBLE);
        mTvKeep.setText("提现规则");
        mTvKeep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showAgreementDialog(CashOutActivity.this, "提现规则", getString(R.string.cash_out_agre), 2.0);
            }
        });
        setMessage();
    }

    /**
     * Sets the balance text, rebuilds the four labels from the current money string and creates
     * fresh adapters, keeping selectWX and selectZFB. This lets it rerun after a withdrawal.
     * Example: a balance of "500" makes the last label "全部提现\n500元".
     */
    private void setMessage() {
        mTvMoney.setText(money);
        mStrings = new ArrayList<>();
        mStrings.add("提现100元");
        mStrings.add("提现200元");
        mStrings.add("提现300元");
        mStrings.add("全部提现\n" + money + "元");
        setZFBAdapter();
        setWXAdapter();
    }

    /**
     * 微信提现
     */
    private void setWXAdapter() {
        // Three columns and four items give two rows: the three fixed amounts, then the
        // full-balance entry alone.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRcyWx.setLayoutManager(gridLayoutManager);
        // Nested scrolling is off so the grid does not scroll on its own inside the enclosing
        // layout.
        mRcyWx.setNestedScrollingEnabled(false);
        mWXAdapter = new CommonAdapter(this, R.layout.item_cash_out, mStrings) {


            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            protected void convert(ViewHolder holder, Object o, final int position) {
                TextView tvMoney = holder.getView(R.id.tv_money);

                // Only the row matching selectWX gets the selected background. Every other row
                // gets the unselected one, and so does every row when selectWX is -1.
                if (position == selectWX) {
                    tvMoney.setBackground(getResources().getDrawable(R.drawable.icon_cash_select_bg));
                } else {
                    tvMoney.setBackground(getResources().getDrawable(R.drawable.icon_cash_unselect_bg));

                }

                // The colour span skips the label prefix and the trailing 元. The full-balance
                // label starts with four characters, so colouring begins at index 4, the line
                // break. Example: "全部提现\n500元" has length 9, and the span from 4 to 8 covers the
                // break and 500.
                if (position == 3) {
                    mStringBuilder = new SpannableStringBuilder(mStrings.get(position));
                    //加色
                    mStringBuilder.setSpan(new ForegroundColorSpan(
                                    getResources().getColor(R.color.tab_line)), 4,
                            mStrings.get(position).length() - 1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvMoney.setText(mStringBuilder);
                } else {
                    // Fixed labels start with two characters, so "提现100元" (length 6) gets a span
                    // from 2 to 5, covering 100.
                    mStringBuilder = new SpannableStringBuilder(mStrings.get(position));
                    //加色
                    mStringBuilder.setSpan(new ForegroundColorSpan(
                                    getResources().getColor(R.color.tab_line)), 2,
                            mStrings.get(position).length() - 1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvMoney.setText(mStringBuilder);
                }

                tvMoney.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing here clears the Alipay choice so only one option across both
                        // grids is highlighted, and picks the amount as the Alipay grid does. Both
                        // adapters are refreshed to redraw the backgrounds.
                        selectWX = position;
                        selectZFB = -1;
                        // Positions 0, 1 and 2 give 100, 200 and 300; position 3 takes the whole
                        // balance.
                        cashOutMoney = position == 3 ? Double.valueOf(money) : 100.00 * (position + 1);
                        mZfbAdapter.notifyDataSetChanged();
                        mWXAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        mRcyWx.setAdapter(mWXAdapter);
    }

    private void setZFBAdapter() {
        // Built like the WeChat grid over the same mStrings, so position 3 is the full-balance
        // entry in both grids.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRcyZfb.setLayoutManager(gridLayoutManager);
        mRcyZfb.setNestedScrollingEnabled(false);
        mZfbAdapter = new CommonAdapter(this, R.layout.item_cash_out, mStrings) {


            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            protected void convert(ViewHolder holder, Object o, final int position) {
                TextView tvMoney = holder.getView(R.id.tv_money);

                if (position == selectZFB) {
                    tvMoney.setBackground(getResources().getDrawable(R.drawable.icon_cash_select_bg));
                } else {
                    tvMoney.setBackground(getResources().getDrawable(R.drawable.icon_cash_unselect_bg));

                }

                if (position == 3) {
                    mStringBuilder = new SpannableStringBuilder(mStrings.get(position));
                    //加色
                    mStringBuilder.setSpan(new ForegroundColorSpan(
                                    getResources().getColor(R.color.tab_line)), 4,
                            mStrings.get(position).length() - 1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvMoney.setText(mStringBuilder);
                } else {
                    mStringBuilder = new SpannableStringBuilder(mStrings.get(position));
                    //加色
                    mStringBuilder.setSpan(new ForegroundColorSpan(
                                    getResources().getColor(R.color.tab_line)), 2,
                            mStrings.get(position).length() - 1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvMoney.setText(mStringBuilder);
                }
                tvMoney.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the WeChat handler: it claims the selection, clears selectWX,
                        // sets the amount by position and redraws both grids.
                        selectZFB = position;
                        selectWX = -1;
                        switch (position) {
                            case 0:
                                cashOutMoney = 100.00;
                                break;
                            case 1:
                                cashOutMoney = 200.00;
                                break;
                            case 2:
                                cashOutMoney = 300.00;
                                break;
                            case 3:
                                cashOutMoney = Double.valueOf(money);
                                break;
                        }
                        mWXAdapter.notifyDataSetChanged();
                        mZfbAdapter.notifyDataSetChanged();
                    }
                });

            }
        };
        mRcyZfb.setAdapter(mZfbAdapter);
    }

    @OnClick({R.id.iv_back, R.id.tv_cash_out_detail, R.id.tv_cash_out})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cash_out_detail:
                startActivity(CashOutDetailedActivity.class);
                break;
            case R.id.tv_cash_out:
                // The minimum is checked first. Example: a balance of 80 with the full-balance
                // entry picked gives 80, which is refused here.
                if (100 > cashOutMoney) {
                    showShortToast("提现金额不能少于100元！");
                    return;
                }
                // The pick must then fit the balance: 300 against a balance of 250 is refused. The
                // full-balance entry passes whenever it is at least 100.
                if (Double.valueOf(money) < cashOutMoney) {
                    showShortToast("余额不足！");
                    return;
                }
                // The bundle carries the selected amount and method (WeChat grid 1, Alipay 0).
                Bundle bundle = new Bundle();
                bundle.putString("money", String.valueOf(cashOutMoney));
                bundle.putInt("method", selectWX == -1 ? 0 : 1);
                // Started with CASH_OUT_RESULT so the returned withdrawal amount reaches
                // onActivityResult.
                startActivity(InputCashOutActivity.class, bundle, CASH_OUT_RESULT);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CASH_OUT_RESULT:
                    // The result's "money" extra is the amount withdrawn. It is subtracted and
                    // stored back as Double text, e.g. "500" minus "100" gives "400.0". A picked
                    // full-balance entry now stands for the new balance.
                    String cash = data.getStringExtra("money");
                    double money1 = Double.valueOf(money);
                    double cash1 = Double.valueOf(cash);
                    double v = money1 - cash1;
                    money = v + "";
                    if (selectZFB == 3 || selectWX == 3) {
                        cashOutMoney = v;
                    }
                    // Rebuilds the labels so the balance text and the full-balance entry show the
                    // reduced amount.
                    setMessage();
                    break;
            }
        }
    }
}
