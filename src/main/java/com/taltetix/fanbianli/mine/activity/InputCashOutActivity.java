/*
 * Collects a payee name and account for cashing out the amount passed in by the caller, then sends
 * the withdrawal request. onCreate reads the "money" and "method" extras into fields that cashOut
 * sends later. The submit click checks the two inputs before calling cashOut. The response handler
 * does one of three things: it returns the amount to the caller and opens the results screen, it
 * logs the user out on code 203, or it shows the server message.
 */
package com.taltetix.fanbianli.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 输入提现账号
 */
public class InputCashOutActivity extends BaseActivity {

    @BindView(R.id.edt_name)
    EditText mEdtName;
    @BindView(R.id.edt_code)
    EditText mEdtCode;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    /**
     * Amount from the "money" extra. It is shown as text and later parsed with Double.valueOf, so
     * it must be a numeric string such as "12.50" for the request to be built.
     */
    private String money;
    /**
     * The "method" extra (0 Alipay, 1 WeChat), only sent along with the request.
     */
    private int method = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_cash_out);
        ButterKnife.bind(this);
        setTitle("输入提现账号");

        // Both extras are read once here. A missing "method" extra falls back to 0.
        money = getIntent().getStringExtra("money");
        method = getIntent().getIntExtra("method", 0);
        mTvMoney.setText(money);
    }

    @OnClick({R.id.iv_back, R.id.tv_cash_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cash_out:
                // An empty name or account stops here with a toast and sends no request.
                // Whitespace-only text still passes, because TextUtils.isEmpty checks only the
                // length.
                if(TextUtils.isEmpty(mEdtName.getText().toString())){
                    showShortToast("请输入用户姓名");
                    return;
                }
                if(TextUtils.isEmpty(mEdtCode.getText().toString())){
                    showShortToast("请输入账号");
                    return;
                }
                cashOut(mEdtName.getText().toString(),mEdtCode.getText().toString());
                break;
        }
    }

    /**
     * 提现
     * @param name
     * @param code
     */
    private void cashOut(String name,String code) {
        // The progress dialog opened here is closed in both the success and error callbacks.
        showDialog("提现中...",this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/",mActivity);
        // The request runs on the IO scheduler and its result arrives on the main thread, so the
        // callbacks can update views and start activities.
        appApi.cashOut(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_AUTHORIZATION",1,method,Double.valueOf(money),name,code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> dataT) throws Exception {
                        if (dataT.code == 200) {
                            showShortToast(dataT.data);
                            // setResult is called before finish so the launching screen receives
                            // the amount under the "money" key. The same bundle is passed on to
                            // the results screen.
                            Bundle bundle=new Bundle();
                            bundle.putString("money",money);
                            Intent intent = getIntent();
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            startActivity(CashOutResultsActivity.class,bundle);
                            finish();
                        }else if (dataT.code==203){
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        }else {
                            showShortToast(dataT.msg);
                        }
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                        showShortToast("提现失败");
                        Log.e("","---"+throwable.getMessage());
                    }
                });
    }
}
