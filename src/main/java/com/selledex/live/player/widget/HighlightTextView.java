/*
 * A TextView that colours the text between a pair of marker tags and drops the tags, plus static
 * helpers that colour keyword or regex matches in any TextView. The instance setText overloads
 * read the current tags (default <ems> and </ems>, replaceable through setTag) and a colour, then
 * rebuild the text into a SpannableStringBuilder with ForegroundColorSpans. When given colour 0,
 * the static helpers use R.color.main instead. Regex highlighting matches each pattern against the
 * source and adds the spans to a copy of it.
 */
package com.selledex.live.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selledex.live.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>描述：自定标签，高亮标签内容，默认<ems></ems><br>
 */

public class HighlightTextView extends AppCompatTextView {
    private int highlightColor;
    private String openTag;
    private String closeTag;

    public HighlightTextView(Context context) {
        this(context, null);
    }

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HighlightTextView);
        // When the layout does not set the highlightColor attribute, R.color.main is used.
        highlightColor = a.getColor(R.styleable.HighlightTextView_highlightColor, ContextCompat.getColor(context, R.color.main));
        // The tags are not read from attributes; setTag can replace them later, and each setText
        // call reads the fields at call time.
        openTag = "<ems>";
        closeTag = "</ems>";
        a.recycle();
    }

    /**
     * 设置高亮标签，传入空值时保留原标签
     *
     * @param openTag  开始标签
     * @param closeTag 关闭标签
     */
    public void setTag(String openTag, String closeTag) {
        if (!TextUtils.isEmpty(openTag)) {
            this.openTag = openTag;
        }
        if (!TextUtils.isEmpty(closeTag)) {
            this.closeTag = closeTag;
        }
    }

    /**
     * Super is not called, so TextView's own selection highlight is left as it was; only the
     * colour for later tag spans changes.
     */
    @Override
    public void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    /**
     * A String argument resolves to this overload rather than TextView.setText(CharSequence), so
     * plain strings are always scanned for tags.
     */
    public void setText(String source) {
        setText(source, highlightColor);
    }

    public void setText(String source, boolean isHighlight) {
        if (isHighlight) {
            setText(source, highlightColor);
        } else {
            super.setText(source);
        }
    }

    /**
     * The parameter shadows the field, so a colour given here applies to this call only.
     */
    public void setText(String source, int highlightColor) {
        if (source == null) {
            source = "";
        }
        int startIndex;
        int start;
        int end;
        int beginLength = openTag.length();
        int endLength = closeTag.length();

        // A pre-check: unless at least one opening tag is followed by a closing tag, the text is
        // set unchanged.
        start = source.indexOf(openTag, 0);
        end = source.indexOf(closeTag, start + beginLength);
        if (start == -1 || end == -1) {
            super.setText(source);
            return;
        }

        startIndex = 0;
        int namePos;
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // Example: "a<ems>bc</ems>d" gives start 1, namePos 6 and end 8, so "a" and then "bc" are
        // appended, "bc" is coloured over 1..3, and startIndex jumps to 14; the next pass finds no
        // tag and appends "d", giving "abcd".
        while (startIndex < source.length() && start != -1 && end != -1) {
            start = source.indexOf(this.openTag, startIndex);
            namePos = start + beginLength;
            end = source.indexOf(this.closeTag, namePos);
            if (start == -1 || end == -1) {
                // An opening tag with no closing tag after it is kept literally, together with the
                // rest of the text.
                spannable.append(source.subSequence(startIndex, source.length()));
                break;
            } else {
                spannable.append(source.subSequence(startIndex, start));
                CharSequence nameStr = source.subSequence(namePos, end);
                spannable.append(nameStr);
                int length = spannable.length();
                // Span offsets come from the builder's length, not the source, because removed
                // tags shift every later position.
                int pos = length - nameStr.length();
                spannable.setSpan(new ForegroundColorSpan(highlightColor), pos, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndex = end + endLength;
            }
        }
        super.setText(spannable);
    }

    public static void setTextWithKeyword(TextView tv, String source, String keyword, int color) {
        if (source == null) {
            source = "";
        }
        // Because 0 means the default, a colour value of exactly 0 cannot be requested.
        if (color == 0) {
            color = tv.getContext().getResources().getColor(R.color.main);
        }
        if (!TextUtils.isEmpty(keyword)) {
            int startIndex = source.indexOf(keyword, 0);
            Spannable spannable = new SpannableString(source);

            // The next search starts one character after the last match, so overlapping matches
            // are each coloured: "aa" in "aaa" spans 0..2 and 1..3.
            for (int index = 0; index < source.length() && startIndex != -1; index = startIndex + 1) {
                startIndex = source.indexOf(keyword, index);
                if (startIndex == -1) {
                    break;
                }
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                spannable.setSpan(foregroundColorSpan, startIndex, startIndex + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(spannable);
        } else {
            tv.setText(source);
        }
    }

    /**
     * 高亮指定文本的正则匹配
     *
     * @param tv     控制对象
     * @param color  高亮颜色，为0时使用默认颜色
     * @param regexs 支持正则表达式
     */
    public static void setTextWithKeyword(TextView tv, String source, int color, String... regexs) {
        if (source == null) source = "";
        if (color == 0)
            color = tv.getContext().getResources().getColor(R.color.main);
        // A null array sets plain text; an empty array yields an unstyled copy.
        if (regexs == null) {
            tv.setText(source);
            return;
        }
        SpannableStringBuilder spannableStringBuilder = highlightRegex(color, source, regexs);
        tv.setText(spannableStringBuilder == null ? "" : spannableStringBuilder);
    }

    /**
     * 高亮指定文本的正则匹配
     * <p>
     * regexs:
     * 此参数支持正则表达式
     * 例：
     * 测试`message`文本，则支持如下<br>
     * message         对应          message<br>
     * (message)       对应          message<br>
     * (mes)(sage)     对应          message<br>
     *
     * @param textColor @ColorInt<br>
     * @param source    源字符串
     * @param regexs    正则表达式
     */
    public static SpannableStringBuilder highlightRegex(int textColor, String source, String... regexs) {
        Spannable spanSource = Spannable.Factory.getInstance().newSpannable(source);
        return highlightRegex(textColor, spanSource, regexs);
    }

    /**
     * 高亮指定文本的正则匹配
     * <p>
     * regexs:
     * 此参数支持正则表达式
     * 例：
     * 测试`message`文本，则支持如下<br>
     * message         对应          message<br>
     * (message)       对应          message<br>
     * (mes)(sage)     对应          message<br>
     *
     * @param textColor @ColorInt<br>
     * @param source    源字符串
     * @param regexs    正则表达式
     */
    public static SpannableStringBuilder highlightRegex(int textColor, Spannable source, String... regexs) {
        Spannable spanSource = source;
        // The copy keeps any spans already on the source and has identical text, so matcher
        // offsets on the source fit it directly.
        SpannableStringBuilder style = new SpannableStringBuilder(spanSource);
        for (String regex : regexs) {
            // Patterns are compiled on every call; a malformed one throws PatternSyntaxException.
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(spanSource);
            while (matcher.find()) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
                // The whole match is coloured, whatever groups it has, and spans from different
                // patterns may overlap.
                style.setSpan(colorSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return style;
    }
}
