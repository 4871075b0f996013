/*
 * Renders picture-album cards in a RecyclerView and opens the album detail screen when one is
 * tapped. The caller configures the provider with chained setters before items are bound; tabName
 * and fromSource pick both the inflated layout and the bind routine that sizes it. Binding lays
 * out and loads up to three cover images through loadImage, shows the name and topic count, and on
 * one tab drives a follow button whose server calls update the shared followedIds list. An
 * optional debug panel appears only when a cached flag is set, and card taps are logged to
 * StatisticsSDK before GroupDetailActivity is launched.
 */
package com.selledex.alpha.common.cards;

import android.content.Intent;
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

import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.R;
import com.selledex.alpha.common.cards.bean.DebugForReleaseBean;
import com.selledex.alpha.common.cards.bean.PictorialCardBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.group.ui.GroupDetailActivity;
import com.selledex.alpha.utils.QuickClickUtil;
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
import java.util.List;

/**
 * 图册卡片
 */

public class PictorialCardProvider extends CardViewProvider<PictorialCardBean, PictorialCardProvider.PictorialCardViewHolder> {

    private String placeholderText = "";

    /**
     * 所在tab，用于选择布局和统计
     */
    private String tabName = "";

    /**
     * 来源标识，用于选择布局及是否显示回答来源
     */
    private String fromSource = "";

    /**
     * 用于指定pageName
     */
    private String pageNameOverride = "";

    /**
     * Sent with click events as ot_user_id, and only when non-empty.
     */
    private String userId;
    /**
     * Ids of followed albums, shared by every card of this provider: the follow button reads it to
     * choose between follow and unfollow and adds or removes ids on success. It must be set with
     * setFollowedIds before a follow tap on the kyc_recommend_boardlist tab, because the click
     * handler calls contains on it.
     */
    List<String> followedIds;

    /**
     * Side of the square image area: screen width minus 48dp, halved, computed once when the
     * provider is built. Example, on a 1080px-wide screen where 1dp is 3px: (1080 - 144) / 2 =
     * 468px.
     */
    private final int imageSize = (DeviceUtils.getScreenWidth() - ScreenUtils.dipToPixelsRounded(48.0F)) / 2;
    /**
     * Width of the collage's narrow column and side of its two small squares: imageSize minus 2dp,
     * halved. With imageSize 468 and 1dp = 3px: (468 - 6) / 2 = 231px, and 231 + 6 + 231 = 468.
     */
    private final int smallImageSize = (imageSize - ScreenUtils.dipToPixelsRounded(2.0F)) / 2;


    /**
     * Takes no arguments; all configuration comes from the chained setters, each of which returns
     * this.
     */
    public PictorialCardProvider() {

    }

    @NonNull
    @Override
    public PictorialCardViewHolder onCreateViewHolder(@NonNull final LayoutInflater inflater, @NonNull ViewGroup group) {
        PictorialCardViewHolder holder;
        // The layout choice must match the branch in onBindViewHolder: the recommend layout is used
        // only on the "recommend" tab when fromSource is not "from_activity". Both checks must
        // stay identical, or binding will size views for the wrong layout.
        if (TextUtils.equals(tabName, "recommend") && !TextUtils.equals("from_activity", fromSource)) {
            View view = inflater.inflate(R.layout.item_pictorial_card_recommend, group, false);
            holder = new PictorialCardViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_pictorial_card, group, false);
            holder = new PictorialCardViewHolder(view);
        }
        return holder;
    }

    public PictorialCardProvider setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public PictorialCardProvider setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    public PictorialCardProvider setPageName(String pageName) {
        this.pageNameOverride = pageName;
        return this;
    }

    public PictorialCardProvider setFromSource(String fromSource) {
        this.fromSource = fromSource;
        return this;
    }



    /**
     * Keeps the caller's list itself, so follow and unfollow taps change that list too.
     */
    public PictorialCardProvider setFollowedIds(List<String> followedIds) {
        this.followedIds = followedIds;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull PictorialCardViewHolder bindCard, @NonNull PictorialCardBean bean, int position) {
        if (TextUtils.equals(tabName, "recommend") && !TextUtils.equals("from_activity", fromSource)) {
            bindRecommendImages(bindCard, bean);
        } else {
            // Replaces the image container's layout params with LinearLayout ones, an imageSize
            // square, before the child images are sized inside it; the recommend branch keeps the
            // sizes its layout declares.
            bindCard.rlImages.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
            bindImagesAndTopic(bindCard, bean);
        }
        // A null or empty name hides the title; otherwise it is shown with surrounding whitespace
        // trimmed.
        if (TextUtils.isEmpty(bean.name)) {
            bindCard.tvName.setVisibility(View.GONE);
        } else {
            bindCard.tvName.setVisibility(View.VISIBLE);
            bindCard.tvName.setText(bean.name.trim());
        }

        // Without debug data the panel is not touched at all, so its visibility stays whatever it
        // was before this bind.
        if (bean.debug_data != null) {
            bindDebugInfo(bindCard, bean.debug_data);
        }

    }

    /**
     * Lays out the standard card: one large image for 0 to 2 images, or a three-image collage for
     * 3 or more, then the topic count, follow button and answer-source label. When images is null
     * the method changes none of these views.
     */
    private void bindImagesAndTopic(final PictorialCardViewHolder bindCard, final PictorialCardBean bean) {
        if (bean.images != null) {
            // Example: 2 images show only the first, as a large imageSize square; 5 images show
            // the first three in the collage and leave the rest unused.
            if (bean.images.size() < 3) {
                bindCard.ivLargeImage.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bindCard.ivLargeImage.getLayoutParams();
                params.width = imageSize;
                params.height = imageSize;
                bindCard.ivLargeImage.setLayoutParams(params);

                bindCard.ivLeftImage.setVisibility(View.GONE);
                bindCard.ivTopImage.setVisibility(View.GONE);
                bindCard.ivBottomImage.setVisibility(View.GONE);

                // With no images the large view still goes through loadImage with a null url and
                // zero size, so it is still configured with the default topic icon as placeholder
                // and error drawable.
                if (bean.images.size() == 0) {
                    loadImage(bindCard.ivLargeImage, null, 0, 0);
                } else {
                    loadImage(bindCard.ivLargeImage, bean.images.get(0).image_url, imageSize, imageSize);
                }
            } else {
                // Collage: a tall left column smallImageSize wide and imageSize high, beside two
                // smallImageSize squares as top and bottom.
                RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) bindCard.ivLeftImage.getLayoutParams();
                leftParams.width = smallImageSize;
                leftParams.height = imageSize;

                RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) bindCard.ivTopImage.getLayoutParams();
                topParams.width = smallImageSize;
                topParams.height = smallImageSize;

                RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bindCard.ivBottomImage.getLayoutParams();
                bottomParams.width = smallImageSize;
                bottomParams.height = smallImageSize;

                bindCard.ivLeftImage.setLayoutParams(leftParams);
                bindCard.ivTopImage.setLayoutParams(topParams);
                bindCard.ivBottomImage.setLayoutParams(bottomParams);

                bindCard.ivLeftImage.setVisibility(View.VISIBLE);
                bindCard.ivTopImage.setVisibility(View.VISIBLE);
                bindCard.ivBottomImage.setVisibility(View.VISIBLE);

                bindCard.ivLargeImage.setVisibility(View.GONE);
                // Each image is requested at the same size its view was just given.
                loadImage(bindCard.ivLeftImage, bean.images.get(0).image_url, smallImageSize, imageSize);
                loadImage(bindCard.ivTopImage, bean.images.get(1).image_url, smallImageSize, smallImageSize);
                loadImage(bindCard.ivBottomImage, bean.images.get(2).image_url, smallImageSize, smallImageSize);
            }
            if (TextUtils.isEmpty(bean.topic_num)) {
                bindCard.topicListAnswerNum.setVisibility(View.GONE);
            } else {
                bindCard.topicListAnswerNum.setVisibility(View.VISIBLE);
                // The count is formatted with boardlist_indicator1 here, while the recommend
                // layout uses boardlist_indicator.
                bindCard.topicListAnswerNum.setText(getAdapter().getContext().getString(R.string.boardlist_indicator1, bean.topic_num));
            }
            // The follow button appears only on the "kyc_recommend_boardlist" tab. On that tab
            // onCardClick also returns early, so tapping the card does nothing but follow or
            // unfollow.
            if (TextUtils.equals(tabName, "kyc_recommend_boardlist")) {
                bindCard.followTv.setVisibility(View.VISIBLE);
                // The initial style comes from bean.is_follow, but the tap handler decides by
                // followedIds, so the two should agree when cards are bound.
                if (bean.is_follow) {
                    bindCard.followTv.setText(getAdapter().getContext().getString(R.string.has_focus));
                    bindCard.followTv.setTextColor(getAdapter().getContext().getResources().getColor(R.color.c_323232));
                    bindCard.followTv.setBackground(getAdapter().getContext().getResources().getDrawable(R.drawable.bg_tag_shape));
                } else {
                    bindCard.followTv.setText(getAdapter().getContext().getString(R.string.focus));
                    bindCard.followTv.setTextColor(getAdapter().getContext().getResources().getColor(R.color.white));
                    bindCard.followTv.setBackgroundColor(getAdapter().getContext().getResources().getColor(R.color.c_323232));
                }
                bindCard.followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignores the tap when QuickClickUtil.isQuickClick returns true.
                        if (QuickClickUtil.isQuickClick()) {
                            return;
                        }
                        // Membership in followedIds, not bean.is_follow, chooses which request is
                        // sent.
                        if (followedIds.contains(bean.id)) {
                            //取消关注
                            ApiService.getApi().cancelFollow(bean.id, 4).enqueue(new BusinessCallback<String>(0) {
                                @Override
                                public void onSuccess(int statusCode, String message, GMResponse response) {
                                    bindCard.followTv.setText(getAdapter().getContext().getString(R.string.focus));
                                    bindCard.followTv.setTextColor(getAdapter().getContext().getResources().getColor(R.color.white));
                                    bindCard.followTv.setBackgroundColor(getAdapter().getContext().getResources().getColor(R.color.c_323232));
                                    followedIds.remove(bean.id);
                                }

                                @Override
                                public void onError(int statusCode, int errorCode, String errorStr) {

                                }
                            });

                        } else {
                            ApiService.getApi().followUser(bean.id, 4).enqueue(new BusinessCallback<String>(0) {
                                @Override
                                public void onSuccess(int statusCode, String message, GMResponse response) {
                                    bindCard.followTv.setText(getAdapter().getContext().getString(R.string.has_focus));
                                    bindCard.followTv.setTextColor(getAdapter().getContext().getResources().getColor(R.color.c_323232));
                                    bindCard.followTv.setBackground(getAdapter().getContext().getResources().getDrawable(R.drawable.bg_tag_shape));
                                    followedIds.add(bean.id);
                                }

                                @Override
                                public void onError(int statusCode, int errorCode, String errorStr) {

                                }
                            });
                        }


                    }
                });
            } else {
                bindCard.followTv.setVisibility(View.GONE);
            }
            // The answer-source label shows only when the bean is a topic source and the provider
            // was configured with fromSource "from_topic_detail".
            if (bean.is_topic_source && TextUtils.equals("from_topic_detail", fromSource)) {
                bindCard.answerFromTv.setVisibility(View.VISIBLE);
            } else {
                bindCard.answerFromTv.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Binds the recommend layout: the first three image URLs fill the left, top and bottom views,
     * and each view is loaded at the size its layout params already hold rather than at imageSize.
     * The large image, follow button and answer label are not touched here, and null images skips
     * everything, including the topic count.
     */
    private void bindRecommendImages(PictorialCardViewHolder bindCard, PictorialCardBean bean) {
        if (bean.images != null) {
            // Missing slots get "": for example, 2 images give {url0, url1, ""}, so the bottom
            // view takes loadImage's empty-url branch.
            String[] imgs = new String[3];
            for (int i = 0; i < imgs.length; i++) {
                if (bean.images.size() > i) {
                    imgs[i] = bean.images.get(i).image_url;
                } else {
                    imgs[i] = "";
                }
            }
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) bindCard.ivLeftImage.getLayoutParams();
            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) bindCard.ivTopImage.getLayoutParams();
            RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bindCard.ivBottomImage.getLayoutParams();

            loadImage(bindCard.ivLeftImage, imgs[0], leftParams.width, leftParams.height);
            loadImage(bindCard.ivTopImage, imgs[1], topParams.width, topParams.height);
            loadImage(bindCard.ivBottomImage, imgs[2], bottomParams.width, bottomParams.height);

            if (TextUtils.isEmpty(bean.topic_num)) {
                bindCard.topicListAnswerNum.setVisibility(View.GONE);
            } else {
                bindCard.topicListAnswerNum.setVisibility(View.VISIBLE);
                bindCard.topicListAnswerNum.setText(getAdapter().getContext().getString(R.string.boardlist_indicator, bean.topic_num));
            }

        }
    }


    /**
     * Loads a card image through AlphaGlide, tagged with the page name derived from the image
     * view. A non-empty URL gets "-square400" appended; a null or empty one is passed through
     * unchanged. Both branches use the default topic icon as placeholder and error drawable and
     * request the given size.
     */
    private void loadImage(ImageView iv, String url, int width, int height) {
        if (!TextUtils.isEmpty(url)) {
            AlphaGlide.config(getAdapter().getContext()).setPageName(PageDataUtil.buildPageData(iv).pageName)
                    .setUrl(url + "-square400")
                    .setPlaceholderRes(R.drawable.icon_topic_default)
                    .setErrorRes(R.drawable.icon_topic_default)
                    .setSize(width, height)
                    .setView(iv)
                    .build();
        } else {
            AlphaGlide.config(getAdapter().getContext()).setPageName(PageDataUtil.buildPageData(iv).pageName)
                    .setUrl(url)
                    .setPlaceholderRes(R.drawable.icon_topic_default)
                    .setErrorRes(R.drawable.icon_topic_default)
                    .setSize(width, height)
                    .setView(iv)
                    .build();
        }
    }


    /**
     * Fills the debug panel only when the cached boolean "app_release_debug" is true, defaulting
     * to false when absent; otherwise the whole panel is hidden. tvStar and tvRank are never set
     * here.
     */
    private void bindDebugInfo(PictorialCardViewHolder bindCard, DebugForReleaseBean bean) {
        if (CacheManager.getCache(Constants.CACHE_NAME).getBoolean("app_release_debug", false)) {
            bindCard.llForDebug.setVisibility(View.VISIBLE);
            bindCard.tvSource.setText("推荐来源：" + bean.source);
            // Editor tags are shown only for source_type 4 with at least one tag.
            if (bean.edit_tag != null && bean.edit_tag.size() > 0 && bean.source_type == 4) {
                StringBuilder builders = new StringBuilder();
                for (int i = 0; i < bean.edit_tag.size(); i++) {
                    // Every entry, the first included, is prefixed with a comma: tags a/0.5 and
                    // b/0.3 give ",a::0.5,b::0.3".
                    builders.append("," + bean.edit_tag.get(i).name + "::" + bean.edit_tag.get(i).score);
                }
                bindCard.tvEditTag.setVisibility(View.VISIBLE);
                bindCard.tvEditTag.setText("问题编辑标签:" + builders);
            } else {
                bindCard.tvEditTag.setVisibility(View.GONE);
            }
            // The last-reply time is shown for source_type 3 or 4.
            if (bean.source_type == 3 || bean.source_type == 4) {
                bindCard.tvUpdate.setVisibility(View.VISIBLE);
                bindCard.tvUpdate.setText("最后回复时间：" + bean.update_time);
            } else {
                bindCard.tvUpdate.setVisibility(View.GONE);
            }

            bindCard.tvId.setText("问题id:" + bean.id);
        } else {
            bindCard.llForDebug.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the on_click_pictorial_card event: page name, album id and name, position and tab
     * name always, with recomm_type, ot_user_id and grey only under the conditions below.
     */
    private void trackClick(View view, PictorialCardBean item, int position) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", getPageName(view));
        map.put("pictorial_id", item.id);
        map.put("pictorial_name", item.name);
        map.put("position", position);
        // A substring check on the raw exposure text skips parsing when transaction_type cannot be
        // present; the parsed object is checked again because the text may appear somewhere other
        // than as a top-level key.
        if (!TextUtils.isEmpty(item.getExposure()) && item.getExposure().contains("transaction_type")) {
            JSONObject jsonObject = JSONObject.parseObject(item.getExposure());
            if (jsonObject.containsKey("transaction_type")) {
                map.put("recomm_type", jsonObject.getString("transaction_type"));
            }
        }
        map.put("tab_name", TextUtils.isEmpty(tabName) ? "" : tabName);
        if (!TextUtils.isEmpty(userId)) {
            map.put("ot_user_id", userId);
        }
        // grey is added only on the recommend tab when the resolved page name is "home", as ""
        // when the bean has no gray value.
        if (TextUtils.equals(tabName, "recommend") && TextUtils.equals(getPageName(view), "home")) {
            if (!TextUtils.isEmpty(item.gray)) {
                map.put("grey", item.gray);
            } else {
                map.put("grey", "");
            }
        }
        StatisticsSDK.onEvent("on_click_pictorial_card", map);
    }

    @Override
    public void onCardClick(View view, PictorialCardBean item, int position) {
        if (TextUtils.equals(tabName, "kyc_recommend_boardlist")) {
            return;
        }
        // On the kyc_recommend_boardlist tab nothing is tracked either; elsewhere tracking runs
        // before the detail screen starts with the album id as "pictorial_id".
        trackClick(view, item, position);
        Intent intent = new Intent(getAdapter().getContext(), GroupDetailActivity.class);
        intent.putExtra("pictorial_id", item.id);
        startActivity(intent, view);
    }

    /**
     * pageNameOverride wins when non-empty; otherwise the name is derived from the clicked view.
     */
    private String getPageName(View view) {
        if (!TextUtils.isEmpty(pageNameOverride)) {
            return pageNameOverride;
        }
        return PageDataUtil.buildPageData(view).pageName;
    }

    /**
     * Holds one card's views for both layouts; the fields are package-private so the ViewBinder in
     * this package can assign them.
     */
    public static class PictorialCardViewHolder extends GMRecyclerAdapter.GMRecyclerViewHolder {

        @Bind(R.id.pictorial_iv_top_image)
        ImageView ivTopImage;
        @Bind(R.id.pictorial_iv_bottom_image)
        ImageView ivBottomImage;
        @Bind(R.id.pictorial_iv_left_image)
        ImageView ivLeftImage;
        @Bind(R.id.pictorial_iv_large_image)
        ImageView ivLargeImage;
        @Bind(R.id.pictorial_tv_name)
        TextView tvName;
        @Bind(R.id.topic_list_answer_num)
        TextView topicListAnswerNum;
        @Bind(R.id.pictorial_rl_images)
        RelativeLayout rlImages;
        @Bind(R.id.follow_tv)
        TextView followTv;


        /**
         * Debug panel views; bindDebugInfo sets tvSource, tvEditTag, tvUpdate and tvId inside
         * llForDebug.
         */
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
        @Bind(R.id.answer_from_tv)
        TextView answerFromTv;

        public PictorialCardViewHolder(View itemView) {
            super(itemView);

        }
    }
}
