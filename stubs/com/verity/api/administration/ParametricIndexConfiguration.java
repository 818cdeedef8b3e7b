// Stand-in for com.verity.api.administration.ParametricIndexConfiguration of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The configuration of a parametric index; saving it needs the engine.
package com.verity.api.administration;

public class ParametricIndexConfiguration {

    public ParametricIndexConfiguration(VAdministration admin) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public static ParametricIndexConfiguration getConfiguration(VAdministration admin, String adminAlias, String piAlias) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setAlias(String alias) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setCollectionAlias(String alias) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setHostAlias(String alias) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setInitialCreate(boolean initialCreate) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setDescription(String description) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setPath(String path) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void save() {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void delete(boolean deleteFiles) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }
}
