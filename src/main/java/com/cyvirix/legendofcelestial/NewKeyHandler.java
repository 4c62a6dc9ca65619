/*
 * Turns messages posted to this Handler into dialogs on the thread whose Looper was current when
 * it was built. handleMessage dispatches on msg.what to one of five builders, and each builder
 * casts msg.obj to the payload class for that code: DialogMessage, EditBoxMessage,
 * CameraAndPhotoAlbumMessage, or nothing for the exit dialog. The activity is held only through a
 * WeakReference, so a queued message does not keep it alive. The picture dialog forwards its
 * payload to NewKeyPickPictureActivity as intent extras, and the exit dialog's confirm button ends
 * the app through NewKeyActivity.killApp(true).
 */
package com.cyvirix.legendofcelestial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NewKeyHandler extends Handler
{
    /**
     * Values for msg.what; the sender must pair each code with the matching msg.obj payload type,
     * or the cast in the builder throws ClassCastException.
     */
    public static final int HANDLER_SHOW_DIALOG = 1;
    public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;
    public static final int HANDLER_SHOW_EDITBOX_DIALOG_EXTRA = 3;
    public static final int HANDLER_SHOW_CAMERA_PHOTOALBUM_DIALOG = 4;
    public static final int HANDLER_SHOW_EXIT_CANCEL_DIALOG = 5;
    /**
     * Weak so a pending message cannot extend the activity's lifetime; every builder reads it once
     * with get() and passes the result to the dialog it creates.
     */
    private WeakReference<NewKeyActivity> mActivity;

    public NewKeyHandler(NewKeyActivity activity)
    {
        // Binds the handler to the constructing thread's Looper, so messages run on that thread;
        // it must be constructed on a thread that has a Looper and can show UI.
        super(Looper.myLooper());
        mActivity = new WeakReference<NewKeyActivity>(activity);
    }

    public void handleMessage(Message msg)
    {
        // Any code outside 1 to 5 falls through to default and is silently dropped.
        switch (msg.what)
        {
            case HANDLER_SHOW_DIALOG:
                showDialog(msg);
                break;
            case HANDLER_SHOW_EDITBOX_DIALOG:
                showEditBoxDialog(msg);
                break;
            case HANDLER_SHOW_EDITBOX_DIALOG_EXTRA:
                showEditBoxDialog_Extra(msg);
                break;
            case HANDLER_SHOW_CAMERA_PHOTOALBUM_DIALOG:
                showCameraAndPhotoAlbumDialog(msg);
                break;
            case HANDLER_SHOW_EXIT_CANCEL_DIALOG:
                showExitDialog(msg);
                break;
            default:
                break;
        }
    }

    private void showDialog(Message msg)
    {
        NewKeyActivity theActivity = mActivity.get();
        // Reads the misspelled field titile as the dialog title.
        DialogMessage dialogMessage = (DialogMessage) msg.obj;
        new AlertDialog.Builder(theActivity).setTitle(dialogMessage.titile)
                .setMessage(dialogMessage.message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    // The button only dismisses the dialog; the sender gets no callback.
                    public void onClick(DialogInterface dialog, int which)
                    {
                        return;
                    }
                }).create().show();
    }

    private void showEditBoxDialog(Message msg)
    {
        NewKeyActivity theActivity = mActivity.get();
        EditBoxMessage dialogMessage = (EditBoxMessage) msg.obj;
        // Uses only the six fields filled by EditBoxMessage's first constructor.
        new NewKeyEditBoxDialog(theActivity, dialogMessage.title,
                dialogMessage.content, dialogMessage.inputMode,
                dialogMessage.inputFlag, dialogMessage.returnType,
                dialogMessage.maxLength).show();
    }

    private void showEditBoxDialog_Extra(Message msg)
    {
        NewKeyActivity theActivity = mActivity.get();
        EditBoxMessage dialogMessage = (EditBoxMessage) msg.obj;
        // Uses only the control name and info list set by EditBoxMessage's second constructor; the
        // other fields stay at their defaults, null or 0.
        new NewKeyEditBoxDialog(theActivity, dialogMessage.mCurSelectContrl,
                dialogMessage.minfo).show();
    }

    private void showCameraAndPhotoAlbumDialog(Message msg)
    {
        // Both values are final because the two anonymous click listeners below capture them.
        final NewKeyActivity theActivity = mActivity.get();
        final CameraAndPhotoAlbumMessage dialogMessage = (CameraAndPhotoAlbumMessage) msg.obj;
        // The positive button opens the photo album and the negative button opens the camera; both
        // start the same activity and differ only in the "type" extra.
        new AlertDialog.Builder(theActivity)
                .setTitle(NewKeyStringResSet.mSelectHeadPic)
                .setPositiveButton(NewKeyStringResSet.mPhotoAlbum,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,
                                                int which)
                            {
                                Intent intent = new Intent();
                                intent.setClass(
                                        theActivity,
                                        NewKeyPickPictureActivity.class);
                                // NewKeyPickPictureActivity opens the camera only for "takePhoto";
                                // any other value, including this one, opens the gallery picker.
                                intent.putExtra("type", "photoAlbum");
                                intent.putExtra("path", dialogMessage.path);
                                intent.putExtra("name", dialogMessage.name);
                                // Keys must match the getIntExtra calls in
                                // NewKeyPickPictureActivity, which use 50, 50 and 100 when a key
                                // is absent.
                                intent.putExtra("width", dialogMessage.width);
                                intent.putExtra("high", dialogMessage.high);
                                intent.putExtra("scale", dialogMessage.scale);
                                theActivity.startActivity(intent);
                            }
                        })
                .setNegativeButton(NewKeyStringResSet.mCamera,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,
                                                int which)
                            {
                                Intent intent = new Intent();
                                intent.setClass(
                                        theActivity,
                                        NewKeyPickPictureActivity.class);
                                intent.putExtra("type", "takePhoto");
                                intent.putExtra("path", dialogMessage.path);
                                intent.putExtra("name", dialogMessage.name);
                                intent.putExtra("width", dialogMessage.width);
                                intent.putExtra("high", dialogMessage.high);
                                intent.putExtra("scale", dialogMessage.scale);
                                theActivity.startActivity(intent);
                            }
                        }).show();
    }

    private void showExitDialog(Message msg)
    {
        NewKeyActivity theActivity = mActivity.get();
        // Positive is Cancel here and negative is Exit, the reverse of what the button roles
        // suggest.
        new AlertDialog.Builder(theActivity).setTitle(NewKeyStringResSet.mExitText)
                .setPositiveButton( NewKeyStringResSet.mCancelButton, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    	return;
                    }
                }).setNegativeButton(NewKeyStringResSet.mExitButton, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        NewKeyActivity.killApp(true);
                    }
                }).show();
    }

    /**
     * Payload for HANDLER_SHOW_DIALOG; the no-argument constructor gives an empty title and
     * message.
     */
    public static class DialogMessage
    {
        public DialogMessage()
        {
            titile = "";
            message = "";
        }

        public DialogMessage(String title, String msg)
        {
            titile = title;
            message = msg;
        }

        public String titile;
        public String message;
    }

    /**
     * Payload for both edit box codes; each constructor fills only its own group of fields, so the
     * code posted must match the constructor used.
     */
    public static class EditBoxMessage
    {
        public EditBoxMessage(String title, String content, int inputMode,
                              int inputFlag, int returnType, int maxLength)
        {
            this.content = content;
            this.title = title;
            this.inputMode = inputMode;
            this.inputFlag = inputFlag;
            this.returnType = returnType;
            this.maxLength = maxLength;
        }

        public EditBoxMessage(String mCurSelectContrl,
                              ArrayList<NewKeyEditTextInfo> minfo)
        {
            this.mCurSelectContrl = mCurSelectContrl;
            this.minfo = minfo;
        }

        public String content;
        public String title;
        public String mCurSelectContrl;
        public int inputMode;
        public int inputFlag;
        public int returnType;
        public int maxLength;
        public ArrayList<NewKeyEditTextInfo> minfo;
    }

    /**
     * Payload for HANDLER_SHOW_CAMERA_PHOTOALBUM_DIALOG; width and high later become the crop
     * output size and scale the JPEG quality.
     */
    public static class CameraAndPhotoAlbumMessage
    {
        public CameraAndPhotoAlbumMessage(String path, String name, int width,
                                          int high, int scale)
        {
            this.path = path;
            this.name = name;
            this.width = width;
            this.high = high;
            this.scale = scale;
        }

        public String path;
        public String name;
        public int width;
        public int high;
        public int scale;
    }
}
