/*
 * Screen that collects a title and a description for a new pictorial, optionally tied to an
 * activity id, and submits them through CreatePictorialVm. initialize fills the header, embeds an
 * ActiveListFragment and observes the view model's result. The header's end button runs
 * onSubmitClick, which checks the title, shows a loading indicator and calls createPictorial. When
 * the result arrives, handleCreateResult hides the indicator and either opens GroupDetailActivity
 * or hands the new pictorial id back to the caller, then closes. activeId is shared by the
 * fragment arguments, the request, the post-create event and the statistics report.
 */
package com.selledex.alpha.group.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.active.fragment.ActiveListFragment;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.face.controller.EventBuilder;
import com.selledex.alpha.group.bean.PictorialResult;
import com.selledex.alpha.group.controller.CreatePictorialVm;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CreatePictorialActivity extends BaseActivity implements View.OnClickListener {

    //顶部
    @Bind(R.id.header_back_iv)
    public ImageView mHeaderBack;

    @Bind(R.id.header_title_tv)
    public TextView mHeaderTitle;

    @Bind(R.id.header_end_tv)
    public TextView mHeaderEnd;

    //title
    @Bind(R.id.titleNameEditText)
    EditText nameEditText;

    @Bind(R.id.descriptionEditTextView)
    EditText contentEditText;

    @Bind(R.id.activity_list_title_tv)
    TextView mActivityListTitleTv;

    @Bind(R.id.active_list_fl)
    FrameLayout mActivityListFl;

    /**
     * Read from the launching intent's active_id extra, or set later through setActiveId. A value
     * of 0 or less means no activity, which skips both the event post and the activity report.
     */
    private int activeId;
    private String from;

    /**
     * Taken from the is_open_pictorial_detail_open extra. It decides whether a successful create
     * opens the detail screen or returns a result.
     */
    private boolean openPictorialDetail = false;
    private List<Integer> idList = new ArrayList<>();
    private ActiveListFragment activeListFragment = new ActiveListFragment();
    private CreatePictorialVm viewModel;


    @Override
    public void initialize() {
        PAGE_NAME = "pictorial_create";
        setupHeader();
        openPictorialDetail = getIntent().getBooleanExtra("is_open_pictorial_detail_open", Boolean.FALSE);
        viewModel = ViewModelProviders.of(this).get(CreatePictorialVm.class);
        viewModel.init();
        // The observer is tied to this activity's lifecycle, so results reach handleCreateResult
        // only while the screen is active and stop once it is destroyed.
        viewModel.getPictorialResult().observe(this, this::handleCreateResult);
        bindClicks();
    }


    /**
     * A null result only hides the loading indicator and leaves the form open for another submit.
     * A non-null result always ends with finish.
     */
    private void handleCreateResult(PictorialResult result) {
        dismissLD();
        if (result != null) {
            // The EventMessage with code 26 carries the activity id to EventBus subscribers and is
            // posted only when an activity is attached.
            if (activeId > 0)
                EventBus.getDefault().post(new EventMessage<Integer>(26, activeId));
            if (openPictorialDetail) {
                startActivity(new Intent(this, GroupDetailActivity.class)
                        .putExtra("pictorial_id", result.pictorial_id)
                        .putExtra("from_new_group", "from_new")
                        .putExtra("from", from)
                        .putExtra("create_content_success_open_push_notice", true));
            } else {
                // When the detail screen is not opened, the caller gets result code 1573 and the
                // new pictorial_id in the returned intent.
                setResult(1573,
                        new Intent().putExtra("pictorial_id", result.pictorial_id));
            }
            finish();
        }
    }

    /**
     * Shows or hides the activity list title and its container together, so the label never
     * appears without the list.
     */
    public void setActiveListVisible(boolean visible) {
        mActivityListTitleTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        mActivityListFl.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        activeId = intent.getIntExtra("active_id", 0);
        from = intent.getStringExtra("from");

    }

    public void setActiveId(int activeId) {
        this.activeId = activeId;
    }

    private void setupHeader() {
        mHeaderTitle.setText(getString(R.string.create_pic_paper_title));
        mHeaderEnd.setText(getString(R.string.next));
        // Right padding of 15 dp is converted to whole pixels; for example, on a density of 3 it
        // becomes 45 px.
        mHeaderEnd.setPadding(0, 0, ScreenUtils.dipToPixelsRounded(15.0F), 0);
        // use_type 2, the current activeId and refresh support are handed to the fragment as
        // arguments, which must be set before the fragment is added.
        Bundle args = new Bundle();
        args.putInt("use_type", 2);
        args.putInt("active_id", activeId);
        args.putBoolean("support_refresh", true);
        activeListFragment.setArguments(args);
        // The fragment is added only when the container is empty, so a restored instance is kept
        // and no second one is stacked on it.
        if (getSupportFragmentManager().findFragmentById(R.id.active_list_fl) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.active_list_fl, activeListFragment).commit();
    }

    private void bindClicks() {
        mHeaderBack.setOnClickListener(this);
        mHeaderEnd.setOnClickListener(this);
    }

    void onReturnClick() {
        new EventBuilder().setEventName("group_create_click_return").send();
        finish();
    }


    void onSubmitClick() {
        // The length check runs on the raw text, so spaces count: 21 characters fail here. An
        // all-blank title such as three spaces passes this check and is caught by the empty check
        // below.
        if (nameEditText.getText().toString().length() > 20) {
            Toast.makeText(this, getString(R.string.create_pic_paper_input_title_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.create_pic_paper_title_empty_tip), Toast.LENGTH_SHORT).show();
            return;
        }

        // A logged-out user is sent to login without the loading indicator or any request, and the
        // form keeps its text for a later try.
        if (!isLogin()) {
            startLogin();
            return;
        }
        showLD();
        // The loading indicator shown just before stays up until handleCreateResult dismisses it.
        // The topic id comes straight from the topic_id_extra extra and may be absent.
        viewModel.createPictorial(nameEditText.getText().toString(), contentEditText.getText().toString(), true, getIntent().getStringExtra("topic_id_extra"), activeId);
        reportClick("next");
        // The next-button click is always logged, while the activity report is sent only when
        // activeId is above 0.
        reportActivity();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_create_pic_paper;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_iv:
                onReturnClick();
                break;
            case R.id.header_end_tv:
                onSubmitClick();
                break;
            default:
                break;
        }
    }

    private void reportClick(String button_name) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("button_name", button_name);
        StatisticsSDK.onEvent("on_click_button", map);
    }

    private void reportActivity() {
        if (activeId > 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("page_name", PAGE_NAME);
            map.put("report_activity_id", activeId);
            StatisticsSDK.onEvent("report_status", map);
        }
    }
}
