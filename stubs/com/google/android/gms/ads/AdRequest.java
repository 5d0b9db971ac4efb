/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), not the real SDK: no network, nothing ever fills. */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code a stand-in load reports: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /**
         * The ID is ignored here; the real builder records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
