// Stand-in for Firebase Realtime Database's Transaction: a handler that computes a location's new
// value from its current one, run by DatabaseReference.runTransaction.
package com.google.firebase.database;

public class Transaction {

    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static final class Result {
        final MutableData data;

        private Result(MutableData data) {
            this.data = data;
        }
    }
}
