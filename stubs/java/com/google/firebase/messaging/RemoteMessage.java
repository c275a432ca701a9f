// Stand-in for Firebase Cloud Messaging's RemoteMessage (support-era API; served versions are
// androidx-based): one data message, its key/value pairs and the time it was sent
// ("google.sent_time", in milliseconds).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        // Every extra is kept here, including google.sent_time. Firebase's getData leaves out its
        // reserved keys.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) data.put(key, String.valueOf(value));
        }
        return data;
    }

    public long getSentTime() {
        Object sentTime = bundle.get("google.sent_time");
        return sentTime == null ? 0 : Long.parseLong(String.valueOf(sentTime));
    }
}
