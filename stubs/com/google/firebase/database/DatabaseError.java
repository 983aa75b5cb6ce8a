// Stand-in for Firebase Realtime Database (not served here): an in-memory tree.
package com.google.firebase.database;

// a failed read; the in-memory tree never fails
public class DatabaseError {
}
