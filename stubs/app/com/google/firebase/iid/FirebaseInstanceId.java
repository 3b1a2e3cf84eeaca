// Stand-in for Firebase's FirebaseInstanceId (not served here): one random token for the app.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Issues the app's token on the first call and keeps it. */
    public synchronized String getToken() {
        // Never null in this stub; Firebase can return null before a token exists.
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
