/*
 * Renders one topic card in a RecyclerView and handles every tap on it. The adapter calls
 * onCreateViewHolder to inflate the item and onBindViewHolder to fill it; bindData then sets
 * author, follow icon, banner, content, votes, comments and the translate button from a
 * TopicDetailCardBean and attaches click listeners. Each tap logs a statistics event; the vote,
 * follow and comment taps also check the cached login flag, then open a screen or call the API,
 * whose callback updates the bean and redraws only the affected views. One provider serves all
 * cards, so businessId, the measured content width and the per-position expand states are shared
 * by every card it binds.
 */
package com.selledex.alpha.common.cards;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.R;
import com.selledex.alpha.base.GlideApp;
import com.selledex.alpha.comment.ui.CommentListActivity;
import com.selledex.alpha.common.cards.bean.TopicDetailCardBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.translate.BaiDuTranslateUtil;
import com.selledex.alpha.common.view.ExpandableTextView;
import com.selledex.alpha.common.view.MaxHeightRecyclerView;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.ui.AccountActivity;
import com.selledex.alpha.personal.ui.PersonalCenterActivity;
import com.selledex.alpha.search.SearchResultActivity;
import com.selledex.alpha.tag.bean.TagItemBean;
import com.selledex.alpha.topic.bean.TopicCommentItemBean;
import com.selledex.alpha.topic.ui.adapter.RecommendFollowAdapter;
import com.selledex.alpha.topic.ui.adapter.TopicCommentAdapter;
import com.selledex.alpha.topic.ui.view.BannerTopicView;
import com.selledex.alpha.utils.TagUtils;
import com.selledex.base.PageDataUtil;
import com.selledex.base.cards.CardViewProvider;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.cache.core.CacheManager;
import com.selledex.cache.core.ICache;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class TopicDetailCardProvider extends CardViewProvider {


    /**
     * Passed to every BaiDuTranslateUtil request, together with the card index and reply position,
     * as the receiver of the translated text.
     */
    private BaiDuTranslateUtil.TranslateCompleteListener translateListener;

    public void onBindView(View itemView, Object object, int position) {
        bindView(itemView, (TopicDetailCardBean) object, position);
    }

    @Override
    public void onBindViewHolder(@NonNull GMRecyclerAdapter.GMRecyclerViewHolder v, @NonNull Object card, int position) {
        // Both casts are unchecked, so the adapter must route only TopicDetailCardBean cards and
        // holders from createHolder to this provider.
        bindCard((TopicDetailCardViewHolder) v, (TopicDetailCardBean) card, position);
    }

    @NonNull
    @Override
    public GMRecyclerAdapter.GMRecyclerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    public TopicDetailCardViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the item view to the parent itself;
        // parent only supplies layout params.
        return new TopicDetailCardViewHolder(inflater.inflate(R.layout.item_topic_detail, parent, false));
    }

    public void bindCard(@NonNull final TopicDetailCardViewHolder holder, @NonNull TopicDetailCardBean card, int position) {
        // A null card leaves the holder unchanged, still showing the card it was last bound to.
        if (card == null) return;
        bindData(holder, card, position);
    }

    /**
     * Sent as business_id with every statistics event this provider logs; it starts empty.
     */
    private String businessId = "";
    private boolean translated = false;
    /**
     * Width of the content text view in pixels, 0 until measured after the first layout; shared by
     * all cards, so it is measured once.
     */
    private int contentWidth = 0;
    /**
     * Expand state of the content text keyed by adapter position, so a recycled holder restores
     * the state of the card it now shows; positions with no entry use 0.
     */
    private SparseArray<Integer> expandStates = new SparseArray<>();

    /**
     * Runs on every bind and replaces all listeners, because a recycled holder still carries the
     * listeners and bean of its previous card.
     */
    private void bindData(final TopicDetailCardViewHolder holder, final TopicDetailCardBean data, final int index) {

        //添加作者
        bindAuthor(holder, data);
        //添加关注状态
        bindFollow(holder, data);

        //添加轮播图
        if (data.images.size() > 0) {
            // The banner's height equals the screen width, whatever the number of images.
            LinearLayout.LayoutParams bannerTopicLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.getScreenWidth());
            holder.bannerTopicView.setLayoutParams(bannerTopicLayoutParams);
            holder.bannerTopicView.setTopicBanners(getAdapter().getContext(), data.images, data.id, getAuthorId(data));
            holder.bannerTopicView.setVisibility(View.VISIBLE);
        } else {
            holder.bannerTopicView.setVisibility(View.GONE);
        }

        //添加内容
        bindContent(holder, data, index);

        //添加评论监听
        holder.ivComment.setOnClickListener(v -> openCommentWriter(data, v));
        holder.tvSeeMoreComment.setOnClickListener(v -> openAllComments(data, v));

        //添加点赞数量状态
        bindVoteCount(holder, data);
        //添加点赞按钮状态
        bindVoteClick(holder, data);
        //添加评论列表
        bindComments(holder, data);
        holder.tvCommentNum.setText(data.reply_num_str);

        //添加翻译按钮点击事件
        bindTranslate(holder, data, index);

        // The divider is hidden only under the last bean: with 5 beans, index 4 hides it and
        // indexes 0 to 3 show it.
        if (getAdapter().mBeans.size() == index + 1) {
            holder.viewDivider.setVisibility(View.GONE);
        } else {
            holder.viewDivider.setVisibility(View.VISIBLE);
        }
    }

    private void openCommentWriter(TopicDetailCardBean data, View v) {
        openCommentList(v, data, "topic_card_click_writecomment");
    }

    private void openAllComments(TopicDetailCardBean data, View v) {
        openCommentList(v, data, "topic_card_click_allcommentandexposed");
    }

    private String getAuthorId(TopicDetailCardBean data) {
        // Returns an empty string when there is no author, so the banner never receives a null id.
        return data.author != null ? data.author.id : "";
    }

    //添加作者
    private void bindAuthor(TopicDetailCardViewHolder holder, TopicDetailCardBean data) {
        // With no author, the avatar, name and avatar listener keep whatever they were last bound
        // to.
        if (data.author != null) {
            // The avatar is loaded at 35 dp square and circle-cropped; the default head drawable
            // is shown while loading, on error and for a null url.
            GlideApp.with(getAdapter().getContext())
                    .load(data.author.icon)
                    .error(R.drawable.icon_default_head)
                    .placeholder(R.drawable.icon_default_head)
                    .fallback(R.drawable.icon_default_head)
                    .override(ScreenUtils.dipToPixelsRounded(35.0F), ScreenUtils.dipToPixelsRounded(35.0F))
                    .circleCrop()
                    .into(holder.rvPortrait);

            holder.tvName.setText(data.author.name);
            holder.rvPortrait.setOnClickListener(v -> openAuthorProfile(holder, data, v));
        }
    }

    private void openAuthorProfile(TopicDetailCardViewHolder holder, TopicDetailCardBean data, View view) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PageDataUtil.buildPageData(holder.ivFollow).pageName);
        map.put("business_id", businessId);
        map.put("topic_id", data.id);
        StatisticsSDK.onEvent("topic_card_click_avatar", map);
        // data.author is non-null here, because the avatar listener is only attached when an
        // author exists.
        Intent intent = new Intent(getAdapter().getContext(), PersonalCenterActivity.class).putExtra("user_id", data.author.id);
        startActivity(intent, holder.rvPortrait);
    }

    //添加点赞按钮状态
    private void bindVoteClick(TopicDetailCardViewHolder holder, TopicDetailCardBean data) {
        holder.ivVote.setOnClickListener(v -> toggleVote(holder, data, v));
    }

    private void toggleVote(TopicDetailCardViewHolder holder, TopicDetailCardBean data, View v) {
        // Clicks are disabled before anything else and re-enabled only in the API callbacks, so a
        // second tap cannot start another request while one is pending.
        holder.ivVote.setClickable(false);

        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PageDataUtil.buildPageData(holder.ivFollow).pageName);
        map.put("business_id", businessId);
        map.put("topic_id", data.id);
        // The event records the intended action: "undo" when the card is already voted, "do"
        // otherwise.
        map.put("vote", data.is_vote ? "undo" : "do");
        StatisticsSDK.onEvent("topic_card_click_vote", map);

        if (!checkLogin(holder.ivVote)) {
            return;
        }

        // An existing vote is cancelled with cancelLike, otherwise likeItem adds one; the two
        // callbacks differ only in the is_vote value they set.
        if (data.is_vote) {
            ApiService.getApi().cancelLike(data.id, 0).enqueue(new BusinessCallback(0) {
                @Override
                public void onSuccess(int v, Object response, GMResponse gmResponse) {
                    handleVoteSuccess(v, (String) response, gmResponse);
                }

                public void handleVoteSuccess(int requestCode, String response, GMResponse gmResponse) {
                    // The response is a JSON string; its likes value replaces the local count when
                    // present, so with {"likes":"12"} vote_num becomes 12, and with no likes value
                    // the old count stays.
                    JSONObject json = JSONObject.parseObject(response);
                    String count = json.getString("likes");
                    if (!TextUtils.isEmpty(count)) {
                        data.vote_num = Integer.valueOf(count);
                    }
                    data.is_vote = false;
                    bindVoteCount(holder, data);
                    holder.ivVote.setClickable(true);
                }

                @Override
                public void onError(int requestCode, int gmCode, String failedMsg) {
                    // On error the vote state and count are left unchanged; only the button is
                    // re-enabled.
                    holder.ivVote.setClickable(true);
                }
            });
        } else {
            ApiService.getApi().likeItem(data.id, 0).enqueue(new BusinessCallback(0) {
                @Override
                public void onSuccess(int v, Object response, GMResponse gmResponse) {
                    handleVoteSuccess(v, (String) response, gmResponse);
                }

                public void handleVoteSuccess(int requestCode, String response, GMResponse gmResponse) {
                    JSONObject json = JSONObject.parseObject(response);
                    String count = json.getString("likes");
                    if (!TextUtils.isEmpty(count)) {
                        data.vote_num = Integer.valueOf(count);
                    }
                    data.is_vote = true;
                    bindVoteCount(holder, data);
                    holder.ivVote.setClickable(true);
                }

                @Override
                public void onError(int requestCode, int gmCode, String failedMsg) {
                    holder.ivVote.setClickable(true);
                }
            });
        }
    }

    //添加内容
    private void bindContent(TopicDetailCardViewHolder holder, TopicDetailCardBean data, int index) {
        // When hideOriginalContent is set the translated text is shown, otherwise the original; an
        // empty result hides the text view and its split line.
        String content = data.hideOriginalContent ? data.translateContent : data.content;
        if (TextUtils.isEmpty(content)) {
            holder.tvContent.setVisibility(View.GONE);
            holder.viewContentSplit.setVisibility(View.GONE);
        } else {
            // getWidth is 0 before layout, so the width is read in a posted runnable after the
            // view is laid out; once non-zero it is never measured again.
            if (contentWidth == 0) {
                holder.tvContent.post(() -> measureContentWidth(holder));
            }

            // The tag holds the position this holder currently shows, so the expand listener
            // stores state under that position even after the holder is recycled.
            holder.tvContent.setTag(index);
            holder.tvContent.setExpandListener(new ExpandableTextView.OnExpandListener() {
                @Override
                public void onExpand(ExpandableTextView view) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("page_name", PageDataUtil.buildPageData(holder.tvContent).pageName);
                    map.put("business_id", businessId);
                    map.put("topic_id", "" + data.id);
                    StatisticsSDK.onEvent("topic_card_click_unfold", map);
                    Object tag = view.getTag();
                    if (tag != null && tag instanceof Integer) {
                        expandStates.put((Integer) tag, view.getExpandState());
                    }
                }

                @Override
                public void onShrink(ExpandableTextView view) {
                    Object tag = view.getTag();
                    if (tag != null && tag instanceof Integer) {
                        expandStates.put((Integer) tag, view.getExpandState());
                    }
                }
            });
            Integer expandState = expandStates.get(index);
            // Passes the stored expand state, or 0 when none is stored, and routes taps on tags in
            // the text to openTag.
            holder.tvContent.updateForRecyclerView(content.toString(), contentWidth, expandState == null ? 0 : expandState, (position, tagBean) -> openTag(holder, data, position, tagBean));
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.viewContentSplit.setVisibility(View.VISIBLE);
        }
    }

    private void measureContentWidth(TopicDetailCardViewHolder holder) {
        // The first measured width is kept and used for every card.
        contentWidth = holder.tvContent.getWidth();
    }

    private void openTag(TopicDetailCardViewHolder holder, TopicDetailCardBean data, int position, TagItemBean tagBean) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PageDataUtil.buildPageData(holder.tvContent).pageName);
        map.put("business_id", businessId);
        map.put("topic_id", data.id);
        map.put("tag_id", tagBean.id);
        StatisticsSDK.onEvent("topic_card_click_tag", map);

        // Tapping a tag opens a search with the tag's name as the query.
        Intent intent = new Intent(getAdapter().getContext(), SearchResultActivity.class);
        intent.putExtra("search_content", tagBean.name);
        startActivity(intent, holder.tvContent);
    }

    //添加点赞数量、状态
    private void bindVoteCount(TopicDetailCardViewHolder holder, TopicDetailCardBean data) {
        // The red icon marks a card the user has voted on, the white icon one they have not.
        if (data.is_vote) {
            holder.ivVote.setImageResource(R.drawable.icon_topic_detail_card_red);
        } else {
            holder.ivVote.setImageResource(R.drawable.icon_topic_detail_card_white);
        }

        // Count formatting: 0 shows the vote string; 999 shows "999"; 1234 becomes 1.234, rounded
        // half up to one decimal as "1.2k"; 99960 gives "100.0k"; from 100000, 123456 is divided
        // by 10000 in integer arithmetic to 12, shown as "12w", since scaling a whole number to 0
        // decimals leaves it unchanged.
        if (data.vote_num == 0) {
            holder.tvFocusCount.setText(getAdapter().getContext().getString(R.string.vote));
        } else if (data.vote_num < 1000) {
            holder.tvFocusCount.setText("" + data.vote_num);
        } else if (data.vote_num >= 1000 && data.vote_num < 100000) {
            double vote_num = data.vote_num * 1.0 / 1000;
            BigDecimal bigDecimal = new BigDecimal(vote_num);
            double setScale = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.tvFocusCount.setText(setScale + "k");
        } else if (data.vote_num >= 100000) {
            int tenThousand = data.vote_num / 10000;
            BigDecimal bigDecimal = new BigDecimal(tenThousand);
            int setScale = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            holder.tvFocusCount.setText(setScale + "w");
        }
    }

    // 添加关注状态监听
    private void bindFollow(TopicDetailCardViewHolder holder, TopicDetailCardBean data) {
        if (data.is_follow) {
            holder.ivFollow.setImageResource(R.drawable.icon_topic_detail_card_follow);
        } else {
            holder.ivFollow.setImageResource(R.drawable.icon_topic_detail_card_un_follow);
            // The recommend panel is hidden only when not following; for a followed author it
            // keeps its current visibility.
            holder.llRecommendFocus.setVisibility(View.GONE);
        }
        holder.ivFollow.setOnClickListener(v -> toggleFollow(holder, data, v));
    }

    private void toggleFollow(TopicDetailCardViewHolder holder, TopicDetailCardBean data, View v) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PageDataUtil.buildPageData(holder.ivFollow).pageName);
        map.put("business_id", businessId);
        map.put("topic_id", data.id);
        // The event is logged before the login check, so taps by logged-out users are counted too.
        map.put("focus", data.is_follow ? "undo" : "do");
        StatisticsSDK.onEvent("topic_card_click_attention", map);

        if (!checkLogin(holder.ivVote)) {
            return;
        }

        if (data.author == null) {
            return;
        }

        // The cached user_uid is compared with the author id, so a user tapping follow on their
        // own topic gets a toast and no request is sent.
        ICache me = CacheManager.getCache(Constants.CACHE_NAME);
        String my_uid = me.getString("user_uid", "");
        //判断顶帖是否为自己的，自己的不能关注自己
        if (my_uid.equals(data.author.id)) {
            ToastUtils.show(getAdapter().getContext().getString(R.string.group_detail_not_follow_myself));
            return;
        }

        // A successful follow switches the icon and may open the recommend panel; unfollow only
        // switches the icon; on error nothing changes.
        if (!data.is_follow) {
            ApiService.getApi().followUser(data.author.id, 1).enqueue(new BusinessCallback(0) {
                @Override
                public void onSuccess(int v, Object response, GMResponse gmResponse) {
                    data.is_follow = true;
                    holder.ivFollow.setImageResource(R.drawable.icon_topic_detail_card_follow);
                    bindRecommendFollow(holder, data);
                }

                @Override
                public void onError(int requestCode, int gmCode, String failedMsg) {

                }
            });
        } else {
            ApiService.getApi().cancelFollow(data.author.id, 1).enqueue(new BusinessCallback(0) {
                @Override
                public void onSuccess(int v, Object response, GMResponse gmResponse) {
                    data.is_follow = false;
                    holder.ivFollow.setImageResource(R.drawable.icon_topic_detail_card_un_follow);
                }

                @Override
                public void onError(int requestCode, int gmCode, String failedMsg) {

                }
            });
        }
    }

    //关注->推荐关注列表
    private void bindRecommendFollow(TopicDetailCardViewHolder holder, TopicDetailCardBean data) {
        // The panel opens only when the recommend list is non-empty and the panel is hidden, so a
        // panel already open keeps its adapter; its event is logged only on opening.
        if (data.recommend_list != null && data.recommend_list.size() > 0) {
            if (holder.llRecommendFocus.getVisibility() == View.GONE) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("page_name", PageDataUtil.buildPageData(holder.ivFollow).pageName);
                map.put("business_id", businessId);
                map.put("topic_id", data.id);
                StatisticsSDK.onEvent("topic_card_click_attenunfold", map);

                holder.llRecommendFocus.setVisibility(View.VISIBLE);
                holder.tvRecommendTitle.setText(data.recommend_list_str);
                // A new horizontal layout manager and adapter are set each time the panel opens,
                // carrying the same businessId and topic id for the adapter's own use.
                holder.rvRecommendFocus.setLayoutManager(new LinearLayoutManager(getAdapter().getContext(), LinearLayoutManager.HORIZONTAL, false));
                //更新数据
                RecommendFollowAdapter followAdapter = new RecommendFollowAdapter(getAdapter().getContext(), data.recommend_list);
                followAdapter.setBusinessId(businessId);
                followAdapter.setTopicId("" + data.id);
                holder.rvRecommendFocus.setAdapter(followAdapter);
            }
        } else {
            holder.llRecommendFocus.setVisibility(View.GONE);
        }
    }

    //添加评论列表
    private void bindComments(TopicDetailCardViewHolder holder, TopicDetailCardBean data) {
        // At most three replies are shown: with 5 replies the first 3 are passed as a subList view
        // of data.replies. The see-more link shows whenever any reply exists.
        if (data.replies != null && data.replies.size() > 0) {
            List<TopicCommentItemBean> replies;
            if (data.replies.size() > 3) {
                replies = data.replies.subList(0, 3);
            } else {
                replies = data.replies;
            }
            holder.mrvComment.setVisibility(View.VISIBLE);
            holder.tvSeeMoreComment.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are created on each bind, so a recycled holder
            // never shows the previous card's replies.
            holder.mrvComment.setLayoutManager(new LinearLayoutManager(getAdapter().getContext(), LinearLayoutManager.VERTICAL, false));
            //更新数据
            TopicCommentAdapter commentAdapter = new TopicCommentAdapter(getAdapter().getContext(), replies);
            holder.mrvComment.setAdapter(commentAdapter);

        } else {
            holder.mrvComment.setVisibility(View.GONE);
            holder.tvSeeMoreComment.setVisibility(View.GONE);
        }
    }


    private void bindTranslate(final TopicDetailCardViewHolder holder, final TopicDetailCardBean data, final int index) {
        holder.tvTranslate.setOnClickListener(v -> onTranslateClick(holder, data, index, v));
    }

    private void onTranslateClick(final TopicDetailCardViewHolder holder, final TopicDetailCardBean data, final int index, View v) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PageDataUtil.buildPageData(holder.tvTranslate).pageName);
        map.put("business_id", businessId);
        map.put("topic_id", data.id);
        StatisticsSDK.onEvent("topic_card_click_translate", map);

        // If the translation is showing, tapping switches back: the original text and every
        // reply's original are restored and rebound at once, with no request.
        if (data.hideOriginalContent) {
            data.hideOriginalContent = false;
            //刷新该条
            bindContent(holder, data, index);
            if (data.replies != null && data.replies.size() != 0) {
                for (int i = 0; i < data.replies.size(); i++) {
                    data.replies.get(i).hideOriginalContent = false;
                }
                bindComments(holder, data);
            }
        } else {
            // Otherwise translation requests run on a new thread, keeping the network calls off
            // the main thread; results arrive through translateListener.
            new Thread(() -> translateContent(data, index)).start();
        }
    }

    private void translateContent(TopicDetailCardBean data, final int index) {
        // Each reply is sent with the card index and its own position. Only the last call is
        // flagged true: with empty content that is the last reply, e.g. 2 replies give (0, false)
        // then (1, true); with content, the content call. No replies and no content means no
        // request.
        if (data.replies != null && data.replies.size() > 0) {
            for (int i = 0; i < data.replies.size(); i++) {
                final TopicCommentItemBean comment = data.replies.get(i);
                if(TextUtils.isEmpty(data.content)){
                    if(i==data.replies.size()-1){
                        BaiDuTranslateUtil.translateAPI(comment.content, index, i, true, translateListener);
                    }else{
                        BaiDuTranslateUtil.translateAPI(comment.content, index, i, false, translateListener);
                    }
                }else{
                    BaiDuTranslateUtil.translateAPI(comment.content, index, i, false, translateListener);
                }
            }
        }
        if (!TextUtils.isEmpty(data.content)) {
            // The content is sent as shown, its tag markup turned into plain "#name#" text. Index 0
            // is also used by the first reply; the two calls differ in the final flag.
            BaiDuTranslateUtil.translateAPI(TagUtils.buildTopicEditBeanDefault(data.content, null).stringBuilder.toString(), index, 0, true, translateListener);
        }
    }

    private boolean checkLogin(View v) {
        //判断用户是否登录
        boolean isLogin = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("islogon", false);
        if (!isLogin) {
            // When logged out the account screen opens and the caller stops; the tapped view is
            // passed to startActivity as the launch view.
            Intent intent = new Intent(getAdapter().getContext(), AccountActivity.class);
            startActivity(intent, v);
            return false;
        } else {
            return true;
        }
    }

    private void openCommentList(View view, TopicDetailCardBean data, String eventkey) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PageDataUtil.buildPageData(view).pageName);
        map.put("business_id", businessId);
        map.put("topic_id", data.id);
        StatisticsSDK.onEvent(eventkey, map);

        if (!checkLogin(view)) {
            return;
        }
        Intent intent = new Intent(getAdapter().getContext(), CommentListActivity.class).putExtra("topic_id", "" + data.id);
        // The keyboard is requested only for the write-comment tap; the see-more tap opens the
        // same list without it.
        intent.putExtra("SHOW_SOFT_KEYBOARD", "topic_card_click_writecomment".equals(eventkey));
        startActivity(intent, view);
    }

    public void bindView(View itemView, TopicDetailCardBean object, int position) {

    }

    /**
     * Its fields are filled from the item layout by the ViewBinder above, after which bindData
     * reads and writes them on every bind.
     */
    public static class TopicDetailCardViewHolder extends GMRecyclerAdapter.GMRecyclerViewHolder {

        @Bind(R.id.item_topic_rv)
        public ImageView rvPortrait;//头像
        @Bind(R.id.item_topic_tv_name)
        public TextView tvName;//名字
        @Bind(R.id.item_topic_iv_follow)
        public ImageView ivFollow;//关注状态
        @Bind(R.id.item_topic_ll_recommend_focus)
        public LinearLayout llRecommendFocus;
        @Bind(R.id.item_topic_rv_recommend_focus)
        public RecyclerView rvRecommendFocus;
        @Bind(R.id.item_topic_tv_recommend_focus)
        public TextView tvRecommendTitle;

        @Bind(R.id.item_topic_rl_portrait)
        public BannerTopicView bannerTopicView;

        @Bind(R.id.item_topic_tv_content)
        public ExpandableTextView tvContent;//内容
        @Bind(R.id.item_topic_content_view_split)
        public View viewContentSplit;
        @Bind(R.id.item_topic_iv_addComment)
        public ImageView ivComment;

        @Bind(R.id.item_topic_ll_center_tv_vote_count)
        public TextView tvFocusCount;//点赞数
        @Bind(R.id.item_topic_tv_comment_count)
        public TextView tvCommentNum;//评论数
        @Bind(R.id.item_topic_ll_center_iv_vote_red)
        public ImageView ivVote;

        @Bind(R.id.item_topic_mrv_comment)
        public MaxHeightRecyclerView mrvComment;//评论列表
        @Bind(R.id.item_topic_tv_comment_see_more)
        public TextView tvSeeMoreComment;//全部评论
        @Bind(R.id.item_topic_tv_translate)
        public TextView tvTranslate;//翻译
        @Bind(R.id.item_topic_view_divider)
        public View viewDivider;//分割线

        public TopicDetailCardViewHolder(View view) {
            super(view);
        }
    }
}
