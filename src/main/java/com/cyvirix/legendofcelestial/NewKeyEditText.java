/*
 * Gives an EditText that can hold a reference to the GL surface view and that reports every
 * key-down as handled.
 */
package com.cyvirix.legendofcelestial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * <功能描述>EditText组件
 */

public class NewKeyEditText extends EditText
{
    /**
     * Set through setNewKeyGLSurfaceView; nothing in this class reads it.
     */
    private NewKeyGLSurfaceView mNewKeyGLSurfaceView;

    public NewKeyEditText(Context context)
    {
        super(context);
    }

    public NewKeyEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NewKeyEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setNewKeyGLSurfaceView(NewKeyGLSurfaceView mNewKeyGLSurfaceView)
    {
        this.mNewKeyGLSurfaceView = mNewKeyGLSurfaceView;
    }

    /**
     * The EditText still processes the key, but the method returns true in every case, so the
     * event counts as consumed and is not passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        super.onKeyDown(keyCode,keyEvent);
        return true;
    }
}
