/*
 * Covers the happiness and kudo screens. Each test restarts the backend from SEED, writes a
 * session with signIn, starts MainActivity and taps a drawer entry until the feed fragment is
 * shown. Filters are chosen by passing a menu item id to the shown fragment. The tests check rows
 * through the harness's row and waitForFeed helpers, images through the drawable resource ids they
 * were built from, and results through the latest toast. Editors are reached from the feed's post
 * and edit buttons and checked on their way back to the feed.
 */
package app.seldetec.archibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.fragments.HappinessEditFragment;
import app.seldetec.archibo.fragments.HappinessFeedFragment;
import app.seldetec.archibo.fragments.KudoEditFragment;
import app.seldetec.archibo.fragments.KudoFeedFragment;
import app.seldetec.archibo.fragments.KudoTemplateFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Happiness feed, happiness note editor, kudo feed, kudo card editor.
 */
public class HappinessAndKudoTest extends AppHarness {

    /**
     * Returns only after the drawer entry has put an instance of feed into main_content.
     */
    private MainActivity open(String menu, Class<?> feed) throws Exception {
        startBackend(SEED);
        signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        openMenu(main, menu);
        waitFor(menu, () -> feed.isInstance(shown(main, R.id.main_content)));
        return main;
    }

    private static void filter(MainActivity main, int item) {
        // RoboMenuItem carries just the id, so the fragment's handler runs without an inflated
        // options menu.
        shown(main, R.id.main_content).onOptionsItemSelected(new RoboMenuItem(item));
    }

    private static int drawable(ImageView image) {
        // The resource id that the image's drawable was loaded from, compared against R.drawable
        // values.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void happinessFeedFiltersAndDeletes() throws Exception {
        MainActivity main = open("Happiness Door Notes", HappinessFeedFragment.class);
        waitForFeed(main, "Great retro");
        // Before any filter, only one note is listed, and its emotion maps to emotion_4.
        assertEquals(R.drawable.emotion_4, drawable(row(main, 0).findViewById(R.id.img_emotion)));
        filter(main, R.id.action_bycompany);
        waitForFeed(main, "Calm sprint", "Great retro");
        // The first company-wide note hides its delete button.
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.img_btn_delete).getVisibility());
        filter(main, R.id.action_byunit);
        // Delete is tapped without waiting for the unit feed. The feed must settle to the unit
        // list while the confirmation dialog is open, and only the positive answer removes the
        // note, leaving the empty state.
        row(main, 1).findViewById(R.id.img_btn_delete).performClick();
        waitForReplies();
        waitForFeed(main, "Great retro");
        answerDialog(null, DialogInterface.BUTTON_POSITIVE);
        waitFor("empty state", () -> main.findViewById(R.id.no_data_container).getVisibility() == View.VISIBLE);
    }

    @Test
    public void happinessNotesAreWrittenAndEdited() throws Exception {
        MainActivity main = open("Happiness Door Notes", HappinessFeedFragment.class);
        main.findViewById(R.id.btn_post_happiness).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, R.id.main_content) instanceof HappinessEditFragment);
        assertTrue(main.getSupportActionBar() != null && !main.drawerToggle.isDrawerIndicatorEnabled());
        main.findViewById(R.id.btn_post).performClick();
        // Posting the empty form must not show the loading overlay.
        assertEquals(View.GONE, main.findViewById(R.id.cl_loading).getVisibility());

        ((EditText) main.findViewById(R.id.edt_feedback)).setText("Good demo");
        ((EditText) main.findViewById(R.id.edt_event)).setText("Demo");
        RadioGroup emotions = main.findViewById(R.id.rg_emotion);
        // The third radio button, index 2, must come back as emotion_3 on the posted row and be
        // checked again when the note is edited.
        emotions.getChildAt(2).performClick();
        main.findViewById(R.id.btn_post).performClick();
        waitFor("feed", () -> shown(main, R.id.main_content) instanceof HappinessFeedFragment);
        assertEquals("Happiness Note posted successfully", toast());
        waitForFeed(main, "Good demo", "Great retro");
        assertEquals(R.drawable.emotion_3, drawable(row(main, 0).findViewById(R.id.img_emotion)));

        row(main, 0).findViewById(R.id.img_btn_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor opened from a row is prefilled with that note's event and emotion.
        assertEquals("Demo", ((EditText) main.findViewById(R.id.edt_event)).getText().toString());
        RadioGroup edited = main.findViewById(R.id.rg_emotion);
        assertEquals(2, edited.indexOfChild(main.findViewById(edited.getCheckedRadioButtonId())));
        ((EditText) main.findViewById(R.id.edt_feedback)).setText("Great demo");
        main.findViewById(R.id.btn_post).performClick();
        // The edited note replaces the old one at the top rather than adding a row.
        waitForFeed(main, "Great demo", "Great retro");
    }

    @Test
    public void kudoFeedShowsCardsByTemplate() throws Exception {
        MainActivity main = open("Kudo Card", KudoFeedFragment.class);
        waitForFeed(main, "Great pairing session", "Thanks for the review");
        TextView title = row(main, 0).findViewById(R.id.txt_title);
        assertEquals("Thank You", title.getText().toString());
        // The title's header colour and thumbnail follow the card's template: for a Thank You
        // card, colorTYHeader and the ty drawable.
        assertEquals(main.getResources().getColor(R.color.colorTYHeader), ((ColorDrawable) title.getBackground()).getColor());
        assertEquals(R.drawable.ty, drawable(row(main, 0).findViewById(R.id.img_thumb)));
        // The first card hides its edit button while the second card can still be deleted after
        // the company filter.
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.img_btn_edit).getVisibility());
        filter(main, R.id.action_byunit);
        waitForFeed(main, "Thanks for the review");
        filter(main, R.id.action_bycompany);
        waitForFeed(main, "Great pairing session", "Thanks for the review");
        row(main, 1).findViewById(R.id.img_btn_delete).performClick();
        // The card goes only after the confirmation dialog's positive button.
        answerDialog(null, DialogInterface.BUTTON_POSITIVE);
        waitForFeed(main, "Great pairing session");
    }

    /**
     * Types a recipient and waits, as the user does, for the suggestions to it.
     */
    private static void suggest(AutoCompleteTextView recipient, String text) throws Exception {
        // Suggestions count as arrived when the view holds a different adapter object than before
        // typing, so the check is by identity.
        Object before = recipient.getAdapter();
        recipient.setText(text);
        // Advancing the looper clock by 300 ms runs work the text change posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor("suggestions", () -> recipient.getAdapter() != before);
    }

    private static void share(MainActivity main) {
        main.findViewById(R.id.btn_share_kudo).performClick();
        answerDialog(null, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void kudoCardsArePostedFromATemplateAndEdited() throws Exception {
        MainActivity main = open("Kudo Card", KudoFeedFragment.class);
        main.findViewById(R.id.btn_post_kudo).performClick();
        waitFor("templates", () -> shown(main, R.id.main_content) instanceof KudoTemplateFragment);
        rows(main.findViewById(R.id.rv_template_list)).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment editor = shown(main, R.id.main_content);
        // The first template in the list is cn, and the editor shows its title and thumbnail.
        assertEquals("cn", ((KudoEditFragment) editor).strTemplate);
        assertEquals("Congratulations", ((TextView) main.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(R.drawable.cn, drawable(main.findViewById(R.id.img_thumb)));

        AutoCompleteTextView recipient = main.findViewById(R.id.edt_reci_email);
        suggest(recipient, "bo");
        // The first suggestion for the partial text is the full address that is typed next.
        assertEquals("bob@acme.example", recipient.getAdapter().getItem(0));
        share(main);
        // Share checks the recipient first, then the message: a partial address gets the
        // invalid-email toast, and a full address with no message gets the insert-message toast.
        assertEquals(main.getString(R.string.email_invalid), toast());
        suggest(recipient, "bob@acme.example");
        share(main);
        assertEquals("Please insert message", toast());
        ((EditText) main.findViewById(R.id.edt_message)).setText("Congrats on the launch");
        share(main);
        waitFor("feed", () -> shown(main, R.id.main_content) instanceof KudoFeedFragment);
        assertEquals("Kudo Card posted successfully", toast());
        // A new card is listed first.
        waitForFeed(main, "Congrats on the launch", "Great pairing session", "Thanks for the review");

        row(main, 2).findViewById(R.id.img_btn_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Editing the third card opens the editor with that card's template, gj.
        assertEquals("gj", ((KudoEditFragment) shown(main, R.id.main_content)).strTemplate);
        // The recipient is picked again through the suggestions before sharing the update.
        suggest(main.findViewById(R.id.edt_reci_email), "bob@acme.example");
        ((EditText) main.findViewById(R.id.edt_message)).setText("Thanks for the thorough review");
        share(main);
        waitFor("feed", () -> shown(main, R.id.main_content) instanceof KudoFeedFragment);
        assertEquals("Kudo Card updated successfully", toast());
        waitForFeed(main, "Congrats on the launch", "Great pairing session", "Thanks for the thorough review");

        main.findViewById(R.id.btn_post_kudo).performClick();
        waitFor("templates", () -> shown(main, R.id.main_content) instanceof KudoTemplateFragment);
        rows(main.findViewById(R.id.rv_template_list)).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.edt_reci_email)).setText("bo");
        // The editor is left while its recipient lookup is still pending. The 300 ms advance and
        // the wait for replies let that lookup and its reply run, and the template list must still
        // be shown afterwards.
        main.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForReplies();
        assertTrue(shown(main, R.id.main_content) instanceof KudoTemplateFragment);
    }
}
