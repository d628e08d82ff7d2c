// Stand-in for the QQ SDK's IUiListener: the answer to a QQ sign-in, user-info or share request.
package com.tencent.tauth;

/**
 * Told when a QQ request completes, fails or is cancelled.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
