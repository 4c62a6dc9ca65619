/*
 * Tests how the shell carries input, text, device facts and frame calls between Android and the
 * engine. The engine's calls are checked as recorded name(args) strings. Each test starts the game
 * and reaches private views and handlers by field name. It then drives them directly or with
 * handler messages, idles the main looper so posted work runs, and compares the recorded calls.
 * Engine answers such as role data and window text come from the shadow's maps, so a test fills
 * them before the call that reads them.
 */
package com.cyvirix.legendofcelestial;

import static com.cyvirix.legendofcelestial.GameStartTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import game.Jni.Natives;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import platform.Actionable;

/** The shell's own calls between the engine and the device. */
public class ShellTest extends GameTestBase {

	@Test
	public void textEntryStepsThroughTheFieldsAndWritesBack() throws Exception {
		NewKeyActivity activity = startGame();
		NewKeyEditText hidden = ((NewKeyGLSurfaceView) field(activity, "mGLSurfaceView")).getNewKeyEditText();
		// Opening the hidden IME with "abc" must fill the hidden edit text and show the soft
		// keyboard; idling the main looper delivers the posted message before the checks.
		NewKeyGLSurfaceView.sHandler.obtainMessage(NewKeyGLSurfaceView.HANDLER_OPEN_IME_KEYBOARD, "abc").sendToTarget();
		ShadowLooper.idleMainLooper();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertEquals("abc", hidden.getText().toString());
		assertTrue(shadowOf(imm).isSoftInputVisible());
		NewKeyGLSurfaceView.sHandler.sendEmptyMessage(NewKeyGLSurfaceView.HANDLER_CLOSE_IME_KEYBOARD);
		ShadowLooper.idleMainLooper();
		assertFalse(shadowOf(imm).isSoftInputVisible());

		((Handler) field(activity, "mHandler")).obtainMessage(NewKeyHandler.HANDLER_SHOW_EDITBOX_DIALOG,
				new NewKeyHandler.EditBoxMessage("t", "c", 0, 0, 0, 5)).sendToTarget();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// Seeds the engine's text for the name field; the dialog below shows only "Old", the part
		// before the newline. This call is recorded too, which is why the final check skips the
		// first nativeSetWindowText entry.
		NativeJniTools.nativeSetWindowText("name", "Old\nline", false);
		engineCalls("setEditTextInfo", "name", "角色名", 8, 0, 1);
		engineCalls("setEditTextInfo", "pwd", "密码", 0, 1, 1);
		// Two fields are registered and name is clicked, so enabling the soft keyboard opens the
		// edit-box dialog on name with pwd still to come.
		engineCalls("setClickEditbox", "name");
		engineCalls("EnableSoftKeyBD", 1);
		ShadowLooper.idleMainLooper();

		NewKeyEditBoxDialog dialog = (NewKeyEditBoxDialog) ShadowDialog.getLatestDialog();
		EditText input = (EditText) field(dialog, "mInputEditText");
		Button button = (Button) field(dialog, "mbutton");
		assertEquals("Old", input.getText().toString());
		// While a field still follows the current one, the button reads mNext; on the last field
		// it reads mFinish.
		assertEquals(NewKeyStringResSet.mNext, button.getText().toString());

		input.setText("Hero");
		EditorInfo editor = new EditorInfo();
		InputConnection ime = input.onCreateInputConnection(editor);
		// The editor must keep its enter action and offer Go, so the keyboard's Go key reaches
		// performEditorAction.
		assertEquals(0, editor.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION);
		assertEquals(EditorInfo.IME_ACTION_GO, editor.imeOptions & EditorInfo.IME_MASK_ACTION);
		// Go moves on from name, which is later written back as "Hero", to pwd. pwd has no seeded
		// text, so the input comes back empty and the button turns to Finish.
		ime.performEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("", input.getText().toString());
		assertEquals(NewKeyStringResSet.mFinish, button.getText().toString());
		// Ten characters are kept whole, so this input applies no length limit of ten or less.
		input.setText("0123456789");
		assertEquals(10, input.length());
		input.setText("");
		// Clicking on the last field with an empty input writes both fields back. The empty
		// password is sent as a single space with true as the last argument, and the dialog
		// closes.
		button.performClick();
		// Waits for three entries: the seeded one plus the two write-backs.
		awaitMain(() -> engine("nativeSetWindowText").size() == 3);

		assertEquals(Arrays.asList("nativeSetWindowText(name, Hero, false)", "nativeSetWindowText(pwd,  , true)"),
				engine("nativeSetWindowText").subList(1, 3));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void deviceQueriesAndAssetCopyAnswerFromTheDevice() throws Exception {
		startGame();
		File storage = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric's StatFs uses 4096-byte blocks, so 100000 available blocks are 409,600,000
		// bytes, which the shell reports as 390 whole MiB.
		ShadowStatFs.registerStats(storage, 200000, 100000, 100000);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 512 × 1024 × 1024 = 536,870,912 bytes, reported back as 512.
		memory.availMem = 512L * 1024 * 1024;
		shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

		// Makes the shell hand the external storage path to the engine, checked below as the first
		// nativeSdCardpath call.
		engineCalls("onRequestSdcardPath");
		assertEquals(390, engineCalls("getAvailaleExternalStorageSize"));
		assertEquals(512, engineCalls("getAvailaleMemorySize"));
		assertEquals("1.0.0", Natives.GetAppVersionInBundle());
		// Copies the bundled files under legendofcelestial/ in external storage; with one file,
		// the engine gets a single progress report of 1.0.
		engineCalls("CopyFilesBundleToDocument");

		File copied = new File(storage, "legendofcelestial/app_version.cfg");
		assertEquals("1.0.0\n", new String(Files.readAllBytes(copied.toPath()), "UTF-8"));
		assertEquals("nativeSdCardpath(" + storage + ")", engine("nativeSdCardpath").get(0));
		assertEquals(Arrays.asList("nativeCopyProgress(1.0, app_version.cfg)"), engine("nativeCopyProgress"));
		// Once the copy is deleted, the single-file call must write it again.
		assertTrue(copied.delete());
		engineCalls("CopyFileBundleToDocument", "app_version.cfg");
		assertTrue(copied.isFile());
	}

	@Test
	public void roleDataIsWhatTheEngineAnswers() throws Exception {
		NewKeyActivity activity = startGame();
		// getRoleData answers with what the engine returns for the tag, here the value seeded in
		// the shadow.
		stubs.ShadowNativeJniTools.roleData.put("level", "12");
		assertEquals("12", ((Actionable) field(activity, "mNewKeyActionRunable")).getRoleData("level"));
	}

	@Test
	public void rendererInitialisesTheEngineOnceAndRunsEachFrame() throws Exception {
		NewKeyActivity activity = startGame();
		NewKeyGLSurfaceView view = (NewKeyGLSurfaceView) field(activity, "mGLSurfaceView");
		NewKeyRenderer renderer = (NewKeyRenderer) field(view, "mNewKeyRenderer");
		// Creating the surface twice must initialise the engine only once, while each drawn frame
		// runs one main loop, so two frames give two calls.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceCreated(null, null);
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);

		String storage = Environment.getExternalStorageDirectory().toString();
		assertEquals(Arrays.asList("nativeSetAppVersion(1.0.0)"), engine("nativeSetAppVersion"));
		assertEquals(Arrays.asList("nativeSdCardpath(" + storage + ")"), engine("nativeSdCardpath"));
		assertEquals(Arrays.asList("nativeSetResourceRoot(" + storage + "/legendofcelestial/)"), engine("nativeSetResourceRoot"));
		// The engine is sized from the view; the next check stops this from passing with a 0×0
		// view.
		assertEquals(Arrays.asList("nativeInitSystem(" + view.getWidth() + ", " + view.getHeight() + ")"), engine("nativeInitSystem"));
		assertTrue(view.getWidth() > 0);
		assertEquals(2, engine("nativeMainLoop").size());
	}

	/**
	 * Builds a touch event whose pointers have ids 10, 11, … at (100, 10), (200, 20), …; for
	 * example, index 2 has id 12 at (300, 30).
	 */
	private static MotionEvent touch(int action, int pointers) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i + 10;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 100 * (i + 1);
			coords[i].y = 10 * (i + 1);
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchAndKeysReachTheEngine() throws Exception {
		NewKeyActivity activity = startGame();
		NewKeyGLSurfaceView view = (NewKeyGLSurfaceView) field(activity, "mGLSurfaceView");
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
		// Pointer index 1 goes into the action's index bits: 5 | (1 << 8) = 261, a second finger
		// going down.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 5));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 2));
		view.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The test waits for nativeKeyCancel, the call that the Back key leads to, before reading
		// the records.
		awaitEngine("nativeKeyCancel");

		// Only the first finger down goes to nativeTouchEvent, as action 0, x, y and pointer id
		// 10. The open parenthesis keeps nativeTouchEventMulti entries, which start with the same
		// name, out of this list.
		assertEquals(Arrays.asList("nativeTouchEvent(0, 100.0, 10.0, 10)"), engine("nativeTouchEvent("));
		// Multi-touch data starts with an action code: 0 for down, 2 for move, 1 for up. Down and
		// up then give the pointer index and its x, y. Move gives id, x, y for each pointer, and
		// only the first four of the five pointers appear.
		assertEquals(Arrays.asList("nativeTouchEventMulti([0, 1, 200, 20])",
				"nativeTouchEventMulti([2, 10, 100, 10, 11, 200, 20, 12, 300, 30, 13, 400, 40])",
				"nativeTouchEventMulti([1, 0, 100, 10])"), engine("nativeTouchEventMulti"));
		// A is recorded as 0, its character 97 and key code 29; Back has no character, so it gives
		// 0, 0 and key code 4.
		assertEquals(Arrays.asList("nativeKeyEvent(0, 97, 29)", "nativeKeyEvent(0, 0, 4)"), engine("nativeKeyEvent"));
		assertEquals(1, engine("nativeKeyCancel").size());
	}
}
