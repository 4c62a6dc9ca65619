package com.cyvirix.legendofcelestial;

import android.app.Activity;
import android.os.Process;

import com.beldelin.platform.android.gamecenter.wdj2.MarioPluginApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's Application. It keeps the activities it is given so that exit can finish them
 * before the process ends.
 */
public class MyApplication extends MarioPluginApplication {
	private static MyApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		Process.killProcess(Process.myPid());
	}
}
