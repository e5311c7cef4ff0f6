// Stand-in for the AppLovin SDK's settings: the values the app sets, kept for the other stand-in classes.
package com.applovin.sdk;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdkSettings {
    private final TermsAndPrivacyPolicyFlowSettings flowSettings = new TermsAndPrivacyPolicyFlowSettings();
    private final Map<String, String> extraParameters = new HashMap<>();
    private boolean verboseLogging;
    private boolean muted;

    public static class TermsAndPrivacyPolicyFlowSettings {
        boolean enabled;
        Uri privacyPolicyUri;
        Uri termsOfServiceUri;
        boolean showAlertInGdpr;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setPrivacyPolicyUri(Uri uri) {
            this.privacyPolicyUri = uri;
        }

        public void setTermsOfServiceUri(Uri uri) {
            this.termsOfServiceUri = uri;
        }

        public void setShowTermsAndPrivacyPolicyAlertInGdpr(boolean show) {
            this.showAlertInGdpr = show;
        }
    }

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return flowSettings;
    }

    public void setVerboseLogging(boolean verbose) {
        this.verboseLogging = verbose;
    }

    public boolean isVerboseLoggingEnabled() {
        return verboseLogging;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
