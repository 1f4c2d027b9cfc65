// Stand-in for Firebase Realtime Database's DatabaseError. The in-memory database never fails an
// operation, so none is handed out; the class carries what the callers read.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
