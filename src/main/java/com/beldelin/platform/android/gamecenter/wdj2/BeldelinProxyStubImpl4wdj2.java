/*
 * Implements the BeldelinProxyStub lifecycle on top of WandouGamesApi. init obtains the api,
 * either the shared instance from MarioPluginApplication or a new one built from proxy metadata.
 * doLogin, purchase, reLogin, onPause and onResume all dereference wandouGamesApi, so init must
 * run before any of them. Login turns the SDK player into an appid, uid and token list for
 * Beldelin.thirdPartyLogin. purchase fetches an order id through Beldelin.getOrder, starts payment
 * on the UI thread and keeps its dialog listener in a field. The payment outcome arrives later
 * through onActivityResult, which reports through that listener and proxy.purchaseListener.
 * reLogin logs out, notifies proxy.logoutListener, then runs doLogin again.
 */
package com.beldelin.platform.android.gamecenter.wdj2;

import android.app.Activity;
import android.content.Intent;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.wandoujia.mariosdk.plugin.api.CallbackAdapter;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLogoutFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.LogoutFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 豌豆荚SDK实现。
 */
public class BeldelinProxyStubImpl4wdj2 implements BeldelinProxyStub {

    /**
     * Assigned only in init; null before that.
     */
    WandouGamesApi wandouGamesApi;
    private BeldelinProxy proxy;
    /**
     * Written by purchase and read by onActivityResult, so it always holds the listener of the
     * most recent purchase.
     */
    private Beldelin.PurchaseDialogListener purchaseDialogListener;

    @Override
    public void doLogin(final Activity activity, final Beldelin.LoginListener loginListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4wdj2", "login");
        wandouGamesApi.login(new OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(LoginFinishType loginFinishType, UnverifiedPlayer unverifiedPlayer) {
                String session = unverifiedPlayer.getToken();
                String playerId = unverifiedPlayer.getId();
                // Integer.parseInt requires the player id to be a decimal that fits in an int;
                // otherwise it throws NumberFormatException inside this callback.
                final int uid = Integer.parseInt(playerId);
                List<String> keyvalue = new ArrayList<String>();
                // Uses the same metadata key that init parses as the numeric appkeyId.
                String appidKey = String.valueOf(proxy.getMetaData().get("Beldelin.wdj.appkey_id"));
                keyvalue.add("appid\":\"" + appidKey);
                keyvalue.add("uid\":\"" + uid);
                keyvalue.add("token\":\"" + session);
                String jsonStr = BeldelinUtil.listToJson(keyvalue);
                // The dialog stays up during the server login and is hidden in the RegistListener
                // before the result is forwarded unchanged.
                BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
                Beldelin.thirdPartyLogin(activity, jsonStr, "wdj", Beldelin.DEBUG_MODE, new Beldelin.RegistListener() {
                    @Override
                    public void onComplete(int code, String msg, BeldelinEntity le) {
                        BeldelinToastUtil.hideProgressDialog();
                        loginListener.onComplete(code, msg, le);
                    }
                });
            }
        });
    }

    @Override
    public void exit(Activity activity, Beldelin.ExitCallback callback) {
        BeldelinUtil.logd("KunlunProxyStubImpl4wdj2", "exit");
        // Reports that no exit dialog is shown, so the caller handles exiting itself.
        callback.onNodialog();
    }

    @Override
    public void init(Activity activity, Beldelin.initCallback callback) {
        proxy = BeldelinProxy.getInstance();
        BeldelinUtil.logd("KunlunProxyStubImpl4wdj2", "init");
        // A prebuilt instance is reused when available; only when it is null is one built from
        // metadata, where "Beldelin.wdj.appkey_id" must parse as a long.
        wandouGamesApi = MarioPluginApplication.getWandouGamesApi();
        if (wandouGamesApi == null) {
            String wdjid = String.valueOf(proxy.getMetaData().get("Beldelin.wdj.appkey_id"));
            long appkeyId = Long.parseLong(wdjid);
            String secretkey = proxy.getMetaData().getString("Beldelin.wdj.secretkey");
            wandouGamesApi = new WandouGamesApi.Builder(activity, appkeyId, secretkey).create();
            wandouGamesApi.setLogEnabled(true);
            WandouGamesApi.initPlugin(activity, appkeyId, secretkey);
        }
        // Runs on both paths, whether the api was reused or newly built.
        wandouGamesApi.init(activity);
        // Reports success right after calling the SDK init, without waiting for any SDK callback.
        callback.onComplete(0, "finish");

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BeldelinUtil.logd("KunlunProxyStubImpl4wdj2", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" +
                data);
        // The result intent is wrapped in a CallbackAdapter, and only handled results of type PAY
        // are acted on; every other result is ignored.
        final CallbackAdapter adapter = new CallbackAdapter(data);
        if (adapter.isHandled()) {
            if ("PAY".equals(adapter.type.toString())) {
                // The status is matched by its string form in three separate checks, so each
                // status value triggers at most one of them.
                if ("FAIL".equals(adapter.status.toString())){
                    BeldelinToastUtil.showMessage(activity, "充值失败");
                    purchaseDialogListener.onComplete(-101, "充值失败");
                }
                if ("CANCEL".equals(adapter.status.toString())){
                    BeldelinToastUtil.showMessage(activity, "取消充值");
                    purchaseDialogListener.onComplete(-101, "取消充值");
                }
                if ("SUCCESS".equals(adapter.status.toString())) {
                    try {
                        // out_trade_no from the payment data is passed to proxy.purchaseListener
                        // as the bill number; if parsing fails, that call is skipped but the toast
                        // and dialog listener still report success.
                        JSONObject jObject = BeldelinUtil.parseJson(adapter.data);
                        String cpBillno = jObject.optString("out_trade_no");
                        if (proxy.purchaseListener != null) {
                            proxy.purchaseListener.onComplete(0, cpBillno);
                        }
                    } catch (JSONException e) {
                    }
                    BeldelinToastUtil.showMessage(activity, "支付成功");
                    purchaseDialogListener.onComplete(0, "wdj onPaymentCompleted");
                }
            }
        }
    }

    @Override
    public void onCreate(final Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4wdj2", "onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4wdj2", "onDestroy");
    }

    @Override
    public void onPause(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4wdj2", "onPause");
        wandouGamesApi.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4wdj2", "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4wdj2", "onResume");
        wandouGamesApi.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4wdj2", "onStop");
    }

    @Override
    public void purchase(final Activity activity, final String productName, final int productId, int count, String userdata,
                         final Beldelin.PurchaseDialogListener listener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4wdj2", "purchase:" + productName + "," + productId + "," + count + "," + userdata);
        // Stored before the asynchronous order request so the later onActivityResult can report
        // the outcome to this purchase.
        this.purchaseDialogListener = listener;
        Beldelin.prepareSingleChannelPurchase(activity, userdata, listener);
        BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
        Beldelin.getOrder("wdj", new Beldelin.GetOrderListener() {
            @Override
            public void onComplete(int code, String msg, BeldelinDataEntity ke) {
                // The progress dialog is hidden on every order result, success or failure.
                BeldelinToastUtil.hideProgressDialog();
                if (code == 0) {
                    final String data = ke.getData();
                    try {
                        JSONObject json = BeldelinUtil.parseJson(data);
                        // getString throws JSONException when order_id is absent, which the catch
                        // below reports as code -1.
                        final String orderId = json.getString("order_id");
                        // The pay call is posted to the activity's UI thread rather than made from
                        // the order callback directly.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wandouGamesApi.pay(activity, productName, productId, orderId);
                            }
                        });

                    } catch (JSONException e) {
                        BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
                        listener.onComplete(-1, "生成订单失败，请稍后再试");
                    }
                } else {
                    BeldelinToastUtil.showMessage(activity, msg);
                    listener.onComplete(code, msg);
                }
            }
        });


    }

    @Override
    public void reLogin(final Activity activity, final Beldelin.LoginListener loginListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4wdj2", "relogin");
        // Despite its name, onLoginFinished here is the logout callback; it notifies the logout
        // listener and starts a fresh login whatever the logoutFinishType is.
        wandouGamesApi.logout(new OnLogoutFinishedListener() {
            @Override
            public void onLoginFinished(LogoutFinishType logoutFinishType) {
                if (proxy.logoutListener != null) {
                    proxy.logoutListener.onLogout("success");
                }
                doLogin(activity, loginListener);
            }
        });
    }
}
