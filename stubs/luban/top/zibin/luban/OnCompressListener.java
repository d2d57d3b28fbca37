// Replacement written for this project (com.yd.mgstar) for the Luban image compression library
// (top.zibin.luban). Written from the app's callers only.
package top.zibin.luban;

import java.io.File;

/** Hears how a compression goes; every call arrives on the main thread. */
public interface OnCompressListener {

    /** Before the work starts. */
    void onStart();

    /** With the compressed file, or the original one when it was already small enough. */
    void onSuccess(File file);

    void onError(Throwable e);
}
