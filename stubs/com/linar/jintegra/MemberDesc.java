// Stand-in for com.linar.jintegra.MemberDesc of the J-Integra COM bridge (not served by any
// registry): one entry of a proxy's member table (Java name, Java parameter types, COM parameters).
package com.linar.jintegra;

public class MemberDesc {

    private final String name;
    private final Class[] javaParams;
    private final Param[] params;

    public MemberDesc(String name, Class[] javaParams, Param[] params) {
        this.name = name;
        this.javaParams = javaParams;
        this.params = params;
    }

}
