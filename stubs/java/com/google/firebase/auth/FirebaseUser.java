package com.google.firebase.auth;

/**
 * Stand-in for a signed-in Firebase user (see FirebaseAuth).
 */
public class FirebaseUser {
}
