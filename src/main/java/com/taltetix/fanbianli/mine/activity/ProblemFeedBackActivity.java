/*
 * Collects a feedback text and up to five photos and posts them in one multipart request. Two
 * parallel five-slot lists track the photo views: slot i of mBodyList holds the upload part or
 * null, and slot i of mIntegerList is 1 when a photo is set and 0 when not. Tapping a photo view
 * opens a bottom dialog to pick from the album or camera, or to delete the slot's photo. The
 * picker's result comes back through onActivityResult and onRequestPermissionsResult, which
 * forward to imagePicker. Submitting sends only the filled slots, with a progress dialog shown
 * until the reply or an error.
 */
package com.taltetix.fanbianli.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class ProblemFeedBackActivity extends BaseActivity {
	@BindView(R.id.edt_content)
	EditText mEdtContent;
	@BindView(R.id.iv_one)
	ImageView mIvOne;
	@BindView(R.id.iv_two)
	ImageView mIvTwo;
	@BindView(R.id.iv_three)
	ImageView mIvThree;
	@BindView(R.id.iv_four)
	ImageView mIvFour;
	@BindView(R.id.iv_five)
	ImageView mIvFive;
	private ImagePicker imagePicker = new ImagePicker();

	private List<MultipartBody.Part> mBodyList;//照片
	private List<Integer> mIntegerList;//是否添加过照片
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem_feedback);
		ButterKnife.bind(this);
		setTitle("问题反馈");
		imagePicker.setCropImage(false);
		mBodyList=new ArrayList<>();
		mIntegerList=new ArrayList<>();
		// Both lists start with five entries because later code uses set(position, ...), which
		// throws for an index that does not exist yet.
		for(int i=0;i<5;i++){
			mBodyList.add(null);
			mIntegerList.add(0);
		}

	}

	@OnClick({R.id.iv_back, R.id.btn_submit,R.id.iv_five,R.id.iv_four,R.id.iv_three,R.id.iv_two,R.id.iv_one})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_submit:
				submitToService(mEdtContent.getText().toString());
				break;
			// Views one to five map to slots 0 to 4 in both lists.
			case R.id.iv_one:
				selectPicture(mIvOne,0);
				break;
			case R.id.iv_two:
				selectPicture(mIvTwo,1);
				break;
			case R.id.iv_three:
				selectPicture(mIvThree,2);
				break;
			case R.id.iv_four:
				selectPicture(mIvFour,3);
				break;
			case R.id.iv_five:
				selectPicture(mIvFive,4);
				break;
		}
	}
	private void submitToService(String content) {
		// 只提交已选择的照片，保留 mBodyList 的五个位置
		List<MultipartBody.Part> parts = new ArrayList<>();
		for(MultipartBody.Part part : mBodyList){
			if(part!=null){
				parts.add(part);
			}
		}
		showDialog("反馈中...",this);
		AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
		appApi.problemFeedBack(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest",content,parts)
				.subscribeOn(Schedulers.io())//请求在新的线程中执行
				.observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
				.subscribe(new Consumer<BaseResponseDataT<String>>() {
					@Override
					public void accept(BaseResponseDataT<String> dataT) throws Exception {

						// On 200 the screen closes and the server's data string is shown as the
						// toast.
						if (dataT.code == 200) {
							finish();
							showShortToast(dataT.data);
						} else if (dataT.code == 203) {
							// 203 wipes the stored login data and opens the login screen in place
							// of this one.
							showShortToast(dataT.msg);
							SPKeyStorage.getInstance().setLogin(false);
							SPKeyStorage.getInstance().clear();
							startActivity(LoginActivity.class);
							finish();
						} else {
							showShortToast(dataT.msg);
						}
						// Reached for every reply code, so the progress dialog closes in all three
						// branches; the error consumer closes it on failure.
						dismissDialog();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						dismissDialog();
					}
				});
	}
	/*
	 *选择照片*/
	private void selectPicture(final ImageView ivPicture, final int position) {
		ImagePicker.Callback callback = new ImagePicker.Callback() {


			@Override
			public void onPickImage(Uri imageUri) {
				// The picked uri is resolved to a file path. The same file is both shown as the
				// preview, decoded at the slot's size, and uploaded.
				String picPath = UriTofilePath.getFilePathByUri(ProblemFeedBackActivity.this, imageUri);
				BitmapUtil.loadNormalImg(ivPicture, picPath, R.drawable.default_image);

				//创建File封装对象
				File file = new File(picPath);
				//创建RequestBody对象
				RequestBody requestFile =
						RequestBody.create(MediaType.parse("multipart/form-data"), file);
				//创建Part对象
				MultipartBody.Part part = MultipartBody.Part.createFormData("file"+position, file.getName(), requestFile);
				// The field name carries the slot index, so a photo in the fourth slot uploads as
				// file3 even when slots 0 to 2 are empty. Picking again for a slot replaces its
				// part.
				mBodyList.set(position,part);
				mIntegerList.set(position,1);
			}

			@Override
			public void onCropImage(Uri imageUri) {
			}
		};


		// The dialog and its listeners are built anew on each tap, capturing this slot's view and
		// position.
		final Dialog dialog = new Dialog(ProblemFeedBackActivity.this, R.style.BottomDialog);
		View contentView = LayoutInflater.from(ProblemFeedBackActivity.this).inflate(R.layout.dialog_select_avatar, null);
		dialog.setContentView(contentView);
		TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
		TextView tvAlbum = contentView.findViewById(R.id.tv_album);
		TextView tvCamera = contentView.findViewById(R.id.tv_camera);
		TextView tvDelete = contentView.findViewById(R.id.tv_delete);
		// Delete is offered only for a slot flagged 1.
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
			public void onClick(View view) {
				// Clears both lists at this slot, so submit skips it, and puts back the add icon.
				ivPicture.setImageResource(R.drawable.icon_add_picture);
				mIntegerList.set(position,0);
				mBodyList.set(position,null);
				dialog.dismiss();
			}
		});
		tvAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog closes at once; the picked image arrives later through callback,
				// after onActivityResult forwards the result.
				imagePicker.startGallery(ProblemFeedBackActivity.this, callback);
				dialog.dismiss();
			}
		});
		tvCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imagePicker.startCamera(ProblemFeedBackActivity.this, callback);
				dialog.dismiss();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// Anchored at the bottom with zero offsets, and stretched to the screen width below.
		window.setGravity(Gravity.BOTTOM);//底部
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		//设置dialog 的宽为屏幕的宽
		lp.width = getResources().getDisplayMetrics().widthPixels;
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		lp.alpha = 7F; //设置dialog的透明度
		window.setAttributes(lp);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the gallery or camera reach imagePicker only through this forwarding.
		imagePicker.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results are passed on to imagePicker the same way.
		imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
}
