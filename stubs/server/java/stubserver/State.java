/* Stand-in backend (see StubServer): the users and sessions that every area shares, and the seed data. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

    public static class Address {
        public int id;
        public String name;
        public String phone;
        public String area;
        public String remark;
        public int isdefault;
    }

    public static class User {
        public int id;
        public String phone;
        public String password;
        public String token;
        public String nickname;
        public String avatar = "";
        public int sex;
        public String born = "";
        public String area = "";
        public String descript = "";
        /** This user's own invite code, which others register with. */
        public String rdcode;
        /** The user whose invite code this user registered with (0: the default code). */
        public int inviter;
        /** When the user registered (seconds), the time a fan bound to the inviter. */
        public long regtime = System.currentTimeMillis() / 1000;
        public int score;
        /** Member level: 0 普通会员, 1 贵宾VIP, 2 超级VIP. */
        public int level;
        public double money;
        public final Map<String, String> openids = new LinkedHashMap<>();
        public final List<Address> addresses = new ArrayList<>();
        public String regid = "";
        /** Collected convenience stores and mall stores, by store id. */
        public final java.util.Set<Integer> storeCollects = new java.util.LinkedHashSet<>();
        public final java.util.Set<Integer> mallCollects = new java.util.LinkedHashSet<>();
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** phone + mode -> the last SMS code sent. */
    public final Map<String, String> codes = new LinkedHashMap<>();
    private int ids = 1000;

    static State seeded() {
        return new State();
    }

    public synchronized int nextId() {
        return ++ids;
    }

    public User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public User byRdcode(String rdcode) {
        for (User u : users.values()) {
            if (rdcode.equalsIgnoreCase(u.rdcode)) {
                return u;
            }
        }
        return null;
    }

    public User newUser(String phone, String password) {
        User u = new User();
        u.id = nextId();
        u.phone = phone;
        u.password = password;
        u.nickname = phone.length() > 4 ? "用户" + phone.substring(phone.length() - 4) : phone;
        u.rdcode = "FB" + u.id;
        users.put(u.id, u);
        return u;
    }

    /** Starts a session: a new access token for the user. */
    public String login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    /** The seed data file stubserver/NAME (JSON) that an area reads at start. */
    public static JsonObject seed(String name) {
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            JsonElement e = JsonParser.parseReader(r);
            return e.getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed " + name, e);
        }
    }
}
