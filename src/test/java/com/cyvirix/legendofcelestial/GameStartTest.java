/*
 * Checks what starting the game hands the engine: exactly one nativeInitSDK, and a device id in
 * nativeCommitImeiChar. That id is the IMEI when the phone has one, else the Wi-Fi connection's
 * MAC address, and imei_miss when neither is there. Also checks where the GL view sits in the
 * layout and that MyApplication keeps the activity.
 */
package com.cyvirix.legendofcelestial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

public class GameStartTest extends GameTestBase {

	@Test
	public void startInitialisesThePlatformAndSendsTheDeviceId() throws Exception {
		NewKeyActivity activity = startGame();

		// With no IMEI set and the Wi-Fi info left as it is, the id sent is the connection's MAC
		// address.
		assertEquals("nativeCommitImeiChar(02:00:00:00:00:00)", engine("nativeCommitImeiChar").get(0));
		assertEquals(1, engine("nativeInitSDK").size());
		ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
		assertTrue(((ViewGroup) frame.getChildAt(0)).getChildAt(1) instanceof NewKeyGLSurfaceView);
		assertSame(activity, ((java.util.List<?>) field(MyApplication.getInstance(), "activities")).get(0));
	}

	@Test
	public void deviceIdIsTheImeiWhenThePhoneHasOne() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		startGame();
		assertEquals("nativeCommitImeiChar(860000000000001)", engine("nativeCommitImeiChar").get(0));
	}

	@Test
	public void deviceIdIsImeiMissWithoutImeiOrMac() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(null);
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(info);
		startGame();
		assertEquals("nativeCommitImeiChar(imei_miss)", engine("nativeCommitImeiChar").get(0));
	}

	/**
	 * Reads a field by name from the owner's class or the nearest superclass that declares it. A
	 * name that no class declares ends in a NullPointerException once getSuperclass returns null
	 * past Object.
	 */
	static Object field(Object owner, String name) throws Exception {
		Class<?> type = owner.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			}
		}
	}
}
