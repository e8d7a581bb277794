/*
 * Covers the path from SplashActivity through LoginActivity to MainActivity. The shared
 * PreferencesUtils singleton is the state the splash routes on and the login fills in.
 * splashRoute() checks the splash delay and returns the intent it started, which tests then launch
 * with start(). Other tests drive the login form, the forgot-password and web registration
 * fragments, and maintenance notices written to Firebase.
 */
package app.seldetec.archibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.seldetec.archibo.activities.LoginActivity;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.activities.SplashActivity;
import app.seldetec.archibo.fragments.ForgetPasswordFragment;
import app.seldetec.archibo.fragments.LoginFragment;
import app.seldetec.archibo.fragments.RegisterWithWebFragment;
import app.seldetec.archibo.utils.PreferencesUtils;

import com.google.firebase.database.FirebaseDatabase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Start and route, log in, forgot password, register on the web.
 */
public class StartAndLoginTest extends AppHarness {
    /**
     * The same singleton the app reads, so values set here are exactly what the splash and login
     * screens see.
     */
    private final PreferencesUtils prefs = PreferencesUtils.getInstance();

    private Intent splashRoute() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The two idle steps bound the splash delay: nothing has started after 1900 ms, and a
        // start has happened by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The stored email must reach the login screen as the uemail extra.
        assertEquals("ann@acme.example", next.getStringExtra("uemail"));
        return next;
    }

    @Test
    public void rememberedUserIsSignedInBySplashAndLogin() throws Exception {
        startBackend(SEED);
        // A registered account with a stored password is signed in without the form. Login must go
        // straight to main and refill the preferences from the server's answer.
        prefs.setUserEmail("ann@acme.example");
        prefs.setRegistered(true);
        prefs.setPassword("Secret1@");
        prefs.setUserName("Ann Lee");
        LoginActivity login = start(LoginActivity.class, splashRoute());

        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("Ann Lee", prefs.getUserName());
        assertEquals("admin", prefs.getUserRoleAccess());
        assertEquals("101", prefs.getUserKey());
        assertEquals("1", prefs.getCompanyID());
        assertEquals("11", prefs.getUnitID());
        assertEquals("Falcons", prefs.getUserTeam());
        // Only the Bearer prefix is checked, since the token value itself comes from the backend.
        assertTrue(prefs.getAuthTokenKey().startsWith("Bearer "));
        assertTrue(prefs.isRegistered());
    }

    @Test
    public void splashRoutesOtherAccountsToTheLoginForm() throws Exception {
        prefs.setUserEmail("ann@acme.example");
        // For an unregistered account, the intent must carry neither the password nor the remember
        // flag.
        Intent unregistered = splashRoute();
        assertNull(unregistered.getStringExtra("upassword"));
        assertFalse(unregistered.hasExtra("isremember"));

        // Registered but with remember off: the email is filled in, the box is left unchecked, and
        // the user is asked for a password instead of being signed in.
        prefs.setRegistered(true);
        prefs.setRemember(false);
        LoginActivity login = start(LoginActivity.class, splashRoute());
        assertEquals("ann@acme.example", ((EditText) login.findViewById(R.id.edt_email)).getText().toString());
        assertFalse(((CheckBox) login.findViewById(R.id.chk_remember)).isChecked());
        assertEquals("Please Enter your password", toast());

        // Turning remember back on must still prefill the email field.
        prefs.setRemember(true);
        login = start(LoginActivity.class, splashRoute());
        assertEquals("ann@acme.example", ((EditText) login.findViewById(R.id.edt_email)).getText().toString());
    }

    @Test
    public void splashLeftBeforeItsDelayRoutesOnce() throws Exception {
        prefs.setUserEmail("ann@acme.example");
        // The splash is recreated halfway through its delay, as on a rotation. The application
        // shadow is read because the starts come from two activity instances. After 2100 ms
        // exactly one login start must be recorded, so the first instance's pending route must not
        // fire as well.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(LoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void logInFailuresAreShown() throws Exception {
        startBackend(SEED);
        // A wrong password and an unknown account need the backend's reply, so they are awaited.
        // The malformed email is asserted at once, so it must be rejected before any request.
        logIn("ann@acme.example", "wrong");
        waitFor("wrong password", () -> "Invalid Password".equals(toast()));
        logIn("zoe@acme.example", "Secret1@");
        waitFor("unknown account", () -> "No account found for zoe@acme.example".equals(toast()));
        logIn("not-an-email", "Secret1@");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.email_invalid), toast());
    }

    @Test
    public void rememberBoxIsKept() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        CheckBox remember = login.findViewById(R.id.chk_remember);
        // The box starts checked, and unchecking it must be written to preferences immediately.
        assertTrue(remember.isChecked());
        remember.performClick();
        assertFalse(prefs.isRemember());
    }

    @Test
    public void maintenanceNoticesShowOnTheLoginForm() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        TextView warning = login.findViewById(R.id.txt_warning);
        // Writes to the maintenance node must update the warning live. A version shows a notice
        // naming it, the maintenance flag changes the text, and removing the node hides the
        // warning.
        FirebaseDatabase.getInstance().getReference("maintenance/version").setValue("1.1");
        waitFor("version notice", () -> warning.getVisibility() == View.VISIBLE);
        assertTrue(warning.getText().toString().contains("v1.1"));

        FirebaseDatabase.getInstance().getReference("maintenance/in_maintain").setValue(true);
        waitFor("maintenance notice", () -> warning.getText().toString().contains("maintenance"));

        FirebaseDatabase.getInstance().getReference("maintenance").setValue(null);
        waitFor("no notice", () -> warning.getVisibility() == View.GONE);
    }

    @Test
    public void forgotPasswordSendsTheEmail() throws Exception {
        startBackend(SEED);
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The forgot link swaps fragments. A malformed email is refused before sending, while
        // known and unknown accounts each get the backend's message as a toast.
        login.findViewById(R.id.txt_forget).performClick();
        waitFor("forgot password", () -> shown(login, R.id.login_content) instanceof ForgetPasswordFragment);
        EditText email = login.findViewById(R.id.edt_email);
        email.setText("ann@");
        login.findViewById(R.id.btn_send).performClick();
        assertEquals(login.getString(R.string.email_invalid), toast());
        email.setText("ann@acme.example");
        login.findViewById(R.id.btn_send).performClick();
        waitFor("the answer", () -> "Password reset link sent to ann@acme.example".equals(toast()));
        email.setText("zoe@acme.example");
        login.findViewById(R.id.btn_send).performClick();
        waitFor("the refusal", () -> "No account found for zoe@acme.example".equals(toast()));

        // Back from the forgot form must return to the login form instead of closing the activity.
        login.onBackPressed();
        waitFor("login form", () -> shown(login, R.id.login_content) instanceof LoginFragment);
    }

    @Test
    public void registerPageReturnsToLogin() throws Exception {
        // A type extra of register opens straight into the web registration page. Both its own
        // back button and system back must lead to the login form, and the register button must
        // reach the page again.
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("type", "register"));
        assertTrue(shown(login, R.id.login_content) instanceof RegisterWithWebFragment);
        WebView page = login.findViewById(R.id.webviewRegister);
        assertEquals("https://corvana.example/register", shadowOf(page).getLastLoadedUrl());
        login.findViewById(R.id.btnBack).performClick();
        waitFor("login form", () -> shown(login, R.id.login_content) instanceof LoginFragment);

        login.findViewById(R.id.btn_register).performClick();
        waitFor("register page", () -> shown(login, R.id.login_content) instanceof RegisterWithWebFragment);
        login.onBackPressed();
        waitFor("login form", () -> shown(login, R.id.login_content) instanceof LoginFragment);
    }
}
