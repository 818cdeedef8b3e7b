// Stand-in for com.jnbridge.jnbcore.DotNetObjectBase of the JNBridge Java/.NET bridge (a host-side
// proprietary runtime that no registry serves): the base class of the generated proxies of .NET
// objects; the program only tests classes and objects against it.
package com.jnbridge.jnbcore;

public class DotNetObjectBase {
}
