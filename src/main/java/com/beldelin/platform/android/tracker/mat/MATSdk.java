/*
 * Holds one MobileAppTracker in a static field and exposes static helpers for install, open,
 * purchase, registration and custom actions. newTracker must run first to create that instance;
 * until then every other helper finds the field null and does nothing. Each helper first loads the
 * tracker class by name, and if that throws ClassNotFoundException the call is silently skipped.
 */
package com.beldelin.platform.android.tracker.mat;

import android.app.Activity;
import android.content.Context;

import com.mobileapptracker.MATResponse;
import com.mobileapptracker.MobileAppTracker;

public class MATSdk {

	/**
	 * Shared by all helpers and replaced on each newTracker call, so later events go to the most
	 * recently created tracker.
	 */
	private static MobileAppTracker tracker = null;
	
	public static final void activityStart(Activity activity) {
		try {
			Class<?> c = Class.forName("com.mobileapptracker.MobileAppTracker");
			if (c != null) {
				if (tracker != null) {
					// The activity's calling package is recorded as the referrer before the "open"
					// action is logged.
					tracker.setEventReferrer(activity.getCallingPackage());
					tracker.trackAction("open");
				}
			}
		} catch (ClassNotFoundException e) {
			
		}
		
	}
	
	/**
	 * Creates the MAT tracker.
	 * 
	 * @param context
	 *            Context of application
	 * @param advertiserId
	 *            MobileAppTracking advertiser ID
	 * @param conversionKey
	 *            MobileAppTracking conversion key
	 * @param debug
	 *            Debug on/off ( on->true, off->false)
	 */

	public static final MobileAppTracker newTracker(Context context, String advertiserId, String conversionKey, boolean debug) {
		try {
			Class<?> c = Class.forName("com.mobileapptracker.MobileAppTracker");
			if (c != null) {
				tracker = new MobileAppTracker(context, advertiserId, conversionKey); 
				// With debug on, duplicates are allowed and debug mode is set; with it off neither
				// setter is called, so the tracker keeps its own defaults.
				if (debug) {
					tracker.setAllowDuplicates(true);
					tracker.setDebugMode(true);
				}
			}
		} catch (ClassNotFoundException e) {
			
		}
		// If the class lookup failed, the previous value is returned unchanged, which is null
		// before any successful call.
		return tracker;
	}

	public static final void setMATResponse(MATResponse matResponse) {
		try {
			Class<?> c = Class.forName("com.mobileapptracker.MobileAppTracker");
			if (c != null) {
				if (tracker != null) {
					// The callback is attached only to the current tracker, so a tracker made by a
					// later newTracker call will not have it.
					tracker.setMATResponse(matResponse);
				}
			}
		} catch (ClassNotFoundException e) {
			
		}
	}

	/**
	 * Measures any action. This is a convenience method.
	 * 
	 * @param action_name
	 *            Action name to track
	 */
	public static final void trackAction(String action_name) {
		try {
			Class<?> c = Class.forName("com.mobileapptracker.MobileAppTracker");
			if (c != null) {
				if (tracker != null) {
					tracker.trackAction(action_name);
				}
			}
		} catch (ClassNotFoundException e) {
			
		}
	}

	/**
	 * Measure Install action
	 * @param context
	 * 		context of application
	 */
	public static final void trackInstall(Context context) {
		try {
			Class<?> c = Class.forName("com.mobileapptracker.MobileAppTracker");
			if (c != null) {
				if (tracker != null) {
					tracker.trackInstall(context);
				}
			}
		} catch (ClassNotFoundException e) {
			
		}
	}
	/**
	 *  track purchase event
	 */
	public static final void trackPurchase(Double total, String currency) {
		try {
			Class<?> c = Class.forName("com.mobileapptracker.MobileAppTracker");
			if (c != null) {
				if (tracker != null) {
					// Purchases are recorded as a "purchase" action that carries the total and the
					// currency code.
					tracker.trackAction("purchase", total, currency);
				}
			}
		} catch (ClassNotFoundException e) {
			
		}
	}
	/**
	 *  track regist event
	 */
	public static final void trackRegist() {
		try {
			Class<?> c = Class.forName("com.mobileapptracker.MobileAppTracker");
			if (c != null) {
				if (tracker != null) {
					tracker.trackAction("registration");
				}
			}
		} catch (ClassNotFoundException e) {
			
		}
	}

}
