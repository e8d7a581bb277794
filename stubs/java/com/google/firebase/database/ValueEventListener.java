package com.google.firebase.database;

/**
 * Part of the in-memory stand-in for the Firebase realtime database (see FirebaseDatabase).
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
