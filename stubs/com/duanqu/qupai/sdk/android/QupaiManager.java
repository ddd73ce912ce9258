/* Stand-in for the Qupai short-video SDK (no registry serves it): hands out the one recording service. */
package com.duanqu.qupai.sdk.android;

import android.content.Context;

public class QupaiManager {
    private static final QupaiService service = new QupaiService();

    public static QupaiService getQupaiService(Context context) {
        return service;
    }
}
