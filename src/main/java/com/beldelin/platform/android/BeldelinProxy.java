package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.gamecenter.wdj2.BeldelinProxyStubImpl4wdj2;

/**
 * The game's entry to the Beldelin SDK. It hands each call to the channel's stub, which init
 * creates.
 */
public class BeldelinProxy {
	private static BeldelinProxy instance;

	public Beldelin.LogoutListener logoutListener;
	/** Told the bill number of a channel payment that succeeded, when set. */
	public Beldelin.PurchaseDialogListener purchaseListener;
	private final Bundle metaData = new Bundle();
	private BeldelinProxyStub stub;
	private String beldelinServerId;

	public static synchronized BeldelinProxy getInstance() {
		if (instance == null) {
			instance = new BeldelinProxy();
		}
		return instance;
	}

	/**
	 * The application's meta-data from the manifest, loaded by init, with what the game puts in.
	 */
	public Bundle getMetaData() {
		return metaData;
	}

	public void init(Activity activity, Beldelin.initCallback callback) {
		metaData.putAll(BeldelinUtil.getAppMetaData(activity));
		stub = new BeldelinProxyStubImpl4wdj2();
		stub.init(activity, callback);
	}

	public void doLogin(Activity activity, Beldelin.LoginListener loginListener) {
		stub.doLogin(activity, loginListener);
	}

	public void reLogin(Activity activity, Beldelin.LoginListener loginListener) {
		stub.reLogin(activity, loginListener);
	}

	public void setLogoutListener(Beldelin.LogoutListener logoutListener) {
		this.logoutListener = logoutListener;
	}

	public void exit(Activity activity, Beldelin.ExitCallback callback) {
		stub.exit(activity, callback);
	}

	public void purchase(Activity activity, String productName, int productId, int count,
			String userdata, Beldelin.PurchaseDialogListener listener) {
		stub.purchase(activity, productName, productId, count, userdata, listener);
	}

	/**
	 * The server id sent with the backend calls that follow.
	 */
	public void setBeldelinServerId(String serverId) {
		beldelinServerId = serverId;
	}

	public String getBeldelinServerId() {
		return beldelinServerId;
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		stub.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onPause(Activity activity) {
		stub.onPause(activity);
	}

	public void onResume(Activity activity) {
		stub.onResume(activity);
	}

	public void onStop(Activity activity) {
		stub.onStop(activity);
	}

	public void onRestart(Activity activity) {
		stub.onRestart(activity);
	}

	public void onDestroy(Activity activity) {
		stub.onDestroy(activity);
	}
}
