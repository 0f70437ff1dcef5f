// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (Firebase instance ids cannot
// work here: they need Google Play services and Google's servers).
package com.google.firebase.iid;

/**
 * The outcome of FirebaseInstanceId.getInstanceId().
 */
public interface InstanceIdResult {
    String getToken();
}
