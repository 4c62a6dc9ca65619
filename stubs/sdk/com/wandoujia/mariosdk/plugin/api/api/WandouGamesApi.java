/*
 * Stand-in for the Wandoujia game SDK (sign-in and billing service, not rebuilt): it signs in one
 * local player and never takes a payment. Only the members this project calls.
 */
package com.wandoujia.mariosdk.plugin.api.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wandoujia.mariosdk.plugin.api.CallbackAdapter;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLogoutFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.LogoutFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

import java.lang.reflect.Method;
import java.util.Random;
import java.util.UUID;

public class WandouGamesApi {
    /** Request code of the pay result handed to the activity. */
    public static final int PAY_REQUEST_CODE = 0x5744;
    private final String playerId = String.valueOf(10000000 + new Random().nextInt(90000000));
    private boolean resumed;

    public static class Builder {
        public Builder(Context context, long appKeyId, String secretKey) {
        }

        public WandouGamesApi create() {
            return new WandouGamesApi();
        }
    }

    public static void initPlugin(Context context, long appKeyId, String secretKey) {
    }

    public void setLogEnabled(boolean enabled) {
    }

    public void init(Activity activity) {
    }

    public void onPause(Activity activity) {
        resumed = false;
    }

    public void onResume(Activity activity) {
        resumed = true;
    }

    public boolean isResumed() {
        return resumed;
    }

    /** Signs the local player in with a fresh token. */
    public void login(OnLoginFinishedListener listener) {
        listener.onLoginFinished(LoginFinishType.LOGIN,
                new UnverifiedPlayer(playerId, UUID.randomUUID().toString()));
    }

    public void logout(OnLogoutFinishedListener listener) {
        listener.onLoginFinished(LogoutFinishType.LOGOUT);
    }

    /**
     * Takes no payment: the activity's onActivityResult gets an unpaid (FAIL) result for the
     * order, as the pay screen would hand it back.
     */
    public void pay(final Activity activity, String productName, long price, final String orderId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, android.content.Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, PAY_REQUEST_CODE, Activity.RESULT_OK,
                            CallbackAdapter.result("PAY", "FAIL", "{\"out_trade_no\":\"" + orderId + "\"}"));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
