// Stand-in for com.verity.api.administration.CollectionConfiguration of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The configuration of a collection; saving it needs the engine.
package com.verity.api.administration;

import com.verity.api.administration.support.VdkSettings;

public class CollectionConfiguration {

    public CollectionConfiguration(VAdministration admin) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public static CollectionConfiguration getConfiguration(VAdministration admin, String adminAlias, String collectionAlias) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setInitialCreate(boolean initialCreate) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setStyleAlias(String alias) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setPath(String path) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setAlias(String alias) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setHostAlias(String alias) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setDocumentAccess(String access) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setVdkSettings(VdkSettings settings) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void save() {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void delete(boolean deleteFiles) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }
}
