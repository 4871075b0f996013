/*
 * Shows a code entry field as a row of single-character EditTexts, one per slot, built once in the
 * constructor from styled attributes. Slots share one text watcher, focus listener and key
 * listener. Typing moves focus to the first empty slot, and filling the last slot reports the
 * joined text to OnCodeFinishListener. The delete key clears the last filled slot, at most once
 * per 100 ms. The setters only store values; slots already built keep their old settings.
 */
package com.selledex.alpha.personal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledex.alpha.R;

import java.lang.reflect.Field;

public class InviteCodeInputView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {
    
    private Context context;
    /**
     * Number of slots and child EditTexts; default 5.
     */
    private int codeLength;
    private VCInputType inputType;
    private int etWidth;
    private int etTextColor;
    private int etTextBg;
    private int cursorDrawable;
    /**
     * Text size in pixels, applied later with COMPLEX_UNIT_PX so it is not scaled a second time.
     */
    private float etTextSize;
    
    private OnCodeFinishListener codeFinishListener;
    /**
     * Time in milliseconds of the last slot cleared by deleteLastChar, used to throttle deletes.
     */
    private long lastDeleteTime = 0;
    
    
    public InviteCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes are read by raw index 0–6, so this order must match the declared order of the
        // InviteCodeInputView styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InviteCodeInputView);
        codeLength = typedArray.getInteger(0, 5);
        int result = typedArray.getInt(1, VCInputType.TEXT.ordinal());
        // The int attribute is used as an enum ordinal, so it must lie between 0 and 3 or values()
        // throws.
        inputType = VCInputType.values()[result];
        // Default width 45dp; at density 2 that is 90 px.
        etWidth = typedArray.getDimensionPixelSize(6, (int) dpToPx(45f));
        etTextColor = typedArray.getColor(2, Color.BLACK);
        etTextSize = typedArray.getDimensionPixelSize(3, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, context.getResources().getDisplayMetrics()));
        etTextBg = typedArray.getResourceId(5, R.drawable.bg_invite_code_view_slot_border);
        cursorDrawable = typedArray.getResourceId(4, 0);
        typedArray.recycle();
        setupEditTexts();
    }
    
    public OnCodeFinishListener getOnCodeFinishListener() {
        return codeFinishListener;
    }
    public void setOnCodeFinishListener(OnCodeFinishListener codeFinishListener) {
        this.codeFinishListener = codeFinishListener;
    }
    public int getmEtNumber() {
        return codeLength;
    }
    public void setmEtNumber(int mEtNumber) {
        this.codeLength = mEtNumber;
    }
    public VCInputType getmEtInputType() {
        return inputType;
    }
    public void setmEtInputType(VCInputType mEtInputType) {
        this.inputType = mEtInputType;
    }
    public int getmEtWidth() {
        return etWidth;
    }
    public void setmEtWidth(int mEtWidth) {
        this.etWidth = mEtWidth;
    }
    public int getmEtTextColor() {
        return etTextColor;
    }
    public void setmEtTextColor(int mEtTextColor) {
        this.etTextColor = mEtTextColor;
    }
    public float getmEtTextSize() {
        return etTextSize;
    }
    public void setmEtTextSize(float mEtTextSize) {
        this.etTextSize = mEtTextSize;
    }
    public int getmEtTextBg() {
        return etTextBg;
    }
    public void setmEtTextBg(int mEtTextBg) {
        this.etTextBg = mEtTextBg;
    }
    public int getmCursorDrawable() {
        return cursorDrawable;
    }
    public void setmCursorDrawable(int mCursorDrawable) {
        this.cursorDrawable = mCursorDrawable;
    }
    
    
    /**
     * Declaration order matters because the layout attribute selects a type by ordinal.
     */
    public enum VCInputType {
        NUMBER, NUMBERPASSWORD, TEXT, TEXTPASSWORD
    }
    
    @SuppressLint("ResourceAsColor")
    private void setupEditTexts() {
        for (int i = 0; i < codeLength; i++) {
            EditText et = new EditText(context);
            styleEditText(et, i);
            addView(et);
            if (i == 0) {
                et.setFocusable(true);
            }
        }
    }
    
    
    private void styleEditText(EditText et, int i) {
        // Height is 60dp (120 px at density 2), while the margins are raw pixels and do not scale
        // with density.
        LinearLayout.LayoutParams param = new LayoutParams(etWidth, (int) dpToPx(60));
        param.bottomMargin = 10;
        param.topMargin = 10;
        param.leftMargin = 5;
        param.rightMargin = 5;
        param.gravity = Gravity.CENTER;
        et.setLayoutParams(param);
        et.setGravity(Gravity.CENTER);
        et.setId(i);
        et.setCursorVisible(false);
        et.setMaxEms(1);
        et.setTextColor(etTextColor);
        et.setTextSize(TypedValue.COMPLEX_UNIT_PX, etTextSize);
        et.setMaxLines(1);
        // The one-character filter keeps each slot to one character, so a non-empty slot always
        // means a filled slot.
        et.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1) });
        switch (inputType) {
            case NUMBER:
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case NUMBERPASSWORD:
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case TEXT:
                et.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case TEXTPASSWORD:
                et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            default:
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
        et.setPadding(0, 0, 0, 0);
        et.setOnKeyListener(this);
        et.setBackgroundResource(etTextBg);
        // Sets the private cursor drawable field by reflection; any exception is ignored and the
        // default cursor remains.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(et, cursorDrawable);
        } catch (Exception ignored) {
        }
        et.addTextChangedListener(this);
        et.setOnFocusChangeListener(this);
        et.setOnKeyListener(this);
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
    /**
     * Runs for every slot's edits. Clearing a slot leaves it empty, so deletions do not move focus
     * here.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() != 0) {
            focusFirstEmptySlot();
        }
    }
    
    /**
     * Returns false so the EditText still handles the key. DEL arrives for both key down and key
     * up, and the 100 ms throttle in deleteLastChar makes the second call a no-op when the two
     * come close together.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLastChar();
        }
        return false;
    }
    
    /**
     * Changes only the children's enabled state; super is not called, so the layout's own flag
     * stays as it was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            v.setEnabled(enabled);
        }
    }
    
    /**
     * Hides the cursor on filled slots and focuses the first empty one. For example, with "ab"
     * typed into 5 slots, slot 2 gets focus. When no slot is empty and the last one has text, the
     * result is reported.
     */
    private void focusFirstEmptySlot() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            EditText et = (EditText) getChildAt(i);
            if (et.getText().length() < 1) {
                et.setCursorVisible(true);
                et.requestFocus();
                return;
            } else {
                et.setCursorVisible(false);
            }
        }
        EditText et = (EditText) getChildAt(codeLength - 1);
        if (et.getText().length() > 0) {
            getResult();
        }
    }
    
    /**
     * Scans from the end and clears the last filled slot. For example, "a","b","" clears slot 1
     * and focuses it. It breaks even when throttled, so each call clears at most one slot.
     */
    private void deleteLastChar() {
        long deleteTime = System.currentTimeMillis();
        for (int i = codeLength - 1; i >= 0; i--) {
            EditText et = (EditText) getChildAt(i);
            if (et.getText().length() >= 1) {
                if (deleteTime - lastDeleteTime > 100) {
                    et.setText("");
                    et.setCursorVisible(true);
                    et.requestFocus();
                    lastDeleteTime = deleteTime;
                }
                break;
            }
        }
    }
    
    /**
     * Joins every slot's text in order and passes it to the listener if one is set; nothing is
     * returned.
     */
    public void getResult() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < codeLength; i++) {
            EditText et = (EditText) getChildAt(i);
            sb.append(et.getText());
        }
        if (codeFinishListener != null) {
            codeFinishListener.onCodeFinished(sb.toString());
        }
    }
    
    /**
     * Same join without notifying; empty slots add nothing, so a partly filled 5-slot code returns
     * a shorter string such as "ab".
     */
    public String getContentResult() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < codeLength; i++) {
            EditText et = (EditText) getChildAt(i);
            sb.append(et.getText());
        }
        return sb.toString();
    }
    
    public interface OnCodeFinishListener {
        void onCodeFinished(String result);
    }
    
    /**
     * Any slot gaining focus sends focus to the first empty slot, so tapping a later slot cannot
     * skip ahead. When all slots are full, focusing one reports the result again.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            focusFirstEmptySlot();
        }
    }
    
    /**
     * Converts with the display density, e.g. 45dp at density 3 gives 135 px; returns -1 when
     * context is null.
     */
    public float dpToPx(float dp) {
        if (context == null) {
            return -1;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
