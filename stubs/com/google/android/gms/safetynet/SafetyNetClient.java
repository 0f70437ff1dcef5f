// Stand-in for Google Play services' com.google.android.gms.safetynet.SafetyNetClient (SafetyNet
// is not served here and needs Google Play services, which this host lacks). No challenge is
// shown: every verification succeeds with a user response token made here at random.
package com.google.android.gms.safetynet;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class SafetyNetClient {

    private static final SecureRandom RANDOM = new SecureRandom();

    SafetyNetClient() {
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        byte[] value = new byte[96];
        RANDOM.nextBytes(value);
        String token = Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse(token));
    }
}
