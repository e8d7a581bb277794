/*
 * Hosts one of two forms in login_content. A "type" extra selects RegisterWithWebFragment;
 * otherwise LoginFragment is shown, seeded with email, password, name and remember-me values taken
 * from the launching intent. Back from the registration form swaps in a fresh LoginFragment
 * instead of leaving the activity.
 */
package app.seldetec.archibo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import app.seldetec.archibo.R;
import app.seldetec.archibo.fragments.LoginFragment;
import app.seldetec.archibo.fragments.RegisterWithWebFragment;

/**
 * Login activity class
 */
public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState != null) {
            // The fragment manager restores the form shown before.
            return;
        }

        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("type") != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new RegisterWithWebFragment();
            ft.add(R.id.login_content, fragment);
            ft.commit();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new LoginFragment();
            Bundle b = new Bundle();
            // Missing string extras are stored as null in the bundle, and a missing isremember
            // flag defaults to false.
            b.putString("uemail", intent.getStringExtra("uemail"));
            b.putString("upassword", intent.getStringExtra("upassword"));
            b.putString("uname", intent.getStringExtra("uname"));
            b.putBoolean("isremember", intent.getBooleanExtra("isremember", false));
            fragment.setArguments(b);

            ft.add(R.id.login_content, fragment);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.login_content);
        // Back from the registration form returns to the login form. Back from any other fragment
        // uses the default behaviour, which finishes the activity.
        if (fragment instanceof RegisterWithWebFragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment f = new LoginFragment();

            ft.replace(R.id.login_content, f);
            ft.commit();
        } else {
            super.onBackPressed();
        }
    }
}
