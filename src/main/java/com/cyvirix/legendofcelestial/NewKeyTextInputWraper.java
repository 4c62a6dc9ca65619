package com.cyvirix.legendofcelestial;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Mirrors edits in the hidden EditText to the GL view as inserts and backspaces.
 */
public class NewKeyTextInputWraper implements TextWatcher,TextView.OnEditorActionListener
{

	public NewKeyTextInputWraper(NewKeyGLSurfaceView viewParent)
	{
		mNewKeyGLSurfaceView = viewParent;
	}

	private boolean isFullScreenEdit()
	{
		InputMethodManager imm = (InputMethodManager) mNewKeyGLSurfaceView
				.getNewKeyEditText().getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isFullscreenMode();
	}

	public void setOriginText(String text)
	{
		mOriginText = text;
	}

	public void afterTextChanged(final Editable s)
	{
		// In fullscreen IME mode, the text is sent on the editor action instead.
		if (isFullScreenEdit())
		{
			return;
		}

		// Growth is treated as an append and shrinkage as backspaces. "ab" to "abc" inserts "c",
		// and "abc" to "a" sends two deleteBackward calls. A same-length replacement sends
		// nothing.
		final int nModified = s.length() - mText.length();
		if (nModified > 0)
		{
			String insertText = s.subSequence(mText.length(), s.length())
					.toString();
			mNewKeyGLSurfaceView.insertText(insertText);
		}
		else
		{
			for (int i = nModified; i < 0; ++i)
			{
				mNewKeyGLSurfaceView.deleteBackward();
			}
		}
		
		mText = s.toString();
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
		// The snapshot before each change is the baseline for the diff.
		mText = s.toString();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (mNewKeyGLSurfaceView.getNewKeyEditText() == v && isFullScreenEdit())
		{
			// In fullscreen mode, the string before and after is wrapped with
			// the origin text,
			// so I delete the new-wrapped string and insert the realily input
			// string here.
			for (int n = mOriginText.length(); n > 0; n--)
			{
				mNewKeyGLSurfaceView.deleteBackward();
			}
			String text = v.getText().toString();
			if (text.compareTo("") == 0)
			{
				// Empty input still sends a line break, and the check below always ends the text
				// with one.
				text = "\n";
			}
			// If it's not end with '\n', add a '\n'.
			if ('\n' != text.charAt(text.length() - 1))
			{
				text = text + "\n";
			}
			mNewKeyGLSurfaceView.insertText(text);
		}
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{			
			// Delegate to the C++ GLSurfaceView, request focus for it.
			mNewKeyGLSurfaceView.requestFocus();
		}
		// Returning false leaves the action unconsumed, so the default handling still runs.
		return false;
	}

	private final NewKeyGLSurfaceView mNewKeyGLSurfaceView;
	private String mText;
	private String mOriginText;
}
