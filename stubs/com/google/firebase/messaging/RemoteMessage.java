// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (firebase-messaging is not
// served here). The host builds one from the extras of a delivered intent, or from a map.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A message with its key/value data payload.
 */
public class RemoteMessage {

    private final Map<String, String> data;

    /**
     * Every String value of the bundle becomes an entry of the data payload.
     */
    public RemoteMessage(Bundle bundle) {
        Map<String, String> values = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    values.put(key, (String) value);
                }
            }
        }
        this.data = Collections.unmodifiableMap(values);
    }

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
