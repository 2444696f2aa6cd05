/*
 * Shows a store's details from a locally stored record, not from the network. onCreateView reads
 * the "id" argument and looks up the row with StoreDescInfoOpenHelper. It parses the row's JSON
 * text with Gson into a StoreDescBean, then fills the reduction line, phone, address and opening
 * hours. When no row exists, every view keeps the text from its layout.
 */
package com.taltetix.fanbianli.Store.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.dbmanger.StoreDescInfoOpenHelper;
import com.taltetix.fanbianli.httpUtils.response.StoreDescBean;
import com.taltetix.fanbianli.httpUtils.response.StoreDescInfo;
import com.taltetix.fanbianli.utils.OtherUtils;
import com.google.gson.Gson;

/**
 * 商家详情
 */
public class StoreDetailsFragment extends BaseFragent
{
    @BindView(R.id.tv_reduction)
    TextView mTvReduction;
    @BindView(R.id.lyt_reduction)
    LinearLayout mLytReduction;
    @BindView(R.id.tv_red)
    TextView mTvRed;
    @BindView(R.id.lyt_red)
    LinearLayout mLytRed;
    @BindView(R.id.tv_discount)
    TextView mTvDiscount;
    @BindView(R.id.lyt_discount)
    LinearLayout mLytDiscount;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.rly_verson)
    RelativeLayout mRlyVerson;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.rly_store_comment)
    RelativeLayout mRlyStoreComment;
    private View mView;
    private String id;
    private int aid;
    Unbinder unbinder;
    /**
     * The initial value is overwritten only when a row is found, and it is displayed only in that
     * case.
     */
    private String mReduction = "全店";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_store_details, container, false);
        unbinder = ButterKnife.bind(this, mView);
        id = getArguments().getString("id");
        aid = getArguments().getInt("aid");
        getStoreDescFromDB();
        return mView;
    }

    /*
    从数据库获取商家详情
     */
    private void getStoreDescFromDB()
    {
        // The "id" argument must parse as a long. The lookup result is null when no row is stored.
        StoreDescInfo descInfo = StoreDescInfoOpenHelper.queryRow(getContext(), Long.valueOf(id));
        if (descInfo != null)
        {
            final StoreDescBean storeDescBean;
            Gson gson = new Gson();
            storeDescBean = gson.fromJson(descInfo.getStoreDesc(), StoreDescBean.class);
            // The reduction text is rebuilt from empty, and a comma is placed between entries but
            // not after the last. For example, entries (30, 5) and (50, 10) give "满30减5,满50减10".
            mReduction = "";
            for (int i = 0; i < storeDescBean.getReduction().size(); i++)
            {
                if (i == (storeDescBean.getReduction().size() - 1))
                    mReduction += "满" + storeDescBean.getReduction().get(i).getAmount() + "减" + storeDescBean.getReduction().get(i).getLower();
                else
                    mReduction += "满" + storeDescBean.getReduction().get(i).getAmount() + "减" + storeDescBean.getReduction().get(i).getLower() + ",";
            }
            // An empty reduction list leaves the string empty, which shows the "no reductions"
            // text instead.
            if (TextUtils.isEmpty(mReduction))
                mTvReduction.setText("暂无满减活动！");
            else
                mTvReduction.setText(mReduction);
            //商家
            mTvPhone.setText(storeDescBean.getPhone());
            // Tapping the phone text passes the stored number and context to OtherUtils.callPhone.
            mTvPhone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    OtherUtils.callPhone(storeDescBean.getPhone(), getContext());
                }
            });
            // A non-empty address is shown in parentheses after the city, for example "City(Street
            // 1)". A null or empty address shows the city alone.
            if (!TextUtils.isEmpty(storeDescBean.getAddress()))
                mTvAddress.setText(storeDescBean.getCity() + "(" + storeDescBean.getAddress() + ")");
            else
                mTvAddress.setText(storeDescBean.getCity());
            // The opening and closing times are joined by "--".
            mTvTime.setText(storeDescBean.getOntime() + "--" + storeDescBean.getOuttime());
        }
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
    }
}
