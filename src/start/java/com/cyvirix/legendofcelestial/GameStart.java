package com.cyvirix.legendofcelestial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.BeldelinBackend;
import stubs.ShadowNativeJniTools;

/**
 * The start: launches NewKeyActivity under Robolectric, the host here, as the launcher does, with
 * the engine and Beldelin backend stand-ins, and prints what reached the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.cyvirix.legendofcelestial", shadows = ShadowNativeJniTools.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		BeldelinBackend backend = BeldelinBackend.start(RuntimeEnvironment.getApplication());
		try {
			Robolectric.buildActivity(NewKeyActivity.class).setup();
			long end = System.currentTimeMillis() + 10000;
			while (!ShadowNativeJniTools.await("nativeInitSDK", 10) && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
			}
			System.out.println("What reached the engine:");
			synchronized (ShadowNativeJniTools.calls) {
				for (String call : ShadowNativeJniTools.calls) {
					System.out.println("  " + call);
				}
			}
		} finally {
			backend.stop();
		}
	}
}
