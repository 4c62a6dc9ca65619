/*
 * Stand-in for the Sogou game center SDK (sign-in and billing service, not rebuilt): it signs in
 * a local user and never takes a payment. Only the members this project calls.
 */
package com.sogou.gamecenter.sdk;

import android.content.Context;
import android.widget.Toast;

import com.sogou.gamecenter.sdk.bean.SogouAppInfo;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.listener.PerfectAccountListener;
import com.sogou.gamecenter.sdk.listener.SwitchUserListener;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class SogouGamePlatform {
    private static final int CODE_NOT_INITIALIZED = -1;
    private static SogouGamePlatform instance;

    private final Random random = new Random();
    private SogouAppInfo appInfo;
    private UserInfo user;

    public static synchronized SogouGamePlatform getInstance() {
        if (instance == null) {
            instance = new SogouGamePlatform();
        }
        return instance;
    }

    public void setDevelopMode(boolean developMode) {
    }

    public void setOrientation(boolean landscape) {
    }

    public void init(Context context, SogouAppInfo info, InitCallbackListener listener) {
        appInfo = info;
        listener.initSuccess();
    }

    public void login(Context context, LoginCallbackListener listener) {
        if (appInfo == null) {
            listener.loginFail(CODE_NOT_INITIALIZED, "未初始化");
            return;
        }
        long userId = user == null ? newUserId() : user.getUserId();
        user = new UserInfo(userId, UUID.randomUUID().toString());
        listener.loginSuccess(0, user);
    }

    /** Signs in another local user in place of the current one. */
    public void switchUser(Context context, SwitchUserListener listener) {
        if (appInfo == null) {
            listener.switchFail(CODE_NOT_INITIALIZED, "未初始化");
            return;
        }
        user = new UserInfo(newUserId(), UUID.randomUUID().toString());
        listener.switchSuccess(0, user);
    }

    public UserInfo getUserInfo() {
        return user;
    }

    public void setSid(int sid) {
    }

    public void setSidName(String sidName) {
    }

    /** Takes no payment: every order is answered unpaid. */
    public void pay(Context context, Map<String, Object> data, PayCallbackListener listener,
            boolean debug) {
        listener.payFail(-1, "未支付", "0");
    }

    public void perfectAccount(Context context, PerfectAccountListener listener) {
        if (user == null) {
            listener.perfectFail(CODE_NOT_INITIALIZED, "未登录");
        } else {
            listener.perfectSuccess(user);
        }
    }

    public void goFeedBack(Context context) {
        Toast.makeText(context, "意见反馈", Toast.LENGTH_SHORT).show();
    }

    /** Ends the session: the app info and the signed-in user are dropped. */
    public void onTerminate() {
        appInfo = null;
        user = null;
    }

    private long newUserId() {
        return 1000000L + random.nextInt(9000000);
    }
}
