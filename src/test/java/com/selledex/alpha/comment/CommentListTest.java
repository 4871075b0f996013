/*
 * Exercises a topic's comment list and the reply editor against the BackendRule server, with a
 * user logged in before each test. openList reaches the list the way the app does, from topic
 * 101's detail screen. reply plays the editor's part of the start-for-result round trip and hands
 * a result back to the list only when the editor set one. Assertions read both the rows on screen,
 * through TopicDetailTest.texts, and the server's comments and user records.
 */
package com.selledex.alpha.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.R;
import com.selledex.alpha.comment.ui.CommentActivity;
import com.selledex.alpha.comment.ui.CommentListActivity;
import com.selledex.alpha.topic.TopicDetailTest;
import com.selledex.alpha.topic.ui.TopicDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

/** The comment list of a topic and the reply editor, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {
    @Rule public BackendRule backend = new BackendRule();

    /**
     * The session is made after the app starts. The likes checked below are recorded under user
     * 401, the user this login gives.
     */
    @Before public void startApp() throws Exception {
        BackendRule.startApp();
        BackendRule.logIn("mira@example.com", "alpha123");
    }

    /** Opens the list from topic 101's detail, as its comment button does. */
    private static CommentListActivity openList() throws InterruptedException {
        TopicDetailActivity detail = TopicDetailTest.open("alpha://topic_detail?topic_id=101");
        // In Robolectric the click only records the intent, so the list is built from that
        // recorded intent and then settled so its comments load.
        detail.findViewById(R.id.rl_comment_sum).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        BackendRule.settle();
        return list;
    }

    /** Writes the reply in the editor the list started and hands its result back to the list. */
    private static Activity reply(CommentListActivity list, String text) throws InterruptedException {
        // The list must have started the editor for result just before; otherwise started is null
        // and reading its intent throws.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        CommentActivity editor = Robolectric.buildActivity(CommentActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.diaryComment_et_content)).setText(text);
        editor.findViewById(R.id.diaryComment_ll_publish).performClick();
        BackendRule.settle();
        // When the editor set no result, as in the blank-text test, nothing is handed back and the
        // list is left as it was.
        if (shadowOf(editor).getResultIntent() != null) {
            shadowOf(list).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            BackendRule.settle();
        }
        // Returned so a caller can check whether the editor is finishing.
        return editor;
    }

    private static List<Map<String, Object>> comments(BackendRule backend) {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> comments = (List<Map<String, Object>>) backend.server().store().get("comments");
        return comments;
    }

    /**
     * The tests read the store's last comment as the one just written. The store must hold at
     * least one comment, or get(-1) throws.
     */
    private static Map<String, Object> last(BackendRule backend) {
        return comments(backend).get(comments(backend).size() - 1);
    }

    @Test public void listShowsRepliesLoadsSubRepliesAndLikes() throws Exception {
        CommentListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.common_comment_rl_content);
        View first = rows.getLayoutManager().findViewByPosition(0);
        String shown = TopicDetailTest.texts(first).toString();
        assertTrue(shown, shown.contains("Which brush do you use for the crease?"));
        assertTrue(shown, shown.contains("A small flat one works for me"));
        assertTrue(shown, !shown.contains("Thanks, both tried"));  // the third reply waits behind "4 replies"

        RecyclerView sub = first.findViewById(R.id.comment_other_rv_content);
        // Position 2 of the nested list is the row after the two shown sub-replies; clicking it
        // fetches the rest, and the top row is then read again from the layout manager.
        sub.getLayoutManager().findViewByPosition(2).findViewById(R.id.other_comment_rl_reply).performClick();
        BackendRule.settle();
        shown = TopicDetailTest.texts(rows.getLayoutManager().findViewByPosition(0)).toString();
        assertTrue(shown, shown.contains("Thanks, both tried"));

        TextView like = rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_like_comment);
        // The like shows a count of 1 and adds comment 301 to the likes of user 401.
        like.performClick();
        BackendRule.settle();
        assertEquals("1", like.getText().toString());
        assertTrue(((List<?>) backend.server().findUser("401").get("likes")).contains("301"));
    }

    @Test public void replyAndReplyToAReplyAreStoredAndListed() throws Exception {
        CommentListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.common_comment_rl_content);
        RecyclerView sub = rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.comment_other_rv_content);
        sub.getLayoutManager().findViewByPosition(0).findViewById(R.id.other_comment_rl_reply).performClick();  // Lina's 1201
        reply(list, "Flat and dense it is");
        // A reply to a sub-reply is stored with that sub-reply's id and the topic's id.
        assertEquals("1201", last(backend).get("replied_id"));
        assertEquals("101", last(backend).get("topic_id"));
        String shown = TopicDetailTest.texts(rows.getLayoutManager().findViewByPosition(0)).toString();
        assertTrue(shown, shown.contains("Flat and dense it is"));

        // The list's own add-reply bar writes a top-level comment, which is stored with an empty
        // replied_id.
        list.findViewById(R.id.common_comment_ll_add_reply).performClick();
        reply(list, "Blended with a fan brush");
        assertEquals("Blended with a fan brush", last(backend).get("content"));
        assertEquals("", last(backend).get("replied_id"));
        assertTrue(TopicDetailTest.texts(rows).contains("Blended with a fan brush"));
    }

    @Test public void emptyReplyIsRefused() throws Exception {
        CommentListActivity list = openList();
        // The count before is compared afterwards to prove the blank reply never reached the
        // store.
        int before = comments(backend).size();
        list.findViewById(R.id.common_comment_ll_add_reply).performClick();
        Activity editor = reply(list, "   ");
        assertEquals("Please enter some text", TopicDetailTest.latestToast());
        assertEquals(before, comments(backend).size());
        // The editor stays open so the user can correct the text.
        assertTrue(!editor.isFinishing());
    }
}
