/*
 * A lazily created single instance wraps a SharedPreferences store handed in through
 * setPreferences and keeps the user's session and profile values in it, each under its own fixed
 * key. setPreferences must run before any getter or setter, since every one of them dereferences
 * the store. Setters stage one value and call apply, so the new value is visible to later getters
 * at once while the disk write finishes in the background. String getters fall back to the empty
 * string, isRegistered to false and isRemember to true when nothing is stored.
 */
package app.seldetec.archibo.utils;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Shared preferences util class/method that is used to store  data
 */

public class PreferencesUtils {

    /**
     * Each constant is the key one value is saved under; renaming a string leaves values already
     * saved under the old key unreadable.
     */
    private static final String USER_KEY = "USER_KEY";
    private static final String REMEMBER_KEY = "USER_REMEMBERED";
    private static final String REGISTERED_KEY = "USER_REGISTERED";
    private static final String AUTH_TOKEN_KEY = "AUTH_TOKEN";
    private static final String COMPANY_KEY = "USER_COMPANY";
    private static final String UNIT_KEY = "USER_UNIT";
    private static final String TEAM_KEY = "USER_TEAM";
    private static final String NAME_KEY = "USER_NAME";
    private static final String EMAIL_KEY = "USER_EMAIL";
    private static final String PASS_KEY = "USER_PASS";
    private static final String ROLE_KEY = "ROLE_ACCESS";

    /**
     * Null until setPreferences is called, so any accessor used before then throws
     * NullPointerException.
     */
    private SharedPreferences pref;
    private static PreferencesUtils instance;

    /**
     * The instance is created on the first call and returned again on every later call, so a store
     * set once applies app-wide.
     */
    public static PreferencesUtils getInstance() {
        if (instance == null) {
            instance = new PreferencesUtils();
        }
        return instance;
    }

    public void setPreferences(SharedPreferences pref) {
        this.pref = pref;
    }

    public String getUserName() {
        return pref.getString(NAME_KEY, "");
    }

    public void setUserName(String userName) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(NAME_KEY, userName);
        editor.apply();
    }

    public String getUserEmail() {
        return pref.getString(EMAIL_KEY, "");
    }

    public void setUserEmail(String email) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(EMAIL_KEY, email);
        editor.apply();
    }

    public void setRegistered(boolean registered) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(REGISTERED_KEY, registered);
        editor.apply();
    }

    public boolean isRegistered() {
        return pref.getBoolean(REGISTERED_KEY, false);
    }

    /**
     * Removing the key differs from setRemember(false): isRemember then falls back to its default
     * and reads true.
     */
    public void removeRemember() {
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(REMEMBER_KEY);
        editor.apply();
    }

    public void setRemember(boolean remember) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(REMEMBER_KEY, remember);
        editor.apply();
    }

    /**
     * Defaults to true, so a flag that was never set or was removed counts as remembered.
     */
    public boolean isRemember() {
        return pref.getBoolean(REMEMBER_KEY, true);
    }

    public void setAuthToken(String authtoken) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(AUTH_TOKEN_KEY, authtoken);
        editor.apply();
    }

    public String getAuthTokenKey() {
        return pref.getString(AUTH_TOKEN_KEY, "");
    }

    public void setCompanyID(String id) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(COMPANY_KEY, id);
        editor.apply();
    }

    public String getCompanyID() {
        return pref.getString(COMPANY_KEY, "");
    }

    public void setUnitID(String id) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(UNIT_KEY, id);
        editor.apply();
    }

    public String getUnitID() {
        return pref.getString(UNIT_KEY, "");
    }

    public void setUserTeam(String userTeam) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(TEAM_KEY, userTeam);
        editor.apply();
    }

    public String getUserTeam() {
        return pref.getString(TEAM_KEY, "");
    }

    public void setUserRoleAccess(String role) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(ROLE_KEY, role);
        editor.apply();
    }

    public String getUserRoleAccess() {
        return pref.getString(ROLE_KEY, "");
    }

    public void setUserKey(String userKEY) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(USER_KEY, userKEY);
        editor.apply();
    }

    public String getUserKey() {
        return pref.getString(USER_KEY, "");
    }

    /**
     * A null password throws NullPointerException from getBytes. UTF-8 is always supported, so the
     * catch is not expected to run; if it did, the empty array would be stored. The result is
     * always true. For example, "abc" is stored as "YWJj" plus the trailing newline that
     * Base64.DEFAULT adds.
     */
    public boolean setPassword(String password) {
        byte[] data = new byte[0];
        try {
            data = password.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PASS_KEY, base64);
        editor.apply();
        return true;
    }

    public String getPassword() {
        // With no stored value, decoding the null string throws NullPointerException, which is
        // caught below, so this getter returns null rather than the empty string the other getters
        // use.
        String base64 = pref.getString(PASS_KEY, null);
        byte[] data;
        try {
            data = Base64.decode(base64, Base64.DEFAULT);
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }
}
