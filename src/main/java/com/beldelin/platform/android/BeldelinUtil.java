package com.beldelin.platform.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinUtil {

	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Each entry is one "key\":\"value" pair, so ["a\":\"1", "b\":\"2"] gives {"a":"1","b":"2"}.
	 */
	public static String listToJson(List<String> keyvalue) {
		return "{\"" + TextUtils.join("\",\"", keyvalue) + "\"}";
	}

	public static JSONObject parseJson(String json) throws JSONException {
		return new JSONObject(json);
	}

	/**
	 * The application's meta-data from the manifest; an empty Bundle when it has none.
	 */
	public static Bundle getAppMetaData(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (meta != null) {
				return meta;
			}
		} catch (PackageManager.NameNotFoundException e) {
			logd("BeldelinUtil", "no meta-data: " + e);
		}
		return new Bundle();
	}
}
