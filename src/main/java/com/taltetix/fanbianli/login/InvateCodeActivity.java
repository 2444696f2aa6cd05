/*
 * Checks an invitation code with the server through AppApi.rdcode and, if it is accepted, either
 * starts registration or hands the verified code back to the caller. The "type" extra decides
 * which. With no type, the uid, aid and code are sent to RegitsActivity, and the phone and
 * password that screen returns are passed on to this screen's caller. With a type, the same three
 * values become this screen's result at once. A rejected code shows the server message, and a
 * request failure shows a network-error toast.
 */
package com.taltetix.fanbianli.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class InvateCodeActivity extends BaseActivity {

    @BindView(R.id.edt_num)
    EditText mEdtNum;
    @BindView(R.id.btn_ok)
    Button mBtnOk;
    /**
     * Read once in onCreate from the launching intent. When it is empty or absent, this screen
     * runs the registration flow instead of only returning a verified code.
     */
    private String type;
    /**
     * Request code for RegitsActivity; onActivityResult matches on it.
     */
    public static final int REQUEST_REGIST = 1000;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invate_code);
        ButterKnife.bind(this);

        type = getIntent().getStringExtra("type");

    }

    @OnClick({R.id.btn_no, R.id.btn_ok, R.id.tv_invite_code_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.btn_no:
                // The decline button still runs a server check, but with a fixed code instead of
                // user input, so both buttons share the same success path.
                checkInviteCode("FBLSC888");
                break;
            case R.id.btn_ok:
                // Empty input stops here with a toast and sends no request. Other text is sent
                // exactly as typed, without trimming.
                if (TextUtils.isEmpty(mEdtNum.getText().toString())) {
                    showShortToast("请输入邀请码");
                    return;
                } else {
                    checkInviteCode(mEdtNum.getText().toString());
                }
                break;

            case R.id.tv_invite_code_agreement:
                DialogUtils.showAgreementDialog(this, "邀请码使用协议",
                        getString(R.string.invite_code_agreement), 2.0);
                break;
        }
    }

    /**
     * rdcode is final so the callback can put the exact submitted code into the bundle. observeOn
     * delivers both callbacks on the main thread, so they can show toasts and start or finish
     * activities.
     */
    private void checkInviteCode(final String rdcode) {
        AppApi apiService = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", mActivity);
        apiService.rdcode(rdcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<BaseResponseDataT<JSONObject>>() {
                            @Override
                            public void accept(BaseResponseDataT<JSONObject> dataT) throws Exception {
                                // Only code 200 counts as success; any other code shows dataT.msg.
                                // uid and aid are read with fastjson getString, so a missing key
                                // puts null into the bundle.
                                if (dataT.code == 200) {
                                    JSONObject data = dataT.data;

                                    if (TextUtils.isEmpty(type)) {
                                        Bundle buddle = new Bundle();
                                        buddle.putString("uid", data.getString("uid"));
                                        buddle.putString("aid", data.getString("aid"));
                                        buddle.putString("rdcode", rdcode);
                                        startActivityForResult(RegitsActivity.class, REQUEST_REGIST, buddle);
                                    } else {
                                        Bundle buddle = new Bundle();
                                        buddle.putString("uid", data.getString("uid"));
                                        buddle.putString("aid", data.getString("aid"));
                                        buddle.putString("rdcode", rdcode);
                                        // Reuses the launching intent as the result, so the caller
                                        // gets its original extras plus uid, aid and rdcode.
                                        Intent intent = getIntent();
                                        intent.putExtras(buddle);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                } else {
                                    showShortToast(dataT.msg);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Covers transport and parsing errors; nothing is retried, and the
                                // user can press again.
                                showShortToast(getString(R.string.net_error));
                            }
                        }
                );

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration is forwarded. Any other result leaves this screen open so
        // another code can be entered.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_REGIST:
                    // The returned intent is read without a null check, so the registration screen
                    // has to supply one holding phone and password whenever it returns RESULT_OK.
                    String phone = data.getStringExtra("phone");
                    String psw = data.getStringExtra("password");
                    // Passes phone and password back to the caller and closes this screen.
                    // LoginActivity uses them to log in right away.
                    Intent intent = getIntent();
                    intent.putExtra("phone", phone);
                    intent.putExtra("password", psw);
                    setResult(RESULT_OK, intent);
                    finish();

                    break;
            }
        }

    }
}
