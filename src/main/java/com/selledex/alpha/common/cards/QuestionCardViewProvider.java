/*
 * Supplies a recycler card for a question that shows its cover image, trimmed title and follow
 * count, plus a follow/unfollow button. The adapter's generic create, bind and click calls are
 * cast down to QuestionCardViewHolder and PictorialCardBean. Binding fills the cover first and
 * then the follow button. The button's listener calls the follow or cancel-follow API and, on
 * success, changes the bean's is_follow and follow_num before redrawing through updateFocusState.
 * Card taps and button taps both log a click event whose page name comes from setPageName or, when
 * that is empty, from the view's page data.
 */
package com.selledex.alpha.common.cards;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.cards.bean.PictorialCardBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.group.ui.GroupDetailActivity;
import com.selledex.base.PageDataUtil;
import com.selledex.base.cards.CardViewProvider;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;

import java.util.HashMap;

public class QuestionCardViewProvider extends CardViewProvider {

    /**
     * Empty until setTabName is called; trackClick sends an empty string whenever this is null or
     * empty.
     */
    private String tabName = "";
    /**
     * When non-empty, resolvePageName uses this for click events and the push dialog instead of
     * the page name derived from the view.
     */
    private String pageName = "";

    @Override
    public void onCardClick(View view, Object item, int position) {
        // Items that are not PictorialCardBean throw ClassCastException here, as do holders in
        // onBindViewHolder.
        onCardClick(view, (PictorialCardBean) item, position);
    }

    @Override
    public void onBindViewHolder(@NonNull GMRecyclerAdapter.GMRecyclerViewHolder holder, @NonNull Object item, int position) {
        bindHolder((QuestionCardViewHolder) holder, (PictorialCardBean) item, position);
    }

    @Override
    @NonNull
    public GMRecyclerAdapter.GMRecyclerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    public QuestionCardViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the recycler adds the item view to the parent itself.
        View view = inflater.inflate(R.layout.item_question_card, parent, false);
        return new QuestionCardViewHolder(view);
    }

    public void bindHolder(@NonNull QuestionCardViewHolder holder, @NonNull PictorialCardBean bean, int position) {
        bindCoverInfo(holder, bean, position);
        bindFocusButton(holder, bean, position);
    }

    /**
     * Images after the first are ignored. When the list is null or empty, the image view shows the
     * default question image.
     */
    private void bindCoverInfo(QuestionCardViewHolder holder, PictorialCardBean bean, int position) {
        if (bean.images != null && bean.images.size() > 0) {
            // Only the first image is used. A URL containing "vframe" is used unchanged; any other
            // URL gets the _aspectscale string resource appended.
            StringBuilder face = new StringBuilder(bean.images.get(0).image_url);
            if (!bean.images.get(0).image_url.contains("vframe")) {
                face.append(getHost().getContext().getString(R.string._aspectscale));
            }
            // Placeholder, error and fallback all use the default icon, so loading, failure and a
            // null URL look the same. The page name here comes from the image view's page data,
            // not from the pageName field.
            AlphaGlide.config(getHost().getContext()).setPageName(PageDataUtil.buildPageData(holder.questionFace).pageName).setUrl(face.toString()).setPlaceholderRes(R.drawable.icon_question_default).setErrorRes(R.drawable.icon_question_default).setFallbackRes(R.drawable.icon_question_default).setView(holder.questionFace).build();
        } else {
            holder.questionFace.setImageResource(R.drawable.icon_question_default);
        }
        // isEmpty is true for both null and "", so either case hides the title. A name of only
        // spaces stays visible but shows blank after trim.
        if (TextUtils.isEmpty(bean.name)) {
            holder.questionContent.setVisibility(View.GONE);
        } else {
            holder.questionContent.setVisibility(View.VISIBLE);
            holder.questionContent.setText(bean.name.trim());
        }
        ViewGroup.LayoutParams params = holder.questionFace.getLayoutParams();
        // This makes the cover square by copying the width into the height. If the width is
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2), the height gets the same constant rather than a
        // pixel size.
        params.height = params.width;
        holder.questionFace.setLayoutParams(params);
    }

    private void bindFocusButton(final QuestionCardViewHolder holder, final PictorialCardBean bean, final int position) {
        // Holders are recycled, so the button is redrawn from the bean on every bind.
        updateFocusState(holder, bean);
        holder.focusQuestion.setOnClickListener(new View.OnClickListener() {

            // Blocks repeated taps until the current request calls back. A new listener is set on
            // each bind, so a rebind starts again with inProgress false.
            boolean inProgress = false;

            @Override
            public void onClick(final View view) {
                if (!inProgress) {
                    inProgress = true;
                    // The action is chosen from is_follow at tap time, so each success flips which
                    // API the next tap calls.
                    if (bean.is_follow) {
                        trackClick(bean, position, "unfollow", holder.focusQuestion);
                        ApiService.getApi().cancelFollow(bean.id, 4).enqueue(new BusinessCallback<String>(0) {
                            @Override
                            public void onSuccess(int updateFlag, String public_key, GMResponse<String> rsp) {
                                inProgress = false;
                                bean.is_follow = false;
                                // follow_num going from 1 to 0 makes updateFocusState hide the
                                // count.
                                bean.follow_num--;
                                updateFocusState(holder, bean);
                            }

                            @Override
                            public void onError(int reqCode, int errorCode, String errorMessage) {
                                // On failure the bean is left unchanged, so the button keeps its
                                // state. Clearing inProgress lets the user tap again.
                                ToastUtils.show(errorMessage);
                                inProgress = false;
                            }
                        });
                    } else {
                        trackClick(bean, position, "follow", holder.focusQuestion);
                        ApiService.getApi().followUser(bean.id, 4).enqueue(new BusinessCallback<String>(0) {
                            @Override
                            public void onSuccess(int updateFlag, String public_key, GMResponse<String> rsp) {
                                bean.is_follow = true;
                                inProgress = false;
                                bean.follow_num++;
                                updateFocusState(holder, bean);
                                // The push permission dialog is shown only after a successful
                                // follow, and only when the host context is a BaseActivity.
                                if (getHost().getContext() instanceof BaseActivity) {
                                    ((BaseActivity) getHost().getContext()).showOpenPushPermissionDialogForVote(resolvePageName(view));
                                }
                            }

                            @Override
                            public void onError(int reqCode, int errorCode, String errorMessage) {
                                ToastUtils.show(errorMessage);
                                inProgress = false;
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sets the button's text, colour and background from is_follow, and shows the count only when
     * there are followers.
     */
    private void updateFocusState(QuestionCardViewHolder holder, PictorialCardBean bean) {
        // 文案、背景颜色
        if (bean.is_follow) {
            holder.focusQuestion.setText(getHost().getContext().getResources().getString(R.string.has_focus));
            holder.focusQuestion.setTextColor(getHost().getContext().getResources().getColor(R.color.white));
            holder.focusQuestion.setBackground(getHost().getContext().getResources().getDrawable(R.drawable.bg_focused_question));
        } else {
            holder.focusQuestion.setText(getHost().getContext().getResources().getString(R.string.focus_question));
            holder.focusQuestion.setTextColor(getHost().getContext().getResources().getColor(R.color.black));
            holder.focusQuestion.setBackground(getHost().getContext().getResources().getDrawable(R.drawable.bg_focus_question));
        }
        // 是否显示关注数
        if (bean.follow_num > 0) {
            holder.focusQuestionNum.setVisibility(View.VISIBLE);
            holder.focusQuestionNum.setText(getHost().getContext().getResources().getString(R.string.focus_question_num, bean.follow_num));
        } else {
            holder.focusQuestionNum.setVisibility(View.GONE);
        }
    }

    public void onCardClick(View view, PictorialCardBean bean, int position) {
        // Opens the group detail screen with the bean id as "pictorial_id", then logs the tap with
        // card_but_pos "card".
        startActivity(new Intent(getHost().getContext(), GroupDetailActivity.class).putExtra("pictorial_id", bean.id), view);
        trackClick(bean, position, "card", view);
    }

    /**
     * Returns this so setTabName and setPageName can be chained.
     */
    public QuestionCardViewProvider setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    final void trackClick(PictorialCardBean bean, int position, String cardButtonPos, View view) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("page_name", resolvePageName(view));
        properties.put("tab_name", TextUtils.isEmpty(tabName) ? "" : tabName);
        properties.put("pictorial_id", bean.id);
        properties.put("position", position);
        // recomm_type comes from the exposure JSON's transaction_type when the exposure text
        // mentions it. If the text contains that substring but the parsed object has no such key,
        // recomm_type is left out. If the exposure is empty or does not mention it, source_type is
        // used.
        if (!TextUtils.isEmpty(bean.getExposure()) && bean.getExposure().contains("transaction_type")) {
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(bean.getExposure());
            if (jsonObject.containsKey("transaction_type")) {
                properties.put("recomm_type", jsonObject.getString("transaction_type"));
            }
        } else {
            properties.put("recomm_type", bean.source_type);
        }
        properties.put("card_but_pos", cardButtonPos);
        StatisticsSDK.onEvent("on_click_pictorial_card", properties);
    }

    public QuestionCardViewProvider setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    private String resolvePageName(View view) {
        // The pageName field wins when non-empty; otherwise the name is read from the page data
        // built for the given view.
        return TextUtils.isEmpty(pageName) ? PageDataUtil.buildPageData(view).pageName : pageName;
    }

    /**
     * The ViewBinder in this package fills these fields by id on bind and sets them to null on
     * unbind.
     */
    public static class QuestionCardViewHolder extends GMRecyclerAdapter.GMRecyclerViewHolder {
        @Bind(R.id.rl_question_cover)
        RelativeLayout questionCover;
        @Bind(R.id.iv_question_face)
        ImageView questionFace;
        @Bind(R.id.tv_question_content)
        TextView questionContent;
        @Bind(R.id.tv_question_focus_num)
        TextView focusQuestionNum;
        @Bind(R.id.tv_focus_question)
        TextView focusQuestion;

        public QuestionCardViewHolder(View itemView) {
            super(itemView);
        }
    }
}
