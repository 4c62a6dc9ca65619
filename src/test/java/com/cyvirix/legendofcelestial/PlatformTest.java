/*
 * Drives the game through the engine's Natives calls and checks what the wdj channel,
 * BeldelinProxy and the backend give back: sign-in, account switch, ordering and paying, the exit
 * dialogs and lifecycle calls reaching WandouGamesApi. Failures are covered too: with the backend
 * stopped, the engine gets a toast and no login finish; with no sign-in, the order is refused and
 * none is recorded.
 */
package com.cyvirix.legendofcelestial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.beldelin.platform.android.gamecenter.wdj2.MarioPluginApplication;
import com.wandoujia.mariosdk.plugin.api.CallbackAdapter;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

import game.Jni.Natives;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The engine's calls through Platform, BeldelinProxy and the wdj channel. */
public class PlatformTest extends GameTestBase {

	/**
	 * Calls the engine's Login and waits until the login-finish report reaches the engine.
	 */
	private void signIn() throws Exception {
		Natives.Login();
		awaitEngine("nativeNotifyLoginFinish");
	}

	@Test
	public void signInGivesTheEngineTheBeldelinAccount() throws Exception {
		startGame();
		signIn();

		Map<String, String> login = backend.logins.get(0);
		assertEquals("wdj", login.get("channel"));
		assertEquals("100000001", login.get("appid"));
		// Player information arrives as three calls in order: the channel name, a member id equal
		// to the userId the backend recorded, then the token.
		assertEquals("nativeSetPlayerInformation(channel_name, KL_downjoy)", engine("nativeSetPlayerInformation").get(0));
		assertEquals("nativeSetPlayerInformation(member_id, " + login.get("userId") + ")", engine("nativeSetPlayerInformation").get(1));
		assertTrue(engine("nativeSetPlayerInformation").get(2).startsWith("nativeSetPlayerInformation(token, "));
		assertEquals(Arrays.asList("nativeNotifyLoginFinish(true)"), engine("nativeNotifyLoginFinish"));
	}

	@Test
	public void refusedSignInIsToastedWithoutLoginFinish() throws Exception {
		startGame();
		// With the backend stopped, the request gets no answer, so Beldelin.post reports -1 with
		// its network-failure message, which is what gets toasted.
		backend.stop();
		// Set to null so stopBackend does not stop it a second time.
		backend = null;
		Natives.Login();
		awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertTrue(engine("nativeNotifyLoginFinish").isEmpty());
	}

	@Test
	public void switchAccountLogsOutAndSignsInAgain() throws Exception {
		startGame();
		signIn();
		Natives.Logout();
		// Logout first sends a false report, then a second sign-in sends a true one, so the
		// backend records two logins.
		awaitMain(() -> engine("nativeNotifyLoginFinish").size() == 3);

		assertEquals(Arrays.asList("nativeNotifyLoginFinish(true)", "nativeNotifyLoginFinish(false)",
				"nativeNotifyLoginFinish(true)"), engine("nativeNotifyLoginFinish"));
		assertEquals(2, backend.logins.size());
	}

	@Test
	public void payOrdersForTheChosenServerAndReportsEachResult() throws Exception {
		NewKeyActivity activity = startGame();
		signIn();
		Natives.EnterServer(7);
		Natives.Pay("tx1", 12, 0.5f, 20, 3);
		awaitEngine("nativeNotifyPayFinish");

		Map<String, String> order = backend.orders.get(0);
		assertEquals("2042007", order.get("serverid"));
		assertEquals("3_12", order.get("userdata"));
		assertEquals("wdj", order.get("channel"));
		assertEquals("充值失败", ShadowToast.getTextOfLatestToast());

		// The result is built the way the channel would send it, with out_trade_no set to the
		// order_id the backend issued, and it leads to the second pay report.
		activity.onActivityResult(WandouGamesApi.PAY_REQUEST_CODE, Activity.RESULT_OK,
				CallbackAdapter.result("PAY", "SUCCESS", "{\"out_trade_no\":\"" + order.get("order_id") + "\"}"));
		awaitMain(() -> engine("nativeNotifyPayFinish").size() == 2);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedOrderIsToastedAndStartsNoPayment() throws Exception {
		startGame();
		Natives.EnterServer(7);
		// There is no signIn in this test, so the backend answers with its invalid-session message
		// and records no order.
		Natives.Pay("tx2", 1, 6f, 1, 1);
		awaitEngine("nativeNotifyPayFinish");

		assertEquals("会话无效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.orders.isEmpty());
	}

	@Test
	public void quitWithThePlatformAsksToConfirm() throws Exception {
		startGame();
		// ExitGame, with the platform in place, shows the confirm dialog labelled with
		// NOTICE_LANAGE_2 and NOTICE_LANAGE_3.
		engineCalls("ExitGame");
		ShadowLooper.idleMainLooper();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void localExitDialogEndsTheGame() throws Exception {
		NewKeyActivity activity = startGame();
		activity.ExitDialog();
		ShadowLooper.idleMainLooper();
		// The negative button of the local exit dialog ends the game: nativeExit, then finishing
		// the activity, then killing the process.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(Arrays.asList("nativeExit()"), engine("nativeExit"));
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void pauseAndResumeReachTheChannel() throws Exception {
		startGame();
		// This is the api MarioPluginApplication built from the manifest meta-data; its isResumed
		// follows the activity's pause and resume.
		WandouGamesApi api = MarioPluginApplication.getWandouGamesApi();
		assertTrue(api.isResumed());
		controller.pause();
		assertTrue(!api.isResumed());
		awaitEngine("nativeOnPause");
		controller.resume();
		assertTrue(api.isResumed());
	}
}
