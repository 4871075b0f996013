/*
 * Builds the header of a topic detail page. It holds the author row with its follow button and
 * recommended-follow strip, the image banner, the expandable text, collection tags, related
 * picture cards, up to six comment previews and a product block. setHeaderData fills most parts
 * from one TopicDetailCardBean. setPictorialData, setBusinessId and the may-like setters are
 * called separately. Every statistics event includes businessId, so it should be set before the
 * user interacts. Click handlers capture the bean they were bound with, and follow actions change
 * that bean's is_follow in place.
 */
package com.selledex.alpha.topic.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.comment.ui.CommentListActivity;
import com.selledex.alpha.common.cards.PictorialCardProvider;
import com.selledex.alpha.common.cards.bean.CommonTag;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.cards.bean.TopicDetailCardBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.ExpandableTextView;
import com.selledex.alpha.common.view.MaxHeightRecyclerView;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.home.bean.HomeTabBean;
import com.selledex.alpha.personal.ui.PersonalCenterActivity;
import com.selledex.alpha.search.SearchResultActivity;
import com.selledex.alpha.tag.bean.TagItemBean;
import com.selledex.alpha.topic.bean.TopicCommentItemBean;
import com.selledex.alpha.topic.ui.adapter.RecommendFollowAdapter;
import com.selledex.alpha.topic.ui.adapter.TopicCommentAdapter;
import com.selledex.alpha.view.FlowLayout;
import com.selledex.base.PageDataUtil;
import com.selledex.base.bean.CardBean;
import com.selledex.base.cards.CardViewAdapter;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicDetailHeaderView extends RelativeLayout {
    private Context context;

    private ImageView avatarView;
    public TextView nameView;
    public TextView expertView;
    public ImageView followView;
    public LinearLayout recommendLayout;
    public RecyclerView recommendFollowList;
    public TextView recommendTitle;
    public BannerTopicView bannerView;
    public ExpandableTextView contentView;
    public View contentSplit;
    private LinearLayout pictureLayout;
    private TextView pictureTitle;
    private RecyclerView pictureList;
    public MaxHeightRecyclerView commentList;
    public TextView commentSeeMore;
    private FlowLayout tagsLayout;
    private LinearLayout commodityLayout;
    private TextView commodityDescView;

    private TextView mayLikeView;
    private TextView authorRecommendView;
    private View contentTop;
    private TextView kycView;

    /**
     * Last expand state reported by the content view's listener. It is passed back on the next
     * bind so that rebinding keeps the text expanded or collapsed.
     */
    private int expandState;
    /**
     * Stays 0 until the content view has been laid out once. Until then, binds pass width 0.
     */
    private int contentWidth = 0;
    private String businessId;
    private TopicCommentAdapter commentAdapter;
    /**
     * Owned by this view and shared with commentAdapter. setComment refills it in place so the
     * same adapter can simply be notified.
     */
    private List<TopicCommentItemBean> comments;


    /**
     * Only a Context constructor is declared, so this view is built from code rather than inflated
     * from XML.
     */
    public TopicDetailHeaderView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View header = View.inflate(context, R.layout.topic_detail_header, this);
        avatarView = header.findViewById(R.id.item_topic_rv);
        nameView = header.findViewById(R.id.item_topic_tv_name);
        expertView = header.findViewById(R.id.item_topic_similar);
        followView = header.findViewById(R.id.item_topic_iv_follow);
        recommendLayout = header.findViewById(R.id.item_topic_ll_recommend_focus);
        recommendFollowList = header.findViewById(R.id.item_topic_rv_recommend_focus);
        recommendTitle = header.findViewById(R.id.item_topic_tv_recommend_focus);
        bannerView = header.findViewById(R.id.item_topic_rl_portrait);
        contentView = header.findViewById(R.id.item_topic_tv_content);
        contentSplit = header.findViewById(R.id.item_topic_content_view_split);
        pictureLayout = header.findViewById(R.id.item_topic_ll_recommend_pictures);
        pictureTitle = header.findViewById(R.id.item_topic_list_tv_recommend);
        pictureList = header.findViewById(R.id.item_topic_rv_recommend_pictures);
        commentList = header.findViewById(R.id.item_topic_mrv_comment);
        commentSeeMore = header.findViewById(R.id.item_topic_tv_comment_see_more);
        tagsLayout = header.findViewById(R.id.topic_header_flow_tags);
        commodityLayout = header.findViewById(R.id.commodity_ll);
        commodityDescView = header.findViewById(R.id.commodity_desc);
        mayLikeView = header.findViewById(R.id.tv_may_like);
        authorRecommendView = header.findViewById(R.id.tv_author_recommend);
        contentTop = header.findViewById(R.id.view_content_top);
        kycView = header.findViewById(R.id.tv_from_kyc);

        comments = new ArrayList<>();
        // Spacing for the horizontal picture list: 16dp before the first card, 10dp between cards,
        // and 16dp after the last. With 3 cards, position 0 gets left 16, positions 1 and 2 get
        // left 10, and position 2 also gets right 16.
        pictureList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildLayoutPosition(view);
                if (pos == 0) {
                    outRect.left = ScreenUtils.dipToPixelsRounded(16.0f);
                } else {
                    outRect.left = ScreenUtils.dipToPixelsRounded(10.0f);
                }
                // With a single card, both the left and the right 16dp apply to the same item.
                if (parent.getAdapter().getItemCount() - 1 == pos) {
                    outRect.right = ScreenUtils.dipToPixelsRounded(16.0f);
                }
            }
        });
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    /**
     * A null, card-less or empty result hides the whole section. Otherwise a new layout manager
     * and CardViewAdapter are built on each call, with PictorialCardProvider registered for view
     * type 3.
     */
    public void setPictorialData(HomeTabBean data) {
        if (data != null && data.cards != null && data.cards.size() > 0) {
            pictureLayout.setVisibility(VISIBLE);
            pictureTitle.setText(context.getString(R.string.related_answer_question));
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            pictureList.setLayoutManager(mLayoutManager);

            List<CardBean> convert = DataConverter.convert(data.cards);
            CardViewAdapter adapter = new CardViewAdapter(context, convert);
            adapter.addViewProvider(3, new PictorialCardProvider().setFromSource("from_topic_detail"));
            pictureList.setAdapter(adapter);
        } else {
            pictureLayout.setVisibility(GONE);
        }
    }


    /**
     * Returns without touching any view when the bean is null. setFlowTags must run before
     * setContent, because setContent reads the tag layout's visibility to decide whether to hide
     * the content separator.
     */
    public void setHeaderData(TopicDetailCardBean mData, final boolean isFromKYC) {
        if (mData == null) {
            return;
        }

        kycView.setVisibility(isFromKYC ? VISIBLE : GONE);

        //用户信息
        setAuthor(mData);
        //关注状态
        setFocusFollow(mData);

        //主贴图
        if (mData.images.size() > 0) {
            // Assumes images is non-null. The banner gets the topic id and the author id, which is
            // empty when there is no author.
            bannerView.setTopicBanners(context, mData.images, mData.id, getAuthorId(mData));
            bannerView.setVisibility(VISIBLE);
        } else {
            bannerView.setVisibility(GONE);
        }

        //tags
        setFlowTags(mData);
        //内容和tag
        setContent(mData);
        //评论
        commentSeeMore.setOnClickListener(v -> onCommentClick(mData, v));
        // setComment shows the "see all" link whenever replies exist. The reply_num check after it
        // then hides the link when the count is 0, so the order of these steps decides the final
        // visibility.
        setComment(mData);
        if (mData.reply_num != 0) {
            // The count fills the placeholder in the comment_read_all format string.
            commentSeeMore.setText(String.format(context.getResources().getString(R.string.comment_read_all), mData.reply_num));
        } else {
            commentSeeMore.setVisibility(GONE);
        }

        //商品填充数据
        if (mData.product != null && !TextUtils.isEmpty(mData.product.cn_name)) {
            // The product block and its top divider appear only when a product exists and has a
            // non-empty cn_name.
            commodityLayout.setVisibility(VISIBLE);
            contentTop.setVisibility(VISIBLE);

            // Text and icon follow the author's verdict. setCompoundDrawables draws with the
            // bounds exactly as set, which is why setBounds uses the drawable's minimum size
            // first.
            if (mData.product.product_recommend) {
                authorRecommendView.setText(getResources().getString(R.string.topic_author_recommend));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_topic_prod_recommend);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                authorRecommendView.setCompoundDrawables(drawable, null, null, null);
                authorRecommendView.setCompoundDrawablePadding(ScreenUtils.dipToPixelsRounded(4.0f));
            } else {
                authorRecommendView.setText(getResources().getString(R.string.topic_author_against));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_topic_prod_un_recommend);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                authorRecommendView.setCompoundDrawables(drawable, null, null, null);
                authorRecommendView.setCompoundDrawablePadding(ScreenUtils.dipToPixelsRounded(4.0f));
            }
            commodityDescView.setText(mData.product.cn_name);
        } else {
            commodityLayout.setVisibility(GONE);
            contentTop.setVisibility(GONE);
        }
    }

    /**
     * This event name is not the write-comment one, so the comment list opens without the soft
     * keyboard.
     */
    private void onCommentClick(TopicDetailCardBean mData, View v) {
        openComment(v, mData, "topic_card_click_allcommentandexposed");
    }

    /**
     * Clears and rebuilds the tag views on every bind. Each label shows the alias and falls back
     * to the name when the alias is empty. A null or empty list hides the layout.
     */
    private void setFlowTags(TopicDetailCardBean mData) {
        tagsLayout.setLines(2);
        tagsLayout.removeAllViews();
        List<CommonTag> collection_tagslist = mData.collection_tags;
        if (collection_tagslist == null || collection_tagslist.size() == 0) {
            tagsLayout.setVisibility(GONE);
        } else {
            tagsLayout.setVisibility(VISIBLE);
            for (int i = 0; i < collection_tagslist.size(); i++) {
                TextView textView = (TextView) View.inflate(context, R.layout.topic_detail_header_tags, null);
                if (!TextUtils.isEmpty(collection_tagslist.get(i).alias)) {
                    textView.setText(collection_tagslist.get(i).alias);
                } else {
                    textView.setText(collection_tagslist.get(i).name);
                }
                tagsLayout.addView(textView);
                // Copied into a local because the lambda can only capture effectively final
                // values.
                int finalI = i;
                textView.setOnClickListener(v -> onCollectionTagClick(collection_tagslist, finalI, v));
            }
        }
    }

    /**
     * Searches by the tag's name even when the label showed its alias.
     */
    private void onCollectionTagClick(List<CommonTag> collection_tagslist, int finalI, View v) {
        context.startActivity(new Intent(context, SearchResultActivity.class).putExtra("search_content", collection_tagslist.get(finalI).name));
        trackEtagClick(collection_tagslist.get(finalI).id);
    }

    private void trackEtagClick(String tagId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PageDataUtil.buildPageData(contentView).pageName);
        map.put("business_id", businessId);
        map.put("tag_id", tagId);
        map.put("tab_name", "");
        StatisticsSDK.onEvent("topic_detail_click_etag", map);
    }

    /**
     * Returns an empty string when the topic has no author.
     */
    private String getAuthorId(TopicDetailCardBean mData) {
        //这个要先判断是否有author里的id
        return mData.author != null ? mData.author.id : "";
    }

    private void setAuthor(TopicDetailCardBean mData) {
        // With no author, the avatar, name and click handler keep whatever they held before. The
        // follow click does nothing without an author.
        if (mData.author != null) {
            AlphaGlide.config(context).setPageName(PageDataUtil.buildPageData(avatarView).pageName).setUrl(mData.author.icon).setPlaceholderRes(R.drawable.icon_default_head).setErrorRes(R.drawable.icon_default_head).setFallbackRes(R.drawable.icon_default_head).setSize(ScreenUtils.dipToPixelsRounded(35.0f), ScreenUtils.dipToPixelsRounded(35.0f)).setShapeMode(AlphaGlide.SHAPE_CIRCLE).setView(avatarView).build();
            nameView.setText(mData.author.name);
            setExpertInfo(mData);
            avatarView.setOnClickListener(v -> onAvatarClick(mData, v));
        }
    }

    /**
     * Registered only when an author exists, so the author id is present when this runs.
     */
    private void onAvatarClick(TopicDetailCardBean mData, View v) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PageDataUtil.buildPageData(followView).pageName);
        map.put("business_id", businessId);
        map.put("topic_id", mData.id);
        StatisticsSDK.onEvent("topic_card_click_avatar", map);
        context.startActivity(new Intent(context, PersonalCenterActivity.class).putExtra("user_id", mData.author.id));
    }

    /**
     * An empty expert title hides the badge and centers the name vertically. A non-empty title
     * shows the badge with that text.
     */
    private void setExpertInfo(TopicDetailCardBean mData) {
        String expertTitle = mData.author.expert_title;
        if (TextUtils.isEmpty(expertTitle)) {
            ((LayoutParams) nameView.getLayoutParams()).addRule(CENTER_VERTICAL);
            expertView.setVisibility(GONE);
        } else {
            expertView.setVisibility(VISIBLE);
            expertView.setText(expertTitle);
        }
    }

    private void setContent(final TopicDetailCardBean mData) {
        // Shows the translated text in place of the original when hideOriginalContent is set.
        String content = mData.hideOriginalContent ? mData.translateContent : mData.content;

        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(GONE);
            // The separator is hidden only when both the text and the tags are hidden. If tags are
            // visible, it keeps its earlier state.
            if (tagsLayout.getVisibility() == GONE) {
                contentSplit.setVisibility(GONE);
            }
        } else {
            // Measures the width once, after layout, through post. The bind below still uses 0 the
            // first time, and later binds pass the measured width.
            if (contentWidth == 0) {
                contentView.post(() -> updateContentWidth());
            }
            contentView.setExpandListener(new ExpandableTextView.OnExpandListener() {
                @Override
                public void onExpand(ExpandableTextView expandView) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("page_name", PageDataUtil.buildPageData(contentView).pageName);
                    map.put("business_id", businessId);
                    map.put("topic_id", mData.id + "");
                    StatisticsSDK.onEvent("topic_card_click_unfold", map);
                    // Saved so the next setContent call can restore the expanded state.
                    expandState = expandView.getExpandState();
                }

                @Override
                public void onShrink(ExpandableTextView expandView) {
                    expandState = expandView.getExpandState();
                }
            });

            // Tags inside the text report clicks back here. Each click is tracked, then opens a
            // search for the tag name.
            contentView.updateForRecyclerView(content, contentWidth, expandState, (int position, TagItemBean item) -> onTagItemClick(mData, position, item));
            contentView.setVisibility(VISIBLE);
            contentSplit.setVisibility(VISIBLE);

        }
    }

    private void updateContentWidth() {
        contentWidth = contentView.getWidth();
    }

    private void onTagItemClick(TopicDetailCardBean mData, int position, TagItemBean item) {
        trackTagClick(mData, item);
        context.startActivity(new Intent(context, SearchResultActivity.class).putExtra("search_content", item.name));
    }

    private void trackTagClick(TopicDetailCardBean mData, TagItemBean item) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PageDataUtil.buildPageData(contentView).pageName);
        map.put("business_id", businessId);
        map.put("topic_id", mData.id);
        map.put("tag_id", item.id);
        StatisticsSDK.onEvent("topic_card_click_tag", map);
    }

    /**
     * Picks the icon from is_follow. The recommended strip is hidden only when not following; when
     * following, it keeps its current visibility. The click handler is rebound to the latest bean.
     */
    private void setFocusFollow(TopicDetailCardBean mData) {
        if (mData.is_follow) {
            followView.setImageResource(R.drawable.icon_topic_detail_card_follow);
        } else {
            followView.setImageResource(R.drawable.icon_topic_detail_card_un_follow);
            recommendLayout.setVisibility(GONE);
        }
        followView.setOnClickListener(v -> onFollowClick(mData, v));
    }

    /**
     * The attention event is logged before the login check, so it is sent even when the user is
     * redirected to log in. Its "focus" value reflects the state before the tap. The call then
     * stops on no login, no author, or an attempt to follow oneself, and sends a follow or
     * unfollow request. Errors are ignored, leaving the bean and the icon unchanged.
     */
    private void onFollowClick(TopicDetailCardBean mData, View v) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PageDataUtil.buildPageData(followView).pageName);
        map.put("business_id", businessId);
        map.put("topic_id", mData.id);
        map.put("focus", mData.is_follow ? "undo" : "do");
        StatisticsSDK.onEvent("topic_card_click_attention", map);

        if (!checkLogin(avatarView)) {
            return;
        }

        if (mData.author == null) {
            return;
        }
        // Falls back to an empty string when no user id is cached, so the self-follow check fails
        // unless the author id is also empty.
        String id = CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "");
        if (id.equals(mData.author.id)) {
            ToastUtils.show(context.getString(R.string.group_detail_not_follow_myself));
            return;
        }

        if (!mData.is_follow) {
            ApiService.getApi().followUser(mData.author.id, 1).enqueue(new BusinessCallback<String>(0) {
                @Override
                public void onSuccess(int requestId, String data, GMResponse<String> response) {
                    mData.is_follow = true;
                    followView.setImageResource(R.drawable.icon_topic_detail_card_follow);
                    // The push-permission prompt is shown only when the context is a BaseActivity.
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).showOpenPushPermissionDialogForFollow(PageDataUtil.buildPageData(followView).pageName, "strike_focus_user");
                    }
                    // A successful follow may reveal the recommended-follow strip.
                    setRecommendFollow(mData);
                }

                @Override
                public void onError(int requestId, int code, String message) {
                }
            });
        } else {
            ApiService.getApi().cancelFollow(mData.author.id, 1).enqueue(new BusinessCallback<String>(0) {
                @Override
                public void onSuccess(int requestId, String data, GMResponse<String> response) {
                    mData.is_follow = false;
                    followView.setImageResource(R.drawable.icon_topic_detail_card_un_follow);
                }

                @Override
                public void onError(int requestId, int code, String message) {
                }
            });
        }
    }

    /**
     * The strip is filled only on the transition from hidden to visible. If it is already showing,
     * the adapter is not rebuilt and the unfold event is not sent again. A null or empty list
     * hides it.
     */
    private void setRecommendFollow(TopicDetailCardBean mData) {
        if (mData.recommend_list != null && mData.recommend_list.size() > 0) {
            if (recommendLayout.getVisibility() == GONE) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("page_name", PageDataUtil.buildPageData(followView).pageName);
                map.put("business_id", businessId);
                map.put("topic_id", mData.id);
                StatisticsSDK.onEvent("topic_card_click_attenunfold", map);
                recommendLayout.setVisibility(VISIBLE);

                recommendTitle.setText(mData.recommend_list_str);
                recommendFollowList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                RecommendFollowAdapter recommendFollowAdapter = new RecommendFollowAdapter(context, mData.recommend_list);
                recommendFollowAdapter.setBusinessId(businessId);
                recommendFollowAdapter.setTopicId(mData.id + "");
                recommendFollowList.setAdapter(recommendFollowAdapter);
            }
        } else {
            recommendLayout.setVisibility(GONE);
        }
    }

    private void setComment(TopicDetailCardBean mData) {
        if (mData.replies != null && mData.replies.size() > 0) {

            // Caps the preview at six. With 10 replies, subList(0, 6) copies items 0 through 5.
            if (mData.replies.size() > 6) {
                comments.clear();
                comments.addAll(mData.replies.subList(0, 6));
            } else {
                comments.clear();
                comments.addAll(mData.replies);
            }

            commentList.setVisibility(VISIBLE);
            commentSeeMore.setVisibility(VISIBLE);
            commentList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // The adapter is created once over the shared comments list. Later binds refill that
            // list and only notify.
            if (commentAdapter == null) {
                commentAdapter = new TopicCommentAdapter(context, comments);
                commentList.setAdapter(commentAdapter);
            } else {
                commentAdapter.notifyDataSetChanged();
            }
        } else {
            commentList.setVisibility(GONE);
            commentSeeMore.setVisibility(GONE);
        }
    }

    /**
     * Reads the cached login flag. If it is false, the login flow starts and the caller should
     * abort.
     */
    private boolean checkLogin(View v) {
        boolean isLogon = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("islogon", false);
        if (!isLogon) {
            ((BaseActivity) context).startLogin();
            return false;
        }
        return true;
    }

    /**
     * The event is logged before the login check. The keyboard flag is true only for the
     * write-comment event name, and the topic id is passed as a string.
     */
    private void openComment(View view, TopicDetailCardBean mData, String eventName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", PageDataUtil.buildPageData(view).pageName);
        map.put("business_id", businessId);
        map.put("topic_id", mData.id);
        StatisticsSDK.onEvent(eventName, map);

        if (!checkLogin(view)) {
            return;
        }

        context.startActivity(new Intent(context, CommentListActivity.class).putExtra("topic_id", mData.id + "").putExtra("SHOW_SOFT_KEYBOARD", "topic_card_click_writecomment".equals(eventName)));
    }

    public void setTvMayLike(String title) {
        mayLikeView.setText(title);
    }

    public void setTvMayLikeShow(boolean isShow) {
        mayLikeView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
