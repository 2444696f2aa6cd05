/*
 * Serves two text-entry uses chosen by the string extra "type". In "sign" mode the field is
 * prefilled from the stored sign, and the right-title action sends it to the server and stores the
 * returned descript on code 200. In "remark" mode the text is handed back to the calling activity
 * as a result, and nothing is sent. Both modes refuse an empty field with a toast. Server reply
 * codes are handled as on the nickname screen, where 203 clears the session and opens login.
 */
package com.taltetix.fanbianli.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.UserInfoBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ChangeSignActivity extends BaseActivity {


    @BindView(R.id.edt_sign)
    EditText mEdtSign;
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_sign);
        ButterKnife.bind(this);

        // type must not be null, because a switch on a null String throws NullPointerException.
        // Any value other than the two cases leaves the title and right action unset.
        type = getIntent().getStringExtra("type");
        switch (type) {
            case "sign":
                setTitle("个人简介");
                mEdtSign.setHint("有趣的个人简历可以获得更多的关注哦~~");
                setRightTitle("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyboard is hidden before validation, so it closes even when the
                        // input is refused.
                        hideSoftKeyboard();
                        if (!TextUtils.isEmpty(mEdtSign.getText().toString())) {
                            changeSign(mEdtSign.getText().toString());
                        } else {
                            showShortToast("请先输入");
                        }
                    }
                });
                break;
            case "remark":
                setTitle("添加备注");
                mEdtSign.setHint("请输入口味，偏好等要求，不支持额外代购其他物品哦~");
                setRightTitle("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftKeyboard();
                        if (!TextUtils.isEmpty(mEdtSign.getText().toString())) {
                            // The remark is returned under the key "value" with RESULT_OK for the
                            // caller's onActivityResult. Leaving through iv_back sets no result.
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("value",mEdtSign.getText().toString());
                            intent.putExtras(bundle);
                            setResult(RESULT_OK,intent);
                            finish();
                        } else {
                            showShortToast("请先输入");
                        }
                    }
                });
                break;
        }
        // Runs in every mode, even when no right title was set.
        setRightTitleColor(getResources().getColor(R.color.font_gray3));
        // In sign mode the field is prefilled from the stored sign; a remark starts empty.
        if ("sign".equals(type) && !TextUtils.isEmpty(SPKeyStorage.getInstance().getSign())) {
            mEdtSign.setText(SPKeyStorage.getInstance().getSign());
            mEdtSign.setSelection(mEdtSign.getText().length());
        }
    }

    /**
     * Sends the new sign. On code 200 the descript returned by the server is saved as the sign and
     * the screen closes. The dialog is closed after every reply branch and on error, where a
     * network message is shown.
     */
    private void changeSign(String sign) {
        showDialog("修改中...",this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/",this);
        appApi.changeSign(SPKeyStorage.getInstance().getUid(),SPKeyStorage.getInstance().getAccessToken(),"tp5restfultest",sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<UserInfoBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<UserInfoBean> userInfoBeanBaseResponseDataT) throws Exception {
                        if(userInfoBeanBaseResponseDataT.code==200){
                            SPKeyStorage.getInstance().setSign(userInfoBeanBaseResponseDataT.data.getDescript());
                            finish();
                        }else if (userInfoBeanBaseResponseDataT.code==203){
                            showShortToast(userInfoBeanBaseResponseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        }else {
                            showShortToast(userInfoBeanBaseResponseDataT.msg);
                        }
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    // On a network or parse error the dialog is closed and a message is shown.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                        showShortToast(getString(R.string.net_error));
                    }
                });
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
