/* Stand-in for the Easemob 2.x chat SDK (no registry serves it): the new-message alert, here a short vibration. */
package com.easemob.chat;

import android.content.Context;
import android.os.Vibrator;

public class EMNotifier {
    private static EMNotifier instance;
    private final Context context;

    private EMNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EMNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new EMNotifier(context);
        }
        return instance;
    }

    public void notifyOnNewMsg() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }
}
