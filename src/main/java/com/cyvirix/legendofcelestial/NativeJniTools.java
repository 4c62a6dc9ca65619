/*
 * Declares the static native entry points of the game engine. Their bodies come from the
 * "legendofcelestial" library that NewKeyActivity loads in onCreate, so none can be called until
 * that load succeeds. Lifecycle, input, device identifiers, file-copy progress, text input, and
 * login and payment results all cross into native code here.
 */
package com.cyvirix.legendofcelestial;

public class NativeJniTools
{
    public static native void nativeInitSDK();
    public static native void nativeInitSystem(int newWidth, int newHeight);
    public static native void nativeOnPause();
    public static native void nativeOnResume();
    public static native void nativeExit();
    public static native void nativeMainLoop();

    public static native boolean nativeTouchEventMulti(int[] data);
    public static native boolean nativeTouchEvent(int action, float x, float y, int nPointerId);
    public static native boolean nativeKeyEvent(int keyCode,int keyUnicode, int action);

    public static native void nativeMemoryInfo(String memoryInfo);
    public static native void nativeSdCardpath(String sdCardPath);
    /**
     * Receives the fraction of bundled files copied so far together with the name of the file just
     * finished; for example, 0.5 after 2 of 4 entries.
     */
    public static native void nativeCopyProgress(float curProgress, String strFileName);
    public static native void nativeSetAppVersion(String version);

    public static native void nativeCommitChar(int nKeyCode);
    public static native void nativeKeyCancel();
    public static native boolean nativeIsEnableIME();

    public static native void nativeSetEnableIME(int enable);

    /**
     * Receives the IMEI, or else the Wi-Fi MAC address, or else the literal "imei_miss".
     */
    public static native void nativeCommitImeiChar(String imei);

    public static native String nativeGetWindowText(String strTag);
    public static native void nativeSetWindowText(String strTag, String strText, boolean clear);
    public static native void nativeSelecetPicFinish(boolean bSuccess, String strPath);

    public static native String nativeGetRoleData(String strTag);

    /**
     * Posted on the GL thread once the platform plugin reports its login result.
     */
    public static native void nativeNotifyLoginFinish(boolean bSuccess);
    public static native void nativeNotifyPayFinish(boolean bSuccess);

    public static native void nativeCommitText();

    public static native void nativeSetResourceRoot(String root);

    public static native void nativeSetPlayerInformation(String _uid,String _nickname);
}
