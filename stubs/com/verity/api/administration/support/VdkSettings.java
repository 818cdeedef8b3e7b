// Stand-in for com.verity.api.administration.support.VdkSettings of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The indexing settings of a collection (plain settings).
package com.verity.api.administration.support;

public class VdkSettings {

    private String locale;

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
