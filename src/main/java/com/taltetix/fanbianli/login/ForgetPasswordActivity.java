/*
 * Resets a forgotten password using a phone number, an SMS code and a new password typed twice.
 * onCreate binds the views and builds the 60-second resend timer, and onViewClicked handles the
 * code label, two eye icons, the back link and the confirm button. The code label starts the
 * countdown and calls getCode with the purpose "Forget". The confirm button validates the form and
 * calls changePassword, which closes the screen when the server answers 200.
 */
package com.taltetix.fanbianli.login;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.taltetix.fanbianli.utils.DialogUtils;
import com.taltetix.fanbianli.utils.RegexUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 忘记密码界面
 */

public class ForgetPasswordActivity extends BaseActivity {
    @BindView(R.id.tv_back_login)
    TextView mTvBackLogin;
    @BindView(R.id.edt_phone)
    EditText mEdtPhone;
    @BindView(R.id.edt_code)
    EditText mEdtCode;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.edt_psw)
    EditText mEdtPsw;
    @BindView(R.id.iv_psw_display)
    ImageView mIvPswDisplay;
    @BindView(R.id.edt_psw_two)
    EditText mEdtPswTwo;
    @BindView(R.id.iv_psw_display_two)
    ImageView mIvPswDisplayTwo;
    @BindView(R.id.btn_ok)
    Button mBtnOk;

    /**
     * Built in onCreate; while it runs, its label text is the state that decides whether a new
     * code may be requested.
     */
    private CountDownTimer countDownTimer;
    /**
     * Separate visibility flags for the two password fields, so each eye icon toggles only its own
     * field.
     */
    private boolean isPswDisplay = false;
    private boolean isTwoPswDisplay = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        initTimer();
    }

    @OnClick({R.id.iv_psw_display, R.id.iv_psw_display_two, R.id.tv_back_login, R.id.btn_ok, R.id.tv_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                // A request is made only when the label reads 获取验证码 (get code) or 重新发送 (resend);
                // during the countdown it reads, e.g., 42秒后重发, so taps are ignored then.
                String codeText = mTvCode.getText().toString();
                if (TextUtils.isEmpty(mEdtPhone.getText().toString())) {
                    showShortToast("请输入手机号");
                    break;
                }

                if (codeText.equals("获取验证码") || codeText.equals("重新发送")) {
                    // The countdown starts before the server replies and keeps running even if the
                    // request fails.
                    countDownTimer.start();
                    getCode(mEdtPhone.getText().toString());
                }
                break;
            case R.id.iv_psw_display:
                if (isPswDisplay) {
                    mEdtPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvPswDisplay.setImageResource(R.drawable.login_psw_undisplay);
                    isPswDisplay = false;
                } else {
                    mEdtPsw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvPswDisplay.setImageResource(R.drawable.login_psw_display);
                    isPswDisplay = true;
                }
                // Puts the cursor back at the end of the text after the input type has changed.
                mEdtPsw.setSelection(mEdtPsw.getText().length());
                break;
            case R.id.iv_psw_display_two:
                if (isTwoPswDisplay) {
                    mEdtPswTwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvPswDisplayTwo.setImageResource(R.drawable.login_psw_undisplay);
                    isTwoPswDisplay = false;
                } else {
                    mEdtPswTwo.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvPswDisplayTwo.setImageResource(R.drawable.login_psw_display);
                    isTwoPswDisplay = true;
                }
                // Same cursor reset, applied to the confirmation field.
                mEdtPswTwo.setSelection(mEdtPswTwo.getText().length());
                break;
            case R.id.tv_back_login:
                // Closes this screen without sending anything.
                finish();
                break;
            case R.id.btn_ok:
                // Checks run in this order and stop at the first failure: empty phone, phone
                // format, empty code, empty password, password format, empty confirmation, and a
                // mismatch between the two entries. Only the first password's format is checked,
                // because the second must equal it exactly.
                if (TextUtils.isEmpty(mEdtPhone.getText().toString())) {
                    showShortToast("请输入手机号");
                    break;
                }
                if (!RegexUtils.getInstance().isTel(mEdtPhone.getText().toString())) {
                    // Both dialog callbacks are empty, so the click ends with the message shown
                    // and the form unchanged.
                    DialogUtils.showAlertDialog(mActivity, "手机号格式错误", "请确认" + mEdtPhone.getText().toString() + "格式是否正确", "否", "是", new DialogUtils.DialogClicklistener() {
                        @Override
                        public void onCancleListener(Dialog dialog) {

                        }

                        @Override
                        public void onOkListener(Dialog dialog) {

                        }
                    });
                    break;
                }
                if (TextUtils.isEmpty(mEdtCode.getText().toString())) {
                    showShortToast("请输入验证码");
                    break;
                }
                if (TextUtils.isEmpty(mEdtPsw.getText().toString())) {
                    showShortToast("请输入密码");
                    break;
                }
                if (!RegexUtils.getInstance().isPassword(mEdtPsw.getText().toString())) {
                    DialogUtils.showAlertDialog(mActivity, "密码格式错误", "密码格式为数字+字母", "否", "是", new DialogUtils.DialogClicklistener() {
                        @Override
                        public void onCancleListener(Dialog dialog) {

                        }

                        @Override
                        public void onOkListener(Dialog dialog) {

                        }
                    });
                    break;
                }
                if (TextUtils.isEmpty(mEdtPswTwo.getText().toString())) {
                    showShortToast("请确认密码");
                    break;
                }
                // The comparison is exact, so "abc123" and "abc123 " count as different and block
                // the submit.
                if (!mEdtPswTwo.getText().toString().equals(mEdtPsw.getText().toString())) {
                    showShortToast("两次输入的密码不一致，请重新输入");
                    break;
                }
                changePassword(mEdtPhone.getText().toString(), mEdtCode.getText().toString(), mEdtPsw.getText().toString());
                break;
        }
    }

    /***
     * 获取验证码
     */
    private void getCode(String phone) {
        // Requests an SMS code with the purpose "Forget"; on 200 the reply's data text is shown,
        // otherwise its msg, and a network error shows the net_error string.
        AppApi api = ServiceFactory.createRetrofitService(
                AppApi.class, "https://api.app.example/", mActivity);
        api.getCode(phone, "Forget")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> response) throws Exception {
                        dismissDialog();
                        if (response.code == 200) {
                            showShortToast(response.data);
                        } else {
                            showShortToast(response.msg);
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
     * 修改密码
     */
    private void changePassword(String phone, String code, String password) {
        // The progress dialog is dismissed on every outcome. On 200 the screen finishes; any other
        // code shows the server's msg and keeps the form. A network error is only logged, so the
        // user sees no message.
        showDialog("修改中...", this);
        AppApi api = ServiceFactory.createRetrofitService(AppApi.class, "https://api.app.example/", mActivity);
        // The API takes the password before the code, the reverse of this method's parameter
        // order.
        api.changePassword(phone, password, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> response) throws Exception {
                        dismissDialog();
                        if (response.code == 200) {
                            finish();
                        } else {
                            showShortToast(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                        Log.e("失败", ":" + throwable.getMessage());
                    }
                });
    }

    private void initTimer() {
        // Counts 60 000 ms in 1 000 ms ticks: with 42 000 ms left the label reads 42秒后重发; onFinish
        // restores 重新发送 so the next tap is accepted.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvCode.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                mTvCode.setText("重新发送");
            }
        };

    }
}
