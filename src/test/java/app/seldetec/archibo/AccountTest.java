/*
 * Drives the login and main activities under Robolectric against a backend started from SEED.
 * AppHarness helpers wait for conditions, read the latest toast and answer dialogs. Each test taps
 * real views, then checks the next screen, the toast text or a stored preference, so it depends on
 * view ids, exact messages and the seeded data. The seed is expected to hold a company with key 1
 * and its units, a second company with no units, one account that is already registered and one
 * that has no unit yet.
 */
package app.seldetec.archibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import app.seldetec.archibo.activities.LoginActivity;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.fragments.HomeFragment;
import app.seldetec.archibo.fragments.InviteMemberFragment;
import app.seldetec.archibo.fragments.LoginFragment;
import app.seldetec.archibo.fragments.RegisterFragment;
import app.seldetec.archibo.fragments.SelectUnitFragment;
import app.seldetec.archibo.utils.PreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Register with the form, select or create a unit, invite a member.
 */
public class AccountTest extends AppHarness {

    /**
     * Sets the text directly, with no key events. Text watchers on the field still see the change.
     */
    private static void type(LoginActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * Picks Acme Widgets from the suggestions and then its first unit, as the user does.
     */
    private static void pickUnit(LoginActivity login) throws Exception {
        AutoCompleteTextView company = login.findViewById(R.id.edt_company);
        // The field's adapter is replaced when suggestions arrive, so comparing it with the old
        // instance shows when the lookup has answered.
        Object before = company.getAdapter();
        company.setText("acm");
        // Advances the paused main looper by 300 ms, so work posted with a delay of up to 300 ms
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor("company suggestions", () -> company.getAdapter() != before);
        assertEquals("Acme Widgets  (ID: 1)", company.getAdapter().getItem(0));
        // Calls the item listener directly, with null views, as a tap on the first suggestion
        // would. The field must then hold only the name, without the id suffix.
        company.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Acme Widgets", company.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The unit field is clicked again and again until the dialog opens, because the units load
        // only after a company has been picked.
        waitFor("the units", () -> {
            login.findViewById(R.id.edt_unit).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // The positive button accepts the dialog's current choice, which must fill the unit field
        // with Platform.
        answerDialog(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Platform", ((EditText) login.findViewById(R.id.edt_unit)).getText().toString());
    }

    @Test
    public void registerFormJoinsAPickedUnit() throws Exception {
        startBackend(SEED);
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.getSupportFragmentManager().beginTransaction().replace(R.id.login_content, new RegisterFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting the empty form shows that validation starts with the first name.
        login.findViewById(R.id.btn_register).performClick();
        assertEquals("Please insert valid first name with no space", toast());
        pickUnit(login);

        type(login, R.id.edt_first_name, "Cleo");
        type(login, R.id.edt_last_name, "Park");
        type(login, R.id.edt_email, "ann@acme.example");
        type(login, R.id.edt_password, "weak");
        EditText password = login.findViewById(R.id.edt_password);
        // Calls the focus-loss listener directly. A weak password must open a warning dialog,
        // which is then dismissed.
        password.getOnFocusChangeListener().onFocusChange(password, false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        answerDialog(null, DialogInterface.BUTTON_POSITIVE);
        type(login, R.id.edt_confirm_pass, "weak");
        // Changing the company text after a pick must clear the chosen unit, so the next submit
        // asks for a unit again.
        type(login, R.id.edt_company, "Globex");
        login.findViewById(R.id.btn_register).performClick();
        assertEquals("Please select a unit", toast());
        pickUnit(login);
        login.findViewById(R.id.btn_register).performClick();
        // The first email already exists in the seed, so the server must refuse it with this exact
        // message.
        waitFor("known email", () -> "This email address already registered.".equals(toast()));

        // A new address must be accepted, and the app returns to the login form.
        type(login, R.id.edt_email, "cleo@acme.example");
        login.findViewById(R.id.btn_register).performClick();
        waitFor("login form", () -> shown(login, R.id.login_content) instanceof LoginFragment);
        assertEquals("Registration successful", toast());
        // Retries signing in until MainActivity starts, then checks that the stored company id is
        // 1, the key of the company that was picked.
        waitFor("new account signs in", () -> logInAndWait("cleo@acme.example", "weak"));
        assertEquals("1", PreferencesUtils.getInstance().getCompanyID());
    }

    /**
     * Returns true only when the activity started after login is MainActivity. It serves as a
     * waitFor condition, where false means try again.
     */
    private static boolean logInAndWait(String email, String password) {
        LoginActivity login = logIn(email, password);
        try {
            return nextStarted(login).getComponent().getClassName().equals(MainActivity.class.getName());
        } catch (InterruptedException e) {
            // Wraps the checked exception so the method can serve as a plain boolean condition.
            throw new AssertionError(e);
        }
    }

    /**
     * Signs in with the seeded account that has no unit yet, so login must stop at
     * SelectUnitFragment.
     */
    private LoginActivity selectUnit() throws Exception {
        startBackend(SEED);
        LoginActivity login = logIn("bob@acme.example", "Secret1@");
        waitFor("unit selection", () -> shown(login, R.id.login_content) instanceof SelectUnitFragment);
        return login;
    }

    @Test
    public void selectingAUnitRegistersTheUser() throws Exception {
        LoginActivity login = selectUnit();
        // Clicks select until the units have loaded and their dialog shows.
        waitFor("the units", () -> {
            login.findViewById(R.id.btn_select).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        answerDialog(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // Accepting the dialog's choice must store unit 11 and mark the user as registered.
        assertEquals("11", PreferencesUtils.getInstance().getUnitID());
        assertTrue(PreferencesUtils.getInstance().isRegistered());
    }

    @Test
    public void creatingAUnitRegistersTheUserInIt() throws Exception {
        LoginActivity login = selectUnit();
        login.findViewById(R.id.btn_create).performClick();
        answerDialog("QA", DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The backend assigns the new unit's id, so the test only checks that the id is all
        // digits.
        assertTrue(PreferencesUtils.getInstance().getUnitID().matches("\\d+"));
        assertTrue(PreferencesUtils.getInstance().isRegistered());

        // Company 2 has no units in the seed, so tapping select must show the empty-list message.
        PreferencesUtils.getInstance().setCompanyID("2");
        LoginActivity none = start(LoginActivity.class, new Intent());
        none.getSupportFragmentManager().beginTransaction().replace(R.id.login_content, new SelectUnitFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        none.findViewById(R.id.btn_select).performClick();
        assertEquals("No Unit available, Please create new one", toast());
    }

    /**
     * The screen turns while log in, unit creation or a company lookup is on its way.
     */
    @Test
    public void loginScreensTurnWhileARequestIsPending() throws Exception {
        startBackend(SEED);
        // An ActivityController is used so that recreate can tear down and rebuild the activity,
        // as a rotation does.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        type(controller.get(), R.id.edt_email, "bob@acme.example");
        type(controller.get(), R.id.edt_password, "Secret1@");
        controller.get().findViewById(R.id.btn_signin).performClick();
        // Recreates the activity before the login reply arrives. The late reply must leave exactly
        // one fragment in the rebuilt activity.
        controller.recreate();
        waitForReplies();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());

        type(controller.get(), R.id.edt_email, "bob@acme.example");
        type(controller.get(), R.id.edt_password, "Secret1@");
        controller.get().findViewById(R.id.btn_signin).performClick();
        waitFor("unit selection", () -> shown(controller.get(), R.id.login_content) instanceof SelectUnitFragment);
        controller.get().findViewById(R.id.btn_create).performClick();
        answerDialog("QA", DialogInterface.BUTTON_POSITIVE);
        // Recreating while the new unit is being created must leave the unit selection screen in
        // place.
        controller.recreate();
        waitForReplies();
        assertTrue(shown(controller.get(), R.id.login_content) instanceof SelectUnitFragment);

        controller.get().getSupportFragmentManager().beginTransaction().replace(R.id.login_content, new RegisterFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // Typing starts a company lookup. Recreating the activity 300 ms later, while the lookup
        // is pending, must keep the register form.
        type(controller.get(), R.id.edt_company, "acm");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        controller.recreate();
        waitForReplies();
        assertTrue(shown(controller.get(), R.id.login_content) instanceof RegisterFragment);
    }

    @Test
    public void inviteMemberChecksTheFormAndSends() throws Exception {
        startBackend(SEED);
        // signIn prepares the signed-in session before MainActivity starts.
        signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        openMenu(main, main.getString(R.string.menu_invite_member));
        waitFor("invite form", () -> shown(main, R.id.main_content) instanceof InviteMemberFragment);
        // An empty invite form must fail on the first name first.
        main.findViewById(R.id.btn_invite).performClick();
        assertEquals("Please insert valid first name.", toast());
        ((EditText) main.findViewById(R.id.edt_first_name)).setText("Dan");
        ((EditText) main.findViewById(R.id.edt_last_name)).setText("Ruiz");
        ((EditText) main.findViewById(R.id.edt_email)).setText("bob@acme.example");
        ((EditText) main.findViewById(R.id.edt_confirm_email)).setText("dan@acme.example");
        // An email that does not match its confirmation is rejected before anything is sent.
        main.findViewById(R.id.btn_invite).performClick();
        assertEquals("Please confirm email address.", toast());
        ((EditText) main.findViewById(R.id.edt_confirm_email)).setText("bob@acme.example");
        main.findViewById(R.id.btn_invite).performClick();
        // The invited address already has an account, so the server must refuse the invite.
        waitFor("known email", () -> toast().startsWith("This email address already registered"));

        ((EditText) main.findViewById(R.id.edt_email)).setText("dan@acme.example");
        ((EditText) main.findViewById(R.id.edt_confirm_email)).setText("dan@acme.example");
        main.findViewById(R.id.btn_invite).performClick();
        // A successful invite returns to the home screen with the success toast.
        waitFor("home", () -> shown(main, R.id.main_content) instanceof HomeFragment);
        assertEquals("Team Member invitation has been sent successfully", toast());
    }
}
