/*
 * Header for a group detail screen that fills itself from a GroupDetailBean and shows upload
 * progress. setHeaderData is the main entry: it first calls setActivityVisible for the optional
 * activity line, then fills the name and description and either shows the celebrity row or hides
 * it. Upload progress is prepared by setScheduleVisible, which keeps the row hidden, and
 * updateUploadProgress reveals and updates it. Clicks on the celebrity row and the activity line
 * send StatisticsSDK events and then start an activity.
 */
package com.selledex.alpha.group.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.active.ui.ActiveDetailActivity;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.group.bean.GroupDetailBean;
import com.selledex.alpha.group.bean.GroupDetailHeaderActivityBean;
import com.selledex.base.PageDataUtil;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class GroupDetailHeaderView extends RelativeLayout {


    private TextView introductionNameView;

    private TextView introductionContentView;

    private Context context;

    private ImageView starPortraitView;

    private TextView starNameView;

    private TextView starContentView;

    private ImageView starMoreView;

    private TextView activityNameView;

    private LinearLayout introductionLayout;

    private LinearLayout starLayout;

    /**
     * Public, so code outside this class can change the visibility of the progress row directly.
     */
    public LinearLayout progressLayout;

    private ProgressBar uploadProgressBar;

    private TextView uploadScheduleView;

    /**
     * This constructor does not set context itself; initView assigns it.
     */
    public GroupDetailHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public GroupDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public GroupDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * Assigns context here so every constructor has it before the image loader and click handlers
     * use it.
     */
    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.layout_header_group_detail, this);
        activityNameView = (TextView) findViewById(R.id.group_detail_tv_activity_name);
        introductionLayout = (LinearLayout) findViewById(R.id.group_detail_ll_introduction);
        introductionNameView = (TextView) findViewById(R.id.group_detail_ll_introduction_name);
        introductionContentView = (TextView) findViewById(R.id.group_detail_ll_introduction_content);
        starLayout = (LinearLayout) findViewById(R.id.group_detail_ll_star);
        starPortraitView = (ImageView) findViewById(R.id.group_detail_ll_star_iv_portrait);
        starNameView = (TextView) findViewById(R.id.group_detail_ll_star_tv_name);
        starContentView = (TextView) findViewById(R.id.group_detail_ll_star_tv_content);
        starMoreView = (ImageView) findViewById(R.id.group_detail_ll_star_iv_more);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress_schedule);
        uploadScheduleView = (TextView) findViewById(R.id.tv_upload_schedule);
        uploadScheduleView = (TextView) findViewById(R.id.tv_upload_schedule);
        uploadProgressBar = (ProgressBar) findViewById(R.id.progress_upload_schedule);
    }

    /**
     * Reduces the header to a single title line by hiding the celebrity row and the description.
     */
    public void setTitle(String title) {
        starLayout.setVisibility(GONE);
        introductionContentView.setVisibility(View.GONE);
        introductionNameView.setText(title);
    }

    public void setHeaderData(GroupDetailBean detailBean) {
        // Returns without touching any view when the bean or its pictorial is missing.
        if (null == detailBean || null == detailBean.pictorial) {
            return;
        }

        setActivityVisible(true, detailBean);
        // An empty name leaves whatever text the name view already shows.
        if (!TextUtils.isEmpty(detailBean.pictorial.name)) {
            introductionNameView.setText(detailBean.pictorial.name);
        }
        if (!TextUtils.isEmpty(detailBean.pictorial.desc)) {
            introductionContentView.setText(detailBean.pictorial.desc);
        } else {
            introductionContentView.setVisibility(View.GONE);
        }
        // The celebrity row is shown only for a celebrity with a non-empty id.
        if (detailBean.pictorial.celebrity != null && !TextUtils.isEmpty(detailBean.pictorial.celebrity.id)) {
            starLayout.setVisibility(View.VISIBLE);
            starNameView.setText(detailBean.pictorial.celebrity.name);
            // An empty pick_desc keeps the previous text in the content view.
            if (!TextUtils.isEmpty(detailBean.pictorial.celebrity.pick_desc)) {
                starContentView.setText(detailBean.pictorial.celebrity.pick_desc);
            }
            // The more arrow shows only when there is a url; onStarClick also returns early
            // without a url, so the row click then does nothing.
            if (!TextUtils.isEmpty(detailBean.pictorial.celebrity.url)) {
                starMoreView.setVisibility(VISIBLE);
            } else {
                starMoreView.setVisibility(GONE);
            }
            // Loads the celebrity icon as a circle and uses the default head image as the
            // placeholder, the error image and the fallback.
            AlphaGlide.config(context).setPageName(PageDataUtil.buildPageData(starPortraitView).pageName)
                    .setUrl(detailBean.pictorial.celebrity.icon)
                    .setPlaceholderRes(R.drawable.icon_default_head)
                    .setErrorRes(R.drawable.icon_default_head)
                    .setFallbackRes(R.drawable.icon_default_head)
                    .setShapeMode(AlphaGlide.SHAPE_CIRCLE)
                    .setView(starPortraitView)
                    .build();
            // The listener captures this detailBean; calling setHeaderData again replaces it with
            // the new bean.
            starLayout.setOnClickListener(view -> {
                onStarClick(detailBean, view);
            });
        } else {
            starLayout.setVisibility(GONE);
        }
    }

    /**
     * Logs a click event with the pictorial id and the celebrity id, then opens the celebrity url
     * as an ACTION_VIEW intent. Any exception from building or starting the intent is caught and
     * logged, not rethrown.
     */
    private void onStarClick(GroupDetailBean detailBean, View view) {
        try {
            if (TextUtils.isEmpty(detailBean.pictorial.celebrity.url)) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("business_id", detailBean.pictorial.id);
            map.put("star_id", detailBean.pictorial.celebrity.id);
            StatisticsSDK.onEvent("group_detail_click_star_item", map);
            Intent intentStar = new Intent(Intent.ACTION_VIEW, Uri.parse(detailBean.pictorial.celebrity.url));
            PageDataUtil.startActivityWithReferrer(context, intentStar, view);
        } catch (Exception e) {
            LogUtil.logMessageDefaultTag(e.toString());
        }
    }

    /**
     * Records a popup_view event for the activity entrance with the activity id; it is called from
     * the activity line's click handler.
     */
    private void trackEntranceView(int activityId) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", "group_detail");
        map.put("popup_name", "activity_entrance");
        map.put("business_id", activityId);
        StatisticsSDK.onEvent("popup_view", map);
    }


    /**
     * Both branches hide the progress row. On first entry it also sets the uploading text, a
     * maximum of total and a progress of 1, so the row is ready when updateUploadProgress reveals
     * it.
     */
    public void setScheduleVisible(int total, boolean isFirstEnter) {
        if (isFirstEnter) {
            progressLayout.setVisibility(GONE);
            uploadScheduleView.setText(getResources().getString(R.string.uploading));
            uploadProgressBar.setMax(total);
            uploadProgressBar.setProgress(1);
        } else {
            progressLayout.setVisibility(GONE);
        }

    }

    public void updateUploadProgress(int value, int total, boolean isFail) {
        // The first update makes the row visible whether it was gone or invisible.
        if(progressLayout.getVisibility() == GONE || progressLayout.getVisibility() == INVISIBLE){
            progressLayout.setVisibility(VISIBLE);
        }
        // On success the bar and the text follow value; for example value 3 and total 5 set max 5
        // and progress 3, and the text is formatted with 3. On failure only the text changes, so
        // the bar keeps its last values.
        if (!isFail) {
            uploadProgressBar.setMax(total);
            uploadProgressBar.setProgress(value);
            uploadScheduleView.setText(String.format(getResources().getString(R.string.upload_schedule), value));
        } else {
            uploadScheduleView.setText(getResources().getString(R.string.upload_failed));
        }
    }

    /**
     * With isSetData false the activity line is hidden. With true it is shown only for an activity
     * with a positive id and a non-empty name; otherwise the method returns and leaves the current
     * visibility alone.
     */
    public void setActivityVisible(boolean isSetData, GroupDetailBean detailBean) {
        if (isSetData) {
            GroupDetailHeaderActivityBean activity = detailBean.pictorial.activity;
            if (activity == null || activity.id <= 0) {
                return;
            }
            if (TextUtils.isEmpty(detailBean.pictorial.activity.name)) {
                return;
            }
            activityNameView.setVisibility(View.VISIBLE);
            String activityName = detailBean.pictorial.activity.name;
            int start = 0;
            int end = 0;
            String format;
            // With a positive rank, the rank is capped at 999 and the name is cut to 15 characters
            // plus "..."; without one, the name is cut to 10. For example, a 20-character name
            // with rank 1500 becomes its first 15 characters plus "..." and 999.
            if (activity.rank > 0) {
                int rank = activity.rank > 999 ? 999 : activity.rank;
                String name = activityName.length() > 15 ? activityName.substring(0, 15) + "..." : activityName;
                format = String.format(context.getResources().getString(R.string.group_detail_activity_name), name, rank);
            } else {
                String name = activityName.length() > 10 ? activityName.substring(0, 10) + "..." : activityName;
                format = String.format(context.getResources().getString(R.string.group_detail_activity_name1), name);
            }
            // The bold span runs from the start marker up to and including the first character of
            // the end marker, since end adds 1 to that marker's index.
            start = format.indexOf(context.getResources().getString(R.string.activity_start));
            end = format.indexOf(context.getResources().getString(R.string.activity_end)) + 1;
            SpannableStringBuilder style = new SpannableStringBuilder(format);
            style.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            activityNameView.setText(style);
            // A click records the entrance event and opens ActiveDetailActivity with the activity
            // id passed as a string extra.
            activityNameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackEntranceView(activity.id);
                    Intent intent = new Intent(context, ActiveDetailActivity.class);
                    intent.putExtra("active_id", String.valueOf(detailBean.pictorial.activity.id));
                    context.startActivity(intent);
                }
            });
        } else {
            activityNameView.setVisibility(View.GONE);
        }
    }
}
