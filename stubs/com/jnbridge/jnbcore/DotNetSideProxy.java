// Stand-in for com.jnbridge.jnbcore.DotNetSideProxy of the JNBridge Java/.NET bridge (a host-side
// proprietary runtime that no registry serves): the base of proxies the .NET side hands back; the
// program only tests classes and objects against it.
package com.jnbridge.jnbcore;

public class DotNetSideProxy {
}
