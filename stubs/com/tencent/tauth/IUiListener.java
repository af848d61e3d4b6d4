// Stand-in for the QQ SDK's IUiListener: the answer of a QQ sign-in.
package com.tencent.tauth;

/**
 * Told how a QQ sign-in ended.
 */
public interface IUiListener {
    /** Signed in; response is a JSONObject with openid, access_token and expires_in. */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
