/*
 * Connects the five view fields of a question card holder to views found by resource id under the
 * source, and clears them again on unbind. bind looks up each id as a required view and casts it
 * to the field's type, so a layout missing any of these ids fails when the card is bound. unbind
 * sets every field to null so the holder no longer holds its views.
 */
package com.selledex.alpha.common.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class QuestionCardViewProvider$QuestionCardViewHolder$$ViewBinder<T extends QuestionCardViewProvider.QuestionCardViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each id and field description is passed to both the lookup and the cast, so an error
        // from either step names the field that caused it.
        target.questionCover = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_question_cover, "field 'questionCover'"), R.id.rl_question_cover, "field 'questionCover'");
        target.questionFace = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_question_face, "field 'questionFace'"), R.id.iv_question_face, "field 'questionFace'");
        target.questionContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_question_content, "field 'questionContent'"), R.id.tv_question_content, "field 'questionContent'");
        target.focusQuestionNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_question_focus_num, "field 'focusQuestionNum'"), R.id.tv_question_focus_num, "field 'focusQuestionNum'");
        target.focusQuestion = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_focus_question, "field 'focusQuestion'"), R.id.tv_focus_question, "field 'focusQuestion'");
    }

    @Override
    public void unbind(T target) {
        target.questionCover = null;
        target.questionFace = null;
        target.questionContent = null;
        target.focusQuestionNum = null;
        target.focusQuestion = null;
    }
}
