/*
 * Shows store search results for a term handed over by the launching screen, and searches again
 * whenever the box's text changes or the search button is tapped. Every run goes through
 * searchStore, which replaces the previous request held in mSearching, calls the search API off
 * the main thread and handles the answer on the main thread. A successful answer either shows the
 * empty view or hands the store entries to setAdapter, whose rows open StoreActivity with that
 * store's id and aid. A 203 answer logs the user out.
 */
package com.taltetix.fanbianli.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.taltetix.fanbianli.httpUtils.response.SearchBean;
import com.taltetix.fanbianli.login.LoginActivity;
import com.taltetix.fanbianli.utils.BitmapUtil;
import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchStoreActivity extends BaseActivity {
    @BindView(R.id.edt_search)
    EditText mEdtSearch;
    @BindView(R.id.rcy_store)
    RecyclerView mRcyStore;

    /**
     * Term read from the launching intent; it only seeds the box and the first search, and later
     * searches read the box directly.
     */
    private String mSearch;
    private CommonAdapter mAdapter;
    /**
     * Shown instead of the list when a search finds neither stores nor shops.
     */
    private View mViewEmpty;
    /**
     * The search in flight; the next one cancels it, so an older term's late answer never
     * replaces the newer one's.
     */
    private Disposable mSearching;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_store);
        ButterKnife.bind(this);


        // The intent must carry a "search" string, because its length is read below to put the
        // cursor after the text.
        mSearch = getIntent().getStringExtra("search");

        mEdtSearch.setText(mSearch);
        mEdtSearch.setSelection(mSearch.length());

        mViewEmpty = findViewById(R.id.view_empty);

        searchStore(mSearch);

        // The watcher is attached after setText, so seeding the box does not fire a second request
        // on top of the one just started.
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces are stripped before searching, so typing "fresh fruit" sends
                // "freshfruit"; every edit, including deleting down to an empty box, starts a new
                // request.
                String search = mEdtSearch.getText().toString().replace(" ", "");
                searchStore(search);
            }
        });
    }

    private void searchStore(String search){
        // On the first search there is nothing to drop; after that the previous request is taken
        // out of mDisposables before the new one is stored.
        if (mSearching != null) {
            mDisposables.remove(mSearching);
        }
        // A new service object is built on every search, and the "list" and -1 arguments are the
        // same for every request.
        AppApi appApi = ServiceFactory.createRetrofitService(AppApi.class, "https://api.shop.example/",this);
        mSearching = appApi.search(search, "list", -1)
                // subscribeOn 决定在哪个线程处理事件
                .subscribeOn(Schedulers.io())
                // observeOn 决定在哪个线程显示结果
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseDataT<SearchBean>>() {
                    @Override
                    public void accept(BaseResponseDataT<SearchBean> dataT) throws Exception {
                        if (dataT.code == 200) {
                            SearchBean data = dataT.data;
                            // The empty view is chosen only when both lists are empty; if stores
                            // is empty but shops is not, the list is shown with no rows, since
                            // only getStore() is displayed.
                            if (data.getStore().size() == 0 && data.getShop().size() == 0){
                                mViewEmpty.setVisibility(View.VISIBLE);
                                mRcyStore.setVisibility(View.GONE);
                                return;
                            }
                            mRcyStore.setVisibility(View.VISIBLE);
                            setAdapter(data.getStore());
                            mViewEmpty.setVisibility(View.GONE);
                        } else if (dataT.code == 203) {
                            // Any 203 answer logs the user out: stored login data is cleared, the
                            // login screen opens and this screen closes.
                            showShortToast(dataT.msg);
                            SPKeyStorage.getInstance().setLogin(false);
                            SPKeyStorage.getInstance().clear();
                            startActivity(LoginActivity.class);
                            finish();
                        } else {
                            // Other codes only show the server's message and leave the current
                            // list or empty view as they were.
                            showShortToast(dataT.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed request changes nothing on screen, so the previous results stay
                    // visible.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        // Kept in both mSearching and mDisposables so the next searchStore call can find and
        // remove it.
        mDisposables.add(mSearching);
    }

    private void setAdapter(final List<SearchBean.StoreBean> store){
        // Each successful search installs a new layout manager and adapter instead of updating the
        // previous ones.
        mRcyStore.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommonAdapter(this, R.layout.item_store, store) {
            @Override
            protected void convert(ViewHolder holder, Object o, final int position) {
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvName = holder.getView(R.id.tv_store_name);
                TextView tvStock = holder.getView(R.id.tv_stock);
                TextView tvPickup = holder.getView(R.id.tv_pickup);
                TextView tvDelivery = holder.getView(R.id.tv_delivery);
                TextView tvTime = holder.getView(R.id.tv_time);
                TextView tvSwitch = holder.getView(R.id.tv_switch);
                TextView tvScore = holder.getView(R.id.tv_score);

                // Rows read from the captured store list by position rather than from the item
                // argument o.
                BitmapUtil.loadNormalImg(ivIcon,store.get(position).getSimage(),R.drawable.default_image);
                tvName.setText(store.get(position).getStorename());
                tvStock.setText("月售 " +store.get(position).getStock());
                tvPickup.setText("起送 " +store.get(position).getPickup());
                tvDelivery.setText("配送 " +store.get(position).getDelivery());

                // Only 0 and 1 set the pickup text; any other value leaves whatever text the
                // reused row view already held.
                switch (store.get(position).getSwitchX()) {
                    case 0:
                        tvSwitch.setText("不支持自取");
                        break;
                    case 1:
                        tvSwitch.setText("支持自取");
                        break;
                }

                // The 24-hour flag follows the same rule: 0 and 1 each pick a label, and other
                // values change nothing.
                switch (store.get(position).getIshour()) {
                    case 0:
                        tvTime.setText("非24小时营业");
                        break;
                    case 1:
                        tvTime.setText("24小时营业");
                        break;
                }

                LinearLayout lytShangChao = holder.getView(R.id.lyt_shangchao);
                lytShangChao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The sid is turned into a string under "id" while aid stays an int, so
                        // StoreActivity must read each with the matching type.
                        bundle.putString("id",store.get(position).getSid()+"");
                        bundle.putInt("aid",store.get(position).getAid());
                        startActivity(StoreActivity.class, bundle);
                    }
                });
            }

        };
        mRcyStore.setAdapter(mAdapter);
    }

    @OnClick({R.id.tv_search, R.id.iv_back})
    public void onViewClicked(View view) {
        // Back closes the screen; the search button reruns searchStore with the box's text, spaces
        // removed as in the watcher.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                String search = mEdtSearch.getText().toString().replace(" ", "");
                searchStore(search);
                break;
        }
    }

}
