/*
 * Runs the login, new-user and campaign screens in Robolectric against the server held by
 * BackendRule, one screen or flow per test. Screens are opened with BackendRule.open, and each tap
 * or bridge call is followed by settle() so server replies and posted work finish before the
 * checks. Pages are driven through the "gmclient" object each screen adds to its web view: the
 * tests cast it to the screen's InnerJsBride and call the methods a page's script would call.
 * Results are read from the server's users and store, the started intents, the latest toast and
 * the files written to device storage.
 */
package com.selledex.alpha.personal.ui;

import static com.selledex.alpha.BackendRule.open;
import static com.selledex.alpha.BackendRule.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.MainActivityTabsTest;
import com.selledex.alpha.R;
import com.selledex.alpha.common.webview.HybridFragment;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.utils.LoginPlatformUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.share.bean.WXUserBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

/** Phone and third-party login, the new-user screens and the Instagram campaign page against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewUserScreensTest {
    /**
     * Gives each test its own server; backend.server() exposes users, stored collections, sent
     * codes and the qiniu file store.
     */
    @Rule public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only starts the app; tests that need a user log in themselves, and two run with no login at
     * all.
     */
    @Before public void startApp() {
        BackendRule.startApp();
    }

    /**
     * Returns the web view of the HybridFragment tagged "common_webview"; a screen without that
     * fragment makes the call fail.
     */
    private static android.webkit.WebView webView(android.support.v4.app.FragmentActivity activity) {
        return ((com.selledex.alpha.common.webview.HybridFragment) activity.getSupportFragmentManager().findFragmentByTag("common_webview")).getWebView();
    }

    /** The object the app added to the page as "gmclient". */
    private static Object bridge(android.support.v4.app.FragmentActivity activity) {
        // The object comes back untyped; callers cast it to their screen's InnerJsBride.
        return shadowOf(webView(activity)).getJavascriptInterface("gmclient");
    }

    /**
     * Reads the text of the latest toast through the custom toast layout's message view; it fails
     * if no toast has been shown.
     */
    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.selledex.utils.R.id.customToast_tv_message)).getText().toString();
    }

    /**
     * On this device WeChat counts as not installed and QQ's authorization fails, and each shows
     * its own toast. Login then goes on through the WeChat answer handed straight to
     * LoginPlatformUtil.
     */
    @Test public void platformButtonsReachTheirSdksAndAPlatformAnswerLogsIn() {
        AccountActivity account = open(AccountActivity.class, new Intent(app, AccountActivity.class));
        account.findViewById(R.id.account_authentication_img_wechat).performClick();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.not_install_wechat)));
        account.findViewById(R.id.account_authentication_img_qq).performClick();
        assertEquals(app.getString(R.string.authorization_failure), lastToast());

        // what WeChat would hand back after the user agreed
        WXUserBean wx = new WXUserBean();
        wx.nickname = "Wei";
        wx.unionid = "wx-union-1";
        // The two null arguments are left empty; only the WeChat user bean carries the nickname
        // and union id.
        new LoginPlatformUtil(account).onLoginSuccess(wx, null, null);
        settle();
        // Finds the server user by the uid that login cached; if nothing was cached, the empty
        // default finds no user and the test fails.
        Map<String, Object> user = backend.server().findUser(CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", ""));
        assertEquals("Wei", user.get("name"));
    }

    /**
     * Sami is user 6020 on the server, whose phone starts empty.
     */
    @Test public void bindPhoneSendsACodeRefusesAWrongOneAndBinds() throws Exception {
        BackendRule.logIn("sami@example.com", "sami1234");
        BindPhoneActivity bind = open(BindPhoneActivity.class, new Intent(app, BindPhoneActivity.class));
        ((EditText) bind.findViewById(R.id.bind_phone_et_phone)).setText("13800000077");
        bind.findViewById(R.id.bind_phone_tv_send_code).performClick();
        settle();
        // Reads the code the server generated for this number when the send button was tapped.
        String code = backend.server().verificationCode("13800000077");
        ((EditText) bind.findViewById(R.id.bind_phone_et_code)).setText(code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.bind_phone_btn_bind).performClick();
        settle();
        assertEquals("Wrong verification code", lastToast());
        // The refused code must leave the stored phone unchanged.
        assertEquals("", backend.server().findUser("6020").get("phone"));
        ((EditText) bind.findViewById(R.id.bind_phone_et_code)).setText(code);
        bind.findViewById(R.id.bind_phone_btn_bind).performClick();
        settle();
        assertEquals("13800000077", backend.server().findUser("6020").get("phone"));
    }

    @Test public void aCachedQuestionnaireOpensAtTheStartAndEndsWithFollowingKols() throws Exception {
        BackendRule.logIn("sami@example.com", "sami1234");
        // Puts guide version 1 in the cache before the splash screen reads it.
        CacheManager.getCache(Constants.CACHE_NAME).put("user_video_guide_version", 1).commit();
        // Grants the permissions up front so no permission request shows during the splash's run.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = open(SplashActivity.class, new Intent(app, SplashActivity.class));
        Intent question = shadowOf(splash).getNextStartedActivity();
        // Skips started intents until the first ACTION_VIEW one, which is the questionnaire link;
        // if none comes, question is null and the resolve below fails.
        while (question != null && !Intent.ACTION_VIEW.equals(question.getAction())) {
            question = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(NewBandQuestionActivity.class.getName(), app.getPackageManager().resolveActivity(question, 0).activityInfo.name);
        NewBandQuestionActivity survey = open(NewBandQuestionActivity.class, question);
        String url = shadowOf(webView(survey)).getLastLoadedUrl();
        // The loaded page must be questionnaire 1 with template_id=1.
        assertTrue(url, url.contains("/alpha/brand-question/1?template_id=1"));
        ((NewBandQuestionActivity.InnerJsBride) bridge(survey)).questionEnd("{\"id\":\"9\"}");  // as the page's script calls it
        settle();
        Intent focus = shadowOf(survey).getNextStartedActivity();
        assertEquals(RecommendFocusActivity.class.getName(), focus.getComponent().getClassName());

        RecommendFocusActivity kols = open(RecommendFocusActivity.class, focus);
        // Two recommended users are listed; following all stores both ids, 401 then 402, in Sami's
        // follows and then starts CreateUniqueMainActivity.
        assertEquals(2, kols.mRecommendUsers.getAdapter().getItemCount());
        kols.mFocusAll.performClick();
        settle();
        assertEquals(java.util.Arrays.asList("401", "402"), backend.server().findUser("6020").get("follows"));
        assertEquals(CreateUniqueMainActivity.class.getName(), shadowOf(kols).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void theQuestionnairesToLoginOpensTheLogin() {
        // The questionnaire is opened by its app link with no user logged in.
        NewBandQuestionActivity survey = open(NewBandQuestionActivity.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("alpha://survey_question?template_id=1")));
        ((NewBandQuestionActivity.InnerJsBride) bridge(survey)).toLogin();  // as the page's script calls it
        settle();
        assertEquals(AccountActivity.class.getName(), shadowOf(survey).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void newUsersInfoIsSavedWithTheAvatarPickedInTheAlbum() throws Exception {
        // Writes one image to the device's media and returns its path.
        String photo = com.selledex.alpha.DeviceMedia.putImages(1).get(0);
        BackendRule.logIn("sami@example.com", "sami1234");
        PersonalInputUserInfoActivity info = open(PersonalInputUserInfoActivity.class, new Intent(app, PersonalInputUserInfoActivity.class));
        info.findViewById(R.id.user_info_tv_change_portrait).performClick();
        settle();
        // The portrait tap starts the album for a result; peek leaves that intent in place for
        // receiveResult below.
        Intent album = shadowOf(info).peekNextStartedActivityForResult().intent;
        assertEquals(com.selledex.album.core.AlbumActivity.class.getName(), app.getPackageManager().resolveActivity(album, 0).activityInfo.name);
        open(com.selledex.album.core.AlbumActivity.class, new Intent(album)).finish();  // the album readies the image loader
        // Hands back the picked path under "pic_path", as the album returns it.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pic_path", new java.util.ArrayList<>(java.util.Arrays.asList(photo))));
        settle();
        // no upload token is cached yet: the upload is refused and the tile offers a retry, which fetches one
        info.findViewById(R.id.ViewTopicCreate_rl_retry).performClick();
        settle();
        ((EditText) info.findViewById(R.id.user_info_et_name)).setText("Sami K");
        ((EditText) info.findViewById(R.id.user_info_et_age)).setText("25");
        // Confirm saves name and age; the icon must now be a URL under the qiniu download URL,
        // meaning the picture was uploaded, and the main screen is started.
        info.findViewById(R.id.user_info_tv_confirm).performClick();
        settle();
        Map<String, Object> sami = backend.server().findUser("6020");
        assertEquals("Sami K", sami.get("name"));
        assertEquals("25", sami.get("age"));
        assertTrue((String) sami.get("icon"), ((String) sami.get("icon")).startsWith(backend.server().qiniu().downloadUrl()));
        assertEquals(com.selledex.alpha.MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void aNewUserSkippingTheScanFillsInNameAndAvatarThenPicksTags() throws Exception {
        String photo = com.selledex.alpha.DeviceMedia.putImages(1).get(0);
        BackendRule.logIn("sami@example.com", "sami1234");
        com.selledex.alpha.face.view.FirstStartScanActivity scan = open(com.selledex.alpha.face.view.FirstStartScanActivity.class,
                new Intent(app, com.selledex.alpha.face.view.FirstStartScanActivity.class));
        // Tapping the title bar's center text skips the scan.
        scan.findViewById(R.id.titlebarNormal_tv_centerText).performClick();
        settle();
        Intent fill = shadowOf(scan).getNextStartedActivity();
        assertEquals(FillInUserInfoActivity.class.getName(), fill.getComponent().getClassName());  // detail_setted is false
        FillInUserInfoActivity info = open(FillInUserInfoActivity.class, fill);
        // Tapping the header starts the time album for a result.
        info.mUserHeader.performClick();
        settle();
        Intent album = shadowOf(info).peekNextStartedActivityForResult().intent;
        assertEquals(com.selledex.albumlibrary.album.TimeAlbumActivity.class.getName(), album.getComponent().getClassName());
        java.util.ArrayList<com.selledex.albumlibrary.album.bean.MaterialBean> picked = new java.util.ArrayList<>();
        // The picked item is an image at the written path, sized by the file's length; the
        // arguments are in the order the bean's constructor takes them.
        picked.add(new com.selledex.albumlibrary.album.bean.MaterialBean("1:1", photo, new java.io.File(photo).length(),
                com.selledex.albumlibrary.album.bean.MaterialBean.TYPE_IMAGE, 0, 0));
        // The result carries the picked list under "timealbum".
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("timealbum", picked));
        settle();
        info.mNicknameEt.setText("Sami K");
        // Next step saves the nickname and uploaded icon, then opens tag selection.
        info.mNextStep.performClick();
        settle();
        Map<String, Object> sami = backend.server().findUser("6020");
        assertEquals("Sami K", sami.get("name"));
        assertTrue((String) sami.get("icon"), ((String) sami.get("icon")).startsWith(backend.server().qiniu().downloadUrl()));
        assertEquals(SelectTagActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void interestTagsAreShownAndSaved() throws Exception {
        BackendRule.logIn("sami@example.com", "sami1234");
        // Opens tag selection by its app link, with the parameters it carries when reached from
        // the face info screen.
        SelectTagActivity select = open(SelectTagActivity.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("alpha://select_tag?need_exe_all_kyc=exe_all&from_page=FaceInfoActivity_uri")));
        android.support.v7.widget.RecyclerView tags = select.findViewById(R.id.rev_tag);
        // Two top-level tags are shown at first.
        assertEquals(2, tags.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {  // "Makeup" opens its two children right after it
            settle();
            // Each round first measures and lays out the list, so that the row at index i exists
            // before it is tapped.
            tags.measure(0, 0);
            tags.layout(0, 0, 480, 2000);
            tags.getChildAt(i).findViewById(R.id.tv_content).performClick();
        }
        // After the taps, the list holds the two top tags and the two children opened under
        // "Makeup".
        assertEquals(4, tags.getAdapter().getItemCount());
        select.findViewById(R.id.titlebar_end_tv).performClick();
        settle();
        Map<String, Object> answer = ((java.util.List<Map<String, Object>>) backend.server().store().get("answers")).get(0);
        // The saved answer lists the three tapped tags' ids joined by commas; saving then starts
        // CreateUniqueMainActivity.
        assertEquals("6101,6111,6112", answer.get("answer"));
        assertEquals(CreateUniqueMainActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void skinQuestionnaireEndShowsThePopupThatOpensTheSkinTest() {
        NewUserQuestionActivity question = open(NewUserQuestionActivity.class,
                new Intent(app, NewUserQuestionActivity.class).putExtra("check_skin_id", "7"));
        String url = shadowOf(webView(question)).getLastLoadedUrl();
        assertTrue(url, url.contains("/alpha/question/1?skin_id=7"));
        ((NewUserQuestionActivity.InnerJsBride) bridge(question)).skinQuestionnaireSuccess();
        settle();
        android.support.v4.app.DialogFragment popup = (android.support.v4.app.DialogFragment)
                question.getSupportFragmentManager().findFragmentByTag("newUsertoSkinPopuWindow");
        popup.getDialog().findViewById(R.id.tv_complete).performClick();
        settle();  // ButterKnife's click debounce is re-armed by a posted task
        assertEquals(com.selledex.alpha.face.view.SkinTextureActivity.class.getName(),
                shadowOf(question).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void theCampaignPageSavesTheCardItsScriptHandsOver() throws Exception {
        BackendRule.logIn("mira@example.com", "alpha123");
        // Opened by its app link with mira logged in; the page must load the activity URL.
        InsActiveActivity campaign = open(InsActiveActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("alpha://ins_activity")));
        WebView page = ((HybridFragment) campaign.getSupportFragmentManager().findFragmentById(R.id.ins_active_web)).getWebView();
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/alpha/activity?"));
        ByteArrayOutputStream card = new ByteArrayOutputStream();
        // A 32 by 16 bitmap compressed to PNG gives the bytes the page's script would hand over.
        Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, card);
        ((InsActiveActivity.InnerJsBride) shadowOf(page).getJavascriptInterface("gmclient")).handlePageDataMethod("{\"saveImage\":"
                + "\"data:image/png;base64," + Base64.encodeToString(card.toByteArray(), Base64.NO_WRAP) + "\"}");
        settle();
        assertEquals(app.getString(R.string.save_ins_report_success), lastToast());
        // The card is written to the public DCIM folder as like_share.png; decoding it at width 32
        // shows the handed-over image was stored.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "like_share.png");
        assertEquals(32, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }
}
