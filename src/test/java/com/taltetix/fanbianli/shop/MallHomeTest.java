/*
 * Tests the shop tab of the main screen and a category page against goods that the stub server
 * holds and that tests edit before opening a page. One test adds goods so the first category row
 * ends in the more tile. Another holds the server's lock so the index answer arrives after its
 * main screen is destroyed, and collects any RxJava error. The last test clicks each sort control
 * and waits for that control's own order.
 */
package com.taltetix.fanbianli.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.shop.activity.ClassDetailActivity;
import com.taltetix.fanbianli.shop.activity.ShopDetailActivity;
import com.taltetix.fanbianli.shop.fragment.ShopFragment;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The mall home (shop tab) and a category with its sorting. */
public class MallHomeTest extends MallTestSupport {

    @Test
    public void shopTabShowsBannersLikeGridAndCategoryRowsWithMoreTile() {
        signedIn("13800000001");
        // the first category gets eight goods, so its row ends in the "more" tile
        for (int i = 0; i < 6; i++) {
            // Each copy of goods 3 gets a fresh pid from 100 to 105, category 1, its own name and
            // a weigh falling from 10 to 5.
            JsonObject g = server.mall.goods.get(3).deepCopy();
            g.addProperty("pid", 100 + i);
            g.addProperty("typeid", 1);
            g.addProperty("name", "袜子" + i);
            g.addProperty("weigh", 10 - i);
            server.mall.goods.put(100 + i, g);
        }
        MainActivity main = main().get();
        click(main, R.id.rl_main_shop_store);
        ShopFragment shop = fragment(null, main, ShopFragment.class);
        RecyclerView like = shop.getView().findViewById(R.id.rcy_love_list);
        // The like list shows every goods on the server, so the wait compares its row count with
        // goods.size().
        waitFor("shop index", () -> rows(like) == server.mall.goods.size());

        ViewGroup slides = shop.getView().findViewById(R.id.lyt_slideshow);
        assertEquals(1, slides.getChildCount());
        // A single slideshow child holds a ViewPager with three banners.
        assertEquals(3, find(slides, ViewPager.class).getAdapter().getCount());

        // "like": best sellers first; a cell opens the goods
        assertEquals("东北黑木耳250g 限时抢购", text(row(like, 0), R.id.tv_name));
        assertEquals("￥9.90", text(row(like, 0), R.id.tv_price));
        click(row(like, 0), R.id.lyt_love);
        Intent goods = waitForStart(main, ShopDetailActivity.class);
        assertEquals(5, goods.getIntExtra("id", -1));
        // The list opens goods with the pid as int extra id and type 0, as detail() does.
        assertEquals(0, goods.getIntExtra("type", -1));

        // category rows in the store's own order; the eighth cell is "more"
        RecyclerView one = shop.getView().findViewById(R.id.rcy_class_one);
        assertEquals(8, rows(one));
        assertEquals("纯棉圆领T恤", text(row(one, 0), R.id.tv_name));
        click(row(one, 0), R.id.iv_icon);
        assertEquals(1, waitForStart(main, ShopDetailActivity.class).getIntExtra("id", -1));
        View more = row(one, 7);
        // In the eighth cell the goods layout is gone and only the more tile shows.
        assertEquals(View.GONE, more.findViewById(R.id.lyt_goods).getVisibility());
        assertEquals(View.VISIBLE, more.findViewById(R.id.rly_more).getVisibility());
        click(more, R.id.rly_more);
        // Category pages take the category id as a String extra, unlike goods pages, which take an
        // int.
        assertEquals("1", waitForStart(main, ClassDetailActivity.class).getStringExtra("id"));
        click(main, R.id.iv_icon_one);
        assertEquals("1", waitForStart(main, ClassDetailActivity.class).getStringExtra("id"));

        RecyclerView two = shop.getView().findViewById(R.id.rcy_class_two);
        assertEquals(3, rows(two));
        assertEquals("东北黑木耳250g 限时抢购", text(row(two, 0), R.id.tv_name));
        // With only three goods, the last cell of this row is a goods cell and not the more tile.
        assertEquals(View.VISIBLE, row(two, 2).findViewById(R.id.lyt_goods).getVisibility());
        click(main, R.id.iv_icon_two);
        assertEquals("2", waitForStart(main, ClassDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void shopTabLeftBeforeItsIndexArrivesIsNotTouchedByIt() {
        signedIn("13800000001");
        ActivityController<MainActivity> first = main();
        // what a callback throws ends up here (on a device it ends the app)
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver go to this handler; the finally block resets it so later
        // tests get the default behaviour.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // the server holds its answer while the main screen goes
            synchronized (server.state) {
                click(first.get(), R.id.rl_main_shop_store);
                first.pause().stop().destroy();
            }
            MainActivity main = main().get();
            click(main, R.id.rl_main_shop_store);
            RecyclerView like = fragment(null, main, ShopFragment.class).getView().findViewById(R.id.rcy_love_list);
            waitFor("shop index", () -> rows(like) == server.mall.goods.size());
            // Comparing with an empty list puts any caught throwable into the failure message.
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void categoryListsItsGoodsAndSortsByStockAndPrice() {
        signedIn("13800000001");
        ClassDetailActivity c = Robolectric.buildActivity(ClassDetailActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        RecyclerView list = c.findViewById(R.id.rcy_class_goods);
        waitFor("category", () -> rows(list) == 3);
        assertEquals("生鲜食品", text(c, R.id.title));
        // The cast fails unless the app bar's background is a plain ColorDrawable.
        assertEquals(0xff66bb6a, ((ColorDrawable) c.findViewById(R.id.appbarlayout).getBackground()).getColor());
        assertEquals("东北黑木耳250g 限时抢购 有机大米5kg 高山红富士苹果", names(list));

        // each step's order differs from the one before, so a step waits for its own answer
        click(c, R.id.lyt_price);
        waitFor("dearest first", () -> names(list).equals("有机大米5kg 高山红富士苹果 东北黑木耳250g 限时抢购")
                && text(row(list, 0), R.id.tv_price).equals("￥45.00"));
        click(c, R.id.lyt_price);
        waitFor("cheapest first", () -> names(list).equals("东北黑木耳250g 限时抢购 高山红富士苹果 有机大米5kg"));
        click(c, R.id.tv_stock);
        waitFor("by stock", () -> names(list).equals("有机大米5kg 高山红富士苹果 东北黑木耳250g 限时抢购"));
        click(c, R.id.tv_all);
        waitFor("store's order", () -> names(list).equals("东北黑木耳250g 限时抢购 有机大米5kg 高山红富士苹果"));

        click(row(list, 1), R.id.lyt_love);
        // In the store's order row 1 is 有机大米5kg, pid 4.
        assertEquals(4, waitForStart(c, ShopDetailActivity.class).getIntExtra("id", -1));
    }

    /**
     * Joins the tv_name of every row with single spaces, giving an empty string for an empty list;
     * row() scrolls each row into view first.
     */
    private static String names(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows(list); i++) {
            s.append(i == 0 ? "" : " ").append(text(row(list, i), R.id.tv_name));
        }
        return s.toString();
    }
}
