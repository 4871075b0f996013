/*
 * Binds one feed card for a topic bean and routes its clicks to screens and statistics events.
 * onBindViewHolder runs the bind steps in a fixed order on a holder that may be recycled, so each
 * step either fills and shows its zone or hides it. Clicks open intents and report through
 * trackCardClick or trackBottomClick, and both get the page name from resolvePageName. The tab
 * name, business id and page name come from chainable setters and are shared by every card the
 * provider binds; the tab name also decides whether the pictorial link shows. A vote click changes
 * is_vote and vote_num on the bean itself and then redraws the vote zone.
 */
package com.selledex.alpha.common.cards;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.cards.bean.DebugForReleaseBean;
import com.selledex.alpha.common.cards.bean.SmallTopicCardBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.TagTextView;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.group.ui.GroupDetailActivity;
import com.selledex.alpha.utils.StringUtils;
import com.selledex.base.PageDataUtil;
import com.selledex.base.cards.CardViewProvider;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ScreenUtils;

import java.util.HashMap;

public class AnswerCardViewProvider extends CardViewProvider<SmallTopicCardBean, AnswerCardViewProvider.AnswerViewHolder> {

    /**
     * These start as empty strings and keep their value until a setter replaces it. tabName feeds
     * isExcludedTab and both events, businessId is reported by both events under different rules,
     * and a non-empty pageName overrides the page name found from the view.
     */
    private String tabName = "";
    private String businessId = "";
    private String pageName = "";

    @NonNull
    @Override
    public AnswerViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Delegates to inflateHolder, which is public, so the same holder can be built outside the
        // adapter's create call.
        return inflateHolder(layoutInflater, viewGroup);
    }

    @NonNull
    public AnswerViewHolder inflateHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches item views itself; the parent is
        // passed only so the layout params are resolved.
        return new AnswerViewHolder(inflater.inflate(R.layout.item_answer_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerViewHolder holder, @NonNull SmallTopicCardBean bean, int position) {
        // Every step below sets both its content and its visibility, so a recycled holder shows
        // nothing left over from the card it showed before.
        bindCover(holder, bean, position);
        bindDebugInfo(holder, bean.debug_data);
        bindProduct(holder, bean, position);
        bindRecommend(holder, bean, position);
        bindContent(holder, bean, position);
        bindAuthor(holder, bean, position);
        bindVote(holder, bean, position);
    }

    private void bindCover(AnswerViewHolder holder, SmallTopicCardBean bean, int position) {
        ViewGroup.LayoutParams params = holder.answerFace.getLayoutParams();
        // A zero cover width skips the resize, so the image keeps its current layout params, which
        // may be those of an earlier card. Example: a 1080px screen at density 3 gives (1080 -
        // 144) / 2 = 468px of width, and a 600x800 cover then gives a height of 468 * 1.333 =
        // 624px.
        if (bean.cover.width != 0) {
            params.width = (DeviceUtils.getScreenWidth() - ScreenUtils.dipToPixelsRounded(36 + 12)) / 2;
            // Multiplying by 1f makes the ratio a float division, so the aspect ratio is not
            // truncated to an integer.
            params.height = (int) (params.width * (bean.cover.height / (bean.cover.width * 1f)));
        }
        holder.answerFace.setLayoutParams(params);
        // The overlay zone copies the image size, including when the resize was skipped, so it
        // always covers the image exactly.
        ViewGroup.LayoutParams coverParams = holder.answerFaceCoverZone.getLayoutParams();
        coverParams.width = params.width;
        coverParams.height = params.height;
        holder.answerFaceCoverZone.setLayoutParams(coverParams);
        if (bean.cover.image_url != null) {
            StringBuilder coverUrl = new StringBuilder(bean.cover.image_url);
            // URLs that contain "vframe" are loaded as they are; any other URL gets a string
            // resource appended as a suffix.
            if (!bean.cover.image_url.contains("vframe")) {
                coverUrl.append(getAdapter().getContext().getString(R.string._aspectscale));
            }
            // The request uses the size computed above, so the image is loaded at the size it is
            // displayed.
            AlphaGlide.config(getAdapter().getContext()).setPageName(PageDataUtil.buildPageData(holder.answerFace).pageName).setUrl(coverUrl.toString()).setSize(params.width, params.height).setView(holder.answerFace).build();
        }
        // The link shows only when the pictorial has a non-empty name and the current tab is not
        // one of the excluded tabs.
        if (bean.pictorial_info != null && !TextUtils.isEmpty(bean.pictorial_info.name) && !isExcludedTab()) {
            holder.relationQuestion.setVisibility(View.VISIBLE);
            holder.relationQuestion.setText(bean.pictorial_info.name);
            holder.relationQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getAdapter().getContext(), GroupDetailActivity.class);
                    // The listener captures this bind's bean and position, and the next bind
                    // replaces it.
                    intent.putExtra("pictorial_id", bean.pictorial_info.id);
                    getAdapter().getContext().startActivity(intent);
                    trackCardClick(bean, position, "question", holder.relationQuestion);
                }
            });
        } else {
            holder.relationQuestion.setVisibility(View.GONE);
        }
    }

    private void bindDebugInfo(AnswerViewHolder holder, DebugForReleaseBean debugData) {
        // The flag is read from the cache on every bind, so a change to it takes effect the next
        // time a card is bound.
        boolean isReleaseDebug = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("app_release_debug", false);
        if (debugData != null && isReleaseDebug) {
            holder.llForDebug.setVisibility(View.VISIBLE);
            holder.tvSource.setText("来源：" + debugData.source);
            // Each debug row depends on source_type: the star and edit tags show only for type 2,
            // the rank only for type 0, and the update time for types 1 and 2. The id row shows
            // whenever the panel does.
            if (debugData.content_level != null && debugData.source_type == 2) {
                holder.tvStar.setVisibility(View.VISIBLE);
                holder.tvStar.setText("帖子星级:" + debugData.content_level);
            } else {
                holder.tvStar.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(debugData.rank) && debugData.source_type == 0) {
                holder.tvRank.setVisibility(View.VISIBLE);
                holder.tvRank.setText("rank值:" + debugData.rank);
            } else {
                holder.tvRank.setVisibility(View.GONE);
            }
            if (debugData.edit_tag != null && debugData.edit_tag.size() > 0 && debugData.source_type == 2) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < debugData.edit_tag.size(); i++) {
                    // Every tag is prefixed with a comma, so two tags a/1 and b/2 give
                    // ",a::1,b::2".
                    builder.append("," + debugData.edit_tag.get(i).name + "::" + debugData.edit_tag.get(i).score);
                }
                holder.tvEditTag.setVisibility(View.VISIBLE);
                holder.tvEditTag.setText("帖子编辑标签:" + builder);
            } else {
                holder.tvEditTag.setVisibility(View.GONE);
            }
            if (debugData.source_type == 1 || debugData.source_type == 2) {
                holder.tvUpdate.setVisibility(View.VISIBLE);
                holder.tvUpdate.setText("帖子最后回复时间：" + debugData.update_time);
            } else {
                holder.tvUpdate.setVisibility(View.GONE);
            }
            holder.tvId.setText("帖子id:" + debugData.id);
        } else {
            holder.llForDebug.setVisibility(View.GONE);
        }
    }

    private void bindProduct(AnswerViewHolder holder, SmallTopicCardBean bean, int position) {
        // The product zone needs a product with a non-empty Chinese name, and product_recommend
        // chooses between the two icons.
        if (bean.product != null && !TextUtils.isEmpty(bean.product.cn_name)) {
            holder.productZone.setVisibility(View.VISIBLE);
            if (bean.product.product_recommend) {
                holder.recommendProductIcon.setImageDrawable(getAdapter().getContext().getResources().getDrawable(R.drawable.icon_product_recommedn_in_answer));
            } else {
                holder.recommendProductIcon.setImageDrawable(getAdapter().getContext().getResources().getDrawable(R.drawable.icon_product_unrecommend_in_answer));
            }
            holder.recommendProductName.setText(bean.product.cn_name);
            holder.productZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the card's own url, not a product url. The event gets pendant_type
                    // "goods" and a null type.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url)), holder.productZone);
                    trackBottomClick(holder.productZone, bean, null, "goods", position);
                }
            });

        } else {
            holder.productZone.setVisibility(View.GONE);
        }
    }

    private void bindRecommend(AnswerViewHolder holder, SmallTopicCardBean bean, int position) {
        // The row shows whenever the pictorial is marked as recommended, even if its name is
        // empty.
        if (bean.pictorial_info != null && bean.pictorial_info.is_recommend) {
            holder.llAnswerRecommend.setVisibility(View.VISIBLE);
            holder.tvAnswerRecommendName.setText(bean.pictorial_info.name);
            holder.llAnswerRecommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies a new ACTION_VIEW intent for the pictorial url. The event gets an
                    // empty type and a null pendant_type, so the pendant type is derived from the
                    // bean.
                    Intent intent = new Intent(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(bean.pictorial_info.url)));
                    startActivity(intent, holder.llAnswerRecommend);
                    trackBottomClick(v, bean, "", null, position);
                }
            });
        } else {
            holder.llAnswerRecommend.setVisibility(View.GONE);
        }
    }

    private void bindContent(AnswerViewHolder holder, SmallTopicCardBean bean, int position) {
        if (!TextUtils.isEmpty(bean.content)) {
            // Whitespace is removed from the content before the tag text view shows it.
            holder.answerContent.setSymbolColor("#323232");
            String content = StringUtils.removeWhitespace(bean.content);
            holder.answerContent.setContent(content, null);
            holder.answerContent.setVisibility(View.VISIBLE);
        } else {
            holder.answerContent.setVisibility(View.GONE);
        }
    }

    private void bindAuthor(AnswerViewHolder holder, SmallTopicCardBean bean, int position) {
        if (bean.author != null && !TextUtils.isEmpty(bean.author.name)) {
            holder.authorZone.setVisibility(View.VISIBLE);
            // The avatar is drawn as a circle, and the default small avatar is shown while it
            // loads and if loading fails.
            AlphaGlide.config(adapter.getContext()).setPageName(PageDataUtil.buildPageData(holder.authorHeader).pageName).setUrl(bean.author.icon).setPlaceholderRes(R.drawable.ic_user_avatar_default_small).setErrorRes(R.drawable.ic_user_avatar_default_small).setShapeMode(AlphaGlide.SHAPE_CIRCLE).setView(holder.authorHeader).build();
            holder.authorName.setText(bean.author.name);
            // Click listeners are set only when the author has a URL; otherwise they are cleared,
            // so a recycled holder does not keep those of an earlier card.
            if (!TextUtils.isEmpty(bean.author.url)) {
                holder.authorHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "avator" for the avatar and "atlas" for the name become the type field
                        // of the bottom-click event.
                        onAuthorClick(view, bean, "avator", position);
                    }
                });
                holder.authorName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAuthorClick(view, bean, "atlas", position);
                    }
                });
            } else {
                holder.authorHeader.setOnClickListener(null);
                holder.authorName.setOnClickListener(null);
            }
        } else {
            holder.authorZone.setVisibility(View.GONE);
        }
    }

    private void onAuthorClick(View view, SmallTopicCardBean bean, String s, int position) {
        // Expects a non-empty author url; bindAuthor only attaches the listeners that call this
        // when that holds.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.author.url)), view);
        trackBottomClick(view, bean, s, null, position);
    }

    private void bindVote(AnswerViewHolder holder, SmallTopicCardBean bean, int position) {
        // Draws the current vote state at once, before any click.
        bindVoteState(holder, bean);
        // A new listener is made on every bind, so its requesting flag belongs to that bind only,
        // and a rebind starts with the flag cleared.
        View.OnClickListener voteClickLister = new View.OnClickListener() {
            // Ignores further clicks while a vote request is pending
            boolean requesting = false;

            @Override
            public void onClick(final View view) {
                if (!requesting) {
                    requesting = true;
                    // The click is tracked before the request is sent, labelled "unlike" if the
                    // bean is voted and "like" if not.
                    trackCardClick(bean, position, bean.is_vote ? "unlike" : "like", holder.voteZone);
                    if (bean.is_vote) {
                        // Cards whose pictorial has an id use the ballot API with integer ids; all
                        // other cards use the like API with the string id. The same split applies
                        // when voting.
                        if (bean.pictorial_info != null && !TextUtils.isEmpty(bean.pictorial_info.id)) {
                            ApiService.getApi().cancelBallot(Integer.parseInt(bean.id), Integer.parseInt(bean.pictorial_info.id), 1).enqueue(new BusinessCallback<String>(0) {
                                @Override
                                public void onSuccess(int i, String s, GMResponse response) {
                                    bean.is_vote = false;
                                    requesting = false;
                                    // Example: a vote_num of "3" becomes "2" once the cancel
                                    // succeeds, and the vote zone is then redrawn.
                                    int voteNum = Integer.parseInt(bean.vote_num);
                                    voteNum -= 1;
                                    bean.vote_num = String.valueOf(voteNum);
                                    bindVoteState(holder, bean);
                                }

                                @Override
                                public void onError(int i, int code, String responseString) {
                                    // A failed request only clears the flag, so the bean and the
                                    // icon keep their earlier state and the user can click again.
                                    requesting = false;
                                }

                            });
                        } else {
                            ApiService.getApi().cancelLike(bean.id, 0).enqueue(new BusinessCallback<String>(0) {
                                @Override
                                public void onSuccess(int i, String s, GMResponse response) {
                                    bean.is_vote = false;
                                    requesting = false;
                                    int voteNum = Integer.parseInt(bean.vote_num);
                                    voteNum -= 1;
                                    bean.vote_num = String.valueOf(voteNum);
                                    bindVoteState(holder, bean);
                                }

                                @Override
                                public void onError(int i, int code, String responseString) {
                                    requesting = false;
                                }

                            });
                        }
                    } else {
                        if (bean.pictorial_info != null && !TextUtils.isEmpty(bean.pictorial_info.id)) {
                            ApiService.getApi().submitBallot(Integer.parseInt(bean.id), Integer.parseInt(bean.pictorial_info.id), 1).enqueue(new BusinessCallback<String>(0) {
                                @Override
                                public void onSuccess(int i, String s, GMResponse response) {
                                    bean.is_vote = true;
                                    requesting = false;
                                    // An empty count is read as 0, so the first vote stores "1".
                                    int voteNum = TextUtils.isEmpty(bean.vote_num) ? 0 : Integer.parseInt(bean.vote_num);
                                    voteNum += 1;
                                    bean.vote_num = String.valueOf(voteNum);
                                    bindVoteState(holder, bean);
                                    // After a successful vote, a BaseActivity host is asked to
                                    // show its push-permission dialog, passing the resolved page
                                    // name.
                                    if (getAdapter().getContext() instanceof BaseActivity) {
                                        ((BaseActivity) getAdapter().getContext()).showOpenPushPermissionDialogForVote(resolvePageName(view));
                                    }
                                }

                                @Override
                                public void onError(int i, int code, String responseString) {
                                    requesting = false;
                                }

                            });
                        } else {
                            // Cards without a pictorial id are liked by their string id, and the
                            // success handling matches the ballot path.
                            ApiService.getApi().likeItem(bean.id, 0).enqueue(new BusinessCallback<String>(0) {
                                @Override
                                public void onSuccess(int i, String s, GMResponse response) {
                                    bean.is_vote = true;
                                    requesting = false;
                                    int voteNum = TextUtils.isEmpty(bean.vote_num) ? 0 : Integer.parseInt(bean.vote_num);
                                    voteNum += 1;
                                    bean.vote_num = String.valueOf(voteNum);
                                    bindVoteState(holder, bean);
                                    if (getAdapter().getContext() instanceof BaseActivity) {
                                        ((BaseActivity) getAdapter().getContext()).showOpenPushPermissionDialogForVote(resolvePageName(view));
                                    }
                                }

                                @Override
                                public void onError(int i, int code, String responseString) {
                                    requesting = false;
                                }

                            });
                        }
                    }
                }
            }
        };
        holder.voteZone.setOnClickListener(voteClickLister);
    }

    private void bindVoteState(AnswerViewHolder holder, SmallTopicCardBean bean) {
        if (bean.is_vote) {
            holder.voteIcon.setImageDrawable(getAdapter().getContext().getResources().getDrawable(R.drawable.icon_voted_answer));
        } else {
            holder.voteIcon.setImageDrawable(getAdapter().getContext().getResources().getDrawable(R.drawable.icon_unvoted_answer));
        }
        // The count shows only when it parses to a value above zero, so "0" and an empty count
        // both hide it.
        if (!TextUtils.isEmpty(bean.vote_num) && Integer.parseInt(bean.vote_num) > 0) {
            holder.voteNum.setText(bean.vote_num);
            holder.voteNum.setVisibility(View.VISIBLE);
        } else {
            holder.voteNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCardClick(View view, SmallTopicCardBean bean, int position) {
        // A tap on the whole card opens the card's url and is tracked with the label "card".
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url)), view);
        trackCardClick(bean, position, "card", view);
    }

    /**
     * Reports an immediate click event. The label s says which part of the card was hit: "card",
     * "question", "like" or "unlike".
     */
    private void trackCardClick(SmallTopicCardBean bean, int position, String s, View view) {
        HashMap<String, Object> hashMap = new HashMap<>();
        String pageName = resolvePageName(view);
        hashMap.put("page_name", pageName);
        hashMap.put("topic_id", bean.id);
        // The business id is reported only on the topic_detail and group_detail pages; every other
        // page sends an empty string.
        if (TextUtils.equals("topic_detail", pageName) || TextUtils.equals("group_detail", pageName)) {
            hashMap.put("business_id", this.businessId);
        } else {
            hashMap.put("business_id", "");
        }
        hashMap.put("position", position);
        hashMap.put("tab_name", this.tabName);
        hashMap.put("recomm_type", bean.source_type);
        // Pendant type is the author's type only when a pictorial exists with an empty name and an
        // author is present; every other case, including no pictorial, reports "huabao".
        if (bean.pictorial_info != null && TextUtils.isEmpty(bean.pictorial_info.name) && bean.author != null) {
            hashMap.put("pendant_type", bean.author.type);
        } else {
            hashMap.put("pendant_type", "huabao");
        }
        // A missing or empty gray value is sent as an empty string under the key "grey".
        if (!TextUtils.isEmpty(bean.gray)) {
            hashMap.put("grey", bean.gray);
        } else {
            hashMap.put("grey", "");
        }
        hashMap.put("card_but_pos", s);
        StatisticsSDK.onEventNow("on_click_feed_topic_card", hashMap);
    }


    public static class AnswerViewHolder extends GMRecyclerAdapter.GMRecyclerViewHolder {
        @Bind(R.id.rl_answer_cover_zone)
        RelativeLayout answerFaceCoverZone;

        @Bind(R.id.iv_answer_face)
        ImageView answerFace;

        @Bind(R.id.tv_relation_question)
        TextView relationQuestion;

        @Bind(R.id.iv_answer_cover)
        ImageView answerFaceCover;

        @Bind(R.id.rl_product_zone)
        LinearLayout productZone;

        @Bind(R.id.iv_recommend_product_icon)
        ImageView recommendProductIcon;

        @Bind(R.id.tv_recommend_product_name)
        TextView recommendProductName;

        @Bind(R.id.ll_answer_recommend)
        LinearLayout llAnswerRecommend;

        @Bind(R.id.iv_answer_recommend_icon)
        ImageView ivAnswerRecommendIcon;

        @Bind(R.id.tv_answer_recommend_name)
        TextView tvAnswerRecommendName;

        @Bind(R.id.tv_answer_content)
        TagTextView answerContent;

        @Bind(R.id.ll_author_zone)
        LinearLayout authorZone;

        @Bind(R.id.iv_author_header)
        ImageView authorHeader;

        @Bind(R.id.tv_author_name)
        TextView authorName;

        @Bind(R.id.ll_vote_zone)
        LinearLayout voteZone;

        @Bind(R.id.iv_answer_vote_icon)
        ImageView voteIcon;

        @Bind(R.id.tv_answer_vote_num)
        TextView voteNum;

        @Bind(R.id.ll_for_debug)
        LinearLayout llForDebug;

        @Bind(R.id.tv_source)
        TextView tvSource;

        @Bind(R.id.tv_star)
        TextView tvStar;

        @Bind(R.id.tv_rank)
        TextView tvRank;

        @Bind(R.id.tv_edit_tag)
        TextView tvEditTag;

        @Bind(R.id.tv_update)
        TextView tvUpdate;

        @Bind(R.id.tv_id)
        TextView tvId;

        public AnswerViewHolder(View view) {
            super(view);
        }
    }

    // Tabs on which the pictorial link above the card is hidden
    private boolean isExcludedTab() {
        // Compares exact strings from "9" to "14", so a null or any other tab name is not
        // excluded.
        return TextUtils.equals(tabName, String.valueOf(10))
                || TextUtils.equals(tabName, String.valueOf(9))
                || TextUtils.equals(tabName, String.valueOf(11))
                || TextUtils.equals(tabName, String.valueOf(12))
                || TextUtils.equals(tabName, String.valueOf(13))
                || TextUtils.equals(tabName, String.valueOf(14));
    }

    /**
     * Each setter returns this so the calls can be chained, and each affects every card bound or
     * clicked after the call.
     */
    public AnswerCardViewProvider setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    public AnswerCardViewProvider setBusinessId(String businessId) {
        this.businessId = businessId;
        return this;
    }

    public AnswerCardViewProvider setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    private void trackBottomClick(View view, SmallTopicCardBean bean, String type, String pendant_type, int position) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("page_name", resolvePageName(view));
        hashMap.put("topic_id", bean.id);
        // Falls back to the topic id when no business id is set, unlike the card-click event,
        // which decides by page name.
        hashMap.put("business_id", TextUtils.isEmpty(this.businessId) ? bean.id : this.businessId);
        hashMap.put("tab_name", this.tabName);
        hashMap.put("type", type);
        hashMap.put("position", position);
        // An explicit pendant_type, which only the product click passes, wins; otherwise the same
        // rule as the card-click event applies.
        if (!TextUtils.isEmpty(pendant_type)) {
            hashMap.put("pendant_type", pendant_type);
        } else if (bean.pictorial_info != null && TextUtils.isEmpty(bean.pictorial_info.name) && bean.author != null) {
            hashMap.put("pendant_type", bean.author.type);
        } else {
            hashMap.put("pendant_type", "huabao");
        }
        StatisticsSDK.onEvent("topic_card_click_botm_of_card", hashMap);
    }

    private String resolvePageName(View view) {
        // A page name set on the provider wins over the one found from the view's page data.
        if (!TextUtils.isEmpty(this.pageName)) {
            return this.pageName;
        }
        return PageDataUtil.buildPageData(view).pageName;
    }
}
