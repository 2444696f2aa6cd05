/* Stand-in backend (see StubServer): an answer with a code other than 200 and its message. */
package stubserver;

public class ApiError extends RuntimeException {
    public final int code;
    /** The data sent with the error: null unless a screen reads one (gift/fans: its message). */
    public Object data;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    /** A refused request: the screens show msg. */
    public static ApiError fail(String msg) {
        return new ApiError(400, msg);
    }
}
