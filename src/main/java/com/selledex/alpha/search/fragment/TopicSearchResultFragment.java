/*
 * Shows topic search results: a tag detail request runs first, and its tag, if any, fills the
 * follow and post area and a horizontal strip of related tags; paged card requests then fill a
 * two-column staggered grid below an optional header that holds those related tags and a matched
 * user. A search starts either at searchTopic or at a tap on a related tag, and both go through
 * fetchTagDetail, which resets paging and bumps loadSerial so that card responses from an older
 * search are dropped. Refresh and load-more reuse the stored keyword and page number. The
 * isLoading flag stops a second card request from starting while one is pending, until a new
 * search clears it. Follow and unfollow calls for the tag and the user change the bean captured at
 * tap time, and they redraw the button only if that bean is still the current one.
 */
package com.selledex.alpha.search.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.cards.AnswerCardViewProvider;
import com.selledex.alpha.common.cards.bean.CommonCardListBean;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.cards.bean.SmallTopicCardBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.CircleImageView;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.group.ui.CreatePictorialActivity;
import com.selledex.alpha.personal.bean.PersonBean;
import com.selledex.alpha.personal.ui.PersonalCenterActivity;
import com.selledex.alpha.search.SearchResultActivity;
import com.selledex.alpha.search.adapter.SearchResultTagAdapter;
import com.selledex.alpha.tag.bean.TagDetailBean;
import com.selledex.alpha.tag.bean.TagSimpleBean;
import com.selledex.base.PageDataUtil;
import com.selledex.base.bean.CardBean;
import com.selledex.base.cards.CardViewAdapter;
import com.selledex.base.recycler.HeaderRecyclerAdapter;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索详情-话题搜索结果
 */
public class TopicSearchResultFragment extends BaseFragment implements View.OnClickListener, SearchResultTagAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    /**
     * Drives both pull-to-refresh and load-more, and both callbacks lead back into loadCards.
     */
    SmartRefreshLayout refreshLayout;

    RecyclerView topicRecyclerView;

    /**
     * Holds the follow-tag and post buttons, and is shown only when the tag detail response
     * carries a tag.
     */
    LinearLayout tagZoneLayout;
    TextView focusTagView;
    TextView postTopicView;

    LoadingStatusViewAlpha loadingStatusView;

    /**
     * Wraps cardAdapter so header views come before the cards. Once the header is added it takes
     * adapter position 0, which the header-aware grid decoration skips.
     */
    private HeaderRecyclerAdapter headerAdapter;
    private CardViewAdapter cardAdapter;

    private RecyclerView tagRecyclerView;
    private View tagDivider;
    private RelativeLayout userLayout;
    private View userDivider;
    private CircleImageView userHeaderView;
    private TextView userNickname;
    private TextView focusUserView;

    /**
     * Inflated once and reused across searches; it is added to the header when there are
     * relation tags or a matched user.
     */
    private View headerView;

    /**
     * 当前搜索的话题关键词
     */
    private String currentKeyword;
    /**
     * 当前搜索的话题信息
     */
    private TagSimpleBean currentTag;
    /**
     * 当前搜索到的用户信息
     */
    private PersonBean.UserInfo currentUser;
    /**
     * 分页加载的页码
     */
    private int pageIndex = 1;
    /**
     * 话题卡片信息列表
     */
    private List<CardBean> cards = new ArrayList<>();
    /**
     * 当前是否正在加载数据
     */
    private boolean isLoading = false;
    /**
     * 每次新搜索递增，用于丢弃旧搜索的卡片响应
     */
    private int loadSerial = 0;
    /**
     * headerView 是否已经加入 headerAdapter
     */
    private boolean headerAdded = false;
    /**
     * 是否已经添加了 RecyclerView 的 item 之间的间距
     */
    private boolean decorationAdded = false;

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_topic_search_result;
    }

    @Override
    public void initialize() {
        // The order matters: initRecyclerView needs the views found by initViews, and
        // initListeners needs focusUserView, userNickname and userHeaderView, which
        // initRecyclerView looks up inside headerView.
        initViews();
        initRecyclerView();
        initListeners();
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.search_result_list_srl);
        topicRecyclerView = (RecyclerView) findViewById(R.id.search_result_topic_rv);
        tagZoneLayout = (LinearLayout) findViewById(R.id.search_result_tag_zone_ll);
        focusTagView = (TextView) findViewById(R.id.search_result_focus_tag_tv);
        postTopicView = (TextView) findViewById(R.id.search_result_post_topic_tv);
        loadingStatusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);

    }

    private void initRecyclerView() {
        // Two columns. The span index parity in addGridItemDecoration decides which side of a card
        // gets the 16dp outer margin.
        topicRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);


        // The adapter is given the cards list itself, so later code changes cards in place and
        // calls notifyDataSetChanged instead of swapping in a new list.
        cardAdapter = new CardViewAdapter(mContext, cards);
        AnswerCardViewProvider viewProvider = new AnswerCardViewProvider();
        viewProvider.setTabName(this.getString(R.string.topic)).setPageName("search_detail");
        cardAdapter.addViewProvider(0, viewProvider);
        headerAdapter = new HeaderRecyclerAdapter(cardAdapter);


        // Inflated with no parent and not attached here. addHeaderViewOnce attaches it the first
        // time a search has related tags or a user, and after that it stays attached, with its
        // sections switched to GONE when a later search lacks them.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_result_topic_header, null);


        // The header's child views are looked up now, so they exist for initListeners even while
        // the header is not attached.
        tagRecyclerView = (RecyclerView) headerView.findViewById(R.id.search_result_tag_rv);
        tagDivider = headerView.findViewById(R.id.search_result_tag_divider);

        userLayout = (RelativeLayout) headerView.findViewById(R.id.search_result_user_rl);
        userDivider = headerView.findViewById(R.id.search_result_user_divider);
        userHeaderView = (CircleImageView) headerView.findViewById(R.id.item_user_header);
        userNickname = (TextView) headerView.findViewById(R.id.item_user_nickname);
        focusUserView = (TextView) headerView.findViewById(R.id.item_focus_user);

        topicRecyclerView.setAdapter(headerAdapter);
    }

    private void initListeners() {
        focusTagView.setOnClickListener(this);
        postTopicView.setOnClickListener(this);
        focusUserView.setOnClickListener(this);
        userNickname.setOnClickListener(this);
        userHeaderView.setOnClickListener(this);
    }

    /**
     * 针对关键词搜索话题
     *
     * @param keyword 用户输入的关键词
     */
    public void searchTopic(@NonNull String keyword) {
        // Typed text has no tag id, so null is passed; a related-tag tap passes both a name and an
        // id.
        fetchTagDetail(keyword, null);
    }

    /**
     * 请求接口获取指定话题的详细信息，包含是否关注、相关标签列表等信息
     *
     * @param tagName 话题的名称
     * @param tagId 话题的ID，可选
     */
    private void fetchTagDetail(@NonNull final String tagName, String tagId) {
        // Runs before the request, so currentTag and currentUser are null while it is pending, and
        // the follow taps in onClick do nothing until fresh data arrives.
        resetSearchState(tagName);

        // The tag section is filled first and the card request is sent only afterwards, so
        // loadCards can read currentTag.id from this response.
        ApiService.getApi().getTagDetail(tagId, tagName).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse rawResp) {

                TagDetailBean body = (TagDetailBean) data;
                currentTag = body.tag;
                // 更新介绍标签区域布局
                if (currentTag != null) {
                    updateFocusTagButton(currentTag.is_follow);
                    tagZoneLayout.setVisibility(View.VISIBLE);
                    showRelationTags(body.relation_tags);
                } else {
                    tagZoneLayout.setVisibility(View.GONE);
                    // Still needed when no tag came back: besides hiding the strip, setTagsVisible
                    // installs the grid spacing, in its no-header form, if none has been installed
                    // yet.
                    setTagsVisible(false);
                }
                // 接着请求关键词对应的卡片列表
                loadCards(pageIndex, tagName);
            }

            @Override
            public void onError(int type, int code, String msg) {
                // A failed tag lookup never requests cards. The empty view appears because
                // resetSearchState set pageIndex to 1.
                showEmptyState();
            }
        });
    }

    /**
     * Does not clear the cards list. Old cards stay on screen until the first page of the new
     * search returns.
     */
    private void resetSearchState(String keyword) {
        currentTag = null;
        currentUser = null;
        currentKeyword = keyword;
        pageIndex = 1;
        // Every card callback that captured the old serial now returns early, so a slow response
        // for the previous keyword cannot clear or append to the new list.
        loadSerial++;
        // Clears isLoading so that an old request still in flight does not block the new search's
        // first page. It also stops any refresh or load-more spinner.
        finishRefreshAndLoad();
    }

    /**
     * The same headerView is added only once, whichever search first needs it.
     */
    private void addHeaderViewOnce() {
        if (!headerAdded) {
            headerAdapter.addHeaderView(headerView);
            headerAdded = true;
        }
    }

    /**
     * 用户搜索的话题对应相关话题
     *
     * @param tagList 相关话题列表
     */
    private void showRelationTags(List<TagSimpleBean> tagList) {
        // A null or empty list hides the strip; otherwise a new adapter replaces the previous
        // search's tags.
        if (tagList != null && tagList.size() > 0) {
            addHeaderViewOnce();
            SearchResultTagAdapter adapter = new SearchResultTagAdapter(mContext, tagList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagRecyclerView.setLayoutManager(layoutManager);
            tagRecyclerView.setAdapter(adapter);
            // tagRecyclerView is reused across searches, so the decoration is added only once;
            // adding it again would stack the offsets.
            if (tagRecyclerView.getItemDecorationCount() == 0) {
                tagRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);

                        // With three tags: position 0 gets 16dp on the left, position 1 gets 11dp
                        // on the left, and position 2 gets 11dp on the left and 16dp on the right;
                        // every tag gets 11dp top and bottom. A single tag takes the first branch
                        // and gets no right margin. The --itemCount only changes a local copy.
                        int position = parent.getChildAdapterPosition(view);
                        int itemCount = parent.getAdapter().getItemCount();
                        if (position == 0) {
                            outRect.left = ScreenUtils.dipToPixelsRounded(16.0F);
                        } else if (position == --itemCount) {
                            outRect.left = ScreenUtils.dipToPixelsRounded(11.0F);
                            outRect.right = ScreenUtils.dipToPixelsRounded(16.0F);
                        } else {
                            outRect.left = ScreenUtils.dipToPixelsRounded(11.0F);
                        }
                        outRect.top = ScreenUtils.dipToPixelsRounded(11.0F);
                        outRect.bottom = ScreenUtils.dipToPixelsRounded(11.0F);
                    }
                });
            }
            adapter.setOnItemClickListener(this);
            setTagsVisible(true);
        } else {
            setTagsVisible(false);
        }
    }

    /**
     * 控制相关标签区域是否可见
     *
     * @param visible 是否可见
     */
    private void setTagsVisible(boolean visible) {
        tagRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        tagDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Grid spacing is installed on the first call only. The kind chosen then, with or without
        // position 0 exempted, stays in place for all later searches.
        addGridItemDecoration(visible);
    }

    /**
     * 添加瀑布流每个 item 之间的间距
     * 该方法是为了避免重复添加 ItemDecoration
     *
     * @param hasHeaderZone 是否有 Header 区域
     */
    private void addGridItemDecoration(final boolean hasHeaderZone) {
        if (!decorationAdded) {
            decorationAdded = true;
            // The branch is chosen once, from the first search's tag strip visibility; later calls
            // return at the check above.
            if (hasHeaderZone) {
                topicRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);

                        int position = parent.getChildAdapterPosition(view);
                        if (position != 0) { // Header 不参与计算
                            // With the parity of the span index, column 0 gets 16dp on the outer
                            // left and 8dp on the inner right, and column 1 gets the mirror image.
                            // The columns end up 16dp apart and 16dp from the edges, with 24dp
                            // between rows.
                            int index = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                            if (index % 2 == 0) {
                                outRect.left = ScreenUtils.dipToPixelsRounded(16.0F);
                                outRect.right = ScreenUtils.dipToPixelsRounded(8.0F);
                            } else {
                                outRect.right = ScreenUtils.dipToPixelsRounded(16.0F);
                                outRect.left = ScreenUtils.dipToPixelsRounded(8.0F);
                            }
                            outRect.bottom = ScreenUtils.dipToPixelsRounded(24.0F);
                        }
                    }
                });
            } else {
                topicRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);

                        // Same spacing as the header form, but applied to every position, since
                        // position 0 is taken to be a card here.
                        int index = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                        if (index % 2 == 0) {
                            outRect.left = ScreenUtils.dipToPixelsRounded(16.0F);
                            outRect.right = ScreenUtils.dipToPixelsRounded(8.0F);
                        } else {
                            outRect.right = ScreenUtils.dipToPixelsRounded(16.0F);
                            outRect.left = ScreenUtils.dipToPixelsRounded(8.0F);
                        }
                        outRect.bottom = ScreenUtils.dipToPixelsRounded(24.0F);
                    }
                });
            }
        }
    }

    /**
     * 控制用户卡片区域是否可见
     *
     * @param visible 是否可见
     */
    private void setUserCardVisible(boolean visible) {
        userLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        userDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(TagSimpleBean tagSimpleBean) {
        // A tap on a related tag runs a full new search with that tag's name and id, so paging,
        // the serial and the header sections reset just as they do for a typed keyword.
        fetchTagDetail(tagSimpleBean.name, tagSimpleBean.id);

        trackButtonClick(tagSimpleBean.name, null);

        // Keeps the host's search box in step with the tapped tag's name when the host is
        // SearchResultActivity.
        if (getActivity() instanceof SearchResultActivity) {
            ((SearchResultActivity) getActivity()).setSearchText(tagSimpleBean.name);
        }
    }

    /**
     * 请求接口获取话题对应的卡片列表
     *
     * @param pageIndex 页码
     * @param keyword   关键词
     */
    private void loadCards(final int pageIndex, String keyword) {
        // Calls made while a request is pending are ignored. finishRefreshAndLoad clears the flag
        // when a request completes, and resetSearchState clears it for a new search. A stale
        // response returns without clearing it, because the newer search has already done so.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Captured now and compared in both callbacks. For example, serial 3 is captured, then the
        // user searches again and loadSerial becomes 4, so the old response is dropped.
        final int serial = loadSerial;
        // Sends an empty tag id when the tag detail had no tag; the keyword is still sent.
        String tagId = currentTag == null ? "" : currentTag.id;
        ApiService.getApi().getTopicCards("", "", 10, 3, pageIndex, keyword, tagId, "").enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse rawResp) {
                if (serial != loadSerial) {
                    return;
                }
                handleCardResponse(code, (CommonCardListBean) data, rawResp);

            }

            // pageIndex here is the page this request asked for, so the field is read and written
            // explicitly through TopicSearchResultFragment.this.
            public void handleCardResponse(int code, CommonCardListBean body, GMResponse<CommonCardListBean> rawResp) {

                if (body != null) {
                    List<CardBean> cardBeans = DataConverter.convertNew(body.cards, true);
                    for (CardBean bean : cardBeans) {
                        // 小话题卡片用 highlight_content 替换 content
                        if (bean instanceof SmallTopicCardBean) {
                            SmallTopicCardBean smallTopicCardBean = (SmallTopicCardBean) bean;
                            smallTopicCardBean.content = smallTopicCardBean.highlight_content;
                        }
                    }
                    // The old list is cleared whenever the first page returns, even an empty one.
                    if (pageIndex == 1) {
                        TopicSearchResultFragment.this.cards.clear();
                        cardAdapter.notifyDataSetChanged();
                    }
                    // A page with cards advances the field, so the next load-more asks for the
                    // following page. An empty page leaves the field unchanged, so the next
                    // load-more asks for the same page again.
                    if (cardBeans.size() > 0) {
                        TopicSearchResultFragment.this.pageIndex++;
                        TopicSearchResultFragment.this.cards.addAll(cardBeans);
                        cardAdapter.notifyDataSetChanged();
                    } else if (body.user == null || TextUtils.isEmpty(body.user.id)) {
                        showEmptyState();
                    }
                    // A user counts only if it has a non-empty id. The header is attached when
                    // first needed; otherwise only the user section is hidden.
                    if (body.user != null && !TextUtils.isEmpty(body.user.id)) {
                        addHeaderViewOnce();
                        showUserInfo(body.user);
                        setUserCardVisible(true);
                    } else {
                        setUserCardVisible(false);
                    }
                    // Kept for the click handlers in onClick, which read its id and is_follow.
                    currentUser = body.user;
                } else {
                    showEmptyState();
                }
                // Reached on every path of this handler, so the spinners stop and the next
                // load-more is allowed to run.
                finishRefreshAndLoad();
            }

            @Override
            public void onError(int type, int code, String msg) {
                // Stale failures are ignored in the same way as stale successes.
                if (serial != loadSerial) {
                    return;
                }
                finishRefreshAndLoad();
                showEmptyState();
            }
        });
    }

    /**
     * 展示用户基本信息
     *
     * @param user 用户基本信息
     */
    private void showUserInfo(PersonBean.UserInfo user) {
        userLayout.setVisibility(View.VISIBLE);
        // The default head drawable is set as placeholder, error and fallback image for the
        // avatar.
        AlphaGlide.config(getContext())
                .setPageName(PageDataUtil.buildPageData(refreshLayout).pageName)
                .setUrl(user.icon)
                .setPlaceholderRes(R.drawable.icon_default_head)
                .setErrorRes(R.drawable.icon_default_head)
                .setFallbackRes(R.drawable.icon_default_head)
                .setView(userHeaderView)
                .build();
        userNickname.setText(user.name);

        updateFollowUserButton(user.is_follow);

        // Compared with the uid cached under user_uid, and the follow button is hidden when they
        // match. An empty cached uid cannot match, because callers pass only users with a
        // non-empty id.
        String uid = CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "");
        if (TextUtils.equals(user.id, uid)) {
            focusUserView.setVisibility(View.GONE);
        } else {
            focusUserView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新「关注/已关注」按钮的样式
     *
     * @param isFollow 是否关注了话题
     */
    private void updateFocusTagButton(boolean isFollow) {
        if (isFollow) { // 已经关注
            focusTagView.setText(getString(R.string.has_focus));
            focusTagView.setTextColor(getResources().getColor(R.color.c_8E8E8E));
        } else {
            focusTagView.setText(getString(R.string.focus_tag));
            focusTagView.setTextColor(getResources().getColor(R.color.c_323232));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_result_post_topic_tv: // 发布话题
                openCreatePictorial();
                break;
            case R.id.search_result_focus_tag_tv: // 关注话题
                // currentTag is null between a new search and its tag detail response, so taps in
                // that window do nothing.
                if (currentTag != null) {
                    if (currentTag.is_follow) {
                        unfollowTag();
                    } else {
                        followTag();
                    }
                }
                break;
            case R.id.item_focus_user: // 关注用户
                if (currentUser != null) {
                    // The progress shown here is dismissed in both callbacks of followUser and
                    // unfollowUser.
                    showLD();
                    if (currentUser.is_follow) {
                        unfollowUser(currentUser.id);
                    } else {
                        followUser(currentUser.id);
                    }
                }
                break;
            case R.id.item_user_header: // 点击用户头像
            case R.id.item_user_nickname: //点击用户昵称
                if (currentUser != null) {
                    trackButtonClick("head_photo", currentUser.id);
                    startActivity(new Intent(mContext, PersonalCenterActivity.class).putExtra("user_id", currentUser.id));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开创建画集页面，未登录时先去登录
     */
    private void openCreatePictorial() {
        // Cast without a check, so the post button relies on the host being SearchResultActivity.
        // A user who is not logged in is sent to login instead.
        SearchResultActivity activity = (SearchResultActivity) getActivity();
        if (!SearchResultActivity.isLogin()) {
            activity.startLogin();
            return;
        }
        startActivity(new Intent(getActivity(), CreatePictorialActivity.class)
                .putExtra("is_open_pictorial_detail_open", true)
                .putExtra("from", "search_detail"));
    }

    /**
     * 「关注」话题
     */
    private void followTag() {
        if (currentTag == null || TextUtils.isEmpty(currentTag.id)) {
            return;
        }

        trackButtonClick("focus_tag", currentTag.name);
        // Captured so the response updates the bean that was tapped, even if a new search has
        // replaced currentTag in the meantime; the button is redrawn only when that bean is still
        // current.
        final TagSimpleBean tag = currentTag;

        // Uses the followUser endpoint, passing 3 where the user follow below passes 1.
        ApiService.getApi().followUser(currentTag.id, 3).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse rawResp) {
                handleFollowTagResponse(code, (String) data, rawResp);
            }

            public void handleFollowTagResponse(int code, String body, GMResponse<String> rawResp) {
                tag.is_follow = true;
                if (tag == currentTag) {
                    updateFocusTagButton(true);
                }
                ToastUtils.show(R.string.follow_personal_success);
                // The push permission prompt is offered only after a successful tag follow, and
                // only when the host is a BaseActivity.
                if (mActivity instanceof BaseActivity) {
                    ((BaseActivity) mActivity).showOpenPushPermissionDialogForFollow("search_detail", "strike_focus_tag");
                }
            }

            @Override
            public void onError(int type, int code, String msg) {
                ToastUtils.show(R.string.follow_personal_failed);
            }
        });
    }

    /**
     * 「取消关注」话题
     */
    private void unfollowTag() {
        if (currentTag == null || TextUtils.isEmpty(currentTag.id)) {
            return;
        }

        trackButtonClick("unfocus_tag", currentTag.name);
        final TagSimpleBean tag = currentTag;

        ApiService.getApi().cancelFollow(currentTag.id, 3).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse rawResp) {
                handleUnfollowTagResponse(code, (String) data, rawResp);
            }

            public void handleUnfollowTagResponse(int code, String body, GMResponse<String> rawResp) {
                // Mirror of followTag: the captured bean flips back, and the button changes only
                // if that bean is still current.
                tag.is_follow = false;
                if (tag == currentTag) {
                    updateFocusTagButton(false);
                }
                ToastUtils.show(R.string.cancel_follow_personal_success);
            }

            @Override
            public void onError(int type, int code, String msg) {
                ToastUtils.show(R.string.cancel_follow_personal_failed);
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Continues from the page after the last non-empty page, using the current search's
        // keyword.
        loadCards(pageIndex, currentKeyword);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Refresh reloads cards from page 1 only. It does not fetch the tag detail again and keeps
        // loadSerial as it is, so its response is accepted for the current search.
        pageIndex = 1;
        loadCards(pageIndex, currentKeyword);
    }

    private void finishRefreshAndLoad() {
        isLoading = false;
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    private void showEmptyState() {
        // Only a failed or empty first page shows the empty view; on later pages the cards already
        // loaded stay on screen.
        if (pageIndex == 1 && loadingStatusView != null) {
            loadingStatusView.loadEmptyData();
        }
    }

    /**
     * 针对用户「取消关注」
     *
     * @param userId 用户ID
     */
    private void unfollowUser(String userId) {
        trackButtonClick("unfocus_user", userId);
        // Captured for the same reason as in the tag handlers.
        final PersonBean.UserInfo user = currentUser;

        ApiService.getApi().cancelFollow(userId, 1).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse rawResp) {
                handleUnfollowUserResponse(code, (String) data, rawResp);
            }

            public void handleUnfollowUserResponse(int code, String body, GMResponse rawResp) {
                // The user is captured when the click happened, not read when the response arrives.
                user.is_follow = false;
                if (user == currentUser) {
                    updateFollowUserButton(false);
                }
                dismissLD();
            }

            @Override
            public void onError(int type, int code, String msg) {
                // On failure only the progress is dismissed; unlike followUser, no toast is shown.
                dismissLD();
            }
        });
    }

    /**
     * 针对用户「关注」
     *
     * @param userId 用户ID
     */
    private void followUser(String userId) {
        trackButtonClick("focus_user", userId);
        final PersonBean.UserInfo user = currentUser;

        ApiService.getApi().followUser(userId, 1).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse rawResp) {
                handleFollowUserResponse(code, (String) data, rawResp);
            }

            public void handleFollowUserResponse(int code, String body, GMResponse rawResp) {
                user.is_follow = true;
                if (user == currentUser) {
                    updateFollowUserButton(true);
                }
                dismissLD();
            }

            @Override
            public void onError(int type, int code, String msg) {
                // Shows the server's message as it came.
                ToastUtils.show(msg);
                dismissLD();
            }
        });
    }

    /**
     * 更新「关注/已关注」按钮的样式
     *
     * @param isFollow 是否关注了用户
     */
    private void updateFollowUserButton(boolean isFollow) {
        if (isFollow) { // 已经关注
            focusUserView.setText(getText(R.string.has_focus));
            // The followed state uses a drawable background, and the unfollowed state uses a plain
            // black colour.
            focusUserView.setBackground(getResources().getDrawable(R.drawable.bg_focused_user));
            focusUserView.setTextColor(getResources().getColor(R.color.c_323232));
        } else {
            focusUserView.setText(getText(R.string.focus));
            focusUserView.setBackgroundColor(getResources().getColor(R.color.black));
            focusUserView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 上报按钮点击的统计事件
     *
     * @param buttonName 点击的按钮名称
     * @param extraParam 扩展参数
     */
    private void trackButtonClick(String buttonName, String extraParam) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_name", "search_detail");
        params.put("tab_name", TopicSearchResultFragment.this.getString(R.string.topic));
        params.put("button_name", buttonName);
        // extra_param is left out when the value is null or empty, as with related tag clicks,
        // which pass null.
        if (!TextUtils.isEmpty(extraParam)) {
            params.put("extra_param", extraParam);
        }
        StatisticsSDK.onEvent("on_click_button", params);
    }
}
