/* Stand-in for the Hyphenate 3.x chat SDK (no registry serves it): its log, on android.util.Log. */
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
