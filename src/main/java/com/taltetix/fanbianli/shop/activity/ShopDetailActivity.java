/*
 * Shows one shop product. onCreate reads the product id and a type flag from the intent,
 * getShopDetails fetches the details on an io thread, and setShopData fills the slideshow, prices,
 * store, coupon row, comment preview and detail images on the main thread. Three tab titles follow
 * the scroll offset using section heights from getMeasureHeight, and tapping a title scrolls to
 * its section. For multi-spec products, buying or adding to the cart first opens a spec dialog
 * whose choices feed changeKindPrice, which rebuilds the shared mKindBean, goodsPrice and key that
 * addOrder and addCar read. The coupon dialog leaves its choice in selectIndex and mReduction for
 * addOrder.
 */
package com.taltetix.fanbianli.shop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.ShowBigPictureActivity;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.bean.LabelBean;
import com.taltetix.fanbianli.httpUtils.bean.ShopOrderBean;
import com.taltetix.fanbianli.httpUtils.response.ShopDetailsBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.DateUtils;
import com.taltetix.fanbianli.utils.OtherUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.weight.CicleAddAndSubView;
import com.taltetix.fanbianli.weight.LabelsView;
import com.taltetix.fanbianli.weight.SlideShow;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the BaseActivity helpers showDialog, dismissDialog, showShortToast and
 * startActivity(Class, Bundle) for progress dialogs, messages and navigation with extras.
 */
public class ShopDetailActivity extends BaseActivity {

    @BindView(R.id.iv_one)
    ImageView ivOne;
    @BindView(R.id.iv_two)
    ImageView ivTwo;
    @BindView(R.id.iv_three)
    ImageView ivThree;
    @BindView(R.id.lyt_store)
    LinearLayout mLytStore;
    @BindView(R.id.rly_norms)
    RelativeLayout mRlyNorms;
    @BindView(R.id.rly_coupon)
    RelativeLayout mRlyCoupon;
    @BindView(R.id.tv_brief)
    TextView mTvBrief;
    @BindView(R.id.line_brief)
    TextView mLineBrief;
    @BindView(R.id.tv_comment)
    TextView mTvComment;
    @BindView(R.id.line_comment)
    TextView mLineComment;
    @BindView(R.id.tv_detail)
    TextView mTvDetail;
    @BindView(R.id.line_detail)
    TextView mLineDetail;
    @BindView(R.id.lyt_brief)
    LinearLayout mLytBrief;
    @BindView(R.id.lyt_comment)
    LinearLayout mLytComment;
    @BindView(R.id.rcy_detail)
    RecyclerView mRcyDetail;
    @BindView(R.id.scroll)
    NestedScrollView mScroll;
    /**
     * Adapter for the list of detail images; setDetailAdapter builds it from the loaded data.
     */
    private CommonAdapter mDetailAdapter;
    @BindView(R.id.lyt_slideshow)
    LinearLayout mLytSlideshow;
    /**
     * Created by setSlideShow from mUrls, a copy of the product's image list, and added to
     * mLytSlideshow.
     */
    private SlideShow mSlideShow;
    ArrayList<String> mUrls;
    @BindView(R.id.tv_goods_name)
    TextView mTvGoodsName;
    @BindView(R.id.tv_promotion_price)
    TextView mTvPromotionPrice;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_stock_num)
    TextView mTvStockNum;
    @BindView(R.id.tv_postage)
    TextView mTvPostage;
    @BindView(R.id.tv_stock)
    TextView mTvStock;
    @BindView(R.id.tv_reduction)
    TextView mTvReduction;
    @BindView(R.id.iv_shop_icon)
    ImageView mIvShopIcon;
    @BindView(R.id.tv_shop_name)
    TextView mTvShopName;
    @BindView(R.id.tv_comment_name)
    TextView mTvCommentName;
    @BindView(R.id.tv_comment_date)
    TextView mTvCommentDate;
    @BindView(R.id.iv_comment_avatar)
    ImageView mIvCommentAvatar;
    @BindView(R.id.tv_comment_content)
    TextView mTvCommentContent;
    @BindView(R.id.tv_all_comment)
    TextView mTvAllComment;
    @BindView(R.id.lyt_comment_image)
    LinearLayout mLytCommentImage;
    @BindView(R.id.rating)
    RatingBar mRating;
    @BindView(R.id.lyt_comment_content)
    LinearLayout mLytCommentContent;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    /**
     * Loaded product data, null until getShopDetails succeeds; the buy and add-to-cart handlers
     * check it for null before reading it.
     */
    ShopDetailsBean.ShopBean mShopBean;
    List<ShopDetailsBean.SpecBean> mSpecBean;
    List<ShopDetailsBean.ItemBean> mItemBean;
    @BindView(R.id.tv_spec)
    TextView mTvSpec;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.tv_add_car)
    TextView mTvAddCar;
    /**
     * Product id from the intent extra "id", -1 when the extra is missing; it is sent as the last
     * argument of the details request.
     */
    private int shopId;

    /**
     * Scroll offsets of the sections: mCommentTop is the brief section's height, and mDetailTop
     * adds the comment section's height, so they mark where the comment and detail sections begin
     * in the scroll view.
     */
    private int mCommentTop;
    private int mDetailTop;
    private int mDetailBottom;
    /**
     * Chosen coupon as "amount/lower", for example "50/10"; it stays null until the coupon
     * dialog's OK button commits a choice, and addOrder copies it into the order.
     */
    private String mReduction;
    /**
     * Quantity stepper of the most recently opened spec dialog; changeKindPrice hides its add
     * button when no stock is left.
     */
    CicleAddAndSubView addSub;
    /**
     * Spec ids chosen in the first and second label rows of the spec dialog; changeKindPrice
     * matches them against each spec entry's id1 and id2.
     */
    private int id1;
    private int id2;
    private RecyclerView mRcyCoupon;
    private ImageView mIvClose;
    private int selectOnePosition = 0;
    private int selectTwoPosition = 0;
    /**
     * type is the intent flag (1 disables adding to the cart), sid is the store id of the loaded
     * product, and select is the coupon highlighted in the open coupon dialog until OK copies it
     * to selectIndex.
     */
    private int type, sid, select;
    ImageView mIvCloseNors;

    /**
     * Quantity to buy. Each spec dialog resets it to 1 and its stepper moves it up or down. It is
     * used for the remaining-stock text, the cart request and the coupon threshold.
     */
    private int goodsNum = 1;
    /**
     * Unit price as a string: first the product's base price, then overwritten by the matched
     * spec's price in changeKindPrice; the coupon check parses it as a double.
     */
    private String goodsPrice;
    ShopOrderBean mShopOrderBean;
    /**
     * Line item for the order. changeKindPrice rebuilds it whenever a spec matches, and addOrder
     * rebuilds it for spec type 10.
     */
    ShopOrderBean.kindBean mKindBean;
    /**
     * product holds the JSON array with the single line item; key is the spec key sent to addCar,
     * "id1" or "id1_id2", and stays null until changeKindPrice matches a spec.
     */
    private String product, key;

    /**
     * Committed coupon index, -1 for none; each new coupon dialog starts with this index
     * highlighted.
     */
    private int selectIndex = -1;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        ButterKnife.bind(this);
        // Both extras default to -1 when they are absent.
        shopId = getIntent().getIntExtra("id", -1);
        type = getIntent().getIntExtra("type", -1);
        // Type 1 greys the add-to-cart button and relabels the price as a flash-sale price;
        // onViewClicked also refuses cart adds for this type.
        if (type == 1) {
            mTvAddCar.setBackgroundColor(getResources().getColor(R.color.bg_gray6));
            mTvType.setText("抢购价");
        }
        changeTitle(0);
        // Measured before any data arrives, so these are the heights of the still-empty sections;
        // setShopData measures again once they are filled.
        mCommentTop = getMeasureHeight(mLytBrief);
        mDetailTop = mCommentTop + getMeasureHeight(mLytComment);
        mDetailBottom = mDetailTop + getMeasureHeight(mRcyDetail);
        // View.setOnScrollChangeListener exists only from API 23, hence the RequiresApi(M) on
        // onCreate. With mCommentTop 800 and mDetailTop 1200, scrollY 300 highlights brief, 900
        // highlights comment and 1500 highlights detail.
        mScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > 0 && scrollY < mCommentTop) {
                    changeTitle(0);
                } else if (scrollY == 0) {
                    changeTitle(0);
                } else if (mCommentTop < scrollY && scrollY < mDetailTop) {
                    changeTitle(1);
                } else {
                    changeTitle(2);
                }
            }
        });
        // Requested after ButterKnife.bind, because the success callback writes into the bound
        // views.
        getShopDetails();
    }

    private void getShopDetails() {
        // The progress dialog is dismissed by both the success and the error callback.
        showDialog("获取中...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
        // Uses the uid and token stored in SPKeyStorage; the request runs on the io scheduler and
        // the result comes back on the main thread, so the callbacks can touch views.
        appApi.getShopDetails(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest", shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<ShopDetailsBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<ShopDetailsBean> dataT) throws Exception {
                        // Code 200 fills the page; code 203 clears the stored session and login
                        // flag, opens LoginActivity and closes this screen; any other code only
                        // shows the server message.
                        if (dataT.code == 200) {
                            setShopData(dataT.data);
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
                        // The failure is only logged, so mShopBean stays null and the buy and
                        // add-to-cart clicks do nothing.
                        Log.e("", "--" + throwable.getMessage());
                        dismissDialog();
                    }
                });
    }

    /**
     * Caches the shop, spec and item lists in fields before filling the views, because the spec
     * dialog, the coupon dialog and the order code read these fields later.
     */
    private void setShopData(ShopDetailsBean data) {
        mShopBean = data.getShop();
        mSpecBean = data.getSpec();
        mItemBean = data.getItem();
        setSlideShow(mShopBean.getImages());
        mTvGoodsName.setText(mShopBean.getName());
        mTvPromotionPrice.setText("￥" + mShopBean.getGoods_price());
        // Base unit price; it is the price of a single-spec order and the coupon threshold until a
        // spec is chosen.
        goodsPrice = mShopBean.getGoods_price();
        sid = data.getShop().getSid();
        mTvPrice.setText(mShopBean.getLine_price());
        // Paint.setFlags replaces every flag, including anti-aliasing, so anti-aliasing is
        // switched back on right after setting strike-through.
        mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTvPrice.getPaint().setAntiAlias(true);
        mTvPostage.setText("运费：￥" + mShopBean.getPostage());
        mTvStock.setText("销量：" + mShopBean.getStock());
        mTvStockNum.setText("库存：" + mShopBean.getStock_num());
        mTvShopName.setText(mShopBean.getNickname());
        BitmapUtil.loadNormalImg(mIvShopIcon, mShopBean.getTimage(), R.drawable.default_image);
        setReduction(mShopBean.getReduction());
        setDetailAdapter(mShopBean.getImagesdesc());
        setComment(data.getComment());
        // Spec type 20 sends buy and add-to-cart through the spec dialog and shows the spec row;
        // any other type hides the row and fixes the quantity at 1.
        if (mShopBean.getSpec_type() == 20) {
            mRlyNorms.setVisibility(View.VISIBLE);
        } else {
            goodsNum = 1;
            mRlyNorms.setVisibility(View.GONE);
        }
        // The sections are filled now: their offsets are measured again.
        mCommentTop = getMeasureHeight(mLytBrief);
        mDetailTop = mCommentTop + getMeasureHeight(mLytComment);
        mDetailBottom = mDetailTop + getMeasureHeight(mRcyDetail);
    }

    /**
     * The click listener depends on whether the list is empty: with coupons, the row shows the
     * first coupon's lower value and opens the coupon dialog; without any, it only shows a toast.
     */
    private void setReduction(final List<ShopDetailsBean.ShopBean.ReductionBean> reduction) {
        if (reduction.size() > 0) {
            mTvReduction.setText("领券后至少减￥" + reduction.get(0).getLower());
            mRlyCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowCouponDialog(reduction);
                }
            });
        } else {
            mTvReduction.setText("暂无优惠活动");
            mRlyCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showShortToast("暂无优惠活动！");
                }
            });
        }
    }

    /**
     * Fills the single comment preview. A null comment leaves the preview views as the layout
     * defines them.
     */
    private void setComment(ShopDetailsBean.CommentBean comment) {
        if (comment != null) {
            mLytCommentContent.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
            mTvCommentContent.setText(comment.getComment());
            BitmapUtil.loadCircleImg(mIvCommentAvatar, comment.getAvatar(), R.drawable.boy);
            mTvCommentName.setText(comment.getNickname());
            // The timestamp and the rating arrive as strings and are parsed as a long and a float,
            // so a non-numeric value throws here.
            mTvCommentDate.setText(DateUtils.StampToDate(Long.valueOf(comment.getComtime())));
            mTvAllComment.setText("商品评价(" + comment.getTotal() + ")");
            mRating.setRating(Float.valueOf(comment.getDescribe()));
            if (comment.getComimage().size() > 0) {
                mLytCommentImage.setVisibility(View.VISIBLE);
                final List<String> pic = comment.getComimage();
                // Unused thumbnails are set INVISIBLE rather than GONE, so the shown ones keep
                // their slots in the row.
                switch (pic.size()) {
                    case 1:
                        ivOne.setVisibility(View.VISIBLE);
                        ivTwo.setVisibility(View.INVISIBLE);
                        ivThree.setVisibility(View.INVISIBLE);
                        BitmapUtil.loadCornerImg(ivOne, pic.get(0), R.drawable.default_image, 4);
                        break;
                    case 2:
                        ivOne.setVisibility(View.VISIBLE);
                        ivTwo.setVisibility(View.VISIBLE);
                        ivThree.setVisibility(View.INVISIBLE);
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
                // Each thumbnail opens the full image viewer with the whole list and its own index
                // (0, 1 or 2) as the start position.
                ivOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", 0);
                        // putStringArrayList takes an ArrayList, so the list is cast.
                        bundle.putStringArrayList("data", (ArrayList<String>) pic);
                        startActivity(ShowBigPictureActivity.class, bundle);
                    }
                });
                ivTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", 1);
                        bundle.putStringArrayList("data", (ArrayList<String>) pic);
                        startActivity(ShowBigPictureActivity.class, bundle);
                    }
                });
                ivThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", 2);
                        bundle.putStringArrayList("data", (ArrayList<String>) pic);
                        startActivity(ShowBigPictureActivity.class, bundle);
                    }
                });
            }
        }
    }

    /**
     * Copies the image URLs into a new list and adds a new SlideShow view to the container on each
     * call.
     */
    private void setSlideShow(List<String> images) {
        mUrls = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            mUrls.add(images.get(i));
        }
        mSlideShow = new SlideShow(ShopDetailActivity.this, null, mUrls, true, true, 2, R.drawable.goods_content);
        mLytSlideshow.addView(mSlideShow);
    }

    /**
     * Highlights one of the three tab titles, 0 for brief, 1 for comment and 2 for detail: that
     * title turns black and shows its underline, the other two turn gray and hide theirs. Any
     * other value changes nothing.
     */
    private void changeTitle(int position) {
        switch (position) {
            case 0:
                mTvBrief.setTextColor(getResources().getColor(R.color.font_black1));
                mTvDetail.setTextColor(getResources().getColor(R.color.font_gray));
                mTvComment.setTextColor(getResources().getColor(R.color.font_gray));
                mLineBrief.setVisibility(View.VISIBLE);
                mLineDetail.setVisibility(View.GONE);
                mLineComment.setVisibility(View.GONE);
                break;
            case 1:
                mTvBrief.setTextColor(getResources().getColor(R.color.font_gray));
                mTvDetail.setTextColor(getResources().getColor(R.color.font_gray));
                mTvComment.setTextColor(getResources().getColor(R.color.font_black1));
                mLineBrief.setVisibility(View.GONE);
                mLineDetail.setVisibility(View.GONE);
                mLineComment.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTvBrief.setTextColor(getResources().getColor(R.color.font_gray));
                mTvDetail.setTextColor(getResources().getColor(R.color.font_black1));
                mTvComment.setTextColor(getResources().getColor(R.color.font_gray));
                mLineBrief.setVisibility(View.GONE);
                mLineDetail.setVisibility(View.VISIBLE);
                mLineComment.setVisibility(View.GONE);
                break;
        }
    }

    private void setDetailAdapter(final List<String> imagesdesc) {
        // Nested scrolling is turned off so the list scrolls along with the outer NestedScrollView
        // instead of on its own.
        mRcyDetail.setNestedScrollingEnabled(false);
        mRcyDetail.setLayoutManager(new LinearLayoutManager(this));
        mDetailAdapter = new CommonAdapter(this,R.layout.item_shop_store_detail,imagesdesc) {
            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                ImageView iv_detail = holder.getView(R.id.iv_detail);
                // Binds by position from the captured list, not from the item argument.
                BitmapUtil.loadNormalImg(iv_detail,imagesdesc.get(position),R.drawable.default_image1);
            }
        };
        mRcyDetail.setAdapter(mDetailAdapter);
    }

    /**
     * ButterKnife routes clicks on all the listed ids to this one method, which switches on the
     * clicked view's id.
     */
    @OnClick({R.id.iv_back, 2131296505, R.id.lyt_store, R.id.rly_brief, R.id.rly_detail,
            R.id.rly_comment, R.id.lyt_car, R.id.lyt_service, R.id.rly_norms, R.id.rly_store,
            R.id.tv_add_car, R.id.tv_look_comment, R.id.tv_buy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lyt_store:
            case R.id.rly_store:
                Bundle bundle = new Bundle();
                bundle.putInt("sid", sid);
                startActivity(ShopStoreActivity.class, bundle);
                break;
            case R.id.lyt_car:
                // Opens MainActivity with type 3 in the extras and closes this screen.
                Intent intent = new Intent(ShopDetailActivity.this, MainActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 3);
                intent.putExtras(bundle1);
                startActivity(intent);
                finish();
                break;
            case R.id.lyt_service:
                OtherUtils.callPhone("13800000000", this);
                break;
            case R.id.rly_brief:
                mScroll.scrollTo(0, 0);
                changeTitle(0);
                break;
            case R.id.rly_comment:
                // Tapping a tab scrolls to the offset kept in its field; the scroll listener also
                // fires and picks the tab from the new offset.
                mScroll.scrollTo(0, mCommentTop);
                changeTitle(1);
                break;
            case R.id.rly_detail:
                changeTitle(2);
                mScroll.scrollTo(0, mDetailTop);
                break;
            case R.id.rly_norms:
                // The last argument 0 makes the dialog's OK button place an order.
                if (mShopBean != null && mShopBean.getSpec_type() == 20) {
                    ShowNormsDialog(mSpecBean, mItemBean, 0);
                }
                break;
            case R.id.tv_add_car:
                if (type == 1) {
                    showShortToast("抢购商品不能加入购物车！");
                    return;
                }
                // Nothing to add until the details have loaded.
                if (mShopBean == null) {
                    break;
                }
                // The last argument 1 makes the dialog's OK button add to the cart instead of
                // ordering.
                if (mShopBean.getSpec_type() == 20) {
                    ShowNormsDialog(mSpecBean, mItemBean, 1);
                } else {
                    //加购物车
                    addCar();
                }
                break;
            case R.id.tv_buy:
                // Nothing to buy until the details have loaded.
                if (mShopBean == null) {
                    break;
                }
                if (mShopBean.getSpec_type() == 20) {
                    ShowNormsDialog(mSpecBean, mItemBean, 0);
                } else {
                    //下单
                    addOrder();
                }

                break;
            case R.id.tv_look_comment:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("sid", sid);
                startActivity(ShopCommnetActivity.class, bundle2);
                break;
        }
    }

    /**
     * Sends store id, product id, spec type, spec key and goodsNum. On code 200 the server's data
     * string is shown as a toast, and code 203 is handled as a lost login, the same way as in
     * getShopDetails.
     */
    private void addCar() {
        showDialog("加入中...", this);
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
        appApi.shopAddCar(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(),
                "tp5restfultest", mShopBean.getSid(), mShopBean.getPid(), mShopBean.getSpec_type(), key, goodsNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> dataT) throws Exception {
                        if (dataT.code == 200) {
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
                        // A network failure only closes the progress dialog, with no message.
                        dismissDialog();
                    }
                });
    }

    /**
     * Builds the order as JSON and starts ShopOrderActivity with it under "data", together with
     * the intent type. For spec type 10 the single line item is built here with quantity 1 and the
     * base price; for other types, product must already hold the JSON that the spec dialog's OK
     * button wrote.
     */
    private void addOrder() {
        mShopOrderBean = new ShopOrderBean();
        mShopOrderBean.setSid(mShopBean.getSid());
        mShopOrderBean.setStoreName(mShopBean.getNickname());
        if (mShopBean.getSpec_type() == 10) {
            mKindBean = new ShopOrderBean.kindBean();
            mKindBean.setKind("");
            mKindBean.setKey("");
            mKindBean.setPrice(goodsPrice);
            mKindBean.setNum("1");
            mKindBean.setSimage(mShopBean.getSimage());
            mKindBean.setSpec_type(mShopBean.getSpec_type());
            mKindBean.setPid(mShopBean.getPid());
            mKindBean.setGoodsName(mShopBean.getName());

            Gson gson = new Gson();
            List<ShopOrderBean.kindBean> kindBeans = new ArrayList<>();
            kindBeans.add(mKindBean);
            product = gson.toJson(kindBeans);
        }
        mShopOrderBean.setProduct(product);
        // mReduction is null when no coupon was committed.
        mShopOrderBean.setReduction(mReduction);
        // Postage arrives as a string and is parsed here, so a non-numeric value throws before the
        // order screen opens.
        mShopOrderBean.setFreight(Double.valueOf(mShopBean.getPostage()));

        Gson gs = new Gson();
        String s = gs.toJson(mShopOrderBean);

        Bundle bundle = new Bundle();
        bundle.putString("data", s);
        bundle.putInt("type", type);
        startActivity(ShopOrderActivity.class, bundle);
    }

    /**
     * 重新计算当前view的高度
     *
     * @param view 控件
     * @return 返回高度
     */
    public int getMeasureHeight(View view) {
        // Measuring with UNSPECIFIED in both directions lets the view report its natural height
        // without any parent limit, even before a layout pass has run.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }

    /**
     * The type argument picks what OK does: 0 places an order, 1 adds to the cart. Each call
     * builds a fresh dialog and resets the quantity to 1.
     */
    private void ShowNormsDialog(final List<ShopDetailsBean.SpecBean> spec, final List<ShopDetailsBean.ItemBean> item, final int type) {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_norms, null);

        goodsNum = 1;
        mIvCloseNors = inflate.findViewById(R.id.iv_close);
        ImageView ivIcon = inflate.findViewById(R.id.iv_iocn);
        TextView tvOne = inflate.findViewById(R.id.tv_one);
        TextView tvTwo = inflate.findViewById(R.id.tv_two);
        Button btn_ok = inflate.findViewById(R.id.btn_ok);
        addSub = inflate.findViewById(R.id.add_sub);
        final TextView tvKind = inflate.findViewById(R.id.tv_kind);
        final TextView tvPrice = inflate.findViewById(R.id.tv_price);
        final TextView tvStockNum = inflate.findViewById(R.id.tv_stock_num);

        LabelsView LabNormsOne = inflate.findViewById(R.id.label_norms_one);
        LabelsView LabNormsTwo = inflate.findViewById(R.id.label_norms_two);

        BitmapUtil.loadNormalImg(ivIcon, mShopBean.getSimage(), R.drawable.default_image);
        mIvCloseNors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Only the first two spec groups get a label row; any further groups are not shown.
        for (int i = 0; i < item.size(); i++) {
            ShopDetailsBean.ItemBean itemBean = item.get(i);
            switch (i) {
                case 0:
                    setSelectKind(itemBean, LabNormsOne, tvOne);
                    break;
                case 1:
                    setSelectKind(itemBean, LabNormsTwo, tvTwo);
                    break;
            }
        }

        switch (item.size()) {
            case 1:
                LabNormsOne.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
                    @Override
                    public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                        id1 = item.get(0).getSpec().get(position).getId();
                        selectOnePosition = position;
                        changeKindPrice(1, spec, id1, id2, tvPrice, tvStockNum, tvKind);
                    }
                });

                // Preselects the first spec so changeKindPrice builds mKindBean before OK can be
                // pressed; setSelectKind highlights the same index 0.
                id1 = item.get(0).getSpec().get(0).getId();
                changeKindPrice(1, spec, id1, id2, tvPrice, tvStockNum, tvKind);

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On OK the summary row is updated, the line item is written to product as
                        // JSON, and the action chosen by type runs.
                        if (goodsNum > 0) {
                            dialog.dismiss();
                            mTvSpec.setText("已选  " + mKindBean.getKind() + "  X" + mKindBean.getNum());
                            Gson gs = new Gson();
                            List<ShopOrderBean.kindBean> kindBeans = new ArrayList<>();
                            kindBeans.add(mKindBean);

                            product = gs.toJson(kindBeans);

                            switch (type) {
                                case 0:
                                    //下单
                                    addOrder();
                                    break;
                                case 1:
                                    //加购
                                    addCar();
                                    break;
                            }
                        } else {
                            showShortToast("请选择购买商品的数量！");
                        }
                    }
                });

                addSub.setNum(1);
                addSub.setOnNumChangeListener(new CicleAddAndSubView.OnNumChangeListener() {
                    @Override
                    public void onNumChange(ImageView iv_add, View btnSub, int stype, int num) {
                        // stype 1 is the add button and adds one; any other value takes one away.
                        // The stock text and stock check are then recomputed for the new quantity.
                        if (stype == 1) {
                            goodsNum = goodsNum + 1;
                            changeKindPrice(1, spec, id1, id2, tvPrice, tvStockNum, tvKind);
                        } else {
                            goodsNum = goodsNum - 1;
                            changeKindPrice(1, spec, id1, id2, tvPrice, tvStockNum, tvKind);
                        }
                    }
                });
                break;
            case 2:
                LabNormsOne.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
                    @Override
                    public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                        ShopDetailsBean.ItemBean itemBean = item.get(0);
                        id1 = itemBean.getSpec().get(position).getId();
                        changeKindPrice(2, spec, id1, id2, tvPrice, tvStockNum, tvKind);
                    }
                });
                LabNormsTwo.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
                    @Override
                    public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                        ShopDetailsBean.ItemBean itemBean = item.get(1);
                        id2 = itemBean.getSpec().get(position).getId();
                        changeKindPrice(2, spec, id1, id2, tvPrice, tvStockNum, tvKind);
                    }
                });

                // Both rows start at their first spec, so the first combined lookup has a pair to
                // match.
                id1 = item.get(0).getSpec().get(0).getId();
                id2 = item.get(1).getSpec().get(0).getId();
                changeKindPrice(2, spec, id1, id2, tvPrice, tvStockNum, tvKind);

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (goodsNum > 0) {
                            dialog.dismiss();
                            mTvSpec.setText("已选  " + mKindBean.getKind() + "  X" + mKindBean.getNum());
                            Gson gs = new Gson();
                            List<ShopOrderBean.kindBean> kindBeans = new ArrayList<>();
                            kindBeans.add(mKindBean);

                            product = gs.toJson(kindBeans);

                            switch (type) {
                                case 0:
                                    //下单
                                    addOrder();
                                    break;
                                case 1:
                                    //加购
                                    addCar();
                                    break;
                            }
                        } else {
                            showShortToast("请选择购买商品的数量！");
                        }
                    }
                });

                addSub.setNum(1);
                addSub.setOnNumChangeListener(new CicleAddAndSubView.OnNumChangeListener() {
                    @Override
                    public void onNumChange(ImageView iv_add, View btnSub, int stype, int num) {
                        if (stype == 1) {
                            goodsNum = goodsNum + 1;
                            changeKindPrice(2, spec, id1, id2, tvPrice, tvStockNum, tvKind);
                        } else {
                            goodsNum = goodsNum - 1;
                            changeKindPrice(2, spec, id1, id2, tvPrice, tvStockNum, tvKind);
                        }
                    }
                });
                break;
        }

        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // The dialog sits at the bottom at full screen width and closes on a touch outside.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = this.getResources().getDisplayMetrics().widthPixels;
        inflate.measure(0, 0);
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * The parameters type, id1 and id2 shadow the fields of the same names; here type is the
     * number of spec rows (1 matches on id1 only, 2 on both ids). The loop does not stop at a
     * match, so when several entries match, the last one wins; with no match, nothing changes and
     * the previous mKindBean stays.
     */
    private void changeKindPrice(int type, List<ShopDetailsBean.SpecBean> spec, int id1, int id2, TextView tvPrice, TextView tvStockNum, TextView tvKind) {
        if (type == 1) {
            for (int i = 0; i < spec.size(); i++) {
                if (id1 == spec.get(i).getId1()) {
                    tvPrice.setText("￥" + spec.get(i).getGoods_price());
                    // Shows the stock left after this quantity: a stock of 5 with goodsNum 2 shows
                    // 3.
                    tvStockNum.setText("库存" + (spec.get(i).getStock_num() - goodsNum) + "件");
                    tvKind.setText(spec.get(i).getItem1());

                    mKindBean = new ShopOrderBean.kindBean();
                    mKindBean.setKey(id1 + "");
                    mKindBean.setKind(spec.get(i).getItem1());
                    mKindBean.setPrice(spec.get(i).getGoods_price());
                    mKindBean.setNum(goodsNum + "");
                    mKindBean.setSimage(mShopBean.getSimage());
                    mKindBean.setSpec_type(mShopBean.getSpec_type());
                    mKindBean.setPid(mShopBean.getPid());
                    mKindBean.setGoodsName(mShopBean.getName());
                    goodsPrice = spec.get(i).getGoods_price();
                    // When the quantity uses up all the stock, for example a stock of 3 with
                    // goodsNum 3, a toast appears and the add button is hidden so the quantity
                    // cannot go higher.
                    if ((spec.get(i).getStock_num() - goodsNum) <= 0) {
                        // 库存不足
                        showShortToast("库存不足");
                        addSub.setAddGone(true);
                    } else {
                        addSub.setAddGone(false);
                    }
                    key = spec.get(i).getId1() + "";
                }
            }
        } else {
            for (int i = 0; i < spec.size(); i++) {
                if (id1 == spec.get(i).getId1() && id2 == spec.get(i).getId2()) {
                    tvPrice.setText("￥" + spec.get(i).getGoods_price());
                    tvStockNum.setText("库存" + (spec.get(i).getStock_num() - goodsNum) + "件");
                    // For a pair such as ids 12 and 34, the key becomes "12_34" and the kind text
                    // joins both item names with "_".
                    tvKind.setText(spec.get(i).getItem1() + spec.get(i).getItem2());
                    mKindBean = new ShopOrderBean.kindBean();
                    mKindBean.setKey(id1 + "_" + id2);
                    mKindBean.setKind(spec.get(i).getItem1() + "_" + spec.get(i).getItem2());
                    mKindBean.setNum(goodsNum + "");
                    mKindBean.setSimage(mShopBean.getSimage());
                    mKindBean.setSpec_type(mShopBean.getSpec_type());
                    mKindBean.setPid(mShopBean.getPid());
                    mKindBean.setPrice(spec.get(i).getGoods_price());
                    mKindBean.setGoodsName(mShopBean.getName());

                    goodsPrice = spec.get(i).getGoods_price();
                    if ((spec.get(i).getStock_num() - goodsNum) <= 0) {
                        // 库存不足
                        showShortToast("库存不足");
                        addSub.setAddGone(true);
                    } else {
                        addSub.setAddGone(false);
                    }

                    key = spec.get(i).getId1() + "_" + spec.get(i).getId2();
                }
            }
        }
    }

    /**
     * Fills one label row with the group's spec names, each tagged with its index, and selects
     * label 0 to match the default id chosen in ShowNormsDialog.
     */
    private void setSelectKind(ShopDetailsBean.ItemBean itemBean, LabelsView LabNorms, TextView tv) {
        ArrayList<LabelBean> labels = new ArrayList<>();
        LabNorms.setVisibility(View.VISIBLE);
        tv.setVisibility(View.VISIBLE);
        tv.setText(itemBean.getName());
        for (int i = 0; i < itemBean.getSpec().size(); i++) {
            LabelBean labelBean = new LabelBean(itemBean.getSpec().get(i).getName(), i);
            labels.add(labelBean);
        }
        LabNorms.setLabels(labels, new LabelsView.LabelTextProvider<LabelBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, LabelBean data) {
                return data.getName();
            }
        });
        LabNorms.setSelects(new int[]{0});
    }

    /**
     * Coupons are highlighted in the dialog through select, and only the OK button commits the
     * choice to selectIndex and mReduction, so closing the dialog keeps the earlier choice.
     */
    public void ShowCouponDialog(final List<ShopDetailsBean.ShopBean.ReductionBean> reduction) {

        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_coupon, null);

        mIvClose = inflate.findViewById(R.id.iv_close);
        mRcyCoupon = inflate.findViewById(R.id.rcy_coupon);
        Button btnOk = inflate.findViewById(R.id.btn_ok);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        mRcyCoupon.setLayoutManager(new LinearLayoutManager(this));
        select = selectIndex;
        CommonAdapter adapter = new CommonAdapter(this,R.layout.item_coupon,reduction) {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            protected void convert(ViewHolder holder, Object item, final int position) {
                TextView tvLower = holder.getView(R.id.tv_lower);
                TextView tvAmount = holder.getView(R.id.tv_amount);
                LinearLayout lyt_coupon = holder.getView(R.id.lyt_coupon);

                tvLower.setText(reduction.get(position).getLower());
                tvAmount.setText("满￥" + reduction.get(position).getAmount() + "使用");

                if (position == select) {
                    lyt_coupon.setBackground(getResources().getDrawable(R.drawable.coupon_bg_2));
                } else {
                    lyt_coupon.setBackground(getResources().getDrawable(R.drawable.coupon_bg_1));
                }
                lyt_coupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For spec type 20 the threshold is quantity times unit price: a price of
                        // "30" with goodsNum 2 gives 60, which allows an amount of 50 but not 80.
                        // Other types compare the unit price alone.
                        if (mShopBean.getSpec_type() == 20) {
                            if (goodsNum * Double.valueOf(goodsPrice) < Double.valueOf(reduction.get(position).getAmount())) {
                                showShortToast("未达到满减条件！");
                            } else {
                                select = position;
                                // Redrawing every row moves the highlighted background to the
                                // newly chosen coupon.
                                notifyDataSetChanged();
                            }
                        } else {
                            if (Double.valueOf(goodsPrice) < Double.valueOf(reduction.get(position).getAmount())) {
                                showShortToast("未达到满减条件！");
                            } else {
                                select = position;
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        };
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectIndex = select;
                if (selectIndex != -1) {
                    mReduction = reduction.get(selectIndex).getAmount() + "/" + reduction.get(selectIndex).getLower();
                    dialog.dismiss();
                    mTvReduction.setText("已选择" + reduction.get(selectIndex).getLower() + "￥优惠券");
                } else {
                    showShortToast("请先选择！");
                }
            }
        });
        mRcyCoupon.setAdapter(adapter);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = this.getResources().getDisplayMetrics().widthPixels;
        inflate.measure(0, 0);
        // The dialog is half the screen height plus the current height of the store row.
        lp.height = this.getResources().getDisplayMetrics().heightPixels / 2 + (mLytStore.getHeight());
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
}
