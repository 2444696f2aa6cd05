/*
 * Lists the reviews of one shop, found by the sid from the launching Intent, with two filter
 * labels: all reviews and reviews with pictures. onCreate calls getCommentList, which requests the
 * list off the main thread and handles the reply on it. On success, setCommentMessage keeps the
 * full list, builds the picture subset from it, toggles the empty text, creates the labels through
 * setTable and shows the full list. Each label click rebuilds the adapter through
 * setCommentAdapter with one of the two lists. Each row shows the reviewer, time, rating, any shop
 * reply and up to three thumbnails; tapping a thumbnail opens the full-size viewer at that
 * picture.
 */
package com.taltetix.fanbianli.shop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.ShowBigPictureActivity;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.bean.LabelBean;
import com.taltetix.fanbianli.httpUtils.response.ShopCommentBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.DateUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.weight.LabelsView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部评论界面
 */
public class ShopCommnetActivity extends BaseActivity {

    @BindView(R.id.label_shop_comment)
    LabelsView mLabelTable;
    @BindView(R.id.rcy_shop_comment)
    RecyclerView mRcyShopComment;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    /**
     * Adapter for whichever list is shown now; setCommentAdapter replaces it on every filter
     * change.
     */
    private CommonAdapter mAdapterComment;
    private int sid;
    /**
     * Full review list from the last successful reply; it is set only in setCommentMessage, which
     * runs before the labels exist.
     */
    private List<ShopCommentBean.InfoBean> mAllInfo;
    /**
     * Reviews from mAllInfo whose isImage is 1, holding the same objects in the same order.
     */
    private List<ShopCommentBean.InfoBean> mPictureInfo;
    private CommonAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_comment);
        ButterKnife.bind(this);
        setTitle("评论");
        // sid is -1 if the extra is missing and is sent to the server as is.
        sid = getIntent().getIntExtra("sid", -1);
        getCommentList();

    }

    /**
     * 评论列表
     */
    private void getCommentList() {
        // The loading dialog is closed after every reply code and after an error.
        showDialog("加载中...", this);
        AppApi api = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
        api.getShopCommentList(SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(), "YOUR_API_TOKEN", sid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<ShopCommentBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<ShopCommentBean> dataT) throws Exception {
                        // 200 fills the screen, 203 clears the stored login and opens the login
                        // screen, and any other code only shows the server's message.
                        if (dataT.code == 200) {
                            setCommentMessage(dataT.data);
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
                        // Failures are only logged and the dialog closed; the screen stays blank
                        // with no toast.
                        Log.e("---", "--" + throwable.getMessage());
                        dismissDialog();
                    }
                });
    }

    /***
     * 加载评论消息
     */
    private void setCommentMessage(ShopCommentBean data) {
        mAllInfo = data.getInfo();
        mPictureInfo = new ArrayList<>();
        // Picks the picture reviews. If 5 reviews arrive and 2 have isImage 1, the labels later
        // read 全部(5) and 有图(2).
        for (int i = 0; i < mAllInfo.size(); i++) {
            if (mAllInfo.get(i).getIsImage() == 1) {
                mPictureInfo.add(mAllInfo.get(i));
            }
        }
        // The empty text depends only on the full list; it is not updated when the picture filter
        // is chosen.
        if (mAllInfo.size()>0){
            mTvEmpty.setVisibility(View.GONE);
            mRcyShopComment.setVisibility(View.VISIBLE);
        } else {
            mTvEmpty.setVisibility(View.VISIBLE);
            mRcyShopComment.setVisibility(View.GONE);
        }
        // setTable must run after both lists are filled because the label texts contain their
        // sizes.
        setTable();
        setCommentAdapter(mAllInfo);
    }

    /**
     * 筛选标签（全部 / 有图）
     */
    private void setTable() {
        ArrayList<LabelBean> labels = new ArrayList<>();
        // Each label carries the list size in its text; the click handler picks the list by
        // position rather than by these ids.
        LabelBean labelBean = new LabelBean("全部(" + mAllInfo.size() + ")", 0);
        labels.add(labelBean);
        LabelBean labelBean1 = new LabelBean("有图(" + mPictureInfo.size() + ")", 1);
        labels.add(labelBean1);
        mLabelTable.setLabels(labels, new LabelsView.LabelTextProvider<LabelBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, LabelBean data) {
                return data.getName();
            }
        });
        // The first label is preselected to match the full list shown on load.
        mLabelTable.setSelects(new int[]{0});
        mLabelTable.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // Position 0 shows every review; any other position shows only the picture
                // reviews.
                if (position == 0) {
                    setCommentAdapter(mAllInfo);
                } else {
                    setCommentAdapter(mPictureInfo);
                }
            }
        });
    }

    /**
     * Builds a new adapter and layout manager for the given list each time instead of changing the
     * data of the existing adapter.
     */
    private void setCommentAdapter(final List<ShopCommentBean.InfoBean> infoBeans) {
        mRcyShopComment.setNestedScrollingEnabled(false);
        mRcyShopComment.setLayoutManager(new LinearLayoutManager(this));
        mAdapterComment = new CommonAdapter(this, R.layout.item_store_comment, infoBeans) {
            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvTime = holder.getView(R.id.tv_time);
                TextView tvComment = holder.getView(R.id.tv_comment);
                RatingBar rating = holder.getView(R.id.rating);
                TextView tvReply = holder.getView(R.id.tv_comment_reply);
                LinearLayout lytImage = holder.getView(R.id.lyt_image);
                ImageView ivOne = holder.getView(R.id.iv_one);
                ImageView ivTwo = holder.getView(R.id.iv_two);
                ImageView ivThree = holder.getView(R.id.iv_three);
                BitmapUtil.loadCircleImg(ivIcon, infoBeans.get(position).getAvatar(), R.drawable.boy);
                tvName.setText(infoBeans.get(position).getNickname());
                // comtime is parsed with Long.valueOf, so a non-numeric value throws
                // NumberFormatException; the number goes to DateUtils.StampToDate for display.
                tvTime.setText(DateUtils.StampToDate(Long.valueOf(infoBeans.get(position).getComtime())));
                tvComment.setText(infoBeans.get(position).getComment());
                // The score is cast to float because RatingBar takes a float.
                rating.setRating((float) infoBeans.get(position).getScore());
                // A null or empty reply hides the reply line; otherwise the text is shown after
                // the prefix 商家回复：.
                if (TextUtils.isEmpty(infoBeans.get(position).getReply())) {
                    tvReply.setVisibility(View.GONE);
                } else {
                    tvReply.setVisibility(View.VISIBLE);
                    tvReply.setText("商家回复：" + infoBeans.get(position).getReply());
                }
                // Only reviews flagged isImage 1 show the picture strip; any other value hides it.
                if (infoBeans.get(position).getIsImage() == 1) {
                    lytImage.setVisibility(View.VISIBLE);
                    final List<String> pic = infoBeans.get(position).getPic();
                    // Up to three pictures are laid out, the first three of a longer list; with none
                    // the strip is hidden.
                    switch (Math.min(pic.size(), 3)) {
                        case 0:
                            lytImage.setVisibility(View.GONE);
                            break;
                        case 1:
                            ivOne.setVisibility(View.VISIBLE);
                            ivTwo.setVisibility(View.GONE);
                            ivThree.setVisibility(View.GONE);
                            BitmapUtil.loadCornerImg(ivOne, pic.get(0), R.drawable.default_image, 4);
                            break;
                        case 2:
                            ivOne.setVisibility(View.VISIBLE);
                            ivTwo.setVisibility(View.VISIBLE);
                            ivThree.setVisibility(View.GONE);
                            BitmapUtil.loadCornerImg(ivOne, pic.get(0), R.drawable.default_image, 4);
                            BitmapUtil.loadCornerImg(ivTwo, pic.get(1), R.drawable.default_image, 4);
                            break;
                        case 3:
                            ivOne.setVisibility(View.VISIBLE);
                            ivTwo.setVisibility(View.VISIBLE);
                            ivThree.setVisibility(View.VISIBLE);
                            BitmapUtil.loadCornerImg(ivOne, pic.get(0), R.drawable.default_image, 4);
                            BitmapUtil.loadCornerImg(ivTwo, pic.get(1), R.drawable.default_image, 4);
                            BitmapUtil.loadCornerImg(ivThree, pic.get(2), R.drawable.default_image, 4);
                            break;
                    }
                    // Each thumbnail opens the viewer with the whole picture list and its own
                    // index (0, 1 or 2). The cast needs getPic to return an ArrayList at runtime.
                    ivOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 0);
                            bundle.putStringArrayList("data", (ArrayList<String>) pic);
                            startActivity(ShowBigPictureActivity.class, bundle);
                        }
                    });
                    ivTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 1);
                            bundle.putStringArrayList("data", (ArrayList<String>) pic);
                            startActivity(ShowBigPictureActivity.class, bundle);
                        }
                    });
                    ivThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 2);
                            bundle.putStringArrayList("data", (ArrayList<String>) pic);
                            startActivity(ShowBigPictureActivity.class, bundle);
                        }
                    });
                } else {
                    // Rows without pictures hide the strip, so a reused row does not keep the
                    // previous review's images.
                    lytImage.setVisibility(View.GONE);
                }
            }
        };
        mRcyShopComment.setAdapter(mAdapterComment);
    }

    /**
     * The back icon closes the screen.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
