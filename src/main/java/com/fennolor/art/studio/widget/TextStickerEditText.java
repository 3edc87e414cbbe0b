/*
 * An EditText that hides the soft keyboard when back is pressed, before the input method handles
 * the key.
 */
package com.fennolor.art.studio.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

public class TextStickerEditText extends AppCompatEditText {

    Context context;

    public TextStickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            InputMethodManager mgr = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
        // False lets the back key go on to its normal handling after the keyboard is hidden.
        return false;
    }
}
