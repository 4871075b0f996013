/*
 * Shows a topic's images in a swipeable pager with an "index / total" counter, and lets the user
 * send the image on screen to face detection. setTopicBanners stores the topic and author ids,
 * fills or reuses the adapter, and resets the pager to the first image. While the user swipes, the
 * pager height is blended between the heights of the two images involved. Face detection runs
 * asynchronously. Its callbacks compare the topicId captured at request time with the current
 * field, and drop the result if the view has since been bound to another topic.
 */
package com.selledex.alpha.topic.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.topic.bean.ImageFaceDetectedBean;
import com.selledex.alpha.topic.bean.TopicBannerItemBean;
import com.selledex.alpha.topic.ui.SimilarPersonActivity;
import com.selledex.alpha.topic.ui.adapter.BannerTopicAdapter;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class BannerTopicView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private static final String logTag = "BannerTopicView";

    private Context context;
    private ViewPager viewPager;
    private BannerTopicAdapter adapter;
    private RelativeLayout countLayout;
    private TextView countIndexView;
    private TextView countTotalView;
    private ImageView faceImage;
    private View guideView;

    /**
     * Number of images from the last non-empty setTopicBanners call. It is the divisor that maps a
     * page position to a 1-based counter label.
     */
    private int count;
    /**
     * Topic currently bound. The face-detection callbacks compare their captured copy against this
     * field to spot stale replies.
     */
    private String topicId;
    private String authorId;

    public BannerTopicView(Context context) {
        super(context);
        initView(context);
    }

    public BannerTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BannerTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.layout_banner_topic_view, this);

        viewPager = findViewById(R.id.banner_topic_view_vp);
        countLayout = findViewById(R.id.banner_topic_rl_count);
        countIndexView = findViewById(R.id.banner_topic_tv_count_index);
        countTotalView = findViewById(R.id.banner_topic_tv_count_total);
        faceImage = findViewById(R.id.iv_similar_face);
        guideView = findViewById(R.id.similar_guide);

        viewPager.addOnPageChangeListener(this);
        faceImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide flag is written to the cache on every tap, before any other check.
                CacheManager.getCache(Constants.CACHE_NAME).putBoolean("similar_guide", true);
                // The adapter exists only after setTopicBanners has received a non-empty list, so
                // a tap before that does nothing.
                if (adapter == null) {
                    return;
                }
                // The image the user is looking at, taken from the pager's current position.
                TopicBannerItemBean item = adapter.items.get(viewPager.getCurrentItem()); // 取用户正在看的图片
                detectFace(item);
                HashMap<String, Object> map = new HashMap<>();
                map.put("page_name", "topic_detail");
                map.put("topic_id", topicId);
                StatisticsSDK.onEvent("on_click_similarity", map);
            }
        });

        CacheManager.getCache(Constants.CACHE_NAME).putBoolean("similar_guide", true);
    }

    /**
     * Casts the context to BaseActivity to show and dismiss the loading indicator, so this view
     * must live inside a BaseActivity.
     */
    private void detectFace(TopicBannerItemBean item) {
        ((BaseActivity) context).showLD();
        // Snapshot of the topic at request time. If setTopicBanners rebinds the view before the
        // reply arrives, the two values differ and the reply is ignored.
        final String requestTopicId = topicId;
        ApiService.getApi().detectFace(item.image_url).enqueue(new BusinessCallback<ImageFaceDetectedBean>(2) {
            @Override
            public void onSuccess(int requestId, ImageFaceDetectedBean data, GMResponse<ImageFaceDetectedBean> response) {
                handleFaceResult(requestId, data, response);
            }

            // The loading indicator is dismissed before the staleness check, so it closes even
            // when the result is thrown away.
            public void handleFaceResult(int requestId, ImageFaceDetectedBean data, GMResponse<ImageFaceDetectedBean> response) {
                ((BaseActivity) context).dismissLD();
                // 防止请求回来晚后topicID已经变化
                if (!TextUtils.equals(topicId, requestTopicId)) {
                    return;
                }
                // Reads detected from the response envelope. A face opens the similar-person
                // screen for this exact image; no face shows a tip instead.
                if (response.data.detected) {
                    context.startActivity(new Intent(context, SimilarPersonActivity.class)
                            .putExtra("author_id", authorId)
                            .putExtra("topic_id", topicId)
                            .putExtra("image_url", item.image_url));
                } else {
                    ToastUtils.show(R.string.topic_image_no_face_tips);
                }
            }

            @Override
            public void onError(int requestId, int code, String message) {
                ((BaseActivity) context).dismissLD();
                // The error message is shown only if the view still belongs to the topic that made
                // the request.
                if (!TextUtils.equals(topicId, requestTopicId)) {
                    return;
                }
                ToastUtils.show(message);
            }
        });
    }

    /**
     * Stores the ids even for an empty or null list. That case hides the pager and the counter and
     * leaves the adapter untouched. One image hides only the counter. Otherwise the first call
     * creates the adapter and later calls swap its items in and notify it.
     */
    public void setTopicBanners(Context context, List<TopicBannerItemBean> items, String topicId, String authorId) {
        this.topicId = topicId;
        this.authorId = authorId;
        if (items == null || items.size() == 0) {
            viewPager.setVisibility(GONE);
            countLayout.setVisibility(GONE);
        } else {
            if (items.size() == 1) {
                countLayout.setVisibility(GONE);
            } else {
                countLayout.setVisibility(VISIBLE);
            }
            count = items.size();
            countTotalView.setText(String.valueOf(count));
            if (adapter == null) {
                adapter = new BannerTopicAdapter(context, items);
                viewPager.setAdapter(adapter);
            } else {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
            // The pager's starting height is the first image's height. After that, onPageScrolled
            // adjusts it as the user swipes.
            viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, adapter.getItemHeight(0)));
            // Rebinding always returns to the first image, so the counter is reset to match.
            viewPager.setCurrentItem(0);
            countIndexView.setText(String.valueOf(1));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Maps the pager position onto a real item. With 3 items, position 4 gives item 1.
        int currentOriginSelection = position % adapter.getItemCount();
        int currentItemViewHeight = adapter.getItemHeight(currentOriginSelection);
        // The next item wraps around by modulo, so the last item blends toward item 0.
        int nextItemViewHeight = adapter.getItemHeight((currentOriginSelection + 1) % adapter.getItemCount());
        // Linear blend of the two heights. With a current height of 600, a next height of 400 and
        // an offset of 0.25: 600 × 0.75 + 400 × 0.25 = 550.
        int height = (int) (currentItemViewHeight * (1.0f - positionOffset) + nextItemViewHeight * positionOffset);
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = height;
        viewPager.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        // 1-based label. With count 3, position 5 gives 5 % 3 + 1 = 3.
        countIndexView.setText(String.valueOf(position % count + 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
