/*
 * Provides an OpenGL ES 2 surface that passes lifecycle, size, key and touch events to native
 * code. Most calls are wrapped in queueEvent so they run on the GL thread. It also shows or hides
 * the soft keyboard for an attached NewKeyEditText when messages arrive on the static sHandler. It
 * seeds that edit box with text and attaches a NewKeyTextInputWraper as its text watcher. The
 * static instance, handler and wrapper are reassigned by every view that is constructed, so they
 * always refer to the latest one.
 */
package com.cyvirix.legendofcelestial;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

class NewKeyGLSurfaceView extends GLSurfaceView  {

    private NewKeyRenderer mNewKeyRenderer; //NewKeyRenderer
    /**
     * Shared text watcher, built around the latest view and attached only while the keyboard is
     * open.
     */
    private static NewKeyTextInputWraper sNewKeyTextInputWraper;
    private NewKeyEditText mNewKeyEditText;
    public static NewKeyGLSurfaceView mNewKeyGLSurfaceView;

    public static final int HANDLER_OPEN_IME_KEYBOARD = 2;
    public static final int HANDLER_CLOSE_IME_KEYBOARD = 3;
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds the view and runs its messages there.
     */
    public static Handler sHandler;
    /**
     * Upper limit on the number of pointers copied per multi-touch event.
     */
    public final int Max_MultiEvent = 4;
    public int[] mMultiEnventT = new int[Max_MultiEvent];
    public float[] mMultiEventPosX = new float[Max_MultiEvent];
    public float[] mMultiEventPosY = new float[Max_MultiEvent];

    public NewKeyGLSurfaceView(Context context) {
        super(context);
        initView();
    }

    public NewKeyGLSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    /**
     * GLSurfaceView accepts setRenderer only once, after the client version set in initView; the
     * renderer also receives size changes.
     */
    public void setNewKeyRenderer(NewKeyRenderer pRenderer)
    {
        mNewKeyRenderer = pRenderer;
        setRenderer(mNewKeyRenderer);
    }

    protected void initView()
    {
        // The ES 2 context version has to be set before setRenderer is called.
        setEGLContextClientVersion(2);
        setFocusableInTouchMode(true);
        requestFocus();

        mNewKeyGLSurfaceView = this;
        sNewKeyTextInputWraper = new NewKeyTextInputWraper(this);
        sHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_OPEN_IME_KEYBOARD:
                        // The keyboard opens only when the edit box exists and takes focus;
                        // msg.obj must be the String to preload.
                        if (null != mNewKeyEditText && mNewKeyEditText.requestFocus() ) {
                            // The watcher is removed while the text is replaced, so the seeded
                            // text is not reported as typing. It is added back after setOriginText
                            // records that text as the baseline.
                            mNewKeyEditText.removeTextChangedListener(sNewKeyTextInputWraper);
                            mNewKeyEditText.setText("");
                            String text = (String)msg.obj;
                            mNewKeyEditText.append(text);
                            sNewKeyTextInputWraper.setOriginText(text);
                            mNewKeyEditText.addTextChangedListener(sNewKeyTextInputWraper);
                            InputMethodManager imm = (InputMethodManager)mNewKeyGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mNewKeyEditText, 0);
                            Log.d("GLSurfaceView", "showSoftInput");
                        }
                        break;

                    // Removes the watcher, hides the keyboard and gives focus back to the surface
                    // so that key events come here again.
                    case HANDLER_CLOSE_IME_KEYBOARD:
                        if (null != mNewKeyEditText) {
                            mNewKeyEditText.removeTextChangedListener(sNewKeyTextInputWraper);
                            InputMethodManager imm = (InputMethodManager)mNewKeyGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mNewKeyEditText.getWindowToken(), 0);
                            requestFocus();
                            Log.d("GLSurfaceView", "HideSoftInput");
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    public NewKeyEditText getNewKeyEditText() {
        return mNewKeyEditText;
    }

    public void setNewKeyEditText(NewKeyEditText pEditText) {
        mNewKeyEditText = pEditText;
    }

    public void insertText(final String text) {
        queueEvent(new Runnable() {

            @Override
            public void run()
            {
            }});
    }

    public void deleteBackward() {
        queueEvent(new Runnable() {

            @Override
            public void run()
            {
            }});
    }

    // Pause
    @Override
    public void onPause()
    {
        // Pausing switches to on-demand rendering and tells native code on the GL thread.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        queueEvent(new Runnable() {
            @Override
            public void run() {
                NativeJniTools.nativeOnPause();
            }});
    }

    // Resume
    @Override
    public void onResume()
    {
        // Resuming restores continuous rendering and tells native code.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        queueEvent(new Runnable() {
            @Override
            public void run()
            {
                NativeJniTools.nativeOnResume();
            }});
    }

    // Window size
    @Override
    protected  void onSizeChanged(final int w, final int h, int oldw, int oldh)
    {
        // Skipped in the layout editor preview, where no renderer is installed.
        if(!isInEditMode())
        {
            mNewKeyRenderer.setScreenWidthAndHeight(w,h);
        }
    }

    // Key Down
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Every key-down is queued to native code first, whatever the checks below decide.
        queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                NativeJniTools.nativeKeyEvent(event.getAction(),event.getUnicodeChar(),event.getKeyCode());
            }});

        // Keys that produce a character go on to the default handling after being forwarded.
        if(0 != event.getUnicodeChar())
        {
            queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                }
            });
            return super.onKeyDown(keyCode,event);
        }
        // Home and search are consumed here after forwarding, with no further handling.
        if(KeyEvent.KEYCODE_HOME == keyCode || keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            return true;
        }

        // Back also triggers a native cancel on the GL thread and is consumed; other keys fall
        // through to super.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    NativeJniTools.nativeKeyCancel();
                    Log.e("","-------KEYCODE_BACK-------nativeKeyCancel");
                }
            });
        }
        else
        {
            return super.onKeyDown(keyCode,event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent keyEvent)
    {
        // A key-up is forwarded to native code only when the default handling did not consume it.
        boolean bret = super.onKeyUp(keyCode,keyEvent);
        if(!bret)
        {
            queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    NativeJniTools.nativeKeyEvent(keyEvent.getAction(),keyEvent.getUnicodeChar(),keyEvent.getKeyCode());
                }});
        }
        return bret;
    }

    // Touch Event
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent)
    {
        // With one pointer, the raw action, position and pointer id are sent.
        final int numEvents = motionEvent.getPointerCount();
        if(1 == numEvents) // single touch
        {
            final int action = motionEvent.getAction();
            final float oldposX = motionEvent.getX();
            final float oldposY = motionEvent.getY();
            final int pointId = motionEvent.getPointerId(0);

            queueEvent(new Runnable() {
                @Override
                public void run() {
                    NativeJniTools.nativeTouchEvent(action, oldposX, oldposY, pointId);
                }
            });
        }
        else // multi touch
        {
            // The values are copied in the runnable's instance initializer, which runs here on the
            // UI thread while the MotionEvent is still valid; run() later only reads the array on
            // the GL thread.
            queueEvent(new Runnable()
            {
                public int mMultiCount;
                public int[] mMultiEventT;

                {
                    // At most Max_MultiEvent pointers are sent; with 6 fingers down, only the
                    // first 4 are copied.
                    mMultiCount = (numEvents < Max_MultiEvent ? numEvents : Max_MultiEvent);
                    int actionIndex = motionEvent.getActionIndex();
                    int actionMasked = motionEvent.getActionMasked();
                    // Pointer down and up are folded into codes 0 and 1, which equal ACTION_DOWN
                    // and ACTION_UP, so native code sees a single down code and a single up code;
                    // ACTION_MOVE keeps its own value.
                    if((MotionEvent.ACTION_POINTER_DOWN == actionMasked)
                            || (MotionEvent.ACTION_DOWN == actionMasked))
                    {
                        actionMasked = 0;
                    }
                    else if((MotionEvent.ACTION_POINTER_UP == actionMasked)
                            || (MotionEvent.ACTION_UP == actionMasked))
                    {
                        actionMasked = 1;
                    }

                    // For a down or up, four ints are sent: action, pointer index (not id), and
                    // that pointer's x and y, with the coordinates truncated to int.
                    if(MotionEvent.ACTION_MOVE != actionMasked)
                    {
                        mMultiEventT = new int[4];

                        mMultiEventT[0] = actionMasked;
                        mMultiEventT[1] = actionIndex;
                        mMultiEventT[2] = (int)motionEvent.getX(actionIndex);
                        mMultiEventT[3] = (int)motionEvent.getY(actionIndex);
                    }
                    else
                    {
                        // For a move, the array holds the action followed by an id, x, y triple
                        // for each pointer; with 2 pointers that is 1 + 2*3 = 7 ints.
                        mMultiEventT = new int[mMultiCount*3+1];

                        mMultiEventT[0] = actionMasked;
                        int step = 1;
                        int pointerId;
                        for (int i = 0; i < mMultiCount; i++)
                        {
                            pointerId = motionEvent.getPointerId(i);
                            mMultiEventT[0+step] = pointerId;
                            mMultiEventT[1+step] = (int)motionEvent.getX(i);
                            mMultiEventT[2+step] = (int)motionEvent.getY(i);
                            step+=3;
                        }
                    }
                }
                @Override
                public void run()
                {
                    NativeJniTools.nativeTouchEventMulti(mMultiEventT);
                }
            });
        }

        // Every touch is reported as consumed.
        return true;
    }
}
