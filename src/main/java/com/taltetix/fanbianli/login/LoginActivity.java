/*
 * Handles sign-in three ways: phone and password, phone and SMS code, or QQ and WeChat through the
 * Umeng share SDK. On success, every route stores the uid, access token and a logged-in flag in
 * SPKeyStorage, then calls getUserInfo. getUserInfo saves the returned profile as JSON and opens
 * MainActivity. The isPswLogin flag turns the two login buttons into mode switches: pressing the
 * inactive mode's button switches the form, and pressing the active one submits. Registration goes
 * through InvateCodeActivity, whose returned phone and password are logged in immediately. A
 * third-party account with no linked phone is sent to BindingPhoneActivity instead.
 */
package com.taltetix.fanbianli.login;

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
import com.taltetix.fanbianli.httpUtils.response.OauthInfo;
import com.taltetix.fanbianli.httpUtils.response.UserInfoBean;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.tv_regist)
    TextView mTvRegist;
    @BindView(R.id.btn_psw_login)
    Button mBtnPswLogin;
    @BindView(R.id.btn_code_login)
    Button mBtnCodeLogin;
    @BindView(R.id.edt_num)
    EditText mEdtNum;
    @BindView(R.id.edt_psw)
    EditText mEdtPsw;
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.iv_psw_display)
    ImageView mIvPswDisplay;
    @BindView(R.id.iv_login_qq)
    ImageView mIvLoginQq;
    @BindView(R.id.iv_login_wx)
    ImageView mIvLoginWx;
    @BindView(R.id.tv_forget_psw)
    TextView mTvForgetPsw;
    /**
     * True while the password field shows its text in clear; the eye icon flips it.
     */
    private boolean isPswDisplay = false;
    /**
     * Selects the active form: true for password, false for SMS code. Both login buttons read it
     * to decide between switching mode and submitting.
     */
    private boolean isPswLogin = true;
    /**
     * Created once in onCreate and started on each code request. The tv_code label text doubles as
     * its running/idle state.
     */
    private CountDownTimer countDownTimer;
    public static final int REQUEST_REGIST = 1000;
    /**
     * Used by getPlatformInfo. onActivityResult forwards every result to the SDK so the auth
     * listener below gets its callback.
     */
    UMShareAPI mShareAPI;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Must run before any tv_code click, because that handler calls countDownTimer.start().
        initTimer();
        mShareAPI = UMShareAPI.get(this);
    }

    @OnClick({R.id.tv_forget_psw, R.id.tv_regist, R.id.btn_psw_login,
            R.id.btn_code_login, R.id.tv_code, R.id.iv_psw_display, R.id.iv_login_qq,
            R.id.iv_login_wx})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.tv_regist:
                // The registration result comes back in onActivityResult under REQUEST_REGIST.
                startActivityForResult(InvateCodeActivity.class, REQUEST_REGIST);
                break;
            case R.id.btn_psw_login:
                // In password mode this submits. Otherwise it switches the form back to password
                // mode, clearing the field so a typed SMS code is never sent as a password.
                if (isPswLogin)
                    login(mEdtNum.getText().toString(), mEdtPsw.getText().toString());
                else {
                    mEdtPsw.setText("");
                    isPswLogin = true;
                    mBtnPswLogin.setTextColor(getResources().getColor(R.color.white));
                    mBtnCodeLogin.setTextColor(getResources().getColor(R.color.norms));
                    mBtnPswLogin.setBackgroundResource(R.drawable.btn_click);
                    mBtnCodeLogin.setBackgroundResource(R.drawable.login_btn_white);
                    mEdtPsw.setHint("请输入密码");
                    mTvCode.setVisibility(View.GONE);
                    mIvPswDisplay.setVisibility(View.VISIBLE);
                    mTvForgetPsw.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.btn_code_login:
                // Mirrors the password button. From password mode it switches to code mode and
                // clears the field; in code mode it submits the phone and code.
                if (isPswLogin) {
                    mEdtPsw.setText("");
                    isPswLogin = false;
                    mBtnPswLogin.setTextColor(getResources().getColor(R.color.norms));
                    mBtnCodeLogin.setTextColor(getResources().getColor(R.color.white));
                    mBtnPswLogin.setBackgroundResource(R.drawable.login_btn_white);
                    mBtnCodeLogin.setBackgroundResource(R.drawable.btn_click);
                    mTvCode.setVisibility(View.VISIBLE);
                    mEdtPsw.setHint("请输入验证码");
                    mIvPswDisplay.setVisibility(View.GONE);
                    mTvForgetPsw.setVisibility(View.GONE);
                } else {
                    loginCode(mEdtNum.getText().toString(), mEdtPsw.getText().toString());
                }

                break;
            case R.id.tv_code:
                String codeText = mTvCode.getText().toString();
                // A phone number is required before a code is requested; only emptiness is
                // checked.
                if (TextUtils.isEmpty(mEdtNum.getText().toString())) {
                    showShortToast("请输入手机号");
                    return;
                }
                // A request goes out only when the label shows the idle or resend text. While the
                // timer runs the label holds the countdown, so extra taps within the 60 seconds do
                // nothing. The timer starts before the request, so the countdown runs even if
                // sending fails.
                if (codeText.equals("获取验证码") || codeText.equals("重新发送")) {
                    countDownTimer.start();
                    getCode(mEdtNum.getText().toString());
                }
                break;
            case R.id.iv_psw_display:

                if (isPswDisplay) {
                    // Masks the password again by combining the text class with the password
                    // variation.
                    mEdtPsw.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvPswDisplay.setImageResource(R.drawable.login_psw_undisplay);
                    isPswDisplay = false;
                } else {
                    // without the text class the password variation is not applied, so the text shows
                    mEdtPsw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvPswDisplay.setImageResource(R.drawable.login_psw_display);
                    isPswDisplay = true;
                }
                // Puts the cursor back at the end of the text after the input type changes.
                mEdtPsw.setSelection(mEdtPsw.getText().length());
                break;
            case R.id.iv_login_qq:
                platformLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.iv_login_wx:
                platformLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_forget_psw:
                startActivity(ForgetPasswordActivity.class);
                break;

        }
    }

    private void initTimer() {
        // A 60-second countdown with one-second ticks. Integer division turns the remaining
        // milliseconds into whole seconds, e.g. 45300 ms shows 45. onFinish sets the resend text,
        // which the tv_code handler accepts again.
        countDownTimer = new CountDownTimer(60000, 1000) {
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
     * Asks the server to send an SMS code for this phone, tagged "Login". On code 200 the toast
     * shows the server's data string; otherwise it shows msg.
     */
    private void getCode(String phone) {
        AppApi apiService = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", mActivity);
        apiService.getCode(phone, "Login")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<BaseResponseDataT<String>>() {
                            @Override
                            public void accept(BaseResponseDataT<String> dataT) throws Exception {
                                dismissDialog();
                                if (dataT.code == 200) {
                                    showShortToast(dataT.data);
                                } else {
                                    showShortToast(dataT.msg);
                                }
                            }

                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showShortToast(getString(R.string.net_error));
                            }
                        }
                );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the resultCode check so the SDK sees every result, including cancelled ones
        // from its own auth screens.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_REGIST:
                    // Logs in with the credentials returned by the registration chain. login()
                    // shows its own toast if either value is empty.
                    String phone = data.getStringExtra("phone");
                    String psw = data.getStringExtra("password");
                    login(phone, psw);
                    break;
            }
        }
    }

    /**
     * Shows a progress dialog and submits the phone and SMS code; both callbacks dismiss the
     * dialog. On success it stores the tokens, records the sign-in with MobclickAgent under
     * "Phone" and fetches the profile. Errors only close the dialog and show no toast.
     */
    private void loginCode(String username, String code) {
        if (TextUtils.isEmpty(username)) {
            showShortToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showShortToast("请输入验证码");
            return;
        }
        showDialog("登陆中...",this);
        AppApi apiService = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", mActivity);
        apiService.codeLogin(username, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<BaseResponseDataT<JSONObject>>() {
                            @Override
                            public void accept(BaseResponseDataT<JSONObject> dataT) throws Exception {
                                dismissDialog();
                                if (dataT.code == 200) {
                                    JSONObject data = dataT.data;
                                    String uid = data.getString("uid");
                                    String token = data.getString("access_token");
                                    SPKeyStorage.getInstance().setUid(uid);
                                    SPKeyStorage.getInstance().setAccessToken(token);
                                    SPKeyStorage.getInstance().setLogin(true);
                                    MobclickAgent.onProfileSignIn("Phone", uid);

                                    getUserInfo();
                                } else {
                                    showShortToast(dataT.msg);
                                }
                            }

                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                dismissDialog();
                            }
                        }
                );
    }

    /**
     * Same sequence as loginCode, but it calls the password endpoint and records no MobclickAgent
     * sign-in.
     */
    private void login(String username, final String pwd) {

        if (TextUtils.isEmpty(username)) {
            showShortToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showShortToast("请输入密码");
            return;
        }
        showDialog("登陆中...",this);
        AppApi apiService = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", mActivity);
        apiService.login(username, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<BaseResponseDataT<JSONObject>>() {
                            @Override
                            public void accept(BaseResponseDataT<JSONObject> dataT) throws Exception {
                                dismissDialog();
                                if (dataT.code == 200) {
                                    final JSONObject data = dataT.data;
                                    String uid = data.getString("uid");
                                    String token = data.getString("access_token");
                                    SPKeyStorage.getInstance().setUid(uid);
                                    SPKeyStorage.getInstance().setAccessToken(token);
                                    SPKeyStorage.getInstance().setLogin(true);
                                    getUserInfo();

                                } else {
                                    showShortToast(dataT.msg);
                                }
                            }

                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                dismissDialog();
                            }
                        }
                );
    }

    /**
     * 第三方登录获取用户信息
     *
     * @param type
     */
    private void platformLogin(final SHARE_MEDIA type) {
        // The dialog stays up until oauthLogin gets its response, or until the SDK reports an
        // error or a cancel.
        showDialog("登陆中...",this);
        mShareAPI.getPlatformInfo(LoginActivity.this, type, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                // Kept in fields because oauthLogin reads openid from the field. The OauthInfo
                // built below leaves openid out, and it is sent as a separate argument instead.
                openid = data.get("openid");//第三方uid
                name = data.get("name");
                sex = data.get("gender");
                iconurl = data.get("iconurl");
                province = data.get("province");
                city = data.get("city");
                OauthInfo info = new OauthInfo();
                info.setName(name);
                info.setSex(sex);
                info.setIconurl(iconurl);
                info.setProvince(province);
                info.setCity(city);

                // String concatenation turns the enum into its name. Any platform other than
                // WEIXIN is treated as QQ, which matches the two platforms this screen requests.
                if (("" + platform).equals("WEIXIN")) {
                    oauthLogin(info, "wx");
                } else {
                    oauthLogin(info, "qq");
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                showShortToast(t.getMessage());
                dismissDialog();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                dismissDialog();
            }
        });

    }

    /**
     * The latest third-party profile. platformLogin's onComplete writes it, oauthLogin reads it,
     * and each new platform login overwrites it.
     */
    String openid;
    String name;
    String sex;
    String iconurl;
    String province;
    String city;

    /**
     * Sends the platform tag, the openid and the profile serialized with Gson. Code 200 means the
     * account is known: the tokens are stored, the sign-in is recorded under the tag, and
     * getUserInfo continues. Code 100 means no linked phone: the JSON, openid and tag go to
     * BindingPhoneActivity and this screen closes. Any other code shows msg.
     */
    private void oauthLogin(final OauthInfo info, final String type) {
        final AppApi apiService = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", mActivity);
        Gson gson = new Gson();
        final String oauthInfo = gson.toJson(info);
        apiService.oauth(type, openid, oauthInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<BaseResponseDataT<JSONObject>>() {
                            @Override
                            public void accept(BaseResponseDataT<JSONObject> dataT) throws Exception {
                                if (dataT.code == 200) {
                                    JSONObject data = dataT.data;
                                    String uid = data.getString("uid");
                                    String token = data.getString("access_token");
                                    SPKeyStorage.getInstance().setUid(uid);
                                    SPKeyStorage.getInstance().setAccessToken(token);
                                    SPKeyStorage.getInstance().setLogin(true);
                                    if (type.equals("wx")) {
                                        MobclickAgent.onProfileSignIn("wx", uid);
                                    } else {
                                        MobclickAgent.onProfileSignIn("qq", uid);
                                    }
                                    getUserInfo();
                                } else if (dataT.code == 100) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("oauthInfo", oauthInfo);
                                    bundle.putString("openid", openid);
                                    bundle.putString("type", type);
                                    startActivity(BindingPhoneActivity.class, bundle);
                                    showShortToast("请绑定手机号");
                                    finish();
                                } else {
                                    showShortToast(dataT.msg);
                                }
                                // Runs for every response code, including after the startActivity
                                // and finish calls above.
                                dismissDialog();
                            }

                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                dismissDialog();
                            }
                        }
                );
    }


    /**
     * Final step of every login path. It reads the stored uid and token, so the SPKeyStorage
     * setters must run before it; the JPush registration ID is sent along too. On 200 the profile
     * is saved as JSON and MainActivity replaces this screen. Otherwise the user stays here with a
     * toast, even though the tokens are already stored.
     */
    private void getUserInfo() {

        AppApi apiService = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", mActivity);
        apiService.getUserInfo(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest", JPushInterface.getRegistrationID(getApplicationContext())
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<BaseResponseDataT<UserInfoBean>>() {
                            @Override
                            public void accept(BaseResponseDataT<UserInfoBean> dataT) throws Exception {
                                if (dataT.code == 200) {
                                    UserInfoBean data = dataT.data;
                                    Gson gson = new Gson();
                                    String bean = gson.toJson(data);
                                    SPKeyStorage.getInstance().setUserInfo(bean);
                                    startActivity(MainActivity.class);
                                    finish();
                                } else {
                                    showShortToast(dataT.msg);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showShortToast(getString(R.string.net_error));
                            }
                        }
                );
    }
}
