/*
 * Carries platform plugin results back into the game. putAction turns result names such as login
 * or payment outcomes into engine calls queued through the activity, while getRoleData queries the
 * engine synchronously on the caller's thread. The activity is held to reach its GL queue, its
 * platform-enable flag and the static app exit.
 */
package com.cyvirix.legendofcelestial;

import platform.Actionable;

/**
 * Maps platform action names to native calls. Every native call is posted to the activity's GL
 * thread.
 */
public class NewKeyActionRunable implements Actionable{
	NewKeyActivity activity;
	public NewKeyActionRunable(NewKeyActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * This depends on the activity's GL view, which exists only when the native library loaded.
	 */
	public void runInThread(Runnable runnable) {
		activity.runOnGLThread(runnable);
	}
	
	@Override
	public String getRoleData(String tag) {
		return NativeJniTools.nativeGetRoleData(tag);
	}

	@Override
	public void putAction(String actionName, Object[] object) {
		if(actionName.equals("InitiConfig"))
		{
			String ret = (String)object[0];
			if(ret.equals("true"))
			{
				runInThread(new Runnable() {
					@Override
					public void run() {
						// The flag is set before native SDK initialisation so that a later quit
						// hands exit to the platform instead of showing the local dialog.
						activity.EnablePlatform();
						NativeJniTools.nativeInitSDK();
					}
				});
			}
		}
		else if(actionName.equals("LoginFinish"))
		{
			// Any value other than "true" is reported as a failed login.
			String ret = (String)object[0];
			if(ret.equals("true"))
			{
				runInThread(new Runnable() {
					@Override
					public void run() {
						NativeJniTools.nativeNotifyLoginFinish(true);
					}
				});
			}
			else
			{
				runInThread(new Runnable() {	
					@Override
					public void run() {
						NativeJniTools.nativeNotifyLoginFinish(false);
					}
				});
			}
		}
		else if(actionName.equals("SetUserInformation"))
		{
			final String usercode = (String)object[0];
			final String roleName = (String)object[1];
			runInThread(new Runnable() {
				
				@Override
				public void run() {
					NativeJniTools.nativeSetPlayerInformation(usercode, roleName);
				}
			});
		}
		else if(actionName.equals("ExitGame")){
			runInThread(new Runnable() {
				@Override
				public void run() {
					NewKeyActivity.killApp(true);
				}
			});
		}
		else if(actionName.equals("PurchaseResult"))
		{
			// Success is reported without inspecting the arguments.
			runInThread(new Runnable() {	
				@Override
				public void run() {
					NativeJniTools.nativeNotifyPayFinish(true);
				}
			});
		}

	}
}
