/*
 * Tests a mall store's comment page and its store page against the stub server's comments, goods
 * and the user's collects. comments(sid) opens the comment page and waits for its two filter
 * labels. pids turns the names shown on the page back into pids by scanning the server's goods, so
 * each sort can be checked as a string of pids.
 */
package com.taltetix.fanbianli.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.ShowBigPictureActivity;
import com.taltetix.fanbianli.shop.activity.ShopCommnetActivity;
import com.taltetix.fanbianli.shop.activity.ShopDetailActivity;
import com.taltetix.fanbianli.shop.activity.ShopStoreActivity;
import com.taltetix.fanbianli.utils.SPKeyStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;

/** A mall store's comments (all, with pictures) and its page (sorting, collecting). */
public class MallStoreTest extends MallTestSupport {

    @Test
    public void commentsListAllAndThoseWithPictures() {
        signedIn("13800000001");
        // The seeded comments give store 1 two reviews, one of them with pictures.
        ShopCommnetActivity c = comments(1);
        RecyclerView list = c.findViewById(R.id.rcy_shop_comment);
        ViewGroup labels = c.findViewById(R.id.label_shop_comment);
        assertEquals("全部(2)", ((android.widget.TextView) labels.getChildAt(0)).getText().toString());
        assertEquals("有图(1)", ((android.widget.TextView) labels.getChildAt(1)).getText().toString());
        // newest first
        assertEquals("阿杰", text(row(list, 0), R.id.tv_name));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.lyt_image).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_comment_reply).getVisibility());
        View rain = row(list, 1);
        assertEquals("小雨", text(rain, R.id.tv_name));
        assertEquals(5f, ((RatingBar) rain.findViewById(R.id.rating)).getRating(), 0);
        assertEquals("商家回复：感谢亲的支持，欢迎再次光临~", text(rain, R.id.tv_comment_reply));
        // 小雨's review has two pictures, so iv_two shows and iv_three stays gone.
        assertEquals(View.VISIBLE, rain.findViewById(R.id.iv_two).getVisibility());
        assertEquals(View.GONE, rain.findViewById(R.id.iv_three).getVisibility());

        // The filter is read without any wait, so it has to apply on the click itself.
        labels.getChildAt(1).performClick();
        assertEquals(1, rows(list));
        assertEquals("小雨", text(row(list, 0), R.id.tv_name));
        click(row(list, 0), R.id.iv_two);
        Intent big = waitForStart(c, ShowBigPictureActivity.class);
        // position is the index of the tapped picture (iv_two is 1), and data holds both of the
        // review's pictures.
        assertEquals(1, big.getIntExtra("position", -1));
        assertEquals(2, big.getStringArrayListExtra("data").size());
        labels.getChildAt(0).performClick();
        assertEquals(2, rows(list));

        // a store nobody has reviewed
        server.mall.comments.removeIf(comment -> comment.get("sid").getAsInt() == 2);
        ShopCommnetActivity none = comments(2);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.rcy_shop_comment).getVisibility());

        // a review with four pictures shows the first three
        JsonObject four = server.mall.comments.get(0).deepCopy();
        four.addProperty("sid", 2);
        JsonArray pic = new JsonArray();
        for (int i = 0; i < 4; i++) {
            // The same path is used four times, since only the count matters here.
            pic.add("/files/seed-mall-comment-1.png");
        }
        four.add("pic", pic);
        server.mall.comments.add(four);
        // comments(2) builds a new page, so it loads the comment that was just added.
        View row = row(comments(2).findViewById(R.id.rcy_shop_comment), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lyt_image).getVisibility());
        assertNotNull(((ImageView) row.findViewById(R.id.iv_one)).getDrawable());
        assertNotNull(((ImageView) row.findViewById(R.id.iv_three)).getDrawable());
    }

    @Test
    public void storePageSortsItsGoodsAndCollectsTheStore() {
        State.User u = signedIn("13800000001");
        launch();
        // the store puts its cup before the rice (its own order differs from the sales order)
        server.mall.goods.get(6).addProperty("weigh", 75);
        ShopStoreActivity s = Robolectric.buildActivity(ShopStoreActivity.class,
                new Intent().putExtra("sid", 2)).setup().get();
        RecyclerView list = s.findViewById(R.id.rcl_goods);
        // Store 2 has four goods: pids 4, 5, 6 and 7.
        waitFor("store", () -> rows(list) == 4);
        assertEquals("乡味生鲜特产店", text(s, R.id.tv_shop_name));
        assertEquals(4.5f, ((RatingBar) s.findViewById(R.id.ratin_service)).getRating(), 0);
        assertEquals("58", text(s, R.id.tv_fans_num));
        assertEquals("0", text(s, R.id.tv_collect_num));
        assertEquals("954", text(s, R.id.tv_stoke_num));
        assertEquals("5 6 4 7", pids(list));

        click(s, R.id.tv_stock);
        waitFor("best sellers first", () -> pids(list).equals("5 4 7 6"));
        click(s, R.id.lyt_price);
        // The first price click gives dearest first and the second gives cheapest first.
        waitFor("dearest first", () -> pids(list).equals("6 4 7 5"));
        click(s, R.id.lyt_price);
        waitFor("cheapest first", () -> pids(list).equals("5 7 4 6"));
        click(s, R.id.tv_all);
        waitFor("the store's order", () -> pids(list).equals("5 6 4 7"));
        click(row(list, 2), R.id.lyt_love);
        // Row 2 in the store's order is pid 4.
        assertEquals(4, waitForStart(s, ShopDetailActivity.class).getIntExtra("id", -1));

        click(s, R.id.lyt_collect);
        waitFor("collected", () -> "收藏成功".equals(latestToast()));
        // One collect updates the server's user record, the count on the page and the count kept
        // in SPKeyStorage.
        assertTrue(u.mallCollects.contains(2));
        assertEquals("1", text(s, R.id.tv_collect_num));
        assertEquals(1, SPKeyStorage.getInstance().getCollectNum());
        click(s, R.id.lyt_collect);
        waitFor("uncollected", () -> "已取消收藏".equals(latestToast()));
        assertTrue(u.mallCollects.isEmpty());
        assertEquals("0", text(s, R.id.tv_collect_num));
        assertEquals(0, SPKeyStorage.getInstance().getCollectNum());
        // the page shows the server's count when it opens again
        click(s, R.id.lyt_collect);
        waitFor("collected again", () -> u.mallCollects.contains(2));
        // A new page reads the counts from the server: collects back at 1 and fans at 59, one
        // above the 58 shown at first.
        ShopStoreActivity again = Robolectric.buildActivity(ShopStoreActivity.class,
                new Intent().putExtra("sid", 2)).setup().get();
        waitFor("store again", () -> "1".equals(text(again, R.id.tv_collect_num)));
        assertEquals("59", text(again, R.id.tv_fans_num));
    }

    /**
     * Builds the page for the store and waits until the filter row has its two labels (all and
     * with pictures), which the tests read at once.
     */
    private static ShopCommnetActivity comments(int sid) {
        ShopCommnetActivity c = Robolectric.buildActivity(ShopCommnetActivity.class,
                new Intent().putExtra("sid", sid)).setup().get();
        waitFor("comments", () -> ((ViewGroup) c.findViewById(R.id.label_shop_comment)).getChildCount() == 2);
        return c;
    }

    /** The goods' pids, read back from the names on the page. */
    private String pids(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows(list); i++) {
            String name = text(row(list, i), R.id.tv_name);
            // Every goods whose name matches the row adds its pid, so the result relies on goods
            // names being unique.
            for (com.google.gson.JsonObject g : server.mall.goods.values()) {
                if (g.get("name").getAsString().equals(name)) {
                    s.append(i == 0 ? "" : " ").append(g.get("pid").getAsInt());
                }
            }
        }
        return s.toString();
    }
}
