// Stand-in for the Weibo SDK's Oauth2AccessToken: a token and the uid it belongs to (empty when
// made with no arguments).
package com.sina.weibo.sdk.auth;

/**
 * A Weibo access token.
 */
public class Oauth2AccessToken {
    private String token = "";
    private String uid = "";

    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(String token, String uid) {
        this.token = token;
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
