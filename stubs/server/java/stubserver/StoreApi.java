/*
 * Stand-in backend (see StubServer): the convenience stores - nearby list, store page, collects,
 * the store cart, store orders, their payment and comments.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class StoreApi {

    private final StubServer server;
    private final State state;
    private final JsonObject seed = State.seed("seed-store.json");

    StoreApi(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** The seeded stores (sid, aid, storename, simage, stock, pickup, delivery, switch ... and their goods). */
    public List<JsonObject> stores() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("stores")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }
}
