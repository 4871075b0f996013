/*
 * Fills one topic card in a two-column feed and wires its clicks, votes and analytics events.
 * onBindViewHolder works in a fixed order: top number badge, cover image, text, video badge, then
 * pictorial, author or tag footer, then vote or comment zone, debug panel and product row. Most
 * branches set visibility both ways, so a recycled holder shows no stale state. Click handlers
 * open the bean's url fields through startActivity and report to StatisticsSDK using the shared
 * tabName, businessId and pageName fields. A vote calls ApiService, writes the returned count back
 * into the bean and re-runs bindVoteState.
 */
package com.selledex.alpha.common.cards;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.cards.bean.DebugForReleaseBean;
import com.selledex.alpha.common.cards.bean.SmallTopicCardBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.utils.MathUtils;
import com.selledex.alpha.common.view.TagTextView;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.utils.StringUtils;
import com.selledex.base.PageDataUtil;
import com.selledex.base.cards.CardViewProvider;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.LogUtil;
import com.selledex.utils.ScreenUtils;

import java.util.HashMap;

/**
 * Binds SmallTopicCardBean data to SmallTopicViewHolder views. The host supplies the Context for
 * strings, image loading and the vote dialog.
 */
public class SmallTopicCardProvider extends CardViewProvider<SmallTopicCardBean, SmallTopicCardProvider.SmallTopicViewHolder> {

    /**
     * When non-null, reportFeedClick passes the feed click to this listener instead of sending its
     * own event.
     */
    private OnStatisticsEventListener listener;

    /**
     * Sent with every event. isHotTopicTab matches it to choose between the vote zone and the
     * comment zone. It defaults to an empty string.
     */
    private String tabName = "";

    /**
     * When empty, the tag click and trackBottomClick send bean.id instead. reportFeedClick sends
     * it only on topic_detail and group_detail pages.
     */
    private String businessId = "";

    /**
     * A non-empty value overrides the page name that getPageName would otherwise derive from the
     * clicked view.
     */
    private String pageName = "";


    /**
     * The layout is inflated with attachToRoot false, so the RecyclerView attaches the item itself
     * later.
     */
    @Override
    @NonNull
    public SmallTopicViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The listener below replaces any click handling on the content view until onBindViewHolder sets
        // the real one.
        SmallTopicViewHolder viewHolder = new SmallTopicViewHolder(inflater.inflate(R.layout.item_waterfallsflow_topic_card, parent, false));
        // 默认不处理点击，有文案时在绑定数据时重新设置
        viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final SmallTopicViewHolder viewHolder, @NonNull final SmallTopicCardBean bean, final int position) {

        bindTopNum(viewHolder, bean);

        // The cover shows only with a url and two non-zero dimensions. A zero width would make the
        // height ratio below infinite.
        if (bean.cover != null && !TextUtils.isEmpty(bean.cover.image_url) && bean.cover.width != 0 && bean.cover.height != 0) {
            ViewGroup.LayoutParams layoutParams = viewHolder.ivImage.getLayoutParams();
            if (bean.cover.width != 0) {
                // The image takes half of the screen width minus 48dp. For example, a 1080px
                // screen where 48dp rounds to 144px gives (1080 - 144) / 2 = 468px.
                layoutParams.width = (DeviceUtils.getScreenWidth() - ScreenUtils.dipToPixelsRounded(48.0F)) / 2;
                // Height keeps the cover's aspect ratio: a 600x800 cover at width 468 gives 800 /
                // 600 * 468 = 624px.
                layoutParams.height = (int) ((bean.cover.height / (bean.cover.width * 1f)) * layoutParams.width);
            }
            viewHolder.ivImage.setLayoutParams(layoutParams);
            // The overlay gets a copy of the image's width and height, so it covers exactly the
            // same area.
            RelativeLayout.LayoutParams rllayoutParams = new RelativeLayout.LayoutParams(layoutParams);
            viewHolder.rlImageCover.setLayoutParams(rllayoutParams);
            //加裁剪参数
            StringBuilder builder = new StringBuilder(bean.cover.image_url);
            // A url without "vframe" gets the _aspectscale string resource appended. A url that
            // contains it is loaded unchanged.
            if (!bean.cover.image_url.contains("vframe")) {
                builder.append(getHost().getContext().getString(R.string._aspectscale));
            }
            // Placeholder, error and fallback all use the default topic icon, so a slow, broken or
            // null url still fills the space.
            AlphaGlide.config(getHost().getContext())
                    .setPageName(PageDataUtil.buildPageData(viewHolder.ivImage).pageName)
                    .setUrl(builder.toString())
                    .setPlaceholderRes(R.drawable.icon_topic_default)
                    .setErrorRes(R.drawable.icon_topic_default)
                    .setFallbackRes(R.drawable.icon_topic_default)
                    .setView(viewHolder.ivImage)
                    .build();
            viewHolder.rlImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rlImage.setVisibility(View.GONE);
        }

        // 帖子主体文案
        if (!TextUtils.isEmpty(bean.content)) {
            // Whitespace is stripped before the text reaches TagTextView. The symbol colour is set
            // on every bind because holders are reused.
            viewHolder.tvContent.setSymbolColor("#464646");
            String removeContent = StringUtils.removeWhitespace(bean.content);
            viewHolder.tvContent.setContent(removeContent, null);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            // This replaces the no-op listener set in onCreateViewHolder, so tapping the text
            // behaves like tapping the card.
            viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardClick(viewHolder.tvContent, bean, position);
                }
            });
        } else {
            viewHolder.tvContent.setVisibility(View.GONE);
        }

        // On hot topic tabs the video badge stays hidden even when has_video is true.
        if (bean.has_video && !isHotTopicTab()) {
            viewHolder.ivVideo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivVideo.setVisibility(View.GONE);
        }


        // The tag is hidden first so that only the no-author branch below can show it. This also
        // clears a tag left over from a recycled bind.
        viewHolder.tvTopicTag.setVisibility(View.GONE);
        // A recommended pictorial takes the footer slot, and both the author row and the tag stay
        // hidden.
        if (bean.pictorial_info.is_recommend) {
            viewHolder.lTopicRecomPictor.setVisibility(View.VISIBLE);
            viewHolder.rlAvatar.setVisibility(View.GONE);
            viewHolder.tvTopicPictorName.setText(bean.pictorial_info.name);
            bindPictorialClick(viewHolder, bean, position);
        } else {
            viewHolder.lTopicRecomPictor.setVisibility(View.GONE);
            // The author row needs an author with a non-empty authorTypeDesc. Otherwise the tag is
            // shown, but only when it has an id.
            if (bean.author == null || TextUtils.isEmpty(bean.author.authorTypeDesc)) {
                viewHolder.rlAvatar.setVisibility(View.GONE);
                if (bean.tag != null && !TextUtils.isEmpty(bean.tag.id)) {
                    viewHolder.tvTopicTag.setVisibility(View.VISIBLE);
                    viewHolder.tvTopicTag.setText(bean.tag.name);
                    bindTopicTag(viewHolder, bean, position);
                }
            } else {
                viewHolder.rlAvatar.setVisibility(View.VISIBLE);
                AlphaGlide.config(host.getContext())
                        .setPageName(PageDataUtil.buildPageData(viewHolder.ivAuthorAvatar).pageName)
                        .setUrl(bean.author.icon)
                        .setPlaceholderRes(R.drawable.ic_user_avatar_default_small)
                        .setErrorRes(R.drawable.ic_user_avatar_default_small)
                        .setShapeMode(AlphaGlide.SHAPE_CIRCLE)
                        .setView(viewHolder.ivAuthorAvatar)
                        .build();
                viewHolder.tvAuthorName.setText(bean.author.name);
                viewHolder.tvAuthorType.setText(bean.author.authorTypeDesc);

            }
            // The avatar and type listeners are set whether or not the author row is visible.
            bindAuthorClicks(viewHolder, bean, position);
        }

        // The icon and count are drawn before the click listener is attached. The vote callbacks
        // call bindVoteState again after a successful request.
        bindVoteState(viewHolder, bean);

        bindVoteZone(viewHolder, bean, position);


        // The debug panel is updated only when the bean carries debug_data.
        if (bean.debug_data != null) {
            bindDebugInfo(viewHolder, bean.debug_data);
        }
        bindProduct(bean, viewHolder);
    }

    /**
     * The product row appears only when the product has a non-empty cn_name.
     */
    private void bindProduct(SmallTopicCardBean bean, SmallTopicViewHolder viewHolder) {
        if (bean.product != null && !TextUtils.isEmpty(bean.product.cn_name)) {
            viewHolder.llProductZone.setVisibility(View.VISIBLE);
            viewHolder.tvProductDes.setText(bean.product.cn_name);
        } else {
            viewHolder.llProductZone.setVisibility(View.GONE);
        }
    }

    /**
     * An empty hot_num hides the badge. Otherwise hot_num must parse as an int. The divider is
     * then placed below the number, with a left margin taken from the number's measured width.
     */
    private void bindTopNum(SmallTopicViewHolder viewHolder, final SmallTopicCardBean bean) {
        if (TextUtils.isEmpty(bean.hot_num)) {
            viewHolder.rlTopNum.setVisibility(View.GONE);
        } else {
            viewHolder.rlTopNum.setVisibility(View.VISIBLE);

            // Values of 99 and up are capped: "120" and "99" both show "99+", while "7" shows "7".
            if (Integer.parseInt(bean.hot_num) >= 99) {
                viewHolder.tvTopNum.setText("99+");
                // Measuring with UNSPECIFIED specs gives the text's natural width before layout,
                // which the margin below depends on.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                viewHolder.tvTopNum.measure(w, h);
                int height = viewHolder.tvTopNum.getMeasuredWidth();
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(viewHolder.mIvTopNumDiveder.getLayoutParams());
                // Left margin is the full text width plus 8dp, and the top margin is -5dp to pull
                // the divider up under the number. For example, 40px of text at density 3 gives 40
                // + 24 = 64px.
                lp.setMargins(height + ScreenUtils.dipToPixelsRounded(8.0F), ScreenUtils.dipToPixelsRounded(-5.0F), 0, 0);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lp);
                params.addRule(RelativeLayout.BELOW, R.id.waterfallsflow_tv_top_num);
                viewHolder.mIvTopNumDiveder.setLayoutParams(params);
            } else {
                viewHolder.tvTopNum.setText(String.valueOf(bean.hot_num));
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                viewHolder.tvTopNum.measure(w, h);
                int height = viewHolder.tvTopNum.getMeasuredWidth();
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(viewHolder.mIvTopNumDiveder.getLayoutParams());
                // Short numbers use half the width instead: 20px of text at density 3 gives 10 +
                // 24 = 34px.
                lp.setMargins(height / 2 + ScreenUtils.dipToPixelsRounded(8.0F), ScreenUtils.dipToPixelsRounded(-5.0F), 0, 0);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lp);
                params.addRule(RelativeLayout.BELOW, R.id.waterfallsflow_tv_top_num);
                viewHolder.mIvTopNumDiveder.setLayoutParams(params);
            }
        }
    }

    /**
     * Opens bean.tag.url and logs topic_card_click_tag_of_botm with the tag id alongside the topic
     * id.
     */
    private void bindTopicTag(final SmallTopicViewHolder viewHolder, final SmallTopicCardBean bean, final int position) {
        viewHolder.tvTopicTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view intent is copied into a new Intent. waterfallsflow_topic_view is passed
                // as the source view for the launch.
                startActivity(new Intent(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(bean.tag.url))), viewHolder.waterfallsflow_topic_view);
                HashMap<String, Object> map = new HashMap<>();
                map.put("page_name", getPageName(v));
                map.put("tab_name", tabName);
                // An empty businessId falls back to the topic's own id.
                map.put("business_id", TextUtils.isEmpty(businessId) ? bean.id : businessId);
                map.put("topic_id", bean.id);
                map.put("tag_id", bean.tag.id);
                StatisticsSDK.onEvent("topic_card_click_tag_of_botm", map);
            }
        });
    }

    /**
     * Opens pictorial_info.url, then reports the footer click with an empty type.
     */
    private void bindPictorialClick(final SmallTopicViewHolder viewHolder, final SmallTopicCardBean bean, final int position) {

        viewHolder.lTopicRecomPictor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(bean.pictorial_info.url))), viewHolder.waterfallsflow_topic_view);
                trackBottomClick(v, bean, "", position);
            }
        });
    }


    /**
     * Both targets open the same author url. The avatar reports type "avator" and the type label
     * reports "atlas".
     */
    private void bindAuthorClicks(final SmallTopicViewHolder viewHolder, final SmallTopicCardBean bean, final int position) {
        viewHolder.rlAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAuthor(v, viewHolder, bean, "avator", position);
            }
        });

        viewHolder.tvAuthorType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAuthor(v, viewHolder, bean, "atlas", position);
            }
        });
    }

    /**
     * bean.author must be non-null when this runs, because its url is read directly.
     */
    private void openAuthor(View v, SmallTopicViewHolder viewHolder, SmallTopicCardBean bean, String type, int position) {
        startActivity(new Intent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(bean.author.url))), viewHolder.waterfallsflow_topic_view);
        trackBottomClick(v, bean, type, position);
    }

    /**
     * The listener, when set, replaces the default on_click_feed_topic_card event entirely; no
     * default map is built in that case.
     */
    private void reportFeedClick(SmallTopicCardBean bean, int position, String type, View v) {
        if (listener != null) {
            listener.onStatisticsEvent(bean, position, type, v);
        } else {
            HashMap<String, Object> map = new HashMap<>();
            String pageName = getPageName(v);
            map.put("page_name", pageName);
            map.put("topic_id", bean.id);
            // business_id is filled only on topic_detail and group_detail pages. Elsewhere it is
            // an empty string, so the key is always present.
            if (TextUtils.equals("topic_detail", pageName) || TextUtils.equals("group_detail", pageName)) {
                map.put("business_id", businessId);
            } else {
                map.put("business_id", "");
            }
            map.put("position", position);
            map.put("tab_name", tabName);
            map.put("recomm_type", bean.source_type);

            // An empty pictorial name with an author means the author's type is sent. Otherwise
            // "huabao" is sent.
            if (TextUtils.isEmpty(bean.pictorial_info.name) && bean.author != null) {
                map.put("pendant_type", bean.author.type);
            } else {
                map.put("pendant_type", "huabao");
            }

            // gray is sent under the key "grey", as an empty string when missing.
            if (!TextUtils.isEmpty(bean.gray)) {
                map.put("grey", bean.gray);
            } else {
                map.put("grey", "");
            }
            StatisticsSDK.onEventNow("on_click_feed_topic_card", map);
        }
    }


    /**
     * Sends topic_card_click_botm_of_card. type tells which footer part was tapped. business_id
     * and pendant_type follow the same fallbacks as the tag and feed events.
     */
    private void trackBottomClick(View v, SmallTopicCardBean bean, String type, int position) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", getPageName(v));
        map.put("topic_id", bean.id);
        map.put("business_id", TextUtils.isEmpty(businessId) ? bean.id : businessId);
        map.put("tab_name", tabName);
        map.put("type", type);
        map.put("position", position);
        if (TextUtils.isEmpty(bean.pictorial_info.name) && bean.author != null) {
            map.put("pendant_type", bean.author.type);
        } else {
            map.put("pendant_type", "huabao");
        }
        StatisticsSDK.onEvent("topic_card_click_botm_of_card", map);
    }

    public static class SmallTopicViewHolder extends GMRecyclerAdapter.GMRecyclerViewHolder {
        @Bind(R.id.waterfallsflow_topic_rl_image)
        public RelativeLayout rlImage;
        @Bind(R.id.waterfallsflow_topic_rl_image_cover)
        public RelativeLayout rlImageCover;
        @Bind(R.id.waterfallsflow_topic_image)
        public ImageView ivImage;
        @Bind(R.id.waterfallsflow_topic_content)
        public TagTextView tvContent;
        @Bind(R.id.hot_topic_vote_ll)
        public LinearLayout hotTopicVoteZone;
        @Bind(R.id.hot_topic_vote_icon)
        public ImageView hotTopicVoteIcon;
        @Bind(R.id.hot_topic_vote_tv)
        public TextView hotTopicVote;
        @Bind(R.id.waterfallsflow_topic_video)
        public ImageView ivVideo;
        @Bind(R.id.iv_author_avatar)
        ImageView ivAuthorAvatar;
        @Bind(R.id.tv_author_name)
        TextView tvAuthorName;
        @Bind(R.id.tv_author_type)
        TextView tvAuthorType;
        @Bind(R.id.rl_avatar)
        RelativeLayout rlAvatar;
        @Bind(R.id.tv_topic_tag)
        TextView tvTopicTag;
        @Bind(R.id.group_detail_item_select)
        RelativeLayout rlItemSelect;
        @Bind(R.id.small_item_click_view)
        RelativeLayout rlClickView;
        @Bind(R.id.group_detail_item_iv_select)
        ImageView ivSelect;
        @Bind(R.id.waterfallsflow_rl_top_num)
        RelativeLayout rlTopNum;
        @Bind(R.id.waterfallsflow_tv_top_num)
        TextView tvTopNum;

        @Bind(R.id.ll_topic_recom_pictor)
        LinearLayout lTopicRecomPictor;
        @Bind(R.id.iv_topic_pictor_icon)
        ImageView ivTopicPicIcon;
        @Bind(R.id.tv_topic_pictor_name)
        TextView tvTopicPictorName;
        @Bind(R.id.waterfallsflow_iv_top_num_divider)
        ImageView mIvTopNumDiveder;
        @Bind(R.id.topic_comment_ll)
        LinearLayout topicCommentLL;
        @Bind(R.id.topic_comment_num)
        TextView topicCommentNum;
        /**
         * Used as the source view whenever a footer click opens a url.
         */
        @Bind(R.id.waterfallsflow_topic_view)
        FrameLayout waterfallsflow_topic_view;
        @Bind(R.id.ll_product_zone)
        LinearLayout llProductZone;
        @Bind(R.id.tv_product_des)
        TextView tvProductDes;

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
        @Bind(R.id.ll_for_debug)
        LinearLayout llForDebug;

        public SmallTopicViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Lets the owner take over feed-click reporting. onCardClick passes type "top" along with the
     * bean, position and clicked view.
     */
    public interface OnStatisticsEventListener {
        void onStatisticsEvent(SmallTopicCardBean bean, int pos, String type, View view);
    }


    /**
     * Attaches a new vote listener on every bind. The request goes to cancelBallot or submitBallot
     * depending on is_ballot at the time of the tap.
     */
    private void bindVoteZone(final SmallTopicCardProvider.SmallTopicViewHolder holder, final SmallTopicCardBean bean, final int position) {
        View.OnClickListener voteClick = new View.OnClickListener() {

            // This flag belongs to one listener instance. It is set before a request and cleared
            // on success or error, so taps made while a request is pending are ignored.
            boolean requesting = false;

            @Override
            public void onClick(final View view) {
                if (!requesting) {
                    requesting = true;
                    // The event is sent before the request, so is_ballot still holds the state
                    // from before the tap.
                    trackVoteClick(view, bean, position);
                    if (bean.is_ballot) {
                        // bean.id and bean.pictorial_id are parsed with Integer.parseInt, so both
                        // must be numeric strings.
                        ApiService.getApi()
                                .cancelBallot(Integer.parseInt(bean.id), Integer.parseInt(bean.pictorial_id), 1)
                                .enqueue(new BusinessCallback<String>(0) {
                                    @Override
                                    public void onSuccess(int code, String s, GMResponse response) {

                                        // The response body is parsed as JSON for ballot_num. The
                                        // bean is updated first and the view is then redrawn from
                                        // it.
                                        JSONObject jsonObject = JSONObject.parseObject(s);
                                        bean.ballot_num = jsonObject.getInteger("ballot_num");
                                        bean.is_ballot = false;
                                        bindVoteState(holder, bean);
                                        requesting = false;
                                    }

                                    @Override
                                    public void onError(int code, int businessCode, String message) {
                                        requesting = false;
                                    }
                                });
                    } else {
                        ApiService.getApi()
                                .submitBallot(Integer.parseInt(bean.id), Integer.parseInt(bean.pictorial_id), 1)
                                .enqueue(new BusinessCallback<String>(0) {
                                    @Override
                                    public void onSuccess(int code, String s, GMResponse response) {
                                        JSONObject jsonObject = JSONObject.parseObject(s);
                                        bean.ballot_num = jsonObject.getInteger("ballot_num");
                                        bean.is_ballot = true;
                                        bindVoteState(holder, bean);
                                        requesting = false;
                                        // After a successful vote, and only when the host context
                                        // is a BaseActivity, the push-permission dialog opens with
                                        // the current page name.
                                        if (getHost().getContext() instanceof BaseActivity) {
                                            ((BaseActivity) getHost().getContext()).showOpenPushPermissionDialogForVote(getPageName(view));
                                        }
                                    }

                                    @Override
                                    public void onError(int code, int businessCode, String message) {
                                        requesting = false;
                                    }
                                });

                    }
                }
            }
        };

        holder.hotTopicVoteZone.setOnClickListener(voteClick);
    }

    /**
     * Sends on_click_card with pictorial_id as business_id and the topic id as card_id.
     */
    private void trackVoteClick(View v, SmallTopicCardBean bean, int position) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", getPageName(v));
        map.put("tab_name", tabName);
        // "unvote" is sent when the card is already voted, because the tap will cancel the vote.
        map.put("card_but_pos", bean.is_ballot ? "unvote" : "vote");
        map.put("business_id", bean.pictorial_id);
        map.put("card_id", bean.id);
        map.put("position", position);
        StatisticsSDK.onEvent("on_click_card", map);
    }

    /**
     * The icon follows is_ballot on every tab. The tab then decides whether the vote zone or the
     * comment zone is visible.
     */
    private void bindVoteState(SmallTopicViewHolder viewHolder, SmallTopicCardBean bean) {

        if (bean.is_ballot) {
            viewHolder.hotTopicVoteIcon.setImageResource(R.drawable.icon_topic_voted);
        } else {
            viewHolder.hotTopicVoteIcon.setImageResource(R.drawable.icon_topic_unvoted);
        }
        if (isHotTopicTab()) {
            int voteNum = bean.ballot_num;
            viewHolder.hotTopicVoteZone.setVisibility(View.VISIBLE);
            // The vote count goes through MathUtils.formatCount plus the votes suffix. Reply
            // counts instead use this class's formatCount.
            viewHolder.hotTopicVote.setText(MathUtils.formatCount(voteNum) + getHost().getContext().getString(R.string.votes));
            viewHolder.topicCommentLL.setVisibility(View.GONE);
        } else {
            viewHolder.hotTopicVoteZone.setVisibility(View.GONE);
            viewHolder.topicCommentLL.setVisibility(View.VISIBLE);
            // An empty or "0" reply_num shows a blank count. Other values must parse as an int:
            // for example, "25000" becomes 2.5 ten-thousands, rounds to 3 and gets the
            // ten_thousand suffix.
            if (!TextUtils.isEmpty(bean.reply_num) && !TextUtils.equals("0", bean.reply_num)) {
                viewHolder.topicCommentNum.setText(formatCount(Integer.valueOf(bean.reply_num)));
            } else {
                viewHolder.topicCommentNum.setText("");
            }
        }
    }

    /**
     * True only when tabName is exactly one of the strings "9" through "14".
     */
    private boolean isHotTopicTab() {
        return TextUtils.equals(tabName, String.valueOf(10)) || TextUtils.equals(tabName, String.valueOf(9)) ||
                TextUtils.equals(tabName, String.valueOf(11)) || TextUtils.equals(tabName, String.valueOf(12)) ||
                TextUtils.equals(tabName, String.valueOf(13)) || TextUtils.equals(tabName, String.valueOf(14));
    }

    /**
     * Any exception from reporting or launching bean.url is caught and logged, so a bad url does
     * not crash the feed.
     */
    @Override
    public void onCardClick(View v, SmallTopicCardBean bean, int position) {
        try {
            reportFeedClick(bean, position, "top", v);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url)), v);
        } catch (Exception e) {
            LogUtil.logMessageDefaultTag(e.toString());
        }
    }


    /**
     * The explicit pageName wins. Otherwise the page name is built from the view's page data.
     */
    private String getPageName(View v) {
        if (!TextUtils.isEmpty(pageName)) {
            return pageName;
        }
        return PageDataUtil.buildPageData(v).pageName;
    }

    //格式化数字
    private String formatCount(int num) {
        // Below 10000 the number is shown as is: 9999 gives "9999".
        if (num < 10000) {
            return String.valueOf(num);
        }

        // From 10000 up, the value is divided by 10000 and rounded: 12345 gives 1 and 15000 gives
        // 2, each followed by the ten_thousand string.
        return Math.round(num / 10000f) + getHost().getContext().getString(R.string.ten_thousand);
    }

    /**
     * The panel shows only when the cached app_release_debug flag is true, which defaults to
     * false. Each line inside depends on the debug bean's source_type.
     */
    private void bindDebugInfo(SmallTopicViewHolder viewHolder, DebugForReleaseBean bean) {

        boolean isDebug = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("app_release_debug", false);
        if (isDebug) {
            viewHolder.llForDebug.setVisibility(View.VISIBLE);

            viewHolder.tvSource.setText("来源：" + bean.source);
            // The star level is shown only for source_type 2 with a non-null content_level.
            if (bean.content_level != null && bean.source_type == 2) {
                viewHolder.tvStar.setVisibility(View.VISIBLE);
                viewHolder.tvStar.setText("帖子星级:" + bean.content_level);
            } else {
                viewHolder.tvStar.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.rank) && bean.source_type == 0) {
                viewHolder.tvRank.setVisibility(View.VISIBLE);
                viewHolder.tvRank.setText("rank值:" + bean.rank);
            } else {
                viewHolder.tvRank.setVisibility(View.GONE);
            }
            if (bean.edit_tag != null && bean.edit_tag.size() > 0 && bean.source_type == 2) {

                StringBuilder builder = new StringBuilder();
                // Each tag adds a comma before its name::score pair, so tags a:1 and b:2 produce
                // ",a::1,b::2".
                for (int i = 0; i < bean.edit_tag.size(); i++) {
                    builder.append("," + bean.edit_tag.get(i).name + "::" + bean.edit_tag.get(i).score);
                }

                viewHolder.tvEditTag.setVisibility(View.VISIBLE);
                viewHolder.tvEditTag.setText("帖子编辑标签:" + builder);

            } else {
                viewHolder.tvEditTag.setVisibility(View.GONE);
            }
            // The last reply time is shown for source_type 1 or 2.
            if (bean.source_type == 1 || bean.source_type == 2) {
                viewHolder.tvUpdate.setVisibility(View.VISIBLE);
                viewHolder.tvUpdate.setText("帖子最后回复时间：" + bean.update_time);
            } else {
                viewHolder.tvUpdate.setVisibility(View.GONE);
            }
            viewHolder.tvId.setText("帖子id:" + bean.id);

        } else {
            viewHolder.llForDebug.setVisibility(View.GONE);
        }
    }
}
