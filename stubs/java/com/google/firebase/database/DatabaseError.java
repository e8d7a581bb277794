package com.google.firebase.database;

/**
 * Part of the in-memory stand-in for the Firebase realtime database (see FirebaseDatabase). The
 * stand-in never cancels a listener, so none is made.
 */
public class DatabaseError {
}
