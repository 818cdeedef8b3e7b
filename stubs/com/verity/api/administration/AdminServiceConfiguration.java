// Stand-in for com.verity.api.administration.AdminServiceConfiguration of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The settings of an administration server; reading them needs the engine.
package com.verity.api.administration;

import com.verity.api.administration.support.CollectionStatistics;
import com.verity.api.administration.support.ParametricIndexStatistics;

public class AdminServiceConfiguration {

    public static AdminServiceConfiguration getConfiguration(VAdministration admin, String adminAlias) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public String getInstallPath() {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public CollectionStatistics[] getCollectionStatisticsList() {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public ParametricIndexStatistics[] getParametricIndexStatisticsList() {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }
}
