// Stand-in for com.jnbridge.jnbcore.ByValueMappedCollectionMarker of the JNBridge Java/.NET bridge (a
// host-side proprietary runtime that no registry serves): the marker of .NET collections passed by value.
package com.jnbridge.jnbcore;

public interface ByValueMappedCollectionMarker {
}
