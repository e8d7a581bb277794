/*
 * Covers the home feed and the message editor. Each test restarts the backend from SEED, writes a
 * session with signIn and waits until HomeFragment is shown. The tests check the merged feed's
 * order, its filters, deleting, refreshing and the empty state. From a row's edit button they
 * check that each kind of post opens its own editor. They also check that a message can be posted,
 * edited and abandoned with back.
 */
package app.seldetec.archibo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.fragments.HappinessEditFragment;
import app.seldetec.archibo.fragments.HomeFragment;
import app.seldetec.archibo.fragments.KudoEditFragment;
import app.seldetec.archibo.fragments.MessagePostFragment;
import app.seldetec.archibo.utils.PreferencesUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home feed, post or edit a message.
 */
public class HomeFeedTest extends AppHarness {

    /**
     * Returns once MainActivity has put HomeFragment into main_content.
     */
    private MainActivity home() throws Exception {
        startBackend(SEED);
        signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor("home", () -> shown(main, R.id.main_content) instanceof HomeFragment);
        return main;
    }

    @Test
    public void feedMergesTheUsersPostsNewestFirstAndFilters() throws Exception {
        MainActivity main = home();
        // The unfiltered feed merges happiness notes, messages and kudo cards, newest first.
        waitForFeed(main, "Great pairing session", "Great retro", "Standup moved to 10", "Thanks for the review");
        assertEquals(View.GONE, main.findViewById(R.id.no_data_container).getVisibility());
        assertEquals("Retro", ((TextView) row(main, 1).findViewById(R.id.txt_event)).getText().toString());
        assertEquals("To: ann@acme.example", ((TextView) row(main, 0).findViewById(R.id.txt_email_to)).getText().toString());
        // Edit is hidden on the first row while delete shows on the last.
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.img_btn_edit).getVisibility());
        assertEquals(View.VISIBLE, row(main, 3).findViewById(R.id.img_btn_delete).getVisibility());

        HomeFragment home = (HomeFragment) shown(main, R.id.main_content);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_byunit));
        waitForFeed(main, "Great retro", "Standup moved to 10", "Thanks for the review");
        assertEquals("By Unit", ((TextView) main.findViewById(R.id.txt_filter)).getText().toString());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_bycompany));
        waitForFeed(main, "Calm sprint", "Great pairing session", "Release went out", "Great retro", "Standup moved to 10",
                "Thanks for the review");

        // Unit and all are chosen back to back; once both replies have run, the feed must show the
        // all-list, so the reply for the superseded filter does not overwrite it.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_byunit));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_all));
        waitForReplies();
        assertEquals(asList("Great pairing session", "Great retro", "Standup moved to 10", "Thanks for the review"), messages(main));

        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_byunit));
        waitForFeed(main, "Great retro", "Standup moved to 10", "Thanks for the review");
        // Deleting a row in the unit view also removes it from the all view.
        row(main, 1).findViewById(R.id.img_btn_delete).performClick();
        answerDialog(null, DialogInterface.BUTTON_POSITIVE);
        waitForFeed(main, "Great retro", "Thanks for the review");
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_all));
        waitForFeed(main, "Great pairing session", "Great retro", "Thanks for the review");

        // Changing the stored email before the refresh makes the feed load for a user who, per the
        // expected result, has nothing to show.
        PreferencesUtils.getInstance().setUserEmail("cleo@acme.example");
        SwipeRefreshLayout pull = main.findViewById(R.id.pullToRefresh);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, just as a pull would trigger it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        waitFor("empty state", () -> main.findViewById(R.id.no_data_container).getVisibility() == View.VISIBLE);
        assertTrue(messages(main).isEmpty());
    }

    @Test
    public void editOpensTheEditorOfTheItemsType() throws Exception {
        MainActivity main = home();
        waitForFeed(main, "Great pairing session", "Great retro", "Standup moved to 10", "Thanks for the review");
        Class<?>[] editors = {HappinessEditFragment.class, MessagePostFragment.class, KudoEditFragment.class};
        // Rows 1 to 3 map to editors[i - 1]: row 1 opens the happiness editor, row 2 the message
        // editor and row 3 the kudo editor.
        for (int editor = 1; editor <= 3; editor++) {
            final int i = editor;
            row(main, i).findViewById(R.id.img_btn_edit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(editors[i - 1].isInstance(shown(main, R.id.main_content)));
            // the kudo editor looks up recipients; the user waits for them
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // Only the kudo editor, i == 3, waits for a recipient adapter; for the others the
            // condition holds at once.
            waitFor("suggestions", () -> i < 3 || ((AutoCompleteTextView) main.findViewById(R.id.edt_reci_email)).getAdapter() != null);
            // Back must restore the full feed in the same order before the next row is tried.
            main.onBackPressed();
            waitForFeed(main, "Great pairing session", "Great retro", "Standup moved to 10", "Thanks for the review");
        }
    }

    @Test
    public void messagesArePostedAndEdited() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.btn_post_message).performClick();
        // The post button opens a chooser dialog, and its message button opens the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, R.id.main_content) instanceof MessagePostFragment);
        main.findViewById(R.id.btn_post).performClick();
        // Posting the empty text must not show the loading overlay.
        assertEquals(View.GONE, main.findViewById(R.id.cl_loading).getVisibility());

        ((EditText) main.findViewById(R.id.edt_post)).setText("Demo at 3");
        main.findViewById(R.id.btn_post).performClick();
        waitFor("home", () -> shown(main, R.id.main_content) instanceof HomeFragment);
        assertEquals("Message posted successfully", toast());
        // The feed grows from 4 to 5 rows; indexOf finds the new message because the test does not
        // fix where it sorts.
        waitFor("the new message", () -> messages(main).size() == 5);
        List<String> feed = messages(main);
        int posted = feed.indexOf("Demo at 3");

        row(main, posted).findViewById(R.id.img_btn_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText text = main.findViewById(R.id.edt_post);
        assertEquals("Demo at 3", text.getText().toString());
        text.setText("Demo at 4");
        main.findViewById(R.id.btn_post).performClick();
        // The saved edit replaces the text instead of adding a second row.
        waitFor("the edited message", () -> shown(main, R.id.main_content) instanceof HomeFragment
                && messages(main).contains("Demo at 4") && !messages(main).contains("Demo at 3"));

        main.findViewById(R.id.btn_post_message).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.edt_post)).setText("Lunch at 12");
        main.findViewById(R.id.btn_post).performClick();
        // Back is pressed right after post. After the replies have run, home must still be shown.
        main.onBackPressed();
        waitForReplies();
        assertTrue(shown(main, R.id.main_content) instanceof HomeFragment);
    }
}
