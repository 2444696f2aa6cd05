/*
 * Stand-in backend (see StubServer): the home page (banners, popular stores, spike slots and goods,
 * search), the member centre (gifts, fans, commission, cash-out), the invite offers, the points
 * store with its records, and the event orders that exchanging points, buying an offer or a gift
 * make. The billing stand-ins never pay, so a paid kind stays unpaid until a test calls markPaid.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeApi {

    /** Event kinds of notCommodity: points-goods exchange, invite offer, member gift. */
    public static final int EVENT_POINTS = 1;
    public static final int EVENT_OFFER = 2;
    public static final int EVENT_GIFT = 3;

    /** Event order statuses, as ActivityOrderActivity and ActivityOrderDetailsActivity show them. */
    public static final int UNPAID = 0;
    public static final int PAID = 1;
    public static final int SHIPPED = 2;
    public static final int RECEIVED = 3;

    /** The WeChat app id the app registers (ActivityBuyOrderActivity.payWX). */
    static final String WX_APPID = "YOUR_WX_APP_ID";

    /** One event order. price is the points (eventid 1) or the money ("99.00"). */
    public static class EventOrder {
        public int rdid;
        public int rid;
        public int eventid;
        public int uid;
        public String orderid;
        public String name;
        public String simage;
        public String price;
        public String nickname;
        public String phone;
        public String address;
        public String logistics = "";
        public int status;
        /** 0 Alipay, 1 WeChat; -1 for a points exchange, as the app sends it. */
        public int paymethod;
        public long time;
        public long paytime;
        /** The commission the buyer's inviter earns once the order is paid. */
        public double royalty;
    }

    /** Points earned (num > 0 in earned) or used (in used). */
    public static class PointsRecord {
        public int uid;
        public String name;
        public long time;
        public int num;
    }

    public static class CashOut {
        public int uid;
        public int type;
        public int method;
        public double amount;
        public String payname;
        public String payaccount;
        public long time;
    }

    /** Commission on a fan's order: res 0 while the order is not received, 1 once it is. */
    public static class Profit {
        public int uid;
        public int rdid;
        public String orderid;
        public double money;
        public long pricetime;
        public int res;
        public double royalty;
    }

    public final List<EventOrder> orders = new ArrayList<>();
    public final List<PointsRecord> earned = new ArrayList<>();
    public final List<PointsRecord> used = new ArrayList<>();
    public final List<CashOut> cashOuts = new ArrayList<>();
    public final List<Profit> profits = new ArrayList<>();
    /** The points goods; receive grows with each exchange. */
    public final List<JsonObject> integralGoods = new ArrayList<>();

    private final StubServer server;
    private final State state;
    private final JsonObject seed = State.seed("seed-home.json");

    HomeApi(StubServer server) {
        this.server = server;
        this.state = server.state;
        for (JsonElement e : seed.getAsJsonArray("integralGoods")) {
            integralGoods.add(e.getAsJsonObject());
        }
        server.route("system/indexInfo", r -> indexInfo());
        server.route("system/spike", r -> spike(r.num("nowVal")));
        server.route("system/search", this::search);
        server.route("gift/index", r -> memberIndex(r.user()));
        server.route("gift/fans", this::fans);
        server.route("Invite/shop", r -> inviteShop());
        server.route("Integral/index", r -> integralShop());
        server.route("integral/obtainIntegral", r -> pointsRecords(r.user(), earned, "num"));
        server.route("integral/exhibition", r -> pointsRecords(r.user(), used, "rscore"));
        server.route("integral/cashList", r -> cashList(r.user()));
        server.route("integral/obtainProfit", r -> profitList(r.user()));
        server.route("invite/notCommodity", this::notCommodity);
        server.route("invite/pay", this::pay);
        server.route("invite/desc", r -> desc(find(r.user(), r.num("rdid"))));
        server.route("invite/receipt", this::receipt);
        server.route("invite/delInv", this::delInv);
        server.route("invite/listInv", r -> listInv(r.user()));
        server.route("invite/getCash", this::getCash);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static double dbl(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- home page

    private Object indexInfo() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("advert", seed.get("advert"));
        m.put("banner", seed.get("banners"));
        m.put("shop", popular());
        m.put("time", spikeTimes());
        return m;
    }

    /** The open stores with the most monthly sales, with the price range of their goods. */
    private List<Object> popular() {
        List<JsonObject> stores = new ArrayList<>();
        for (JsonObject s : server.store.stores()) {
            if (num(s, "isclose") != 1) {
                stores.add(s);
            }
        }
        stores.sort((a, b) -> Double.compare(dbl(b, "stock"), dbl(a, "stock")));
        List<Object> list = new ArrayList<>();
        for (JsonObject s : stores.subList(0, Math.min(4, stores.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sid", num(s, "sid"));
            m.put("aid", num(s, "aid"));
            m.put("pname", str(s, "storename"));
            m.put("simage", str(s, "simage"));
            m.put("range", priceRange(num(s, "sid")));
            list.add(m);
        }
        return list;
    }

    /** "2.00-25.00" over the prices of a store's goods ("2.00" when they are all one price). */
    private String priceRange(int sid) {
        double min = Double.MAX_VALUE;
        double max = 0;
        for (StoreApi.Goods g : server.store.goods.values()) {
            if (g.sid == sid) {
                for (StoreApi.Kind k : g.kinds) {
                    min = Math.min(min, k.price);
                    max = Math.max(max, k.price);
                }
            }
        }
        if (min == Double.MAX_VALUE) {
            return "0.00";
        }
        return min == max ? money(min) : money(min) + "-" + money(max);
    }

    /**
     * The spike slots (second timestamps, an hour each): the seed's hours after a half hour that
     * began 15 to 45 minutes ago, so the first slot is the one in progress, well inside its hour.
     */
    public List<Long> spikeTimes() {
        long hour = (now() - 900) / 1800 * 1800;
        List<Long> times = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("spikeHours")) {
            times.add(hour + e.getAsLong() * 3600);
        }
        return times;
    }

    /** The spike goods of slot nowVal: the mall's spike goods, dealt over the slots in turn. */
    private List<Object> spike(int nowVal) {
        List<Long> times = spikeTimes();
        List<Object> list = new ArrayList<>();
        if (nowVal < 0 || nowVal >= times.size()) {
            return list;
        }
        int i = 0;
        for (JsonObject g : server.mall.goods()) {
            if (num(g, "isspike") != 1) {
                continue;
            }
            if (i++ % times.size() != nowVal) {
                continue;
            }
            // the mall's goods carry the keys of HomeSpikeBean; stock is the goods' sales
            JsonObject m = g.deepCopy();
            m.addProperty("pickimage", str(g, "simage"));
            m.addProperty("ispick", 1);
            m.addProperty("pickstarttime", times.get(nowVal));
            m.addProperty("pickendtime", times.get(nowVal) + 3600);
            list.add(m);
        }
        return list;
    }

    /**
     * Goods and stores whose names hold the text. type "shopWith" looks among the goods of store
     * withId only; "list" (the store results page) answers stores only; "global" answers both.
     * A store also matches by the names of its goods.
     */
    private Object search(Req r) {
        String text = r.str("search").trim();
        String type = r.str("type");
        int withId = r.num("withId");
        List<Object> shop = new ArrayList<>();
        List<Object> store = new ArrayList<>();
        if (!type.equals("list")) {
            for (JsonObject g : server.mall.goods()) {
                if (type.equals("shopWith") && num(g, "sid") != withId) {
                    continue;
                }
                if (str(g, "name").contains(text)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("pid", num(g, "pid"));
                    m.put("name", str(g, "name"));
                    shop.add(m);
                }
            }
        }
        if (!type.equals("shopWith")) {
            for (JsonObject s : server.store.stores()) {
                if (storeMatches(s, text)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("sid", num(s, "sid"));
                    m.put("aid", num(s, "aid"));
                    m.put("storename", str(s, "storename"));
                    m.put("simage", str(s, "simage"));
                    m.put("stock", str(s, "stock"));
                    m.put("pickup", str(s, "pickup"));
                    m.put("delivery", str(s, "delivery"));
                    m.put("switch", num(s, "switch"));
                    m.put("ishour", num(s, "ishour"));
                    store.add(m);
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("shop", shop);
        m.put("store", store);
        return m;
    }

    /** A store matches by its name or the name of one of its goods. */
    private boolean storeMatches(JsonObject s, String text) {
        if (str(s, "storename").contains(text)) {
            return true;
        }
        for (StoreApi.Goods g : server.store.goods.values()) {
            if (g.sid == num(s, "sid") && g.name.contains(text)) {
                return true;
            }
        }
        return false;
    }

    // ---- member centre

    /** The fans a user at this level needs for the next level (the top level keeps its own). */
    private int peopleNow(State.User u) {
        List<Integer> levels = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("levelFans")) {
            levels.add(e.getAsInt());
        }
        return levels.get(Math.min(Math.max(u.level, 0), levels.size() - 1));
    }

    private Object memberIndex(State.User u) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("score", String.valueOf(u.score));
        info.put("people", server.account.fans(u).size());
        info.put("peopleNow", peopleNow(u));
        info.put("royalty", money(u.money));
        List<Object> gifts = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", num(g, "id"));
            m.put("name", str(g, "name"));
            m.put("image", str(g, "image"));
            m.put("integral", num(g, "integral"));
            m.put("money", str(g, "money"));
            gifts.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("info", info);
        m.put("gift", gifts);
        return m;
    }

    /** Whether the user has paid for an order: a store, mall or event order. */
    private boolean hasOrdered(State.User u) {
        for (StoreApi.Order o : server.store.orders.values()) {
            if (o.uid == u.id && o.pricetime != 0) {
                return true;
            }
        }
        for (MallApi.Order o : server.mall.orders) {
            if (o.uid == u.id && o.pricetime != 0) {
                return true;
            }
        }
        for (EventOrder o : orders) {
            if (o.uid == u.id && o.paytime != 0) {
                return true;
            }
        }
        return false;
    }

    /** MyFansActivity shows the message of an error answer from its data (FansInfoBean.message). */
    private Object fans(Req r) {
        try {
            return fans(r.user());
        } catch (ApiError e) {
            e.data = java.util.Collections.singletonMap("message", e.getMessage());
            throw e;
        }
    }

    private Object fans(State.User u) {
        List<State.User> fans = server.account.fans(u);
        List<Object> list = new ArrayList<>();
        int bought = 0;
        for (State.User f : fans) {
            int invited = server.account.fans(f).size();
            boolean buy = hasOrdered(f);
            if (buy) {
                bought++;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", f.id);
            m.put("rid", u.id);
            m.put("nickname", f.nickname);
            m.put("avatar", f.avatar);
            m.put("rtime", f.regtime);
            m.put("infoInv", invited);
            m.put("infoInvlevel", Math.max(0, peopleNow(f) - invited));
            m.put("isbuy", buy ? 1 : 0);
            list.add(m);
        }
        int target = peopleNow(u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("buyCom", fans.size());
        m.put("buyAl", bought);
        m.put("buyUn", fans.size() - bought);
        m.put("inviteAl", fans.size());
        m.put("inviteCom", target);
        m.put("inviteUn", Math.max(0, target - fans.size()));
        m.put("fans", list);
        return m;
    }

    private Object inviteShop() {
        List<Object> info = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", num(o, "id"));
            m.put("name", str(o, "name"));
            m.put("image", str(o, "image"));
            m.put("money", str(o, "money"));
            info.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("banner", seed.get("inviteBanner"));
        m.put("info", info);
        return m;
    }

    private Object integralShop() {
        List<Object> list = new ArrayList<>();
        for (JsonObject g : integralGoods) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", str(g, "id"));
            m.put("name", str(g, "name"));
            m.put("image", str(g, "image"));
            m.put("score", num(g, "score"));
            m.put("count", num(g, "count"));
            m.put("receive", num(g, "receive"));
            list.add(m);
        }
        return list;
    }

    /** Gives u points, with a record in the earned list (other areas and tests may call it). */
    public void earnPoints(State.User u, String name, int num) {
        u.score += num;
        earned.add(record(u, name, num));
    }

    private static PointsRecord record(State.User u, String name, int num) {
        PointsRecord p = new PointsRecord();
        p.uid = u.id;
        p.name = name;
        p.time = now();
        p.num = num;
        return p;
    }

    /** GetIntegralRecodBean / UserIntegralRecordBean: the balance and the records, newest first. */
    private Object pointsRecords(State.User u, List<PointsRecord> records, String key) {
        List<Object> info = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            PointsRecord p = records.get(i);
            if (p.uid == u.id) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", p.name);
                m.put("time", p.time);
                m.put(key, p.num);
                info.add(m);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("score", u.score);
        m.put("info", info);
        return m;
    }

    private Object cashList(State.User u) {
        List<Object> list = new ArrayList<>();
        for (int i = cashOuts.size() - 1; i >= 0; i--) {
            CashOut c = cashOuts.get(i);
            if (c.uid == u.id) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("method", c.method);
                m.put("amount", money(c.amount));
                m.put("pay_date", String.valueOf(c.time));
                list.add(m);
            }
        }
        return list;
    }

    private Object profitList(State.User u) {
        List<Object> list = new ArrayList<>();
        for (int i = profits.size() - 1; i >= 0; i--) {
            Profit p = profits.get(i);
            if (p.uid == u.id) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderid", p.orderid);
                m.put("money", money(p.money));
                m.put("pricetime", p.pricetime);
                m.put("res", String.valueOf(p.res));
                m.put("royalty", p.royalty);
                list.add(m);
            }
        }
        return list;
    }

    /** Cash-out of commission: at least 100 and no more than the balance. */
    private Object getCash(Req r) {
        State.User u = r.user();
        double amount = r.dbl("amount");
        if (amount < 100) {
            throw ApiError.fail("提现金额不能少于100元！");
        }
        if (amount > u.money + 1e-9) {
            throw ApiError.fail("余额不足！");
        }
        if (!r.has("payname")) {
            throw ApiError.fail("请输入用户姓名");
        }
        if (!r.has("payaccount")) {
            throw ApiError.fail("请输入账号");
        }
        CashOut c = new CashOut();
        c.uid = u.id;
        c.type = r.num("type");
        c.method = r.num("method");
        c.amount = amount;
        c.payname = r.str("payname");
        c.payaccount = r.str("payaccount");
        c.time = now();
        cashOuts.add(c);
        u.money = Math.round((u.money - amount) * 100) / 100.0;
        return "提现申请已提交";
    }

    // ---- event orders

    private JsonObject item(String list, int id) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (num(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        throw ApiError.fail("商品不存在");
    }

    private JsonObject integralGood(String id) {
        for (JsonObject g : integralGoods) {
            if (str(g, "id").equals(id)) {
                return g;
            }
        }
        throw ApiError.fail("商品不存在");
    }

    /**
     * Places an event order. A points exchange takes the points and one of the goods at once and
     * waits for shipping; an offer or a gift waits for payment.
     */
    private Object notCommodity(Req r) {
        State.User u = r.user();
        int eventid = r.num("eventid");
        if (!r.has("nickname") || !r.has("phone") || !r.has("address")) {
            throw ApiError.fail("请先选择收货地址");
        }
        EventOrder o = new EventOrder();
        o.rdid = state.nextId();
        o.uid = u.id;
        o.eventid = eventid;
        o.nickname = r.str("nickname");
        o.phone = r.str("phone");
        o.address = r.str("address");
        o.paymethod = r.num("paymethod");
        o.time = now();
        o.orderid = "HD" + o.time + o.rdid;
        if (eventid == EVENT_POINTS) {
            JsonObject g = integralGood(r.str("rid").trim());
            int score = num(g, "score");
            if (u.score < score) {
                throw ApiError.fail("积分不足，兑换失败！");
            }
            if (num(g, "receive") >= num(g, "count")) {
                throw ApiError.fail("该商品已兑换完");
            }
            u.score -= score;
            g.addProperty("receive", num(g, "receive") + 1);
            used.add(record(u, "兑换" + str(g, "name"), score));
            o.rid = num(g, "id");
            o.name = str(g, "name");
            o.simage = str(g, "image");
            o.price = String.valueOf(score);
            o.status = PAID;
            o.paytime = o.time;
        } else if (eventid == EVENT_OFFER || eventid == EVENT_GIFT) {
            JsonObject g = item(eventid == EVENT_OFFER ? "offers" : "gifts", r.num("rid"));
            o.rid = num(g, "id");
            o.name = str(g, "name");
            o.simage = str(g, "image");
            o.price = str(g, "money");
            o.royalty = dbl(g, "royalty");
            o.status = UNPAID;
        } else {
            throw ApiError.fail("活动不存在");
        }
        orders.add(o);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rdid", o.rdid);
        m.put("eventid", kind(o));
        m.put("rid", o.rid);
        m.put("orderid", o.orderid);
        return m;
    }

    /**
     * The eventid the answers give an order: the screens that show orders know 1 (积分商品, paid in
     * points) and 2 (现金商品, paid in money), and the buying screens go on with the eventid answered.
     */
    private static int kind(EventOrder o) {
        return o.eventid == EVENT_POINTS ? EVENT_POINTS : EVENT_OFFER;
    }

    private EventOrder find(State.User u, int rdid) {
        for (EventOrder o : orders) {
            if (o.rdid == rdid && o.uid == u.id) {
                return o;
            }
        }
        throw ApiError.fail("订单不存在");
    }

    /** The event order rdid, for tests. */
    public EventOrder order(int rdid) {
        for (EventOrder o : orders) {
            if (o.rdid == rdid) {
                return o;
            }
        }
        throw new IllegalArgumentException("no event order " + rdid);
    }

    /** The parameters for Alipay (paymethod 0) or WeChat (1); the order stays unpaid. */
    private Object pay(Req r) {
        EventOrder o = find(r.user(), r.num("rdid"));
        if (o.status != UNPAID) {
            throw ApiError.fail("订单已支付");
        }
        int method = r.num("paymethod");
        if (method != 0 && method != 1) {
            throw ApiError.fail("请选择支付方式");
        }
        o.paymethod = method;
        return Payment.params(method, o.orderid, String.valueOf(o.price), o.name, WX_APPID);
    }

    /**
     * Marks an unpaid order paid (what a payment notice would do): a gift gives its points, and
     * the buyer's inviter earns the commission, counted in once the order is received.
     */
    public void markPaid(int rdid) {
        EventOrder o = order(rdid);
        if (o.status != UNPAID) {
            throw new IllegalStateException("event order " + rdid + " is not unpaid");
        }
        o.status = PAID;
        o.paytime = now();
        State.User buyer = state.users.get(o.uid);
        if (o.eventid == EVENT_GIFT) {
            earnPoints(buyer, "购买" + o.name, num(item("gifts", o.rid), "integral"));
        }
        State.User inviter = state.users.get(buyer.inviter);
        if (inviter != null && o.royalty > 0) {
            Profit p = new Profit();
            p.uid = inviter.id;
            p.rdid = o.rdid;
            p.orderid = o.orderid;
            p.money = Double.parseDouble(o.price);
            p.pricetime = o.paytime;
            p.res = 0;
            p.royalty = o.royalty;
            profits.add(p);
        }
    }

    /** Ships a paid order with its logistics number. */
    public void ship(int rdid, String logistics) {
        EventOrder o = order(rdid);
        if (o.status != PAID) {
            throw new IllegalStateException("event order " + rdid + " is not waiting for shipping");
        }
        o.status = SHIPPED;
        o.logistics = logistics;
    }

    private Map<String, Object> desc(EventOrder o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderid", o.orderid);
        m.put("name", o.name);
        m.put("simage", o.simage);
        m.put("price", o.price);
        m.put("nickname", o.nickname);
        m.put("phone", o.phone);
        m.put("address", o.address);
        m.put("logistics", o.logistics);
        m.put("status", o.status);
        m.put("paymethod", o.paymethod);
        m.put("time", String.valueOf(o.time));
        m.put("paytime", String.valueOf(o.paytime));
        return m;
    }

    /** Confirms receipt of a shipped order; the inviter's commission on it is counted in. */
    private Object receipt(Req r) {
        EventOrder o = find(r.user(), r.num("rdid"));
        if (o.status != SHIPPED) {
            throw ApiError.fail("订单未发货，不能确认收货");
        }
        o.status = RECEIVED;
        for (Profit p : profits) {
            if (p.rdid == o.rdid && p.res == 0) {
                p.res = 1;
                State.User inviter = state.users.get(p.uid);
                inviter.money = Math.round((inviter.money + p.royalty) * 100) / 100.0;
            }
        }
        return "确认收货成功";
    }

    /** Only an unpaid order can be deleted. */
    private Object delInv(Req r) {
        EventOrder o = find(r.user(), r.num("rdid"));
        if (o.status != UNPAID) {
            throw ApiError.fail("只能删除未付款的订单");
        }
        orders.remove(o);
        return "删除成功";
    }

    private Object listInv(State.User u) {
        List<Object> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            EventOrder o = orders.get(i);
            if (o.uid == u.id) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("rdid", o.rdid);
                m.put("rid", o.rid);
                m.put("eventid", kind(o));
                m.put("orderid", o.orderid);
                m.put("name", o.name);
                m.put("simage", o.simage);
                m.put("price", o.price);
                m.put("status", o.status);
                m.put("logistics", o.logistics);
                list.add(m);
            }
        }
        return list;
    }
}
