/* Stand-in for the Sogou SDK's account switch callback (not rebuilt). */
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface SwitchUserListener {
    void switchSuccess(int code, UserInfo user);

    void switchFail(int code, String msg);
}
