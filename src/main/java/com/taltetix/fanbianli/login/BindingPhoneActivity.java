/*
 * Collects a phone number, SMS code and password to bind a phone to an account reached through an
 * external login whose details arrive as Intent extras. onCreate copies oauthInfo, openid, type,
 * uid, rdcode and aid from the Intent and builds the resend countdown, and onViewClicked handles
 * the code label, the password eye icon and the submit button. A valid submit goes to existsPhone:
 * a 200 reply opens InvateCodeActivity and waits for its result, and any other reply calls regist
 * at once. onActivityResult replaces uid, aid and rdcode with the returned values and calls
 * regist; a successful regist stores uid and token, then getUserInfo stores the profile and opens
 * MainActivity.
 */
package com.taltetix.fanbianli.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.UserInfoBean;
import com.taltetix.fanbianli.utils.DialogUtils;
import com.taltetix.fanbianli.utils.RegexUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.utils.StringUtils;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 绑定手机页面
 */

public class BindingPhoneActivity extends BaseActivity {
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
    /**
     * Drives the text of mTvCode for 60 seconds after a code request; it is built once in
     * onCreate, so it exists before the code label can be tapped.
     */
    private CountDownTimer countDownTimer;
    /**
     * Records which icon the password field shows; it is flipped on every tap of the eye icon.
     */
    private boolean isPswDisplay = false;

    /**
     * type, oauthInfo and openid are read from the launching Intent (null when an extra is absent)
     * and passed unchanged to bindingPhone; type is also forwarded to InvateCodeActivity.
     */
    String type;
    String oauthInfo;
    String openid;
    /**
     * Request code used to open InvateCodeActivity and matched again in onActivityResult.
     */
    public static final int REQUEST_RDCODE = 1000;
    /**
     * uid, rdcode and aid start from the Intent extras but are overwritten by whatever
     * InvateCodeActivity returns, so regist sends the newest set.
     */
    private String uid;
    private String rdcode;
    private String aid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        ButterKnife.bind(this);
        oauthInfo = getIntent().getStringExtra("oauthInfo");
        openid = getIntent().getStringExtra("openid");
        type = getIntent().getStringExtra("type");
        uid = getIntent().getStringExtra("uid");
        rdcode = getIntent().getStringExtra("rdcode");
        aid = getIntent().getStringExtra("aid");
        // The timer is built here rather than on the first tap, so the code-label branch can call
        // start() without a null check.
        initTimer();
    }

    @OnClick({R.id.tv_code, R.id.iv_psw_display, R.id.btn_psw_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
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
            case R.id.tv_code:
                // A request is sent only while the label reads 获取验证码 (get code) or 重新发送 (resend);
                // during the countdown it reads, e.g., 59秒后重发, so taps then do nothing.
                String codeText = mTvCode.getText().toString();
                if (TextUtils.isEmpty(mEdtNum.getText().toString())) {
                    showShortToast("请输入手机号");
                    break;
                }
                if (codeText.equals("获取验证码") || codeText.equals("重新发送")) {
                    // The countdown starts before the server answers and is not cancelled if the
                    // request fails, so the user waits the full 60 seconds either way.
                    countDownTimer.start();
                    getCode(mEdtNum.getText().toString());
                }
                break;
            case R.id.btn_psw_login:

                // Checks run in this order and stop at the first failure: empty phone, phone
                // format, empty code, empty password, password format; only a form that passes all
                // five reaches existsPhone.
                if (TextUtils.isEmpty(mEdtNum.getText().toString())) {
                    showShortToast("请输入手机号");
                    break;
                }

                if (!RegexUtils.getInstance().isTel(mEdtNum.getText().toString())) {
                    // Both listener callbacks are empty, so this click ends with the message shown
                    // and the form unchanged.
                    DialogUtils.showAlertDialog(mActivity, "手机号格式错误", "请确认" + mEdtNum.getText().toString() + "格式是否正确", "否", "是", new DialogUtils.DialogClicklistener() {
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
                    DialogUtils.showAlertDialog(mActivity, "密码错误", "密码格式为数字+字母，最少为6位", "否", "是", new DialogUtils.DialogClicklistener() {
                        @Override
                        public void onCancleListener(Dialog dialog) {

                        }

                        @Override
                        public void onOkListener(Dialog dialog) {

                        }
                    });
                    break;
                }
                existsPhone(mEdtNum.getText().toString());

                break;
        }
    }


    /**
     * Asks the server about the number and chooses the next step: a 200 code opens
     * InvateCodeActivity with type in the bundle, and the flow resumes in onActivityResult; any
     * other code calls regist directly. A network error is swallowed, so nothing changes on
     * screen.
     */
    private void existsPhone(String phone) {
        AppApi api = ServiceFactory.createRetrofitService(
                AppApi.class, "https://api.app.example/", mActivity);
        api.existsPhone(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> response) throws Exception {
                        dismissDialog();
                        if (response.code == 200) {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", type);
                            startActivityForResult(InvateCodeActivity.class, REQUEST_RDCODE, bundle);
                        } else {
                            // The fields are read again when the reply arrives, so any edits made
                            // while the request was in flight are what gets sent.
                            regist(mEdtNum.getText().toString(), mEdtCode.getText().toString(), mEdtPsw.getText().toString());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /***
     * 获取验证码
     */
    private void getCode(String phone) {
        // Requests an SMS code with the purpose "Register"; on 200 the server's data text is shown
        // as a toast, otherwise its msg. Errors are ignored, and the countdown already started
        // keeps running.
        AppApi api = ServiceFactory.createRetrofitService(
                AppApi.class, "https://api.app.example/", mActivity);
        api.getCode(phone, "Register")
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
                    }
                });
    }

    /**
     * Shows a progress dialog, then sends the binding request with the Intent values and the
     * latest uid, aid and rdcode. The code must pass StringUtils.isNumber before Integer.valueOf
     * parses it; if it fails, the dialog is dismissed and an error toast shown without any
     * request.
     */
    private void regist(String num, String code, String password) {
        showDialog("绑定中...", this);
        AppApi api = ServiceFactory.createRetrofitService(AppApi.class, "https://api.app.example/", mActivity);
        Gson gson = new Gson();
        if (!StringUtils.isNumber(code)) {
            dismissDialog();
            showShortToast("验证码错误！");
        } else {
            gson.toJson(oauthInfo);
            api.bindingPhone(type, openid, num, password, Integer.valueOf(code), oauthInfo, uid, aid, rdcode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                        @Override
                        public void accept(BaseResponseDataT<JSONObject> response) throws Exception {
                            dismissDialog();
                            // The returned uid and access_token are saved and the login flag is
                            // set before getUserInfo runs, because that call reads both values
                            // back from SPKeyStorage.
                            if (response.code == 200) {
                                JSONObject jsonObject = response.data;
                                // This local uid shadows the field, which keeps its earlier value.
                                String uid = jsonObject.getString("uid");
                                String accessToken = jsonObject.getString("access_token");
                                SPKeyStorage.getInstance().setUid(uid);
                                SPKeyStorage.getInstance().setAccessToken(accessToken);
                                SPKeyStorage.getInstance().setLogin(true);
                                getUserInfo();
                            } else {
                                showShortToast(response.msg);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dismissDialog();
                        }
                    });
        }

    }

    private void initTimer() {
        // Counts 60 000 ms in 1 000 ms ticks: with 59 000 ms left the label reads 59秒后重发; onFinish
        // sets 重新发送, which the click handler accepts as a trigger again.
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

    /**
     * Loads the profile using the stored uid and token plus the push registration ID, then saves
     * it to SPKeyStorage as a JSON string. It then opens MainActivity and finishes this screen so
     * Back does not return here. A non-200 reply or a network error leaves the user here with a
     * toast.
     */
    private void getUserInfo() {
        AppApi api = ServiceFactory.createRetrofitService(AppApi.class, "https://api.app.example/", mActivity);
        api.getUserInfo(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "YOUR_API_KEY", JPushInterface.getRegistrationID(getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<UserInfoBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<UserInfoBean> response) throws Exception {
                        if (response.code == 200) {
                            UserInfoBean userInfo = response.data;
                            Gson gson = new Gson();
                            String userinfo = gson.toJson(userInfo);
                            SPKeyStorage.getInstance().setUserInfo(userinfo);
                            startActivity(MainActivity.class);
                            finish();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues; if InvateCodeActivity is cancelled, the form stays as it is
        // and no request is sent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RDCODE:
                    // The returned extras replace the Intent values, becoming null when an extra
                    // is missing, before regist sends them.
                    uid = data.getStringExtra("uid");
                    aid = data.getStringExtra("aid");
                    rdcode = data.getStringExtra("rdcode");
                    regist(mEdtNum.getText().toString(), mEdtCode.getText().toString(), mEdtPsw.getText().toString());
                    break;
            }
        }
    }
}
