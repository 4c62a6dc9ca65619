/* Stand-in for the Sogou SDK's payment callback (not rebuilt). */
package com.sogou.gamecenter.sdk.listener;

public interface PayCallbackListener {
    void paySuccess(String curCharge, String remainCharge);

    void payFail(int code, String msg, String remainCharge);
}
