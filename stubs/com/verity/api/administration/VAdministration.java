// Stand-in for com.verity.api.administration.VAdministration of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The administration connection; without the engine it cannot be made.
package com.verity.api.administration;

public class VAdministration {

    /**
     * Always throws, unlike the SDK; no instance exists, so no setter runs.
     */
    public VAdministration() {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setAdminHostName(String host) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setAdminPort(int port) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setLocale(String locale) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setUserId(String userId) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setPassword(String password) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void connect() {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void disconnect() {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }
}
