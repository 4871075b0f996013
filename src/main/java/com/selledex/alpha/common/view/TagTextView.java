package com.selledex.alpha.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import com.selledex.alpha.tag.bean.TagEditBean;
import com.selledex.alpha.utils.TagUtils;

/**
 * Shows text with {@code <topic>{json}</topic>} tags as coloured "#name#" runs; a click on a tag
 * goes to the listener.
 */
public class TagTextView extends AppCompatTextView {

    /**
     * Default tag colour, read each time setContent builds the text.
     */
    private String symbolColor = "#8E8E8E";

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The colour of the tags, e.g. "#464646"; takes effect with the next setContent.
     */
    public void setSymbolColor(String symbolColor) {
        this.symbolColor = symbolColor;
    }

    public void setContent(String content, TagUtils.ClickTagStringListener listener) {
        setContent(null, content, listener);
    }

    /**
     * @param prefix shown before the content as it is (e.g. an icon span), may be null
     */
    public void setContent(CharSequence prefix, String content, TagUtils.ClickTagStringListener listener) {
        // Null content shows as empty text; the colour used is the one set last.
        TagEditBean bean = TagUtils.buildTopicEditBean(content == null ? "" : content, listener, symbolColor);
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (prefix != null) {
            text.append(prefix);
        }
        text.append(bean.stringBuilder);
        // Without a listener the movement method stays as it was, so tags are not clickable unless
        // an earlier call set it.
        if (listener != null) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(text);
    }
}
