package com.selledex.alpha.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Enables a button only while every one of its input fields has text, and gives it the enabled or
 * disabled background and text colour to match.
 */
public class SomeEditTextListener implements TextWatcher {

    private View button;
    private EditText[] editTexts = new EditText[0];
    private int enabledBackgroundRes;
    private int disabledBackgroundRes;
    private boolean hasTextColors;
    private int enabledTextColor;
    private int disabledTextColor;

    /**
     * Watches the fields; the button follows them from now on.
     */
    public void bindViews(View button, EditText... editTexts) {
        // Detaches from the fields bound before, so a rebind never leaves an old field driving the
        // button.
        if (this.editTexts != null) {
            for (EditText editText : this.editTexts) {
                editText.removeTextChangedListener(this);
            }
        }
        this.button = button;
        // A null array binds no fields, and with no fields the button counts as enabled.
        this.editTexts = editTexts == null ? new EditText[0] : editTexts;
        for (EditText editText : this.editTexts) {
            editText.addTextChangedListener(this);
        }
        // Applies the state at once, without waiting for the first edit.
        update();
    }

    /**
     * The button's background while enabled and while disabled.
     */
    public void setBackgroundRes(int enabledRes, int disabledRes) {
        this.enabledBackgroundRes = enabledRes;
        this.disabledBackgroundRes = disabledRes;
        update();
    }

    /**
     * The button's text colour while enabled and while disabled (when the button is a TextView).
     */
    public void setTextColors(int enabledColor, int disabledColor) {
        this.hasTextColors = true;
        this.enabledTextColor = enabledColor;
        this.disabledTextColor = disabledColor;
        update();
    }

    private void update() {
        if (button == null) {
            return;
        }
        boolean enabled = true;
        for (EditText editText : editTexts) {
            // Text of only whitespace counts as empty.
            if (TextUtils.isEmpty(editText.getText()) || editText.getText().toString().trim().isEmpty()) {
                enabled = false;
                break;
            }
        }
        button.setEnabled(enabled);
        int background = enabled ? enabledBackgroundRes : disabledBackgroundRes;
        // 0 means no background was given, so the button keeps the one it has.
        if (background != 0) {
            button.setBackgroundResource(background);
        }
        // Until setTextColors is called, the text colour is left alone.
        if (hasTextColors && button instanceof TextView) {
            ((TextView) button).setTextColor(enabled ? enabledTextColor : disabledTextColor);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the text after the change matters, so the other two callbacks do nothing.
        update();
    }
}
