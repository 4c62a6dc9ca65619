/*
 * Declares the calls one channel answers for BeldelinProxy: setup, sign-in and re-sign-in, exit,
 * purchase, and the activity's result and lifecycle events. The proxy picks one implementation in
 * init and forwards its calls with the arguments it was given.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Intent;

/**
 * One channel's implementation of the calls BeldelinProxy hands on.
 */
public interface BeldelinProxyStub {
	void init(Activity activity, Beldelin.initCallback callback);

	void doLogin(Activity activity, Beldelin.LoginListener loginListener);

	void reLogin(Activity activity, Beldelin.LoginListener loginListener);

	void exit(Activity activity, Beldelin.ExitCallback callback);

	/**
	 * BeldelinProxy hands on the purchase's productName, productId, count and userdata unchanged,
	 * along with the listener.
	 */
	void purchase(Activity activity, String productName, int productId, int count, String userdata,
			Beldelin.PurchaseDialogListener listener);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onCreate(Activity activity);

	void onDestroy(Activity activity);

	void onPause(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onStop(Activity activity);
}
