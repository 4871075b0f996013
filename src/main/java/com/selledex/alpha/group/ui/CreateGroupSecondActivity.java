/*
 * Second group-creation explanation screen, built like step one but loading the page for step two.
 * Its next button logs an event, opens CreateGroupActivity and finishes this screen. Back logs the
 * shared return event and closes.
 */
package com.selledex.alpha.group.ui;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.webview.HybridFragment;
import com.selledex.alpha.home.creatgroup.CreateGroupActivity;
import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;

/**
 * 创建圈子第二步的说明页面
 */

public class CreateGroupSecondActivity extends BaseActivity {
    @Bind(R.id.common_webview_content)
    FrameLayout common_webview_content;
    @Bind(R.id.tv_next)
    TextView tv_next;
    @Bind(R.id.imgBack)
    ImageView imgBack;

    /**
     * Reuses step one's layout, which supplies the same three view ids that the binder looks up.
     */
    @Override
    public int loadLayoutId() {
        return R.layout.activity_create_group_first;
    }

    public HybridFragment webFragment;

    @Override
    public void initialize() {
        // Distinct page name from step one even though the layout is shared.
        PAGE_NAME="group_create_step_two";
        webFragment = new HybridFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.common_webview_content, webFragment).commit();
        // The path ends in 2, selecting the step-two page on the resolved base URL. It is set
        // after a commit that has only been scheduled.
        webFragment.setUrl(ApiService.resolveBaseUrl() + "/alpha/group/add/2");

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsSDK.onEvent("group_create_step_two_click_next", new HashMap<>());
                startActivity(new Intent(CreateGroupSecondActivity.this, CreateGroupActivity.class));
                // Finishing removes step two, so leaving the creation screen does not land back on
                // these explanations.
                finish();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsSDK.onEvent("page_click_return_label", new HashMap<>());
                finish();
            }
        });
    }
}
