package app.seldetec.archibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.seldetec.archibo.activities.LoginActivity;
import app.seldetec.archibo.activities.SplashActivity;
import app.seldetec.archibo.utils.PreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartAndLoginTest extends AppHarness {

    @Test
    public void splashSignsInAndRoutesToLoginTwoSecondsLater() throws Exception {
        PreferencesUtils.getInstance().setUserEmail("ann@acme.example");
        PreferencesUtils.getInstance().setRegistered(true);
        PreferencesUtils.getInstance().setRemember(true);
        PreferencesUtils.getInstance().setPassword("Secret1@");
        PreferencesUtils.getInstance().setUserName("Ann Lee");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Secret1@", next.getStringExtra("upassword"));
        assertEquals("Ann Lee", next.getStringExtra("uname"));
        assertTrue(splash.isFinishing());
    }
}
