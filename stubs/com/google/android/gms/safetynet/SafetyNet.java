// Stand-in for Google Play services' com.google.android.gms.safetynet.SafetyNet (SafetyNet is not
// served here and needs Google Play services, which this host lacks).
package com.google.android.gms.safetynet;

import android.app.Activity;

public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }
}
