/*
 * Stand-in backend (see StubServer): sign-up, sign-in, SMS codes, third-party sign-in, the user's
 * profile and the launch banners. The SMS code is written to this server's log instead of sent.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountApi {

    /** The invite code that anyone may register with (the app's Constant.INVITE_CODE). */
    public static final String DEFAULT_RDCODE = "FBLSC888";
    static final String PHONE = "1[3-9]\\d{9}";

    private final StubServer server;
    private final State state;
    private final Random random = new Random();
    private final JsonObject seed = State.seed("seed-account.json");

    AccountApi(StubServer server) {
        this.server = server;
        this.state = server.state;
        server.route("system/code", this::code);
        server.route("member/exists", this::exists);
        server.route("member/register", this::register);
        server.route("member/login", this::login);
        server.route("member/oauth", this::oauth);
        server.route("member/code", this::codeLogin);
        server.route("member/forget", this::forget);
        server.route("member/rdcode", this::rdcode);
        server.route("member/userInfo", r -> userInfo(r.user(), r.str("regid")));
        server.route("system/banner", this::banner);
    }

    private Object code(Req r) {
        String phone = r.str("phone");
        String mode = r.str("mode");
        if (!phone.matches(PHONE)) {
            throw ApiError.fail("手机号格式不正确");
        }
        if ((mode.equals("Login") || mode.equals("Forget")) && state.byPhone(phone) == null) {
            throw ApiError.fail("该手机号未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        state.codes.put(phone + "/" + mode, code);
        System.out.println("[stub server] SMS code for " + phone + " (" + mode + "): " + code);
        return "验证码已发送";
    }

    /** Checks and uses up the SMS code last sent to phone for mode. */
    private void checkCode(String phone, String mode, String code) {
        String sent = state.codes.get(phone + "/" + mode);
        if (sent == null || !sent.equals(code.trim())) {
            throw ApiError.fail("验证码错误");
        }
        state.codes.remove(phone + "/" + mode);
    }

    /** 200 when the phone is free (the app then asks for an invite code), else refused. */
    private Object exists(Req r) {
        if (state.byPhone(r.str("phone")) != null) {
            throw ApiError.fail("该手机号已注册");
        }
        return new JsonObject();
    }

    private Object register(Req r) {
        String phone = r.str("phone");
        if (!phone.matches(PHONE)) {
            throw ApiError.fail("手机号格式不正确");
        }
        if (state.byPhone(phone) != null) {
            throw ApiError.fail("该手机号已注册");
        }
        checkCode(phone, "Register", r.str("code"));
        State.User u = state.newUser(phone, r.str("password"));
        u.inviter = r.num("uid");
        return session(u);
    }

    private Object login(Req r) {
        State.User u = state.byPhone(r.str("phone"));
        if (u == null) {
            throw ApiError.fail("该手机号未注册");
        }
        if (!u.password.equals(r.str("password"))) {
            throw ApiError.fail("密码错误");
        }
        return session(u);
    }

    /**
     * Without a phone: signs in the user bound to the platform's openid, or answers 100 (bind a
     * phone). With a phone: binds the openid to that phone's user (created when new) and signs in.
     */
    private Object oauth(Req r) {
        String key = r.str("type") + ":" + r.str("openid");
        if (!r.has("phone")) {
            for (State.User u : state.users.values()) {
                if (u.openids.containsKey(key)) {
                    return session(u);
                }
            }
            throw new ApiError(100, "请绑定手机号");
        }
        String phone = r.str("phone");
        checkCode(phone, "Register", r.str("code"));
        State.User u = state.byPhone(phone);
        if (u == null) {
            u = state.newUser(phone, r.str("password"));
            u.inviter = r.num("uid");
        } else if (!u.password.equals(r.str("password"))) {
            throw ApiError.fail("密码错误");
        }
        u.openids.put(key, r.str("oauthInfo"));
        return session(u);
    }

    private Object codeLogin(Req r) {
        State.User u = state.byPhone(r.str("phone"));
        if (u == null) {
            throw ApiError.fail("该手机号未注册");
        }
        checkCode(u.phone, "Login", r.str("code"));
        return session(u);
    }

    private Object forget(Req r) {
        State.User u = state.byPhone(r.str("phone"));
        if (u == null) {
            throw ApiError.fail("该手机号未注册");
        }
        checkCode(u.phone, "Forget", r.str("code"));
        u.password = r.str("password");
        u.token = null;
        return "密码修改成功";
    }

    /** Checks an invite code: uid is the inviter (0 for the default code). */
    private Object rdcode(Req r) {
        String code = r.str("rdcode").trim();
        int inviter;
        if (code.equalsIgnoreCase(DEFAULT_RDCODE)) {
            inviter = 0;
        } else {
            State.User u = state.byRdcode(code);
            if (u == null) {
                throw ApiError.fail("邀请码不存在");
            }
            inviter = u.id;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", inviter);
        m.put("aid", 0);
        return m;
    }

    private Map<String, Object> session(State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.id);
        m.put("access_token", state.login(u));
        return m;
    }

    /** The UserInfoBean of u. */
    public Map<String, Object> userInfo(State.User u, String regid) {
        if (!regid.isEmpty()) {
            u.regid = regid;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickname", u.nickname);
        m.put("avatar", u.avatar);
        m.put("phone", u.phone);
        // The app sends 1 / 2 and reads the text back (MineDataActivity compares it with 男 / 女).
        m.put("sex", u.sex == 1 ? "男" : u.sex == 2 ? "女" : "");
        m.put("born", u.born);
        m.put("area", u.area);
        m.put("descript", u.descript);
        m.put("rdcode", u.rdcode);
        m.put("score", String.valueOf(u.score));
        m.put("collect", u.storeCollects.size() + u.mallCollects.size());
        m.put("people", fans(u).size());
        m.put("level", u.level);
        List<Object> addresses = new ArrayList<>();
        for (State.Address a : u.addresses) {
            addresses.add(address(a));
        }
        m.put("address", addresses);
        return m;
    }

    /** The AddressBean of a. */
    public static Map<String, Object> address(State.Address a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("name", a.name);
        m.put("phone", a.phone);
        m.put("area", a.area);
        m.put("remark", a.remark);
        m.put("default", a.isdefault);
        return m;
    }

    /** The users who registered with u's invite code. */
    public List<State.User> fans(State.User u) {
        List<State.User> list = new ArrayList<>();
        for (State.User f : state.users.values()) {
            if (f.inviter == u.id) {
                list.add(f);
            }
        }
        return list;
    }

    /** The banners shown at the given place (method 2: the launch screen). */
    private Object banner(Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("method").getAsInt() == r.num("method") && b.get("isdisplay").getAsInt() == 1) {
                list.add(b);
            }
        }
        return list;
    }
}
