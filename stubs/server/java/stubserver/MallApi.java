/* Stand-in backend (see StubServer): the mall - goods, cart, orders, comments, stores and collects. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MallApi {

    private final StubServer server;
    private final State state;
    private final JsonObject seed = State.seed("seed-mall.json");
    private final List<JsonObject> goods = new ArrayList<>();

    MallApi(StubServer server) {
        this.server = server;
        this.state = server.state;
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            goods.add(e.getAsJsonObject());
        }
    }

    /** The mall's goods (pid, sid, name, simage, goods_price, line_price, stock_num, isspike ...). */
    public List<JsonObject> goods() {
        return goods;
    }
}
