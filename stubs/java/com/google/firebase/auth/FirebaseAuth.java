package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Firebase sign-in service, which can't be had here. Signing in makes a current
 * user without asking any server. Listeners hear the current state when added and after each
 * sign-in, on the main looper.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signInWithEmailAndPassword(String email, String password) {
        currentUser = new FirebaseUser();
        for (AuthStateListener listener : listeners) {
            notifyListener(listener);
        }
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notifyListener(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListener(final AuthStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // a removed listener hears nothing more
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }
}
