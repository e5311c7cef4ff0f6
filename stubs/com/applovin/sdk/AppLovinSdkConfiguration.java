// Stand-in for the AppLovin SDK's configuration as initialisation reports it.
package com.applovin.sdk;

import java.util.List;

public class AppLovinSdkConfiguration {
    private final String countryCode;
    private final boolean testMode;
    private final List<String> amazonAdUnitIds;

    AppLovinSdkConfiguration(String countryCode, boolean testMode, List<String> amazonAdUnitIds) {
        this.countryCode = countryCode;
        this.testMode = testMode;
        this.amazonAdUnitIds = amazonAdUnitIds;
    }

    public List<String> getEnabledAmazonAdUnitIds() {
        return amazonAdUnitIds;
    }

    public boolean isTestModeEnabled() {
        return testMode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
