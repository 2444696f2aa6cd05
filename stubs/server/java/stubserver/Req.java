/* Stand-in backend (see StubServer): one request's form parts and uploaded files. */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Req {
    public final StubServer server;
    public final String path;
    private final Map<String, String> parms;
    /** Field name -> stored upload name (NanoHTTPD numbers repeated fields: img, img1, img2 ...). */
    public final Map<String, String> files;

    Req(StubServer server, String path, Map<String, String> parms, Map<String, String> files) {
        this.server = server;
        this.path = path;
        this.parms = parms;
        this.files = files;
    }

    public boolean has(String name) {
        String v = parms.get(name);
        return v != null && !v.isEmpty() && !v.equals("null");
    }

    public String str(String name) {
        String v = parms.get(name);
        return v == null || v.equals("null") ? "" : v;
    }

    public int num(String name) {
        return has(name) ? (int) Double.parseDouble(str(name).trim()) : 0;
    }

    public double dbl(String name) {
        return has(name) ? Double.parseDouble(str(name).trim()) : 0;
    }

    /** The logged-in user named by uid and access_token; 203 ends the app's session otherwise. */
    public State.User user() {
        State.User u = server.state.users.get(num("uid"));
        if (u == null || u.token == null || !u.token.equals(str("access_token"))) {
            throw new ApiError(203, "登录已失效，请重新登录");
        }
        return u;
    }

    /** Public addresses of the uploaded files, in upload order. */
    public List<String> fileUrls() {
        List<String> urls = new ArrayList<>();
        for (String name : files.values()) {
            urls.add(server.fileUrl(name));
        }
        return urls;
    }
}
