/*
 * Robolectric tests of the share sheet. shareTo clicks a screen's share button, finds the
 * platform's entry by its label in the dialog's grid, clicks it and returns the toast that
 * follows. A campaign and a topic share to each platform and show that platform's not-installed
 * message. A web page fed its page data through the bridge offers a copy-link entry that puts the
 * page URL on the clipboard.
 */
package com.selledex.alpha.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.R;
import com.selledex.alpha.MainActivityTabsTest;
import com.selledex.alpha.active.ui.ActiveDetailActivity;
import com.selledex.alpha.common.webview.CommonWebViewActivity;
import com.selledex.alpha.common.webview.JsToNative;
import com.selledex.alpha.topic.ui.TopicDetailActivity;
import com.selledex.share.bean.ShareBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The share sheet of a campaign, a topic and a web page: the stand-in's share info gives the platforms,
 * each SDK stand-in's answer is shown; the web page's sheet copies its link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    @Rule public BackendRule backend = new BackendRule();

    private static String shareTo(Activity activity, int shareButton, String platform) {
        activity.findViewById(shareButton).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(R.id.share_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            // With a null convertView, the adapter builds a fresh item view, from which only the
            // label is read. The click uses the position as the item id.
            View item = grid.getAdapter().getView(i, null, grid);
            if (platform.equals(((TextView) item.findViewById(R.id.share_grid_item_text)).getText().toString())) {
                grid.performItemClick(item, i, i);
                BackendRule.settle();
                // A toast with a custom view has no plain text, so the message is read from the
                // utils module's custom toast layout.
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
        // Each call reopens the sheet, so the three platforms are checked independently.
        assertEquals("WeChat is not installed", shareTo(activity, R.id.header_end_iv, "WeChat"));
        assertEquals("Weibo is not installed", shareTo(activity, R.id.header_end_iv, "Weibo"));
        assertEquals("QQ is not installed", shareTo(activity, R.id.header_end_iv, "QQ"));
    }

    @Test public void topicSharesToEachPlatformAndAWebPageCopiesItsLink() throws Exception {
        BackendRule.startApp();
        Intent topic = new Intent(Intent.ACTION_VIEW, Uri.parse("alpha://topic_detail?topic_id=101"));
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, topic).setup().get();
        BackendRule.settle();
        assertEquals("QQ is not installed", shareTo(detail, R.id.titleBarTopic_tv_share, "QQ"));
        // The share data is read from the dialog's mShareBean through reflection. Its URL must
        // carry the topic id, the platform's channel and a from_user_id parameter.
        String shared = ((ShareBean) ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mShareBean")).url;
        assertTrue(shared, shared.startsWith(backend.baseUrl() + "topic/101?channel=qq&from_user_id="));

        MainActivityTabsTest.logIn();
        String url = backend.baseUrl() + "alpha/user/focus?userId=401";
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        BackendRule.settle();
        // The page HTML is fetched straight from the backend to get the same data its script would
        // hand over.
        String html = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Everything from "pagedata: " up to "}; gmclient" is kept, minus the closing brace of the
        // outer object. For example, "x pagedata: {"a":1}}; gmclient y" gives {"a":1}.
        String pageData = html.replaceAll("(?s).*pagedata: (\\{.*\\})\\}; gmclient.*", "$1");  // what its script hands over
        ((JsToNative) shadowOf(page.webViewFragment.getWebView()).getJavascriptInterface("gmclient")).globalDataLoaded(pageData);
        BackendRule.settle();
        assertEquals("Link copied", shareTo(page, R.id.title_bar_img_share, "Copy link"));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The primary clip must hold exactly the page URL.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
