// Stand-in for Firebase's FirebaseInstanceId (support-era API under its obfuscated member names;
// served versions are androidx-based): this app instance's token, a random id kept for the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** getToken. */
    public String c() {
        // Never null here, whereas Firebase's getToken gives null before a token exists.
        return token;
    }
}
