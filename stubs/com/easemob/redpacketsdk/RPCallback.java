/* Stand-in for the Easemob red-packet SDK (no registry serves it): how a step of the SDK reports back. */
package com.easemob.redpacketsdk;

public interface RPCallback {
    void onSuccess();

    void onError(String code, String message);
}
