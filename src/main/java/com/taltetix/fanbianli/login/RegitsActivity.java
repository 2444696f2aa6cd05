/*
 * Registration screen. It validates the phone number, verification code, password and agreement
 * checkbox before it sends a register request that carries the `uid`, `aid` and `rdcode` extras
 * from the starting intent. A 60-second countdown on the code label blocks repeat code requests
 * until it ends. On success it stores the returned uid and access token, puts the phone and
 * password on the intent as the result, and finishes with `RESULT_OK`. Both network calls run on
 * an io thread and handle their results on the main thread.
 */
package com.taltetix.fanbianli.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.utils.DialogUtils;
import com.taltetix.fanbianli.utils.RegexUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

//注册
public class RegitsActivity extends BaseActivity {
    @BindView(R.id.edt_num)
    EditText mEdtNum;
    @BindView(R.id.edt_code)
    EditText mEdtCode;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.edt_psw)
    EditText mEdtPsw;
    @BindView(R.id.iv_psw_display)
    ImageView mIvPswDisplay;
    @BindView(R.id.btn_psw_login)
    Button mBtnPswLogin;
    private boolean isPswDisplay = false;//密码是否可见
    /**
     * Created once in `initTimer`. The label text it writes is what the `tv_code` branch checks
     * before it allows another code request.
     */
    private CountDownTimer countDownTimer;
    /**
     * Follows the checkbox through the listener set in `onCreate`. While false, registration stops
     * with a toast.
     */
    private boolean isAgree = false;
    /**
     * These three come from intent extras and are `null` when the caller did not supply them. They
     * are passed unchanged to `register`.
     */
    private String uid;
    private String rdcode;
    private String aid;
    @BindView(R.id.cb_agree)
    CheckBox mCbAgree;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        // Binding must come after `setContentView`, so the annotated views exist to be looked up.
        ButterKnife.bind(this);
        uid = getIntent().getStringExtra("uid");
        rdcode = getIntent().getStringExtra("rdcode");
        aid = getIntent().getStringExtra("aid");
        // Must run before any click, so `countDownTimer` is non-null when the `tv_code` branch
        // starts it.
        initTimer();
        mCbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgree = isChecked;
            }
        });
    }

    @OnClick({R.id.btn_psw_login, R.id.iv_psw_display, R.id.tv_code, R.id.tv_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_agreement:
                DialogUtils.showAgreementDialog(this, "注册申请协议", getString(R.string.regist_agreement), 1.2);
                break;
            case R.id.btn_psw_login:
                // The checks run in order and only the first failure is reported. For example,
                // with an empty code and an unchecked box, only the "enter code" toast appears.
                if (TextUtils.isEmpty(mEdtNum.getText().toString())) {
                    showShortToast("请输入手机号");
                } else if (!RegexUtils.getInstance().isTel(mEdtNum.getText().toString())) {
                    DialogUtils.showAlertDialog(mActivity, "手机号格式错误", "请确认" + mEdtNum.getText().toString() + "格式是否正确",
                            "否", "是", new DialogUtils.DialogClicklistener() {
                                @Override
                                public void onCancleListener(final Dialog dialog) {
                                }

                                @Override
                                public void onOkListener(Dialog dialog) {

                                }
                            });
                } else if (TextUtils.isEmpty(mEdtCode.getText().toString())) {
                    showShortToast("请输入验证码");
                } else if (TextUtils.isEmpty(mEdtPsw.getText().toString())) {
                    showShortToast("请输入密码");
                } else if(!isAgree){
                    showShortToast("请阅读注册协议");
                }else if (!RegexUtils.getInstance().isPassword(mEdtPsw.getText().toString())) {
                    DialogUtils.showAlertDialog(mActivity, "密码格式错误", "密码格式为数字+字母",
                            "否", "是", new DialogUtils.DialogClicklistener() {
                                @Override
                                public void onCancleListener(final Dialog dialog) {
                                }

                                @Override
                                public void onOkListener(Dialog dialog) {

                                }
                            });
                } else {
                    regist(mEdtNum.getText().toString(), mEdtCode.getText().toString(), mEdtPsw.getText().toString());
                }
                break;
            case R.id.iv_psw_display:
                // `isPswDisplay` holds the current visibility. Each tap flips the input type, the
                // icon and the flag together.
                if (isPswDisplay) {
                    mEdtPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvPswDisplay.setImageResource(R.drawable.login_psw_undisplay);
                    isPswDisplay = false;
                } else {
                    mEdtPsw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvPswDisplay.setImageResource(R.drawable.login_psw_display);
                    isPswDisplay = true;
                }
                // Puts the cursor back at the end of the text after the input type changes.
                mEdtPsw.setSelection(mEdtPsw.getText().length());
                break;
            case R.id.tv_code:
                // Only the two idle labels allow a request. During the countdown the label reads
                // like "42秒后重发", which matches neither, so taps are ignored.
                String codeText = mTvCode.getText().toString();

                if (TextUtils.isEmpty(mEdtNum.getText().toString())) {
                    showShortToast("请输入手机号");
                } else {
                    if (codeText.equals("获取验证码") || codeText.equals("重新发送")) {
                        // The timer starts before the request returns, so a failed request still
                        // locks the label for the full 60 seconds.
                        countDownTimer.start();
                        getCode(mEdtNum.getText().toString());
                    }
                }
                break;
        }
    }

    /**
     * Requests a code of type "Register" for the phone. On code 200 the server's `data` string is
     * toasted, otherwise its `msg`.
     */
    private void getCode(final String phone) {
        ServiceFactory.createRetrofitService(AppApi.class, "https://api.service.example/", mActivity)
                .getCode(phone, "Register")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> dataT) throws Exception {
                        dismissDialog();
                        if (dataT.code == 200) {
                            showShortToast(dataT.data);
                        } else {
                            showShortToast(dataT.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showShortToast(getString(R.string.net_error));
                    }
                });
    }

    /**
     * Shows a progress dialog, then sends the form values together with the three intent extras.
     * Each outcome dismisses the dialog before it shows anything.
     */
    private void regist(final String num, final String code, final String password) {
        showDialog("注册中...", RegitsActivity.this);
        AppApi api = ServiceFactory.createRetrofitService(AppApi.class, "https://api.service.example/", mActivity);
        api.register(num, password, code, uid, aid, rdcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> dataT) throws Exception {
                        dismissDialog();
                        if (dataT.code == 200) {
                            JSONObject data = dataT.data;

                            // This local `uid` shadows the field, so the field keeps the value
                            // from the starting intent.
                            String uid = data.getString("uid");
                            String token = data.getString("access_token");
                            SPKeyStorage.getInstance().setUid(uid);
                            SPKeyStorage.getInstance().setAccessToken(token);
                            // The starting intent is reused as the result, so the caller gets its
                            // own extras back plus `phone` and `password`.
                            Intent intent = getIntent();
                            intent.putExtra("phone", num);
                            intent.putExtra("password", password);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                        showShortToast(getString(R.string.net_error));
                        Log.e("失败", ":" + throwable.getMessage());
                    }
                });
    }

    private void initTimer() {
        // Runs for 60,000 ms in total and ticks every 1,000 ms.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division drops the remainder. For example, 42,500 ms remaining shows
                // "42秒后重发".
                mTvCode.setText(millisUntilFinished / 1000 + "秒后重发");

            }

            @Override
            public void onFinish() {
                // This label matches the check in the `tv_code` branch, so it re-enables code
                // requests.
                mTvCode.setText("重新发送");

            }
        };
    }
}
