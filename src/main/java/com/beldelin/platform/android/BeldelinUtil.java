package com.beldelin.platform.android;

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
}
