/*
 * Runs one image selection round trip for the native side. onCreate reads the extras and launches
 * either the camera, which writes to mPath + mName, or the gallery picker. onActivityResult sends
 * both results into a crop activity, whose returned bitmap is displayed and saved as JPEG to mPath
 * + mName. The OK button reports mFinish, while Cancel and Back report false, through
 * NativeJniTools.nativeSelecetPicFinish posted to the GL thread. The request codes tell
 * onActivityResult which step has returned.
 */
package com.cyvirix.legendofcelestial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.tdd.downjoy.R;

import game.Jni.Natives;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NewKeyPickPictureActivity extends Activity
{
    static public NewKeyGLSurfaceView mGLSurfaceView;

    ImageView imageView = null;
    Button cancel = null;
    Button ok = null;
    TextView text = null;

    private String mType;
    private String mPath;
    private String mName;
    private int mWidth;
    private int mHigh;
    private int mScale;
    /**
     * Becomes true once SaveBitmap has compressed a bitmap; OK sends it to native code, so OK
     * before a save reports false.
     */
    private boolean mFinish;

    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Compared with resultCode, where Activity.RESULT_CANCELED is also 0, so a cancelled step ends
     * the chain.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;
    public static final int PHOTOZOOM = 2;
    public static final int PHOTORESOULT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ARGB color with alpha 0x80 (128 of 255), giving a half-transparent black backdrop.
        getWindow().setBackgroundDrawable(
                new ColorDrawable(0x80000000));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.loc_head);

        imageView = findViewById(R.id.loc_image_view);
        cancel = findViewById(R.id.loc_head_button1);
        ok = findViewById(R.id.loc_head_button2);
        text = findViewById(R.id.loc_text_view);

        text.setBackgroundColor(Color.GRAY);
        cancel.setBackgroundColor(Color.LTGRAY);
        ok.setBackgroundColor(Color.LTGRAY);

        mType = getIntent().getStringExtra("type");
        mPath = getIntent().getStringExtra("path");
        mName = getIntent().getStringExtra("name");
        mWidth = getIntent().getIntExtra("width", 50);
        mHigh = getIntent().getIntExtra("high", 50);
        mScale = getIntent().getIntExtra("scale", 100);

        mFinish = false;

        // Only the exact string "takePhoto" chooses the camera.
        if (mType.equals("takePhoto"))
        {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

            // The path is plain concatenation, so mPath must end with a separator; for example
            // "/sdcard/x/" + "a.jpg".
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(mPath + mName)));

            startActivityForResult(intent, PHOTOHRAPH);
        }
        else
        {
            Intent intent1 = new Intent(Intent.ACTION_PICK, null);

            intent1.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_UNSPECIFIED);

            startActivityForResult(intent1, PHOTOZOOM);
        }

        cancel.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View view)
            {

                // Native code must run on the GL thread, so the result is posted there and
                // finish() runs without waiting for it.
                Natives.getListener().runOnGLThread(new Runnable()
                {
                    public void run()
                    {
                        Log.e("run", "********1**" + mName);
                        NativeJniTools.nativeSelecetPicFinish(false, mName);
                        Log.e("run", "********2**" + mName);
                    }
                });

                finish();
            }
        });

        ok.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View view)
            {
                Natives.getListener().runOnGLThread(new Runnable()
                {
                    public void run()
                    {
                    	Log.e("run", "********3**" + mName);
                        NativeJniTools.nativeSelecetPicFinish(mFinish, mName);
                        Log.e("run", "********4**" + mName);
                    }
                });

                finish();
            }
        });

        MyApplication.getInstance().addActivity(this);
    }

    public void startPhotoZoom(Uri uri)
    {
        // Requests a 1:1 crop scaled to mWidth by mHigh (50 by 50 by default); return-data makes
        // the bitmap come back under the "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", mWidth);
        intent.putExtra("outputY", mHigh);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTORESOULT);
    }

    public void SaveBitmap(Bitmap photo) throws IOException
    {
        FileOutputStream fos = null;

        try
        {
            Log.e("xxx", "********1**" + mPath + mName);
            // If the file cannot be opened, the method returns before mFinish is set, so OK later
            // reports false.
            fos = new FileOutputStream(mPath + mName);
        }
        catch (FileNotFoundException e)
        {
            Log.e("xxx", "*******printStackTrace1");
            e.printStackTrace();
            return;
        }

        // mScale is the JPEG quality on the 0 to 100 scale, and the default is 100.
        photo.compress(Bitmap.CompressFormat.JPEG, mScale, fos);
        Log.e("xxx", "********2**");
        // Set before flush and close, so a failure in either still leaves it true.
        mFinish = true;

        try
        {
            fos.flush();
            Log.e("xxx", "********3**");
        }
        catch (IOException e)
        {
            Log.e("xxx", "*******printStackTrace2*");
            e.printStackTrace();
        }

        try
        {
            fos.close();
            Log.e("xxx", "********4**");
        }
        catch (IOException e)
        {
            Log.e("xxx", "*******printStackTrace3*");
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == NONE)
            return;

        // Checked before the null test on data, because the camera writes to EXTRA_OUTPUT and may
        // return no data; the crop then reads that file.
        if (requestCode == PHOTOHRAPH)
        {
            startPhotoZoom(Uri.fromFile(new File(mPath + mName)));
        }

        if (data == null)
            return;

        if (requestCode == PHOTOZOOM)
        {
            // The gallery returns the chosen image's content URI in data.
            startPhotoZoom(data.getData());
        }

        if (requestCode == PHOTORESOULT)
        {
            Bundle extras = data.getExtras();

            if (extras != null)
            {
                Bitmap photo = extras.getParcelable("data");

                imageView.setImageBitmap(photo);

                try
                {
                    SaveBitmap(photo);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A repeat count of 0 makes a held key report only once; super still handles the key
        // afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
        {
            // Back reports false on the GL thread, as Cancel does.
            Natives.getListener().runOnGLThread(new Runnable()
            {
                public void run()
                {
                    NativeJniTools.nativeSelecetPicFinish(false, mName);
                }
            });
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
