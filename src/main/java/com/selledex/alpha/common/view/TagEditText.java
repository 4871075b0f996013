package com.selledex.alpha.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.selledex.alpha.tag.bean.TagEditBean;
import com.selledex.alpha.tag.bean.TagItemBean;
import com.selledex.alpha.utils.TagUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An EditText for a post's text with tags. The content goes in and out as markup (plain text with
 * {@code <topic>{"id","name","type"}</topic>} tags); on screen a tag is the coloured run "#name#".
 * Typing "#" asks the listener to add a tag at the cursor.
 */
public class TagEditText extends AppCompatEditText {

    private static final String TAG_COLOR = "#0093FF";

    private final List<TagItemBean> tags = new ArrayList<>();
    private OnAddSymbolListener onAddSymbolListener;
    /**
     * True while setContent replaces the text, so the "#" characters of its tags never reach the
     * listener.
     */
    private boolean settingContent;

    public interface OnAddSymbolListener {
        /**
         * "#" was typed: the markup of the text before it (without the "#") and after it.
         */
        void onAddSymbol(String beforeTag, String text);
    }

    public TagEditText(Context context) {
        super(context);
        init();
    }

    public TagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an insertion of exactly one character with nothing replaced counts; longer
                // pastes, deletions and replacements are skipped.
                if (settingContent || onAddSymbolListener == null || count != 1 || before != 0) {
                    return;
                }
                if (s.charAt(start) != '#') {
                    return;
                }
                String text = s.toString();
                // A "#" that closes a tag already in the text is part of that tag.
                if (!TagUtils.isTypingHashTag(tags, text, start + 1)) {
                    return;
                }
                // The "#" itself is in neither half; each half is turned back into markup with the
                // known tags.
                String before2 = TagUtils.toTopicMarkup(tags, text.substring(0, start));
                String after = TagUtils.toTopicMarkup(tags, text.substring(start + 1));
                onAddSymbolListener.onAddSymbol(before2, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnAddSymbolListener(OnAddSymbolListener listener) {
        this.onAddSymbolListener = listener;
    }

    /**
     * Shows the markup, with the cursor at the end.
     */
    public void setContent(String markup) {
        setContent(markup, -1);
    }

    /**
     * Shows the markup, with the cursor at {@code selection} (clamped to the text; -1 for the end).
     */
    public void setContent(String markup, int selection) {
        TagEditBean bean = TagUtils.buildTopicEditBean(markup == null ? "" : markup, null, TAG_COLOR);
        tags.clear();
        // The tags of the new markup replace all earlier ones.
        tags.addAll(bean.tags);
        settingContent = true;
        try {
            setText(bean.stringBuilder);
        } finally {
            settingContent = false;
        }
        // E.g. with a text of length 10, selection 15 gives 10 and -1 gives 10.
        int length = getText() == null ? 0 : getText().length();
        setSelection(selection < 0 ? length : Math.min(selection, length));
    }

    /**
     * The tags the text was given and has been given since, in order.
     */
    public List<TagItemBean> getTags() {
        // Returns the live list: changes made by the caller change what getContent() writes.
        return tags;
    }

    /**
     * The text as markup, each "#name#" of a known tag written as its {@code <topic>} markup.
     */
    public String getContent() {
        return TagUtils.toTopicMarkup(tags, getText() == null ? "" : getText().toString());
    }

    /**
     * The ids of the tags still in the text, each once, joined by commas ("" when there is none).
     */
    public String getDeduplicationTagIds() {
        String text = getText() == null ? "" : getText().toString();
        Set<String> ids = new LinkedHashSet<>();
        for (TagItemBean tag : tags) {
            // A tag whose "#name#" is no longer in the text, or that has no id, is left out; ids
            // keep the order of the tags.
            if (tag.id != null && text.contains("#" + tag.name + "#")) {
                ids.add(tag.id);
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String id : ids) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(id);
        }
        return builder.toString();
    }
}
