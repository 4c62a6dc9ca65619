/*
 * Stand-in for the game's native engine, the library legendofcelestial (not rebuilt): a
 * Robolectric shadow of NativeJniTools. It records, in order, each call that reaches the engine
 * with its arguments, keeps the text set for each window tag, and answers the other getters
 * plainly.
 */
package stubs;

import com.cyvirix.legendofcelestial.NativeJniTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(NativeJniTools.class)
public class ShadowNativeJniTools {
    /** Each call as name(arg, arg, ...), in the order the engine got them. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** What the engine answers to nativeGetRoleData, by tag. */
    public static final Map<String, String> roleData = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> windowText = new ConcurrentHashMap<String, String>();
    private static volatile boolean imeEnabled;

    @Resetter
    public static void reset() {
        calls.clear();
        roleData.clear();
        windowText.clear();
        imeEnabled = false;
    }

    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ")
                    .append(args[i] instanceof int[] ? Arrays.toString((int[]) args[i]) : args[i]);
        }
        calls.add(call.append(')').toString());
    }

    @Implementation
    public static void nativeInitSDK() {
        record("nativeInitSDK");
    }

    @Implementation
    public static void nativeInitSystem(int newWidth, int newHeight) {
        record("nativeInitSystem", newWidth, newHeight);
    }

    @Implementation
    public static void nativeOnPause() {
        record("nativeOnPause");
    }

    @Implementation
    public static void nativeOnResume() {
        record("nativeOnResume");
    }

    @Implementation
    public static void nativeExit() {
        record("nativeExit");
    }

    @Implementation
    public static void nativeMainLoop() {
        record("nativeMainLoop");
    }

    @Implementation
    public static boolean nativeTouchEventMulti(int[] data) {
        record("nativeTouchEventMulti", data);
        return true;
    }

    @Implementation
    public static boolean nativeTouchEvent(int action, float x, float y, int nPointerId) {
        record("nativeTouchEvent", action, x, y, nPointerId);
        return true;
    }

    @Implementation
    public static boolean nativeKeyEvent(int keyCode, int keyUnicode, int action) {
        record("nativeKeyEvent", keyCode, keyUnicode, action);
        return true;
    }

    @Implementation
    public static void nativeMemoryInfo(String memoryInfo) {
        record("nativeMemoryInfo", memoryInfo);
    }

    @Implementation
    public static void nativeSdCardpath(String sdCardPath) {
        record("nativeSdCardpath", sdCardPath);
    }

    @Implementation
    public static void nativeCopyProgress(float curProgress, String strFileName) {
        record("nativeCopyProgress", curProgress, strFileName);
    }

    @Implementation
    public static void nativeSetAppVersion(String version) {
        record("nativeSetAppVersion", version);
    }

    @Implementation
    public static void nativeCommitChar(int nKeyCode) {
        record("nativeCommitChar", nKeyCode);
    }

    @Implementation
    public static void nativeKeyCancel() {
        record("nativeKeyCancel");
    }

    @Implementation
    public static boolean nativeIsEnableIME() {
        return imeEnabled;
    }

    @Implementation
    public static void nativeSetEnableIME(int enable) {
        record("nativeSetEnableIME", enable);
        imeEnabled = enable != 0;
    }

    @Implementation
    public static void nativeCommitImeiChar(String imei) {
        record("nativeCommitImeiChar", imei);
    }

    @Implementation
    public static String nativeGetWindowText(String strTag) {
        String text = windowText.get(strTag);
        return text == null ? "" : text;
    }

    @Implementation
    public static void nativeSetWindowText(String strTag, String strText, boolean clear) {
        record("nativeSetWindowText", strTag, strText, clear);
        windowText.put(strTag, strText);
    }

    @Implementation
    public static void nativeSelecetPicFinish(boolean bSuccess, String strPath) {
        record("nativeSelecetPicFinish", bSuccess, strPath);
    }

    @Implementation
    public static String nativeGetRoleData(String strTag) {
        String data = roleData.get(strTag);
        return data == null ? "" : data;
    }

    @Implementation
    public static void nativeNotifyLoginFinish(boolean bSuccess) {
        record("nativeNotifyLoginFinish", bSuccess);
    }

    @Implementation
    public static void nativeNotifyPayFinish(boolean bSuccess) {
        record("nativeNotifyPayFinish", bSuccess);
    }

    @Implementation
    public static void nativeCommitText() {
        record("nativeCommitText");
    }

    @Implementation
    public static void nativeSetResourceRoot(String root) {
        record("nativeSetResourceRoot", root);
    }

    @Implementation
    public static void nativeSetPlayerInformation(String _uid, String _nickname) {
        record("nativeSetPlayerInformation", _uid, _nickname);
    }
}
