// Plain stand-in written for this project (com.yd.mgstar) for the Umeng analytics tracking service
// (com.umeng.analytics.MobclickAgent). It sends nothing anywhere; it only logs the call the app makes.
package com.umeng.analytics;

import android.util.Log;

/** Stand-in for the tracking service's agent: holds only the call the app makes. */
public final class MobclickAgent {

    private MobclickAgent() {
    }

    /** The user signed off; nothing is tracked, the call is only logged. */
    public static void onProfileSignOff() {
        Log.i("MobclickAgent", "onProfileSignOff (tracking stand-in, nothing sent)");
    }
}
