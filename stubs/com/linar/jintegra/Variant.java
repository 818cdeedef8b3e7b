// Stand-in for com.linar.jintegra.Variant of the J-Integra COM bridge (not served by any registry):
// a named COM VARIANT (type code and value) as passed to and returned from late-bound calls.
package com.linar.jintegra;

import java.io.Serializable;
import java.util.Date;

public class Variant implements Serializable {

    /** VT_ERROR: with DISP_E_PARAMNOTFOUND it marks an omitted argument. */
    public static final int VariantError = 10;
    /** VT_VARIANT */
    public static final int VariantVariant = 12;

    private final String name;
    private final int vt;
    private final Object value;

    /** An empty variant of the given type. */
    public Variant(String name, int vt) {
        this(name, vt, null);
    }

    public Variant(String name, int vt, Object value) {
        this.name = name;
        this.vt = vt;
        this.value = value;
    }

    public Variant(String name, int vt, int value) {
        this(name, vt, Integer.valueOf(value));
    }

    public Variant(String name, int vt, short value) {
        this(name, vt, Short.valueOf(value));
    }

    public Variant(String name, int vt, long value) {
        this(name, vt, Long.valueOf(value));
    }

    public Variant(String name, int vt, float value) {
        this(name, vt, Float.valueOf(value));
    }

    public Variant(String name, int vt, double value) {
        this(name, vt, Double.valueOf(value));
    }

    public Variant(String name, int vt, boolean value) {
        this(name, vt, Boolean.valueOf(value));
    }

    public Variant(String name, int vt, byte value) {
        this(name, vt, Byte.valueOf(value));
    }

    public Object getVARIANT() {
        return value;
    }

    public int getINT() {
        return value instanceof int[] ? ((int[]) value)[0] : ((Number) value).intValue();
    }

    public long getERROR() {
        return value instanceof long[] ? ((long[]) value)[0] : ((Number) value).longValue();
    }

    public short[] getI2Array() {
        return (short[]) value;
    }

    public int[] getI4Array() {
        return (int[]) value;
    }

    public int[] getINTArray() {
        return (int[]) value;
    }

    public float[] getR4Array() {
        return (float[]) value;
    }

    public double[] getR8Array() {
        return (double[]) value;
    }

    public long[] getCYArray() {
        return (long[]) value;
    }

    public Date[] getDATEArray() {
        return (Date[]) value;
    }

    public String[] getBSTRArray() {
        return (String[]) value;
    }

    public boolean[] getBOOLArray() {
        return (boolean[]) value;
    }

    public byte[] getI1Array() {
        return (byte[]) value;
    }

    public byte[] getUI1Array() {
        return (byte[]) value;
    }

    public Object[] getDISPATCHArray() {
        return (Object[]) value;
    }

    public Object[] getVARIANTArray() {
        return (Object[]) value;
    }

    public Object[] getUNKNOWNArray() {
        return (Object[]) value;
    }
}
