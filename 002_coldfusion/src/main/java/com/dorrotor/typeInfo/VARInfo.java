package com.dorrotor.typeInfo;

import java.io.IOException;

/**
 * The type information of one COM property, read once from its VARInfoCOM object.
 */
public class VARInfo {

    private final String name;
    private final int flag;
    private final int jFlag;

    /**
     * All three values are read before release(), so the getters make no COM calls.
     */
    VARInfo(VARInfoCOM com) throws IOException {
        name = com.getName();
        flag = com.getFlag();
        jFlag = com.getJFlag();
        com.release();
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }

    public int getJFlag() {
        return jFlag;
    }
}
