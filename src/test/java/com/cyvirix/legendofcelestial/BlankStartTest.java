/*
 * Starts NewKeyActivity without instrumenting its package, so the engine library cannot load.
 * Checks that the content view is then a NewKeyGLSurfaceViewTest and that no mPlatform is made.
 */
package com.cyvirix.legendofcelestial;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Without the instrumented package the engine library cannot load. */
@RunWith(RobolectricTestRunner.class)
public class BlankStartTest {

	@Test
	public void missingEngineShowsTheBlankViewAndMakesNoPlatform() throws Exception {
		NewKeyActivity activity = Robolectric.buildActivity(NewKeyActivity.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof NewKeyGLSurfaceViewTest);
		// field walks up the class chain, so mPlatform is found even when a superclass declares
		// it.
		assertNull(GameStartTest.field(activity, "mPlatform"));
	}
}
