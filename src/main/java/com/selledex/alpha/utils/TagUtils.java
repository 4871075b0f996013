/*
 * Converts post text between two forms: a stored form in which each topic is a <topic>…</topic>
 * marker holding a JSON object, and an editable form in which each topic shows as #name# with
 * click and colour spans. buildTopicEditBean and toTopicMarkup convert between the forms. The
 * other builders recolour #…# runs after edits, and findTagEnd, selectTagAtPosition and
 * isTypingHashTag locate tags relative to a cursor. Every builder splits the text on the tag
 * pattern, collects the matches, and appends piece i before tag i. Click callbacks report tag i
 * with the list entry at the same index, so the tag list must follow the order of tags in the
 * text.
 */
package com.selledex.alpha.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.tag.bean.TagEditBean;
import com.selledex.alpha.tag.bean.TagItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 标签工具类，制作#标签
 */

public class TagUtils {

    /**
     * Receives the position of the clicked tag among the tags of its text, and the item held at
     * that position.
     */
    public interface ClickTagStringListener{
        void onClickTag(int position,TagItemBean tag);
    }

    /**
     * Parses the stored form into editable text and returns it together with the parsed items in
     * text order; this is the same list the click spans read. Example: "hi
     * <topic>{"name":"sale"}</topic> now" gives pieces "hi " and " now" and one item, and builds
     * "hi #sale# now" with spans over "#sale#".
     */
    public static TagEditBean buildTopicEditBean(String content,ClickTagStringListener onClickTagStringListener,String color){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The reluctant .+? ends each match at the nearest </topic>, so markers on one line stay
        // separate; '.' does not cross a line break.
        Pattern p = Pattern.compile("<topic>.+?</topic>");
        List<String> titles=new ArrayList<String>();
        List<TagItemBean> tagItems = new ArrayList<>();
        // split drops trailing empty pieces but keeps the empty piece in front of a leading tag,
        // so piece i, when present, is the text just before tag i, and there is at most one more
        // piece than tags.
        String strs[] = p.split(content);
        for (String str:strs
             ) {
            titles.add(str);
        }
        Matcher m = p.matcher(content);
        List<String> resultTag = new ArrayList<>();
        while (m.find()) {
            // Removes the marker tags, leaving only the JSON body for fastjson.
            resultTag.add(content.substring(m.start(),m.end()).replace("<topic>","").replace("</topic>",""));
        }
        for (String str : resultTag
                ) {
            tagItems.add(JSON.parseObject(str,TagItemBean.class));
        }
        //合并文字和标签
        int maxSize = resultTag.size() > titles.size() ? resultTag.size() : titles.size();
        for (int i =0 ;i<maxSize;i++){
            if (i < titles.size()){
                builder.append(titles.get(i));
            }
           // maxSize is at most the tag count plus one, so i != size means i is a valid tag index;
           // the final round without a tag only appends the trailing piece.
           if (i != resultTag.size()){
               builder.append("#"+tagItems.get(i).name+"#");
               final int index = i;
               // The span is counted back from the end of the builder and covers the name plus its
               // two '#' characters.
               builder.setSpan(new ClickableSpan() {
                   @Override
                   public void onClick(View view) {
                       if (onClickTagStringListener != null){
                           onClickTagStringListener.onClickTag(index,tagItems.get(index));
                       }
                   }
                   // This override does not call super and does not set the text colour; it only
                   // drops the underline. The ForegroundColorSpan below supplies the colour.
                   @Override
                   public void updateDrawState(TextPaint ds) {
                       ds.linkColor = Color.parseColor(color);
                       ds.setUnderlineText(false);
                   }
               },builder.length()-tagItems.get(i).name.length()-2,builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
               // Color.parseColor throws IllegalArgumentException for an unrecognised colour
               // string.
               builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)),builder.length()-tagItems.get(i).name.length()-2,builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           }
        }
        TagEditBean tagEditBean = new TagEditBean();
        tagEditBean.stringBuilder = builder;
        tagEditBean.tags = tagItems;
        return tagEditBean;

    }

    /*
    topic文本转换成tag实体类并使之显示带话题颜色的文本默认颜色
     */
    public static TagEditBean buildTopicEditBeanDefault(String content, ClickTagStringListener onClickTagStringListener){
        return buildTopicEditBean(content,onClickTagStringListener,"#8E8E8E");
    }

    /**
     * 判断该位置是否已经选择了该位置的标签
     * @param topic_ids  标签集合
     * @param content  编辑后的内容
     * @param cursurPos  光标位置
     * @return  标签在topic_ids集合内索引
     */
    public static int selectTagAtPosition(List<TagItemBean> topic_ids,String content,int cursurPos){
        // Returns -1 without scanning when there are no items or no text.
        if (topic_ids == null||topic_ids.size() == 0||TextUtils.isEmpty(content))
            return -1;
        for (int i=0;i<topic_ids.size();i++){
            // The name is quoted, so it matches literally.
            Pattern p = Pattern.compile("#"+Pattern.quote(topic_ids.get(i).name)+"#");
            Matcher m = p.matcher(content);
            List<String> result = new ArrayList<>();
            while(m.find()){
                result.add(content.substring(m.start(),m.end()));
            }//取出所有本标签
            // The scan restarts here; index counts the occurrences of this name up to and
            // including the one that ends exactly at the cursor.
            m = p.matcher(content);//区分重复标签
            boolean isCurrent = false;
            int index = 0;
            while(m.find()){
                index++;
                if (m.end() == cursurPos){//找到,等于光标位置表示选中
                    isCurrent = true;
                    break;
                }
            }
            if (isCurrent){
                String mTargetTagName = topic_ids.get(i).name;
                int target = 0;
                // Maps the k-th occurrence in the text to the k-th list item with the same name,
                // so duplicate names must be listed in text order. Example: items [A, B, A] and
                // text "#A# x #A#" with the cursor after the second "#A#" give index 2. The scan
                // reaches its second A at j = 2, marks it and returns 2.
                for (int j=0;j<topic_ids.size();j++){
                    if (mTargetTagName.equals(topic_ids.get(j).name)){
                        target++;
                        if (target == index){
                            // Only sets the flag to true; other items keep their flags.
                            topic_ids.get(j).isSelected = true;
                            return j;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /*
    删除光标前一个字符之后重新生成带标签颜色的编辑文本
     */
    public static SpannableStringBuilder buildSpannableAfterDelete(List<TagItemBean> tagItems, String content,ClickTagStringListener onClickTagStringListener,int cursurPos){
        final List<TagItemBean> tags = tagItems;
        final ClickTagStringListener listener = onClickTagStringListener;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Drops the one character before the cursor, so cursurPos must be between 1 and
        // content.length() or substring throws. Example: removing the closing '#' of "ab#x#" at
        // cursor 5 leaves "ab#x", which no longer matches and is rebuilt as plain text.
        String mContent = content.substring(0,cursurPos-1)+content.substring(cursurPos,content.length());
        // Pairs each '#' with the next one from left to right, ignoring the tag list; at least one
        // character must lie between them, so "##" is not a tag.
        Pattern p = Pattern.compile("#.+?#");
        List<String> titles=new ArrayList<String>();
        String strs[] = p.split(mContent);
        for (String str:strs
                ) {
            titles.add(str);
        }
        Matcher m = p.matcher(mContent);
        List<String> resultTag = new ArrayList<>();
        while (m.find()) {
            resultTag.add(mContent.substring(m.start(),m.end()));
        }
        //合并文字和标签
        int maxSize = resultTag.size() > titles.size() ? resultTag.size() : titles.size();
        for (int i =0 ;i<maxSize;i++){
            if (i < titles.size()) {
                builder.append(titles.get(i));
            }
            if (i < resultTag.size()){
                builder.append(resultTag.get(i));
                final int index = i;
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Runs are matched to items by position only, so a click on run i reports
                        // tags.get(i) even when the names differ, and a run past the end of the
                        // list is silent.
                        if (listener != null&&tags!=null&&tags.size()>index){
                            listener.onClickTag(index,tags.get(index));
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.linkColor = Color.parseColor("#0093FF");
                        ds.setUnderlineText(false);
                    }
                },builder.length()-resultTag.get(i).length(),builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Runs without an item stay clickable but get no colour span.
                if (tags!=null&&tags.size()>i){
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0093FF")),builder.length()-resultTag.get(i).length(),builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    /*
    将标签文本以颜色形式hashtag显示
     */
    public static SpannableStringBuilder buildHashTagSpannable(List<TagItemBean> tags,String content,int selectIndex, ClickTagStringListener listener){
        // Uses the same split and merge as buildSpannableAfterDelete, on the text as given. tags
        // must not be null because its size is read unguarded.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Pattern p = Pattern.compile("#.+?#");
        List<String> titles=new ArrayList<String>();
        String strs[] = p.split(content);
        for (String str:strs
                ) {
            titles.add(str);
        }
        Matcher m = p.matcher(content);
        List<String> resultTag = new ArrayList<>();
        while (m.find()) {
            resultTag.add(content.substring(m.start(),m.end()));
        }
        //合并文字和标签
        int maxSize = resultTag.size() > titles.size() ? resultTag.size() : titles.size();
        for (int i =0 ;i<maxSize;i++){
            if (i < titles.size()){
                builder.append(titles.get(i));
            }
            if (i < resultTag.size()){
                builder.append(resultTag.get(i));
                final int index = i;
                ClickableSpan tagSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null&&tags.size()>index){
                            listener.onClickTag(index,tags.get(index));
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.linkColor = Color.parseColor("#0093FF");
                        ds.setUnderlineText(false);
                    }
                };
                // Only the run whose position equals selectIndex gets the light background; a
                // negative or too large selectIndex highlights nothing.
                if (i == selectIndex){
                    BackgroundColorSpan selectBgSpan = new BackgroundColorSpan(Color.parseColor("#EFF8FF"));
                    builder.setSpan(selectBgSpan,builder.length()-resultTag.get(i).length(),builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.setSpan(tagSpan,builder.length()-resultTag.get(i).length(),builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (tags.size()>i){
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0093FF")),builder.length()-resultTag.get(i).length(),builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    /*
      将标签文本以颜色形式hashtag显示，除了已选中
       */
    public static SpannableStringBuilder buildUnselectedHashTagSpannable(List<TagItemBean> tags,String content,int selectIndex, ClickTagStringListener listener){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Pattern p = Pattern.compile("#.+?#");
        List<String> titles=new ArrayList<String>();
        String strs[] = p.split(content);
        for (String str:strs
                ) {
            titles.add(str);
        }
        Matcher m = p.matcher(content);
        List<String> resultTag = new ArrayList<>();
        while (m.find()) {
            resultTag.add(content.substring(m.start(),m.end()));
        }
        //合并文字和标签
        int maxSize = resultTag.size() > titles.size() ? resultTag.size() : titles.size();
        for (int i =0 ;i<maxSize;i++){
            if (i < titles.size()){
                builder.append(titles.get(i));
            }
            // The run at selectIndex is never appended, so the result is shorter than content by
            // that run. Later runs keep their original index for click reports.
            if (i < resultTag.size()&&i != selectIndex){
                final int index = i;
                ClickableSpan tagSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null&&tags.size()>index){
                            listener.onClickTag(index,tags.get(index));
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.linkColor = Color.parseColor("#0093FF");
                        ds.setUnderlineText(false);
                    }
                };
                builder.append(resultTag.get(i));
                builder.setSpan(tagSpan,builder.length()-resultTag.get(i).length(),builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only runs that have a matching tag item get the colour span.
                if (tags.size()>i){
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0093FF")),builder.length()-resultTag.get(i).length(),builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    /*
    编辑界面标签替换特定标识
     */
    public static String toTopicMarkup(List<TagItemBean> tagItems, String content) {
        // With no items to map, content is returned unchanged, including any #…# runs.
        if (tagItems == null || tagItems.size() == 0)
            return content;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Pattern p = Pattern.compile("#.+?#");
        List<String> titles=new ArrayList<String>();
        String strs[] = p.split(content);
        for (String str:strs
                ) {
            titles.add(str);
        }
        Matcher m = p.matcher(content);
        List<String> resultTag = new ArrayList<>();
        while (m.find()) {
            resultTag.add(content.substring(m.start(),m.end()));
        }
        //合并文字和标签
        int maxSize = resultTag.size() > titles.size() ? resultTag.size() : titles.size();
        for (int i =0 ;i<maxSize;i++){
            if (i < titles.size()){
                builder.append(titles.get(i));
            }
            if (i < resultTag.size()){
                boolean matched = false;
                for (TagItemBean tag:tagItems){
                    // Compares the run without its two '#' to each name, and the first matching
                    // item wins, so repeats of a name all map to it. Example: items [{id 7, name
                    // sale, type 1}] turn "go #sale# now" into "go
                    // <topic>{"id":"7","name":"sale","type":"1"}</topic> now".
                    if (tag.name.equals(resultTag.get(i).substring(1,resultTag.get(i).length()-1))){
                        builder.append("<topic>"+"{\"id\":\""+tag.id+"\",\"name\":\""+tag.name+"\",\"type\":\""+tag.type+"\"}</topic>");
                        matched = true;
                        break;
                    }
                }
                // A run that names no item is kept as typed.
                if (!matched){
                    builder.append(resultTag.get(i));
                }
            }
        }
        return builder.toString();
    }

    /*
    传入hashTag所在索引位置,返回hashTag结束的位置
     */
    public static int findTagEnd(List<TagItemBean> tashTags,String content,int currentPos){
        if (tashTags == null || tashTags.size() == 0)
            return -1;
        for (int i=0;i<tashTags.size();i++){
            String name = tashTags.get(i).name;
            // Items are tried in list order, and the first literal "#name#" occurrence whose range
            // holds currentPos wins. Both ends are inclusive. Example: in "a #b# c" item b matches
            // 2 to 5, so any currentPos from 2 to 5 returns 5.
            Pattern p = Pattern.compile("#"+Pattern.quote(name)+"#");
            Matcher m = p.matcher(content);
            while (m.find()){
                if (m.start()<=currentPos&&m.end()>=currentPos){
                    return m.end();
                }
            }
        }
        return -1;
    }

    /**
     * 判断是否正在输入tag
     * @param topic_ids 调用接口后的tag集合
     * @param content  正在编辑的文本内容
     * @param mCursorIndex  光标位置
     * @return   光标前的字符不是空白、光标前文本以'#'结尾且该位置不属于已有标签
     */
    public static boolean isTypingHashTag(List<TagItemBean> topic_ids,String content,int mCursorIndex){
        // With the cursor at 0 there is no character before it; mCursorIndex must not exceed
        // content.length().
        if (mCursorIndex<=0)
            return false;
        String lastChar = content.substring(mCursorIndex-1,mCursorIndex);
        // trim strips characters up to U+0020, so a space, tab or line break before the cursor
        // means no tag is being typed.
        if (lastChar.trim().length() == 0)//空白字符
            return false;
        String contentBeforeCursor = content.substring(0,mCursorIndex);
        Pattern pTyping = Pattern.compile("#$");//目前有#号，但还没选择
        Matcher mTyping = pTyping.matcher(contentBeforeCursor);
        // Only the prefix is searched, so findTagEnd can only find a known tag that ends exactly
        // at the cursor, which makes the '#' the closing one of a finished tag. Example: with item
        // sale, "buy #" at 5 counts as typing, but "buy #sale#" at 10 does not.
        return mTyping.find()&&findTagEnd(topic_ids,contentBeforeCursor,mCursorIndex)==-1;
    }

    /*
    话题json转标识
     */
    public static String toTopicMarkupFromJson(String topicJson) {
        String topic = "";
        // Any exception while parsing or reading the item returns the initial value; on success,
        // unlike toTopicMarkup, the marker is followed by a space.
        try{
            TagItemBean topicItem = JSONObject.parseObject(topicJson,TagItemBean.class);
            topic =  "<topic>"+"{\"id\":\""+topicItem.id+"\",\"name\":\""+topicItem.name+"\",\"type\":\""+topicItem.type+"\"}</topic> ";
        }
        catch (Exception e){
            return topic;
        }
       return topic;
    }

}
