/* Stand-in for the Sogou SDK's initialisation callback (not rebuilt). */
package com.sogou.gamecenter.sdk.listener;

public interface InitCallbackListener {
    void initSuccess();
}
