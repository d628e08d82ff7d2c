// Stand-in for the Weibo SDK's WbConnectErrorMessage: the error a failed sign-in reports (the
// callers read nothing from it).
package com.sina.weibo.sdk.auth;

/**
 * Why a Weibo sign-in failed.
 */
public class WbConnectErrorMessage {
}
