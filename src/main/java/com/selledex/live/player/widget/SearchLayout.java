/*
 * Builds a horizontal search bar in code from four child views and routes their events to one
 * SearchCallback, set with setSearchCallback. The keyword field's text watcher drives both the
 * clear button's visibility and onTextChanged, so every change to the text, whether typed or set
 * in code, reaches both. Every listener checks for a null callback, so events before a callback is
 * set are dropped, except that the clear button still empties the field.
 */
package com.selledex.live.player.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledex.live.R;

/**
 * Search title bar: a back button, the keyword field, a clear button shown while there is text, and
 * a right button. Typing, the keyboard's search key, clearing and the buttons go to the callback.
 */
public class SearchLayout extends LinearLayout {

    public interface SearchCallback {
        void onRightClick();

        /**
         * Gets the field's raw text when the keyboard's search action is pressed; it may be empty
         * and is not trimmed.
         */
        void onSearch(String keyword);

        void onBack();

        /**
         * Called after the field has been emptied, so onTextChanged with empty text has already
         * fired.
         */
        void onClear();

        void onTextChanged(Editable editable);
    }

    private final ImageView backButton;
    private final EditText keywordEdit;
    private final TextView clearButton;
    private final TextView rightButton;
    private SearchCallback callback;

    public SearchLayout(Context context) {
        this(context, null);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Ten density-independent pixels in device pixels: at density 3.0 this is 30 px, used as
        // the padding of each button.
        int padding = Math.round(10 * getResources().getDisplayMetrics().density);

        backButton = new ImageView(context);
        backButton.setPadding(padding, padding, padding, padding);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        keywordEdit = new EditText(context);
        // With an id, the field's text can be saved and restored with the view hierarchy's state.
        keywordEdit.setId(R.id.search_layout_et_keyword);
        keywordEdit.setSingleLine(true);
        // Shows a search key on the keyboard, which the editor action listener below turns into
        // onSearch.
        keywordEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Width 0 with weight 1 makes the field take whatever width the buttons leave.
        addView(keywordEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clearButton = new TextView(context);
        clearButton.setText(R.string.live_search_clear);
        clearButton.setPadding(padding, padding, padding, padding);
        // Starts hidden because the field starts empty; the text watcher shows it once there is
        // text.
        clearButton.setVisibility(GONE);
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightButton = new TextView(context);
        rightButton.setText(R.string.live_search_confirm);
        rightButton.setPadding(padding, padding, padding, padding);
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBack();
                }
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text runs afterTextChanged first, which hides this button and
                // reports the empty text before onClear is called.
                keywordEdit.setText("");
                if (callback != null) {
                    callback.onClear();
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRightClick();
                }
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions, or any action while no
                // callback is set, return false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && callback != null) {
                    callback.onSearch(keywordEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty treats null and zero length alike, so deleting the last
                // character hides the button again.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                if (callback != null) {
                    callback.onTextChanged(s);
                }
            }
        });
    }

    public void setHint(int resId) {
        keywordEdit.setHint(resId);
    }

    public void setBackVisible(int visibility) {
        backButton.setVisibility(visibility);
    }

    public void setRightBtnVisible(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setBackIcon(int resId) {
        backButton.setImageResource(resId);
    }

    public void setSearchCallback(SearchCallback callback) {
        this.callback = callback;
    }
}
