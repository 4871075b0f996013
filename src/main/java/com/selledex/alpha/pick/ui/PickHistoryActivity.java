/*
 * Shows pick history as two tabs, users and stars, switched through a radio group. Checking a
 * button sets tabType, and showSelectedTab bolds that button and swaps the matching fragment into
 * the content frame. Each fragment is created on first use and then reused. The @Bind fields are
 * filled by the generated view binder, which also wires the back button to onClick.
 */
package com.selledex.alpha.pick.ui;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.pick.fragment.PickHistoryStarTabFragment;
import com.selledex.alpha.pick.fragment.PickHistoryUserTabFragment;
import com.selledex.uikit.view.FlowRadioGroup;

public class PickHistoryActivity extends BaseActivity implements FlowRadioGroup.OnCheckedChangeListener {
    @Bind(R.id.titlebarNormal_iv_leftBtn)
    public ImageView ivLeftBack;
    @Bind(R.id.titlebarNormal_tv_title)
    public TextView tvTitle;
    @Bind(R.id.pick_history_rg_tab)
    public FlowRadioGroup rgTab;
    @Bind(R.id.pick_history_rb_user)
    public RadioButton rbUser;
    @Bind(R.id.pick_history_rb_star)
    public RadioButton rbStar;

    private PickHistoryUserTabFragment userTabFragment;
    private PickHistoryStarTabFragment starTabFragment;

    private int tabType; //1 user tab, 2 star tab

    @Override
    public void initialize() {
        tvTitle.setText(getString(R.string.pick_history_title));
        // The listener is set before the user button is checked, so that check goes through
        // onCheckedChanged and shows the user tab at startup.
        rgTab.setOnCheckedChangeListener(this);
        rbUser.setChecked(true);
    }

    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        // An unknown id leaves tabType as it was, and the current tab is shown again.
        switch (checkedId) {
            case R.id.pick_history_rb_user:
                tabType = 1;
                break;
            case R.id.pick_history_rb_star:
                tabType = 2;
                break;
        }
        showSelectedTab();
    }

    @OnClick({R.id.titlebarNormal_iv_leftBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarNormal_iv_leftBtn:
                finish();
                break;
        }
    }

    private void showSelectedTab() {
        // Both buttons are reset before one is bolded, so at most one is bold. A tabType of 0,
        // which is the value before the first check, leaves both plain and shows no fragment.
        rbUser.setTypeface(Typeface.DEFAULT);
        rbStar.setTypeface(Typeface.DEFAULT);
        switch (tabType) {
            case 1:
                rbUser.setTypeface(Typeface.DEFAULT_BOLD);
                if (userTabFragment == null) {
                    userTabFragment = new PickHistoryUserTabFragment();
                }
                // The tags "1" and "2" match the tabType values. The fragments are held in fields,
                // so switching back reuses the same instance rather than building a new one.
                replaceFragmentByTag(R.id.pick_history_fl_content, userTabFragment, "1");
                break;
            case 2:
                rbStar.setTypeface(Typeface.DEFAULT_BOLD);
                if (starTabFragment == null) {
                    starTabFragment = new PickHistoryStarTabFragment();
                }
                replaceFragmentByTag(R.id.pick_history_fl_content, starTabFragment, "2");
                break;
            default:
                break;
        }
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_pick_history;
    }
}
