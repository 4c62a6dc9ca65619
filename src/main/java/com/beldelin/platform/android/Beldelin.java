package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Beldelin account and billing SDK. Sign-in and orders go to the Beldelin backend, whose
 * address is the application meta-data "Beldelin.server". Every listener is called on the main
 * thread.
 */
public class Beldelin {
	/** Confirm label of the exit dialog. */
	public static final String NOTICE_LANAGE_2 = "确定";
	/** Cancel label of the exit dialog. */
	public static final String NOTICE_LANAGE_3 = "取消";
	public static boolean DEBUG_MODE = false;

	private static String server;
	private static BeldelinEntity account;
	private static String purchaseUserdata;

	public interface initCallback {
		void onComplete(int code, Object data);
	}

	public interface LoginListener {
		void onComplete(int code, String message, BeldelinEntity entity);
	}

	public interface LogoutListener {
		void onLogout(Object data);
	}

	public interface ExitCallback {
		void onComplete();

		/** Called when the channel shows no exit dialog of its own. */
		void onNodialog();
	}

	public interface PurchaseDialogListener {
		void onComplete(int errorCode, String cps);
	}

	public interface RegistListener {
		void onComplete(int code, String msg, BeldelinEntity le);
	}

	public interface GetOrderListener {
		void onComplete(int code, String msg, BeldelinDataEntity ke);
	}

	/**
	 * Exchanges a channel's sign-in, the JSON of appid, uid and token, for a Beldelin account. On
	 * success the account's session is kept for the orders that follow.
	 */
	public static void thirdPartyLogin(Context context, String json, String channel, boolean debug,
			final RegistListener listener) {
		readServer(context);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("channel", channel);
		params.put("data", json);
		params.put("debug", String.valueOf(debug));
		post("/login", params, new Answer() {
			@Override
			public void onAnswer(int code, String msg, JSONObject data) {
				BeldelinEntity entity = null;
				if (code == 0) {
					entity = new BeldelinEntity(data.optString("uid"), data.optString("uname"),
							data.optString("klsso"));
					account = entity;
				}
				listener.onComplete(code, msg, entity);
			}
		});
	}

	/**
	 * Keeps the userdata of the purchase that the next getOrder asks an order for.
	 */
	public static void prepareSingleChannelPurchase(Activity activity, String userdata,
			PurchaseDialogListener listener) {
		readServer(activity);
		purchaseUserdata = userdata;
	}

	/**
	 * Asks the backend for an order of the prepared purchase, for the signed-in account and the
	 * server id set on BeldelinProxy. The data of a success holds order_id.
	 */
	public static void getOrder(String channel, final GetOrderListener listener) {
		if (purchaseUserdata == null) {
			listener.onComplete(-1, "没有待支付的订单", null);
			return;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("klsso", account == null ? "" : account.getKLSSO());
		params.put("channel", channel);
		params.put("userdata", purchaseUserdata);
		post("/order", params, new Answer() {
			@Override
			public void onAnswer(int code, String msg, JSONObject data) {
				listener.onComplete(code, msg,
						code == 0 ? new BeldelinDataEntity(data.toString()) : null);
			}
		});
	}

	/**
	 * Ends the prepared purchase once the channel's payment is over, whatever its outcome.
	 */
	public static void purchaseClose(String reason) {
		BeldelinUtil.logd("Beldelin", "purchaseClose: " + reason);
		purchaseUserdata = null;
	}

	private static void readServer(Context context) {
		server = BeldelinUtil.getAppMetaData(context).getString("Beldelin.server");
	}

	private interface Answer {
		void onAnswer(int code, String msg, JSONObject data);
	}

	/**
	 * Sends the form to the backend off the main thread and hands its retcode, retmsg and data to
	 * the answer on the main thread. A request that gets no answer is reported as -1.
	 */
	private static void post(final String path, final Map<String, String> params, final Answer answer) {
		final String serverId = BeldelinProxy.getInstance().getBeldelinServerId();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				String msg = "网络连接失败，请稍后再试";
				JSONObject data = null;
				try {
					StringBuilder form = new StringBuilder("serverid=")
							.append(URLEncoder.encode(serverId == null ? "" : serverId, "UTF-8"));
					for (Map.Entry<String, String> e : params.entrySet()) {
						form.append('&').append(e.getKey()).append('=')
								.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						body.write(buffer, 0, n);
					}
					in.close();
					JSONObject json = new JSONObject(body.toString("UTF-8"));
					code = json.getInt("retcode");
					msg = json.optString("retmsg");
					data = json.optJSONObject("data");
				} catch (Exception e) {
					BeldelinUtil.logd("Beldelin", path + " failed: " + e);
				}
				final int fCode = code;
				final String fMsg = msg;
				final JSONObject fData = data;
				main.post(new Runnable() {
					@Override
					public void run() {
						answer.onAnswer(fCode, fMsg, fData);
					}
				});
			}
		}).start();
	}
}
