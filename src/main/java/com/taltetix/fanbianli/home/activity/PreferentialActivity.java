/*
 * Shows an invite-offer page: it requests the offer data once on create, loads the banner image
 * from the response and fills a list of offered goods. Each list row has two buttons. The invite
 * button opens a bottom share sheet, and the buy button opens the order screen with that item's
 * fields. Responses are handled on the main thread: code 200 fills the page, 203 clears the stored
 * login state and moves to the login screen, and any other code toasts the message. A failed
 * request swaps the content layout for a failure view, whose retry button restores the layout and
 * requests again. Sharing goes through the Umeng share API, and activity results are forwarded to
 * it.
 */
package com.taltetix.fanbianli.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.response.InviteShopBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PreferentialActivity extends BaseActivity {


    @BindView(R.id.iv_banner)
    ImageView mIvBanner;
    @BindView(R.id.rcy_content)
    RecyclerView mRcyContent;
    @BindView(R.id.nes)
    NestedScrollView mNes;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;

    /**
     * Rebuilt by setAdapter on every successful load, and it always wraps the latest info list.
     */
    private CommonAdapter mAdapter;
    /**
     * Shown only when a successful response has zero items; it is looked up by id in onCreate
     * because it is not bound.
     */
    private View mViewEmpty;
    /**
     * Made visible by the request's error callback and hidden again by the retry button.
     */
    private View mViewRequestFail;
    /**
     * Holds the page's normal content; it is hidden on a request error so that the failure view
     * takes its place.
     */
    @BindView(R.id.lyt_request_success)
    LinearLayout mLytRequestSuccess;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferential);
        ButterKnife.bind(this);

        // The lookups run after ButterKnife.bind, once setContentView has inflated the layout that
        // contains both views.
        mViewEmpty = findViewById(R.id.view_empty);
        mViewRequestFail = findViewById(R.id.view_request_fail);

        // Starts hidden so that an empty hint never flashes before the response decides whether
        // the list is empty.
        mViewEmpty.setVisibility(View.GONE);

        mNes.setVisibility(View.VISIBLE);

        mTitle.setText("邀新特惠");

        // The response callbacks are posted to the main thread, so they run after onCreate
        // returns, and the empty-hint setup below still comes first.
        getData();

        mIvEmpty.setImageResource(R.drawable.icon_empty_goods);
        mTvEmpty.setText("亲，特惠商品暂未上架，尽请期待~");

    }

    private void getData() {
        // The loading dialog is dismissed in both the response and the error callback, whatever
        // the response code.
        showDialog("获取数据...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
        appApi.getInviteShop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<InviteShopBean>>() {
                               @Override
                               public void accept(BaseResponseDataT<InviteShopBean> dataT) throws Exception {
                                   // For code 200 the body's data, its banner and its info list
                                   // are dereferenced directly, so all three must be present.
                                   if (dataT.code == 200) {
                                       BitmapUtil.loadNormalImg(mIvBanner, dataT.data.getBanner().getBanner(), R.drawable.banner);

                                       setAdapter(dataT.data.getInfo());
                                       // For example, an info list of size 0 makes the empty view
                                       // VISIBLE, and a size of 3 keeps it GONE.
                                       mViewEmpty.setVisibility(dataT.data.getInfo().size() > 0 ? View.GONE : View.VISIBLE);
                                   } else if (dataT.code == 203) {
                                       showShortToast(dataT.msg);
                                       SPKeyStorage.getInstance().setLogin(false);
                                       SPKeyStorage.getInstance().clear();
                                       startActivity(LoginActivity.class);
                                       finish();
                                   } else {
                                       showShortToast(dataT.msg);
                                   }
                                   // This runs after every branch, including 203, where finish has
                                   // already been requested.
                                   dismissDialog();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mLytRequestSuccess.setVisibility(View.GONE);
                                mViewRequestFail.setVisibility(View.VISIBLE);
                                dismissDialog();
                            }
                        });
    }

    private void setAdapter(final List<InviteShopBean.InfoBean> info) {
        // Each load installs a new layout manager and adapter rather than updating the existing
        // ones.
        mRcyContent.setLayoutManager(new LinearLayoutManager(mActivity));
        // Nested scrolling is off so that the list scrolls together with the enclosing
        // NestedScrollView and does not scroll on its own.
        mRcyContent.setNestedScrollingEnabled(false);
        // convert ignores the item argument and reads from the captured info list by position,
        // which is the same list the adapter was built with.
        mAdapter = new CommonAdapter(this, R.layout.item_preferential, info) {

            @Override
            protected void convert(ViewHolder holder, Object item, int position) {

                ImageView ivIcon = holder.getView(R.id.iv_iocn);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvPrice = holder.getView(R.id.tv_seize_price);

                BitmapUtil.loadNormalImg(ivIcon, info.get(position).getImage(), R.drawable.default_image);
                tvName.setText(info.get(position).getName());
                // The money string gets a yen prefix, so "9.9" is shown as "￥9.9".
                tvPrice.setText("￥" + info.get(position).getMoney());

                holder.setOnClickListener(R.id.tv_invite, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareDialog();
                    }
                });

                holder.setOnClickListener(R.id.tv_buy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The numeric id becomes a string by concatenation, for example 15 becomes
                        // "15". The order screen gets the key set id, image, name and price, plus
                        // a fixed eventid of 2.
                        bundle.putString("id", "" + info.get(position).getId());
                        bundle.putString("image", info.get(position).getImage());
                        bundle.putString("name", info.get(position).getName());
                        bundle.putString("price", info.get(position).getMoney());
                        bundle.putInt("eventid", 2);
                        startActivity(ActivityBuyOrderActivity.class, bundle);

                    }
                });
            }
        };
        mRcyContent.setAdapter(mAdapter);
    }

    /**
     * Overwritten each time showShareDialog builds a new sheet, so it refers only to the latest
     * dialog.
     */
    private TextView mTvCancel;

    private void showShareDialog() {
        // A new dialog is built on every invite tap. Each share option dismisses it before it
        // calls share.
        final Dialog dialog = new Dialog(mActivity, R.style.BottomDialog);
        View view = LayoutInflater.from(mActivity)
                .inflate(R.layout.dialog_share, null);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        LinearLayout lytPYQ = view.findViewById(R.id.lyt_pyq);
        LinearLayout lytWX = view.findViewById(R.id.lyt_wx);
        LinearLayout lytQQ = view.findViewById(R.id.lyt_qq);

        lytPYQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });

        lytWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                share(SHARE_MEDIA.WEIXIN);
            }
        });

        lytQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                share(SHARE_MEDIA.QQ);
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // The sheet is anchored to the bottom edge with no offset and stretched to the screen's
        // full pixel width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        lp.alpha = 9f;

        dialogWindow.setAttributes(lp);

        dialog.show();
    }

    private void share(SHARE_MEDIA media) {
        // Every platform receives the same web link, with the drawable as its thumbnail.
        UMImage image = new UMImage(PreferentialActivity.this, R.drawable.icon_share_picture);

        UMWeb web = new UMWeb("https://appurl.me/YOUR_APP_ID");
        web.setTitle(getResources().getString(R.string.share_message));
        web.setThumb(image);
        // The description appends the value that SPKeyStorage returns from getRdcode, as stored
        // locally for this user.
        web.setDescription("我的邀请码:" + SPKeyStorage.getInstance().getRdcode());

        new ShareAction(PreferentialActivity.this)
                .setPlatform(media)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    /**
     * All four callbacks are empty, so start, success, error and cancel of a share leave the page
     * unchanged.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @OnClick({R.id.iv_back, R.id.iv_banner, R.id.tv_request})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_request:
                // Retry restores the content layout and hides the failure view before requesting
                // again. The loading dialog from getData covers the new request.
                mLytRequestSuccess.setVisibility(View.VISIBLE);
                mViewRequestFail.setVisibility(View.GONE);
                getData();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng share SDK is handed every activity result so that it can finish shares that
        // returned through another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
