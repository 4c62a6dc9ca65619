/*
 * Acts as the GLSurfaceView renderer, handing each frame to the native main loop and running
 * native setup once on the first surface creation. setScreenWidthAndHeight must be called before
 * onSurfaceCreated, because nativeInitSystem receives those values.
 */
package com.cyvirix.legendofcelestial;

import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;

import game.Jni.Natives;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class NewKeyRenderer implements GLSurfaceView.Renderer
{
    private int mScreenWidth;
    private int mScreenHeight;

    private boolean mInitialize;

    private long mLastTickInNanoSeconds;
    private static final long NANOSECONDSPERSECOND = 1000000000L;
    private static final long NANOSECONDSPERMICROSECOND = 1000000;
    /**
     * Defaults to a 60 fps frame time of 16,666,666 ns; setAnimationInterval(1.0 / 30) would give
     * 33,333,333.
     */
    private static long sAnimationInterval = (long) (1.0 / 60 * NANOSECONDSPERSECOND);

    public static void setAnimationInterval(double interval)
    {
        sAnimationInterval = (long) (interval * NANOSECONDSPERSECOND);
    }

    public void setScreenWidthAndHeight(int width, int height)
    {
        this.mScreenWidth = width;
        this.mScreenHeight = height;
    }

    public void onDrawFrame(GL10 gl)
    {
        try
        {
            // RuntimeExceptions from the native loop are discarded, so the render thread goes on
            // to the next frame.
            NativeJniTools.nativeMainLoop();
        }
        catch (RuntimeException e)
        {
        }

    }

    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {

        // Keeps a recreated surface from running native setup a second time on the same renderer.
        if (!mInitialize)
        {
            Log.e("", "!!!!!!!!!!!re_initialized!!!!!!!!!!!!!!!!!!!");
            try
            {
            	mLastTickInNanoSeconds = System.nanoTime();
            	
            		NativeJniTools.nativeSetAppVersion(Natives.GetAppVersionInBundle());
            		NativeJniTools.nativeSdCardpath(Environment.getExternalStorageDirectory().toString());
            		// Resource root is the external storage path + "/legendofcelestial/".
            		NativeJniTools.nativeSetResourceRoot(Environment.getExternalStorageDirectory()+"/legendofcelestial/");
                    
                	NativeJniTools.nativeInitSystem(this.mScreenWidth,
							this.mScreenHeight);
            }
            catch (UnsatisfiedLinkError e)
            {
                e.printStackTrace();
            }

            Log.e("", "!!!!!!!!!!!initialized!!!!!!!!!!!!!!!!!!!");
            // Set even after a caught UnsatisfiedLinkError, so setup is never retried.
            mInitialize = true;
        }
    }
}
