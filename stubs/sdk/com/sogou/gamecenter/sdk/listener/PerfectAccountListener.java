/* Stand-in for the Sogou SDK's account completion callback (not rebuilt). */
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface PerfectAccountListener {
    void perfectSuccess(UserInfo user);

    void perfectFail(int code, String msg);
}
