package app.seldetec.archibo;

import android.app.Application;

import app.seldetec.archibo.remote.ApiUtils;
import app.seldetec.archibo.utils.PreferencesUtils;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * Global application class 
 */
public class MyApp extends Application {
    private String strCurrentPage;
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        strCurrentPage = "";
        ApiUtils.setContext(getApplicationContext());	// set context
        // This runs before any activity, so PreferencesUtils callers such as getUserEmail find
        // preferences already set.
        PreferencesUtils.getInstance().setPreferences(getApplicationContext().getSharedPreferences("SELDETEC", MODE_PRIVATE));
    }

    public String getStrCurrentPage() {
        return strCurrentPage;
    }

    public void setStrCurrentPage(String strCurrentPage) {
        this.strCurrentPage = strCurrentPage;
    }

    /**
     * Native method implemented in the "lobonerKouta" library
     */
    public static native String lobonTaDen();

    static {
        // Runs at class initialization, so lobonTaDen is bound before any call.
        System.loadLibrary("lobonerKouta");
    }
}
