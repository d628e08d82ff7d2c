// Stand-in for the QQ SDK's QQToken: the signed-in QQ session (openid and access token) that
// UserInfo asks about.
package com.tencent.connect.auth;

/**
 * A QQ session.
 */
public class QQToken {
    private final String openId;
    private final String accessToken;

    public QQToken(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }
}
