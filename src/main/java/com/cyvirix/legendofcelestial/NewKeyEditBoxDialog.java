/*
 * Runs a full-screen dialog that walks the user through a list of text fields one at a time, all
 * in one edit box and one button. onCreate builds the widgets, then loads the entry at mindex
 * through setTextInfo. setTextInfo fills the title, hint, text, length filter, input type and
 * keyboard action from that entry, with the current text fetched from native code by window name.
 * Next, reached from the button or an editor action, sends the typed text back to native code on
 * the GL thread, then loads the following entry or closes the keyboard and dismisses. mindex is
 * the shared cursor, and it is incremented before each setTextInfo call.
 */
package com.cyvirix.legendofcelestial;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.Jni.Natives;

import java.util.ArrayList;

public class NewKeyEditBoxDialog extends Dialog
{

    // ===========================================================
    // Constants
    // ===========================================================

    private final int kEditBoxInputModeAny = 0;
    /**
     * Input-mode codes that setTextInfo turns into an InputType class; that method always sets the
     * mode to Any, so only the TYPE_CLASS_TEXT branch is reached from it.
     */
    private final int kEditBoxInputModeNumeric = 1;
    private final int kEditBoxInputModePhoneNumber = 2;
    private final int kEditBoxInputModeEmailAddr = 3;
    private final int kEditBoxInputModeUrl = 4;
    private final int kEditBoxInputModeDecimal = 5;
    private final int kEditBoxInputModeSingleLine = 6;

    /**
     * Input-flag codes; setTextInfo picks Password when the entry's TextMasked is 1 and
     * InitialCapsAllCharacters otherwise.
     */
    private final int kEditBoxInputFlagPassword = 0;
    private final int kEditBoxInputFlagSensitive = 1;
    private final int kEditBoxInputFlagInitialCapsWord = 2;
    private final int kEditBoxInputFlagInitialCapsSentence = 3;
    private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;

    /**
     * Keyboard action codes; setTextInfo always chooses Go.
     */
    private final int kKeyboardReturnTypeDefault = 0;
    private final int kKeyboardReturnTypeDone = 1;
    private final int kKeyboardReturnTypeSend = 2;
    private final int kKeyboardReturnTypeSearch = 3;
    private final int kKeyboardReturnTypeGo = 4;

    // ===========================================================
    // Fields
    // ===========================================================

    private EditText mInputEditText;
    /**
     * The title view and button are created in onCreate, so setTextInfo must not run before
     * onCreate has built them.
     */
    private TextView mTextViewTitle;
    private Button mbutton;

    /**
     * mTitle comes from the entry's hint, and mMessage holds the current field text cut to its
     * first line.
     */
    private String mTitle, mMessage;

    private int mMaxLength, mInputMode, mInputFlag, mReturnType;
    /**
     * InputType bit sets built from mInputMode and mInputFlag, then ORed together for the edit
     * box.
     */
    private int mInputModeContraints, mInputFlagConstraints;
    private boolean mIsMultiline;
    /**
     * Ordered field list; the dialog visits entries from the start index to the end.
     */
    private ArrayList<NewKeyEditTextInfo> minfo;
    /**
     * Position of the next entry to load; while a field is shown this is that field's index plus
     * one, so Next reads the shown entry at mindex - 1.
     */
    private int mindex;

    // ===========================================================
    // Constructors
    // ===========================================================

    public NewKeyEditBoxDialog(final Context context, final String pTitle, final String pMessage, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength) {
        // The first constructor only stores the given settings and leaves the list empty, so
        // onCreate finds no entry and wires no listeners.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mTitle = pTitle;
        this.mMessage = pMessage;
        this.mInputMode = pInputMode;
        this.mInputFlag = pInputFlag;
        this.mReturnType = pReturnType;
        this.mMaxLength = pMaxLength;
        this.minfo = new ArrayList<NewKeyEditTextInfo>();
    }

    /**
     * Starts at the last entry whose wndName equals name, because the loop does not stop at a
     * match; with no match it starts at 0, and a null name throws NullPointerException.
     */
    public NewKeyEditBoxDialog(final Context context, String name, ArrayList<NewKeyEditTextInfo> info) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        minfo = info;
        mindex = 0;

        for(int i = 0; i < minfo.size();i++)
        {
            if (name.equals(minfo.get(i).wndName))
            {
                mindex = i;
            }
        }
    }

    /**
     * Returns null for any index at or past the end, which is how onCreate and Next detect that no
     * fields remain; a negative index makes ArrayList.get throw.
     */
    private NewKeyEditTextInfo getEditTextInfo(int index)
    {
        NewKeyEditTextInfo editInfo = null;

        if(index < minfo.size())
        {
            editInfo = minfo.get(index);
        }

        return editInfo;
    }

    /**
     * Loads one entry into the shared widgets and fields, replacing whatever the previous entry
     * had set.
     */
    private void setTextInfo(NewKeyEditTextInfo textInfo)
    {
        mTitle = textInfo.TextHint;
        // The starting text is read from native code by the entry's window name, so the box shows
        // the current value of that field.
        mMessage = NativeJniTools.nativeGetWindowText(textInfo.wndName);
        mInputMode = kEditBoxInputModeAny;
        if (textInfo.TextMasked == 1)
            mInputFlag = kEditBoxInputFlagPassword;
        else
            mInputFlag = kEditBoxInputFlagInitialCapsAllCharacters;
        mInputEditText.setSingleLine(true);
        mReturnType = kKeyboardReturnTypeGo;
        mMaxLength = textInfo.MaxTextLength;

        // A length of zero or less, such as the -1 "no limit" default, clears the filter an
        // earlier field set.
        if (mMaxLength > 0)
            mInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        else
            mInputEditText.setFilters(new InputFilter[]{});
        // Only the text before the first newline is kept, since the box is single-line; for
        // example "abc\ndef" becomes "abc".
        int index = mMessage.indexOf("\n");
        if (index != -1)
            mMessage = mMessage.substring(0, index);
        mTextViewTitle.setText(mTitle);
        mInputEditText.setHint(mTitle);
        mInputEditText.setText(mMessage);
        // The caller has already advanced mindex, so equality means this is the last entry; with 3
        // entries, the third is shown when mindex is 3 and gets the finish label.
        if (mindex == minfo.size())
            mbutton.setText(NewKeyStringResSet.mFinish);
        else
            mbutton.setText(NewKeyStringResSet.mNext);
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from covering the dialog with its own
        // full-screen editor. The result is saved so each return-type branch below can OR its
        // action onto it.
        final int currentInputTypeConstraints = this.mInputEditText.getImeOptions();
        this.mInputEditText.setImeOptions(currentInputTypeConstraints | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        final int newInputTypeConstraints = this.mInputEditText.getImeOptions();


        switch (this.mInputMode) {
            case kEditBoxInputModeAny:
                this.mInputModeContraints = InputType.TYPE_CLASS_TEXT;
                break;
            case kEditBoxInputModeEmailAddr:
                this.mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case kEditBoxInputModeNumeric:
                this.mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case kEditBoxInputModePhoneNumber:
                this.mInputModeContraints = InputType.TYPE_CLASS_PHONE;
                break;
            case kEditBoxInputModeUrl:
                this.mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            case kEditBoxInputModeDecimal:
                this.mInputModeContraints = InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER;
                break;
            case kEditBoxInputModeSingleLine:
                this.mInputModeContraints = InputType.TYPE_CLASS_TEXT;
                break;
        }

        if (this.mIsMultiline) {
            this.mInputModeContraints = this.mInputModeContraints | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }

        this.mInputEditText.setInputType(this.mInputModeContraints | this.mInputFlagConstraints);

        /* Apply input flag. */
        switch (this.mInputFlag) {
            case kEditBoxInputFlagInitialCapsAllCharacters:{
                this.mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                break;
            }
            case kEditBoxInputFlagInitialCapsSentence:{
                this.mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                break;
            }
            case kEditBoxInputFlagInitialCapsWord:{
                this.mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                break;
            }
            case kEditBoxInputFlagPassword:{
                this.mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            }
            case kEditBoxInputFlagSensitive:{
                this.mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;
            }
        }
        // Mode and flag bits are merged; a masked field gets TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD, and stays single-line so the enter key moves on.
        this.mInputEditText.setInputType(this.mInputFlagConstraints | this.mInputModeContraints);
        /* Apply return type. */
        switch (this.mReturnType) {
            // Since mReturnType was set to Go above, this switch always takes the Go branch, and
            // the editor listener in onCreate then treats the Go action as a request to advance.
            case kKeyboardReturnTypeDefault:
                this.mInputEditText.setImeOptions(newInputTypeConstraints | EditorInfo.IME_ACTION_NONE);
                break;
            case kKeyboardReturnTypeDone:
                this.mInputEditText.setImeOptions(newInputTypeConstraints | EditorInfo.IME_ACTION_DONE);
                break;
            case kKeyboardReturnTypeGo:
                this.mInputEditText.setImeOptions(newInputTypeConstraints | EditorInfo.IME_ACTION_GO);
                break;
            case kKeyboardReturnTypeSearch:
                this.mInputEditText.setImeOptions(newInputTypeConstraints | EditorInfo.IME_ACTION_SEARCH);
                break;
            case kKeyboardReturnTypeSend:
                this.mInputEditText.setImeOptions(newInputTypeConstraints | EditorInfo.IME_ACTION_SEND);
                break;
            default:
                this.mInputEditText.setImeOptions(newInputTypeConstraints | EditorInfo.IME_ACTION_NONE);
                break;
        }
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));

        final LinearLayout layout = new LinearLayout(this.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        // The outer vertical layout fills the whole translucent window.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        mTextViewTitle = new TextView(this.getContext());
        mTextViewTitle.setGravity(Gravity.CENTER);
        mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        layout.addView(this.mTextViewTitle, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        mInputEditText = new EditText(this.getContext());
        mInputEditText.setSingleLine(true);
        // Weight 1 lets the edit box take all the width the button leaves free on the row.
        final LinearLayout.LayoutParams editTextLayoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f);
        editTextLayoutParam.leftMargin = convertDipsToPixels(20f);
        editTextLayoutParam.rightMargin = convertDipsToPixels(5f);
        mInputEditText.setLayoutParams(editTextLayoutParam);

        mbutton = new Button(this.getContext());
        // The button width is 200 raw pixels, while its margins are converted from dips.
        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(200, LayoutParams.WRAP_CONTENT);
        buttonLayoutParam.leftMargin = convertDipsToPixels(5f);
        buttonLayoutParam.rightMargin = convertDipsToPixels(20f);
        mbutton.setLayoutParams(buttonLayoutParam);
        // This label is a placeholder until setTextInfo picks finish or next for the first entry.
        mbutton.setText(NewKeyStringResSet.mFinish);

        LinearLayout parentLayout = new LinearLayout(this.getContext());
        parentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);
        parentLayout.addView(mInputEditText);
        parentLayout.addView(mbutton);

        layout.addView(parentLayout);

        this.setContentView(layout, layoutParams);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // If no entry exists at the start index, the empty layout is shown and neither the button
        // nor the editor has a listener.
        NewKeyEditTextInfo textInfo = getEditTextInfo(mindex);
        if (textInfo != null)
        {
            // The cursor is advanced before loading, as Next also does, so that it points past the
            // shown entry.
            mindex++;
            setTextInfo(textInfo);
            final Handler handler = new Handler();
            // Focus, caret and keyboard are deferred by 200 ms so that they run after the dialog
            // window has been shown; showSoftInput acts on a focused view in a visible window.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NewKeyEditBoxDialog.this.mInputEditText.requestFocus();
                    // Puts the caret after the existing text, so typing appends to the current
                    // value.
                    NewKeyEditBoxDialog.this.mInputEditText.setSelection(NewKeyEditBoxDialog.this.mInputEditText.length());
                    openKeyboard();
                }
            }, 200);

            this.mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView pTextView, final int pActionID, final KeyEvent pKeyEvent) {
                    boolean handled = false;
                    // Any IME action, or a key-down enter event, advances to the next field
                    if (pActionID != EditorInfo.IME_NULL || (pKeyEvent != null && pKeyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                         Next();
                        handled = true;
                    }
                    return handled;
                }
            });

            // The button and the keyboard action both lead to the same Next step.
            mbutton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    Next();
                }
            });
        }
    }


    /**
     * Commits the shown field and moves on. The text and window name are captured into final
     * locals first, because the runnable runs later on the GL thread after mindex and the edit box
     * have changed.
     */
    public void Next()
    {
        final String textInputed = NewKeyEditBoxDialog.this.mInputEditText.getText().toString();
        final String name = getEditTextInfo(mindex - 1).wndName;
        Natives.getListener().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // An empty box is sent as a single space with the last argument true, and any
                // other text is sent as typed with false.
                if(!textInputed.isEmpty())
                {
                    NativeJniTools.nativeSetWindowText(name, textInputed, false);
                }else{
                    NativeJniTools.nativeSetWindowText(name, " ", true);
                }

            }
        });

        // After the last entry getEditTextInfo returns null, so the keyboard is hidden while the
        // edit box still has a window token, and the dialog is then dismissed.
        NewKeyEditTextInfo textInfo = getEditTextInfo(mindex);
        if(textInfo == null)
        {
            closeKeyboard();
            this.dismiss();
        }else{
            mindex++;
            setTextInfo(textInfo);}
    }


        // ===========================================================
    // Methods
    // ===========================================================

    private int convertDipsToPixels(final float pDip) {
        // Scales by screen density and rounds; for example, 5 dip at density 1.5 is 7.5, which
        // rounds to 8 px.
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return Math.round(scale * pDip);
    }

    private void openKeyboard() {
        final InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.mInputEditText, 0);
    }
    /**
     * Hiding needs the edit box's window token, so this must run before dismiss removes the
     * window.
     */
    private void closeKeyboard(){
        final InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.mInputEditText.getWindowToken(), 0);
    }
}
