package com.dorrotor.typeInfo;

import java.io.IOException;

/**
 * The type information of one COM method, read once from its MethodInfoCOM object: the name, the
 * invoke kind (flag), the COM parameter types (params), the Java parameter types (jParams), the
 * return types and the default values of optional parameters.
 */
public class MethodInfo {

    private final String name;
    private final int flag;
    private final int[] params;
    private final int[] jParams;
    private final int returnType;
    private final int jReturnType;
    private final Object[] defaultValues;

    /**
     * Every value is read before release(), so the getters make no COM calls.
     */
    MethodInfo(MethodInfoCOM com) throws IOException {
        name = com.getName();
        flag = com.getFlag();
        // A null from COM is stored as null. Any other type throws ClassCastException.
        params = (int[]) com.getParams();
        jParams = (int[]) com.getJParams();
        returnType = com.getReturnType();
        jReturnType = com.getJReturnType();
        defaultValues = (Object[]) com.getDefaultValues();
        com.release();
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public int[] getParams() {
        return params;
    }

    public int[] getJParams() {
        return jParams;
    }

    public int getReturnType() {
        return returnType;
    }

    public int getJReturnType() {
        return jReturnType;
    }

    public Object[] getDefaultValues() {
        return defaultValues;
    }
}
