/* Stand-in for the Baidu map SDK (no registry serves it): its start-up. Like the SDK it tells the app by the
 * broadcast "network error" when there is no network to start on. */
package com.baidu.mapapi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class SDKInitializer {
    public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "network error";

    /**
     * This stub checks no key; the Baidu SDK also verifies the app key and broadcasts when that
     * check fails.
     */
    public static void initialize(final Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.sendBroadcast(new Intent(SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR).setPackage(context.getPackageName()));
                }
            });
        }
    }
}
