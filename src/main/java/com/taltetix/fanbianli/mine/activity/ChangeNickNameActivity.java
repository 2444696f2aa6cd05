/*
 * Edits the user's nickname. The field is prefilled from the stored nickname, and the save action
 * sends a non-empty value to the server through AppApi. On code 200 the nickname returned by the
 * server, not the typed text, is stored and the screen closes. On code 203 the stored session is
 * cleared and login opens; other codes show the server message. The progress dialog is closed
 * after every reply and on error.
 */
package com.taltetix.fanbianli.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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

public class ChangeNickNameActivity extends BaseActivity {

    @BindView(R.id.edt_nickname)
    EditText mEdtNickname;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        ButterKnife.bind(this);
        setTitle("昵称");
        // An empty field is refused with a toast. Whitespace-only text still passes, because
        // TextUtils.isEmpty only checks for null or zero length.
        setRightTitle("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mEdtNickname.getText().toString())){
                    changeNickName(mEdtNickname.getText().toString());
                }else {
                    showShortToast("请先输入");
                }
            }
        });
        setRightTitleColor(getResources().getColor(R.color.font_gray3));
        if (!TextUtils.isEmpty(SPKeyStorage.getInstance().getNickName())){
            mEdtNickname.setText(SPKeyStorage.getInstance().getNickName());
            // Moves the cursor to the end of the prefilled nickname.
            mEdtNickname.setSelection(mEdtNickname.getText().length());
        }
    }

    /**
     * Runs the request on the io scheduler and handles the reply on the main thread. Uid and
     * access token are read from storage when the call is made.
     */
    private void changeNickName(String nickName) {
        showDialog("修改中...",this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/",this);
        appApi.changeNickName(SPKeyStorage.getInstance().getUid(),SPKeyStorage.getInstance().getAccessToken(),"tp5restfultest",nickName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<UserInfoBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<UserInfoBean> userInfoBeanBaseResponseDataT) throws Exception {
                        if(userInfoBeanBaseResponseDataT.code==200){
                            // Stores the nickname returned by the server, so other readers of
                            // SPKeyStorage see the saved value.
                            SPKeyStorage.getInstance().setNickName(userInfoBeanBaseResponseDataT.data.getNickname());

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
                        // Runs after every branch, including those that already called finish, so
                        // the dialog is closed on any reply.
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


    @OnClick({R.id.iv_back, R.id.iv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete:
                // Only clears the field; nothing is sent until save is pressed.
                mEdtNickname.setText("");
                break;
        }
    }
}
