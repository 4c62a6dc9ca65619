/*
 * Hosts the game. It loads the native engine, builds a full-screen GL surface over an edit text,
 * and forwards lifecycle, login, payment and exit events to a Platform plugin as named actions
 * with string arguments. If the library fails to load, a blank view is shown and the plugin is
 * never created. As Natives.EventListener it answers engine requests for device identifiers,
 * storage and memory sizes, soft keyboard dialogs and copying of bundled assets. UI work goes to
 * NewKeyHandler as messages, and engine work is queued on the GL thread.
 */
package com.cyvirix.legendofcelestial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import game.Jni.Natives;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import platform.Platform;

public class NewKeyActivity extends Activity implements Natives.EventListener{
	private static Context sContext = null;
	private NewKeyGLSurfaceViewTest mViewTest;
	private NewKeyGLSurfaceView mGLSurfaceView;
	/**
	 * Starts false and becomes true only after the plugin reports a successful InitiConfig; quit
	 * reads it to choose who handles exit.
	 */
	private boolean mHasPlatform;
	private NewKeyHandler mHandler;
	private String mCurSelectContrl;
	private NewKeyActionRunable mNewKeyActionRunable;
	private Platform mPlatform;
	private String Imei;
	private String MacAddress;

	/**
	 * Edit-box descriptions collected by setEditTextInfo; they are sent with mCurSelectContrl to
	 * the keyboard dialog. The list is created in init.
	 */
	ArrayList<NewKeyEditTextInfo>info;

	public static Context getContext() {
		return sContext;
	}
	
	private static final String TAG = NewKeyActivity.class.getSimpleName();

	/**
	 * A device counts as an emulator when the product name is exactly "sdk" or contains "_sdk" or
	 * "sdk_"; for example, "google_sdk" gives true, and a null product gives false.
	 */
	private static final boolean isAndroidEmulator() {
		String model = Build.MODEL;
		Log.d(TAG, "model=" + model);
		String product = Build.PRODUCT;
		Log.d(TAG, "product=" + product);
		boolean isEmulator = false;
		if (product != null) {
			isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
		}
		Log.d(TAG, "isEmulator=" + isEmulator);
		return isEmulator;
	}
	/**
	 * False when loadLibrary failed. onRestart, onResume, onPause and onStop check it so that the
	 * missing GL view and plugin are not touched.
	 */
	private boolean mNormalRender;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("", "!!!!!!gamestart!!!!!");
		// This must be true before loadLibrary runs, because loadLibrary can only clear it.
		mNormalRender = true;
		loadLibrary();
		if(mNormalRender == false)//if loadlibrary failed
		{
			CreatBlank();
		}
		else
		{
			mHasPlatform = false;
			// sContext is assigned before init because init reaches the telephony service through
			// getContext.
			sContext = this;
			init();
			mHandler = new NewKeyHandler(this);
			mNewKeyActionRunable = new NewKeyActionRunable(this);
			mPlatform = new Platform(this,mNewKeyActionRunable);//插件初始化
			mPlatform.doAction("Initialize", new String[]{"NewKey"});
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			MyApplication.getInstance().addActivity(this);
		}
	}
	private void CreatBlank(){
		mViewTest = new NewKeyGLSurfaceViewTest(getApplication());
		setContentView(mViewTest);
	}
	
	public void onRestart(){
		super.onRestart();
		if(mNormalRender)
		{
			mPlatform.doAction("Restart", new String[]{"NewKey"});
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request and result codes are passed as decimal strings, and the Intent is passed as
		// is; it may be null.
		mPlatform.doAction("Result", new Object[]{String.valueOf(requestCode),String.valueOf(resultCode),data});
	}

	@Override
	public void ExitGame() {
		quit();
	}

	@Override
	public void EnterServer(int selectServerId) {
		mPlatform.doAction("EnterServer", new String[]{String.valueOf(selectServerId)});
	}

	@Override
	public void roleLogin() {
		mPlatform.doAction("RoleLogin", new String[]{""});
	}
	
	protected void onResume(){
		super.onResume();
		if(mNormalRender)
		{
			mGLSurfaceView.onResume();
			mPlatform.doAction("Resume", new String[]{"NewKey"});
		}
		else
		{
			mViewTest.onResume();
		}
	}

	protected void onPause() {
		super.onPause();
		if(mNormalRender)
		{
			mGLSurfaceView.onPause();
			mPlatform.doAction("Pause", new String[]{"NewKey"});
		}
		else
		{
			mViewTest.onPause();
		}
	}
	
	protected void onStop() {
		super.onStop();
		if(mNormalRender)
		mPlatform.doAction("Stop", new String[]{"NewKey"});
	}
	
	
	@Override
	public void Login() {
		mPlatform.doAction("Login", new String[]{"NewKey"});
	}
	
	@Override
	public void Logout() {
		mPlatform.doAction("Logout", new String[]{"NewKey"});
	}

	@Override
	public void Pay(String thirdPartyTransactionID, int roleNum, float price,
					int productID, int radio) {
		// The argument order differs from the parameter order, with the transaction ID last; for
		// example, a price of 6.0f becomes "6.0".
		mPlatform.doAction("Pay", new String[]{String.valueOf(roleNum),String.valueOf(price),
				String.valueOf(productID),String.valueOf(radio),thirdPartyTransactionID});
	}

	@Override
	public void openBBS() {
		mPlatform.doAction("BBS", new String[]{"NewKey"});
	}


	@Override
	public void runOnGLThread(Runnable runnable) {
		// Runs the task on the GL renderer thread; this works only after init has created the
		// surface view.
		mGLSurfaceView.queueEvent(runnable);
	}
	
	@Override
	public void EnableSoftKeyBD(int maxLength ) {
		// Asks the handler to show the keyboard dialog with the clicked tag and the collected
		// edit-box list.
		Message msg = new Message();
		msg.what = NewKeyHandler.HANDLER_SHOW_EDITBOX_DIALOG_EXTRA;
		msg.obj = new NewKeyHandler.EditBoxMessage(mCurSelectContrl,info);
		mHandler.sendMessage(msg);
	}
	
	public void quit() {
		// Once the plugin is enabled it owns exit; otherwise a local exit/cancel dialog is shown.
		if(mHasPlatform)
			mPlatform.doAction("Exit", new String[]{"NewKey"});
		else
			ExitDialog();
	}

	public void ExitDialog() {
		Message msg = new Message();
		msg.what = NewKeyHandler.HANDLER_SHOW_EXIT_CANCEL_DIALOG;
		msg.obj = new NewKeyHandler.DialogMessage();
		mHandler.sendMessage(msg);
	}

	private  void loadLibrary(){
		try{
			System.loadLibrary("legendofcelestial");
	    }catch(UnsatisfiedLinkError e){
	    	String errString = e.getMessage();
	    	// A failure whose message is exactly "unknown failure" keeps normal rendering; any
	    	// other message switches to the blank view.
	    	if(!errString.equals("unknown failure")){
	    		mNormalRender = false;
	    	}
	    	Log.e("loadlibrary", errString);
	    }
	}
	
	public String getLocalMacAddress() {
		  WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		  WifiInfo info = wifi.getConnectionInfo();
		  return info.getMacAddress();
		 }
	
	@Override
	public void OnRequestImei() {
		// Falls back from IMEI to MAC address to "imei_miss", so the engine receives an identifier
		// in each case.
		if(Imei != null)
		{
			Log.e("imei", Imei);
			NativeJniTools.nativeCommitImeiChar(Imei);
		}
		else if(MacAddress != null)
		{
			Log.e("imei", MacAddress);
			NativeJniTools.nativeCommitImeiChar(MacAddress);
		}
		else
		{
			Log.e("imei", "imei_miss");
			NativeJniTools.nativeCommitImeiChar("imei_miss");
		}
	}
	
	
	
	@Override
	public void setEditTextInfo(String strTag, String strText, int ninsLength,
			int nInputMode, int maxLength) {
		info.add(new NewKeyEditTextInfo(strTag, strText, ninsLength, nInputMode,maxLength));
	}
	
	@Override
	public void setClickEditbox(String strTag) {
		mCurSelectContrl = strTag;
	}

	@Override
	public void clearLastEditTextInfo() {
		info.clear();
		mCurSelectContrl = null;
	}
	
	
	@Override
	public void pickPicture(String strTag, String strCurText) {
		Message msg = new Message();
		msg.what = NewKeyHandler.HANDLER_SHOW_CAMERA_PHOTOALBUM_DIALOG;
		msg.obj = new NewKeyHandler.CameraAndPhotoAlbumMessage(strCurText, strTag, 150, 150, 50);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onRequestMemoryInfo() {

	}

	@Override
	public int getAvailaleExternalStorageSize() {
		int size = 0;
		// Returns 0 MB when external storage is not mounted.
		if (ExistExternalStorageCard()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(path.getPath());
			long blockSize = sf.getBlockSize();
			long freeBlocks = sf.getAvailableBlocks();
			// The multiplication is done in long before dividing; for example, 100000 free blocks
			// of 4096 bytes give 409600000 bytes, which truncates to 390 MB.
			size = (int) (freeBlocks * blockSize / 1024 / 1024);
		}
		return size;
	}

	public boolean ExistExternalStorageCard() {
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	@Override
	public int getAvailaleMemorySize() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// byte-->kb-->mb
		return (int) (mi.availMem / 1024 / 1024);
	}
	
	@Override
	public void onRequestSdcardPath() {
		NativeJniTools.nativeSdCardpath(Environment.getExternalStorageDirectory().toString());
	}
	
	/**
	 * Copies through a 1 MiB buffer until read returns -1. Neither stream is closed here, so
	 * callers must close both.
	 */
	private void copyFile(InputStream is, OutputStream os)
			throws IOException {
		byte[] buffer = new byte[1024 * 1024];
		while (true) {
			int bytesRead = is.read(buffer);
			if (bytesRead == -1)
				break;
			os.write(buffer, 0, bytesRead);
		}
	}
	
	/**
	 * Mirrors one asset directory into the same relative path on external storage, recursing into
	 * subdirectories. If the directory cannot be listed, nothing is copied.
	 */
	private void CopyAssets(String assetDir, AssetManager am) {
		String[] files;
		try //创建文件夹
		{
			File directory = new File(
					((Environment.getExternalStorageDirectory()) + "/" + assetDir
							+ "/"));
			directory.mkdirs();
			files = am.list(assetDir);
		} catch (IOException e1) {
			Log.e("tag", e1.getMessage());
			return;
		}
		Log.e("", "files.length" + files.length);
		for (int i = 0; i < files.length; i++) {
			Log.e("",files[i] + i);
			try {
				InputStream in = am.open(assetDir + "/" + files[i]);// 一层一层的拷贝文件
				OutputStream out = new FileOutputStream(
						(Environment.getExternalStorageDirectory()) + "/"
								+ assetDir + "/" + files[i]);
				// 一个一个拷贝用于显示进度
				copyFile(in, out);
				in.close();
				Log.v("CopyFile", "/sdcard/" + assetDir + "/" + files[i]);
				out.flush();
				out.close();
				mCopiedFileCount++;
				// Files copied at any depth are divided by the number of top-level entries counted
				// in CopyFilesBundleToDocument; for example, the second file of four entries
				// reports 0.5.
				NativeJniTools.nativeCopyProgress(((float)mCopiedFileCount/mTotalFileCount), files[i]);
			} catch (Exception e) {
				// entry could not be opened as a file, treat it as a subdirectory
				CopyAssets(assetDir + "/" + files[i], am);
			}
		}
	}
	
	/**
	 * Both counters are reset at the start of each full copy, and CopyAssets increments the copied
	 * count as each file finishes.
	 */
	public int mCopiedFileCount;
	public int mTotalFileCount;
	
	@Override
	public void CopyFilesBundleToDocument() {
		try {
			AssetManager am = getAssets();
			String srcPath = "legendofcelestial";
			String[] files = am.list(srcPath);
			// The total counts only the entries directly under the root, subdirectories included.
			mTotalFileCount = files.length;
			mCopiedFileCount = 0;
			CopyAssets(srcPath,am);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void CopyFileBundleToDocument(String strName) {
		AssetManager am = getAssets();
		try {
			InputStream is = am.open("legendofcelestial" + "/" + strName);
			// The target directory is not created here, so it must already exist, for example from
			// an earlier full copy. IO failures are only printed.
			OutputStream os = new FileOutputStream(Environment.getExternalStorageDirectory() + "/legendofcelestial/" + strName);
			copyFile(is, os);
			is.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String GetAppVersionInBundle() {
		String versionString = "";
		try {
			String srcPath = "legendofcelestial/app_version.cfg";
			AssetManager am = getAssets();
			InputStream is = am.open(srcPath);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			// Only the first line is read. An empty file makes readLine return null, which
			// StringBuffer appends as "null", and an IOException leaves the result empty.
			String strBuffer = reader.readLine();
		    StringBuffer genStr = new StringBuffer().append(strBuffer);
		    reader.close();
		    is.close();
		    versionString = genStr.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return versionString;
	}
	
	public void init() {
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 保持屏幕常亮
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		FrameLayout framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(framelayout_params);
		ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		NewKeyEditText edittext = new NewKeyEditText(this);
		edittext.setLayoutParams(edittext_layout_params);
		// The edit text is added before the GL view, so the GL view sits above it in the frame
		// layout.
		framelayout.addView(edittext);
		mGLSurfaceView = onCreateView();
		// Requests an OpenGL ES 2.0 context, which GLSurfaceView needs before a renderer is set.
		mGLSurfaceView.setEGLContextClientVersion(2);
		framelayout.addView(mGLSurfaceView);
		// Eight bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil.
		mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		mGLSurfaceView.getHolder().setFormat(PixelFormat.RGB_888);
		mGLSurfaceView.setNewKeyRenderer(new NewKeyRenderer());
		mGLSurfaceView.setNewKeyEditText(edittext);
		// The content view is set only after requestWindowFeature above, because window features
		// cannot be requested once content exists.
		setContentView(framelayout);
		//Get IMEI
		try {
			// 取出IMEI
			TelephonyManager tm = (TelephonyManager) getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// If reading the IMEI or MAC address fails, the error is ignored and the field stays
			// null, which OnRequestImei falls back on.
			Imei = tm.getDeviceId();
		} catch (Exception e) {
		}
		// Mac Address
		try {
			MacAddress = getLocalMacAddress();
		} catch (Exception e) {
		}
		
		// The identifier is sent to native code right away, which is why the library must already
		// be loaded.
		OnRequestImei();
		
		info = new ArrayList<NewKeyEditTextInfo>();

		// Registers this activity to receive engine callbacks such as Login, Pay and
		// CopyFilesBundleToDocument.
		Natives.setListener(this);
	}

	public NewKeyGLSurfaceView onCreateView() {
		return new NewKeyGLSurfaceView(this);
	}

	public static void killApp(boolean exitGame){
		// Native teardown runs first, then MyApplication.exit.
		NativeJniTools.nativeExit();
		MyApplication.getInstance().exit();
	}
	
	public void EnablePlatform()
	{
		// Called on the GL thread when the plugin's InitiConfig result is "true".
		mHasPlatform = true;
	}
}
