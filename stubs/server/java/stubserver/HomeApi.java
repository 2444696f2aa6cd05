/* Stand-in backend (see StubServer): TODO area. */
package stubserver;

public class HomeApi {

    private final StubServer server;
    private final State state;

    HomeApi(StubServer server) {
        this.server = server;
        this.state = server.state;
    }
}
