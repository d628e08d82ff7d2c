// Stand-in for Tencent COS's TransferManager: only the type is used (WenZi_F declares a field of
// it and never sets or calls it).
package com.tencent.cos.xml.transfer;

/**
 * Tencent COS transfer client (unused by the app).
 */
public class TransferManager {
}
