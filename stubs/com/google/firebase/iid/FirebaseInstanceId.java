// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (Firebase instance ids
// cannot work here: they need Google Play services and Google's servers). It makes a random token
// locally, keeps it in memory for the life of the process and forgets it on deleteInstanceId.
package com.google.firebase.iid;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final SecureRandom random = new SecureRandom();
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * A completed task with the current token; a new one is made when there is none.
     */
    public Task<InstanceIdResult> getInstanceId() {
        final String current = currentToken();
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return current;
            }
        });
    }

    /**
     * Forgets the token; the next getInstanceId makes a new one.
     */
    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }

    private synchronized String currentToken() {
        if (token == null) {
            token = randomPart(8) + ":" + randomPart(96);
        }
        return token;
    }

    private String randomPart(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
