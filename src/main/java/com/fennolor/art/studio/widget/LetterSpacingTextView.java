/*
 * A TextView that imitates letter spacing by lowercasing the text and putting a no-break space
 * between characters, with each space narrowed by a ScaleXSpan. The unformatted text is kept in a
 * field and returned by getText. setText and setLetterSpacing both rebuild the displayed text from
 * that field.
 */
package com.fennolor.art.studio.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends TextView {

    private float spacing = .2f;
    // No initializer: the super constructor's setText stores the text here before field
    // initializers run, and one would clear it again.
    private CharSequence text;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor formats the XML text again with the initialized spacing; the other
        // two leave it as set.
        applySpacing();
        invalidate();
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public float getLetterSpacing() {
        return this.spacing;
    }

    @Override
    public void setLetterSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        applySpacing();
    }

    @Override
    public CharSequence getText() {
        return this.text;
    }

    private void applySpacing() {

        // With no stored text there is nothing to format.
        if (this.text == null) return;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String letter = ""+text.charAt(i);
            builder.append(letter.toLowerCase());
            if (i + 1 < text.length()) {
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            for (int i = 1; i < builder.toString().length(); i += 2) {
                // Every space sits at an odd index. Example: "AB" becomes "a", space, "b" with one
                // span at index 1, and the default 0.2 gives a scale of (0.2 + 1) / 10 = 0.12.
                finalText.setSpan(new ScaleXSpan((spacing + 1)/10), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // super.setText skips this class's override, so the formatted text is shown but never
        // written back into the field.
        super.setText(finalText, BufferType.SPANNABLE);
    }
}
