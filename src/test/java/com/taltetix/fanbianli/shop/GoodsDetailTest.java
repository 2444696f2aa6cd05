/*
 * Exercises the mall goods details screen against the stubserver mall API: detail(n) opens goods
 * n, and the tests check its fields, its spec and coupon dialogs, and what each button starts or
 * sends. Choices made in a dialog flow into the order handed to ShopOrderActivity as a JSON data
 * extra. order and kinds decode that extra so the picked spec, quantity, price and coupon can be
 * checked. Cart additions are checked on the server's cart for the signed-in user, and refusals by
 * their toasts and by nothing being started.
 */
package com.taltetix.fanbianli.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltetix.fanbianli.MainActivity;
import com.taltetix.fanbianli.R;
import com.taltetix.fanbianli.Store.activity.ShowBigPictureActivity;
import com.taltetix.fanbianli.httpUtils.bean.ShopOrderBean;
import com.taltetix.fanbianli.shop.activity.ShopCommnetActivity;
import com.taltetix.fanbianli.shop.activity.ShopDetailActivity;
import com.taltetix.fanbianli.shop.activity.ShopOrderActivity;
import com.taltetix.fanbianli.shop.activity.ShopStoreActivity;
import com.taltetix.fanbianli.shopcar.fragment.MyShopCarFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MallApi;

/** Goods details (specs, coupons, comments, links) and adding to the mall cart. */
public class GoodsDetailTest extends MallTestSupport {

    @Test
    public void detailsShowGoodsSpecsCouponsCommentAndLinks() {
        signedIn("13800000001");
        // The main activity is created first, so the cart link at the end has a running
        // MainActivity to deliver its intent to.
        ActivityController<MainActivity> main = main();
        ShopDetailActivity d = detail(7);
        assertEquals("高山红富士苹果", text(d, R.id.tv_goods_name));
        assertEquals("￥39.90", text(d, R.id.tv_promotion_price));
        assertEquals("59.90", text(d, R.id.tv_price));
        assertEquals("运费：￥12.00", text(d, R.id.tv_postage));
        assertEquals("销量：150", text(d, R.id.tv_stock));
        assertEquals("库存：50", text(d, R.id.tv_stock_num));
        assertEquals("乡味生鲜特产店", text(d, R.id.tv_shop_name));
        assertEquals("领券后至少减￥5.00", text(d, R.id.tv_reduction));
        assertEquals(2, find(d.findViewById(R.id.lyt_slideshow), ViewPager.class).getAdapter().getCount());
        assertEquals(1, rows(d.findViewById(R.id.rcy_detail)));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rly_norms).getVisibility());

        // the store's latest review, with its picture
        assertEquals("王阿姨", text(d, R.id.tv_comment_name));
        assertEquals("商品评价(1)", text(d, R.id.tv_all_comment));
        assertEquals("大米很香，煮粥特别好喝。", text(d, R.id.tv_comment_content));
        // scrolled into the middle of the review, the review's tab is the marked one
        shadowOf(Looper.getMainLooper()).idle();
        View review = d.findViewById(R.id.lyt_comment);
        // Scrolling to the review's top plus half its height lands inside the review section,
        // which marks its tab with line_comment.
        d.findViewById(R.id.scroll).scrollTo(0, review.getTop() + review.getHeight() / 2);
        assertEquals(View.VISIBLE, d.findViewById(R.id.line_comment).getVisibility());
        click(d, R.id.iv_one);
        // The single review picture opens the viewer at position 0 with a one-item list.
        Intent big = waitForStart(d, ShowBigPictureActivity.class);
        assertEquals(0, big.getIntExtra("position", -1));
        assertEquals(1, big.getStringArrayListExtra("data").size());

        // one spec group: the first spec is picked; a tap and a "+" reprice the choice
        click(d, R.id.rly_norms);
        // This goods has one spec group, so label_norms_two is hidden. The first of its two specs
        // starts picked, at ￥39.90 with 29 in stock.
        Dialog spec = dialog();
        ViewGroup labels = spec.findViewById(R.id.label_norms_one);
        assertEquals(2, labels.getChildCount());
        assertEquals(View.GONE, spec.findViewById(R.id.label_norms_two).getVisibility());
        assertEquals("￥39.90", text(spec.findViewById(android.R.id.content), R.id.tv_price));
        assertEquals("库存29件", text(spec.findViewById(android.R.id.content), R.id.tv_stock_num));
        // Picking the second spec switches the price and stock to 69.90 and 18. btn_add then
        // raises the quantity to 2, as the 已选 line shows.
        labels.getChildAt(1).performClick();
        click(spec.findViewById(android.R.id.content), R.id.btn_add);
        assertEquals("￥69.90", text(spec.findViewById(android.R.id.content), R.id.tv_price));
        assertEquals("库存18件", text(spec.findViewById(android.R.id.content), R.id.tv_stock_num));
        click(spec.findViewById(android.R.id.content), R.id.btn_ok);
        assertEquals("已选  10斤装  X2", text(d, R.id.tv_spec));
        // OK starts the order screen. The order's product field holds the chosen spec as key 42,
        // 10斤装, 2 at 69.90, with no reduction because no coupon was picked.
        ShopOrderBean order = order(waitForStart(d, ShopOrderActivity.class));
        ShopOrderBean.kindBean kind = kinds(order).get(0);
        assertEquals("42", kind.getKey());
        assertEquals("10斤装", kind.getKind());
        assertEquals("2", kind.getNum());
        assertEquals("69.90", kind.getPrice());
        assertEquals(null, order.getReduction());

        // coupon: 2 x 69.90 reaches the 50 threshold; OK keeps it for the order
        click(d, R.id.rly_coupon);
        // 2 x 69.90 = 139.80 meets the first tier's 50.00 threshold, so picking it is accepted.
        Dialog coupons = dialog();
        RecyclerView tiers = coupons.findViewById(R.id.rcy_coupon);
        assertEquals("满￥50.00使用", text(row(tiers, 0), R.id.tv_amount));
        click(row(tiers, 0), R.id.lyt_coupon);
        click(coupons.findViewById(android.R.id.content), R.id.btn_ok);
        assertEquals("已选择5.00￥优惠券", text(d, R.id.tv_reduction));
        // Buying opens the spec dialog again. Its OK sends the kept coupon as threshold/amount
        // 50.00/5.00, the 12.00 freight and store 2, and this new dialog's spec comes through as
        // key 41.
        click(d, R.id.tv_buy);
        click(dialog().findViewById(android.R.id.content), R.id.btn_ok);
        order = order(waitForStart(d, ShopOrderActivity.class));
        assertEquals("50.00/5.00", order.getReduction());
        assertEquals(12.0, order.getFreight(), 0);
        assertEquals(2, order.getSid());
        assertEquals("41", kinds(order).get(0).getKey());

        // links: all comments, the store (both ways), the service phone, the cart tab
        click(d, R.id.tv_look_comment);
        // The comments link and both store views all carry the goods' store id 2.
        assertEquals(2, waitForStart(d, ShopCommnetActivity.class).getIntExtra("sid", -1));
        click(d, R.id.lyt_store);
        assertEquals(2, waitForStart(d, ShopStoreActivity.class).getIntExtra("sid", -1));
        click(d, R.id.rly_store);
        assertEquals(2, waitForStart(d, ShopStoreActivity.class).getIntExtra("sid", -1));
        click(d, R.id.lyt_service);
        // The dial intent is looked up on the application's shadow rather than the activity's.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
        click(d, R.id.lyt_car);
        // The cart link finishes the details and starts MainActivity. Delivering that intent to
        // the running main controller and idling makes the cart fragment visible.
        Intent toCart = waitForStart(d, MainActivity.class);
        assertTrue(d.isFinishing());
        main.newIntent(toCart);
        shadowOf(Looper.getMainLooper()).idle();
        MyShopCarFragment cart = fragment(null, main.get(), MyShopCarFragment.class);
        assertTrue(cart != null && cart.isVisible());
    }

    @Test
    public void addsToTheCartWithAndWithoutSpecs() {
        int uid = signedIn("13800000001").id;
        // Goods 1 has two spec groups, 颜色 and 尺码, and opens with the first of each picked: 白色M at
        // ￥59.00.
        ShopDetailActivity d = detail(1);
        // two spec groups: white / M first, then L
        click(d, R.id.tv_add_car);
        Dialog spec = dialog();
        View content = spec.findViewById(android.R.id.content);
        assertEquals("颜色", text(content, R.id.tv_one));
        assertEquals("尺码", text(content, R.id.tv_two));
        assertEquals("白色M", text(content, R.id.tv_kind));
        assertEquals("￥59.00", text(content, R.id.tv_price));
        ((ViewGroup) spec.findViewById(R.id.label_norms_two)).getChildAt(1).performClick();
        // Picking the second size gives 白色L at ￥65.00 with 14 in stock.
        assertEquals("白色L", text(content, R.id.tv_kind));
        assertEquals("￥65.00", text(content, R.id.tv_price));
        assertEquals("库存14件", text(content, R.id.tv_stock_num));
        click(content, R.id.btn_ok);
        waitFor("added", () -> "加入购物车成功".equals(latestToast()));
        // The server's cart for this user gets one line, for product 1 with spec key 11_22 and
        // quantity 1.
        MallApi.CartLine line = server.mall.cart(uid).get(0);
        assertEquals(1, line.pid);
        assertEquals("11_22", line.key);
        assertEquals(1, line.num);

        // without specs: straight to the cart, once more adds up
        ShopDetailActivity rice = detail(4);
        // Goods 4 has no specs, so adding skips the dialog. Its line has an empty key, and a
        // second add raises that line's quantity to 2 instead of adding a line.
        click(rice, R.id.tv_add_car);
        waitFor("rice added", () -> server.mall.cart(uid).size() == 2);
        click(rice, R.id.tv_add_car);
        waitFor("rice twice", () -> server.mall.cart(uid).get(1).num == 2);
        assertEquals("", server.mall.cart(uid).get(1).key);
    }

    @Test
    public void flashSaleSoldOutZeroQuantityAndCouponsUnderThresholdAreRefused() {
        int uid = signedIn("13800000001").id;
        // a flash-sale item as the home page's spike opens it (type 1): refused on the screen
        Intent spike = new Intent().putExtra("id", 5).putExtra("type", 1);
        // With type 1 the screen labels the price 抢购价 and refuses the add itself; the toast is
        // checked at once, with no wait.
        ShopDetailActivity s = Robolectric.buildActivity(ShopDetailActivity.class, spike).setup().get();
        waitFor("spike goods", () -> !text(s, R.id.tv_goods_name).isEmpty());
        assertEquals("抢购价", text(s, R.id.tv_type));
        click(s, R.id.tv_add_car);
        assertEquals("抢购商品不能加入购物车！", latestToast());
        // and opened from the "like" grid (type 0): the server refuses it
        ShopDetailActivity like = detail(5);
        click(like, R.id.tv_add_car);
        waitFor("refused", () -> "抢购商品不能加入购物车！".equals(latestToast()) && !dialogShowing());
        assertTrue(server.mall.cart(uid).isEmpty());

        // a spec out of stock: warned in the dialog, refused by the server
        ShopDetailActivity d = detail(1);
        click(d, R.id.tv_add_car);
        Dialog spec = dialog();
        View content = spec.findViewById(android.R.id.content);
        ((ViewGroup) spec.findViewById(R.id.label_norms_one)).getChildAt(1).performClick();
        // Choosing the out-of-stock second spec warns at once and hides btn_add. The dialog still
        // lets OK through, and the server answers sold out.
        assertEquals("库存不足", latestToast());
        assertEquals(View.GONE, content.findViewById(R.id.btn_add).getVisibility());
        click(content, R.id.btn_ok);
        waitFor("sold out", () -> "该商品已售罄".equals(latestToast()));
        assertTrue(server.mall.cart(uid).isEmpty());

        // buying none
        click(d, R.id.tv_buy);
        spec = dialog();
        content = spec.findViewById(android.R.id.content);
        // btn_sub lowers the quantity to none. OK is then refused on the screen, the dialog stays
        // open and no order screen starts.
        click(content, R.id.btn_sub);
        click(content, R.id.btn_ok);
        assertEquals("请选择购买商品的数量！", latestToast());
        assertTrue(spec.isShowing());
        assertEquals(null, shadowOf(d).getNextStartedActivity());
        // The dialog is dismissed by hand, because the refusal leaves it open.
        spec.dismiss();

        // a coupon above the goods' price, then OK with none picked
        click(d, R.id.rly_coupon);
        Dialog coupons = dialog();
        // This goods' first coupon tier is above its price, so picking it is refused and nothing
        // is selected. OK then asks for a choice, and the reduction line keeps its 10.00 hint.
        click(row(coupons.findViewById(R.id.rcy_coupon), 0), R.id.lyt_coupon);
        assertEquals("未达到满减条件！", latestToast());
        click(coupons.findViewById(android.R.id.content), R.id.btn_ok);
        assertEquals("请先选择！", latestToast());
        assertTrue(coupons.isShowing());
        assertEquals("领券后至少减￥10.00", text(d, R.id.tv_reduction));
    }

    @Test
    public void buyingOrAddingAfterTheDetailsFailedDoesNothing() {
        signedIn("13800000001");
        // Stopping the server before the screen is built makes the details request fail.
        server.stop();
        ShopDetailActivity d = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent().putExtra("id", 7).putExtra("type", 0)).setup().get();
        // The wait for the loading dialog to close marks the failure. Afterwards the buy, add and
        // spec clicks start nothing and open no dialog.
        waitFor("failed", () -> !dialogShowing());
        click(d, R.id.tv_buy);
        click(d, R.id.tv_add_car);
        click(d, R.id.rly_norms);
        assertEquals(null, shadowOf(d).getNextStartedActivity());
        assertTrue(!dialogShowing());
    }


    /**
     * Decodes the JSON order that the details pass to ShopOrderActivity in the data extra.
     */
    private static ShopOrderBean order(Intent intent) {
        return new Gson().fromJson(intent.getStringExtra("data"), ShopOrderBean.class);
    }

    /**
     * The product field is itself a JSON array of spec lines. The anonymous TypeToken subclass
     * keeps the List element type, so Gson builds kindBean objects rather than maps.
     */
    private static List<ShopOrderBean.kindBean> kinds(ShopOrderBean order) {
        return new Gson().fromJson(order.getProduct(),
                new TypeToken<List<ShopOrderBean.kindBean>>() {}.getType());
    }
}
