/*
 * Shows the reviews for one item. It reads the "id" argument and requests the comment list with
 * RxJava, doing the network work on an io thread and handling results on the main thread. A 200
 * response fills the summary scores and keeps two lists: every comment, and only the comments with
 * pictures. Two labels switch the RecyclerView between these lists. A 203 response logs the user
 * out and opens the login screen. Tapping a thumbnail opens ShowBigPictureActivity with the
 * comment's full picture list and the tapped index.
 */
package com.taltetix.fanbianli.Store.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.ShowBigPictureActivity;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.bean.LabelBean;
import com.taltetix.fanbianli.httpUtils.response.CommentListBean;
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
 * 商品评论
 */
public class StoreCommentFragment extends BaseFragent
{

    @BindView(R.id.label_table)
    LabelsView mLabelTable;
    @BindView(R.id.cbx_item)
    CheckBox mCbxItem;
    @BindView(R.id.tv_comprehensive)
    TextView mTvComprehensive;
    @BindView(R.id.ratin_service)
    RatingBar mRatinService;
    @BindView(R.id.tv_service)
    TextView mTvService;
    @BindView(R.id.ratin_describe)
    RatingBar mRatinDescribe;
    @BindView(R.id.tv_describe)
    TextView mTvDescribe;
    @BindView(R.id.rcy_comment)
    RecyclerView mRcyComment;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    private View mView;
    private String id;
    private int aid;
    Unbinder unbinder;
    /**
     * Every comment from the last successful response. It is set only in setCommentMessage, and
     * setTable and the label listener read it afterwards.
     */
    private List<CommentListBean.InfoBean> mAllInfo;
    /**
     * The comments from mAllInfo whose getIsImage() is exactly 1, holding the same element objects
     * and in the same order.
     */
    private List<CommentListBean.InfoBean> mPictureInfo;
    /**
     * Replaced with a new adapter on every setCommentAdapter call.
     */
    private CommonAdapter mAdapterComment;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_store_comment, container, false);
        unbinder = ButterKnife.bind(this, mView);
        // The "id" argument must be a string that Integer.valueOf accepts, because getCommentList
        // converts it before sending the request.
        id = getArguments().getString("id");
        aid = getArguments().getInt("aid");
        // The request starts each time the view is created, so a recreated view fetches the
        // comments again.
        getCommentList();
        return mView;
    }

    /*
    获取评论
     */
    private void getCommentList()
    {
        AppApi api = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop-service.example/", getContext());
        // The subscription is kept in mDisposables from the base fragment. The request sends the
        // stored uid and access token, a fixed string and the numeric id.
        mDisposables.add(api.getCommentList(
                SPKeyStorage.getInstance().getUid(),
                SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest",
                Integer.valueOf(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<CommentListBean>>()
                {
                    @Override
                    public void accept(BaseResponseDataT<CommentListBean> dataT) throws Exception
                    {
                        // The response code picks the branch: 200 shows the data, 203 ends the
                        // session, and any other code only shows the server's message.
                        if (dataT.code == 200)
                            setCommentMessage(dataT.data);
                        else if (dataT.code == 203)
                        {
                            showShortToast(dataT.msg);
                            // The login flag is set to false and the stored keys are cleared
                            // before the login screen opens.
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            // Finishing the host activity leaves no store screen beneath the login
                            // screen.
                            getActivity().finish();
                        } else
                            showShortToast(dataT.msg);
                    }
                }, new Consumer<Throwable>()
                {
                    // A network or parse error is logged, told to the user and shows the empty view.
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        Log.e("---", "--" + throwable.getMessage());
                        showShortToast(getString(R.string.net_error));
                        mTvEmpty.setVisibility(View.VISIBLE);
                        mRcyComment.setVisibility(View.GONE);
                    }
                }));
    }

    //设置标签选中
    private void setTable()
    {
        // Each label shows its list's size. For example, 5 comments with 2 carrying pictures give
        // "全部(5)" with value 0 and "有图(2)" with value 1.
        ArrayList<LabelBean> labels = new ArrayList<>();
        LabelBean labelBean0 = new LabelBean("全部(" + mAllInfo.size() + ")", 0);
        labels.add(labelBean0);
        LabelBean labelBean1 = new LabelBean("有图(" + mPictureInfo.size() + ")", 1);
        labels.add(labelBean1);
        mLabelTable.setLabels(labels, new LabelsView.LabelTextProvider<LabelBean>()
        {
            @Override
            public CharSequence getLabelText(TextView label, int position, LabelBean data)
            {
                return data.getName();
            }
        });
        // The first label is preselected to match setCommentMessage, which first shows mAllInfo.
        mLabelTable.setSelects(new int[]{0});
        //设置点击回调监听
        mLabelTable.setOnLabelClickListener(new LabelsView.OnLabelClickListener()
        {
            @Override
            public void onLabelClick(TextView label, Object data, int position)
            {
                // Position 0 shows every comment, and any other position shows the picture list.
                // Each click builds a fresh adapter.
                if (position == 0)
                    setCommentAdapter(mAllInfo);
                else
                    setCommentAdapter(mPictureInfo);
            }
        });

    }


    //设置评论各项指标
    private void setCommentMessage(CommentListBean data)
    {
        // The numeric scores are turned into text by concatenating them with an empty string. The
        // two rating bars take the same values cast to float.
        mTvComprehensive.setText(data.getComprehensive() + "");
        mRatinDescribe.setRating((float) data.getDescribe());
        mTvDescribe.setText(data.getDescribe() + "");
        mRatinService.setRating((float) data.getService());
        mTvService.setText(data.getService() + "");
        mAllInfo = data.getInfo();
        mPictureInfo = new ArrayList<>();
        // Only an isImage value of 1 counts as having pictures, so any other value leaves the
        // comment out of the picture list.
        for (int i = 0; i < mAllInfo.size(); i++)
        {
            if (mAllInfo.get(i).getIsImage() == 1)
                mPictureInfo.add(mAllInfo.get(i));
        }
        // The empty view depends only on the full list. An empty picture list under a non-empty
        // full list shows an empty RecyclerView, not the empty text.
        if (mAllInfo.size() > 0)
        {
            mTvEmpty.setVisibility(View.GONE);
            mRcyComment.setVisibility(View.VISIBLE);
        } else
        {
            mTvEmpty.setVisibility(View.VISIBLE);
            mRcyComment.setVisibility(View.GONE);
        }
        // Both lists are filled before this call, because setTable reads their sizes.
        setTable();
        setCommentAdapter(mAllInfo);

    }


    //适配评论
    private void setCommentAdapter(final List<CommentListBean.InfoBean> info)
    {
        mRcyComment.setNestedScrollingEnabled(false);//禁止滚动
        // A new layout manager and adapter are installed on each call, so switching labels
        // rebuilds the list from its first row.
        mRcyComment.setLayoutManager(new LinearLayoutManager(getContext()));
        // The raw CommonAdapter is bound to the captured info list, and convert reads
        // info.get(position) directly instead of the passed item o.
        mAdapterComment = new CommonAdapter(getContext(), R.layout.item_store_comment, info)
        {
            @Override
            protected void convert(ViewHolder holder, Object o, int position)
            {
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvTime = holder.getView(R.id.tv_time);
                TextView tvComment = holder.getView(R.id.tv_comment);
                RatingBar rating = holder.getView(R.id.rating);
                TextView tvReply = holder.getView(R.id.tv_comment_reply);
                LinearLayout lytImage = holder.getView(R.id.lyt_image);
                final ImageView ivOne = holder.getView(R.id.iv_one);
                final ImageView ivTwo = holder.getView(R.id.iv_two);
                final ImageView ivThree = holder.getView(R.id.iv_three);

                BitmapUtil.loadCircleImg(ivIcon, info.get(position).getAvatar(), R.drawable.boy);
                tvName.setText(info.get(position).getNickname());
                // The comment time is converted to a Long and formatted by DateUtils.StampToDate.
                tvTime.setText(DateUtils.StampToDate(Long.valueOf(info.get(position).getComtime())));
                tvComment.setText(info.get(position).getComment());
                rating.setRating((float) info.get(position).getScore());
                // Both branches set the reply's visibility because RecyclerView reuses row views.
                // Without this, a reply would show on a recycled row that has none.
                // TextUtils.isEmpty treats null as empty.
                if (TextUtils.isEmpty(info.get(position).getReply()))
                    tvReply.setVisibility(View.GONE);
                else
                {
                    tvReply.setVisibility(View.VISIBLE);
                    tvReply.setText("商家回复：" + info.get(position).getReply());
                }
                if (info.get(position).getIsImage() == 1)
                {
                    lytImage.setVisibility(View.VISIBLE);
                    final List<String> pic = info.get(position).getPic();
                    // Up to three pictures are laid out, the first three of a longer list; with none
                    // the strip is hidden.
                    switch (Math.min(pic.size(), 3))
                    {
                        case 0:
                            lytImage.setVisibility(View.GONE);
                            break;
                        case 1:
                            // Each case sets all three thumbnails' visibility, so a reused row
                            // never keeps an image left from an earlier comment.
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
                    // Each thumbnail passes its own index (0, 1 or 2) together with the whole
                    // picture list. The cast requires getPic to return an ArrayList at runtime.
                    ivOne.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 0);
                            bundle.putStringArrayList("data", (ArrayList<String>) pic);
                            startActivity(ShowBigPictureActivity.class, bundle);
                        }
                    });
                    ivTwo.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 1);
                            bundle.putStringArrayList("data", (ArrayList<String>) pic);
                            startActivity(ShowBigPictureActivity.class, bundle);
                        }
                    });
                    ivThree.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 2);
                            bundle.putStringArrayList("data", (ArrayList<String>) pic);
                            startActivity(ShowBigPictureActivity.class, bundle);
                        }
                    });
                } else
                    lytImage.setVisibility(View.GONE);
            }
        };
        // Attaching the adapter replaces whatever the RecyclerView showed before, such as the
        // other label's list.
        mRcyComment.setAdapter(mAdapterComment);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Releases the views bound in onCreateView. The binding throws if unbind is called a
        // second time.
        unbinder.unbind();
    }

}
