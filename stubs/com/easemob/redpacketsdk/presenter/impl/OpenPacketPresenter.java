/* Stand-in for the Easemob red-packet SDK (no registry serves it): opens a red packet. Red packets are money and the
 * payment service cannot be had, so, as a billing stand-in answers unpaid, every open is refused. */
package com.easemob.redpacketsdk.presenter.impl;

import android.os.Handler;
import android.os.Looper;

public class OpenPacketPresenter {
    public interface OpenPacketView {
        void onOpenError(String code, String message);
    }

    private final OpenPacketView view;

    public OpenPacketPresenter(OpenPacketView view) {
        this.view = view;
    }

    /** Answers later on the main thread, as the SDK's request does. */
    public void openRedPacket(String redPacketId, int offset, int pageSize) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.onOpenError("3001", "红包服务不可用");
            }
        });
    }
}
