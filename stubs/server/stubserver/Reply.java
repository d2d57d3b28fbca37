/*
 * Part of the server stand-in (see StubServer.java): a plain stand-in of the app's backend,
 * written for this project.
 */
package stubserver;

/**
 * The envelope every page answers with: {"success":"1","msg":"...","data":...}.
 * success "1" = done, "0" = refused (msg says why, data ""), "-1" = token unknown (login invalid).
 */
public final class Reply {

    /** The app's StringCallback recognises exactly this reply as "login invalid". */
    public static final String LOGIN_INVALID_MSG = "登录已失效，请重新登录";

    public final String success;
    public final String msg;
    public final Object data;

    private Reply(String success, String msg, Object data) {
        this.success = success;
        this.msg = msg;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply("1", "操作成功", data);
    }

    public static Reply ok(String msg, Object data) {
        return new Reply("1", msg, data);
    }

    /** A refusal; msg is the Chinese reason the app shows in a toast. */
    public static Reply fail(String msg) {
        return new Reply("0", msg, "");
    }

    public static Reply loginInvalid() {
        return new Reply("-1", LOGIN_INVALID_MSG, "");
    }
}
