// Stand-in for the AppsFlyer SDK's AppsFlyerConsent (outside SDK, not served).
package com.appsflyer;

public final class AppsFlyerConsent {
    private final boolean gdprApplies;
    private final boolean consentGranted;

    private AppsFlyerConsent(boolean gdprApplies, boolean consentGranted) {
        this.gdprApplies = gdprApplies;
        this.consentGranted = consentGranted;
    }

    public static AppsFlyerConsent forGDPRUser(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        return new AppsFlyerConsent(hasConsentForDataUsage, hasConsentForAdsPersonalization);
    }

    @Override
    public String toString() {
        return "gdpr=" + gdprApplies + ", granted=" + consentGranted;
    }
}
