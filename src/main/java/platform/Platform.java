/*
 * Routes named lifecycle and account actions from the game to the Beldelin SDK and reports
 * outcomes back through an Actionable. doAction dispatches by string name, and Initialize must
 * come first. It sets the flag that every other action needs, and its SDK callback builds the
 * login listener that Login and Logout reuse. Outcomes flow back asynchronously as putAction calls
 * rather than return values, while getState offers only a coarse status.
 */
package platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;

import java.text.NumberFormat;

public class Platform {
	public static final int State_Unknow = 0;
	public final static int State_Doing = 1;
	public final static int State_Success = 2;
	public final static int State_Fail = 3;
	public final static int State_Other = 4;
	public static final String Initialize = "Initialize";
	public static final String Stop = "Stop";
	public static final String Result = "Result";
	public static final String Login = "Login";
	public static final String Logout = "Logout";
	public static final String Exit = "Exit";
	public static final String Pay = "Pay";
	public static final String BBS = "BBS";
	public static final String Toolbar = "Toolbar";
	public static final String UserCenter = "UserCenter";
	public static final String EnterServer = "EnterServer";
	public static final String Destroy = "Destroy";
	public static final String Pause = "Pause";
	public static final String Resume = "Resume";
	public static final String Restart = "Restart";
	public final static String RoleLogin = "RoleLogin";
	static String TAG = "SdkInvoker";
	/**
	 * Set as soon as Initialize starts, not when the SDK finishes, so later actions are dispatched
	 * even while init is pending or after it fails.
	 */
	boolean initialized = false;
	int result_state = State_Success;
	Object[] result;
	Activity activity;
	Actionable actionable;
	/**
	 * Built only inside the init callback; until that callback runs it is null.
	 */
	private Beldelin.LoginListener loginListener;

	public Platform(Activity activity, Actionable actionable) {
		this.activity = activity;
		this.actionable = actionable;
	}

	/**
	 * Unknown names are ignored without error, as is every name except Initialize before
	 * initialization; Toolbar has no branch, so it runs only through a direct call.
	 */
	public void doAction(String actionName, Object[] actionParams) {
		Log.i(TAG, "doAction " + actionName);
		if (actionName.equals(Initialize)) {
			this.Initialize(actionName, actionParams);
		} else if (initialized) {
			if (actionName.equals(Stop)) {
				this.Stop(actionName, actionParams);
			} else if (actionName.equals(Login)) {
				this.Login(actionName, actionParams);
			} else if (actionName.equals(Logout)) {
				this.Logout(actionName, actionParams);
			} else if (actionName.equals(Pay)) {
				this.Pay(actionName, actionParams);
			} else if (actionName.equals(BBS)) {
				this.BBS(actionName, actionParams);
			} else if (actionName.equals(EnterServer)) {
				this.EnterServer(actionName, actionParams);
			} else if (actionName.equals(Destroy)) {
				this.Destroy(actionName, actionParams);
			} else if (actionName.equals(Pause)) {
				this.Pause(actionName, actionParams);
			} else if (actionName.equals(Result)) {
				this.Result(actionName, actionParams);
			} else if (actionName.equals(UserCenter)) {
				this.UserCenter(actionName, actionParams);
			} else if (actionName.equals(Restart)) {
				this.Restart(actionName, actionParams);
			} else if (actionName.equals(Resume)) {
				this.Resume(actionName, actionParams);
			} else if (actionName.equals(Exit)) {
				this.Exit(actionName, actionParams);
			}
		}
	}

	public int getState() {
		return result_state;
	}

	public Object[] getResult() {
		return result;
	}

	/**
	 * State passes from Doing to Success within this call, before the SDK answers, so getState
	 * does not reflect the real outcome. That outcome arrives as an InitializeConfig action with
	 * "true" when code is 0 and "false" otherwise.
	 */
	public void Initialize(String actionName, Object[] actionParams) {
		if (initialized) {
			result_state = State_Success;
			return;
		}
		result_state = State_Doing;
		initialized = true;
		BeldelinProxy.getInstance().init(activity, new Beldelin.initCallback() {

			@Override
			public void onComplete(int code, Object data) {
				// Metadata is written after init completes, whatever the result code.
				BeldelinProxy.getInstance().getMetaData()
						.putString("Beldelin.location", "cn");
				BeldelinProxy.getInstance().getMetaData()
						.putString("Beldelin.productId", Config.productid);
				BeldelinProxy.getInstance().getMetaData()
						.putString("Beldelin.debugMode", "false");
				loginListener = new Beldelin.LoginListener() {

					@Override
					public void onComplete(int code, String message,
							BeldelinEntity entity) {
						// On success the game receives channel_name, member_id and token in that
						// order, each as a key/value pair, and then LoginFinish "true". On failure
						// only a toast shows the SDK message.
						if (code == 0) {
							String sessionId = entity.getKLSSO();
							String userId = entity.getUserId();
							actionable.putAction(
									Actionable.SetUserInformation,
									new String[] {
											"channel_name",
											Config.channel_name });
							actionable.putAction(
									Actionable.SetUserInformation, new String[] {
											"member_id", userId });
							actionable.putAction(
									Actionable.SetUserInformation,
									new String[] { "token", sessionId });
							actionable.putAction(Actionable.LoginFinish,
									new String[] { "true" });
						} else {
							BeldelinToastUtil.showMessage(activity, message);
						}
					}
				};
				actionable.putAction(Actionable.InitializeConfig,
						new String[] { String.valueOf(code == 0) });

			}
		});
		result_state = State_Success;
	}

	/**
	 * The SDK either shows its own exit dialog and calls onComplete, or reports that it has none,
	 * in which case a local confirmation dialog is shown. Both paths post ExitGame and then end
	 * the process, while the negative button only closes the dialog.
	 */
	public void Exit(String actionName, Object[] actionParams) {
		// exit with dialog
		BeldelinProxy.getInstance().exit(activity, new Beldelin.ExitCallback() {

			@Override
			public void onComplete() {
				actionable.putAction(Actionable.ExitGame,
						new String[] { "ExitGame" });
				// Ends the process right after putAction returns, so anything putAction queues for
				// later may never run.
				System.exit(0);
			}

			@Override
			public void onNodialog() {
				new AlertDialog.Builder(activity)
						.setTitle("您确定要退出游戏吗？")
						.setNegativeButton(Beldelin.NOTICE_LANAGE_3, null)
						.setPositiveButton(Beldelin.NOTICE_LANAGE_2,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										actionable.putAction(
												Actionable.ExitGame,
												new String[] { "ExitGame" });
										System.exit(0);
									}
								}).create().show();
			}
		});
	}

	public void Destroy(String actionName, Object[] actionParams) {
		BeldelinProxy.getInstance().onDestroy(activity);
	}

	public void Stop(String actionName, Object[] actionParams) {
		BeldelinProxy.getInstance().onStop(activity);
	}

	public void UserCenter(String actionName, Object[] actionParams) {
	}

	public void BBS(String actionName, Object[] actionParams) {
	}

	public void Toolbar(String actionName, Object[] actionParams) {
	}

	/**
	 * Expects requestCode and resultCode as decimal strings, followed by the Intent. Non-numeric
	 * text throws NumberFormatException, and a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void Result(String actionName, Object[] actionParams) {
		// on result event
		BeldelinProxy.getInstance().onActivityResult(activity,
				Integer.parseInt((String) actionParams[0]),
				Integer.parseInt((String) actionParams[1]),
				(Intent) actionParams[2]);
	}

	public void EnterServer(String actionName, Object[] actionParams) {
		// user enter server
		int index = Integer.valueOf((String) actionParams[0]);
		// Pads the index to exactly three digits with no grouping: index 7 becomes "007" and the
		// server id "2042007". Index 1234 keeps only its low three digits, giving "2042234".
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setGroupingUsed(false);
		formatter.setMaximumIntegerDigits(3);
		formatter.setMinimumIntegerDigits(3);
		Log.e("", "enter server:" + Config.productid + formatter.format(index));
		BeldelinProxy.getInstance().setBeldelinServerId(
				Config.productid + formatter.format(index));

	}

	public void Pause(String actionName, Object[] actionParams) {
		// pause game
		BeldelinProxy.getInstance().onPause(activity);
	}

	public void Resume(String actionName, Object[] actionParams) {
		// resume from pause
		BeldelinProxy.getInstance().onResume(activity);
	}

	public void Restart(String actionName, Object[] actionParams) {
		// back from stop
		BeldelinProxy.getInstance().onRestart(activity);
	}

	/**
	 * Marks the state Doing, but nothing here sets it back; the outcome arrives through
	 * loginListener. A later SDK logout sends LoginFinish "false". This relies on Initialize's
	 * callback having already built loginListener.
	 */
	public void Login(String actionName, Object[] actionParams) {
		result_state = State_Doing;
		BeldelinProxy.getInstance().setLogoutListener(new Beldelin.LogoutListener() {

			@Override
			public void onLogout(Object data) {
				actionable.putAction(Actionable.LoginFinish,
						new String[] { "false" });
			}
		});
		BeldelinProxy.getInstance().doLogin(activity, loginListener);
	}

	/**
	 * Reuses the same loginListener, so a successful re-login sends the same user-information and
	 * LoginFinish sequence as Login.
	 */
	public void Logout(String actionName, Object[] actionParams) {
		// user logout
		BeldelinProxy.getInstance().reLogin(activity, loginListener);
	}

	/**
	 * Params are string productId, unit price, count and area id. For example, price "0.1" and
	 * count "100" give amount (int)(0.1f*100)=10 and unitCount 100/10=10. The SDK then receives
	 * 1000 (amount times 100) with the order tag "areaId_productId".
	 */
	public void Pay(String actionName, Object[] actionParams) {
		int amount, unitCount, areaId;

		int productId = Integer.parseInt((String) actionParams[0]);
		// 元宝数量
		float productCount = Integer.parseInt((String) actionParams[2]);
		// 金额
		amount = (int) (Float.parseFloat((String) actionParams[1]) * productCount);
		// When price times count is below 1, amount truncates to 0 and this integer division
		// throws ArithmeticException.
		unitCount = Integer.parseInt((String) actionParams[2]) / amount;
		// 区id
		areaId = Integer.parseInt((String) actionParams[3]);

		BeldelinProxy.getInstance().purchase(activity, "元宝",
				amount * 100, unitCount, areaId + "_" + productId,
				new Beldelin.PurchaseDialogListener() {
					@Override
					public void onComplete(int errorCode, String cps) {
						// Only success or failure is reported: errorCode 0 maps to "true" and any
						// other code to "false".
						actionable.putAction(Actionable.PurchaseResult,
								new String[] { errorCode == 0 ? "true" : "false" });
					}
				});
	}

	/**
	 * Posts to the activity's main looper, so r runs later on the UI thread, not immediately and
	 * not on the caller's thread.
	 */
	public void runInThread(Runnable r) {
		new Handler(activity.getMainLooper()).post(r);
	}
}
