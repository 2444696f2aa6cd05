/*
 * Tests of the goods and store search and of the store results page. SearchActivity searches as
 * text is typed and hides its history and hot panels while results show. It keeps the terms that
 * led to an opened result in stored history, which the next search screen shows.
 * SearchStoreActivity lists matching stores and searches again on each change of its box. The last
 * test holds its requests in a queue and answers the older one last, to check that the newer
 * term's stores remain on screen.
 */
package com.taltetix.fanbianli.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.StoreActivity;
import com.taltetix.fanbianli.home.activity.SearchActivity;
import com.taltetix.fanbianli.home.activity.SearchStoreActivity;
import com.taltetix.fanbianli.utils.SPKeyStorageInstall;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The search of goods and stores, and the store results page. */
public class SearchTest extends HomeTestSupport {

    /**
     * A search screen opened with type global, as the tests other than the no-type one use.
     */
    private static SearchActivity search() {
        Intent intent = new Intent().putExtra("type", "global");
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static RecyclerView list(View screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void searchFindsGoodsAndStoresAndKeepsHistory() {
        SearchActivity first = search();
        View root = first.getWindow().getDecorView();
        // Before any search no history is stored, so the history panel is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.lyt_history).getVisibility());
        // Typing alone starts a search; goods and stores fill separate lists.
        type(first, R.id.edt_search, "苹果");
        View goods = row(list(root, R.id.rcy_search_goods), 0);
        assertEquals("高山红富士苹果", text(goods, R.id.tv_name));
        View store = row(list(root, R.id.rcy_search_store), 0);
        assertEquals("凡便利(小寨店)", text(store, R.id.tv_name));
        assertEquals("起送￥30.00", text(store, R.id.tv_pickup));
        // The hot panel is hidden while results are shown.
        assertEquals(View.GONE, first.findViewById(R.id.lyt_hot).getVisibility());

        // A store result opens the store with its id as the string "2" and its aid as the int 102.
        click(store, R.id.lyt_store);
        Intent opened = waitForStart(first, StoreActivity.class);
        assertEquals("2", opened.getStringExtra("id"));
        assertEquals(102, opened.getIntExtra("aid", 0));
        // A goods result opens the store results page, searching for the goods name.
        click(goods, R.id.lyt_goods);
        assertEquals("高山红富士苹果", waitForStart(first, SearchStoreActivity.class).getStringExtra("search"));

        // an emptied box brings the panels back without a request
        type(first, R.id.edt_search, "");
        assertEquals(View.VISIBLE, first.findViewById(R.id.lyt_hot).getVisibility());
        // A term with no match shows the empty view once its answer arrives.
        type(first, R.id.edt_search, "没有这种东西");
        waitFor("nothing found", () -> first.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);

        // the next search screen shows the queries that led somewhere, newest first
        SearchActivity search = search();
        assertEquals(View.VISIBLE, search.findViewById(R.id.lyt_history).getVisibility());
        ViewGroup history = search.findViewById(R.id.label_history);
        // The two stored terms become two labels, and 苹果 comes first.
        assertEquals(2, history.getChildCount());
        assertEquals("苹果", text(history.getChildAt(0)));

        // a hot label searches for its text
        ViewGroup hot = search.findViewById(R.id.label_hot);
        // The fifth hot label, 面, fills the box and runs a search that finds the 高新 store.
        hot.getChildAt(4).performClick();
        assertEquals("面", text(search.findViewById(R.id.edt_search)));
        View noodles = row(list(search.getWindow().getDecorView(), R.id.rcy_search_store), 0);
        assertEquals("凡便利(高新店)", text(noodles, R.id.tv_name));

        // Clearing asks for confirmation; after it the stored history is an empty string and the
        // panel is hidden.
        click(search, R.id.iv_clear_history);
        confirm();
        assertEquals("", SPKeyStorageInstall.getInstance().getSearchHistory());
        assertEquals(View.GONE, search.findViewById(R.id.lyt_history).getVisibility());
    }

    @Test
    public void anEmptiedBoxShowsTheCurrentHistory() {
        SearchActivity search = search();
        type(search, R.id.edt_search, "苹果");
        // Opening a store result puts 苹果 into history while this screen is still open.
        click(row(list(search.getWindow().getDecorView(), R.id.rcy_search_store), 0), R.id.lyt_store);
        type(search, R.id.edt_search, "");
        ViewGroup history = search.findViewById(R.id.label_history);
        assertEquals(View.VISIBLE, search.findViewById(R.id.lyt_history).getVisibility());
        assertEquals("苹果", text(history.getChildAt(0)));

        // After clearing, typing a term and emptying the box again does not bring any history
        // back.
        click(search, R.id.iv_clear_history);
        confirm();
        type(search, R.id.edt_search, "面");
        type(search, R.id.edt_search, "");
        assertEquals(View.GONE, search.findViewById(R.id.lyt_history).getVisibility());
    }

    @Test
    public void aGoodsResultOpensTheStoreResultsWhenNoTypeIsGiven() {
        // Built with no type extra; a goods result still opens the store results page.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(search, R.id.edt_search, "苹果");
        click(row(list(search.getWindow().getDecorView(), R.id.rcy_search_goods), 0), R.id.lyt_goods);
        assertEquals("高山红富士苹果", waitForStart(search, SearchStoreActivity.class).getStringExtra("search"));
    }

    /**
     * Reads the text of a label or box that is itself a TextView.
     */
    private static String text(View v) {
        return ((android.widget.TextView) v).getText().toString();
    }

    @Test
    public void storeResultsListStoresAndOpenThem() {
        SearchActivity search = search();
        type(search, R.id.edt_search, "凡便利");
        // The search button opens the store results page for the typed term, which lists four
        // stores.
        click(search, R.id.tv_search);
        SearchStoreActivity stores = open(search, SearchStoreActivity.class);
        View root = stores.getWindow().getDecorView();
        RecyclerView list = list(root, R.id.rcy_store);
        View first = row(list, 0);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("凡便利(钟楼店)", text(first, R.id.tv_store_name));
        assertEquals("月售 328", text(first, R.id.tv_stock));
        assertEquals("24小时营业", text(first, R.id.tv_time));
        assertEquals("支持自取", text(first, R.id.tv_switch));
        // Tapping a store opens it with id "1" and aid 101.
        click(first, R.id.lyt_shangchao);
        Intent opened = waitForStart(stores, StoreActivity.class);
        assertEquals("1", opened.getStringExtra("id"));
        assertEquals(101, opened.getIntExtra("aid", 0));

        // typing searches again: a store also matches by its goods
        type(stores, R.id.edt_search, "冰淇淋");
        // The new search is answered after the typing, so the test waits for the list to shrink to
        // one store.
        waitFor("one store", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("凡便利(大雁塔店)", text(row(list, 0), R.id.tv_store_name));
        type(stores, R.id.edt_search, "无此店");
        waitFor("nothing found", () -> stores.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        // With nothing found the list itself is hidden and the empty view is shown in its place.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void anOlderTermsLateAnswerLeavesTheNewerOnesStores() {
        // the requests wait here and are answered in the order the test picks
        List<Runnable> requests = new ArrayList<>();
        // RxJava's io scheduler is swapped for one that only queues tasks: index 0 is the opening
        // search for 凡便利 and index 1 is the search for 冰淇淋.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(requests::add));
        try {
            SearchStoreActivity stores = Robolectric.buildActivity(SearchStoreActivity.class,
                    new Intent().putExtra("search", "凡便利")).setup().get();
            type(stores, R.id.edt_search, "冰淇淋");
            // The newer search is answered first and the older one after it; the list must still
            // hold the newer term's single store.
            requests.get(1).run();
            requests.get(0).run();
            RecyclerView list = list(stores.getWindow().getDecorView(), R.id.rcy_store);
            waitFor("stores", () -> rows(list) > 0);
            assertEquals(1, rows(list));
            assertEquals("凡便利(大雁塔店)", text(row(list, 0), R.id.tv_store_name));
        } finally {
            // The scheduler hook is reset even on failure, so later tests run their requests
            // normally.
            RxJavaPlugins.reset();
        }
    }
}
