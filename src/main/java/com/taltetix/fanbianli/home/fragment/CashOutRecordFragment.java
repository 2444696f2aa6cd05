/*
 * Loads the signed-in user's cash-out records from the server and shows them as a vertical list,
 * or an empty-state view when there are none. onCreateView binds the views, sets the empty-state
 * image and text, then calls getData. getData runs the request off the main thread and hands the
 * result to setAdapter on the main thread. A response code of 203 instead clears stored login
 * state and sends the user to LoginActivity. onDestroyView releases the ButterKnife bindings.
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
import com.taltetix.fanbianli.httpUtils.response.CashOutRecordBean;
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
 * 提现记录
 */
public class CashOutRecordFragment extends BaseFragent {
    @BindView(R.id.rcy_cash_out)
    RecyclerView mRcyCashOut;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;

    /**
     * Kept so onDestroyView can release the view references bound in onCreateView.
     */
    Unbinder unbinder;

    /**
     * Empty-state container, looked up by id in onCreateView rather than bound; setAdapter toggles
     * it against the list.
     */
    private View mViewEmpty;

    private CommonAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cash_out_record, container, false);
        // Binding has to happen before the next lines, which use mIvEmpty and mTvEmpty and would
        // be null otherwise.
        unbinder = ButterKnife.bind(this, view);
        mViewEmpty = view.findViewById(R.id.view_empty);
        mIvEmpty.setImageResource(R.drawable.icon_empty_cashout_detaile);
        mTvEmpty.setText("暂无提现记录哦，亲亲~");
        // The request starts on every view creation, so a recreated view fetches the records
        // again.
        getData();

        return view;
    }


    private void getData() {
        AppApi apiServer = ServiceFactory.createRetrofitService(AppApi.class, "https://api.app-service.example/", getContext());
        // The request runs on the io scheduler and results are observed on the main thread, so the
        // callbacks can touch views; the disposable goes into mDisposables from the base class.
        mDisposables.add(apiServer.getCashOutRecord(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "YOUR_API_KEY")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataList<CashOutRecordBean>>() {
                               @Override
                               public void accept(BaseResponseDataList<CashOutRecordBean> response) throws Exception {
                                   // 200 shows the list, 203 is handled as an ended session, and
                                   // any other code only shows the server's msg.
                                   if (response.code == 200) {
                                       setAdapter(response.data);
                                   } else {
                                       if (response.code == 203) {
                                           showShortToast(response.msg);
                                           // Login state is cleared before LoginActivity opens,
                                           // and the host activity is finished so Back does not
                                           // return to this screen.
                                           SPKeyStorage.getInstance().setLogin(false);
                                           SPKeyStorage.getInstance().clear();
                                           startActivity(LoginActivity.class);
                                           getActivity().finish();

                                       } else {
                                           showShortToast(response.msg);
                                       }

                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // Any error in the stream shows the same generic network
                                   // message; the throwable itself is not shown.
                                   showShortToast(getString(R.string.net_error));
                               }
                           }
                ));
    }

    /**
     * A non-empty list hides the empty view and shows the RecyclerView; an empty list does the
     * reverse. A null list throws on data.size().
     */
    private void setAdapter(final List<CashOutRecordBean> data) {
        if (data.size() > 0) {
            mViewEmpty.setVisibility(View.GONE);
            mRcyCashOut.setVisibility(View.VISIBLE);
            // A fresh layout manager and adapter are created on each call, so a new response
            // replaces the previous list.
            mRcyCashOut.setLayoutManager(new LinearLayoutManager(getContext()));
            mAdapter = new CommonAdapter(getContext(), R.layout.item_cash_out_record, data) {
                @Override
                protected void convert(ViewHolder holder, Object item, final int position) {
                    TextView tvType = holder.getView(R.id.tv_type);
                    TextView tvCashOutTime = holder.getView(R.id.tv_cash_out_time);
                    TextView tvSuccessTime = holder.getView(R.id.tv_success_time);
                    TextView tvMoney = holder.getView(R.id.tv_money);
                    // convert reads from the captured data list by position rather than from item.
                    // Method 0 and 1 each set a withdrawal label; any other value sets no text, so
                    // the view keeps whatever text it already had.
                    switch (data.get(position).getMethod()) {
                        case 0:
                            tvType.setText("支付宝提现");
                            break;
                        case 1:
                            tvType.setText("微信提现");
                            break;
                    }

                    // DateUtils.StampToDate formats the pay_date value after Long.valueOf. If
                    // getPay_date returns a string that is not a plain integer, Long.valueOf
                    // throws NumberFormatException.
                    tvCashOutTime.setText(DateUtils.StampToDate(Long.valueOf(data.get(position).getPay_date())));
                    tvSuccessTime.setText(DateUtils.StampToDate(Long.valueOf(data.get(position).getPay_date()) + 1L));
                    tvMoney.setText(data.get(position).getAmount() + "元");

                }
            };
            mRcyCashOut.setAdapter(mAdapter);

        } else {
            mViewEmpty.setVisibility(View.VISIBLE);
            mRcyCashOut.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This drops the bound view references so they are not used after the view is gone.
        unbinder.unbind();
    }
}
