// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (support-era API; served versions are
// androidx-based): the topics this app instance is subscribed to. No network calls.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = Collections.synchronizedSet(new HashSet<>());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        // Any name is kept, whereas Firebase rejects topic names outside its allowed pattern.
        topics.add(topic);
    }
}
