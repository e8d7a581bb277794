/*
 * Base for the Robolectric UI tests. Before each test it clears the Firebase singletons' static
 * instance fields. Its helpers then start the backend as a separate JVM, sign in by writing
 * preferences, launch activities, tap views and dialogs, and read back the rows a feed list shows.
 * Every wait goes through waitFor, which idles the main looper and then polls a condition, so
 * callbacks posted by network threads run between checks. A test typically calls startBackend,
 * then signIn or logIn, then start, and then drives and checks the UI.
 */
package app.seldetec.archibo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.seldetec.archibo.activities.LoginActivity;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.models.MenuModel;
import app.seldetec.archibo.remote.RetrofitClient;
import app.seldetec.archibo.remote.RetrofitClient2;
import app.seldetec.archibo.utils.PreferencesUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as Android starts it, under Robolectric, against the stand-ins of stubs/: the
 * backend as its own process (seeded from src/test/resources), Firebase in memory.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static final String SEED = "src/test/resources/backend-seed.json";
    private static final String API = "https://service-host.example/api/";
    /**
     * The running backend process, kept in a static so the next startBackend can stop it; null
     * until the first start.
     */
    private static Process backend;

    @Before
    public void resetStandIns() throws Exception {
        // Sets the private static field named instance to null on both Firebase classes through
        // reflection, dropping any object an earlier test left there; getDeclaredField throws if a
        // class has no such field.
        for (Class<?> type : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Constants.PHASE = 0;
    }

    /**
     * Starts the backend stand-in anew, so each test begins from the seed.
     */
    protected static void startBackend(String seedFile) throws Exception {
        // The old process is destroyed and awaited so it has exited before a new one starts; only
        // the first call, when backend is still null, registers the shutdown hook.
        if (backend != null) {
            backend.destroy();
            backend.waitFor();
        } else {
            // The hook reads the static field when the JVM exits, so it destroys whichever process
            // is current then.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> backend.destroy()));
        }
        File log = new File("target/backend.log");
        // Runs the same java binary as the test JVM with the classpath from the backend.classpath
        // property, passing the seed file and keystore path; stderr is merged into the log, which
        // redirectOutput truncates on each start.
        backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("backend.classpath"), "backend.BackendServer",
                seedFile, "stubs/server.p12").redirectErrorStream(true).redirectOutput(log).start();
        long end = System.currentTimeMillis() + 20000;
        // Because the log was just truncated, only this process's output can satisfy the check;
        // the assertion fails with the log text once the process dies or 20 seconds pass.
        while (!new String(Files.readAllBytes(log.toPath())).contains("listening")) {
            assertTrue("backend did not start: " + new String(Files.readAllBytes(log.toPath())),
                    backend.isAlive() && System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /**
     * Runs the main looper until the condition holds; network replies arrive on it meanwhile.
     */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs callbacks that network threads have already posted, so the
            // condition sees their effects; a condition that already holds returns on the first
            // pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Waits until no request is on its way, then runs what their replies posted.
     */
    protected static void waitForReplies() throws InterruptedException {
        List<Dispatcher> dispatchers = new ArrayList<>();
        // Collects the OkHttp dispatcher behind each of the two Retrofit clients; the cast
        // requires their call factory to be an OkHttpClient.
        for (Retrofit retrofit : new Retrofit[]{RetrofitClient.getClient(API, RuntimeEnvironment.getApplication()),
                RetrofitClient2.getClient(API, RuntimeEnvironment.getApplication())}) {
            dispatchers.add(((OkHttpClient) retrofit.callFactory()).dispatcher());
        }
        // Done when every dispatcher has zero running plus queued calls; the final idle then runs
        // what the last replies posted.
        waitFor("the replies", () -> dispatchers.stream().allMatch(d -> d.runningCallsCount() + d.queuedCallsCount() == 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for the activity to start another one, and returns the intent it used.
     */
    protected static Intent nextStarted(final Activity activity) throws InterruptedException {
        // The one-element array lets the lambda hand back the intent; getNextStartedActivity
        // removes what it returns, so each call yields the next started activity.
        final Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static Fragment shown(AppCompatActivity activity, int container) {
        // Null when no fragment is in the container.
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills the login form and signs in.
     */
    protected static LoginActivity logIn(String email, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        // Returns right after the click; callers wait for what follows, for example with
        // nextStarted.
        login.findViewById(R.id.btn_signin).performClick();
        return login;
    }

    /**
     * The dialog shown last, with its first text field filled where text is given, and the given
     * button pressed.
     */
    protected static AlertDialog answerDialog(String text, int button) {
        // The cast fails if the latest dialog is not a support AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) first(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
        }
        // button is a DialogInterface BUTTON constant; the idle runs what the click handler
        // posted.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    protected static View first(View view, Class<?> type) {
        // Depth-first search that checks the view itself before its children, left to right; it
        // returns null when nothing matches.
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps a drawer entry by its label, as the user does.
     */
    protected static void openMenu(MainActivity main, String label) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ExpandableListView list = main.findViewById(R.id.expandableListView);
        ExpandableListAdapter menu = list.getExpandableListAdapter();
        // A matching group is tapped before its children are checked, and the first match wins.
        for (int group = 0; group < menu.getGroupCount(); group++) {
            if (((MenuModel) menu.getGroup(group)).getMenuName().equals(label)) {
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
                return;
            }
            for (int child = 0; child < menu.getChildrenCount(group); child++) {
                if (((MenuModel) menu.getChild(group, child)).getMenuName().equals(label)) {
                    // The group is expanded first because a child of a collapsed group has no flat
                    // position.
                    list.expandGroup(group);
                    list.performItemClick(null, list.getFlatListPosition(
                            ExpandableListView.getPackedPositionForChild(group, child)), 0);
                    return;
                }
            }
        }
        // Reached only when no group or child label matches.
        throw new AssertionError("no menu entry " + label);
    }

    /**
     * The rows a list shows, laid out in full.
     */
    protected static List<View> rows(View list) {
        // A fixed width of 1080 px and up to 100000 px of height let the list lay out a row for
        // each item instead of one screen's worth.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            rows.add(((ViewGroup) list).getChildAt(i));
        }
        return rows;
    }

    /**
     * The messages of the rows of a feed, top down.
     */
    protected static List<String> messages(Activity activity) {
        List<String> messages = new ArrayList<>();
        View list = activity.findViewById(R.id.rv_feed_list);
        // A list not yet inflated gives an empty result instead of an exception.
        for (View row : list == null ? new ArrayList<View>() : rows(list)) {
            messages.add(((TextView) row.findViewById(R.id.edt_message)).getText().toString());
        }
        return messages;
    }

    protected static void waitForFeed(Activity activity, String... messages) throws InterruptedException {
        // Matches the whole list in order: waitForFeed(main, "A", "B") keeps waiting while the
        // rows read B, A or A, B, C.
        waitFor(Arrays.asList(messages).toString(), () -> messages(activity).equals(Arrays.asList(messages)));
    }

    protected static View row(Activity activity, int position) {
        return rows(activity.findViewById(R.id.rv_feed_list)).get(position);
    }

    /**
     * The session that a log in of the seed's Ann stores.
     */
    protected static void signIn() {
        // Writes the session straight into the preferences so MainActivity can start without the
        // login screen; call it before start.
        PreferencesUtils prefs = PreferencesUtils.getInstance();
        prefs.setUserEmail("ann@acme.example");
        prefs.setUserName("Ann Lee");
        prefs.setRegistered(true);
        prefs.setAuthToken("Bearer token");
        prefs.setUserKey("101");
        prefs.setCompanyID("1");
        prefs.setUnitID("11");
        prefs.setUserTeam("Falcons");
        prefs.setUserRoleAccess("admin");
    }
}
