// Stand-in for the Weibo SDK's WbAuthListener: the outcome of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

/**
 * Told when sign-in succeeds, is cancelled or fails.
 */
public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
