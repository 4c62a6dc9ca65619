/*
 * Shows a GLSurfaceView with an OpenGL ES 2 context, an RGBA 8-8-8-8 config with a 16-bit depth
 * buffer and no stencil, and a renderer whose callbacks do nothing, so the surface is created but
 * never drawn on.
 */
package com.cyvirix.legendofcelestial;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NewKeyGLSurfaceViewTest extends GLSurfaceView
{
    public NewKeyGLSurfaceViewTest(Context context) {
        super(context);
        initView();
    }

    public NewKeyGLSurfaceViewTest(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    protected void initView()
    {
        setEGLContextClientVersion(2);

        // The arguments are red, green, blue, alpha, depth and stencil bit sizes, and they must be
        // set before setRenderer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGB_888);

        // setRenderer comes after the version and config calls, because GLSurfaceView does not
        // allow them to be changed once a renderer is installed.
        setRenderer(new Renderer());
        setFocusableInTouchMode(true);
        requestFocus();
    }


    private static class Renderer implements GLSurfaceView.Renderer
    {
        public void onDrawFrame(GL10 gl)
        {
        }

        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
        }
    };
}
