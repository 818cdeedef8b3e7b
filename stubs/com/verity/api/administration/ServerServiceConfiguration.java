// Stand-in for com.verity.api.administration.ServerServiceConfiguration of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The configuration of a search server; reading or saving it needs the engine.
package com.verity.api.administration;

import com.verity.api.administration.support.ServerIndex;

public class ServerServiceConfiguration {

    public static ServerServiceConfiguration getConfiguration(VAdministration admin, String serverAlias) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setCollectionList(int index, ServerIndex entry) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setCollectionList(ServerIndex[] entries) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public ServerIndex[] getCollectionList() {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setParametricIndexList(int index, ServerIndex entry) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void setParametricIndexList(ServerIndex[] entries) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public ServerIndex[] getParametricIndexList() {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void save() {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }

    public void restart(boolean wait) {
        throw new ConfigurationException("The Verity K2 search engine is not available");
    }
}
