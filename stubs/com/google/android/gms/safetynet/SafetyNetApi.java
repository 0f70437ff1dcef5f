// Stand-in for Google Play services' com.google.android.gms.safetynet.SafetyNetApi (SafetyNet is
// not served here and needs Google Play services, which this host lacks).
package com.google.android.gms.safetynet;

public interface SafetyNetApi {

    /**
     * The user response token of a solved reCAPTCHA.
     */
    class RecaptchaTokenResponse {

        private final String tokenResult;

        RecaptchaTokenResponse(String tokenResult) {
            this.tokenResult = tokenResult;
        }

        public String getTokenResult() {
            return tokenResult;
        }
    }
}
