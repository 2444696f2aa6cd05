/*
 * Stand-in backend (see StubServer): the profile edits, the avatar upload, addresses, merchant entry
 * applications and feedback.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MineApi {

    /** What the merchant entry and feedback forms sent, kept for a look by tests and the log. */
    public final List<Map<String, Object>> entries = new ArrayList<>();
    public final List<Map<String, Object>> opinions = new ArrayList<>();

    private final StubServer server;
    private final State state;

    MineApi(StubServer server) {
        this.server = server;
        this.state = server.state;
        server.route("member/userEdit", this::userEdit);
        server.route("member/fileImage", this::fileImage);
        server.route("member/addressInfo", r -> addresses(r.user()));
        server.route("member/addressAdd", r -> save(r, new State.Address(), r.user()));
        server.route("member/addressEdit", this::addressEdit);
        server.route("member/addressDel", this::addressDel);
        server.route("business/entry", this::entry);
        server.route("system/opinion", this::opinion);
    }

    /** One field a call: nickname, born, sex, area or descript. */
    private Object userEdit(Req r) {
        State.User u = r.user();
        if (r.has("nickname")) {
            u.nickname = r.str("nickname");
        } else if (r.has("born")) {
            u.born = r.str("born");
        } else if (r.has("sex")) {
            u.sex = r.num("sex");
        } else if (r.has("area")) {
            u.area = r.str("area");
        } else if (r.has("descript")) {
            u.descript = r.str("descript");
        } else {
            throw ApiError.fail("没有要修改的内容");
        }
        return server.account.userInfo(u, "");
    }

    private Object fileImage(Req r) {
        State.User u = r.user();
        if (r.files.isEmpty()) {
            throw ApiError.fail("请选择图片");
        }
        u.avatar = r.fileUrls().get(0);
        return u.avatar;
    }

    private List<Object> addresses(State.User u) {
        List<Object> list = new ArrayList<>();
        for (State.Address a : u.addresses) {
            list.add(AccountApi.address(a));
        }
        return list;
    }

    private Object addressEdit(Req r) {
        State.User u = r.user();
        return save(r, find(u, r.num("id")), u);
    }

    private Object addressDel(Req r) {
        State.User u = r.user();
        u.addresses.remove(find(u, r.num("id")));
        return "删除成功";
    }

    private State.Address find(State.User u, int id) {
        for (State.Address a : u.addresses) {
            if (a.id == id) {
                return a;
            }
        }
        throw ApiError.fail("地址不存在");
    }

    /**
     * Fills a from the form (the remark may be empty); a default address makes the others
     * non-default and goes to the front of the list, where the order screens take it from.
     */
    private Object save(Req r, State.Address a, State.User u) {
        if (!r.has("name") || !r.has("phone") || !r.has("area")) {
            throw ApiError.fail("请填写完整的收货信息");
        }
        a.name = r.str("name");
        a.phone = r.str("phone");
        a.area = r.str("area");
        a.remark = r.str("remark");
        a.isdefault = r.num("default");
        if (a.id == 0) {
            a.id = state.nextId();
            u.addresses.add(a);
        }
        if (a.isdefault == 1) {
            for (State.Address other : u.addresses) {
                if (other != a) {
                    other.isdefault = 0;
                }
            }
            u.addresses.remove(a);
            u.addresses.add(0, a);
        }
        return AccountApi.address(a);
    }

    /** Every field but the description (the form leaves it optional) must be filled. */
    private Object entry(Req r) {
        State.User u = r.user();
        for (String field : new String[] {"name", "main", "license", "contact", "phone", "email"}) {
            if (!r.has(field)) {
                throw ApiError.fail("请填写完整的入驻信息");
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.id);
        for (String field : new String[] {"type", "name", "main", "desc", "license", "contact", "phone", "email"}) {
            m.put(field, r.str(field));
        }
        entries.add(m);
        return "提交成功，请等待审核";
    }

    private Object opinion(Req r) {
        State.User u = r.user();
        if (!r.has("content")) {
            throw ApiError.fail("请填写反馈内容");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.id);
        m.put("content", r.str("content"));
        m.put("images", r.fileUrls());
        opinions.add(m);
        return "感谢您的反馈";
    }
}
