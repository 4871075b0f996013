/*
 * Test dialog with a switch for real-time statistics reporting. The switch state is saved in the
 * shared cache as "open" or an empty string and is passed to StatisticsSDK. Any click on a
 * registered view closes the dialog.
 */
package com.selledex.alpha.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.selledex.alpha.R;
import com.selledex.alpha.constant.Constants;
import com.selledex.cache.core.CacheManager;
import com.selledex.statistics.StatisticsSDK;

public class DialogForTest extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @Override
    public void onClick(View v) {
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

    public DialogForTest(Context context) {
        super(context);
        setContentView(R.layout.dialog_test);
        Switch realtime = (Switch) findViewById(R.id.test_switch_data_report);
        // The switch is set from the cache before its listener is attached, so restoring the saved
        // state does not fire onCheckedChanged and rewrite the cache.
        realtime.setChecked("open".equals(CacheManager.getCache(Constants.CACHE_NAME).getString("data_report_open", "")));
        realtime.setOnCheckedChangeListener(this);
        findViewById(R.id.test_iv_close).setOnClickListener(this);
    }

    protected DialogForTest() {
        super(null);
    }
}
