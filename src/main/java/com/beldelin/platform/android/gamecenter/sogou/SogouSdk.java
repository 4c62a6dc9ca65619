/*
 * Static wrappers around the SogouGamePlatform singleton for init, login, account switching,
 * payment, feedback and server selection. init stores gid and appKey in the private preferences
 * file "beldelin.pref.sogou.key" before starting the SDK. login and switchUser later read gid back
 * from that file to build the credentials passed to Beldelin.thirdPartyLogin, so init has to run
 * first or appid falls back to 0. Login and switch results reach the caller's RegistListener,
 * while payment results only show a toast and call Beldelin.purchaseClose.
 */
package com.beldelin.platform.android.gamecenter.sogou;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.sogou.gamecenter.sdk.bean.SogouAppInfo;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.listener.PerfectAccountListener;
import com.sogou.gamecenter.sdk.listener.SwitchUserListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SogouSdk {

	/**
	 * 获取用户信息
	 */
	public static UserInfo getUserInfo()
	{
		return SogouGamePlatform.getInstance().getUserInfo();
	}
	
	/**
	 * 打开反馈页面
	 */
	public static void goFeedBack(Context context){
		SogouGamePlatform.getInstance().goFeedBack(context);
	}
	
	/**
	 * 初始化，保存gid和appKey供登录时使用
	 */
	public static void init(final Context context, int gid, String appKey, String gameName,
			boolean isLandscape, boolean isdebug, InitCallbackListener listener) {
		// This file name and the "gid" key must match what login and switchUser read, or their
		// appid silently becomes 0.
		SharedPreferences prefs = context.getSharedPreferences("beldelin.pref.sogou.key", Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = prefs.edit();
		// commit writes synchronously, so the gid is stored before the SDK is initialised and
		// before any login callback can read it.
		localEditor.putInt("gid", gid).putString("appKey", appKey).commit();
		SogouAppInfo info = new SogouAppInfo();
		info.gid = gid;
		info.appKey = appKey;
		info.gameName = gameName;
		SogouGamePlatform.getInstance().setDevelopMode(isdebug);
		SogouGamePlatform.getInstance().setOrientation(isLandscape);
		SogouGamePlatform.getInstance().init(context, info, listener);
	}

	/**
	 * 用户登录，应该在初始化成功后开始调用
	 */
	public static void login(final Context context, final boolean isdebug, final Beldelin.RegistListener listener) {
		final SharedPreferences prefs = context
				.getSharedPreferences("beldelin.pref.sogou.key", Context.MODE_PRIVATE);
		SogouGamePlatform.getInstance().login(context,
				new LoginCallbackListener() {
					@Override
					public void loginSuccess(int code, UserInfo user) {
						List<String> arrayList = new ArrayList<String>();
						// Each entry is a pre-quoted fragment of the form key":"value for
						// BeldelinUtil.listToJson; for example gid 1234, user id 55 and session
						// key abc give appid":"1234, uid":"55 and token":"abc.
						arrayList.add("appid\":\"" + prefs.getInt("gid", 0));
						arrayList.add("uid\":\"" + String.valueOf(user.getUserId()));
						arrayList.add("token\":\"" + user.getSessionKey());
						String jsonStr = BeldelinUtil.listToJson(arrayList);
						// The platform tag "sogou" and the caller's debug flag are passed
						// unchanged, and the listener receives the result of the server-side
						// login.
						Beldelin.thirdPartyLogin(context, jsonStr, "sogou", isdebug, listener);
					}

					@Override
					public void loginFail(int code, String msg) {
						// The SDK failure code is dropped and replaced by -101, and the message is
						// wrapped, so "timeout" becomes "[timeout][登录失败]".
						listener.onComplete(-101, "[" + msg +"][登录失败]", null);
					}
				});
	}

	public static void onTerminate() {
		SogouGamePlatform.getInstance().onTerminate();
	}

	/**
	 * 支付
	 */
	public static void pay(final Context context,  int amount,
			boolean isdebug, String currency, String productName, int rate, String appData) {
		// These map keys are the parameter names handed to the SDK pay call, so renaming one
		// changes what the SDK receives.
		Map<String, Object> data = new HashMap<String, Object>();
        data.put("currency", currency); //货币单位
        data.put("rate", rate); //货币汇率（货币单位与人民币汇率）
        data.put("product_name", productName); //商品名称
        data.put("amount", amount); //金额
        data.put("app_data", appData);
        
		SogouGamePlatform.getInstance().pay(context, data,
				new PayCallbackListener() {
					@Override
					public void paySuccess(String curCharge, String remainCharge) {
						// On success the toast shows the remaining balance string, not a status
						// text, and both outcomes close the purchase with a tag that names which
						// callback fired.
						BeldelinToastUtil.showMessage(context, remainCharge);
						Beldelin.purchaseClose("sogou paySuccess");
					}

					@Override
					public void payFail(int code, String msg, String remainCharge) {
						BeldelinToastUtil.showMessage(context, msg);
						Beldelin.purchaseClose("sogou onpayFail");
					}
				}, isdebug);
	}

	/**
	 * 完善账户信息
	 */
	public static void perfectAccount(final Context context , PerfectAccountListener listener)
	{
		SogouGamePlatform.getInstance().perfectAccount(context,listener);
	}

	/**
	 * 选服接口
	 */
	public static void setSever(int sid, String serverName ) {
		// Both the server id and its display name are set on the shared singleton, so later SDK
		// calls use whichever server was set last.
		SogouGamePlatform.getInstance().setSid(sid);
		SogouGamePlatform.getInstance().setSidName(serverName);
	}

	/**
	 * 切换账号
	 */
	public static void switchUser(final Context context, final boolean isdebug, final Beldelin.RegistListener listener) {
		final SharedPreferences prefs = context
				.getSharedPreferences("beldelin.pref.sogou.key", Context.MODE_PRIVATE);
		SogouGamePlatform.getInstance().switchUser(context,
				new SwitchUserListener() {
					@Override
					public void switchSuccess(int code, UserInfo user) {
						// Builds the same appid, uid and token credentials as login; only the
						// failure text differs.
						List<String> arrayList = new ArrayList<String>();
						arrayList.add("appid\":\"" + prefs.getInt("gid", 0));
						arrayList.add("uid\":\"" + String.valueOf(user.getUserId()));
						arrayList.add("token\":\"" + user.getSessionKey());
						String jsonStr = BeldelinUtil.listToJson(arrayList);
						Beldelin.thirdPartyLogin(context, jsonStr, "sogou", isdebug, listener);
					}

					@Override
					public void switchFail(int code, String msg) {
						listener.onComplete(-101, "[" + msg +"][切换失败]", null);
					}
				});
		
	}
}
