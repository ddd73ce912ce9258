/* Stand-in for the Tencent QQ open SDK (no registry serves it): the outcome of a QQ call. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
