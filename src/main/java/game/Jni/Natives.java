/*
 * Bridges native game code to the Android host through one static EventListener. Each forwarding
 * method checks the listener and does nothing when none is set, so setListener must run before any
 * call can take effect. The methods that return a value fall back to an empty string or 0. The
 * private forwarders have no Java callers in this class, so they are reached only through native
 * or reflective calls. gameMain is the native entry point going the other way.
 */
package game.Jni;

public class Natives {
	public static final String TAG = "Natives";
	/**
	 * Shared by every forwarder; a later setListener replaces it for all calls at once, and null
	 * turns every call into a no-op.
	 */
	private static EventListener listener;

	public static void setListener(EventListener listener) {
		Natives.listener = listener;
	}

	public static EventListener getListener() {
		return listener;
	}

	/**
	 * Only hands the runnable to the listener, which decides whether and where it runs; without a
	 * listener the runnable is dropped.
	 */
	private static void runOnGLThread(Runnable runnable) {
		if (listener != null)
			listener.runOnGLThread(runnable);
	}

	private static void ExitGame() {
		if (listener != null)
			listener.ExitGame();
	}

	private static void EnableSoftKeyBD(int enable) {
		if (listener != null) {
			listener.EnableSoftKeyBD(enable);
		}
	}

	private static void OnRequestImei() {
		if (listener != null) {
			listener.OnRequestImei();
		}
	}

	private static void setEditTextInfo(String text, String hint, int type,
			int flag, int point) {
		if (listener != null)
			listener.setEditTextInfo(text, hint, type, flag, point);
	}

	private static void setClickEditbox(String tag) {
		if (listener != null)
			listener.setClickEditbox(tag);
	}

	private static void clearLastEditTextInfo() {
		if (listener != null)
			listener.clearLastEditTextInfo();
	}

	private static void pickPicture(String size, String fileName) {
		if (listener != null) {
			listener.pickPicture(size, fileName);
		}
	}

	private static void onRequestMemoryInfo() {
		if (listener != null) {
			listener.onRequestMemoryInfo();
		}
	}

	private static void onRequestSdcardPath() {
		if (listener != null) {
			listener.onRequestSdcardPath();
		}
	}

	private static void CopyFileBundleToDocument(String filePath) {
		if (listener != null)
			listener.CopyFileBundleToDocument(filePath);
	}

	private static void CopyFilesBundleToDocument() {
		if (listener != null)
			listener.CopyFilesBundleToDocument();
	}

	/**
	 * Starts from an empty string so a missing listener yields "" rather than null; a listener
	 * that itself returns null still passes null through.
	 */
	public static String GetAppVersionInBundle() {
		String result = "";
		if (listener != null) {
			result = listener.GetAppVersionInBundle();
		}
		return result;
	}

	/**
	 * A 0 here cannot be told apart from a listener that really reports zero space.
	 */
	private static int getAvailaleExternalStorageSize() {
		if (listener != null)
			return listener.getAvailaleExternalStorageSize();
		else
			return 0;
	}

	private static int getAvailaleMemorySize() {
		if (listener != null)
			return listener.getAvailaleMemorySize();
		else
			return 0;
	}

	public static void Login() {
		if (listener != null)
			listener.Login();
	}

	public static void Logout() {
		if (listener != null)
			listener.Logout();
	}

	public static void Pay(String orderId, int rmb, float cash,
			int product_count, int serverId) {
		if (listener != null)
			listener.Pay(orderId, rmb, cash, product_count, serverId);
	}

	public static void openBBS() {
		if (listener != null)
			listener.openBBS();
	}

	public static void EnterServer(int index) {
		if (listener != null)
			listener.EnterServer(index);
	}

	public static void roleLogin() {
		if (listener != null)
			listener.roleLogin();
	}

	/**
	 * Declared native, so its body lives in a native library; calling it before that library is
	 * loaded throws UnsatisfiedLinkError.
	 */
	public static native int gameMain(String[] params);

	/**
	 * Implemented by the host; each method mirrors the forwarder above with the same name and
	 * arguments.
	 */
	public interface EventListener {
		void EnableSoftKeyBD(int enable);

		void OnRequestImei();

		void setEditTextInfo(String text, String hint, int type, int flag,
				int point);

		void setClickEditbox(String tag);

		void clearLastEditTextInfo();

		void pickPicture(String size, String fileName);

		void onRequestMemoryInfo();

		void onRequestSdcardPath();

		void runOnGLThread(final Runnable r);

		void ExitGame();

		void CopyFileBundleToDocument(String document_relative_path);

		void CopyFilesBundleToDocument();

		String GetAppVersionInBundle();

		int getAvailaleExternalStorageSize();

		int getAvailaleMemorySize();

		void Login();

		void Logout();

		void Pay(String orderId, int rmb, float cash, int product_count,
				int serverid);

		void EnterServer(int index);

		void roleLogin();

		void openBBS();
		
	}
}
