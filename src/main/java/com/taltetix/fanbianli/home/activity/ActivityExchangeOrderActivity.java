/*
 * Shows a confirm-order screen for redeeming an item with points and places the redemption
 * request. onCreate reads the item and point values from the launching intent, fills the views and
 * preselects the first stored address. Either address row opens MyAddressActivity for a result,
 * and onActivityResult shows the chosen address through setAddress. The exchange button only leads
 * to the confirm dialog and then exchangeGoods once setAddress has run. exchangeGoods reads the
 * recipient straight from the address TextViews, then on success opens the order details screen
 * and closes this one.
 */
package com.taltetix.fanbianli.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.taltetix.fanbianli.httpUtils.response.UserInfoBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.mine.activity.MyAddressActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.DialogUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ActivityExchangeOrderActivity extends BaseActivity {
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_need_num1)
    TextView mTvNeedNum1;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_phone_num)
    TextView mTvPhoneNum;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.rly_address)
    RelativeLayout mRlyAddress;
    @BindView(R.id.tv_need_num2)
    TextView mTvNeedNum2;
    @BindView(R.id.tv_need_num3)
    TextView mTvNeedNum3;
    @BindView(R.id.tv_all_num)
    TextView mTvAllNum;
    @BindView(R.id.btn_exchange)
    Button mBtnExchange;
    @BindView(R.id.rly_no_address)
    RelativeLayout mRlyNoAddress;
    private String id;
    private String image;
    private String name;
    /**
     * Both point values fall back to -1 when the extra is missing, and that -1 is shown in the
     * labels and used in the balance sent to storage after a successful exchange.
     */
    private int need_score;
    private int all_score;
    private String address;
    /**
     * Set only by setAddress and never cleared, so once any address has been shown the exchange
     * button may proceed.
     */
    private boolean havaAddress = false;

    /**
     * Request code for the address picker, matched again in onActivityResult.
     */
    public static final int REQUEST_SELECT_ADDRESS = 1000;
    /**
     * Id returned by the address picker; -1 means none was returned.
     */
    int addressId;
    /**
     * Index in the stored address list of the address last matched by addressId.
     */
    int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_exchange_order);
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        image = getIntent().getStringExtra("image");
        name = getIntent().getStringExtra("name");
        need_score = getIntent().getIntExtra("need_score", -1);
        all_score = getIntent().getIntExtra("all_score", -1);

        setTitle("确认订单");

        // With a null or empty stored list, nothing is preselected: the no-address row stays in
        // place and the exchange button only shows a toast.
        if (SPKeyStorage.getInstance().getUserAddress() != null
                && SPKeyStorage.getInstance().getUserAddress().size() > 0) {
            setAddress(SPKeyStorage.getInstance().getUserAddress().get(0));
        }

        BitmapUtil.loadNormalImg(mIvIcon, image, R.drawable.default_image);

        mTvName.setText(name);
        // The same cost is shown in three labels. The total label shows all_score exactly as
        // passed in and is not computed here.
        mTvNeedNum1.setText(need_score + "积分");
        mTvNeedNum2.setText("" + need_score);
        mTvNeedNum3.setText("" + need_score);
        mTvAllNum.setText("" + all_score);
    }

    /**
     * Switches from the no-address row to the address row and fills it. exchangeGoods later reads
     * these TextViews, so whatever is shown here is what gets sent.
     */
    private void setAddress(UserInfoBean.AddressBean bean) {
        havaAddress = true;
        mRlyNoAddress.setVisibility(View.GONE);
        mRlyAddress.setVisibility(View.VISIBLE);
        mTvUserName.setText(bean.getName());
        mTvPhoneNum.setText(bean.getPhone());
        // Area and remark are joined with no separator, so area "A" with remark "B" gives "AB". An
        // empty or null remark leaves only the area.
        if (!TextUtils.isEmpty(bean.getRemark())) {
            address = bean.getArea() + bean.getRemark();
        } else {
            address = bean.getArea();
        }
        mTvAddress.setText(address);
    }

    /**
     * Both address rows open the same picker in select_address mode, so tapping a filled address
     * swaps it, and tapping the empty row sets one.
     */
    @OnClick({R.id.iv_back, R.id.btn_exchange,R.id.rly_no_address, R.id.rly_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_exchange:
                // Without a shown address, no dialog is opened and no request is sent.
                if (havaAddress) {
                    showConfirmDialog();
                } else {
                    showShortToast("请先选择收货地址");
                }
                break;
            case R.id.rly_address: {
                Bundle bundle = new Bundle();
                bundle.putString("type", "select_address");
                startActivityForResult(MyAddressActivity.class, REQUEST_SELECT_ADDRESS, bundle);
                break;
            }
            case R.id.rly_no_address: {
                Bundle bundle = new Bundle();
                bundle.putString("type", "select_address");
                startActivityForResult(MyAddressActivity.class, REQUEST_SELECT_ADDRESS, bundle);
                break;
            }
        }
    }

    private void showConfirmDialog() {
        DialogUtils.showAlertDialog(this, "", "确认兑换此商品？确认后不可更改", "取消", "确认",
                new DialogUtils.DialogClicklistener() {
                    @Override
                    public void onCancleListener(Dialog dialog) {

                    }

                    @Override
                    public void onOkListener(Dialog dialog) {
                        exchangeGoods();
                    }
                });
    }

    /**
     * The progress dialog stays up until one of the two consumers dismisses it. The fixed argument
     * 1 and the trailing -1 are passed as they stand.
     */
    private void exchangeGoods() {

        showDialog("兑换中...", this);
        // A new Retrofit service is built for each exchange attempt.
        AppApi api = ServiceFactory.createRetrofitService(AppApi.class, "https://api.store.example/", this);
        // the image path is sent without the host prefix of the image URL
        api.notCommodity(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(),
                "YOUR_APP_KEY", 1, id, name, mTvUserName.getText().toString(),
                mTvPhoneNum.getText().toString(), mTvAddress.getText().toString(),
                image.substring("https://api.store.example/".length() - 7, image.length()), -1)
                .subscribeOn(Schedulers.io())//IO线程加载数据
                .observeOn(AndroidSchedulers.mainThread())//主线程显示数据
                .subscribe(new Consumer<BaseResponseDataT<JSONObject>>() {
                    @Override
                    public void accept(BaseResponseDataT<JSONObject> responseData) throws Exception {
                        // Dismissed before the code is checked, so every response code clears the
                        // progress dialog.
                        dismissDialog();
                        // On success the response data must hold rdid, eventid, rid and orderid.
                        // These are passed on to the details screen in a Bundle.
                        if (responseData.code == 200) {
                            JSONObject obj = responseData.data;
                            int rdid = obj.getInteger("rdid");
                            int eventid = obj.getInteger("eventid");
                            int rid = obj.getInteger("rid");
                            String orderid = obj.getString("orderid");
                            // The stored point balance is updated locally, not read back from the
                            // server. For example, all_score 500 and need_score 120 store "380".
                            SPKeyStorage.getInstance().setIntegralNum(""
                                    + (all_score - need_score));
                            Bundle bundle = new Bundle();
                            bundle.putInt("rdid", rdid);
                            bundle.putInt("eventid", eventid);
                            bundle.putInt("rid", rid);
                            bundle.putString("orderid", orderid);
                            startActivity(ActivityOrderDetailsActivity.class, bundle);
                            finish();
                        } else if (responseData.code == 203) {
                            showShortToast(responseData.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(responseData.msg);
                        }

                    }

                }, new Consumer<Throwable>() {
                    // Network or parse errors hide the progress dialog and show a message.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Transport or parsing failures show the fixed network-error string rather
                        // than a server message.
                        dismissDialog();
                        showShortToast(getString(R.string.net_error));
                    }
                });

    }

    /**
     * Only handles RESULT_OK. A cancelled picker leaves the shown address and havaAddress
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_ADDRESS: {
                    // The picker returns only an address id. The details are looked up again in
                    // the stored list.
                    addressId = data.getIntExtra("id", -1);
                    if (addressId != -1) {
                        List<UserInfoBean.AddressBean> addresses = SPKeyStorage.getInstance().getUserAddress();
                        // Takes the first entry whose id matches. If no entry matches, position
                        // and the shown address stay as they were.
                        for (int i = 0; i < addresses.size(); i++) {
                            if (addresses.get(i).getId() == addressId) {
                                position = i;
                                setAddress(SPKeyStorage.getInstance().getUserAddress().get(position));
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

}
