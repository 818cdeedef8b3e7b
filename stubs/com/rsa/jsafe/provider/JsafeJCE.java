// Stand-in for com.rsa.jsafe.provider.JsafeJCE, the JCE provider of RSA BSAFE Crypto-J (commercial,
// served by no registry). It registers under the provider name the callers look up ("JsafeJCE") and
// brings no algorithms of its own, so every algorithm lookup is served by the JDK's own providers.
package com.rsa.jsafe.provider;

import java.security.Provider;

public final class JsafeJCE extends Provider {

    public JsafeJCE() {
        super("JsafeJCE", "1.0", "Stand-in for the RSA BSAFE Crypto-J JCE provider; algorithms come from the JDK providers");
    }
}
