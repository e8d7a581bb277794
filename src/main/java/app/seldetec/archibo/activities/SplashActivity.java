/*
 * Shows the splash screen and makes sure a Firebase user is signed in. Once the auth listener sees
 * a user, it waits 2000 ms and sends the user to LoginActivity with whichever stored credentials
 * fit their state. Every route ends in LoginActivity and finishes the splash; the routes differ
 * only in the extras they pass.
 */
package app.seldetec.archibo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import app.seldetec.archibo.R;
import app.seldetec.archibo.utils.PreferencesUtils;

import com.google.firebase.auth.FirebaseAuth;

public class SplashActivity extends AppCompatActivity {

    private FirebaseAuth mFirebaseAuth;
    private FirebaseAuth.AuthStateListener authStateListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mFirebaseAuth = FirebaseAuth.getInstance();

        // If no FirebaseAuth instance is obtained, the user only sees a toast and no route is ever
        // taken.
        if (mFirebaseAuth != null) {
            if (mFirebaseAuth.getCurrentUser() == null) {
                // Starts a sign-in only when nobody is signed in. The result arrives through the
                // listener below, not through this call.
                mFirebaseAuth.signInWithEmailAndPassword("firebase@appvendor.example", "YOUR_FIREBASE_PASSWORD");
            }



            // The listener fires on registration and on every later auth change. Each call with a
            // user posts its own routing run. Both end when the splash is destroyed.
            mFirebaseAuth.addAuthStateListener(authStateListener = new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(FirebaseAuth firebaseAuth) {

                    if (firebaseAuth.getCurrentUser() != null) {
                        //User is signed in

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                decideRoute();
                            }
                        }, 2000);

                    }

                }
            });


        } else {
            Toast.makeText(this, "Unable to connect service", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (authStateListener != null) {
            // Stops auth callbacks from reaching a destroyed splash. The handler clear above drops
            // any routing runs still pending.
            mFirebaseAuth.removeAuthStateListener(authStateListener);
        }
        super.onDestroy();
    }

    /**
     * Reads the stored email, password, name, registered flag and remember flag. For example, a
     * registered user with remember on and both email and password stored goes to
     * autoLoginWithPassword, which passes email, password and name.
     */
    private void decideRoute() {
        String uemail = PreferencesUtils.getInstance().getUserEmail();
        String upassword = PreferencesUtils.getInstance().getPassword();
        String userName = PreferencesUtils.getInstance().getUserName();
        boolean isregistered = PreferencesUtils.getInstance().isRegistered();
        boolean isremember = PreferencesUtils.getInstance().isRemember();

        // Check order matters: an unregistered user wins, then "not remembered", then "remembered
        // with a password". Anyone else gets the login form with the stored email.
        if (uemail != null && !isregistered) {
            autoLoginAsUnregistered(uemail);
        } else if (!isremember && uemail != null) {
            routeToLoginWithEmail(uemail, isremember);
        } else if (isremember && uemail != null && upassword != null) {
            autoLoginWithPassword(uemail, upassword, userName);
        } else {
            // Reached when remember is on but no password is stored, or when the email is null.
            // The login screen then gets a possibly null email.
            routeToLoginWithEmail(uemail, isremember);
        }

    }

    private void autoLoginAsUnregistered(String uemail) {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        intent.putExtra("uemail", uemail);
        startActivity(intent);
        finish();
    }

    private void routeToLoginWithEmail(String uemail, boolean isremember) {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        intent.putExtra("uemail", uemail);
        // Passes the remember flag so the login screen knows how this route was chosen.
        intent.putExtra("isremember", isremember);
        startActivity(intent);
        finish();
    }

    private void autoLoginWithPassword(String uemail, String upassword, String uname) {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        intent.putExtra("uemail", uemail);
        intent.putExtra("upassword", upassword);
        intent.putExtra("uname", uname);
        startActivity(intent);
        finish();
    }
}
