/*
 * Stand-in for the shop backend that the app's httpUtils/AppApi calls (the real server can't be had
 * here). A small HTTP server (NanoHTTPD) that answers every AppApi path: multipart form parts in,
 * JSON out in the envelope that BaseResponseDataT / BaseResponseDataList read. Every answer is
 * computed from the server's state (State) and the request; the calls change that state.
 * Written for this project from the app's calls; it is not the real backend.
 *
 * Run alone: mvn -q test-compile exec:java  (see README), or start it in-process from a test.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fi.iki.elonen.NanoHTTPD;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class StubServer extends NanoHTTPD {

    /** One endpoint: computes the data of a success answer, or throws ApiError. */
    public interface Handler {
        Object handle(Req req);
    }

    public final State state;
    public final File uploadDir;
    public final AccountApi account;
    public final HomeApi home;
    public final StoreApi store;
    public final MallApi mall;
    public final MineApi mine;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    public StubServer(int port) throws IOException {
        super("127.0.0.1", port);
        uploadDir = Files.createTempDirectory("stubserver-uploads").toFile();
        state = State.seeded();
        account = new AccountApi(this);
        home = new HomeApi(this);
        store = new StoreApi(this);
        mall = new MallApi(this);
        mine = new MineApi(this);
    }

    /** Starts a server on a free port of this machine. */
    public static StubServer startLocal() throws IOException {
        StubServer server = new StubServer(0);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(port);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("stub server on " + server.baseUrl() + " (point the app at it with -Dfanbianli.server="
                + server.baseUrl() + ")");
        System.out.println("SMS codes are written to this log.");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A stored upload's public address. */
    public String fileUrl(String name) {
        return baseUrl() + "files/" + name;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri().replaceFirst("^/+", "");
        try {
            if (path.startsWith("files/seed-")) {
                return seedPicture(path);
            }
            if (path.startsWith("files/")) {
                File f = new File(uploadDir, path.substring(6).replace("/", ""));
                if (!f.isFile()) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
                }
                return newFixedLengthResponse(Response.Status.OK, "image/jpeg", new FileInputStream(f), f.length());
            }
            // okhttp sends no charset on multipart bodies; the app's text parts are UTF-8.
            String type = session.getHeaders().get("content-type");
            if (type != null && type.startsWith("multipart/") && !type.contains("charset")) {
                session.getHeaders().put("content-type", type + "; charset=UTF-8");
            }
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            Handler handler = routes.get(path);
            if (handler == null) {
                return json(envelope(404, "no such path: " + path, null));
            }
            Req req = new Req(this, path, textParts(session.getParms(), files), keep(files));
            Object data;
            synchronized (state) {
                data = handler.handle(req);
            }
            return json(envelope(200, "success", data));
        } catch (ApiError e) {
            return json(envelope(e.code, e.getMessage(), e.data));
        } catch (Exception e) {
            e.printStackTrace();
            return json(envelope(500, String.valueOf(e), null));
        }
    }

    /**
     * Retrofit's @Part String parts carry a Content-Type (text/plain), so NanoHTTPD keeps them as
     * files without a file name (their parameter is null): read them back as form values.
     */
    private static Map<String, String> textParts(Map<String, String> parms, Map<String, String> files)
            throws IOException {
        Map<String, String> all = new HashMap<>(parms);
        for (java.util.Iterator<Map.Entry<String, String>> it = files.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> e = it.next();
            if (all.containsKey(e.getKey()) && all.get(e.getKey()) == null) {
                // an empty part has no file (path "")
                all.put(e.getKey(), e.getValue().isEmpty() ? "" : new String(
                        Files.readAllBytes(new File(e.getValue()).toPath()), java.nio.charset.StandardCharsets.UTF_8));
                it.remove();
            }
        }
        return all;
    }

    /** Copies the uploaded parts out of NanoHTTPD's temporary files, which go with the request. */
    private Map<String, String> keep(Map<String, String> files) throws IOException {
        Map<String, String> kept = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : files.entrySet()) {
            if (e.getKey().equals("postData") || e.getKey().equals("content")) {
                continue;
            }
            String name = state.nextId() + ".jpg";
            Files.copy(new File(e.getValue()).toPath(), new File(uploadDir, name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            kept.put(e.getKey(), name);
        }
        return kept;
    }

    private Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("status", code == 200 ? "success" : "error");
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    /** Seed data names its pictures "/files/seed-..."; answers carry them as full addresses. */
    private Response json(Object body) {
        String text = gson.toJson(body).replace("\"/files/", "\"" + baseUrl() + "files/");
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", text);
    }

    /** A seed picture: a plain placeholder of one colour, picked by its name. */
    private Response seedPicture(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        g.fillRect(0, 0, 120, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(out.toByteArray()),
                out.size());
    }
}
