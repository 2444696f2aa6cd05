/*
 * Lets a user apply to become a merchant by filling in a form, choosing a store type and accepting
 * an agreement, then posting it all to the server. Two clickable icons switch the type field
 * between 1 and 2 and swap their highlight, and a checkbox listener copies its state into isAgree.
 * The submit click checks the required fields in a fixed order and stops with a toast at the first
 * one that fails. Only then does it call submitMessage. The response closes the screen on success,
 * logs the user out on code 203, or shows the server message.
 */
package com.taltetix.fanbianli.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.DialogUtils;
import com.taltetix.fanbianli.utils.RegexUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MerchantEntryActivity extends BaseActivity {

    @BindView(R.id.iv_convenience)
    ImageView mIvConvenience;
    @BindView(R.id.iv_shop)
    ImageView mIvShop;
    @BindView(R.id.edt_merchant_name)
    EditText mEdtMerchantName;
    @BindView(R.id.edt_main_camp)
    EditText mEdtMainCamp;
    @BindView(R.id.edt_desc)
    EditText mEdtDesc;
    @BindView(R.id.edt_license)
    EditText mEdtLicense;
    @BindView(R.id.edt_name)
    EditText mEdtName;
    @BindView(R.id.edt_phone)
    EditText mEdtPhone;
    @BindView(R.id.edt_email)
    EditText mEdtEmail;
    @BindView(R.id.cb_agree)
    CheckBox mCbAgree;
    @BindView(R.id.tv_shop)
    TextView mTvShop;
    @BindView(R.id.tv_convenience)
    TextView mTvConvenience;

    /**
     * Kept in step with mCbAgree by the listener set in onCreate. Submission is refused while it
     * is false.
     */
    private boolean isAgree = false;
    private int type=1;//商家类型1：便利店 2：商超
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_entry);
        // Binding must come before the listener setup below, because the annotated view fields are
        // not assigned until bind runs.
        ButterKnife.bind(this);
        setTitle("商家入驻");

        mCbAgree.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isAgree = b;
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.btn_submit, R.id.tv_agreement, R.id.iv_convenience, R.id.iv_shop})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Each type icon sets type and updates both icons and both labels together, so exactly
            // one option looks selected after either click.
            case R.id.iv_convenience:
                type=1;
                mIvConvenience.setImageResource(R.drawable.icon_cbx_check);
                mTvConvenience.setTextColor(getResources().getColor(R.color.tab_line));
                mIvShop.setImageResource(R.drawable.icon_cbx_uncheck);
                mTvShop.setTextColor(getResources().getColor(R.color.font_gray3));
                break;
            case R.id.iv_shop:
                type=2;
                mIvConvenience.setImageResource(R.drawable.icon_cbx_uncheck);
                mTvConvenience.setTextColor(getResources().getColor(R.color.font_gray3));
                mIvShop.setImageResource(R.drawable.icon_cbx_check);
                mTvShop.setTextColor(getResources().getColor(R.color.tab_line));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_agreement:
                // Opens the agreement text from string resources. Reading it does not tick the
                // checkbox, so the user must still check mCbAgree to submit.
                DialogUtils.showAgreementDialog(this,"入驻申请协议",getString(R.string.agreement),2.0);
                break;
            case R.id.btn_submit:
                // Checks run in this order: merchant name, main business, licence, contact name,
                // phone, phone format, email. The description field is never checked and may be
                // sent empty.
                if(TextUtils.isEmpty(mEdtMerchantName.getText().toString())){
                    showShortToast("请输入商户名称！");
                    return;
                }
                if(TextUtils.isEmpty(mEdtMainCamp.getText().toString())){
                    showShortToast("请输入主营项目！");
                    return;
                }

                if(TextUtils.isEmpty(mEdtLicense.getText().toString())){
                    showShortToast("请输入营业执照号！");
                    return;
                }

                if(TextUtils.isEmpty(mEdtName.getText().toString())){
                    showShortToast("请输入联系人姓名！");
                    return;
                }

                if(TextUtils.isEmpty(mEdtPhone.getText().toString())){
                    showShortToast("请输入联系人手机号！");
                    return;
                }

                if(TextUtils.isEmpty(mEdtPhone.getText().toString())){
                    showShortToast("请输入联系人手机号！");
                    return;
                }

                // Format checking is handed to RegexUtils.isTel. An empty phone never reaches this
                // line, since the emptiness check above returns first.
                if(!RegexUtils.getInstance().isTel(mEdtPhone.getText().toString())){
                    showShortToast("请输入正确的手机号！");
                    return;
                }

                if(TextUtils.isEmpty(mEdtEmail.getText().toString())){
                    showShortToast("请输入联系人邮箱号！");
                    return;
                }

                // Agreement acceptance is checked last, so a user who has not ticked the box sees
                // any missing-field message first.
                if (!isAgree){
                    showShortToast("请阅读入驻申请协议！");
                    return;
                }
                // Every value is sent exactly as typed, with no trimming, so leading or trailing
                // spaces reach the server.
                submitMessage(mEdtMerchantName.getText().toString()
                        ,mEdtMainCamp.getText().toString()
                        ,mEdtDesc.getText().toString()
                        ,mEdtLicense.getText().toString()
                        ,mEdtName.getText().toString()
                        ,mEdtPhone.getText().toString()
                        ,mEdtEmail.getText().toString());
                break;
        }
    }

    /**
     * 提交入驻申请
     *
     */
    private void submitMessage(String merchantName,String maincamp,String desc,String license,String name,String phone,String email) {
        // This dialog is closed in every branch of both callbacks below.
        showDialog("反馈中...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
        // type is sent along with the form values. It holds the last icon clicked, or 1 if the
        // user never touched either icon.
        appApi.businessEntry(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "YOUR_AUTHORIZATION",
                type,merchantName,maincamp,desc,license,name,phone,email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> dataT) throws Exception {
                        // On success the screen is closed and the server's data string is shown as
                        // the toast, which still appears after finish.
                        if (dataT.code == 200) {
                            finish();
                            showShortToast(dataT.data);
                        } else if(dataT.code==203){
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
                        // A transport error closes the dialog and shows a message; the form
                        // stays open for another try.
                        dismissDialog();
                        showShortToast(getString(R.string.net_error));
                    }
                });
    }
}
