/*
 * Lists the user's delivery addresses, filters them by name as the search box changes, and opens
 * AddAddRessActivity to add or edit one. On create, the list cached in SPKeyStorage is shown at
 * once. onResume then fetches the server list, which replaces mAddressBeans, the full unfiltered
 * list that every search reads. Each search builds a fresh adapter over the matching subset. When
 * the screen is launched with the extra type set to select_address, tapping a row returns its id
 * to the caller and closes the screen; a 203 reply clears the stored login and sends the user to
 * LoginActivity.
 */
package com.taltetix.fanbianli.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataList;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.UserInfoBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends BaseActivity {
	@BindView(R.id.edt_search)
	EditText mEdtSearch;
	@BindView(R.id.iv_delece)
	ImageView mIvDelece;
	@BindView(R.id.rcy_address)
	RecyclerView mRcyAddress;
	private CommonAdapter mAdapter;
	/**
	 * Holds the full list from the cache or from the last 200 reply; searches filter it into new
	 * lists and never change it.
	 */
	List<UserInfoBean.AddressBean> mAddressBeans;
	@BindView(R.id.rly_no_address)
	RelativeLayout mRlyNoAddress;
	@BindView(R.id.rly_search)
	RelativeLayout mRlySearch;
	/**
	 * Scratch text rebuilt in each convert call just before it is set on the row; it carries
	 * nothing from one row to the next.
	 */
	String address;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddress);
		ButterKnife.bind(this);
		setTitle("收货地址");

		// Opens the editor without an id extra, unlike the row's edit button, which passes that
		// row's id.
		setRightTitle("添加地址", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(AddAddRessActivity.class);
			}
		});
		setRightTitleColor(getResources().getColor(R.color.tab_line));
		// The cached list shows right away; the server copy comes later from onResume, which
		// always follows onCreate.
		getMyAddressFromLocation();
		mEdtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is shown only while the box holds text, and every change then
				// re-filters the list.
				if(TextUtils.isEmpty(mEdtSearch.getText().toString())){
					mIvDelece.setVisibility(View.GONE);
				}else {
					mIvDelece.setVisibility(View.VISIBLE);
				}
				searchAddress(mEdtSearch.getText().toString());

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

	}

	@OnClick({R.id.iv_back, R.id.iv_delece})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_delece:
				// Emptying the text fires onTextChanged, which hides this icon and re-runs the
				// search with an empty string, bringing back the whole list.
				mEdtSearch.setText("");
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so an address added or edited in AddAddRessActivity appears
		// on return.
		getMyAddressFromService();

	}

	/*
	 *从服务器获取数据*/
	private void getMyAddressFromService() {
		AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);

		// The uid and access token come from SPKeyStorage; the reply is handled on the main thread
		// because it changes views.
		appApi.getAddress(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest").subscribeOn(Schedulers.io())//请求在新的线程中执行
				.observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
				.subscribe(new Consumer<BaseResponseDataList<UserInfoBean.AddressBean>>() {
					@Override
					public void accept(BaseResponseDataList<UserInfoBean.AddressBean> dataT) throws Exception {

						// 200 replaces the list, shown through the search box's current text. The
						// local cache is rewritten only when the list is non-empty; an empty or
						// null list shows the empty view and leaves the cache as it was.
						if (dataT.code == 200) {
							mAddressBeans = dataT.data;
							if (mAddressBeans == null || mAddressBeans.size() == 0) {
								noAddress();
							} else {
								address();

								SPKeyStorage.getInstance().setUserAddress(mAddressBeans);
								searchAddress(mEdtSearch.getText().toString());
							}

						} else if (dataT.code == 203) {
							// 203 ends the session: the server message is shown, stored login data
							// is wiped, and the login screen replaces this one.
							showShortToast(dataT.msg);
							SPKeyStorage.getInstance().setLogin(false);
							SPKeyStorage.getInstance().clear();
							startActivity(LoginActivity.class);
							finish();
						} else {
							showShortToast(dataT.msg);
						}

					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {

					}
				});
	}

	/*
	 *从本地获取数据*/
	private void getMyAddressFromLocation() {
		// Shown unfiltered; the search text is not applied until the first server reply or the
		// first edit of the box.
		mAddressBeans = SPKeyStorage.getInstance().getUserAddress();
		if (mAddressBeans == null || mAddressBeans.size() == 0) {
			noAddress();
		} else {
			address();

			setAdapter(mAddressBeans);
		}


	}

	/*
	 *适配器*/
	private void setAdapter(final List<UserInfoBean.AddressBean> addressBeans) {

		// Called on every search, each time with a new layout manager and adapter; nothing is
		// updated in place.
		mRcyAddress.setLayoutManager(new LinearLayoutManager(this));

		mAdapter = new CommonAdapter(this, R.layout.item_my_address, addressBeans) {
			@Override
			protected void convert(ViewHolder holder, Object o, int position) {
				TextView tv_name = holder.getView(R.id.tv_name);
				TextView tv_number = holder.getView(R.id.tv_number);
				TextView tv_adressr = holder.getView(R.id.tv_address);
				// Rows read from addressBeans, the list passed in, so positions and ids match the
				// filtered list on screen, not mAddressBeans.
				tv_name.setText(addressBeans.get(position).getName());
				tv_number.setText(addressBeans.get(position).getPhone());
				// The remark is appended to the area only when it is non-empty.
				if (!TextUtils.isEmpty(addressBeans.get(position).getRemark())) {
					address = addressBeans.get(position).getArea() + addressBeans.get(position).getRemark();
				} else {
					address = addressBeans.get(position).getArea();
				}

				// A value of 1 marks the default address. The label " 默认地址 " is a space, four
				// characters and a space, so spans 0 to 6 cover exactly the label and not the
				// address after it.
				if (addressBeans.get(position).getDefaultX() == 1) {
					address = " 默认地址 " + address;
					SpannableStringBuilder style = new SpannableStringBuilder(address);
					style.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.default_bg)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tab_line)), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					tv_adressr.setText(style);
				} else {
					tv_adressr.setText(address);
				}
				// Edit passes this row's id under "id" to AddAddRessActivity.
				holder.setOnClickListener(R.id.tv_edit, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putInt("id", addressBeans.get(position).getId());
						startActivity(AddAddRessActivity.class, bundle);
					}
				});
				holder.setOnClickListener(R.id.tv_edit, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putInt("id", addressBeans.get(position).getId());
						startActivity(AddAddRessActivity.class, bundle);
					}

				});
				holder.setOnClickListener(R.id.lyt_addess, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Row taps act only in select mode; opened any other way, tapping a row
						// does nothing. The result reuses the launching intent with the id added
						// and returns RESULT_OK.
						if(getIntent().getStringExtra("type")!=null){
							if(getIntent().getStringExtra("type").equals("select_address")){
								Intent intent = getIntent();
								Bundle bundle = new Bundle();
								bundle .putInt("id", addressBeans.get(position).getId());
								intent.putExtras(bundle);
								setResult(RESULT_OK,intent);
								finish();
							}
						}
					}
				});
			}
		};
		mRcyAddress.setAdapter(mAdapter);
	}

	/*
	 *搜索地址*/
	private void searchAddress(String search) {
		// Plain case-sensitive substring match on the name; an empty search matches every name.
		// Example: names Li and Wang with search "a" keep only Wang.
		List<UserInfoBean.AddressBean> addressBeans = new ArrayList<>();
		for (int i = 0; i < mAddressBeans.size(); i++) {
			if (mAddressBeans.get(i).getName().contains(search)) {
				addressBeans.add(mAddressBeans.get(i));
			}
		}
		if (addressBeans.size() == 0) {

			// With no match, the empty view shows and the list hides but, unlike noAddress, the
			// search row stays visible so the query can still be changed.
			mRlyNoAddress.setVisibility(View.VISIBLE);//无地址
			mRcyAddress.setVisibility(View.GONE);
		}else {
			address();
			setAdapter(addressBeans);
		}
	}

	/*
	 *无地址*/
	private void noAddress() {
		// Used when there is no address at all, so the search row is hidden too.
		mRlyNoAddress.setVisibility(View.VISIBLE);//无地址
		mRlySearch.setVisibility(View.GONE);
		mRcyAddress.setVisibility(View.GONE);
	}

	/*
	 *有地址*/
	private void address() {
		mRlyNoAddress.setVisibility(View.GONE);
		mRlySearch.setVisibility(View.VISIBLE);
		mRcyAddress.setVisibility(View.VISIBLE);//有地址
	}
}
