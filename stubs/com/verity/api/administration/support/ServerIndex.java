// Stand-in for com.verity.api.administration.support.ServerIndex of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// An index entry of a server configuration (plain settings).
package com.verity.api.administration.support;

public class ServerIndex {

    private String alias;
    private String indexType;
    private String state;
    private Long threads;

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setThreads(Long threads) {
        this.threads = threads;
    }
}
