package com.selledex.alpha.common.view;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.R;
import com.selledex.alpha.active.ui.ActiveDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share sheet of a campaign: the stand-in's share info gives the platforms, each SDK stand-in's answer is shown. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    @Rule public BackendRule backend = new BackendRule();

    private static String shareTo(ActiveDetailActivity activity, String platform) {
        activity.findViewById(R.id.header_end_iv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(R.id.share_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (platform.equals(((TextView) item.findViewById(R.id.share_grid_item_text)).getText().toString())) {
                grid.performItemClick(item, i, i);
                BackendRule.settle();
                String text = ShadowToast.getTextOfLatestToast();  // a plain toast, else the app's own
                return text != null ? text : ((TextView) ShadowToast.getLatestToast().getView()
                        .findViewById(com.selledex.utils.R.id.customToast_tv_message)).getText().toString();
            }
        }
        throw new AssertionError("no " + platform + " in the share sheet");
    }

    @Test public void eachPlatformShowsWhatItsSdkAnswers() {
        BackendRule.startApp();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("alpha://active_detail?active_id=601"));
        ActiveDetailActivity activity = Robolectric.buildActivity(ActiveDetailActivity.class, link).setup().get();
        BackendRule.settle();
        assertEquals("WeChat is not installed", shareTo(activity, "WeChat"));
        assertEquals("Weibo is not installed", shareTo(activity, "Weibo"));
        assertEquals("QQ is not installed", shareTo(activity, "QQ"));
    }
}
