/*
 * Runs a live search: every edit strips the spaces from the input and queries the server with the
 * launching intent's "type" and "id" extras. Goods and store results appear in two lists, while
 * the history and hot-label panels are shown only when the input is empty. Tapping a result saves
 * the typed query to a JSON history in SPKeyStorageInstall, which keeps at most 10 entries with
 * the newest first. That tap either opens the next screen or, when type is "shopWith", returns the
 * goods' pid to the caller. mSearching holds the current request and is removed from mDisposables
 * before the next search starts.
 */
package com.taltetix.fanbianli.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.StoreActivity;
import com.taltetix.fanbianli.base.BaseActivity;
import com.taltetix.fanbianli.httpUtils.AppApi;
import com.taltetix.fanbianli.httpUtils.BaseResponseDataT;
import com.taltetix.fanbianli.httpUtils.ServiceFactory;
import com.taltetix.fanbianli.httpUtils.bean.LabelBean;
import com.taltetix.fanbianli.httpUtils.response.SearchBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.DialogUtils;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.utils.SPKeyStorageInstall;
import com.taltetix.fanbianli.weight.LabelsView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.edt_search)
    EditText mEdtSearch;
    @BindView(R.id.label_history)
    LabelsView mLabelHistory;
    @BindView(R.id.label_hot)
    LabelsView mLabelHot;
    @BindView(R.id.rcy_search_goods)
    RecyclerView mRcySearchGoods;
    @BindView(R.id.rcy_search_store)
    RecyclerView mRcySearchStore;
    @BindView(R.id.lyt_history)
    LinearLayout mLytHistory;
    /**
     * Both adapters are rebuilt on each response that has rows for their list.
     */
    private CommonAdapter mGoodsAdapter;
    private CommonAdapter mStoreAdapter;
    private View mViewEmpty;

    /**
     * Reassigned by setHistory from the stored JSON and can be null after that parse.
     * addSearchHistory then inserts into it and saves the whole list.
     */
    ArrayList<LabelBean> mHistoryList;
    /**
     * A fixed list of five labels built in setHot. The click handler reads it by the label's
     * position.
     */
    ArrayList<LabelBean> mHotList;
    @BindView(R.id.lyt_hot)
    LinearLayout mLytHot;

    /**
     * Sent with every query. The value "shopWith" also turns a goods tap into a result returned to
     * the caller.
     */
    private String type;
    /**
     * Defaults to -1 when the launching intent has no "id" extra, and is passed to the search call
     * as is.
     */
    private int withId;
    /**
     * The search in flight; the next edit cancels it, so an older text's late answer never
     * replaces the newer one's.
     */
    private Disposable mSearching;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        ButterKnife.bind(this);

        mViewEmpty = findViewById(R.id.view_empty);

        type = getIntent().getStringExtra("type");
        withId = getIntent().getIntExtra("id", -1);

        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit searches at once, with all spaces removed. For example, "a b" becomes
                // "ab", and input made only of spaces becomes empty, which takes search's
                // no-request path.
                search(mEdtSearch.getText().toString().replace(" ", ""));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        setHot();

        setHistory();
    }

    private void setHot() {
        mHotList = new ArrayList<>();
        // The labels get ids 0 to 4 in list order. Only their names are displayed or searched.
        LabelBean labelBean = new LabelBean("水果", 0);
        mHotList.add(labelBean);
        labelBean = new LabelBean("粥", 1);
        mHotList.add(labelBean);
        labelBean = new LabelBean("魏家凉皮", 2);
        mHotList.add(labelBean);
        labelBean = new LabelBean("黄焖鸡米饭", 3);
        mHotList.add(labelBean);
        labelBean = new LabelBean("面", 4);
        mHotList.add(labelBean);

        mLabelHot.setLabels(mHotList, new LabelsView.LabelTextProvider<LabelBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, LabelBean data) {
                return data.getName();
            }
        });
        mLabelHot.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // setText fires the text watcher, which already starts a search. The explicit call
                // below starts another, and that call removes the first through mSearching.
                mEdtSearch.setText(mHotList.get(position).getName());
                // Puts the cursor after the inserted label text.
                mEdtSearch.setSelection(mHotList.get(position).getName().length());
                search(mHotList.get(position).getName());
            }
        });
    }

    private void setHistory() {
        // History is stored as a JSON list of LabelBean. The parse result can be null, which is
        // handled below and in addSearchHistory.
        String json = SPKeyStorageInstall.getInstance().getSearchHistory();
        Gson gson = new Gson();
        mHistoryList = new ArrayList<>();
        mHistoryList = gson.fromJson(json, new TypeToken<List<LabelBean>>() {
        }.getType());

        // Labels are redrawn only for a non-empty list. Otherwise the panel is only hidden and its
        // old labels stay in the view.
        if (mHistoryList != null && mHistoryList.size() > 0) {
            mLytHistory.setVisibility(View.VISIBLE);
            mLabelHistory.setLabels(mHistoryList, new LabelsView.LabelTextProvider<LabelBean>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, LabelBean data) {
                    return data.getName();
                }
            });
        } else {
            mLytHistory.setVisibility(View.GONE);
        }
        // The listener reads mHistoryList by position, the list the labels above were drawn from.
        mLabelHistory.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                mEdtSearch.setText(mHistoryList.get(position).getName());
                mEdtSearch.setSelection(mHistoryList.get(position).getName().length());
                search(mHistoryList.get(position).getName());
            }
        });
    }

    private void setSearchGoods(final List<SearchBean.ShopBean> shop, final String search) {
        // A null or empty list hides this result list and returns, leaving the previous adapter in
        // place behind the hidden view.
        if (shop == null || shop.size() <= 0) {
            mRcySearchGoods.setVisibility(View.GONE);
            return;
        }
        mRcySearchGoods.setVisibility(View.VISIBLE);
        mRcySearchGoods.setLayoutManager(new LinearLayoutManager(this));
        mGoodsAdapter = new CommonAdapter(SearchActivity.this, R.layout.item_search_goods, shop) {
            @Override
            protected void convert(ViewHolder holder, Object item, int position) {

                LinearLayout lytGoods = holder.getView(R.id.lyt_goods);
                TextView tvName = holder.getView(R.id.tv_name);
                tvName.setText(shop.get(position).getName());


                lytGoods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In "shopWith" mode the launching intent itself, extended with pid, is
                        // returned as RESULT_OK and the screen closes.
                        if ("shopWith".equals(type)) {
                            Intent intent = getIntent();
                            Bundle b = new Bundle();
                            b.putInt("pid", shop.get(position).getPid());
                            intent.putExtras(b);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // Otherwise the tapped goods name, not the typed query, is passed on
                            // as "search".
                            Bundle bundle = new Bundle();
                            bundle.putString("search", shop.get(position).getName());
                            startActivity(SearchStoreActivity.class, bundle);
                        }
                        // History records the typed query that produced these results. It runs in
                        // both branches, after finish or startActivity has been requested.
                        addSearchHistory(search);
                        hideSoftKeyboard();
                    }
                });
            }
        };
        mRcySearchGoods.setAdapter(mGoodsAdapter);
    }

    private void setSearchStore(final List<SearchBean.StoreBean> store, final String search) {
        if (store == null || store.size() <= 0) {
            mRcySearchStore.setVisibility(View.GONE);
            return;
        }
        mRcySearchStore.setVisibility(View.VISIBLE);
        mRcySearchStore.setLayoutManager(new LinearLayoutManager(this));
        mStoreAdapter = new CommonAdapter(SearchActivity.this, R.layout.item_search_store, store) {
            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                TextView tvPickup = holder.getView(R.id.tv_pickup);
                TextView tvDelivery = holder.getView(R.id.tv_delivery);
                TextView tvName = holder.getView(R.id.tv_name);
                LinearLayout lytStore = holder.getView(R.id.lyt_store);

                tvName.setText(store.get(position).getStorename());
                // For example, pickup 20 and delivery 5 are displayed as "起送￥20" and "配送￥5".
                tvPickup.setText("起送￥" + store.get(position).getPickup());
                tvDelivery.setText("配送￥" + store.get(position).getDelivery());

                lytStore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The store id travels as a string and the aid as an int under the keys id
                        // and aid.
                        bundle.putString("id", "" + store.get(position).getSid());
                        bundle.putInt("aid", store.get(position).getAid());
                        startActivity(StoreActivity.class, bundle);
                        addSearchHistory(search);
                        hideSoftKeyboard();
                    }
                });
            }
        };
        mRcySearchStore.setAdapter(mStoreAdapter);
    }


    @OnClick({R.id.iv_back, R.id.tv_search, R.id.iv_clear_history})
    public void onViewClicked(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The search button passes the space-stripped text straight to SearchStoreActivity. It
            // records no history and also sends empty text.
            case R.id.tv_search:
                bundle = new Bundle();
                bundle.putString("search", mEdtSearch.getText().toString().replace(" ", ""));
                startActivity(SearchStoreActivity.class, bundle);
                break;
            case R.id.iv_clear_history:
                DialogUtils.showAlertDialog(this, "温馨提示", "确定删除全部历史记录吗？", "取消", "确定",
                        new DialogUtils.DialogClicklistener() {
                            @Override
                            public void onCancleListener(Dialog dialog) {
                            }

                            @Override
                            public void onOkListener(Dialog dialog) {
                                // Confirming overwrites the stored history and empties the
                                // in-memory list. The labels view is not redrawn; only its panel
                                // is hidden.
                                SPKeyStorageInstall.getInstance().setSearchHistory("");
                                if (mHistoryList != null) {
                                    mHistoryList.clear();
                                }
                                mLytHistory.setVisibility(View.GONE);
                            }
                        });
                break;
        }
    }

    /**
     * Empty input clears all results and shows the current history (hidden when empty) and the hot
     * panel without making a request.
     */
    private void search(final String search) {
        // Detaches the previous request before any branch, so even an empty input stops a late
        // answer from redrawing the results.
        if (mSearching != null) {
            mDisposables.remove(mSearching);
        }
        if (TextUtils.isEmpty(search)) {
            mRcySearchGoods.setVisibility(View.GONE);
            mRcySearchStore.setVisibility(View.GONE);
            mViewEmpty.setVisibility(View.GONE);

            setHistory();
            mLytHot.setVisibility(View.VISIBLE);
            return;
        }
        // A new Retrofit service is built for each query.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/", this);
        mSearching = appApi.search(search, type, withId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<SearchBean>>() {
                               @Override
                               public void accept(BaseResponseDataT<SearchBean> dataT) throws Exception {
                                   if (dataT.code == 200) {
                                       SearchBean data = dataT.data;

                                       // A successful answer hides both label panels, whatever the
                                       // number of results.
                                       mLytHistory.setVisibility(View.GONE);
                                       mLytHot.setVisibility(View.GONE);

                                       setSearchGoods(data.getShop(), search);

                                       setSearchStore(data.getStore(), search);

                                       // The empty view appears only when both lists are empty.
                                       // For example, 0 goods and 3 stores keeps it hidden.
                                       if (data.getStore().size() == 0 && data.getShop().size() == 0) {
                                           mViewEmpty.setVisibility(View.VISIBLE);
                                       } else {
                                           mViewEmpty.setVisibility(View.GONE);
                                       }
                                   } else if (dataT.code == 203) {
                                       showShortToast(dataT.msg);
                                       SPKeyStorage.getInstance().setLogin(false);
                                       SPKeyStorage.getInstance().clear();
                                       startActivity(LoginActivity.class);
                                       finish();
                                   } else {
                                       showShortToast(dataT.msg);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
        // Tracked in mDisposables so that the next call can remove this request.
        mDisposables.add(mSearching);
    }

    /**
     * Saves a query to storage. A repeated query is added again, not moved to the front. The
     * on-screen history labels stay unchanged until setHistory runs again (on emptied input).
     */
    private void addSearchHistory(String search) {
        LabelBean labelBean = new LabelBean(search, 0);
        // Covers stored JSON that parsed to null, so the insert below always has a list.
        if (mHistoryList == null) {
            mHistoryList = new ArrayList<>();
        }

        // newest entry first, at most 10 kept
        mHistoryList.add(0, labelBean);
        // One insert can exceed the cap by only one entry. For example, 10 entries plus 1 gives
        // 11, and removing the last (oldest) entry brings it back to 10.
        if (mHistoryList.size() > 10) {
            mHistoryList.remove(mHistoryList.size() - 1);
        }
        Gson gson = new Gson();
        // The entire list is serialised and replaces the stored history, so storage always matches
        // mHistoryList after a save.
        String historyJson = gson.toJson(mHistoryList);
        SPKeyStorageInstall.getInstance().setSearchHistory(historyJson);
    }
}
