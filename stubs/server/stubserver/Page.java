/*
 * Part of the server stand-in (see StubServer.java): a plain stand-in of the app's backend,
 * written for this project.
 */
package stubserver;

/**
 * One backend page (an ".aspx" address of the app). The returned value becomes the reply:
 * a {@link Reply} is sent as it is; anything else (a JsonElement, a String, a Map, a List, a bean,
 * or null) is sent as the "data" of a success envelope {"success":"1","msg":"操作成功","data":...}.
 *
 * Pages run one at a time (the dispatcher holds {@link Store#LOCK}), so they may read and change
 * the stored rows freely.
 */
public interface Page {

    Object handle(Req r) throws Exception;

    /**
     * Marks a page that needs no token (login, SMS code, update check). Every other page answers
     * the login-invalid reply when the request's token is unknown, before the page runs.
     */
    static Page open(Page p) {
        return new OpenPage(p);
    }

    /** Wrapper recognised by the dispatcher: the token check is skipped. */
    final class OpenPage implements Page {
        private final Page inner;

        OpenPage(Page inner) {
            this.inner = inner;
        }

        @Override
        public Object handle(Req r) throws Exception {
            return inner.handle(r);
        }
    }
}
