/*
 * Lets the user create, edit or delete a delivery address and keeps the address list cached in
 * SPKeyStorage in step with the server. The int extra "id" picks the mode: -1 means a new address,
 * and any other value selects the cached entry with that id, which prefills the form and whose
 * index is kept in position. Save and delete send an AppApi request and handle the reply on the
 * main thread. Code 200 updates the cached list and closes the screen, and code 203 signs the user
 * out. The default switch drives defaultFlag, which is sent with each save and decides where the
 * saved entry goes in the list.
 */
package com.taltetix.fanbianli.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.taltetix.fanbianli.httpUtils.response.UserInfoBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.AddressPickTask;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.weight.SwitchButton;
import com.taltetix.fanbianli.weight.date.City;
import com.taltetix.fanbianli.weight.date.County;
import com.taltetix.fanbianli.weight.date.Province;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AddAddRessActivity extends BaseActivity {

    @BindView(R.id.edt_name)
    EditText mEdtName;
    @BindView(R.id.edt_number)
    EditText mEdtNumber;
    @BindView(R.id.edt_remarks)
    EditText mEdtRemarks;
    @BindView(R.id.swb_default)
    SwitchButton mSwbDefault;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.tv_keep)
    TextView mTvKeep;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    /**
     * Default marker sent to the server and used to place the entry in the list: 1 when the switch
     * is on, otherwise 0. It starts at 0, so a new address is only default if the user turns the
     * switch on.
     */
    private int defaultFlag=0;
    /**
     * Address id from the intent, or -1 in add mode. Each later branch compares it with -1 to
     * choose between add and edit and to refuse delete.
     */
    private int id;
    List<UserInfoBean.AddressBean> mUserAddresses;
    /**
     * Index of the edited address in the cached list, found in onCreate. The edit and delete
     * callbacks remove the entry at this index from a freshly loaded copy of the list.
     */
    private int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_adress);
        ButterKnife.bind(this);
        mTitle.setText("添加收货地址");
        mTvKeep.setVisibility(View.VISIBLE);
        mSwbDefault.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked){
                    defaultFlag=1;
                }else {
                    defaultFlag=0;
                }
            }
        });
        // When the extra is absent, the default -1 is returned, so launching without an id opens
        // the empty add form.
        id = getIntent().getIntExtra("id",-1);
        if (id!=-1){
            mUserAddresses = SPKeyStorage.getInstance().getUserAddress();
            // Linear search for the first entry whose id matches. On a match the form is filled
            // and onCreate returns, so later entries with the same id are ignored. If nothing
            // matches, the form stays empty.
            for (int i = 0; i < mUserAddresses.size(); i++) {
                if (mUserAddresses.get(i).getId()==id){
                    position=i;
                    mEdtName.setText(mUserAddresses.get(i).getName());
                    // Moves the cursor after the prefilled name so typing continues from its end.
                    mEdtName.setSelection(mEdtName.getText().length());
                    mEdtNumber.setText(mUserAddresses.get(i).getPhone());
                    mTvAddress.setText(mUserAddresses.get(i).getArea());
                    // The remark is only set when it is non-empty, so a null or empty remark
                    // leaves the field blank.
                    if (!TextUtils.isEmpty(mUserAddresses.get(i).getRemark())){
                        mEdtRemarks.setText(mUserAddresses.get(i).getRemark());
                    }

                    // defaultFlag is set here as well as the switch, so the value sent on save matches
                    // the stored flag even if the switch listener does not fire.
                    if (mUserAddresses.get(i).getDefaultX()==1){
                        mSwbDefault.setChecked(true);
                        defaultFlag=1;
                    }else {
                        defaultFlag=0;
                    }
                    return;
                }
            }
        }
    }


    @OnClick({R.id.iv_back, R.id.tv_keep,R.id.tv_select_adress,R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Both modes check name, phone and area in that order and stop at the first empty one
            // with a toast. The area comes from the picker text view, so it is empty until an
            // address is picked or prefilled.
            case R.id.tv_keep:
                if (id==-1){
                    if (TextUtils.isEmpty(mEdtName.getText().toString())) {
                        showShortToast("姓名不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(mEdtNumber.getText().toString())) {
                        showShortToast("电话号码不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(mTvAddress.getText().toString())) {
                        showShortToast("地址不能为空");
                        return;
                    }
                    addRess(mEdtName.getText().toString(), mEdtNumber.getText().toString(), mTvAddress.getText().toString(),mEdtRemarks.getText().toString());
                }else {
                    if (TextUtils.isEmpty(mEdtName.getText().toString())) {
                        showShortToast("姓名不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(mEdtNumber.getText().toString())) {
                        showShortToast("电话号码不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(mTvAddress.getText().toString())) {
                        showShortToast("地址不能为空");
                        return;
                    }
                    // The int id is sent as its decimal string, e.g. 42 becomes "42".
                    editAddress(id+"",mEdtName.getText().toString(), mEdtNumber.getText().toString(), mTvAddress.getText().toString(),mEdtRemarks.getText().toString());

                }

                break;
            case R.id.tv_select_adress:
                ShowSelectAddressDialog();
                break;
            case R.id.tv_delete:
                // Delete needs a server id, so in add mode it only shows a toast.
                if (id==-1){
                    showShortToast("请先提交");
                }else {
                    deleteAddress(id+"");
                }

                break;
        }
    }

    /**
     * Sends the edited fields with the current defaultFlag. On code 200 it replaces the cached
     * entry: the old one at position is removed, and the entry returned by the server is put first
     * when default, otherwise appended. For example, with cached [A, B, C], editing B (position 1)
     * as default gives [B', A, C], and as non-default gives [A, C, B']. Code 203 clears the stored
     * session and opens login. Other codes show the server message and keep the form open.
     */
    private void editAddress(String id,String name, String phone, String area,String remakr) {
        showDialog("修改中...",this);
        String s;
        // A null or empty remark is sent as an empty string, so this argument is never null.
        if (TextUtils.isEmpty(remakr)){
            s="";
        }else {
             s = remakr;
        }


        AppApi  appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/",this);
        // Uid and access token are read from storage when the call is made. The request runs on
        // the io scheduler and the reply arrives on the main thread, so the callbacks can touch
        // views.
        appApi.addresEdit(id,
                SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest",
                name,
                phone,
                area,
                s,
                defaultFlag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<UserInfoBean.AddressBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<UserInfoBean.AddressBean> userInfoBeanBaseResponseDataT) throws Exception {
                        dismissDialog();
                        if (userInfoBeanBaseResponseDataT.code == 200) {
                            UserInfoBean.AddressBean addressBean = userInfoBeanBaseResponseDataT.data;
                            List<UserInfoBean.AddressBean> userAddress = SPKeyStorage.getInstance().getUserAddress();
                            // The list is reloaded from storage inside the callback, so the change
                            // applies to what is stored when the reply arrives.
                            userAddress.remove(position);
                            if (defaultFlag==1){
                                userAddress.add(0,addressBean);
                            }else {
                                userAddress.add(addressBean);
                            }
                            SPKeyStorage.getInstance().setUserAddress(userAddress);

                            showShortToast("修改成功");
                            finish();
                        } else if (userInfoBeanBaseResponseDataT.code == 203) {
                            showShortToast(userInfoBeanBaseResponseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(userInfoBeanBaseResponseDataT.msg);
                        }

                    }
                }, new Consumer<Throwable>() {
                    // A failed request only closes the progress dialog: no message is shown, and
                    // the form stays open for another try.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                    }
                });
    }

    /**
     * Creates an address with the current defaultFlag. On code 200 the returned entry is inserted
     * at index 0 when default, otherwise appended. For example, cached [A, B] becomes [N, A, B] or
     * [A, B, N]. Other reply codes and errors are handled as in editAddress.
     */
    private void addRess(final String name, String phone, String area, String remakr) {
        showDialog("添加中...",this);
        String s;
        if (TextUtils.isEmpty(remakr)){
            s="";
        }else {
            s = remakr;
        }
        AppApi  appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/",this);
        appApi.addressAdd(
                SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest",
                name,
                phone,
                area,
                s,
                defaultFlag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<UserInfoBean.AddressBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<UserInfoBean.AddressBean> userInfoBeanBaseResponseDataT) throws Exception {
                        dismissDialog();
                        if (userInfoBeanBaseResponseDataT.code == 200) {
                            UserInfoBean.AddressBean addressBean = userInfoBeanBaseResponseDataT.data;
                            List<UserInfoBean.AddressBean> userAddress = SPKeyStorage.getInstance().getUserAddress();
                            if (defaultFlag==1){
                                userAddress.add(0,addressBean);
                            }else {
                                userAddress.add(addressBean);
                            }
                            SPKeyStorage.getInstance().setUserAddress(userAddress);

                            showShortToast("添加成功");
                            finish();
                        } else if (userInfoBeanBaseResponseDataT.code == 203) {
                            showShortToast(userInfoBeanBaseResponseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(userInfoBeanBaseResponseDataT.msg);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                    }
                });

    }

    /**
     * Deletes the address by its id. On code 200 the cached entry at position is removed and the
     * list saved back, e.g. [A, B, C] with position 1 becomes [A, C]. Other codes and errors are
     * handled as in editAddress.
     */
    private void deleteAddress(String id) {
        showDialog("删除中...",this);
        AppApi  appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/",this);
        appApi.addressDelete(id,
                SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> stringBaseResponseDataT) throws Exception {
                        dismissDialog();
                        if (stringBaseResponseDataT.code == 200) {
                            List<UserInfoBean.AddressBean> userAddress = SPKeyStorage.getInstance().getUserAddress();
                            userAddress.remove(position);
                            SPKeyStorage.getInstance().setUserAddress(userAddress);
                            showShortToast("删除成功");
                            finish();
                        } else if (stringBaseResponseDataT.code == 203) {
                            showShortToast(stringBaseResponseDataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(stringBaseResponseDataT.msg);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                    }
                });
    }

    /**
     * Opens the region picker with the county level shown. The picked province, city and county
     * names are joined with no separator into the address text, e.g. names P, C and X give "PCX".
     */
    private void ShowSelectAddressDialog(){
        AddressPickTask task = new AddressPickTask(this);
        task.setHideCounty(false);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressPicked(final Province province, final City city, final County county) {
                // Posting through runOnUiThread keeps the view update on the main thread,
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvAddress.setText(province.getAreaName() +
                                city.getAreaName() +
                                county.getAreaName());
                    }
                });

            }

            @Override
            public void onAddressInitFailed() {
                showShortToast("数据初始化失败");
            }
        });
        task.execute("陕西", "西安");
    }
}
