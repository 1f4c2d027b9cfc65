// Stand-in for the Google ads consent library's AdProvider: one ad technology provider and its
// privacy policy. The plain consent library never fetches the provider list, so none is made by it.
package com.google.ads.consent;

public class AdProvider {

    private final String name;
    private final String privacyPolicyUrlString;

    public AdProvider(String name, String privacyPolicyUrlString) {
        this.name = name;
        this.privacyPolicyUrlString = privacyPolicyUrlString;
    }

    public String getName() {
        return name;
    }

    public String getPrivacyPolicyUrlString() {
        return privacyPolicyUrlString;
    }

    @Override
    public String toString() {
        return name;
    }
}
