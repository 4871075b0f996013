/*
 * Renders a topic card in a two-column waterfall feed and handles its clicks. The adapter calls
 * onCreateViewHolder to inflate the card layout into a holder, and onBindViewHolder casts the bean
 * and hands it to bindCardView. That method fills the cover image, text, vote state and author
 * row, and installs the vote and author click listeners. Card and author clicks log a statistics
 * event tagged with tabName and personId, then open the bean's URL as a view intent. Voting checks
 * the cached login flag, then calls like or cancel-like and redraws the count from the server's
 * reply.
 */
package com.selledex.alpha.common.cards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.library.view.CenterAlignImageSpan;
import com.selledex.alpha.R;
import com.selledex.alpha.common.cards.bean.WaterfallFlowTopicCardBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.TagTextView;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.ui.AccountActivity;
import com.selledex.alpha.utils.AnimationUtils;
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

import java.math.BigDecimal;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 瀑布流话题卡片
 */

public class WaterfallsFlowTopicCardProvider extends CardViewProvider {

    /**
     * Tab name added to both click and vote statistics events; stays empty unless setTabName is
     * called.
     */
    private String tabName = "";
    /**
     * Person id added only to card and author click events, not to vote events.
     */
    private String personId = "";

    /**
     * Casts the item to the topic bean and calls the typed overload; an item of any other type
     * throws ClassCastException here.
     */
    @Override
    public void onCardClick(View view, Object o, int position) {
        onCardClick(view, (WaterfallFlowTopicCardBean) o, position);
    }

    @Override
    public void onBindViewHolder(@NonNull GMRecyclerAdapter.GMRecyclerViewHolder holder, @NonNull Object o, int position) {
        // The adapter must pair this provider with holders it created and with topic beans, or the
        // casts throw.
        bindCardView((WaterfallsFlowTopicViewHolder) holder, (WaterfallFlowTopicCardBean) o, position);
    }

    @Override
    @NonNull
    public GMRecyclerAdapter.GMRecyclerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    /**
     * Inflates with attachToRoot false, so the recycler rather than the inflater adds the view to
     * the parent.
     */
    @NonNull
    public WaterfallsFlowTopicViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new WaterfallsFlowTopicViewHolder(inflater.inflate(R.layout.item_waterfallsflow_topic_card, parent, false));
    }

    /**
     * Returns this so setTabName and setPersonId can be chained after construction.
     */
    public WaterfallsFlowTopicCardProvider setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    public WaterfallsFlowTopicCardProvider setPersonId(String personId) {
        this.personId = personId;
        return this;
    }

    /**
     * Every branch sets both the shown and the hidden state, because a recycled holder still
     * carries the previous card's views.
     */
    public void bindCardView(@NonNull WaterfallsFlowTopicViewHolder holder,
                             @NonNull WaterfallFlowTopicCardBean cardBean,
                             int position) {
        // A null bean returns early and leaves the holder showing whatever it was last bound to.
        if (cardBean == null) {
            return;
        }

        // A missing URL, or a zero width or height, hides the image box; this also keeps the
        // height calculation below from dividing by zero.
        if (cardBean.image == null
                || TextUtils.isEmpty(cardBean.image.url)
                || cardBean.image.width == 0
                || cardBean.image.height == 0) {
            holder.rlImage.setVisibility(View.GONE);
        } else {
            // Copies the current layout params so that only the height changes.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(holder.ivImage.getLayoutParams());
            // Height keeps the image's aspect ratio within half the screen width minus 30dp. For
            // example, on a 1080px screen where dipToPixelsRounded(30) is 90, the column is
            // (1080-90)/2 = 495, and an 800x600 image gets 495*600/800 = 371px with integer
            // division.
            if (cardBean.image.width != 0)
                layoutParams.height = (DeviceUtils.getScreenWidth() - ScreenUtils.dipToPixelsRounded(30)) / 2 * cardBean.image.height / cardBean.image.width;
            holder.ivImage.setLayoutParams(layoutParams);

            // Center-crops first, then rounds all four corners with radius dipToPixelsRounded(5)
            // and zero margin.
            Glide.with(getHost().getContext())
                    .load(cardBean.image.url)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(ScreenUtils.dipToPixelsRounded(5), 0, RoundedCornersTransformation.CornerType.ALL))))
                    .into(holder.ivImage);
            holder.rlImage.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(cardBean.content)) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setSymbolColor("#464646");

            String strContent = StringUtils.removeWhitespace(cardBean.content);
            // Video topics prefix the content with the R.string.video text, whose first two
            // characters are replaced by the video icon.
            if (cardBean.is_video) {
                Bitmap bitmap = BitmapFactory.decodeResource(holder.tvContent.getContext().getResources(), R.drawable.icon_waterfalls_flow_topic_video);
                SpannableString spannableString = new SpannableString(getHost().getContext().getString(R.string.video));
                CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(holder.tvContent.getContext(), bitmap, 1);
                // The span covers indices 0 to 2, so the video string must be at least two
                // characters long.
                spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvContent.setContent(spannableString, strContent, null);
            } else {
                holder.tvContent.setContent(strContent, null);
            }

            holder.tvContent.setVisibility(View.VISIBLE);
        }

        // The same bindVoteState call redraws the vote row later, when a vote request succeeds.
        bindVoteState(holder, cardBean);
        setVoteClickListener(holder, cardBean, position);

        // When portrait or its fields are empty, the default avatar and an empty name are shown.
        if (cardBean.portrait != null) {
            // Without an icon URL, the default head icon is shown instead of a remote avatar.
            if (!TextUtils.isEmpty(cardBean.portrait.icon)) {
                // Error, placeholder and fallback all use the default head icon, so a failing or
                // null load still shows it.
                RequestOptions options = new RequestOptions().centerCrop();
                options.error(R.drawable.default_head_icon)
                        .placeholder(R.drawable.default_head_icon)
                        .fallback(R.drawable.default_head_icon);
                Glide.with(getHost().getContext())
                        .load(cardBean.portrait.icon)
                        .apply(options)
                        .into(holder.ivGroupImage);
            } else {
                // Clearing first cancels any load still pending from the holder's previous card,
                // so it cannot overwrite the default icon.
                Glide.with(getHost().getContext()).clear(holder.ivGroupImage);
                holder.ivGroupImage.setImageResource(R.drawable.default_head_icon);
            }
            if (!TextUtils.isEmpty(cardBean.portrait.name)) {
                holder.tvGroupName.setText(cardBean.portrait.name);
            } else {
                holder.tvGroupName.setText("");
            }
        } else {
            Glide.with(getHost().getContext()).clear(holder.ivGroupImage);
            holder.ivGroupImage.setImageResource(R.drawable.default_head_icon);
            holder.tvGroupName.setText("");
        }

        // Rebuilt on each bind so the listener captures this bean and position rather than those
        // of the holder's earlier card.
        holder.llPerson.setOnClickListener((View.OnClickListener) view -> onPersonClick(cardBean, position, holder, view));
    }

    /**
     * Logs a bottom click and then opens the author's URL; both share one try block, so an
     * exception in tracking also skips the navigation and is only logged.
     */
    private void onPersonClick(@NonNull WaterfallFlowTopicCardBean cardBean, int position, @NonNull WaterfallsFlowTopicViewHolder holder, View view) {
        try {
            trackCardClick(cardBean, position, "bottom", holder.llPerson);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cardBean.portrait.url));
            startActivity(intent, holder.llPerson);
        } catch (Exception e) {
            LogUtil.logMessageDefaultTag(e.toString());
        }
    }

    /**
     * Reads cardBean.portrait.type, so it throws when portrait is null; both callers wrap the call
     * in try blocks.
     */
    private void trackCardClick(WaterfallFlowTopicCardBean cardBean, int position, String clickPosition, View view) {
        HashMap<String, Object> customParams = new HashMap<>();
        customParams.put("page_name", PageDataUtil.buildPageData(view).pageName);
        customParams.put("business_id", cardBean.topic_id);
        customParams.put("position", position);
        customParams.put("tab_name", this.tabName);
        customParams.put("person_id", this.personId);
        customParams.put("type", cardBean.portrait.type);
        customParams.put("click_position", clickPosition);
        StatisticsSDK.onEvent("on_click_feed_topic_card", customParams);
    }


    /**
     * Set on every bind for the same reason as the author listener, so the callbacks update the
     * bean shown now.
     */
    private void setVoteClickListener(WaterfallsFlowTopicViewHolder holder, WaterfallFlowTopicCardBean cardBean, int position) {
        holder.llVote.setOnClickListener((View.OnClickListener) view -> onVoteClick(holder, cardBean, position, view));
    }

    /**
     * The button is disabled at once so repeated taps cannot send overlapping requests; the login
     * return and both callbacks' success and error handlers turn it back on.
     */
    private void onVoteClick(WaterfallsFlowTopicViewHolder holder, WaterfallFlowTopicCardBean cardBean, int position, View view) {
        holder.llVote.setClickable(false);
        // Statistics failures, such as a null portrait, are logged and do not stop the vote.
        try {
            HashMap<String, Object> customParams = new HashMap<>();
            customParams.put("page_name", PageDataUtil.buildPageData(view).pageName);
            customParams.put("business_id", cardBean.topic_id);
            customParams.put("position", position);
            customParams.put("tab_name", this.tabName);
            customParams.put("type", cardBean.portrait.type);
            // Records the action about to happen: undo when already voted, do otherwise.
            customParams.put("vote", cardBean.is_vote ? "undo" : "do");
            StatisticsSDK.onEvent("on_click_feed_topic_card_vote", customParams);
        } catch (Exception e) {
            LogUtil.logMessageDefaultTag(e.toString());
        }

        // Not logged in: checkLogin has already opened the account screen, so this only re-enables
        // the button.
        if (!checkLogin(holder.ivVote)) {
            holder.llVote.setClickable(true);
            return;
        }

        // The animation plays only when adding a vote, and before the request is sent, so it shows
        // even if the request later fails.
        if (!cardBean.is_vote) {
            AnimationUtils.playVoteAnimation((Activity) getHost().getContext(), holder.ivVote);
        }

        // The flag and count change only in onSuccess; on error the card keeps its old state.
        if (cardBean.is_vote) {
            ApiService.getApi().cancelLike(cardBean.topic_id, 0).enqueue(new BusinessCallback<String>(0) {
                @Override
                public void onSuccess(int tipType, String tip, GMResponse response) {
                    // The tip string is parsed as JSON and its likes value, when present, replaces
                    // the count; for example, a reply with likes 12 sets vote_num to 12.
                    JSONObject jsonObject = JSONObject.parseObject(tip);
                    String voteNum = jsonObject.getString("likes");
                    if (!TextUtils.isEmpty(voteNum)) {
                        cardBean.vote_num = Integer.valueOf(voteNum);
                    }
                    cardBean.is_vote = false;
                    bindVoteState(holder, cardBean);
                    holder.llVote.setClickable(true);
                }

                @Override
                public void onError(int codeType, int code, String msg) {
                    holder.llVote.setClickable(true);
                }
            });

        } else {
            // Same handling as the cancel branch, except that success sets is_vote to true.
            ApiService.getApi().likeItem(cardBean.topic_id, 0).enqueue(new BusinessCallback<String>(0) {
                @Override
                public void onSuccess(int tipType, String tip, GMResponse response) {
                    JSONObject jsonObject = JSONObject.parseObject(tip);
                    String voteNum = jsonObject.getString("likes");
                    if (!TextUtils.isEmpty(voteNum)) {
                        cardBean.vote_num = Integer.valueOf(voteNum);
                    }
                    cardBean.is_vote = true;
                    bindVoteState(holder, cardBean);
                    holder.llVote.setClickable(true);
                }

                @Override
                public void onError(int codeType, int code, String msg) {
                    holder.llVote.setClickable(true);
                }
            });
        }
    }

    /**
     * Red icon for voted, white otherwise; the count text is chosen by size below.
     */
    private void bindVoteState(WaterfallsFlowTopicViewHolder holder, WaterfallFlowTopicCardBean cardBean) {
        if (cardBean.is_vote) {
            holder.ivVote.setImageResource(R.drawable.icon_vote_home_red);
        } else {
            holder.ivVote.setImageResource(R.drawable.icon_vote_home_white);
        }

        // Zero votes shows the word 赞 instead of a number; only the non-zero branch makes the
        // count view visible.
        if (cardBean.vote_num == 0) {
            holder.tvVoteNum.setText("赞");
        } else {
            holder.tvVoteNum.setVisibility(View.VISIBLE);
            if (cardBean.vote_num < 1000) {
                holder.tvVoteNum.setText(cardBean.vote_num + "");
            } else if (cardBean.vote_num >= 1000 && cardBean.vote_num < 100000) {
                double num = (double) cardBean.vote_num / (double) 1000;
                double doubleNum = (new BigDecimal((double) num)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                holder.tvVoteNum.setText(doubleNum + "k");
            } else if (cardBean.vote_num >= 100000) {
                int num = cardBean.vote_num / 10000;
                int intNum = (new BigDecimal(num)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                holder.tvVoteNum.setText(intNum + "w");
            }
        }
    }

    /**
     * Reads the islogon flag from the cache named by Constants.CACHE_NAME, defaulting to false;
     * when it is not set, opens AccountActivity and returns false so the caller stops.
     */
    private boolean checkLogin(View view) {
        if (!CacheManager.getCache(Constants.CACHE_NAME).getBoolean("islogon", false)) {
            Intent intent = new Intent(getHost().getContext(), AccountActivity.class);
            startActivity(intent, view);
            return false;
        }
        return true;
    }

    /**
     * Tracking and navigation sit in separate try blocks, so a null portrait only loses the event
     * while the topic URL still opens.
     */
    public void onCardClick(View view, WaterfallFlowTopicCardBean cardBean, int position) {
        try {
            trackCardClick(cardBean, position, "top", view);
        } catch (Exception e) {
            LogUtil.logMessageDefaultTag(e.toString());
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cardBean.url));
            startActivity(intent, view);
        } catch (Exception e) {
            LogUtil.logMessageDefaultTag(e.toString());
        }
    }

    public static class WaterfallsFlowTopicViewHolder extends GMRecyclerAdapter.GMRecyclerViewHolder {
        @Bind(R.id.waterfallsflow_topic_image)
        public ImageView ivImage;

        @Bind(R.id.waterfallsflow_topic_rl_image)
        public RelativeLayout rlImage;

        @Bind(R.id.waterfallsflow_topic_content)
        public TagTextView tvContent;

        @Bind(R.id.waterfallsflow_topic_vote)
        public ImageView ivVote;

        @Bind(R.id.waterfallsflow_ll_topic_vote)
        public LinearLayout llVote;

        @Bind(R.id.waterfallsflow_topic_vote_num)
        public TextView tvVoteNum;

        @Bind(R.id.waterfallsflow_topic_person)
        public LinearLayout llPerson;

        @Bind(R.id.waterfallsflow_topic_portrait)
        public ImageView ivGroupImage;

        @Bind(R.id.waterfallsflow_topic_name)
        public TextView tvGroupName;

        public WaterfallsFlowTopicViewHolder(View view) {
            super(view);
        }
    }
}
