/*
 * Shows people similar to a face in an image: a header with the picture, selectable face boxes and
 * a similarity score, over a two-column grid of result cards loaded page by page. First display
 * waits for two independent results: the raw bitmap, needed for its pixel size, and the first data
 * page. It shows content only when both have arrived and the data is non-null. Picking another
 * face restarts paging at page 1 with that face's id. Replies to superseded requests are ignored
 * by comparing against currentCallback.
 */
package com.selledex.alpha.topic.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.cards.AnswerCardViewProvider;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.common.view.SimilarFaceImageView;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.topic.bean.SimilarFaceBean;
import com.selledex.alpha.topic.bean.SimilarPersonDataBean;
import com.selledex.base.bean.CardBean;
import com.selledex.base.cards.CardViewAdapter;
import com.selledex.base.recycler.HeaderRecyclerAdapter;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimilarPersonActivity extends BaseActivity {

    /**
     * Stays null until a page is first bound; bindCards and requestData use that null as the
     * first-load test.
     */
    private CardViewAdapter cardAdapter;
    private HeaderRecyclerAdapter headerAdapter;

    /**
     * Header views are found by hand in initHeaderViews from the inflated header layout.
     */
    SimilarFaceImageView faceImageView;
    ImageView backButton;
    TextView titleView;
    private TextView similarPercentView;
    private View headerView;

    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.rv_content)
    RecyclerView rvContent;
    @Bind(R.id.loading_status_view)
    LoadingStatusViewAlpha loadingStatusView;

    private String authorId;
    private String topicId;
    private String imageUrl;
    private int imageWidth;
    private int imageHeight;
    private SimilarPersonDataBean dataBean;
    /**
     * Next page to request. It is reset to 1 on a face change and incremented only by bindCards
     * after a page with non-null cards is bound.
     */
    private int pageIndex = 1;
    /**
     * Only the callback stored here may act on a reply, so earlier requestData calls become stale.
     */
    private BusinessCallback currentCallback = null;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Each flag is set on success or failure, so a failed load cannot leave the screen waiting.
     */
    private boolean dataLoaded;
    private boolean imageLoaded;

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        authorId = intent.getStringExtra("author_id");
        topicId = intent.getStringExtra("topic_id");
        imageUrl = intent.getStringExtra("image_url");
        // Author id and image URL are required and an empty one throws; the topic id may be empty.
        if (TextUtils.isEmpty(authorId) || TextUtils.isEmpty(imageUrl)) {
            throw new IllegalArgumentException("mAuthorId or mImageUrl is empty");
        }
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_similar_person;
    }

    @Override
    public void initialize() {
        this.PAGE_NAME = "page_similarity";
        initHeaderViews();
        // Load-more goes through requestData without the loading dialog, and pull-to-refresh is
        // turned off.
        refreshLayout.setOnLoadMoreListener(this::onRefreshTriggered);
        refreshLayout.setEnableRefresh(false);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvContent.setLayoutManager(layoutManager);
        rvContent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Items at layout positions 1 and 2 get an 18dp negative top offset, which draws
                // them up over the item above.
                int position = parent.getChildLayoutPosition(view);
                if (position == 1 || position == 2) {
                    outRect.top = -ScreenUtils.dipToPixelsRounded(18f);

                }
            }
        });

        // 加载原图获取宽高，用于换算人脸框坐标
        AlphaGlide.config(this)
                .setPageName(PAGE_NAME)
                .setBitmapOnly()
                .setUrl(imageUrl)
                .setTarget(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageWidth = resource.getWidth();
                        imageHeight = resource.getHeight();
                        imageLoaded = true;
                        showContentIfReady();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        imageLoaded = true;
                        showContentIfReady();
                    }
                }).build();

        // This second load only displays the picture in the header view, separately from the
        // bitmap-only load.
        AlphaGlide.config(this)
                .setPageName(PAGE_NAME)
                .setUrl(imageUrl)
                .setView(faceImageView)
                .build();

        requestInitialData();
        faceImageView.setOnSelectedRectChangedListener(this::onSelectedRectChanged);
    }

    private void onRefreshTriggered(RefreshLayout refreshLayout1) {
        requestData(false);
    }

    private void onSelectedRectChanged(RectF lastSelectedRect, RectF selectedRect) {
        // Paging restarts for the new face, any load-more indicator stops, and the request shows
        // the loading dialog.
        pageIndex = 1;
        refreshLayout.finishLoadMore();
        requestData(true);
    }

    private void initHeaderViews() {
        headerView = View.inflate(this, R.layout.layout_header_similar_person, null);
        faceImageView = (SimilarFaceImageView) headerView.findViewById(R.id.iv_cover);
        backButton = (ImageView) headerView.findViewById(R.id.iv_title_back);
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        similarPercentView = (TextView) headerView.findViewById(R.id.tv_similar_percent);
        backButton.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View v) {
        // finish does not end this method, so the close event is still logged.
        finish();
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_name", PAGE_NAME);
        params.put("topic_id", topicId);
        StatisticsSDK.onEvent("page_similarity_click_close", params);
    }

    /**
     * Uses an empty face id and its own callback, so a later requestData never marks it stale. On
     * error dataBean stays null and showContentIfReady never shows content.
     */
    private void requestInitialData() {
        ApiService.getApi()
                .getSimilarTopics(authorId, imageUrl, "", pageIndex).
                enqueue(new BusinessCallback<SimilarPersonDataBean>(1) {
                    @Override
                    public void onSuccess(int requestId, SimilarPersonDataBean model, GMResponse<SimilarPersonDataBean> response) {
                        dataLoaded = true;
                        dataBean = model;
                        showContentIfReady();
                    }

                    @Override
                    public void onError(int requestId, int errorCode, String error) {
                        dataLoaded = true;
                        loadingStatusView.loadFailed(error);
                    }
                });
    }

    private void showContentIfReady() {
        if (!dataLoaded || !imageLoaded || dataBean == null) {
            return;
        }

        // 网络状态设置成功
        loadingStatusView.loadSuccess();
        dismissLD();
        // Needs the bitmap size set by the image load, which is why both flags are checked first.
        faceImageView.setRectList(computeFaceRects(dataBean));

        if (null != dataBean.similar_info) {
            similarPercentView.setText(dataBean.similar_info.similar_score);
            // The score becomes a link to alpha_url only when that URL is non-empty.
            if (!TextUtils.isEmpty(dataBean.similar_info.alpha_url)) {
                Drawable arrow = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_similar_to_scan, null);
                arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                similarPercentView.setCompoundDrawables(null, null, arrow, null);
                similarPercentView.setCompoundDrawablePadding(10);
                similarPercentView.setOnClickListener(this::openSimilarInfoUrl);
            }
        }
        bindCards(dataBean);
    }

    private void openSimilarInfoUrl(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dataBean.similar_info.alpha_url)));
    }

    /**
     * 下拉刷新或切换人脸时的请求
     */
    private void requestData(boolean showLdOnLoading) {
        if (showLdOnLoading) {
            showLD();
        }
        // Storing the callback before enqueueing turns any reply still pending from an earlier
        // call into a stale one.
        currentCallback = new BusinessCallback<SimilarPersonDataBean>(1) {
            @Override
            public void onSuccess(int requestId, SimilarPersonDataBean model, GMResponse<SimilarPersonDataBean> response) {
                if (this != currentCallback) {
                    return;
                }
                bindCards(model);
                if (showLdOnLoading) {
                    dismissLD();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(int requestId, int errorCode, String error) {
                if (this != currentCallback) {
                    return;
                }
                // If no page was ever bound, bindCards(null) shows the failed state; otherwise the
                // cards already shown stay.
                if (cardAdapter == null) {
                    bindCards(null);
                }
                if (showLdOnLoading) {
                    dismissLD();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        };

        ApiService.getApi()
                .getSimilarTopics(authorId, imageUrl, getSelectedFaceId(), pageIndex)
                .enqueue(currentCallback);
    }

    /**
     * 把数据集中含有的类型展示到UI上
     */
    private void bindCards(SimilarPersonDataBean model) {
        // A null model shows the failed state. Null cards return without incrementing pageIndex,
        // so the next request asks for the same page again.
        if (null == model) {
            loadingStatusView.loadFailed();
            return;
        }
        if (null == model.cards) {
            return;
        }

        List<CardBean> cards = DataConverter.convertNew(model.cards, true);
        // Example: page 1 is bound and pageIndex becomes 2; load-more requests page 2, appends it
        // and moves to 3; a face change resets to 1, so the list is cleared and refilled.
        if (pageIndex == 1) {
            if (cardAdapter == null) {
                // 首次加载
                cardAdapter = new CardViewAdapter(this, cards);
                AnswerCardViewProvider topicHeaderViewProvider = new AnswerCardViewProvider();
                topicHeaderViewProvider.setBusinessId(topicId);
                // The answer-card provider is registered for view type 0 and carries the topic id.
                cardAdapter.addViewProvider(0, topicHeaderViewProvider);

                // The header adapter is created only once, so the header view is added a single
                // time.
                headerAdapter = new HeaderRecyclerAdapter(cardAdapter);
                headerAdapter.addHeaderView(headerView);
                rvContent.setAdapter(headerAdapter);
            } else {
                // 下拉刷新
                cardAdapter.clearData();
                cardAdapter.addData(cards);
            }
        } else {
            // 上拉加载更多
            cardAdapter.addData(cards);
        }
        loadingStatusView.loadSuccess();
        pageIndex++;
    }

    /**
     * Matches the selected rectangle by equality against the RectF that computeFaceRects stored on
     * each face, and falls back to an empty id when nothing is selected or matched.
     */
    private String getSelectedFaceId() {
        RectF selectedRect = faceImageView.getSelectedRect();
        if (selectedRect == null) {
            return "";
        }

        if (null == dataBean || null == dataBean.faces || dataBean.faces.isEmpty()) {
            return "";
        }

        for (SimilarFaceBean faceBean : dataBean.faces) {
            if (selectedRect.equals(faceBean.rectF)) {
                return faceBean.id;
            }
        }
        return "";

    }

    /**
     * All boxes are scaled by screen width over image width. The first two point values give the
     * top-left corner, and the larger of the next two gives the side of a square. Example: screen
     * 1080, image 2160, ratio 0.5, point (400, 600, 300, 360) gives left 200, top 300 and size
     * 180. That is under 200, so it grows to 280 at left 150, top 250, and the box ends at right
     * 430, bottom 530.
     */
    private List<RectF> computeFaceRects(SimilarPersonDataBean dataBean) {
        if (dataBean == null) {
            return null;
        }
        if (dataBean.faces == null || dataBean.faces.isEmpty()) {
            return null;
        }
        if (imageWidth == 0 || imageHeight == 0) {
            return null;
        }
        float ratio = (float) DeviceUtils.getScreenWidth() / imageWidth;
        List<RectF> rectFs = new ArrayList<>();

        for (SimilarFaceBean face : dataBean.faces) {
            RectF rect = new RectF();
            // The rectangle is kept on the face bean so that getSelectedFaceId can later map a
            // selected box back to its id.
            face.rectF = rect;
            rect.left = face.point.get(0) * ratio;
            rect.top = face.point.get(1) * ratio;
            int size = (int) ((face.point.get(2) > face.point.get(3) ? face.point.get(2) : face.point.get(3)) * ratio);
            if (size < 200) {
                size += 100;
                rect.left -= 50;
                rect.top -= 50;
            }
            rect.right = rect.left + size;
            rect.bottom = rect.top + size;
            if (face.default_face) {
                // The default face is put first in the list.
                rectFs.add(0, rect);
            } else {
                rectFs.add(rect);
            }
        }

        return rectFs;
    }
}
