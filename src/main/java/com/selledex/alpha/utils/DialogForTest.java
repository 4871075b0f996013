package com.selledex.alpha.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;

import com.selledex.alpha.R;
import com.selledex.alpha.constant.Constants;
import com.selledex.cache.core.CacheManager;
import com.selledex.statistics.StatisticsSDK;

public class DialogForTest extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @Override
    public void onClick(View v) {
        // Every click closes the dialog, whatever the view.
        dismiss();
        if (v.getId() == R.id.test_iv_close) {
            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        CacheManager.getCache(Constants.CACHE_NAME)
                .put("data_report_open", checked ? "open" : "")
                .apply();

        StatisticsSDK.setSendInRealtime(checked);
    }

    protected DialogForTest() {
        super(null);
    }
}
