/*
 * Shows the signed-in user's profile and lets the user edit the avatar, sex, birthday and address
 * in place, while nickname and signature edits open other screens. Every value shown is read from
 * the SPKeyStorage singleton in onResume, so changes made on other screens appear when the user
 * comes back. Each in-place edit opens a bottom dialog or picker and then calls one of four update
 * methods. These build an AppApi service, run the request on an IO thread and handle the reply on
 * the main thread. A code of 200 writes the server's value to storage and the view, 203 clears the
 * session and moves to LoginActivity, and any other code shows the server message. The image
 * picker depends on this activity passing on its activity-result and permission callbacks.
 */
package com.taltetix.fanbianli.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.utils.ScreenUtil;
import com.taltetix.fanbianli.utils.UriTofilePath;
import com.taltetix.fanbianli.weight.WheelPicker;
import com.taltetix.fanbianli.weight.date.City;
import com.taltetix.fanbianli.weight.date.County;
import com.taltetix.fanbianli.weight.date.DatePicker;
import com.taltetix.fanbianli.weight.date.Province;
import com.linchaolong.android.imagepicker.ImagePicker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MineDataActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.rly_avatar)
    RelativeLayout mRlyAvatar;
    @BindView(R.id.rly_nickname)
    RelativeLayout mRlyNickname;
    @BindView(R.id.tv_sex)
    TextView mTvSex;
    @BindView(R.id.rly_sex)
    RelativeLayout mRlySex;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.rly_birthday)
    RelativeLayout mRlyBirthday;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.rly_address)
    RelativeLayout mRlyAddress;
    @BindView(R.id.tv_sign)
    TextView mTvSign;
    @BindView(R.id.rly_sign)
    RelativeLayout mRlySign;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    /**
     * Set again on every showSexPick call from the newly inflated dialog layout, so each reference
     * points at the latest sex dialog.
     */
    private WheelPicker mWheelSex;
    private TextView mTvOk;
    /**
     * One picker is used for the whole activity, because the callbacks forwarded at the end of the
     * class must reach the same instance that started the gallery or camera.
     */
    private ImagePicker imagePicker = new ImagePicker();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_data);
        // Binding has to follow setContentView, because the @BindView fields are looked up in the
        // inflated layout and stay null until then.
        ButterKnife.bind(this);
        setTitle("个人资料");
        // With cropping on, the upload starts from the callback's onCropImage; onPickImage in
        // showAvatar has an empty body.
        imagePicker.setCropImage(true);
    }

    /**
     * Nickname and signature open separate screens and get no result back here. What the user sees
     * after returning comes from onResume reading storage again.
     */
    @OnClick({R.id.iv_back, R.id.rly_nickname, R.id.rly_sex, R.id.rly_birthday, R.id.rly_address, R.id.rly_sign, R.id.rly_avatar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rly_nickname:
                startActivity(ChangeNickNameActivity.class);
                break;
            case R.id.rly_sex:
                showSexPick();
                break;
            case R.id.rly_birthday:
                showDatePcik();
                break;
            case R.id.rly_address:
                ShowSelectAddressDialog();
                break;
            case R.id.rly_sign:
                Bundle bundle1 = new Bundle();
                // The bundle passes the "type" extra with the value "sign" to ChangeSignActivity.
                bundle1.putString("type", "sign");
                startActivity(ChangeSignActivity.class, bundle1);
                break;
            case R.id.rly_avatar:
                showAvatar();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is refreshed on every resume, not only on creation, so values saved by the
        // nickname and signature screens appear on return.
        setUserInfo();
    }

    /**
     * Fills the views from storage, with a fallback for each field that may be empty. Nickname
     * falls back to the phone number, signature to a placeholder sentence, birthday to today's
     * date and address to a fixed default region. Sex is shown as stored, with no fallback.
     */
    private void setUserInfo() {
        BitmapUtil.loadCircleImg(mIvAvatar, SPKeyStorage.getInstance().getAvatar(), R.drawable.boy);
        if (TextUtils.isEmpty(SPKeyStorage.getInstance().getNickName())) {
            mTvNickname.setText(SPKeyStorage.getInstance().getPhone());
        } else {
            mTvNickname.setText(SPKeyStorage.getInstance().getNickName());
        }
        if (TextUtils.isEmpty(SPKeyStorage.getInstance().getSign())) {
            mTvSign.setText("这个人很懒，什么也没有留下~~");
        } else {
            mTvSign.setText(SPKeyStorage.getInstance().getSign());
        }
        mTvSex.setText(SPKeyStorage.getInstance().getSex());
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(SPKeyStorage.getInstance().getBirthday())) {
            // Calendar.MONTH counts from zero, so a month value of 2 is shown as 3. No zero
            // padding is added, so the fifth of March reads as year/3/5, the same slash form that
            // showDatePcik sends.
            mTvBirthday.setText(calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            mTvBirthday.setText(SPKeyStorage.getInstance().getBirthday());
        }
        if (TextUtils.isEmpty(SPKeyStorage.getInstance().getAddress())) {
            mTvAddress.setText("陕西省西安市");
        } else {
            mTvAddress.setText(SPKeyStorage.getInstance().getAddress());
        }
    }

    /**
     * Opens a bottom sheet with album, camera and cancel options. Album and camera both pass the
     * same callback to imagePicker and close the sheet, and the crop result then leads to
     * updateAvatar.
     */
    private void showAvatar() {
        final ImagePicker.Callback callback = new ImagePicker.Callback() {

            @Override
            public void onPickImage(Uri imageUri) {
            }

            @Override
            public void onCropImage(Uri imageUri) {
                // The cropped image's Uri is turned into a file path, and that file becomes the
                // multipart/form-data body that updateAvatar sends.
                String picPath = UriTofilePath.getFilePathByUri(MineDataActivity.this, imageUri);
                File file = new File(picPath);
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                updateAvatar(requestBody);
            }
        };

        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_select_avatar, null);
        dialog.setContentView(inflate);

        final TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        final TextView tvAlbum = inflate.findViewById(R.id.tv_album);
        final TextView tvCamera = inflate.findViewById(R.id.tv_camera);

        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.startGallery(MineDataActivity.this, callback);
                dialog.dismiss();
            }
        });
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.startCamera(MineDataActivity.this, callback);
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Tapping outside the sheet closes it, the same as pressing cancel.
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // The sheet is as wide as the screen. Its height is not set here, unlike in showSexPick.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        inflate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.alpha = 7;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    /**
     * Builds a bottom dialog with a two-item wheel. The stored sex is placed first, and mTvSex
     * follows the wheel's selection. On OK, the text in mTvSex, not the wheel itself, decides
     * which code updateSex sends.
     */
    private void showSexPick() {
        final Dialog mDialog = new Dialog(this, R.style.BottomDialog);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_sex, null);
        mWheelSex = root.findViewById(R.id.whell_sex);
        mTvOk = root.findViewById(R.id.tv_ok);
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label becomes a server code: 男 sends 1 and 女 sends 2. For any other text no
                // request is sent, but the dialog still closes.
                switch (mTvSex.getText().toString()) {
                    case "男":
                        updateSex(1);
                        break;
                    case "女":
                        updateSex(2);
                        break;
                }
                mDialog.dismiss();
            }
        });
        // Scrolling updates mTvSex right away. The OK handler above reads the user's choice back
        // from that text.
        mWheelSex.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                mTvSex.setText(String.valueOf(data));
            }
        });
        // If the stored sex is 男 or anything other than 女, the order is 男, 女. Only a stored 女 puts
        // 女 first, so the wheel opens on the current value.
        List<String> strings = new ArrayList<>();
        if (SPKeyStorage.getInstance().getSex().equals("男")) {
            strings.add("男");
            strings.add("女");
        } else if (SPKeyStorage.getInstance().getSex().equals("女")) {
            strings.add("女");
            strings.add("男");
        } else {
            strings.add("男");
            strings.add("女");
        }
        // mTvSex is set to the first entry before the wheel moves, so pressing OK without
        // scrolling sends the value the wheel opened on.
        mTvSex.setText(strings.get(0));
        mWheelSex.setData(strings);
        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = ScreenUtil.getWindowWidth(this);
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The dialog height is the content's measured height with unspecified specs, so the window
        // wraps the wheel and the OK button.
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9;
        dialogWindow.setAttributes(lp);
        mDialog.show();
    }

    /**
     * The date picker runs from the first of January 1900 to the thirty-first of December of the
     * current year, with no looping. It opens on today's date, not on the stored birthday.
     */
    private void showDatePcik() {
        Calendar calendar = Calendar.getInstance();
        DatePicker picker = new DatePicker(this);
        picker.setCanLoop(false);
        picker.setWheelModeEnable(true);
        picker.setTopPadding(15);
        picker.setRangeStart(1900, 1, 1);
        picker.setRangeEnd(calendar.get(Calendar.YEAR), 12, 31);
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        picker.setWeightEnable(true);
        picker.setLineColor(getResources().getColor(R.color.font_gray));
        picker.setSelectedTextColor(getResources().getColor(R.color.black));
        picker.setSubmitTextColor(getResources().getColor(R.color.circle_1));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The chosen date is shown before the server replies. On a 200 reply,
                // updateBirthday replaces it with the born value the server returns.
                mTvBirthday.setText(year + "/" + month + "/" + day);
                updateBirthday(year + "/" + month + "/" + day);
            }
        });
        picker.setTitleText("选择日期");
        picker.setCancelVisible(false);
        // The wheel listener is installed with empty bodies, so scrolling a wheel has no effect
        // until a date is picked.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {

            }

            @Override
            public void onMonthWheeled(int index, String month) {

            }

            @Override
            public void onDayWheeled(int index, String day) {

            }
        });
        picker.show();
    }

    //选择地址
    private void ShowSelectAddressDialog() {
        // setHideCounty(false) keeps the third level, so the callback receives a province, a city
        // and a county. If loading fails, onAddressInitFailed shows a toast instead.
        AddressPickTask task = new AddressPickTask(this);
        task.setHideCounty(false);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressPicked(final Province province, final City city, final County county) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // updateAddress shows a dialog and changes views, so it is posted to the UI
                        // thread. The three area names are joined with no separator.
                        updateAddress(province.getAreaName() + city.getAreaName() + county.getAreaName());
                    }
                });
            }

            @Override
            public void onAddressInitFailed() {
                showShortToast("数据初始化失败");
            }
        });

        // The two strings passed to execute are handed to AddressPickTask, and the picked result
        // comes back through the callback above.
        task.execute("陕西", "西安");
    }

    //上传头像
    private void updateAvatar(RequestBody filename) {
        showDialog("上传中...", this);
        // Each update method builds its own AppApi service with the same base address and this
        // activity as context.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.store.example/", this);
        // All four update calls send the stored uid and access token, then the same fixed string,
        // then the value being changed, in that order.
        appApi.updateAvatar(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest", filename)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> dataT) throws Exception {
                        // On success the server returns the new avatar location as a string. It is
                        // saved so that the next setUserInfo loads it, and it is loaded into the
                        // view now.
                        if (dataT.code == 200) {
                            SPKeyStorage.getInstance().setAvatar(dataT.data);
                            BitmapUtil.loadCircleImg(mIvAvatar, dataT.data, R.drawable.boy);
                            showShortToast("上传成功！");
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        // The progress dialog from showDialog is closed after each reply branch,
                        // and the error consumer closes it too. So it is closed whether the
                        // request succeeds, is rejected or fails.
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                    }
                });
    }

    //修改生日
    private void updateBirthday(String date) {
        showDialog("修改中...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.store.example/", this);
        appApi.changeBirthday(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest", date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<UserInfoBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<UserInfoBean> dataT) throws Exception {
                        if (dataT.code == 200) {
                            // The server's born value is stored and shown, and it overwrites the
                            // text the picker set locally.
                            SPKeyStorage.getInstance().setBirthday(dataT.data.getBorn());
                            mTvBirthday.setText(dataT.data.getBorn());
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                        // Only this error handler also shows the network error text. The avatar,
                        // sex and address error handlers only close the progress dialog.
                        showShortToast(getString(R.string.net_error));
                    }
                });
    }

    //修改性别
    private void updateSex(int sex) {
        showDialog("修改中...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.store.example/", this);
        appApi.changeSex(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest", sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<UserInfoBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<UserInfoBean> dataT) throws Exception {
                        if (dataT.code == 200) {
                            // The stored sex is the server's text. showSexPick compares it with 男
                            // and 女 to order the wheel.
                            SPKeyStorage.getInstance().setSex(dataT.data.getSex());
                            mTvSex.setText(dataT.data.getSex());
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                    }
                });
    }

    //修改地址
    private void updateAddress(String address) {
        showDialog("修改中...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.store.example/", this);
        appApi.changeAddress(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest", address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<UserInfoBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<UserInfoBean> dataT) throws Exception {
                        if (dataT.code == 200) {
                            // The stored and shown address is the area the server returns, not the
                            // joined names sent in the request.
                            SPKeyStorage.getInstance().setAddress(dataT.data.getArea());
                            mTvAddress.setText(dataT.data.getArea());
                        } else if (dataT.code == 203) {
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            showShortToast(dataT.msg);
                        }
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery, camera and crop steps started in showAvatar report back through this
        // activity. Passing the result on to imagePicker is what lets it call the callback.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on the same way, for the permission requests imagePicker
        // makes when starting the camera or gallery.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
