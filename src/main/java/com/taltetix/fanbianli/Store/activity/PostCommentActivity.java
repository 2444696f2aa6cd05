/*
 * Screen for posting an order review with three star ratings, a text of at least five characters
 * and up to three photos. Each photo slot (index 0 to 2) has a multipart part in mBodyList and a
 * 0/1 flag in mIntegerList. onCreate fills both lists with three placeholders so slots can be
 * replaced by index, and picking a photo for one slot reveals the next slot. On publish, the
 * non-null parts are copied out and sent with the user id, token and scores. They go to
 * shopComment when the intent "type" is "shop" and to storeComment otherwise. Activity results and
 * permission results are forwarded to the ImagePicker so that it can deliver the chosen image.
 */
package com.taltetix.fanbianli.Store.activity;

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
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.utils.UriTofilePath;
import com.taltetix.fanbianli.weight.CommentStarView;
import com.linchaolong.android.imagepicker.ImagePicker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 发表评论
 */
public class PostCommentActivity extends BaseActivity {
    /**
     * Taken from the intent extra "oid" (-1 when absent) and sent as the order id with the review.
     */
    private int mOid;
    /**
     * The value "shop" selects the shop endpoint in comment(); any other value selects the store
     * endpoint.
     */
    private String type;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    /**
     * Image reference from the intent extra "icon", shown in mIvIcon with a default placeholder.
     */
    private String simage;
    @BindView(R.id.tv_describe_star)
    CommentStarView mDescribeStar;
    @BindView(R.id.tv_logistics_star)
    CommentStarView mLogisticsStar;
    @BindView(R.id.tv_service_star)
    CommentStarView mServiceStar;
    @BindView(R.id.iv_picture1)
    ImageView mIvPicture1;
    @BindView(R.id.iv_picture2)
    ImageView mIvPicture2;
    @BindView(R.id.iv_picture3)
    ImageView mIvPicture3;
    /**
     * One picker is shared by all three slots; cropping is turned off in onCreate, so only
     * onPickImage delivers results.
     */
    private ImagePicker imagePicker = new ImagePicker();
    @BindView(R.id.edt_comment)
    EditText mEdtComment;
    /**
     * Indexed by slot position; null means the slot has no photo to upload.
     */
    private List<MultipartBody.Part> mBodyList;
    /**
     * 1 when the slot holds a photo and 0 when it is empty; this decides whether the dialog offers
     * the delete option.
     */
    private List<Integer> mIntegerList;
    @BindView(R.id.tv_evaluate)
    TextView mTvEvaluate;
    @BindView(R.id.tv_keep)
    TextView mTvKeep;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comment);
        ButterKnife.bind(this);
        setTitle("发表评论");
        mOid = getIntent().getIntExtra("oid", -1);
        simage = getIntent().getStringExtra("icon");
        type = getIntent().getStringExtra("type");
        BitmapUtil.loadNormalImg(mIvIcon, simage, R.drawable.default_image);
        mTvKeep.setVisibility(View.VISIBLE);
        mTvKeep.setText("发布");
        mDescribeStar.setTvEvaluate(mTvEvaluate);
        imagePicker.setCropImage(false);
        mBodyList = new ArrayList<>();
        mIntegerList = new ArrayList<>();
        // List.set needs an existing index, so the three placeholders let selectPicture and the
        // delete action replace slots 0 to 2 without an IndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            mBodyList.add(null);
            mIntegerList.add(0);
        }
    }

    /**
     * The tv_keep view, labelled "发布" in onCreate, submits the current text; each picture view
     * opens the picker dialog for its own slot.
     */
    @OnClick({R.id.iv_back, R.id.iv_picture1, R.id.iv_picture2, R.id.iv_picture3, R.id.tv_keep})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_keep:
                comment(mEdtComment.getText().toString());
                break;
            case R.id.iv_picture1:
                selectPicture(mIvPicture1, 0);
                break;
            case R.id.iv_picture2:
                selectPicture(mIvPicture2, 1);
                break;
            case R.id.iv_picture3:
                selectPicture(mIvPicture3, 2);
                break;
        }
    }

    /**
     * Builds a pick callback bound to this slot, then shows a bottom dialog offering album,
     * camera, delete and cancel.
     */
    private void selectPicture(ImageView ivPicture, int position) {
        ImagePicker.Callback callback = new ImagePicker.Callback() {
            @Override
            public void onPickImage(Uri imageUri) {
                // The content Uri is turned into a file path; that file is read again when the
                // request body is written during upload.
                String picPath = UriTofilePath.getFilePathByUri(PostCommentActivity.this, imageUri);
                // The preview is decoded at the slot's size, not the photo's.
                BitmapUtil.loadNormalImg(ivPicture, picPath, R.drawable.default_image);
                File file = new File(picPath);
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // The form field name carries the slot index, so slot 2 uploads as "file2". Names
                // are kept even after an earlier slot is removed.
                MultipartBody.Part part = MultipartBody.Part.createFormData("file" + position, file.getName(), requestFile);
                // Picking again for the same slot replaces its earlier part rather than adding
                // another one.
                mBodyList.set(position, part);
                mIntegerList.set(position, 1);
                // Reveals the next slot; slot 2 has no next slot. Deleting a photo does not hide
                // slots that were already revealed.
                switch (position) {
                    case 0:
                        mIvPicture2.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mIvPicture3.setVisibility(View.VISIBLE);
                        break;
                }

            }

            @Override
            public void onCropImage(Uri imageUri) {
            }
        };
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_avatar, null);
        dialog.setContentView(view);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvAlbum = view.findViewById(R.id.tv_album);
        TextView tvCamera = view.findViewById(R.id.tv_camera);
        TextView tvDelete = view.findViewById(R.id.tv_delete);
        // The delete option is shown only when this slot already holds a photo.
        switch (mIntegerList.get(position)){
            case 0:
                tvDelete.setVisibility(View.GONE);
                break;
            case 1:
                tvDelete.setVisibility(View.VISIBLE);
                break;
        }
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the preview and clears both list entries, so the slot is skipped at
                // upload.
                ivPicture.setImageResource(R.drawable.icon_default_picture);
                mIntegerList.set(position, 0);
                mBodyList.set(position, null);
                dialog.dismiss();
            }
        });
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.startGallery(PostCommentActivity.this, callback);
                dialog.dismiss();
            }
        });

        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.startCamera(PostCommentActivity.this, callback);
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Stretches the dialog to the full screen width at the bottom edge.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        view.measure(0, 0);
        lp.alpha = 7.0f;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Example: "good" (4 characters) is rejected and "great" (5) is accepted. The text is not
     * trimmed, so spaces count toward the length.
     */
    private void comment(String content) {
        if (TextUtils.isEmpty(content)) {
            showShortToast("请输入评论内容");
        } else if (content.length() < 5) {
            showShortToast("评论内容不能少于5个字");
        }else {
            // 上传用的副本，保持 mBodyList 的三个位置不变
            List<MultipartBody.Part> parts = new ArrayList<>(mBodyList);
            // Removes the null placeholders. The --i step re-checks the index that the next
            // element shifts into. For example, [null, null, p] becomes [p]; without that step the
            // second null would be skipped. The result may be an empty list.
            for (int i = 0;i < parts.size();i++){
               if (parts.get(i) == null){
                   parts.remove(i);
                   --i;
               }
            }
            // The request is built from a fixed string argument plus the user id, token, order id,
            // three scores, text and photo parts.
            if (type.equals("shop")){
                // The progress dialog opened here is dismissed in both the success and the error
                // consumer.
                showDialog("发布中...",this);
                AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.comment-service.example/",this);
                appApi.shopComment(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest", mOid, mDescribeStar.getScore(), mLogisticsStar.getScore(), mServiceStar.getScore(), content,parts)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseResponseDataT<String>>() {
                            @Override
                            public void accept(BaseResponseDataT<String> dataT) throws Exception {
                                // Code 200 returns RESULT_OK to the caller and closes the screen.
                                // Code 203 clears the stored login state and opens LoginActivity.
                                // Any other code only shows the server message.
                                if (dataT.code == 200) {
                                    setResult(RESULT_OK);
                                    finish();
                                    showShortToast(dataT.data);
                                } else if (dataT.code == 203) {
                                    showShortToast(dataT.msg);
                                    SPKeyStorage.getInstance().setLogin(false);
                                    SPKeyStorage.getInstance().clear();
                                    startActivity(LoginActivity.class);
                                    finish();
                                } else {
                                    showShortToast(dataT.msg);
                                }
                                // Runs after every branch, even after finish, so the dialog never
                                // stays open.
                                dismissDialog();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                dismissDialog();
                                showShortToast(getString(R.string.net_error));
                            }
                        });
            }else {
                // Same flow and response handling as the shop branch; only the endpoint differs.
                showDialog("发布中...",this);
                AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.comment-service.example/",this);
                appApi.storeComment(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest", mOid, mDescribeStar.getScore(), mLogisticsStar.getScore(), mServiceStar.getScore(), content,parts)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseResponseDataT<String>>() {
                            @Override
                            public void accept(BaseResponseDataT<String> dataT) throws Exception {
                                if (dataT.code == 200) {
                                    setResult(RESULT_OK);
                                    finish();
                                    showShortToast(dataT.data);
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
                                showShortToast(getString(R.string.net_error));
                            }
                        });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker needs the activity result to hand the chosen image to the callback passed to
        // startGallery or startCamera.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so the picker can continue with the camera or gallery
        // after the user answers the permission request.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
