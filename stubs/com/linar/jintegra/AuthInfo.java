// Stand-in for com.linar.jintegra.AuthInfo of the J-Integra COM bridge (not served by any registry):
// the credentials a proxy would use to reach a remote COM server.
package com.linar.jintegra;

public class AuthInfo {

    private final String domain;
    private final String user;
    private final String password;

    public AuthInfo(String domain, String user, String password) {
        this.domain = domain;
        this.user = user;
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public String getUser() {
        return user;
    }
}
