// Stand-in for com.verity.api.administration.ConfigurationException of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// An error reported by the engine.
package com.verity.api.administration;

public class ConfigurationException extends RuntimeException {

    public ConfigurationException(String message) {
        super(message);
    }
}
