/*
 * Follows the head picture from the engine's pickPicture call, through the choice dialog and
 * NewKeyPickPictureActivity's pick or capture and crop requests, to the nativeSelecetPicFinish
 * report. A saved crop reports true with the file name; a folder that cannot be written, the
 * cancel button or the back key each report false. The back-key case holds the GL thread busy to
 * show that the report waits behind that thread's queue.
 */
package com.cyvirix.legendofcelestial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The head picture, from the engine's pickPicture to nativeSelecetPicFinish. */
public class PickPictureTest extends GameTestBase {
	private final String path = Environment.getExternalStorageDirectory() + "/";

	/**
	 * Calls pickPicture as the engine would, clicks the given button of the dialog it opens, and
	 * returns the activity the game started: the positive button leads to the album, the negative
	 * to the camera.
	 */
	private Intent choose(NewKeyActivity game, int button) throws Exception {
		engineCalls("pickPicture", "head.jpg", path);
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(game).getNextStartedActivity();
	}

	/**
	 * Takes the picker's next request for a result and answers it with RESULT_OK and data,
	 * returning the request so its intent can be checked.
	 */
	private static ShadowActivity.IntentForResult answer(Activity picker, Intent data) {
		ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
		shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, data);
		return request;
	}

	@Test
	public void galleryPickIsCroppedSavedAndReported() throws Exception {
		NewKeyActivity game = startGame();
		Intent album = choose(game, DialogInterface.BUTTON_POSITIVE);
		assertEquals(NewKeyPickPictureActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("photoAlbum", album.getStringExtra("type"));
		assertEquals(path, album.getStringExtra("path"));
		assertEquals("head.jpg", album.getStringExtra("name"));
		assertEquals(150, album.getIntExtra("width", 0));
		assertEquals(150, album.getIntExtra("high", 0));
		assertEquals(50, album.getIntExtra("scale", 0));

		// Two requests follow in order: the album pick, then a crop of the picked Uri whose
		// outputX equals the width extra, 150.
		NewKeyPickPictureActivity picker = Robolectric.buildActivity(NewKeyPickPictureActivity.class, album).setup().get();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		assertEquals(Intent.ACTION_PICK, answer(picker, new Intent().setData(picked)).intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		ShadowActivity.IntentForResult crop = answer(picker, new Intent().putExtra("data", cropped));
		assertEquals(picked, crop.intent.getData());
		assertEquals(150, crop.intent.getIntExtra("outputX", 0));

		File saved = new File(path + "head.jpg");
		assertTrue(saved.length() > 0);
		picker.findViewById(com.obsalia.tdd.downjoy.R.id.loc_head_button2).performClick();
		awaitEngine("nativeSelecetPicFinish");
		assertEquals(Arrays.asList("nativeSelecetPicFinish(true, head.jpg)"), engine("nativeSelecetPicFinish"));
		assertTrue(picker.isFinishing());

		// The same intent, pointed at a folder that does not exist, gives a picker whose save
		// fails, so its report carries false.
		album.putExtra("path", path + "missing/");
		NewKeyPickPictureActivity unsaved = Robolectric.buildActivity(NewKeyPickPictureActivity.class, album).setup().get();
		answer(unsaved, new Intent().setData(picked));
		answer(unsaved, new Intent().putExtra("data", cropped));
		unsaved.findViewById(com.obsalia.tdd.downjoy.R.id.loc_head_button2).performClick();
		awaitMain(() -> engine("nativeSelecetPicFinish").size() == 2);
		assertEquals("nativeSelecetPicFinish(false, head.jpg)", engine("nativeSelecetPicFinish").get(1));
	}

	@Test
	public void cameraCaptureIsCroppedAndCancelOrBackReportFalse() throws Exception {
		NewKeyActivity game = startGame();
		Intent camera = choose(game, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("takePhoto", camera.getStringExtra("type"));

		NewKeyPickPictureActivity picker = Robolectric.buildActivity(NewKeyPickPictureActivity.class, camera).setup().get();
		// The capture is answered with no data. Its request names the target file as EXTRA_OUTPUT,
		// and the crop that follows reads that same file's Uri.
		ShadowActivity.IntentForResult capture = answer(picker, null);
		assertEquals(Uri.fromFile(new File(path + "head.jpg")),
				capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(Uri.fromFile(new File(path + "head.jpg")),
				shadowOf(picker).getNextStartedActivityForResult().intent.getData());
		View cancel = picker.findViewById(com.obsalia.tdd.downjoy.R.id.loc_head_button1);
		cancel.performClick();
		awaitEngine("nativeSelecetPicFinish");

		NewKeyPickPictureActivity back = Robolectric.buildActivity(NewKeyPickPictureActivity.class, camera).setup().get();
		// The latch keeps the GL thread busy, so the back key's report stays queued and the count
		// stays at the cancel's one until countDown frees the thread.
		CountDownLatch glBusy = new CountDownLatch(1);
		game.runOnGLThread(() -> {
			try {
				glBusy.await();
			} catch (InterruptedException e) {
			}
		});
		try {
			back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("reported behind the GL thread's queue", 1, engine("nativeSelecetPicFinish").size());
		} finally {
			glBusy.countDown();
		}
		awaitMain(() -> engine("nativeSelecetPicFinish").size() == 2);
		assertEquals(Arrays.asList("nativeSelecetPicFinish(false, head.jpg)", "nativeSelecetPicFinish(false, head.jpg)"),
				engine("nativeSelecetPicFinish"));
		assertTrue(picker.isFinishing() && back.isFinishing());
	}
}
