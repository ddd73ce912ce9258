/* Stand-in for the Easemob 2.x chat SDK (no registry serves it): how a file transfer reports back. */
package com.easemob.cloud;

public interface CloudOperationCallback {
    void onSuccess(String result);

    void onError(String message);

    void onProgress(int percent);
}
