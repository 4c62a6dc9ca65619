/*
 * Checks that MATSdk drops events sent before newTracker builds its tracker. After newTracker it
 * reports open with the calling package as referrer, then purchase with revenue and currency, then
 * registration, in that order, to the MATResponse set at the time.
 */
package com.beldelin.platform.android.tracker.mat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mobileapptracker.MATResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Events reach the tracker only once newTracker made it. */
@RunWith(RobolectricTestRunner.class)
public class MATSdkTest {

	/**
	 * Collects the data of each successful event; errors are ignored, so a failed event leaves no
	 * entry.
	 */
	private static class Events implements MATResponse {
		final List<JSONObject> events = new ArrayList<JSONObject>();

		@Override
		public void didSucceedWithData(JSONObject data) {
			events.add(data);
		}

		@Override
		public void didFailWithError(String error) {
		}
	}

	@Test
	public void eventsReachTheTrackerOnlyAfterNewTracker() throws Exception {
		// The static tracker is cleared through reflection so the test starts without one,
		// whatever an earlier test in the same run built.
		Field tracker = MATSdk.class.getDeclaredField("tracker");
		tracker.setAccessible(true);
		tracker.set(null, null);
		Activity activity = Robolectric.setupActivity(Activity.class);
		shadowOf(activity).setCallingPackage("com.example.referrer");
		Events early = new Events();
		MATSdk.setMATResponse(early);
		MATSdk.activityStart(activity);
		MATSdk.trackRegist();

		MATSdk.newTracker(RuntimeEnvironment.getApplication(), "advertiser", "key", true);
		MATSdk.trackAction("level_up");
		// Neither the events sent before newTracker nor the trackAction after it reached early,
		// the response set before the tracker existed.
		assertTrue(early.events.isEmpty());

		Events events = new Events();
		MATSdk.setMATResponse(events);
		MATSdk.activityStart(activity);
		MATSdk.trackPurchase(6.0, "CNY");
		MATSdk.trackRegist();

		assertEquals("open", events.events.get(0).getString("action"));
		assertEquals("com.example.referrer", events.events.get(0).getString("referrer"));
		assertEquals("purchase", events.events.get(1).getString("action"));
		assertEquals(6.0, events.events.get(1).getDouble("revenue"), 0);
		assertEquals("CNY", events.events.get(1).getString("currency_code"));
		assertEquals("registration", events.events.get(2).getString("action"));
	}
}
