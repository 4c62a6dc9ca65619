package com.cyvirix.legendofcelestial;

import static org.junit.Assert.assertTrue;

import game.Jni.Natives;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.BeldelinBackend;
import stubs.ShadowNativeJniTools;

/**
 * Runs the game as the program joins it: the engine library "loads" (the package is instrumented)
 * and the engine stand-in and the Beldelin backend stand-in take the native and server sides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.cyvirix.legendofcelestial", shadows = ShadowNativeJniTools.class)
public abstract class GameTestBase {
	protected BeldelinBackend backend;
	protected ActivityController<NewKeyActivity> controller;

	@Before
	public void startBackend() throws Exception {
		ShadowNativeJniTools.reset();
		backend = BeldelinBackend.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopBackend() {
		if (backend != null) {
			backend.stop();
		}
	}

	/** Launches the game and waits until the platform reached the engine. */
	protected NewKeyActivity startGame() throws Exception {
		controller = Robolectric.buildActivity(NewKeyActivity.class).setup();
		awaitEngine("nativeInitSDK");
		return controller.get();
	}

	/** Calls a method of Natives as the engine does through JNI, private ones too. */
	protected static Object engineCalls(String name, Object... args) throws Exception {
		for (Method method : Natives.class.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void awaitMain(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	protected static void awaitEngine(final String call) throws Exception {
		awaitMain(() -> !engine(call).isEmpty());
	}

	/** The engine's calls that start with prefix, in order. */
	protected static List<String> engine(String prefix) {
		List<String> found = new ArrayList<String>();
		synchronized (ShadowNativeJniTools.calls) {
			for (String call : ShadowNativeJniTools.calls) {
				if (call.startsWith(prefix)) {
					found.add(call);
				}
			}
		}
		return found;
	}
}
