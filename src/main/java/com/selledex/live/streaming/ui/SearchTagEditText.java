package com.selledex.live.streaming.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Field for the tags of a live room. The words typed, separated by spaces, commas or '#', are kept
 * in tags as one comma-separated string, ready to be sent.
 */
public class SearchTagEditText extends EditText {

    /**
     * Always holds the joined form of the current text; it is "" when the text is empty.
     */
    public String tags = "";

    public SearchTagEditText(Context context) {
        this(context, null);
    }

    public SearchTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilt after every edit, so it never lags behind the text.
                tags = joinTags(s.toString());
            }
        });
    }

    private static String joinTags(String text) {
        StringBuilder joined = new StringBuilder();
        // Runs of spaces, commas, full-width commas or '#' count as one separator: "#a, b，c" gives
        // "a,b,c".
        for (String word : text.split("[\\s,，#]+")) {
            // A leading separator gives an empty first word, which is skipped here.
            if (word.length() > 0) {
                if (joined.length() > 0) {
                    joined.append(',');
                }
                joined.append(word);
            }
        }
        return joined.toString();
    }
}
