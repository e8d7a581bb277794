package app.seldetec.archibo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import app.seldetec.archibo.activities.LoginActivity;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.activities.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): boots the app as Android does, MyApp and then the launcher activity, with
 * the backend stand-in seeded from stubs/seed.json, signs in as the seed's Ann and prints each
 * screen reached. Not part of the test run; `mvn test -Dtest=AppStart` runs it.
 */
public class AppStart extends AppHarness {

    private static void print(Activity activity) {
        Object screen = shown((AppCompatActivity) activity,
                activity instanceof MainActivity ? R.id.main_content : R.id.login_content);
        System.out.println("Screen reached: " + activity.getClass().getSimpleName()
                + (screen == null ? "" : " showing " + screen.getClass().getSimpleName())
                + " (" + ((AppCompatActivity) activity).getSupportActionBar().getTitle() + ")");
    }

    @Test
    public void start() throws Exception {
        startBackend("stubs/seed.json");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LoginActivity login = start(LoginActivity.class, nextStarted(splash));
        print(login);
        login = logIn("ann@acme.example", "Secret1@");
        MainActivity main = start(MainActivity.class, nextStarted(login));
        waitFor("the home feed", () -> main.findViewById(R.id.rv_feed_list) != null);
        print(main);
    }
}
