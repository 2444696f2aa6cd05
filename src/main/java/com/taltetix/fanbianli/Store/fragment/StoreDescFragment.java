/*
 * Shows one store's goods as a category list beside a goods list, lets the user pick quantities
 * per kind, and hands the resulting cart to the host activity, the server or the order screen.
 * onCreateView reads the store id, loads a cached JSON description from the local database and
 * passes it to setAdapter, which flattens every category's goods into mStoreGoods and builds both
 * lists. Counts chosen in the kind dialog or the cart dialog are written straight into those goods
 * objects, and mAllNum and mAllPrice hold the running totals shown by StoreActivity. HandData and
 * HandOrderData later read the same objects to build the cart rows and the order.
 */
package com.taltetix.fanbianli.Store.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.StoreActivity;
import com.taltetix.fanbianli.Store.activity.StoreOrderActivity;
import com.taltetix.fanbianli.base.BaseFragent;
import com.taltetix.fanbianli.dbmanger.StoreDescInfoOpenHelper;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.bean.LabelBean;
import com.taltetix.fanbianli.httpUtils.response.AddCarKind;
import com.taltetix.fanbianli.httpUtils.response.OrderBean;
import com.taltetix.fanbianli.httpUtils.response.StoreDescBean;
import com.taltetix.fanbianli.httpUtils.response.StoreDescInfo;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.weight.CicleAddAndSubView;
import com.taltetix.fanbianli.weight.LabelsView;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StoreDescFragment extends BaseFragent {
    @BindView(R.id.rcy_self_shop_title)
    RecyclerView mRcySelfShopTitle;
    @BindView(R.id.rcy_self_shop_content)
    RecyclerView mRcySelfShopContent;
    /**
     * Adapter of the cart dialog's list; it is reassigned each time showGoodsDialog opens, and the
     * row listeners call it when a row reaches zero.
     */
    CommonAdapter adapter;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.nes_empty)
    NestedScrollView mNesEmpty;
    @BindView(R.id.lyt_goods)
    LinearLayout mLytGoods;
    private CommonAdapter mTitleAdapter;
    private CommonAdapter mContentAdapter;
    /**
     * Running cart total in currency, kept to two decimals after every change, and passed with
     * mAllNum to StoreActivity.changeBottomView.
     */
    private double mAllPrice = 0;
    /**
     * Running count of picked units over all goods and kinds; showGoodsDialog opens only while it
     * is above zero.
     */
    private int mAllNum = 0;
    private StoreActivity mActivity;
    /**
     * Picked kinds built by HandData for the cart dialog; each entry is the kind object itself,
     * stamped with indices back into mStoreGoods.
     */
    List<StoreDescBean.InfoBean.ArrayBean.ContentBean> mContentBeans;
    List<StoreDescBean.InfoBean> mInfoBeans;
    /**
     * All goods of all categories in category order, so a goods' index here is the position used
     * by the content list and the kind dialog.
     */
    List<StoreDescBean.InfoBean.ArrayBean> mStoreGoods;
    /**
     * Subset of mStoreGoods whose name matches the current search; each entry carries its index in
     * mStoreGoods as its goods position.
     */
    List<StoreDescBean.InfoBean.ArrayBean> mSearchStoreGoods;
    List<AddCarKind> mAddCarKinds;
    StoreDescBean mStoreDescBean;
    private View mView;
    private String id;
    private int aid;
    /**
     * Scratch count of picked units for the goods being edited, summed over its kinds; both
     * dialogs overwrite it before use.
     */
    private int goodSelect;
    /**
     * Scratch count of picked units for the kind being edited; both dialogs reload it from the
     * model before changing it.
     */
    private int kindSelect;
    /**
     * Index into mInfoBeans of the highlighted category, changed by a title click or by scrolling
     * the goods list.
     */
    private int selectPosition = 0;
    /**
     * Index of the kind currently chosen in the kind dialog; the +/- listener prices and stores
     * changes against this kind.
     */
    private int mNormsPosition = 0;
    private OrderBean mOrderBean;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment arguments must hold "id" as a numeric string and "aid", and the host must
        // be a StoreActivity, or these casts and parses throw.
        mView = inflater.inflate(R.layout.fragment_store_desc, container, false);
        unbinder = ButterKnife.bind(this, mView);
        id = getArguments().getString("id");
        aid = getArguments().getInt("aid");
        mActivity = (StoreActivity) getActivity();
        // When no cached row exists for this id nothing is bound, and neither the lists nor the
        // empty view are changed.
        getStoreDescFromDB();
        return mView;
    }

    private void getStoreDescFromDB() {
        if (id != null) {
            // The cached row holds the whole store description as one JSON string, parsed below
            // into StoreDescBean.
            StoreDescInfo descInfo = StoreDescInfoOpenHelper.queryRow(getContext(), Long.valueOf(id));
            if (descInfo != null) {
                Gson gson = new Gson();
                StoreDescBean storeDescBean = gson.fromJson(descInfo.getStoreDesc(), StoreDescBean.class);
                // Totals are taken from the cached description, so picks saved with it reappear in
                // the bottom bar before the user touches anything.
                this.mAllNum = storeDescBean.getTotalNum();
                this.mAllPrice = storeDescBean.getTotalMoney();
                mInfoBeans = storeDescBean.getInfo();
                setAdapter(storeDescBean);
            }
        }
    }

    /**
     * Flattens categories into mStoreGoods and binds both lists; for example categories A with 2
     * goods and B with 3 give indices 0-1 for A and 2-4 for B. searchGoods calls it again to leave
     * search mode, which rebuilds mStoreGoods and rebinds both adapters.
     */
    private void setAdapter(StoreDescBean storeDescBean) {
        mStoreDescBean = storeDescBean;
        mStoreGoods = new ArrayList<>();
        if (mInfoBeans != null) {
            if (mInfoBeans.size() > 0) {
                storeEmpty(false);
                for (int i = 0; i < mInfoBeans.size(); i++) {
                    for (int j = 0; j < mInfoBeans.get(i).getArray().size(); j++) {
                        mStoreGoods.add(mInfoBeans.get(i).getArray().get(j));
                    }
                }
                // The title list is built even when every category is empty, but the goods list
                // and the bottom bar are updated only when at least one goods exists.
                setSelfShopTitle();
                if (mStoreGoods.size() > 0) {
                    setSelfShopContent();
                    mActivity.changeBottomView(mAllNum, mAllPrice);
                }
            } else {
                storeEmpty(true);
            }
        } else {
            storeEmpty(true);
        }
    }

    private void setSelfShopTitle() {
        mRcySelfShopTitle.setLayoutManager(new LinearLayoutManager(getContext()));
        // Binds one row per category; each bind repaints the highlight from selectPosition, so any
        // change to it needs notifyDataSetChanged to show.
        mTitleAdapter = new CommonAdapter<StoreDescBean.InfoBean>(getContext(), R.layout.item_classify_title, mInfoBeans) {
            @Override
            protected void convert(ViewHolder holder, StoreDescBean.InfoBean infoBean, int position) {
                TextView tvTitle = holder.getView(R.id.tv_title);
                LinearLayout lytTitle = holder.getView(R.id.lyt_title);
                tvTitle.setText(mInfoBeans.get(position).getCname());
                if (position == selectPosition) {
                    // The header above the goods list takes the name of the selected category, and
                    // it is set only while that row is being bound.
                    mTvTitle.setText(mInfoBeans.get(position).getCname());
                    tvTitle.setTextColor(getResources().getColor(R.color.tab_line));
                    lytTitle.setBackgroundColor(getResources().getColor(R.color.good_title));
                } else {
                    tvTitle.setTextColor(getResources().getColor(R.color.font_black1));
                    lytTitle.setBackgroundColor(getResources().getColor(R.color.bg_gray3));
                }
                lytTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With the A/B example from setAdapter, clicking B scans mStoreGoods,
                        // finds the first goods with B's cid at index 2 and scrolls the goods list
                        // there.
                        selectPosition = position;
                        mTitleAdapter.notifyDataSetChanged();
                        // jump to the first goods of the clicked category
                        for (int i = 0; i < mStoreGoods.size(); i++) {
                            if (mInfoBeans.get(position).getCid() == mStoreGoods.get(i).getCid()) {
                                mRcySelfShopContent.scrollToPosition(i);
                                break;
                            }
                        }
                    }
                });
            }
        };
        mRcySelfShopTitle.setAdapter(mTitleAdapter);
    }

    private void setSelfShopContent() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRcySelfShopContent.setLayoutManager(linearLayoutManager);
        // The scroll listener is set once here and stays when searchGoods swaps in its own
        // adapter, which is why it picks the list to read by comparing adapters.
        mRcySelfShopContent.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // keep the selected category in sync with the first visible goods (of the search
                // result while one is shown)
                List<StoreDescBean.InfoBean.ArrayBean> shown = recyclerView.getAdapter() == mContentAdapter ? mStoreGoods : mSearchStoreGoods;
                // Every category whose cid matches the first visible goods becomes selected and is
                // scrolled into view, so the left list follows the right one while scrolling.
                for (int i = 0; i < mInfoBeans.size(); i++) {
                    if (shown.get(linearLayoutManager.findFirstVisibleItemPosition()).getCid() == mInfoBeans.get(i).getCid()) {
                        mRcySelfShopTitle.scrollToPosition(i);
                        selectPosition = i;
                        mTitleAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Binds the full goods list; the position handed to convert is the index into mStoreGoods,
        // which showNormsDialog later uses to write counts back.
        mContentAdapter = new CommonAdapter<StoreDescBean.InfoBean.ArrayBean>
                (getContext(), R.layout.item_self_shop_content, mStoreGoods) {
            @Override
            protected void convert(ViewHolder holder, StoreDescBean.InfoBean.ArrayBean storeGoods, int position) {
                TextView tvName = holder.getView(R.id.tv_name);
                ImageView ivIcon = holder.getView(R.id.iv_goods_iocn);
                TextView tvStock = holder.getView(R.id.tv_goods_stock);
                final TextView tvNorms = holder.getView(R.id.tv_norms);
                TextView tvPrice = holder.getView(R.id.tv_price);
                TextView tvNum = holder.getView(R.id.tv_select_num);
                // The badge shows the goods' total picked units over all its kinds and is hidden
                // at zero.
                if (mStoreGoods.get(position).getCountCar() > 0) {
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText("" + mStoreGoods.get(position).getCountCar());
                } else {
                    tvNum.setVisibility(View.GONE);
                }
                tvName.setText(mStoreGoods.get(position).getSname());
                // An empty stock string is shown as a monthly sales figure of 0 rather than an
                // empty label.
                if (TextUtils.isEmpty(mStoreGoods.get(position).getStock())) {
                    tvStock.setText("月售0");
                } else {
                    tvStock.setText("月售" + mStoreGoods.get(position).getStock());
                }
                BitmapUtil.loadNormalImg(ivIcon, mStoreGoods.get(position).getSimage(), R.drawable.default_image);
                tvPrice.setText("￥" + mStoreGoods.get(position).getRange() + "元");
                tvNorms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each opening of the kind dialog starts a fresh list of kinds to send and
                        // seeds goodSelect with this goods' current total.
                        mAddCarKinds = new ArrayList<>();
                        goodSelect = mStoreGoods.get(position).getCountCar();
                        showNormsDialog(tvNum, mStoreGoods.get(position).getSname(), mStoreGoods.get(position).getSimage(), mStoreGoods.get(position).getContent(), position, mStoreGoods.get(position).getSid());
                    }
                });
            }
        };
        mRcySelfShopContent.setAdapter(mContentAdapter);
    }

    /**
     * An empty query restores the full list through setAdapter; any other query keeps the goods
     * whose name contains it as a case-sensitive substring and shows them in a new adapter.
     */
    public void searchGoods(String content) {
        if (TextUtils.isEmpty(content)) {
            mTvEmpty.setVisibility(View.GONE);
            mRcySelfShopContent.setVisibility(View.VISIBLE);
            setAdapter(mStoreDescBean);
        } else {
            mSearchStoreGoods = new ArrayList<>();
            for (int i = 0; i < mStoreGoods.size(); i++) {
                if (mStoreGoods.get(i).getSname().contains(content)) {
                    // Records the goods' index in mStoreGoods so picks made from a search row are
                    // written back to the right goods, not to the row's place in the search list.
                    mStoreGoods.get(i).setGoodsPosition(i);
                    mSearchStoreGoods.add(mStoreGoods.get(i));
                }
            }
            // No match hides the goods list and shows the empty text, leaving the category list as
            // it was.
            if (mSearchStoreGoods.size() == 0) {
                mTvEmpty.setVisibility(View.VISIBLE);
                mRcySelfShopContent.setVisibility(View.GONE);
            } else {
                mTvEmpty.setVisibility(View.GONE);
                mRcySelfShopContent.setVisibility(View.VISIBLE);
                CommonAdapter adapter = new CommonAdapter<StoreDescBean.InfoBean.ArrayBean>
                        (getContext(), R.layout.item_self_shop_content, mSearchStoreGoods) {
                    @Override
                    protected void convert(ViewHolder holder, StoreDescBean.InfoBean.ArrayBean storeGoods, int position) {
                        TextView tvName = holder.getView(R.id.tv_name);
                        ImageView ivIcon = holder.getView(R.id.iv_goods_iocn);
                        TextView tvStock = holder.getView(R.id.tv_goods_stock);
                        final TextView tvNorms = holder.getView(R.id.tv_norms);
                        TextView tvPrice = holder.getView(R.id.tv_price);
                        TextView tvNum = holder.getView(R.id.tv_select_num);
                        if (mSearchStoreGoods.get(position).getCountCar() > 0) {
                            tvNum.setVisibility(View.VISIBLE);
                            tvNum.setText("" + mSearchStoreGoods.get(position).getCountCar());
                        } else {
                            tvNum.setVisibility(View.GONE);
                        }
                        tvName.setText(mSearchStoreGoods.get(position).getSname());
                        if (TextUtils.isEmpty(mSearchStoreGoods.get(position).getStock())) {
                            tvStock.setText("月售0");
                        } else {
                            tvStock.setText("月售" + mSearchStoreGoods.get(position).getStock());
                        }
                        BitmapUtil.loadNormalImg(ivIcon, mSearchStoreGoods.get(position).getSimage(), R.drawable.default_image);
                        tvPrice.setText("￥" + mSearchStoreGoods.get(position).getRange() + "元");
                        tvNorms.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAddCarKinds = new ArrayList<>();
                                goodSelect = mSearchStoreGoods.get(position).getCountCar();
                                // Passes the stored mStoreGoods index instead of the search
                                // position, because showNormsDialog reads and updates mStoreGoods
                                // at that index.
                                showNormsDialog(tvNum, mSearchStoreGoods.get(position).getSname(), mSearchStoreGoods.get(position).getSimage(), mSearchStoreGoods.get(position).getContent(), mSearchStoreGoods.get(position).getGoodsPosition(), mSearchStoreGoods.get(position).getSid());
                            }
                        });
                    }
                };
                mRcySelfShopContent.setAdapter(adapter);
            }
        }
    }

    /**
     * Opens a centred dialog to choose a kind and change its count for one goods; content must
     * hold at least one kind, and every kind's stock must parse as an integer and its price as a
     * double. position indexes mStoreGoods and sid identifies the goods on the server.
     */
    private void showNormsDialog(final TextView tvNum, String sname, String image, final List<StoreDescBean.InfoBean.ArrayBean.ContentBean> content, final int position, final int sid) {
        final Dialog dialog = new Dialog(getContext(), R.style.BottomDialog1);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dilog_select_norms, null);
        LabelsView labNorms = view.findViewById(R.id.label_norms);
        LinearLayout lytAddCar = view.findViewById(R.id.lyt_add_car);
        TextView tvName = view.findViewById(R.id.tv_name);
        ImageView ivIcon = view.findViewById(R.id.img_icon);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        final TextView tvPrice = view.findViewById(R.id.tv_price);
        final TextView tvStock = view.findViewById(R.id.tv_stock);
        final CicleAddAndSubView addSub = view.findViewById(R.id.add_sub);
        BitmapUtil.loadNormalImg(ivIcon, image, R.drawable.default_image);
        tvName.setText(sname);
        // One label per kind, carrying the kind's name and its index in content.
        ArrayList<LabelBean> labels = new ArrayList<>();
        for (int i = 0; i < content.size(); i++) {
            LabelBean labelBean = new LabelBean(content.get(i).getKind(), i);
            labels.add(labelBean);
        }
        labNorms.setLabels(labels, new LabelsView.LabelTextProvider<LabelBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, LabelBean data) {
                return data.getName();
            }
        });
        // The first kind is always preselected, so kindSelect and mNormsPosition start from kind 0
        // and the stock line shows its stock minus the units already picked, e.g. stock 10 with 3
        // picked shows 7.
        labNorms.setSelects(0);
        mNormsPosition = 0;
        kindSelect = content.get(0).getNumCar();
        addSub.setNum(kindSelect);
        tvPrice.setText("￥" + content.get(0).getPrice() + "元");
        tvStock.setText("库存:" + (Integer.valueOf(content.get(0).getStock()) - kindSelect));
        // As for a picked kind, the add button is hidden when the preselected kind has none left.
        addSub.setAddGone(Integer.valueOf(content.get(0).getStock()) - kindSelect <= 0);
        labNorms.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position2) {
                // Switching kind reloads kindSelect from that kind's own saved count, so each kind
                // keeps its separate count while goodSelect keeps the goods total.
                kindSelect = content.get(position2).getNumCar();
                tvPrice.setText("￥" + content.get(position2).getPrice() + "元");
                tvStock.setText("库存:" + (Integer.valueOf(content.get(position2).getStock()) - kindSelect));
                if (Integer.valueOf(content.get(position2).getStock()) - kindSelect <= 0) {
                    showShortToast("库存不足");
                    addSub.setAddGone(true);
                } else {
                    addSub.setAddGone(false);
                }
                addSub.setNum(kindSelect);
                // mNormsPosition must follow the selection because the +/- listener prices and
                // stores changes against it.
                mNormsPosition = position2;
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addSub.setOnNumChangeListener(new CicleAddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(ImageView mDecreaseImage, View v, int stype, int number) {
                // stype 1 is an increase and any other value a decrease; each step moves the goods
                // total, the kind count, the cart count and the cart price by one unit of the
                // current kind.
                if (stype == 1) {
                    goodSelect++;
                    kindSelect++;
                    mAllNum++;
                    mAllPrice += Double.valueOf(content.get(mNormsPosition).getPrice());
                } else {
                    goodSelect--;
                    kindSelect--;
                    mAllNum--;
                    mAllPrice -= Double.valueOf(content.get(mNormsPosition).getPrice());
                }
                // Rounds to cents to drop floating error, e.g. 0.1 + 0.2 = 0.30000000000000004
                // becomes 30 after rounding times 100 and 0.3 after dividing.
                mAllPrice = Math.round(mAllPrice * 100) / 100.0;
                tvStock.setText("库存:" + (Integer.valueOf(content.get(mNormsPosition).getStock()) - kindSelect));
                // When the picked units reach the stock, e.g. 10 of 10, the add button is hidden
                // so the count cannot pass the stock.
                if (Integer.valueOf(content.get(mNormsPosition).getStock()) - kindSelect <= 0) {
                    showShortToast("库存不足");
                    addSub.setAddGone(true);
                } else {
                    addSub.setAddGone(false);
                }
                if (goodSelect > 0) {
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText("" + goodSelect);
                } else {
                    tvNum.setVisibility(View.GONE);
                }
                // Writes the new counts into the goods object so the lists, HandData and
                // HandOrderData all see them.
                mStoreGoods.get(position).getContent().get(mNormsPosition).setNumCar(kindSelect);
                mStoreGoods.get(position).setCountCar(goodSelect);
                mActivity.changeBottomView(mAllNum, mAllPrice);
            }
        });
        lytAddCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only the kind now selected; when it has units, every kind of this goods
                // with units is sent, not just the selected one.
                if (kindSelect == 0) {
                    showShortToast("请先选择商品");
                } else {
                    for (int i = 0; i < content.size(); i++) {
                        if (content.get(i).getNumCar() > 0) {
                            AddCarKind addCarKind = new AddCarKind();
                            addCarKind.setNum(content.get(i).getNumCar());
                            addCarKind.setPid(sid + "");
                            addCarKind.setDescid(content.get(i).getId());
                            mAddCarKinds.add(addCarKind);
                        }
                    }
                    // The dialog is dismissed before the request starts, so the server reply is
                    // reported by toast rather than in the dialog.
                    dialog.dismiss();
                    addCar(mAddCarKinds, sid);
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Integer division first, so a width of 1080 gives 108 * 9 = 972 and 1085 also gives 972.
        lp.width = getResources().getDisplayMetrics().widthPixels / 10 * 9;
        lp.alpha = 1.0f;
        view.measure(0, 0);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Sends this goods' picked kinds as one JSON array with the user's uid and token, the store id
     * parsed as an int, aid and the goods id pid. The request runs on the io scheduler and its
     * reply is handled on the main thread.
     */
    private void addCar(List<AddCarKind> addCarKind, int pid) {
        Gson gson = new Gson();
        String s = gson.toJson(addCarKind);
        showDialog("提交中...", getContext());
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", getContext());
        appApi.addCar(SPKeyStorage.getInstance().getUid(), SPKeyStorage.getInstance().getAccessToken(), "tp5restfultest", aid, Integer.valueOf(id), pid, s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<String>>() {
                    @Override
                    public void accept(BaseResponseDataT<String> baseResponse) throws Exception {
                        // 200 shows the server's data as the message; 203 ends the session,
                        // clearing stored login state, opening LoginActivity and finishing the
                        // host; any other code shows the server's msg.
                        if (baseResponse.code == 200) {
                            showShortToast(baseResponse.data);
                        } else if (baseResponse.code == 203) {
                            showShortToast(baseResponse.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            getActivity().finish();
                        } else {
                            showShortToast(baseResponse.msg);
                        }
                        // The progress dialog is dismissed after every reply and on any error, but
                        // the error itself is not shown.
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                    }
                });
    }

    /**
     * Shows the cart as a full-width dialog along the bottom at half the screen height, e.g. 960
     * pixels on a 1920 screen; it does nothing while mAllNum is zero. HandData must run first
     * because the rows, the clear button and each row's +/- all read mContentBeans.
     */
    public void showGoodsDialog() {
        if (mAllNum > 0) {
            HandData();
            final Dialog dialog = new Dialog(mActivity, R.style.BottomDialog);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_goods_list, null);
            TextView tvCollectBills = view.findViewById(R.id.tv_collect_bills);
            LinearLayout lytClear = view.findViewById(R.id.lyt_clear);
            TextView tvNum = view.findViewById(R.id.shopCartNum);
            TextView tvAllPrice = view.findViewById(R.id.tv_all_price);
            TextView tvOrder = view.findViewById(R.id.tv_order);
            // The header counts and price are snapshots; the row listeners below refresh them
            // after each change.
            tvNum.setText("" + mAllNum);
            tvAllPrice.setText("￥" + mAllPrice + "元");
            tvOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    commitOrder();
                }
            });
            lytClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing zeroes the totals and, through each entry's goods and kind indices,
                    // the kind count and goods total in mStoreGoods, then redraws the goods list
                    // and the bottom bar.
                    mAllPrice = 0;
                    mAllNum = 0;
                    for (int i = 0; i < mContentBeans.size(); i++) {
                        mStoreGoods.get(mContentBeans.get(i).getGoodsIndex()).getContent().get(mContentBeans.get(i).getKindIndex()).setNumCar(0);
                        mStoreGoods.get(mContentBeans.get(i).getGoodsIndex()).setCountCar(0);
                    }
                    mContentBeans.clear();
                    mContentAdapter.notifyDataSetChanged();
                    mActivity.changeBottomView(mAllNum, mAllPrice);
                    dialog.dismiss();
                }
            });
            // This button only closes the cart so the user can go back and add more goods.
            tvCollectBills.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            RecyclerView rcyGoods = view.findViewById(R.id.rcy_select_goods);
            rcyGoods.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new CommonAdapter<StoreDescBean.InfoBean.ArrayBean.ContentBean>(getContext(), R.layout.item_select_goods, mContentBeans) {
                @Override
                protected void convert(ViewHolder holder, StoreDescBean.InfoBean.ArrayBean.ContentBean contentBean, final int position) {
                    final int kindselect = mContentBeans.get(position).getNumCar();
                    TextView tvName = holder.getView(R.id.tv_name);
                    TextView tvPrice = holder.getView(R.id.tv_price);
                    CicleAddAndSubView addSub = holder.getView(R.id.add_sub);
                    // Each row shows the goods name from mStoreGoods followed by the kind name in
                    // parentheses.
                    tvName.setText(mStoreGoods.get(mContentBeans.get(position).getGoodsIndex()).getSname() + "(" + mContentBeans.get(position).getKind() + ")");
                    tvPrice.setText("￥" + Double.valueOf(mContentBeans.get(position).getPrice()) + "元");
                    addSub.setNum(kindselect);
                    if (Integer.valueOf(mContentBeans.get(position).getStock()) - kindselect <= 0) {
                        addSub.setAddGone(true);
                    } else {
                        addSub.setAddGone(false);
                    }
                    addSub.setOnNumChangeListener(new CicleAddAndSubView.OnNumChangeListener() {
                        @Override
                        public void onNumChange(ImageView mDecreaseImage, View v, int stype, int number) {
                            // Reloads both scratch counters from the model first, since the kind
                            // dialog may have left them holding another goods' values.
                            kindSelect = mContentBeans.get(position).getNumCar();
                            goodSelect = mStoreGoods.get(mContentBeans.get(position).getGoodsIndex()).getCountCar();
                            if (stype == 1) {
                                goodSelect++;
                                kindSelect++;
                                mAllNum++;
                                mAllPrice += Double.valueOf(mContentBeans.get(position).getPrice());
                            } else {
                                goodSelect--;
                                kindSelect--;
                                mAllNum--;
                                mAllPrice -= Double.valueOf(mContentBeans.get(position).getPrice());
                            }
                            if (Integer.valueOf(mContentBeans.get(position).getStock()) - kindSelect <= 0) {
                                showShortToast("库存不足");
                                addSub.setAddGone(true);
                            } else {
                                addSub.setAddGone(false);
                            }
                            // Rounding comes after the change and before the write-back, as in the
                            // kind dialog, so the bottom bar and the header always show cents.
                            mAllPrice = Math.round(mAllPrice * 100) / 100.0;
                            mStoreGoods.get(mContentBeans.get(position).getGoodsIndex()).getContent().get(mContentBeans.get(position).getKindIndex()).setNumCar(kindSelect);
                            mStoreGoods.get(mContentBeans.get(position).getGoodsIndex()).setCountCar(goodSelect);
                            mActivity.changeBottomView(mAllNum, mAllPrice);
                            // A kind that drops to zero leaves the cart list at once; the goods
                            // total already reflects the decrease through goodSelect.
                            if (kindSelect == 0) {
                                mContentBeans.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                            tvNum.setText("" + mAllNum);
                            tvAllPrice.setText("￥" + mAllPrice + "元");
                            // Redraws the main goods list so its badges match the counts changed
                            // in the cart.
                            mContentAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            rcyGoods.setAdapter(adapter);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.width = getResources().getDisplayMetrics().widthPixels;
            lp.height = getResources().getDisplayMetrics().heightPixels / 2;
            lp.alpha = 1.0f;
            view.measure(0, 0);
            dialogWindow.setAttributes(lp);
            dialog.show();
        }
    }

    /**
     * Builds the order from the current picks and opens StoreOrderActivity with the store id, aid
     * and the order as JSON under "data".
     */
    public void commitOrder() {
        HandOrderData();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("aid", aid);
        Gson gson = new Gson();
        String s = gson.toJson(mOrderBean);
        bundle.putString("data", s);
        startActivity(StoreOrderActivity.class, bundle);
    }

    /**
     * Collects, in goods order then kind order, every kind with picked units from goods whose
     * total is above zero. Each kind object is stamped with its goods' sid, total and image and
     * with its goods index i and kind index j, so the cart dialog can write changes back to
     * mStoreGoods.
     */
    private void HandData() {
        mContentBeans = new ArrayList<>();
        for (int i = 0; i < mStoreGoods.size(); i++) {
            int sid = mStoreGoods.get(i).getSid();
            if (mStoreGoods.get(i).getCountCar() > 0) {
                List<StoreDescBean.InfoBean.ArrayBean.ContentBean> content = mStoreGoods.get(i).getContent();
                for (int j = 0; j < content.size(); j++) {
                    if (content.get(j).getNumCar() > 0) {
                        content.get(j).setSid(sid);
                        content.get(j).setGoodNumCar(mStoreGoods.get(i).getCountCar());
                        content.get(j).setGoodsIndex(i);
                        content.get(j).setKindIndex(j);
                        content.get(j).setSimage(mStoreGoods.get(i).getSimage());
                        mContentBeans.add(content.get(j));
                    }
                }
            }
        }
    }

    /**
     * Copies the store's location, address, name and its pickup, delivery and reduction values
     * into a new order, then adds one entry per picked kind in the same order as HandData.
     */
    private void HandOrderData() {
        mOrderBean = new OrderBean();
        mOrderBean.setId(mStoreDescBean.getId());
        mOrderBean.setLatitude(mStoreDescBean.getLatitude());
        mOrderBean.setLongitude(mStoreDescBean.getLongitude());
        mOrderBean.setAid(mStoreDescBean.getAid());
        mOrderBean.setAddress(mStoreDescBean.getAddress());
        mOrderBean.setStoreName(mStoreDescBean.getStorename());
        mOrderBean.setPickup(mStoreDescBean.getPickup());
        mOrderBean.setDelivery(mStoreDescBean.getDelivery());
        mOrderBean.setReduction(mStoreDescBean.getReduction());
        List<OrderBean.KindData> kindDataList = new ArrayList<>();
        for (int i = 0; i < mStoreGoods.size(); i++) {
            int sid = mStoreGoods.get(i).getSid();
            if (mStoreGoods.get(i).getCountCar() > 0) {
                List<StoreDescBean.InfoBean.ArrayBean.ContentBean> content = mStoreGoods.get(i).getContent();
                for (int j = 0; j < content.size(); j++) {
                    if (content.get(j).getNumCar() > 0) {
                        OrderBean.KindData kindData = new OrderBean.KindData();
                        kindData.setKind(content.get(j).getKind());
                        kindData.setPrice(content.get(j).getPrice());
                        kindData.setSid(sid);
                        kindData.setName(mStoreGoods.get(i).getSname());
                        // The entry's count is the kind's own picked units, not the goods total,
                        // so a goods with two picked kinds gives two entries.
                        kindData.setNum(content.get(j).getNumCar());
                        kindData.setSimage(mStoreGoods.get(i).getSimage());
                        kindData.setId(content.get(j).getId());
                        kindDataList.add(kindData);
                    }
                }
            }
        }
        mOrderBean.setKindData(kindDataList);
    }

    /**
     * Tells the host about the empty state and swaps between the goods layout and the empty view,
     * so exactly one of them is visible.
     */
    private void storeEmpty(boolean isEmpty) {
        mActivity.storeEmpty(isEmpty);
        if (isEmpty) {
            mLytGoods.setVisibility(View.GONE);
            mNesEmpty.setVisibility(View.VISIBLE);
        } else {
            mLytGoods.setVisibility(View.VISIBLE);
            mNesEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView, so the bound view fields must not be
        // used after this point.
        unbinder.unbind();
    }
}
