/*
 * Stand-in backend (see StubServer): the mall - the shop home page, categories, goods with their
 * specs, the mall cart, orders (place, pay, cancel, receipt, review, delete), logistics, the mall
 * store pages and store collects. A payment is never confirmed here (the billing stand-ins answer
 * unpaid): markPaid and ship move an order on for tests.
 *
 * Order states, as ShopOrderFragment and ShopOrderDescActivity show them: 0 待付款, 1 待发货,
 * 2 待收货, 3 待评价, 4 已退款 (a paid order cancelled), 5 已完成 (reviewed), 6 已取消 (cancelled
 * before payment). Stock is taken when an order is placed and given back when it is cancelled;
 * sales (the goods' "stock" key) count when an order is paid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class MallApi {

    public static final int UNPAID = 0, UNSHIPPED = 1, SHIPPED = 2, UNCOMMENTED = 3, REFUNDED = 4, DONE = 5,
            CANCELLED = 6;
    static final String[] STATE_MSG = {"待付款", "待发货", "待收货", "待评价", "已退款", "已完成", "已取消"};

    /** One line of a user's mall cart: a goods and its spec key ("" without specs, id1 or id1_id2). */
    public static class CartLine {
        public int pid;
        public String key;
        public int num;
    }

    /** One goods line of an order, priced when the order was placed. */
    public static class OrderItem {
        public int pid;
        public String goodsName;
        public int specType;
        public String key;
        public String kind;
        public double price;
        public int num;
        public String simage;
    }

    public static class Order {
        public int oid;
        public String orderid;
        public int uid;
        public int sid;
        public String name;
        public String phone;
        public String address;
        public String remark;
        public final List<OrderItem> items = new ArrayList<>();
        public double price;
        public double coupon;
        public double freight;
        public double money;
        /** 0 支付宝, 1 微信. */
        public int paymethod;
        public int isspike;
        public int state;
        public long time;
        public long pricetime;
        public long shiptime;
        public long receipttime;
        public String transaction = "";
        public String shipper = "";
        public String logisticscode = "";
    }

    /** Mall stores, goods and categories by id; each goods carries the keys of HomeSpikeBean. */
    public final Map<Integer, JsonObject> stores = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> goods = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> types = new LinkedHashMap<>();
    /** Spec groups (ItemBean) and the spec table (SpecBean) of each multi-spec goods, by pid. */
    private final Map<Integer, JsonArray> items = new HashMap<>();
    private final Map<Integer, JsonArray> specs = new HashMap<>();
    /** Store reviews: sid, uid, oid, nickname, avatar, comment, comtime, describe, logistics, service, reply, pic. */
    public final List<JsonObject> comments = new ArrayList<>();
    /** Mall carts by user id. */
    public final Map<Integer, List<CartLine>> carts = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();

    private final StubServer server;
    private final State state;
    private final JsonObject seed = State.seed("seed-mall.json");

    MallApi(StubServer server) {
        this.server = server;
        this.state = server.state;
        for (JsonElement e : seed.getAsJsonArray("stores")) {
            stores.put(e.getAsJsonObject().get("sid").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("types")) {
            types.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            addGoods(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            comments.add(e.getAsJsonObject());
        }
        server.route("system/shopIndex", this::shopIndex);
        server.route("mall/typeList", this::typeList);
        server.route("mall/shopDetails", this::shopDetails);
        server.route("mall/storeList", this::storeList);
        server.route("mall/addCar", this::addCar);
        server.route("mall/listCar", this::listCar);
        server.route("mall/delCar", this::delCar);
        server.route("mall/orderPlace", this::orderPlace);
        server.route("mallpay/orderPay", this::orderPay);
        server.route("mall/orderList", this::orderList);
        server.route("mall/orderDesc", this::orderDesc);
        server.route("mall/cancel", this::cancel);
        server.route("mall/receipt", this::receipt);
        server.route("mall/orderdel", this::orderdel);
        server.route("mall/comment", this::comment);
        server.route("mall/commentList", this::commentList);
        server.route("mall/collect", this::collect);
        server.route("mall/collectList", this::collectList);
        server.route("mall/logistics", this::logistics);
    }

    /** Takes the spec data out of a seed goods and gives it its store's keys. */
    private void addGoods(JsonObject g) {
        int pid = g.get("pid").getAsInt();
        if (g.has("items")) {
            JsonArray groups = (JsonArray) g.remove("items");
            JsonArray table = (JsonArray) g.remove("specs");
            int stock = 0;
            for (JsonElement e : table) {
                JsonObject row = e.getAsJsonObject();
                if (!row.has("id2")) {
                    row.addProperty("id2", 0);
                }
                row.addProperty("item1", specName(groups, 0, row.get("id1").getAsInt()));
                row.addProperty("item2", specName(groups, 1, row.get("id2").getAsInt()));
                stock += row.get("stock_num").getAsInt();
            }
            g.addProperty("stock_num", stock);
            items.put(pid, groups);
            specs.put(pid, table);
        }
        JsonObject store = stores.get(g.get("sid").getAsInt());
        g.addProperty("nickname", store.get("nickname").getAsString());
        g.addProperty("timage", store.get("simage").getAsString());
        g.add("reduction", store.get("reduction"));
        g.addProperty("kid", g.get("typeid").getAsInt());
        g.addProperty("discount", 0);
        g.addProperty("switch", 1);
        g.addProperty("ispick", 0);
        g.addProperty("pickstarttime", 0);
        g.addProperty("pickendtime", 0);
        g.addProperty("pickimage", "");
        goods.put(pid, g);
    }

    private static String specName(JsonArray groups, int group, int id) {
        if (group >= groups.size()) {
            return "";
        }
        for (JsonElement e : groups.get(group).getAsJsonObject().getAsJsonArray("spec")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** The mall's goods (pid, sid, name, simage, goods_price, line_price, stock_num, isspike ...). */
    public List<JsonObject> goods() {
        return new ArrayList<>(goods.values());
    }

    // ---- for tests ----

    public Order order(int oid) {
        for (Order o : orders) {
            if (o.oid == oid) {
                return o;
            }
        }
        return null;
    }

    public List<CartLine> cart(int uid) {
        return carts.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** The payment platform confirms the payment of an unpaid order. */
    public void markPaid(int oid) {
        Order o = order(oid);
        if (o == null || o.state != UNPAID) {
            throw new IllegalStateException("order " + oid + " is not waiting for payment");
        }
        o.state = UNSHIPPED;
        o.pricetime = now();
        o.transaction = (o.paymethod == 0 ? "2026" : "4200") + o.time + o.oid;
        for (OrderItem item : o.items) {
            addSales(goods.get(item.pid), item.num);
        }
    }

    /** The store ships a paid order. */
    public void ship(int oid) {
        Order o = order(oid);
        if (o == null || o.state != UNSHIPPED) {
            throw new IllegalStateException("order " + oid + " is not waiting for shipment");
        }
        o.state = SHIPPED;
        o.shiptime = now();
        o.shipper = "SF";
        o.logisticscode = "SF10" + o.oid + String.format(Locale.US, "%06d", o.time % 1000000);
    }

    // ---- home page, categories, goods, stores ----

    private Object shopIndex(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("banner", seed.getAsJsonArray("banners"));
        List<Object> typeRows = new ArrayList<>();
        for (JsonObject t : types.values()) {
            if (t.get("home").getAsInt() != 1) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", t.get("id").getAsInt());
            row.put("image", t.get("image").getAsString());
            row.put("info", briefs(sorted(ofType(t.get("id").getAsInt()), "stock_num", 0, 0)));
            typeRows.add(row);
        }
        m.put("type", typeRows);
        List<Object> like = new ArrayList<>();
        for (JsonObject g : sorted(goods(), "stock", 1, 0)) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("id", g.get("pid").getAsInt());
            b.put("name", g.get("name").getAsString());
            b.put("simage", g.get("simage").getAsString());
            b.put("price", g.get("goods_price").getAsString());
            like.add(b);
        }
        m.put("like", like);
        return m;
    }

    /** stock=1 sorts by stock on hand (库存); price 1 cheapest first, 2 dearest first. */
    private Object typeList(Req r) {
        JsonObject t = types.get(r.num("typeid"));
        if (t == null) {
            throw ApiError.fail("分类不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", t.get("name").getAsString());
        m.put("image", t.get("image").getAsString());
        m.put("bgcolor", t.get("bgcolor"));
        m.put("info", briefs(sorted(ofType(t.get("id").getAsInt()), "stock_num", r.num("stock"), r.num("price"))));
        return m;
    }

    private List<JsonObject> ofType(int typeid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (g.get("typeid").getAsInt() == typeid) {
                list.add(g);
            }
        }
        return list;
    }

    /**
     * Sorts goods: price 1 by price rising, price 2 by price falling, else stock=1 by stockKey
     * falling, else by weigh (the store's own order) falling.
     */
    private static List<JsonObject> sorted(List<JsonObject> list, String stockKey, int stock, int price) {
        List<JsonObject> out = new ArrayList<>(list);
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(g -> g.get("goods_price").getAsDouble());
        if (price == 1) {
            out.sort(byPrice);
        } else if (price == 2) {
            out.sort(byPrice.reversed());
        } else if (stock == 1) {
            out.sort(Comparator.comparingInt((JsonObject g) -> g.get(stockKey).getAsInt()).reversed());
        } else {
            out.sort(Comparator.comparingInt((JsonObject g) -> g.get("weigh").getAsInt()).reversed());
        }
        return out;
    }

    private static List<Object> briefs(List<JsonObject> list) {
        List<Object> out = new ArrayList<>();
        for (JsonObject g : list) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("pid", g.get("pid").getAsInt());
            b.put("name", g.get("name").getAsString());
            b.put("simage", g.get("simage").getAsString());
            b.put("goods_price", g.get("goods_price").getAsString());
            out.add(b);
        }
        return out;
    }

    private Object shopDetails(Req r) {
        JsonObject g = goodsOf(r.num("shopid"));
        int pid = g.get("pid").getAsInt();
        Map<String, Object> shop = new LinkedHashMap<>();
        for (String k : new String[] {"pid", "sid", "name", "simage", "images", "imagesdesc", "goods_price",
                "line_price", "postage", "stock", "stock_num", "spec_type", "nickname", "timage", "reduction"}) {
            shop.put(k, g.get(k));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("shop", shop);
        m.put("spec", specs.containsKey(pid) ? specs.get(pid) : new JsonArray());
        m.put("item", items.containsKey(pid) ? items.get(pid) : new JsonArray());
        List<JsonObject> list = storeComments(g.get("sid").getAsInt());
        if (list.isEmpty()) {
            m.put("comment", null);
        } else {
            JsonObject c = list.get(0);
            Map<String, Object> cm = new LinkedHashMap<>();
            cm.put("nickname", c.get("nickname").getAsString());
            cm.put("avatar", c.get("avatar").getAsString());
            cm.put("comment", c.get("comment").getAsString());
            cm.put("comtime", c.get("comtime").getAsString());
            cm.put("describe", c.get("describe").getAsString());
            cm.put("total", list.size());
            cm.put("comimage", c.get("pic"));
            m.put("comment", cm);
        }
        return m;
    }

    /** weigh=1: the store's own order; stock=1: best sellers (销量) first; price 1 rising, 2 falling. */
    private Object storeList(Req r) {
        JsonObject s = storeOf(r.num("sid"));
        int sid = s.get("sid").getAsInt();
        State.User u = optUser(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (g.get("sid").getAsInt() == sid) {
                list.add(g);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickname", s.get("nickname").getAsString());
        m.put("simage", s.get("simage").getAsString());
        m.put("bgimage", s.get("bgimage").getAsString());
        m.put("comprehensive", s.get("comprehensive").getAsString());
        m.put("fans", fans(sid));
        m.put("iscollect", u != null && u.mallCollects.contains(sid) ? 1 : 0);
        m.put("collect", collectors(sid));
        m.put("stock", sales(sid));
        m.put("shop", sorted(list, "stock", r.num("stock"), r.num("price")));
        return m;
    }

    // ---- cart ----

    /** type is the goods' spec_type; key names the spec (none for goods without specs). */
    private Object addCar(Req r) {
        State.User u = r.user();
        JsonObject g = goodsOf(r.num("pid"));
        if (g.get("isspike").getAsInt() == 1) {
            throw ApiError.fail("抢购商品不能加入购物车！");
        }
        int num = r.num("num");
        if (num < 1) {
            throw ApiError.fail("请选择购买商品的数量！");
        }
        String key = isMultiSpec(g) ? r.str("key") : "";
        JsonObject sku = sku(g, key);
        CartLine line = null;
        for (CartLine l : cart(u.id)) {
            if (l.pid == g.get("pid").getAsInt() && l.key.equals(key)) {
                line = l;
            }
        }
        int have = line == null ? 0 : line.num;
        int stock = sku.get("stock_num").getAsInt();
        if (stock <= 0) {
            throw ApiError.fail("该商品已售罄");
        }
        if (have + num > stock) {
            throw ApiError.fail("库存不足");
        }
        if (line == null) {
            line = new CartLine();
            line.pid = g.get("pid").getAsInt();
            line.key = key;
            cart(u.id).add(line);
        }
        line.num = have + num;
        return "加入购物车成功";
    }

    /** The cart grouped by store, in the order the stores were first added to. */
    private Object listCar(Req r) {
        State.User u = r.user();
        Map<Integer, Map<String, Object>> byStore = new LinkedHashMap<>();
        for (CartLine l : cart(u.id)) {
            JsonObject g = goods.get(l.pid);
            int sid = g.get("sid").getAsInt();
            Map<String, Object> store = byStore.get(sid);
            if (store == null) {
                JsonObject s = stores.get(sid);
                store = new LinkedHashMap<>();
                store.put("sid", sid);
                store.put("aid", s.get("aid").getAsInt());
                store.put("nickname", s.get("nickname").getAsString());
                store.put("reduction", s.get("reduction"));
                store.put("content", new ArrayList<Object>());
                byStore.put(sid, store);
            }
            JsonObject sku = sku(g, l.key);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("pid", l.pid);
            c.put("name", g.get("name").getAsString());
            c.put("simage", g.get("simage").getAsString());
            c.put("spec_type", g.get("spec_type").getAsInt());
            if (sku == g) {
                c.put("id1", 0);
                c.put("id2", 0);
                c.put("item1", "");
                c.put("item2", "");
            } else {
                // one spec group: item2 repeats item1, which the cart screen reads as "key is id1 alone"
                String item2 = sku.get("item2").getAsString();
                c.put("id1", sku.get("id1").getAsInt());
                c.put("id2", sku.get("id2").getAsInt());
                c.put("item1", sku.get("item1").getAsString());
                c.put("item2", item2.isEmpty() ? sku.get("item1").getAsString() : item2);
            }
            c.put("goods_price", sku.get("goods_price").getAsString());
            c.put("postage", g.get("postage").getAsString());
            c.put("cnum", l.num);
            @SuppressWarnings("unchecked")
            List<Object> content = (List<Object>) store.get("content");
            content.add(c);
        }
        return new ArrayList<>(byStore.values());
    }

    /** info: JSON list of {pid, type, key} (ShopCarDeleteBean). */
    private Object delCar(Req r) {
        State.User u = r.user();
        JsonArray info;
        try {
            info = JsonParser.parseString(r.str("info")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw ApiError.fail("请先选中要删除的商品！");
        }
        int removed = 0;
        for (JsonElement e : info) {
            JsonObject d = e.getAsJsonObject();
            int pid = d.get("pid").getAsInt();
            String key = d.has("key") && !d.get("key").isJsonNull() ? d.get("key").getAsString() : "";
            for (Iterator<CartLine> it = cart(u.id).iterator(); it.hasNext(); ) {
                CartLine l = it.next();
                if (l.pid == pid && l.key.equals(key)) {
                    it.remove();
                    removed++;
                }
            }
        }
        if (removed == 0) {
            throw ApiError.fail("购物车中没有这些商品");
        }
        return "删除成功";
    }

    // ---- orders ----

    /**
     * product: JSON list of ShopOrderBean.kindBean. The server prices the order itself: goods at
     * their spec price, freight the highest postage among them, the coupon ("amount/lower" in
     * reduction) one of the store's tiers whose threshold the goods reach.
     */
    private Object orderPlace(Req r) {
        State.User u = r.user();
        JsonObject store = storeOf(r.num("sid"));
        int sid = store.get("sid").getAsInt();
        if (!r.has("name") || !r.has("phone") || !r.has("address")) {
            throw ApiError.fail("请选择收货地址！");
        }
        JsonArray product;
        try {
            product = JsonParser.parseString(r.str("product")).getAsJsonArray();
        } catch (RuntimeException e) {
            product = new JsonArray();
        }
        if (product.size() == 0) {
            throw ApiError.fail("请先选择要购买的商品");
        }
        int isspike = r.num("isspike");
        Order o = new Order();
        Map<JsonObject, Integer> need = new IdentityHashMap<>();
        Map<JsonObject, JsonObject> goodsOfSku = new IdentityHashMap<>();
        int spikeNum = 0;
        for (JsonElement e : product) {
            JsonObject k = e.getAsJsonObject();
            JsonObject g = goodsOf(k.get("pid").getAsInt());
            if (g.get("sid").getAsInt() != sid) {
                throw ApiError.fail("商品不属于该店铺");
            }
            String key = isMultiSpec(g) && k.has("key") && !k.get("key").isJsonNull() ? k.get("key").getAsString() : "";
            JsonObject sku = sku(g, key);
            int num = k.has("num") ? k.get("num").getAsInt() : 0;
            if (num < 1) {
                throw ApiError.fail("请选择购买商品的数量！");
            }
            if (g.get("isspike").getAsInt() == 1) {
                spikeNum += num;
            } else if (isspike == 1) {
                throw ApiError.fail(g.get("name").getAsString() + "不是抢购商品");
            }
            need.merge(sku, num, Integer::sum);
            goodsOfSku.put(sku, g);
            OrderItem item = new OrderItem();
            item.pid = g.get("pid").getAsInt();
            item.goodsName = g.get("name").getAsString();
            item.specType = g.get("spec_type").getAsInt();
            item.key = key;
            item.kind = kind(g, sku);
            item.price = sku.get("goods_price").getAsDouble();
            item.num = num;
            item.simage = g.get("simage").getAsString();
            o.items.add(item);
            o.price += item.price * num;
            o.freight = Math.max(o.freight, g.get("postage").getAsDouble());
        }
        if (spikeNum > 1) {
            throw ApiError.fail("抢购商品每单限购1件");
        }
        for (Map.Entry<JsonObject, Integer> e : need.entrySet()) {
            if (e.getKey().get("stock_num").getAsInt() < e.getValue()) {
                throw ApiError.fail(goodsOfSku.get(e.getKey()).get("name").getAsString() + "库存不足");
            }
        }
        String reduction = r.str("reduction");
        if (!reduction.isEmpty()) {
            JsonObject tier = tier(store, reduction);
            if (tier == null) {
                throw ApiError.fail("该优惠不可用");
            }
            if (o.price < tier.get("amount").getAsDouble()) {
                throw ApiError.fail("未达到满减条件！");
            }
            o.coupon = tier.get("lower").getAsDouble();
        }
        o.money = round(o.price + o.freight - o.coupon);
        o.price = round(o.price);
        o.oid = state.nextId();
        o.time = now();
        o.orderid = "SC" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(o.time * 1000)) + o.oid;
        o.uid = u.id;
        o.sid = sid;
        o.name = r.str("name");
        o.phone = r.str("phone");
        o.address = r.str("address");
        o.remark = r.str("remark");
        o.paymethod = r.num("paymethod");
        o.isspike = isspike;
        o.state = UNPAID;
        for (Map.Entry<JsonObject, Integer> e : need.entrySet()) {
            addStock(goodsOfSku.get(e.getKey()), e.getKey(), -e.getValue());
        }
        // the ordered goods leave the cart
        for (OrderItem item : o.items) {
            cart(u.id).removeIf(l -> l.pid == item.pid && l.key.equals(item.key));
        }
        orders.add(o);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("oid", o.oid);
        m.put("orderid", o.orderid);
        return m;
    }

    /** The store tier named "amount/lower", or null. */
    private static JsonObject tier(JsonObject store, String reduction) {
        String[] parts = reduction.split("/");
        if (parts.length != 2) {
            return null;
        }
        try {
            double amount = Double.parseDouble(parts[0]);
            double lower = Double.parseDouble(parts[1]);
            for (JsonElement e : store.getAsJsonArray("reduction")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("amount").getAsDouble() == amount && t.get("lower").getAsDouble() == lower) {
                    return t;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    /** paytype 0: the Alipay order string under "info"; 1: the WeChat PayReq fields. */
    private Object orderPay(Req r) {
        State.User u = r.user();
        Order o = find(u, r.num("oid"), r.str("orderid"));
        if (o.state != UNPAID) {
            throw ApiError.fail("订单已支付或已关闭");
        }
        o.paymethod = r.num("paytype") == 1 ? 1 : 0;
        return Payment.params(o.paymethod, o.orderid, money(o.money), stores.get(o.sid).get("nickname").getAsString(),
                "YOUR_WX_APP_ID");
    }

    /** ispay=1: unpaid; isaction=1: to ship, 2: to receive; iscomment=1: to review; none: all. */
    private Object orderList(Req r) {
        State.User u = r.user();
        int only = -1;
        if (r.num("ispay") == 1) {
            only = UNPAID;
        } else if (r.num("isaction") == 1) {
            only = UNSHIPPED;
        } else if (r.num("isaction") == 2) {
            only = SHIPPED;
        } else if (r.num("iscomment") == 1) {
            only = UNCOMMENTED;
        }
        List<Object> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.uid != u.id || (only >= 0 && o.state != only)) {
                continue;
            }
            JsonObject s = stores.get(o.sid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("oid", o.oid);
            m.put("orderid", o.orderid);
            m.put("sid", o.sid);
            m.put("nickname", s.get("nickname").getAsString());
            m.put("simage", s.get("simage").getAsString());
            m.put("state", o.state);
            m.put("stateMsg", STATE_MSG[o.state]);
            int count = 0;
            List<Object> product = new ArrayList<>();
            for (OrderItem item : o.items) {
                count += item.num;
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("goodsName", item.goodsName);
                p.put("kind", item.kind);
                p.put("simage", item.simage);
                p.put("price", money(item.price));
                p.put("num", String.valueOf(item.num));
                product.add(p);
            }
            m.put("count", count);
            m.put("money", money(o.money));
            m.put("shipper", o.shipper);
            m.put("logisticscode", o.logisticscode);
            m.put("product", product);
            list.add(m);
        }
        return list;
    }

    private Object orderDesc(Req r) {
        State.User u = r.user();
        Order o = find(u, r.num("oid"), r.str("orderid"));
        JsonObject s = stores.get(o.sid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderid", o.orderid);
        m.put("state", o.state);
        m.put("simage", s.get("simage").getAsString());
        m.put("telphone", s.get("telphone").getAsString());
        m.put("name", o.name);
        m.put("phone", o.phone);
        m.put("address", o.address);
        m.put("price", money(o.price));
        m.put("coupon", money(o.coupon));
        m.put("freight", money(o.freight));
        m.put("money", money(o.money));
        m.put("paymethod", String.valueOf(o.paymethod));
        m.put("transaction", o.transaction);
        m.put("shipper", o.shipper);
        m.put("logisticscode", o.logisticscode);
        m.put("time", String.valueOf(o.time));
        m.put("pricetime", String.valueOf(o.pricetime));
        List<Object> product = new ArrayList<>();
        for (OrderItem item : o.items) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("goodsName", item.goodsName);
            p.put("kind", item.kind);
            p.put("spec_type", item.specType);
            p.put("simage", item.simage);
            p.put("price", money(item.price));
            p.put("num", String.valueOf(item.num));
            product.add(p);
        }
        m.put("product", product);
        return m;
    }

    /** Unpaid: the order closes (6). Paid, not shipped: the money goes back (4). Stock returns. */
    private Object cancel(Req r) {
        State.User u = r.user();
        Order o = find(u, r.num("oid"), r.str("orderid"));
        if (o.state != UNPAID && o.state != UNSHIPPED) {
            throw ApiError.fail("当前订单不能取消");
        }
        for (OrderItem item : o.items) {
            JsonObject g = goods.get(item.pid);
            addStock(g, sku(g, item.key), item.num);
            if (o.state == UNSHIPPED) {
                addSales(g, -item.num);
            }
        }
        if (o.state == UNPAID) {
            o.state = CANCELLED;
            return "订单已取消";
        }
        o.state = REFUNDED;
        return "订单已取消，货款将原路退回";
    }

    private Object receipt(Req r) {
        State.User u = r.user();
        Order o = find(u, r.num("oid"), r.str("orderid"));
        if (o.state != SHIPPED) {
            throw ApiError.fail("当前订单不能确认收货");
        }
        o.state = UNCOMMENTED;
        o.receipttime = now();
        return "确认收货成功";
    }

    private Object orderdel(Req r) {
        State.User u = r.user();
        Order o = find(u, r.num("oid"), r.str("orderid"));
        if (o.state != REFUNDED && o.state != DONE && o.state != CANCELLED) {
            throw ApiError.fail("当前订单不能删除");
        }
        orders.remove(o);
        return "删除成功";
    }

    private Order find(State.User u, int oid, String orderid) {
        for (Order o : orders) {
            if (o.uid == u.id && (oid > 0 ? o.oid == oid : o.orderid.equals(orderid))) {
                return o;
            }
        }
        throw ApiError.fail("订单不存在");
    }

    // ---- reviews ----

    /** A review of a received order: three star scores, the text and up to three pictures. */
    private Object comment(Req r) {
        State.User u = r.user();
        Order o = find(u, r.num("oid"), "");
        if (o.state == DONE) {
            throw ApiError.fail("该订单已评价");
        }
        if (o.state != UNCOMMENTED) {
            throw ApiError.fail("该订单还不能评价");
        }
        String text = r.str("comment").trim();
        if (text.isEmpty()) {
            throw ApiError.fail("请输入评论内容");
        }
        JsonArray pic = new JsonArray();
        for (String name : new TreeMap<>(r.files).values()) {
            pic.add(server.fileUrl(name));
        }
        JsonObject c = new JsonObject();
        c.addProperty("sid", o.sid);
        c.addProperty("uid", u.id);
        c.addProperty("oid", o.oid);
        c.addProperty("nickname", u.nickname);
        c.addProperty("avatar", u.avatar);
        c.addProperty("comment", text);
        c.addProperty("comtime", now());
        c.addProperty("describe", r.dbl("describe"));
        c.addProperty("logistics", r.dbl("logistics"));
        c.addProperty("service", r.dbl("service"));
        c.addProperty("reply", "");
        c.add("pic", pic);
        comments.add(c);
        o.state = DONE;
        return "评价成功";
    }

    private Object commentList(Req r) {
        int sid = storeOf(r.num("sid")).get("sid").getAsInt();
        List<Object> info = new ArrayList<>();
        for (JsonObject c : storeComments(sid)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("nickname", c.get("nickname").getAsString());
            m.put("avatar", c.get("avatar").getAsString());
            m.put("comment", c.get("comment").getAsString());
            m.put("comtime", c.get("comtime").getAsString());
            m.put("score", c.get("describe").getAsDouble());
            m.put("reply", c.get("reply").getAsString());
            m.put("isImage", c.getAsJsonArray("pic").size() > 0 ? 1 : 0);
            m.put("pic", c.get("pic"));
            info.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("info", info);
        return m;
    }

    /** The store's reviews, newest first. */
    private List<JsonObject> storeComments(int sid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (c.get("sid").getAsInt() == sid) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject c) -> c.get("comtime").getAsLong()).reversed());
        return list;
    }

    // ---- store collects ----

    private Object collect(Req r) {
        State.User u = r.user();
        int sid = storeOf(r.num("sid")).get("sid").getAsInt();
        if (r.num("uncollect") == 1) {
            if (!u.mallCollects.remove(sid)) {
                throw ApiError.fail("您还没有收藏该店铺");
            }
            return "已取消收藏";
        }
        if (!u.mallCollects.add(sid)) {
            throw ApiError.fail("您已收藏过该店铺");
        }
        return "收藏成功";
    }

    /** The collected stores, latest first. */
    private Object collectList(Req r) {
        State.User u = r.user();
        List<Object> list = new ArrayList<>();
        for (int sid : u.mallCollects) {
            JsonObject s = stores.get(sid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sid", sid);
            m.put("nickname", s.get("nickname").getAsString());
            m.put("simage", s.get("simage").getAsString());
            m.put("comprehensive", s.get("comprehensive").getAsString());
            m.put("fans", fans(sid));
            m.put("stock", sales(sid));
            list.add(0, m);
        }
        return list;
    }

    /** The users who collected the store. */
    private int collectors(int sid) {
        int n = 0;
        for (State.User u : state.users.values()) {
            if (u.mallCollects.contains(sid)) {
                n++;
            }
        }
        return n;
    }

    private int fans(int sid) {
        return stores.get(sid).get("fans").getAsInt() + collectors(sid);
    }

    /** The store's sales: the sum of its goods' sales. */
    private int sales(int sid) {
        int n = 0;
        for (JsonObject g : goods.values()) {
            if (g.get("sid").getAsInt() == sid) {
                n += g.get("stock").getAsInt();
            }
        }
        return n;
    }

    // ---- logistics ----

    /** Nothing before the order ships; then the carrier, the tracking number and its traces, newest first. */
    private Object logistics(Req r) {
        State.User u = r.user();
        Order o = null;
        for (Order each : orders) {
            if (each.uid == u.id && (each.orderid.equals(r.str("orderid"))
                    || (!each.logisticscode.isEmpty() && each.logisticscode.equals(r.str("logisticCode"))))) {
                o = each;
            }
        }
        if (o == null) {
            throw ApiError.fail("订单不存在");
        }
        if (o.shipper.isEmpty()) {
            throw ApiError.fail("订单尚未发货");
        }
        String store = stores.get(o.sid).get("nickname").getAsString();
        List<Object> traces = new ArrayList<>();
        traces.add(0, trace(o.shiptime, "【" + store + "】已发货，顺丰速运已揽收"));
        traces.add(0, trace(o.shiptime + 1800, "快件已从揽收网点发出，发往【转运中心】"));
        traces.add(0, trace(o.shiptime + 3 * 3600, "快件已到达【转运中心】，正在发往收件人所在城市"));
        boolean signed = o.receipttime > 0;
        if (signed) {
            traces.add(0, trace(Math.max(o.receipttime, o.shiptime + 3 * 3600 + 60), "快件已签收，签收人：" + o.name));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("company", "顺丰速运");
        m.put("logisticCode", o.logisticscode);
        m.put("simage", "/files/seed-mall-express-sf.png");
        m.put("state", signed ? "3" : "2");
        m.put("traces", traces);
        return m;
    }

    private static Map<String, Object> trace(long time, String station) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("acceptTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time * 1000)));
        m.put("acceptStation", station);
        return m;
    }

    // ---- helpers ----

    private JsonObject goodsOf(int pid) {
        JsonObject g = goods.get(pid);
        if (g == null) {
            throw ApiError.fail("商品不存在或已下架");
        }
        return g;
    }

    private JsonObject storeOf(int sid) {
        JsonObject s = stores.get(sid);
        if (s == null) {
            throw ApiError.fail("店铺不存在");
        }
        return s;
    }

    private static boolean isMultiSpec(JsonObject g) {
        return g.get("spec_type").getAsInt() == 20;
    }

    /**
     * The row that prices and stocks one spec of g: its spec table row for key "id1" (one group)
     * or "id1_id2" (two groups), or g itself for goods without specs.
     */
    private JsonObject sku(JsonObject g, String key) {
        if (!isMultiSpec(g)) {
            return g;
        }
        String[] ids = key.split("_");
        try {
            int id1 = Integer.parseInt(ids[0].trim());
            int id2 = ids.length > 1 ? Integer.parseInt(ids[1].trim()) : 0;
            for (JsonElement e : specs.get(g.get("pid").getAsInt())) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("id1").getAsInt() == id1 && row.get("id2").getAsInt() == id2) {
                    return row;
                }
            }
        } catch (NumberFormatException e) {
            // no such spec
        }
        throw ApiError.fail("请选择商品规格");
    }

    /** The spec's name as the screens write it: item1, or item1_item2. */
    private static String kind(JsonObject g, JsonObject sku) {
        if (sku == g) {
            return "";
        }
        String item2 = sku.get("item2").getAsString();
        return item2.isEmpty() ? sku.get("item1").getAsString() : sku.get("item1").getAsString() + "_" + item2;
    }

    private static void addStock(JsonObject g, JsonObject sku, int delta) {
        sku.addProperty("stock_num", sku.get("stock_num").getAsInt() + delta);
        if (sku != g) {
            g.addProperty("stock_num", g.get("stock_num").getAsInt() + delta);
        }
    }

    private static void addSales(JsonObject g, int delta) {
        g.addProperty("stock", g.get("stock").getAsInt() + delta);
    }

    /** The signed-in user, or null for a visitor (the browsing pages work without a session). */
    private State.User optUser(Req r) {
        State.User u = state.users.get(r.num("uid"));
        return u != null && u.token != null && u.token.equals(r.str("access_token")) ? u : null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

}
