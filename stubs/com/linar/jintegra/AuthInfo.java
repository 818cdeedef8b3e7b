// Stand-in for com.linar.jintegra.AuthInfo of the J-Integra COM bridge (not served by any registry):
// the credentials a proxy would use to reach a remote COM server. The project only passes it on
// (always null), so it has no members of its own here.
package com.linar.jintegra;

public class AuthInfo {
}
