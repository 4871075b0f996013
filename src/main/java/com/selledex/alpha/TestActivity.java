/*
 * Builds the developer menu at run time: one inflated row for each fully qualified class name in
 * SCREENS, labelled with the simple name, that opens that class in this app's package when tapped.
 */
package com.selledex.alpha;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledex.alpha.base.BaseActivity;

/**
 * Developer entry behind the hidden test label of the home tab: one row per developer screen of
 * the app, each opening that screen.
 */
public class TestActivity extends BaseActivity {
    /**
     * Each entry must name an activity declared in the manifest, or startActivity throws when its
     * row is tapped.
     */
    private static final String[] SCREENS = {
            "com.selledex.alpha.AnimActivity",
            "com.selledex.alpha.personal.ui.PersonalTestActivity",
            "com.selledex.alpha.tag.ui.TagTestActivity",
    };

    @Override
    public int loadLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "test";
        findViewById(R.id.iv_title_back).setOnClickListener(v -> finish());
        LinearLayout entries = (LinearLayout) findViewById(R.id.test_ll_entries);
        for (String screen : SCREENS) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_test_entry, entries, false);
            // The label is the text after the last dot, e.g. TagTestActivity.
            row.setText(screen.substring(screen.lastIndexOf('.') + 1));
            row.setOnClickListener((View v) -> startActivity(new Intent().setClassName(this, screen)));
            entries.addView(row);
        }
    }
}
