/*
 * Stand-in backend (see StubServer): the convenience stores - the nearby list and the collected
 * stores, a store's goods, the store cart, store orders with their payment parameters, and comments.
 *
 * Store order states (as StoreOrderFragment and StoreOrderDescActivity show them):
 * 0 unpaid, 1 paid / waiting for the store, 2 store preparing (accepted), 3 delivering / ready for
 * pickup, 4 received (delivery) and 5 picked up (self pickup) - both waiting for a comment,
 * 6 commented (done), 7 cancelled.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StoreApi {

    public static final int UNPAID = 0;
    public static final int PAID = 1;
    public static final int PREPARING = 2;
    public static final int DELIVERING = 3;
    public static final int RECEIVED = 4;
    public static final int PICKED_UP = 5;
    public static final int COMMENTED = 6;
    public static final int CANCELLED = 7;

    /** The app id the app registers with WeChat, and the stand-in merchant of the pay parameters. */
    static final String WX_APPID = "YOUR_WECHAT_APP_ID";

    /** One kind (规格) of a goods. */
    public static class Kind {
        public int id;
        public Goods goods;
        public String kind;
        public double price;
        public int stock;
    }

    /** One goods of a store. */
    public static class Goods {
        public int id;
        public int cid;
        public int sid;
        public String name;
        public String simage;
        /** 月售 */
        public String sales;
        public final List<Kind> kinds = new ArrayList<>();
    }

    /** One ordered kind, as it was when the order was placed. */
    public static class Item {
        public int descid;
        public int pid;
        public String name;
        public String kind;
        public String simage;
        public double price;
        public int num;
    }

    public static class Order {
        public int oid;
        public String orderid;
        public int uid;
        public int sid;
        /** 0 到店自取, 1 送货上门 */
        public int type;
        public String name;
        public String phone;
        public String address;
        public long apppickuptime;
        public String remark;
        public final List<Item> items = new ArrayList<>();
        public double price;
        /** "amount/lower" of the reduction tier reached, "" without one. */
        public String reduction = "";
        public double lower;
        public double freight;
        public double money;
        /** 0 支付宝, 1 微信 */
        public int paymethod;
        public int state;
        /** 取餐号 */
        public int entity;
        public long time;
        public long pricetime;
    }

    public static class Comment {
        public int sid;
        public int oid;
        public int uid;
        public String nickname;
        public String avatar;
        public String comment;
        public long comtime;
        public double describe;
        public double logistics;
        public double service;
        public String reply = "";
        public final List<String> pic = new ArrayList<>();

        public double score() {
            return round1((describe + logistics + service) / 3);
        }
    }

    /** The stores by sid (the seed's store objects, without their categories). */
    private final Map<Integer, JsonObject> stores = new LinkedHashMap<>();
    /** Each store's categories: cid -> cname. */
    private final Map<Integer, Map<Integer, String>> categories = new LinkedHashMap<>();
    public final Map<Integer, Goods> goods = new LinkedHashMap<>();
    public final Map<Integer, Kind> kinds = new LinkedHashMap<>();
    /** Each user's store cart: uid -> (descid -> count), in the order the kinds were added. */
    public final Map<Integer, Map<Integer, Integer>> carts = new LinkedHashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    public final List<Comment> comments = new ArrayList<>();

    private final StubServer server;
    private final State state;
    private int entities = 100;

    StoreApi(StubServer server) {
        this.server = server;
        this.state = server.state;
        JsonObject seed = State.seed("seed-store.json");
        for (JsonElement e : seed.getAsJsonArray("stores")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            int sid = s.get("sid").getAsInt();
            Map<Integer, String> cats = new LinkedHashMap<>();
            for (JsonElement c : s.remove("categories").getAsJsonArray()) {
                JsonObject cat = c.getAsJsonObject();
                int cid = cat.get("cid").getAsInt();
                cats.put(cid, cat.get("cname").getAsString());
                for (JsonElement ge : cat.getAsJsonArray("goods")) {
                    JsonObject g = ge.getAsJsonObject();
                    Goods goods = new Goods();
                    goods.id = g.get("sid").getAsInt();
                    goods.cid = cid;
                    goods.sid = sid;
                    goods.name = g.get("sname").getAsString();
                    goods.simage = g.get("simage").getAsString();
                    goods.sales = g.get("stock").getAsString();
                    for (JsonElement ke : g.getAsJsonArray("kinds")) {
                        JsonObject k = ke.getAsJsonObject();
                        Kind kind = new Kind();
                        kind.id = k.get("id").getAsInt();
                        kind.goods = goods;
                        kind.kind = k.get("kind").getAsString();
                        kind.price = k.get("price").getAsDouble();
                        kind.stock = k.get("stock").getAsInt();
                        goods.kinds.add(kind);
                        kinds.put(kind.id, kind);
                    }
                    this.goods.put(goods.id, goods);
                }
            }
            stores.put(sid, s);
            categories.put(sid, cats);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            Comment comment = new Comment();
            comment.sid = c.get("sid").getAsInt();
            comment.nickname = c.get("nickname").getAsString();
            comment.avatar = c.get("avatar").getAsString();
            comment.comment = c.get("comment").getAsString();
            comment.comtime = c.get("comtime").getAsLong();
            comment.describe = c.get("describe").getAsDouble();
            comment.logistics = c.get("logistics").getAsDouble();
            comment.service = c.get("service").getAsDouble();
            comment.reply = c.get("reply").getAsString();
            for (JsonElement p : c.getAsJsonArray("pic")) {
                comment.pic.add(p.getAsString());
            }
            comments.add(comment);
        }
        for (int sid : stores.keySet()) {
            rate(sid);
        }
        server.route("store/index", this::index);
        server.route("store/desc", this::desc);
        server.route("store/collect", this::collect);
        server.route("store/addCar", this::addCar);
        server.route("store/listCar", r -> listCar(r.user()));
        server.route("store/delCar", this::delCar);
        server.route("order/orderPlace", this::orderPlace);
        server.route("pay/orderPay", this::orderPay);
        server.route("order/index", this::orderList);
        server.route("order/orderIndex", this::orderDesc);
        server.route("order/cancel", this::cancel);
        server.route("order/receipt", this::receipt);
        server.route("order/comment", this::comment);
        server.route("order/commentList", this::commentList);
    }

    /**
     * The seeded stores, copies without their goods: sid, aid, storename, simage, content, stock,
     * pickup, delivery, comprehensive, describe, service, logistics, switch, ishour, isclose,
     * isconnect, city, address, latitude, longitude, phone, ontime, outtime, reduction.
     */
    public List<JsonObject> stores() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : stores.values()) {
            list.add(s.deepCopy());
        }
        return list;
    }

    /** For tests: moves a store order to the given state (a paid state stamps the pay time). */
    public void setOrderState(int oid, int newState) {
        Order o = orders.get(oid);
        if (o == null) {
            throw new IllegalArgumentException("no store order " + oid);
        }
        if (newState != UNPAID && newState != CANCELLED && o.pricetime == 0) {
            o.pricetime = now();
        }
        o.state = newState;
    }

    /** For tests: the payment went through (the billing stand-ins never say so). */
    public void markPaid(int oid) {
        setOrderState(oid, PAID);
    }

    /** The store cart of u: descid -> count. */
    public Map<Integer, Integer> cart(State.User u) {
        return carts.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
    }

    // ---------------------------------------------------------------- stores

    private JsonObject store(int sid) {
        JsonObject s = stores.get(sid);
        if (s == null) {
            throw ApiError.fail("店铺不存在");
        }
        return s;
    }

    private static String text(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private static double dbl(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    /** Recomputes a store's ratings from its comments (a store without comments keeps its seed ones). */
    private void rate(int sid) {
        List<Comment> list = commentsOf(sid);
        if (list.isEmpty()) {
            return;
        }
        double total = 0, describe = 0, service = 0, logistics = 0;
        for (Comment c : list) {
            total += c.score();
            describe += c.describe;
            service += c.service;
            logistics += c.logistics;
        }
        int n = list.size();
        JsonObject s = stores.get(sid);
        s.addProperty("comprehensive", String.valueOf(round1(total / n)));
        s.addProperty("describe", String.valueOf(round1(describe / n)));
        s.addProperty("service", String.valueOf(round1(service / n)));
        s.addProperty("logistics", String.valueOf(round1(logistics / n)));
    }

    private List<Comment> commentsOf(int sid) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.sid == sid) {
                list.add(c);
            }
        }
        return list;
    }

    /** The stores, nearest to lat/lng first unless a sort flag is set, or with iscollect=1 the collected ones. */
    private Object index(Req r) {
        State.User u = r.user();
        List<Object> list = new ArrayList<>();
        if (r.num("iscollect") == 1) {
            for (int sid : u.storeCollects) {
                if (stores.containsKey(sid)) {
                    list.add(collectRow(sid));
                }
            }
            return list;
        }
        List<JsonObject> near = new ArrayList<>(stores.values());
        Comparator<JsonObject> order;
        if (r.num("stock") == 1) {
            order = Comparator.comparingDouble(s -> -dbl(s, "stock"));
        } else if (r.num("score") == 1) {
            order = Comparator.comparingDouble(s -> -dbl(s, "comprehensive"));
        } else if (r.num("service") == 1) {
            order = Comparator.comparingDouble(s -> -dbl(s, "service"));
        } else if (r.has("lat") && r.has("lng")) {
            order = Comparator.comparingDouble(s -> distance(r.dbl("lat"), r.dbl("lng"),
                    dbl(s, "latitude"), dbl(s, "longitude")));
        } else {
            order = Comparator.comparingInt(s -> num(s, "sid"));
        }
        near.sort(order);
        for (JsonObject s : near) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", num(s, "sid"));
            m.put("aid", num(s, "aid"));
            m.put("storename", text(s, "storename"));
            m.put("simage", text(s, "simage"));
            m.put("stock", text(s, "stock"));
            m.put("pickup", text(s, "pickup"));
            m.put("delivery", text(s, "delivery"));
            m.put("comprehensive", text(s, "comprehensive"));
            m.put("switch", num(s, "switch"));
            m.put("ishour", num(s, "ishour"));
            m.put("isclose", num(s, "isclose"));
            list.add(m);
        }
        return list;
    }

    /** The StoreCollectBean of a store: total / count are the sum and number of its comment scores. */
    private Map<String, Object> collectRow(int sid) {
        JsonObject s = stores.get(sid);
        double total = 0;
        List<Comment> list = commentsOf(sid);
        for (Comment c : list) {
            total += c.score();
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", sid);
        m.put("total", String.valueOf(round1(total)));
        m.put("count", list.size());
        m.put("comprehensive", text(s, "comprehensive"));
        m.put("describe", text(s, "describe"));
        m.put("service", text(s, "service"));
        m.put("aid", num(s, "aid"));
        m.put("storename", text(s, "storename"));
        m.put("city", text(s, "city"));
        m.put("address", text(s, "address"));
        m.put("simage", text(s, "simage"));
        m.put("switch", num(s, "switch"));
        m.put("ontime", text(s, "ontime"));
        m.put("outtime", text(s, "outtime"));
        m.put("pickup", text(s, "pickup"));
        m.put("delivery", text(s, "delivery"));
        m.put("stock", text(s, "stock"));
        m.put("isconnect", num(s, "isconnect"));
        m.put("isclose", num(s, "isclose"));
        m.put("ishour", num(s, "ishour"));
        m.put("logistics", text(s, "logistics"));
        return m;
    }

    /** The store page: the store, its goods by category, and this user's cart counts in it. */
    private Object desc(Req r) {
        State.User u = r.user();
        int sid = r.num("sid");
        JsonObject s = store(sid);
        Map<Integer, Integer> cart = cart(u);
        int totalNum = 0;
        double totalMoney = 0;
        List<Object> info = new ArrayList<>();
        for (Map.Entry<Integer, String> cat : categories.get(sid).entrySet()) {
            List<Object> array = new ArrayList<>();
            for (Goods g : goods.values()) {
                if (g.sid != sid || g.cid != cat.getKey()) {
                    continue;
                }
                int countCar = 0;
                double min = Double.MAX_VALUE, max = 0;
                List<Object> content = new ArrayList<>();
                for (Kind k : g.kinds) {
                    int numCar = cart.getOrDefault(k.id, 0);
                    countCar += numCar;
                    totalMoney += numCar * k.price;
                    min = Math.min(min, k.price);
                    max = Math.max(max, k.price);
                    Map<String, Object> km = new LinkedHashMap<>();
                    km.put("id", k.id);
                    km.put("kind", k.kind);
                    km.put("price", money(k.price));
                    km.put("stock", String.valueOf(k.stock));
                    km.put("numCar", numCar);
                    content.add(km);
                }
                totalNum += countCar;
                Map<String, Object> gm = new LinkedHashMap<>();
                gm.put("cid", g.cid);
                gm.put("sid", g.id);
                gm.put("sname", g.name);
                gm.put("simage", g.simage);
                gm.put("stock", g.sales);
                gm.put("range", min == max ? money(min) : money(min) + "-" + money(max));
                gm.put("countCar", countCar);
                gm.put("content", content);
                array.add(gm);
            }
            Map<String, Object> cm = new LinkedHashMap<>();
            cm.put("cid", cat.getKey());
            cm.put("cname", cat.getValue());
            cm.put("array", array);
            info.add(cm);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", sid);
        m.put("aid", num(s, "aid"));
        m.put("storename", text(s, "storename"));
        m.put("simage", text(s, "simage"));
        m.put("content", text(s, "content"));
        m.put("stock", text(s, "stock"));
        m.put("comprehensive", text(s, "comprehensive"));
        m.put("phone", text(s, "phone"));
        m.put("city", text(s, "city"));
        m.put("address", text(s, "address"));
        m.put("ontime", text(s, "ontime"));
        m.put("outtime", text(s, "outtime"));
        m.put("latitude", text(s, "latitude"));
        m.put("longitude", text(s, "longitude"));
        m.put("pickup", dbl(s, "pickup"));
        m.put("delivery", dbl(s, "delivery"));
        m.put("totalNum", totalNum);
        m.put("totalMoney", round2(totalMoney));
        m.put("reduction", s.get("reduction"));
        m.put("info", info);
        return m;
    }

    private Object collect(Req r) {
        State.User u = r.user();
        int sid = r.num("sid");
        store(sid);
        if (r.num("uncollect") == 1) {
            if (!u.storeCollects.remove(sid)) {
                throw ApiError.fail("尚未收藏该店铺");
            }
            return "已取消收藏";
        }
        if (!u.storeCollects.add(sid)) {
            throw ApiError.fail("已收藏过该店铺");
        }
        return "收藏成功";
    }

    // ---------------------------------------------------------------- cart

    /** A kind of the store sid (and of the goods pid when pid is not 0). */
    private Kind kind(int sid, int pid, int descid) {
        Kind k = kinds.get(descid);
        if (k == null || k.goods.sid != sid || (pid != 0 && k.goods.id != pid)) {
            throw ApiError.fail("商品不存在");
        }
        return k;
    }

    /** content: the kinds of goods pid with their counts; they replace that goods' kinds in the cart. */
    private Object addCar(Req r) {
        State.User u = r.user();
        int sid = r.num("sid");
        JsonObject s = store(sid);
        if (num(s, "isclose") == 1) {
            throw ApiError.fail("店铺已打烊");
        }
        int pid = r.num("pid");
        Map<Integer, Integer> wanted = new LinkedHashMap<>();
        for (JsonElement e : array(r, "content")) {
            JsonObject row = e.getAsJsonObject();
            int rowPid = row.has("pid") ? row.get("pid").getAsInt() : pid;
            Kind k = kind(sid, rowPid, row.get("descid").getAsInt());
            int n = row.get("num").getAsInt();
            if (n > k.stock) {
                throw ApiError.fail(k.goods.name + "(" + k.kind + ")库存不足");
            }
            if (n > 0) {
                wanted.put(k.id, n);
            }
        }
        if (wanted.isEmpty()) {
            throw ApiError.fail("请先选择商品");
        }
        Map<Integer, Integer> cart = cart(u);
        for (Kind k : kinds.values()) {
            if (k.goods.id == pid && !wanted.containsKey(k.id)) {
                cart.remove(k.id);
            }
        }
        cart.putAll(wanted);
        return "加入购物车成功";
    }

    /** The cart by store, goods and kind. */
    private Object listCar(State.User u) {
        Map<Integer, Map<Integer, List<Kind>>> byStore = new LinkedHashMap<>();
        for (int descid : cart(u).keySet()) {
            Kind k = kinds.get(descid);
            byStore.computeIfAbsent(k.goods.sid, x -> new LinkedHashMap<>())
                    .computeIfAbsent(k.goods.id, x -> new ArrayList<>()).add(k);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Map<Integer, List<Kind>>> se : byStore.entrySet()) {
            JsonObject s = stores.get(se.getKey());
            List<Object> content = new ArrayList<>();
            for (Map.Entry<Integer, List<Kind>> ge : se.getValue().entrySet()) {
                Goods g = goods.get(ge.getKey());
                List<Object> ks = new ArrayList<>();
                for (Kind k : ge.getValue()) {
                    Map<String, Object> km = new LinkedHashMap<>();
                    km.put("descid", k.id);
                    km.put("name", k.kind);
                    km.put("price", money(k.price));
                    km.put("num", cart(u).get(k.id));
                    km.put("numMax", k.stock);
                    ks.add(km);
                }
                Map<String, Object> gm = new LinkedHashMap<>();
                gm.put("sid", se.getKey());
                gm.put("pid", g.id);
                gm.put("name", g.name);
                gm.put("simage", g.simage);
                gm.put("content", ks);
                content.add(gm);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("aid", num(s, "aid"));
            m.put("nickname", text(s, "storename"));
            m.put("latitude", text(s, "latitude"));
            m.put("longitude", text(s, "longitude"));
            m.put("delivery", dbl(s, "delivery"));
            m.put("reduction", s.get("reduction"));
            m.put("content", content);
            list.add(m);
        }
        return list;
    }

    /** info: the kinds to take out of the cart. */
    private Object delCar(Req r) {
        State.User u = r.user();
        int sid = r.num("sid");
        store(sid);
        Map<Integer, Integer> cart = cart(u);
        int removed = 0;
        for (JsonElement e : array(r, "info")) {
            JsonObject row = e.getAsJsonObject();
            Kind k = kind(sid, row.get("pid").getAsInt(), row.get("descid").getAsInt());
            if (cart.remove(k.id) != null) {
                removed++;
            }
        }
        if (removed == 0) {
            throw ApiError.fail("购物车里没有这些商品");
        }
        return "删除成功";
    }

    private static JsonArray array(Req r, String part) {
        try {
            return JsonParser.parseString(r.str(part)).getAsJsonArray();
        } catch (RuntimeException e) {
            throw ApiError.fail("商品数据有误");
        }
    }

    // ---------------------------------------------------------------- orders

    /**
     * Places an order for the kinds in product (OrderBean.KindData): checks stock, the self-pickup
     * and minimum-order rules, recomputes goods total, reduction, freight and money as the order
     * screen does and refuses a money that differs. The stock is taken and the kinds leave the cart.
     */
    private Object orderPlace(Req r) {
        State.User u = r.user();
        int sid = r.num("sid");
        JsonObject s = store(sid);
        if (num(s, "isclose") == 1) {
            throw ApiError.fail("店铺已打烊");
        }
        Order o = new Order();
        o.uid = u.id;
        o.sid = sid;
        o.type = r.num("type");
        if (o.type == 1) {
            if (!r.has("name") || !r.has("phone") || !r.has("address")) {
                throw ApiError.fail("请选择送货地址!");
            }
        } else {
            if (num(s, "switch") != 1) {
                throw ApiError.fail("该店铺不支持到店自取");
            }
            if (!r.has("phone")) {
                throw ApiError.fail("请输入预留手机号！");
            }
        }
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : array(r, "product")) {
            JsonObject row = e.getAsJsonObject();
            Kind k = kind(sid, row.get("sid").getAsInt(), row.get("id").getAsInt());
            int n = row.get("num").getAsInt();
            if (n <= 0) {
                throw ApiError.fail("商品数量有误");
            }
            counts.merge(k.id, n, Integer::sum);
        }
        if (counts.isEmpty()) {
            throw ApiError.fail("请先选择商品");
        }
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            Kind k = kinds.get(e.getKey());
            if (e.getValue() > k.stock) {
                throw ApiError.fail(k.goods.name + "(" + k.kind + ")库存不足");
            }
            Item item = new Item();
            item.descid = k.id;
            item.pid = k.goods.id;
            item.name = k.goods.name;
            item.kind = k.kind;
            item.simage = k.goods.simage;
            item.price = k.price;
            item.num = e.getValue();
            o.items.add(item);
            o.price += k.price * item.num;
        }
        o.price = round2(o.price);
        // as the order screen: the last tier in list order that the goods total reaches
        for (JsonElement e : s.getAsJsonArray("reduction")) {
            JsonObject tier = e.getAsJsonObject();
            if (o.price >= dbl(tier, "amount")) {
                o.lower = dbl(tier, "lower");
                o.reduction = text(tier, "amount") + "/" + text(tier, "lower");
            }
        }
        o.freight = o.type == 1 ? dbl(s, "delivery") : 0;
        o.money = round2(o.price - o.lower + o.freight);
        if (o.type == 1 && dbl(s, "pickup") > o.money) {
            throw ApiError.fail("您的订单未满起送费" + text(s, "pickup") + "，商家无法配送，请确认商品重新下单或选择到店自取");
        }
        if (Math.abs(r.dbl("money") - o.money) > 0.005) {
            throw ApiError.fail("订单金额有误，请重新下单");
        }
        o.name = r.str("name");
        o.phone = r.str("phone");
        o.address = r.str("address");
        o.apppickuptime = r.num("apppickuptime");
        o.remark = r.str("remark");
        o.paymethod = r.num("paymethod");
        o.state = UNPAID;
        o.time = now();
        o.oid = state.nextId();
        o.orderid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.oid;
        o.entity = ++entities;
        Map<Integer, Integer> cart = cart(u);
        for (Item item : o.items) {
            kinds.get(item.descid).stock -= item.num;
            Integer inCart = cart.get(item.descid);
            if (inCart != null) {
                if (inCart > item.num) {
                    cart.put(item.descid, inCart - item.num);
                } else {
                    cart.remove(item.descid);
                }
            }
        }
        orders.put(o.oid, o);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("oid", o.oid);
        m.put("orderid", o.orderid);
        return m;
    }

    /** An order of u, found by oid (or by orderid when oid is missing). */
    private Order order(Req r, State.User u) {
        Order o = orders.get(r.num("oid"));
        if (o == null && r.has("orderid")) {
            for (Order each : orders.values()) {
                if (each.orderid.equals(r.str("orderid"))) {
                    o = each;
                }
            }
        }
        if (o == null || o.uid != u.id) {
            throw ApiError.fail("订单不存在");
        }
        return o;
    }

    /** paytype 0: the Alipay order string as info; 1: the WeChat PayReq fields. The order stays unpaid. */
    private Object orderPay(Req r) {
        State.User u = r.user();
        Order o = order(r, u);
        if (o.state != UNPAID) {
            throw ApiError.fail(o.state == CANCELLED ? "订单已取消" : "订单已支付");
        }
        o.paymethod = r.num("paytype") == 0 ? 0 : 1;
        return Payment.params(o.paymethod, o.orderid, money(o.money), storeName(o) + "订单" + o.orderid, WX_APPID);
    }

    /** All orders, or one tab: ispay=1 unpaid, isaction=1 to deliver, isaction=2 to receive, iscomment=1 to comment. */
    private Object orderList(Req r) {
        State.User u = r.user();
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.uid != u.id) {
                continue;
            }
            boolean keep;
            if (r.num("ispay") == 1) {
                keep = o.state == UNPAID;
            } else if (r.num("isaction") == 1) {
                keep = o.state == PAID || o.state == PREPARING;
            } else if (r.num("isaction") == 2) {
                keep = o.state == DELIVERING;
            } else if (r.num("iscomment") == 1) {
                keep = o.state == RECEIVED || o.state == PICKED_UP;
            } else {
                keep = true;
            }
            if (keep) {
                mine.add(o);
            }
        }
        mine.sort(Comparator.comparingInt((Order o) -> o.oid).reversed());
        List<Object> list = new ArrayList<>();
        for (Order o : mine) {
            JsonObject s = stores.get(o.sid);
            int count = 0;
            for (Item item : o.items) {
                count += item.num;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("oid", o.oid);
            m.put("orderid", o.orderid);
            m.put("sid", o.sid);
            m.put("aid", num(s, "aid"));
            m.put("storename", text(s, "storename"));
            m.put("storeimage", text(s, "simage"));
            m.put("state", o.state);
            m.put("stateMsg", stateMsg(o));
            m.put("count", count);
            m.put("money", money(o.money));
            m.put("product", products(o));
            list.add(m);
        }
        return list;
    }

    private static String stateMsg(Order o) {
        switch (o.state) {
            case UNPAID:
                return "待付款";
            case PAID:
                return "待接单";
            case PREPARING:
                return o.type == 1 ? "备货中" : "商家已接单";
            case DELIVERING:
                return o.type == 1 ? "配送中" : "待取货";
            case RECEIVED:
            case PICKED_UP:
                return "待评价";
            case COMMENTED:
                return "已完成";
            default:
                return "已取消";
        }
    }

    private static List<Object> products(Order o) {
        List<Object> list = new ArrayList<>();
        for (Item item : o.items) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", item.name);
            m.put("kind", item.kind);
            m.put("simage", item.simage);
            m.put("price", money(item.price));
            m.put("num", item.num);
            list.add(m);
        }
        return list;
    }

    private String storeName(Order o) {
        return text(stores.get(o.sid), "storename");
    }

    private Object orderDesc(Req r) {
        State.User u = r.user();
        Order o = order(r, u);
        JsonObject s = stores.get(o.sid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderid", o.orderid);
        m.put("storename", text(s, "storename"));
        m.put("iphonex", text(s, "phone"));
        m.put("type", String.valueOf(o.type));
        m.put("state", o.state);
        m.put("entity", o.entity);
        m.put("money", money(o.money));
        m.put("freight", money(o.freight));
        m.put("reduction", o.reduction);
        m.put("paymethod", String.valueOf(o.paymethod));
        m.put("name", o.name);
        m.put("phone", o.phone);
        m.put("address", o.address);
        m.put("time", o.time);
        m.put("pricetime", o.pricetime);
        m.put("apppickuptime", o.apppickuptime);
        m.put("content", products(o));
        return m;
    }

    /** Unpaid or not yet accepted orders can be cancelled; the stock comes back. */
    private Object cancel(Req r) {
        State.User u = r.user();
        Order o = order(r, u);
        if (o.state != UNPAID && o.state != PAID) {
            throw ApiError.fail("商家已接单，订单不能取消");
        }
        boolean paid = o.state == PAID;
        o.state = CANCELLED;
        for (Item item : o.items) {
            kinds.get(item.descid).stock += item.num;
        }
        return paid ? "订单已取消，款项将原路退回" : "订单已取消";
    }

    private Object receipt(Req r) {
        State.User u = r.user();
        Order o = order(r, u);
        if (o.state != DELIVERING) {
            throw ApiError.fail("订单当前不能确认收货");
        }
        o.state = o.type == 1 ? RECEIVED : PICKED_UP;
        return "确认收货成功";
    }

    /** A comment on a received order: three stars, the text and the uploaded pictures. */
    private Object comment(Req r) {
        State.User u = r.user();
        Order o = order(r, u);
        if (o.state == COMMENTED) {
            throw ApiError.fail("该订单已评价");
        }
        if (o.state != RECEIVED && o.state != PICKED_UP) {
            throw ApiError.fail("订单完成后才能评价");
        }
        if (r.str("comment").trim().isEmpty()) {
            throw ApiError.fail("请输入评论内容");
        }
        Comment c = new Comment();
        c.sid = o.sid;
        c.oid = o.oid;
        c.uid = u.id;
        c.nickname = u.nickname;
        c.avatar = u.avatar;
        c.comment = r.str("comment");
        c.comtime = now();
        c.describe = r.dbl("describe");
        c.logistics = r.dbl("logistics");
        c.service = r.dbl("service");
        c.pic.addAll(r.fileUrls());
        comments.add(c);
        o.state = COMMENTED;
        rate(o.sid);
        return "评价成功";
    }

    /** A store's comments, newest first, with the averages of their stars. */
    private Object commentList(Req r) {
        r.user();
        int sid = r.num("sid");
        JsonObject s = store(sid);
        List<Comment> list = commentsOf(sid);
        list.sort(Comparator.comparingLong((Comment c) -> c.comtime).reversed());
        List<Object> info = new ArrayList<>();
        for (Comment c : list) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("nickname", c.nickname);
            m.put("avatar", c.avatar);
            m.put("comment", c.comment);
            m.put("comtime", String.valueOf(c.comtime));
            m.put("score", c.score());
            m.put("reply", c.reply);
            m.put("isImage", c.pic.isEmpty() ? 0 : 1);
            m.put("pic", c.pic);
            info.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("comprehensive", dbl(s, "comprehensive"));
        m.put("describe", dbl(s, "describe"));
        m.put("service", dbl(s, "service"));
        m.put("info", info);
        return m;
    }

    // ---------------------------------------------------------------- helpers

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** Metres between two points. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

}
