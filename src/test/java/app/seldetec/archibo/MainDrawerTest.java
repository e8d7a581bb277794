/*
 * Drives MainActivity under Robolectric against the seeded backend from AppHarness, and checks
 * what the navigation drawer shows and opens. Each test builds the screen through main(). Tests
 * that need a session call signIn() first. Menu labels are read from the drawer's expandable list.
 * Screens are reached through openMenu and confirmed by polling with waitFor, and activities they
 * launch are read back with nextStarted.
 */
package app.seldetec.archibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.seldetec.archibo.activities.LoginActivity;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.activities.WebActivity;
import app.seldetec.archibo.fragments.HappinessFeedFragment;
import app.seldetec.archibo.fragments.HelpFragment;
import app.seldetec.archibo.fragments.HomeFragment;
import app.seldetec.archibo.fragments.KudoFeedFragment;
import app.seldetec.archibo.fragments.SelectTeamFragment;
import app.seldetec.archibo.models.MenuModel;
import app.seldetec.archibo.utils.PreferencesUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * Main screen and drawer, web tools, help.
 */
public class MainDrawerTest extends AppHarness {

    /**
     * The backend is started first so it is already running when the activity is created and loads
     * its data.
     */
    private MainActivity main() throws Exception {
        startBackend(SEED);
        return start(MainActivity.class, new Intent());
    }

    /**
     * Looks the id up inside the navigation view, where the drawer header lives. It throws
     * ClassCastException if the id is not a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(R.id.nav_view).findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsTheSession() throws Exception {
        signIn();
        MainActivity main = main();
        // With a session, the header must show the account's email, full name, team with its unit
        // id, and company id.
        assertEquals("ann@acme.example", text(main, R.id.txt_useremail));
        assertEquals("Ann Lee", text(main, R.id.txt_username));
        assertEquals("Team: Falcons UnitID: 11", text(main, R.id.txt_userteam));
        assertEquals("CompanyID: 1", text(main, R.id.txt_usercompany));
    }

    @Test
    public void unregisteredUserIsWarnedAndCanRegister() throws Exception {
        // Only an email is stored, with no session, so the header falls back to the unregistered
        // texts and the company line is left empty.
        PreferencesUtils.getInstance().setUserEmail("ann@acme.example");
        MainActivity main = main();
        assertEquals("Unregistered user", text(main, R.id.txt_username));
        assertEquals("Team: Unassigned", text(main, R.id.txt_userteam));
        assertEquals("", text(main, R.id.txt_usercompany));
        // Advances the main looper a full second so a dialog posted with a delay is already
        // showing when it is answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The neutral button is the register choice: it must start the login screen in register
        // mode and finish this activity.
        answerDialog(null, DialogInterface.BUTTON_NEUTRAL);
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("register", next.getStringExtra("type"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void turnedMainShowsOneHomeAndOneWarning() throws Exception {
        PreferencesUtils.getInstance().setUserEmail("ann@acme.example");
        // setup() followed by recreate() reproduces a configuration change such as a rotation. The
        // checks below make sure the restored activity neither stacks a second home fragment nor
        // shows the warning dialog twice.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Flattens the drawer menu in display order, each group label followed by its children, so a
     * test can look for any entry whatever its nesting.
     */
    private static List<String> labels(MainActivity main) {
        ExpandableListAdapter menu = ((ExpandableListView) main.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        List<String> labels = new ArrayList<>();
        for (int group = 0; group < menu.getGroupCount(); group++) {
            labels.add(((MenuModel) menu.getGroup(group)).getMenuName());
            for (int child = 0; child < menu.getChildrenCount(group); child++) {
                labels.add(((MenuModel) menu.getChild(group, child)).getMenuName());
            }
        }
        return labels;
    }

    @Test
    public void agileEntriesNeedAToken() throws Exception {
        // There is no signIn() here, so there is no token. The menu must keep the general decks
        // but leave out the entries tied to a session.
        List<String> labels = labels(main());
        assertTrue(labels.contains("Improv Cards"));
        assertFalse(labels.contains("Happiness Door Notes"));
        assertFalse(labels.contains("Invite Member"));
    }

    /**
     * Opens a drawer entry by its string resource and waits until the application reports the
     * given page name and a resumed fragment fills main_content. Checking the page name as well
     * keeps the previous, still resumed fragment from passing.
     */
    private static Fragment openScreen(MainActivity main, int label, String page) throws Exception {
        openMenu(main, main.getString(label));
        waitFor(page, () -> page.equals(((MyApp) main.getApplication()).getStrCurrentPage())
                && shown(main, R.id.main_content) != null && shown(main, R.id.main_content).isResumed());
        return shown(main, R.id.main_content);
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        signIn();
        MainActivity main = main();
        // decks and pages are parallel arrays: entry i of one goes with entry i of the other, so
        // both must change together.
        int[] decks = {R.string.menu_improv_card, R.string.menu_scrum_quotes, R.string.menu_scrum_coaching,
                R.string.menu_scrum_retrospective, R.string.menu_product_owner, R.string.menu_developer_coaching};
        String[] pages = {"improvcard", "scrumquotes", "scrumcoaching", "retrospective", "productowner", "developercoaching"};
        for (int i = 0; i < decks.length; i++) {
            assertTrue(openScreen(main, decks[i], pages[i]) instanceof SelectTeamFragment);
        }
        assertTrue(openScreen(main, R.string.planning_poker, "Planning Poker") instanceof SelectTeamFragment);
        // Constants.PHASE is static and shared across the app; this checks the value it holds
        // right after the Planning Poker screen opens.
        assertEquals(1, Constants.PHASE);
        assertTrue(openScreen(main, R.string.menu_happiness_door, "happiness") instanceof HappinessFeedFragment);
        assertTrue(openScreen(main, R.string.menu_kudo_card, "kudocard") instanceof KudoFeedFragment);
        assertTrue(openScreen(main, R.string.menu_home, "home") instanceof HomeFragment);

        // These entries leave the app: each must fire an ACTION_VIEW intent for its web address
        // instead of opening a fragment.
        String[][] links = {{"Privacy Policy", "https://www.cardsapp.example/privacy"},
                {"Terms of Use", "https://www.cardsapp.example/terms"},
                {"Help and Support", "https://www.cardsapp.example/support"}};
        for (String[] link : links) {
            openMenu(main, link[0]);
            Intent view = nextStarted(main);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }

        // Logout must return to the login screen, finish main, and clear the stored token, name
        // and registration flag.
        openMenu(main, "Logout");
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", PreferencesUtils.getInstance().getAuthTokenKey());
        assertEquals("", PreferencesUtils.getInstance().getUserName());
        assertFalse(PreferencesUtils.getInstance().isRegistered());
    }

    @Test
    public void webToolsLoadTheirPagesAndReturnToMain() throws Exception {
        signIn();
        MainActivity main = main();
        // Each tool's intent is run in a fresh WebActivity and the loaded address is compared. The
        // Journey Line address must carry the session token and a team key as query parameters.
        String[][] tools = {{"Journey Line", "https://jline.scrumtools.example/?token=Bearer token&teamkey=null"},
                {"Collaborate", "https://social.scrumtools.example/"},
                {"My Motivators", "https://mymotivators.scrumtools.example/"}};
        for (String[] tool : tools) {
            openMenu(main, tool[0]);
            Intent next = nextStarted(main);
            assertEquals(tool[0], next.getStringExtra("cardType"));
            WebActivity web = start(WebActivity.class, next);
            assertEquals(tool[0], web.getTitle().toString());
            assertEquals(tool[1], shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
            // Back from the web screen must explicitly start MainActivity.
            web.onBackPressed();
            assertEquals(MainActivity.class.getName(), nextStarted(web).getComponent().getClassName());
        }
    }

    @Test
    public void helpExplainsTheCurrentPage() throws Exception {
        signIn();
        MainActivity main = main();
        // Help text depends on the page currently shown, so a screen is opened first. The title
        // and text must then match the happiness feed.
        openScreen(main, R.string.menu_happiness_door, "happiness");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_help));
        waitFor("help", () -> shown(main, R.id.main_content) instanceof HelpFragment);
        assertEquals("Help - Happiness Door", main.getSupportActionBar().getTitle());
        assertEquals(main.getString(R.string.happiness_help), ((TextView) main.findViewById(R.id.txt_help)).getText().toString());
        // OK must return to the screen help was opened from.
        main.findViewById(R.id.btn_ok).performClick();
        waitFor("happiness feed", () -> shown(main, R.id.main_content) instanceof HappinessFeedFragment);
    }
}
