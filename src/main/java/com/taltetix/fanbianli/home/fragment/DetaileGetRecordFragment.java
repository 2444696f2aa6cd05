/*
 * Loads the signed-in user's order earnings records and lists them, or shows an empty-state view
 * when there are none. onCreateView binds views, sets the empty-state image and text, and calls
 * getData. getData shows a progress dialog, runs the request on the io scheduler, and handles the
 * result on the main thread. It closes the dialog in both the success and error callbacks. A 203
 * response clears stored login state and opens LoginActivity. setAdapter builds a list row per
 * record, and onDestroyView unbinds the views.
 */
package com.taltetix.fanbianli.home.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataList;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.DetailedRecordBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.DateUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 获取记录
 */
public class DetaileGetRecordFragment extends BaseFragent {
    /**
     * Set in onCreateView and used by onDestroyView to release the bound views.
     */
    Unbinder unbinder;

    @BindView(R.id.rcy_get_record)
    RecyclerView mRcyGetRecord;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;

    /**
     * Empty-state container, found by id rather than bound; setAdapter shows either it or
     * mRcyGetRecord.
     */
    private View mViewEmpty;

    private CommonAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detaile_get_record, container, false);
        // Must run before the mIvEmpty and mTvEmpty calls below, which need the bound views.
        unbinder = ButterKnife.bind(this, view);
        mViewEmpty = view.findViewById(R.id.view_empty);
        mIvEmpty.setImageResource(R.drawable.icon_empty_cashout_detaile);
        mTvEmpty.setText("暂无获取记录哦，亲亲~");
        // The fetch starts each time the view is created, so the dialog appears again whenever the
        // view is rebuilt.
        getData();
        return view;
    }

    private void getData() {
        // The dialog opened here stays up until one of the two subscriber callbacks calls
        // dismissDialog.
        showDialog("获取数据...",getContext());
        AppApi apiServer = ServiceFactory.createRetrofitService(AppApi.class, "https://api.app-service.example/", getContext());
        // Subscribed on io and observed on the main thread so the callbacks can update views; the
        // disposable is added to the base class's mDisposables.
        mDisposables.add(apiServer.getDetailedRecord(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "YOUR_API_KEY")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<DetailedRecordBean>>() {
                               @Override
                               public void accept(BaseResponseDataList<DetailedRecordBean> response) throws Exception {
                                   // Code 200 fills the list, 203 ends the session, and any other
                                   // code only shows msg.
                                   if (response.code == 200) {
                                       setAdapter(response.data);
                                   } else {
                                       if (response.code == 203) {
                                           showShortToast(response.msg);
                                           // Stored login data is cleared before LoginActivity
                                           // starts, and finishing the host activity keeps Back
                                           // from returning here.
                                           SPKeyStorage.getInstance().setLogin(false);
                                           SPKeyStorage.getInstance().clear();
                                           startActivity(LoginActivity.class);
                                           getActivity().finish();

                                       } else {
                                           showShortToast(response.msg);
                                       }

                                   }

                                   // This runs after every branch above, including the 203 path
                                   // that finishes the activity, so the dialog is always closed on
                                   // a response.
                                   dismissDialog();
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // On error the dialog is closed and nothing else is shown.
                                   dismissDialog();
                               }
                           }
                ));

    }

    /**
     * A list with records hides the empty view; a zero-size list shows it and hides the
     * RecyclerView. Null data throws on size().
     */
    private void setAdapter(final List<DetailedRecordBean> data) {
        if (data.size() > 0) {
            mViewEmpty.setVisibility(View.GONE);
            mRcyGetRecord.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are set on each call, so each response replaces the
            // list wholesale.
            mRcyGetRecord.setLayoutManager(new LinearLayoutManager(getContext()));
            mAdapter = new CommonAdapter(getContext(), R.layout.item_detaile_get_record, data) {
                @Override
                protected void convert(ViewHolder holder, Object item, final int position) {
                    TextView tvOrderNumber = holder.getView(R.id.tv_order_number);
                    TextView tvOrderState = holder.getView(R.id.tv_order_state);
                    TextView tvOrderPrice = holder.getView(R.id.tv_order_price);
                    TextView tvOrderReward = holder.getView(R.id.tv_order_reward);
                    TextView tvOrderIncome = holder.getView(R.id.tv_order_income);
                    TextView tvPayTime = holder.getView(R.id.tv_pay_time);

                    tvOrderNumber.setText("订单编号：" + data.get(position).getOrderid());
                    // getRes is a string, so the cases are "0" and "1". Any other value writes
                    // nothing, so the state view keeps its previous text.
                    switch (data.get(position).getRes()) {
                        case "0":
                            tvOrderState.setText("订单未收货");
                            break;
                        case "1":
                            tvOrderState.setText("订单已收货");
                            break;
                    }

                    // Amounts are prefixed with the yuan sign by string concatenation, with no
                    // number formatting.
                    tvOrderPrice.setText("￥" + data.get(position).getMoney());
                    tvOrderReward.setText("￥" + data.get(position).getRoyalty());
                    tvOrderIncome.setText("￥" + data.get(position).getRoyalty());

                    // Long.valueOf turns pricetime into the value that DateUtils.StampToDate
                    // formats. A non-numeric string would throw NumberFormatException inside
                    // convert.
                    tvPayTime.setText("付款时间：" + DateUtils.StampToDate(Long.valueOf(data.get(position).getPricetime())));

                }
            };
            mRcyGetRecord.setAdapter(mAdapter);

        } else {
            mViewEmpty.setVisibility(View.VISIBLE);
            mRcyGetRecord.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This releases the ButterKnife-bound views once the fragment's view is destroyed.
        unbinder.unbind();
    }
}
