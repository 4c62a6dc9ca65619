/*
 * Checks the Sogou channel against the Beldelin backend. Sign-in and user switch each come back as
 * a Beldelin account through one RegistListener that records every result. Calls made before init
 * report -101 with a bracketed message. A payment toasts its outcome and ends the prepared
 * purchase, so no order can follow it.
 */
package com.beldelin.platform.android.gamecenter.sogou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.cyvirix.legendofcelestial.GameTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Sogou channel against the Beldelin backend. */
public class SogouSdkTest extends GameTestBase {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Object[]> results = new ArrayList<Object[]>();
	/**
	 * Stores each result as {code, msg, entity} in arrival order, so awaitResult can index them.
	 */
	private final Beldelin.RegistListener listener = new Beldelin.RegistListener() {
		@Override
		public void onComplete(int code, String msg, BeldelinEntity le) {
			results.add(new Object[] { code, msg, le });
		}
	};

	/**
	 * Runs the main looper until the count-th result has arrived, then returns it. count starts at
	 * 1, so awaitResult(2) returns results.get(1).
	 */
	private Object[] awaitResult(int count) throws Exception {
		awaitMain(() -> results.size() == count);
		return results.get(count - 1);
	}

	@Test
	public void loginAndSwitchUserGiveBeldelinAccounts() throws Exception {
		SogouSdk.init(context, 5521, "key", "legendofcelestial", true, false, () -> { });
		SogouSdk.login(context, false, listener);
		BeldelinEntity first = (BeldelinEntity) awaitResult(1)[2];
		assertEquals("sogou", backend.logins.get(0).get("channel"));
		assertEquals("5521", backend.logins.get(0).get("appid"));
		assertEquals(backend.logins.get(0).get("userId"), first.getUserId());

		SogouSdk.switchUser(context, false, listener);
		BeldelinEntity second = (BeldelinEntity) awaitResult(2)[2];
		assertEquals("5521", backend.logins.get(1).get("appid"));
		assertNotEquals(first.getUserId(), second.getUserId());
	}

	@Test
	public void failedLoginAndSwitchAreReportedAsMinus101() throws Exception {
		// onTerminate comes first so the calls below find the SDK uninitialised, whatever an
		// earlier test set up.
		SogouSdk.onTerminate();
		SogouSdk.login(context, false, listener);
		SogouSdk.switchUser(context, false, listener);

		// These results are read at once, with no awaitMain, so both failures must reach the
		// listener before login and switchUser return.
		assertEquals(-101, results.get(0)[0]);
		assertEquals("[未初始化][登录失败]", results.get(0)[1]);
		assertNull(results.get(0)[2]);
		assertEquals("[未初始化][切换失败]", results.get(1)[1]);
	}

	@Test
	public void payToastsTheAnswerAndClosesThePurchase() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Beldelin.prepareSingleChannelPurchase(activity, "3_12", (code, cps) -> { });
		SogouSdk.pay(activity, 100, false, "元宝", "元宝", 10, "3_12");
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());

		final List<String> order = new ArrayList<String>();
		// Because the payment cleared purchaseUserdata, getOrder answers -1 at once without
		// sending a request, which is why order.get(0) needs no wait.
		Beldelin.getOrder("sogou", (code, msg, ke) -> order.add(code + " " + msg));
		assertEquals("-1 没有待支付的订单", order.get(0));
	}
}
