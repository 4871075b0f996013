/*
 * Drives the pictorial and campaign screens under Robolectric against the server held by
 * BackendRule, with a login before each test, and checks both what the screens show and what the
 * server's store holds. The store is read as named lists of records (pictorials, topics,
 * comments), each record a map. Each test clicks or feeds results into activities and calls
 * BackendRule.settle before it reads views or records. Upload paths start PostInPictorialService
 * by hand, then poll the store for up to 50 settles because their records appear only after
 * several rounds.
 */
package com.selledex.alpha.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.DeviceMedia;
import com.selledex.alpha.MainActivityTabsTest;
import com.selledex.alpha.R;
import com.selledex.alpha.active.ui.ActiveDetailActivity;
import com.selledex.albumlibrary.album.bean.MaterialBean;
import com.selledex.alpha.comment.ui.CommentActivity;
import com.selledex.alpha.group.bean.BbsBean;
import com.selledex.alpha.group.controller.PostInPictorialService;
import com.selledex.alpha.group.fragment.PictorialTabListFragment;
import com.selledex.alpha.group.ui.CreatePictorialActivity;
import com.selledex.alpha.group.ui.EditBoardListActivity;
import com.selledex.alpha.group.ui.GroupSearchActivity;
import com.selledex.alpha.group.ui.GroupDetailActivity;
import com.selledex.alpha.group.ui.GroupInviteActivity;
import com.selledex.alpha.group.ui.GroupSummaryActivity;
import com.selledex.alpha.group.ui.RankingCommentActivity;
import com.selledex.alpha.home.creatgroup.CreateGroupActivity;
import com.selledex.alpha.topic.ui.CollectTopicActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pictorials and campaigns against the backend stand-in, logged in as the seeded Mira (401). */
@RunWith(RobolectricTestRunner.class)
public class PictorialTest {
    @Rule public BackendRule backend = new BackendRule();

    /**
     * The app start has to come before logIn. The session then belongs to user 401, the id the
     * tests expect as creator, author and follower.
     */
    @Before public void startApp() throws Exception {
        BackendRule.startApp();
        MainActivityTabsTest.logIn();
    }

    /**
     * Binding the intent to the class here lets callers pass a bare intent, a deep-link intent or
     * one captured from getNextStartedActivity. setup drives the activity to resumed, and settle
     * follows so the work begun there is done before the activity is returned.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        BackendRule.settle();
        return activity;
    }

    /**
     * The id must name a TextView or a subclass such as EditText; another view type throws
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The message is read from the toast's own custom layout rather than through
     * getTextOfLatestToast. A toast must already have been shown, or getLatestToast has nothing to
     * return.
     */
    private static String toast() {
        TextView custom = ShadowToast.getLatestToast().getView().findViewById(com.selledex.utils.R.id.customToast_tv_message);
        return custom.getText().toString();
    }

    /**
     * Linear search by id that returns null when nothing matches; the offline test relies on that
     * null to show the record was removed.
     */
    private Map<String, Object> pictorial(String id) {
        for (Map<String, Object> p : list("pictorials")) {
            if (id.equals(p.get("id"))) {
                return p;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String name) {
        // The unchecked cast assumes every named store entry is a list of string-keyed records.
        return (List<Map<String, Object>>) backend.server().store().get(name);
    }

    /** The detail's first tab, Latest. */
    private static PictorialTabListFragment latest(GroupDetailActivity detail) {
        PictorialTabListFragment latest = null;
        // The ternary keeps the first PictorialTabListFragment seen, so later fragments of that
        // type never replace it; the result is null if none is attached.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            latest = latest == null && f instanceof PictorialTabListFragment ? (PictorialTabListFragment) f : latest;
        }
        return latest;
    }

    /**
     * Returns the activity the screen started after submit, or null when it refused to submit.
     * With these extras a successful submit starts GroupDetailActivity, as the first test checks.
     */
    private Intent submitNewPictorial(String name) {
        CreatePictorialActivity create = open(CreatePictorialActivity.class,
                new Intent().putExtra("is_open_pictorial_detail_open", true).putExtra("from", "home"));
        ((EditText) create.findViewById(R.id.titleNameEditText)).setText(name);
        ((EditText) create.findViewById(R.id.descriptionEditTextView)).setText("Cold weather looks");
        create.findViewById(R.id.header_end_tv).performClick();
        // Without the settle, the started activity may not be recorded yet.
        BackendRule.settle();
        return shadowOf(create).getNextStartedActivity();
    }

    @Test public void createdPictorialIsStoredAndItsDetailOpens() {
        Intent detail = submitNewPictorial("Winter glow");
        // The last entry is taken as the newest pictorial, so this check relies on the store
        // appending new records.
        Map<String, Object> created = list("pictorials").get(list("pictorials").size() - 1);
        assertEquals("Winter glow", created.get("name"));
        assertEquals("401", created.get("creator_id"));
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opening the captured intent shows the detail exactly as the app would reach it.
        GroupDetailActivity shown = open(GroupDetailActivity.class, detail);
        assertEquals("Winter glow", text(shown, R.id.group_detail_ll_introduction_name));
        // the owner of an empty pictorial is asked for a first topic
        assertEquals(View.VISIBLE, shown.findViewById(R.id.pictorialEmptyGuide).getVisibility());
    }

    @Test public void anEmptyNameIsRefusedOnTheScreen() {
        int before = list("pictorials").size();
        // A name of only spaces counts as empty: nothing starts, the empty-title tip is toasted
        // and the stored count stays the same.
        assertNull(submitNewPictorial("   "));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.create_pic_paper_title_empty_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(before, list("pictorials").size());
    }

    @Test public void detailLinkShowsHeaderPagesItsTopicsFollowsAndShares() {
        // Opened from a deep link whose query names pictorial 3003, so the id arrives through the
        // URI rather than an extra.
        GroupDetailActivity detail = open(GroupDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("alpha://pictorial_detail?pictorial_id=3003")));
        assertEquals("Autumn nails", text(detail, R.id.group_detail_ll_introduction_name));
        PictorialTabListFragment latest = latest(detail);
        // The first page shows 10 topics, and one more load adds the last one, giving 10 + 1 = 11.
        assertEquals(10, latest.adapter.getItemCount());
        latest.onLoadMore(latest.refreshLayout);
        BackendRule.settle();
        assertEquals(11, latest.adapter.getItemCount());

        // The focus button toggles. The first click adds 3003 to user 401's follow_pictorials and
        // relabels the button; the second click removes it again.
        detail.findViewById(R.id.titleBarGroup_tv_focus).performClick();
        BackendRule.settle();
        assertTrue(((List<?>) backend.server().findUser("401").get("follow_pictorials")).contains("3003"));
        assertEquals("Following", text(detail, R.id.titleBarGroup_tv_focus));
        detail.findViewById(R.id.titleBarGroup_tv_focus).performClick();
        BackendRule.settle();
        assertFalse(((List<?>) backend.server().findUser("401").get("follow_pictorials")).contains("3003"));

        // Share only needs to show a dialog; nothing is sent through it here.
        detail.findViewById(R.id.titleBarGroup_iv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        BackendRule.settle();  // butterknife takes clicks again once the frame has run

        // the header's campaign line opens the campaign
        detail.findViewById(R.id.group_detail_tv_activity_name).performClick();
        // The campaign id comes from the pictorial's header data and is passed on as a String
        // extra.
        Intent campaign = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActiveDetailActivity.class.getName(), campaign.getComponent().getClassName());
        assertEquals("3001", campaign.getStringExtra("active_id"));
    }

    @Test public void photosPostedIntoAPictorialAreUploadedAndBecomeItsTopics() throws Exception {
        // One image is placed in device media; the local file's length is compared with the
        // uploaded copy later.
        List<String> photos = DeviceMedia.putImages(1);
        GroupDetailActivity detail = open(GroupDetailActivity.class, new Intent().putExtra("pictorial_id", "202"));
        // The count is taken first so the final check stays relative to the seeded topics.
        int listed = latest(detail).adapter.getItemCount();
        detail.findViewById(R.id.titleBarGroup_tv_send_topic).performClick();
        BackendRule.settle();  // butterknife takes one click per frame
        // Send-topic opens a popup, and its createPicPaper entry starts the board editor.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.createPicPaper).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        EditBoardListActivity board = open(EditBoardListActivity.class, edit);
        // what the album page hands back
        board.onActivityResult(10090, 10099, new Intent().putStringArrayListExtra("FLUTTER_ALBUM_RESULT", new ArrayList<>(photos)));
        BackendRule.settle();
        board.findViewById(R.id.finishButton).performClick();
        // Separately built activities are not linked, so the board's result intent is delivered to
        // the detail by hand; the detail then starts the upload service.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(board).getResultIntent());

        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PostInPictorialService.class.getName(), upload.getComponent().getClassName());
        // The started service intent is only captured, not run, so the service is built from it
        // and given one start command.
        Robolectric.buildService(PostInPictorialService.class, upload).create().startCommand(0, 1);
        Map<String, Object> posted = null;
        // Up to 50 settles, stopping once the newest topic belongs to pictorial 202 and author
        // 401; posted stays null if that never happens.
        for (int i = 0; i < 50 && posted == null; i++) {
            BackendRule.settle();
            Map<String, Object> last = list("topics").get(list("topics").size() - 1);
            posted = "202".equals(last.get("pictorial_id")) && "401".equals(last.get("author_id")) ? last : null;
        }
        assertNotNull(posted);
        String url = (String) ((List<Map<String, Object>>) posted.get("images")).get(0).get("image_url");
        // A stored image URL is the storage download URL followed by the file key, so removing the
        // prefix gives the key. Equal byte lengths show the whole photo was uploaded.
        String key = url.substring(backend.server().qiniu().downloadUrl().length());
        assertEquals(new java.io.File(photos.get(0)).length(), backend.server().qiniu().file(key).length);
        // the pictorial's Latest tab lists it
        assertEquals(listed + 1, latest(open(GroupDetailActivity.class, new Intent().putExtra("pictorial_id", "202"))).adapter.getItemCount());
    }

    @Test public void anUploadWhoseTokenCannotBeFetchedStops() throws Exception {
        BbsBean post = new BbsBean();
        post.path = DeviceMedia.putImages(1).get(0);
        ArrayList<BbsBean> posts = new ArrayList<>();
        posts.add(post);
        // Stopping the server before the service starts makes the token request fail; the service
        // is then expected to stop itself.
        backend.server().stop();  // the token request fails
        PostInPictorialService service = startPosting(posts);
        BackendRule.settle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test public void aPostAfterTheAddPlaceholderKeepsItsOwnTextAndEndsTheUpload() throws Exception {
        BbsBean add = new BbsBean();
        // A path of "+" is the board's add placeholder. The real post after it must still be
        // uploaded with its own content.
        add.path = "+";
        BbsBean post = new BbsBean();
        post.path = DeviceMedia.putImages(1).get(0);
        post.content = "Scarf at dusk";
        ArrayList<BbsBean> posts = new ArrayList<>();
        posts.add(add);
        posts.add(post);
        PostInPictorialService service = startPosting(posts);
        // Up to 50 settles, ending early once the service has stopped itself.
        for (int i = 0; i < 50 && !shadowOf(service).isStoppedBySelf(); i++) {
            BackendRule.settle();
        }
        assertEquals("Scarf at dusk", list("topics").get(list("topics").size() - 1).get("content"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Builds the service from an intent naming group 202 and the posts, then creates it and runs
     * one start command.
     */
    private static PostInPictorialService startPosting(ArrayList<BbsBean> posts) {
        return Robolectric.buildService(PostInPictorialService.class, new Intent()
                .putExtra("bbs_group_id", "202").putExtra("postinpic_topost_bbslist", posts)).create().startCommand(0, 1).get();
    }

    @Test public void ownerEditsTheDescriptionThenTakesThePictorialOffline() {
        // Opened by the owner of 202, the quit button reads Disband group.
        GroupInviteActivity invite = open(GroupInviteActivity.class, new Intent().putExtra("pictorial_id", "202"));
        assertEquals("Disband group", text(invite, R.id.group_invite_quit));
        invite.findViewById(R.id.group_edit).performClick();
        // Edit starts the summary screen, which shows the stored description.
        GroupSummaryActivity summary = open(GroupSummaryActivity.class, shadowOf(invite).getNextStartedActivity());
        assertEquals("Morning and night skincare steps", text(summary, R.id.et_content));
        ((EditText) summary.findViewById(R.id.et_content)).setText("Skincare for dry winter skin");
        summary.findViewById(R.id.titlebarNormal_tv_rightText).performClick();
        BackendRule.settle();
        // The save writes the new description to the store, and the summary screen closes itself.
        assertEquals("Skincare for dry winter skin", pictorial("202").get("desc"));
        assertTrue(summary.isFinishing());

        // Disbanding removes 202 from the store and finishes the screen with result code 1574.
        invite.findViewById(R.id.group_invite_quit).performClick();
        BackendRule.settle();
        assertNull(pictorial("202"));
        assertEquals(1574, shadowOf(invite).getResultCode());
        assertTrue(invite.isFinishing());
    }

    @Test public void aNonOwnerCannotEditTheDescription() {
        // Pictorial 201 was not created by user 401. The refusal appears as a custom toast, the
        // stored description is unchanged and the screen stays open.
        GroupSummaryActivity summary = open(GroupSummaryActivity.class, new Intent().putExtra("pictorial_id", "201"));
        ((EditText) summary.findViewById(R.id.et_content)).setText("Mine now");
        summary.findViewById(R.id.titlebarNormal_tv_rightText).performClick();
        BackendRule.settle();
        assertEquals("Only the pictorial's creator can change it", toast());
        assertEquals("Five-minute makeup that lasts", pictorial("201").get("desc"));
        assertFalse(summary.isFinishing());
    }

    @Test public void aFollowerLeavesThePictorial() {
        // Opened as a follower of 201, leaving removes 201 from the user's follows and finishes
        // with RESULT_OK.
        GroupInviteActivity invite = open(GroupInviteActivity.class, new Intent().putExtra("pictorial_id", "201").putExtra("is_follow", true));
        assertEquals("Leave group", text(invite, R.id.group_invite_quit));
        invite.findViewById(R.id.group_invite_quit).performClick();
        BackendRule.settle();
        assertFalse(((List<?>) backend.server().findUser("401").get("follow_pictorials")).contains("201"));
        assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
    }

    @Test public void rankingCommentsListMostLikedFirstAndTakeAReply() {
        ((List<String>) backend.server().findUser("402").get("likes")).add("303");
        RankingCommentActivity ranking = open(RankingCommentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("alpha://ranking_comment?pictorial_id=201&reply_id=301")));
        RecyclerView rows = ranking.findViewById(R.id.rv_comment);
        // getChildAt works because setup and settle have already laid out the rows.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Lovely colours", ((TextView) rows.getChildAt(0).findViewById(R.id.common_comment_tv_content)).getText().toString());

        // Reply opens CommentActivity. The published comment is stored against pictorial 201,
        // which came from the ranking link's query.
        ranking.findViewById(R.id.common_comment_ll_add_reply).performClick();
        Intent editor = shadowOf(ranking).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), editor.getComponent().getClassName());
        CommentActivity comment = open(CommentActivity.class, editor);
        ((EditText) comment.findViewById(R.id.diaryComment_et_content)).setText("Saving this for autumn");
        comment.findViewById(R.id.diaryComment_ll_publish).performClick();
        BackendRule.settle();
        Map<String, Object> stored = list("comments").get(list("comments").size() - 1);
        assertEquals("Saving this for autumn", stored.get("content"));
        assertEquals("201", stored.get("pictorial_id"));
    }

    @Test public void collectingATopicAddsItToTheChosenPictorial() {
        // The deep link carries the topic's id, text and image. The first row is the user's own
        // pictorial, Glow routines.
        CollectTopicActivity collect = open(CollectTopicActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("alpha://collect_topic?topic_id=104&topic_content=A%20bob&topic_image=https://img.example/t/104.jpg")));
        RecyclerView rows = collect.findViewById(R.id.recyclerView);
        TextView mine = rows.getChildAt(0).findViewById(R.id.name);
        assertEquals("Glow routines", mine.getText().toString());
        // Tapping a row adds topic 104 to that pictorial's topic_ids and returns the pictorial's
        // name in the result intent.
        rows.getChildAt(0).performClick();
        BackendRule.settle();
        assertTrue(((List<?>) pictorial("202").get("topic_ids")).contains("104"));
        assertEquals("Glow routines", shadowOf(collect).getResultIntent().getStringExtra("pictorial_name"));
    }

    @Test public void campaignShowsItsListsSharesAndStartsAPictorialForIt() {
        // The campaign pager has three pages. Page 0 lists two ranked pictorials, and page 2 lists
        // two campaigns once it has been selected.
        ActiveDetailActivity campaign = open(ActiveDetailActivity.class, new Intent().putExtra("active_id", "601"));
        assertEquals("Autumn looks", text(campaign, R.id.header_title_tv));
        ViewPager pages = campaign.findViewById(R.id.active_vp_content);
        assertEquals(3, pages.getAdapter().getCount());
        RecyclerView ranking = pages.getChildAt(0).findViewById(R.id.pictorial_list_rv);
        assertEquals(2, ranking.getAdapter().getItemCount());
        pages.setCurrentItem(2);
        BackendRule.settle();
        // instantiateItem hands back the fragment already attached for page 2 after
        // setCurrentItem, so its view can be searched.
        RecyclerView campaigns = ((Fragment) pages.getAdapter().instantiateItem(pages, 2)).getView().findViewById(R.id.active_list_rv);
        assertEquals(2, campaigns.getAdapter().getItemCount());

        campaign.findViewById(R.id.header_end_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Join now starts pictorial creation with the campaign id as an int extra, while this
        // screen received it as a String.
        campaign.findViewById(R.id.active_tv_join_now).performClick();
        Intent join = shadowOf(campaign).getNextStartedActivity();
        assertEquals(CreatePictorialActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(601, join.getIntExtra("active_id", 0));
    }

    @Test public void oldCreateGroupUploadsTheCoverAndSearchFindsGroups() throws Exception {
        List<String> photos = DeviceMedia.putImages(1);
        CreateGroupActivity create = open(CreateGroupActivity.class, new Intent());
        ArrayList<MaterialBean> picked = new ArrayList<>();
        picked.add(new MaterialBean("1", photos.get(0), 0, 1, 0, 0));
        // A picked cover is delivered as if returned from the album, using the request code and
        // extra key the screen reads.
        create.onActivityResult(996, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("timealbum", picked));
        ((EditText) create.findViewById(R.id.et_name)).setText("Glitter club");
        create.findViewById(R.id.tv_next).performClick();
        Map<String, Object> created = null;
        // The cover upload and group creation finish after several settles, so the newest
        // pictorial is polled by name for up to 50 rounds.
        for (int i = 0; i < 50 && created == null; i++) {
            BackendRule.settle();
            Map<String, Object> last = list("pictorials").get(list("pictorials").size() - 1);
            created = "Glitter club".equals(last.get("name")) ? last : null;
        }
        assertNotNull(created);
        // The icon is stored as download URL plus key, and the key must name a file held by
        // storage.
        String key = ((String) created.get("icon")).substring(backend.server().qiniu().downloadUrl().length());
        assertNotNull(backend.server().qiniu().file(key));
        // After creation the screen starts an activity carrying the new pictorial's id.
        assertEquals(created.get("id"), shadowOf(create).getNextStartedActivity().getStringExtra("pictorial_id"));

        GroupSearchActivity search = open(GroupSearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.titlebarSearch_et_content)).setText("glitter");
        search.findViewById(R.id.titlebarSearch_tv_rightText).performClick();
        BackendRule.settle();
        // The lowercase query is expected to match the new group and no other.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.rl)).getAdapter().getItemCount());
    }
}
