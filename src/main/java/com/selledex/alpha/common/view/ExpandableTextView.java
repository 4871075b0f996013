package com.selledex.alpha.common.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.selledex.alpha.R;
import com.selledex.alpha.tag.bean.TagEditBean;
import com.selledex.alpha.utils.TagUtils;

/**
 * A text with tags that shows at most {@link #SHRINK_LINES} lines followed by a "read all" link,
 * and in full with a "retract" link once expanded. Made for list items: the state comes in with
 * every bind and goes out through {@link OnExpandListener}.
 */
public class ExpandableTextView extends AppCompatTextView {

    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;

    private static final int SHRINK_LINES = 4;
    private static final String ELLIPSIS = "...";
    private static final String TAG_COLOR = "#0093FF";
    private static final int TOGGLE_COLOR = Color.parseColor("#0093FF");

    private int expandState = STATE_SHRINK;
    private int layoutWidth;
    private CharSequence content = "";
    private OnExpandListener expandListener;

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onShrink(ExpandableTextView view);
    }

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    /**
     * {@link #STATE_SHRINK} or {@link #STATE_EXPAND}.
     */
    public int getExpandState() {
        return expandState;
    }

    /**
     * Shows the markup text in the given state.
     *
     * @param width the view's width in pixels, or 0 when it is not known yet (then the text is
     *              shown in full until a bind with the width)
     */
    public void updateForRecyclerView(String markup, int width, int state, TagUtils.ClickTagStringListener listener) {
        // Null markup shows as empty text.
        TagEditBean bean = TagUtils.buildTopicEditBean(markup == null ? "" : markup, listener, TAG_COLOR);
        content = bean.stringBuilder;
        layoutWidth = width;
        // Any state other than STATE_EXPAND counts as shrunk.
        expandState = state == STATE_EXPAND ? STATE_EXPAND : STATE_SHRINK;
        // Lets the tag and toggle ClickableSpans receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        render();
    }

    private void render() {
        // Uses the width passed in, minus padding; the view's own measured width is not read here.
        int textWidth = layoutWidth - getPaddingLeft() - getPaddingRight();
        if (textWidth <= 0) {
            setText(content);
            return;
        }
        // Lays the bare content out as this view would, to count its lines before any toggle is
        // added.
        Layout layout = new StaticLayout(content, getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // Text of at most four lines gets no toggle in either state.
        if (layout.getLineCount() <= SHRINK_LINES) {
            setText(content);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (expandState == STATE_EXPAND) {
            text.append(content).append(' ');
            appendToggle(text, getContext().getString(R.string.expandable_text_shrink));
        } else {
            String toggle = getContext().getString(R.string.expandable_text_expand);
            // Width taken by "... " and the link, which must fit on the fourth line.
            float room = getPaint().measureText(ELLIPSIS + " " + toggle);
            int lastLine = SHRINK_LINES - 1;
            int lineStart = layout.getLineStart(lastLine);
            int lineEnd = layout.getLineEnd(lastLine);
            // cut the last shown line so that the ellipsis and the link fit behind it
            int end = lineEnd;
            // Drops characters from the end of the fourth line until it fits with them, e.g. width
            // 300 and room 80 cut the line until it measures at most 220.
            while (end > lineStart && getPaint().measureText(content, lineStart, end) + room > textWidth) {
                end--;
            }
            // A trailing line break would push the ellipsis and link onto a fifth line.
            while (end > lineStart && (content.charAt(end - 1) == '\n')) {
                end--;
            }
            text.append(content.subSequence(0, end)).append(ELLIPSIS).append(' ');
            appendToggle(text, toggle);
        }
        setText(text);
    }

    private void appendToggle(SpannableStringBuilder text, String label) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toggle();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(TOGGLE_COLOR);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void toggle() {
        // Re-renders at once; the listener gets the new state so the list can keep it and pass it
        // to the next bind.
        expandState = expandState == STATE_EXPAND ? STATE_SHRINK : STATE_EXPAND;
        render();
        if (expandListener != null) {
            if (expandState == STATE_EXPAND) {
                expandListener.onExpand(this);
            } else {
                expandListener.onShrink(this);
            }
        }
    }
}
