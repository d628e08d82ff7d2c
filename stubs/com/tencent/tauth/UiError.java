// Stand-in for the QQ SDK's UiError: the error a failed QQ request reports (the callers read
// nothing from it).
package com.tencent.tauth;

/**
 * Why a QQ request failed.
 */
public class UiError {
}
