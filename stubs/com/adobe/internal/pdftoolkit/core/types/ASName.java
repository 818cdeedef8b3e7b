// Stand-in for com.adobe.internal.pdftoolkit.core.types.ASName of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.core.types;

import java.util.HashMap;
import java.util.Map;


public class ASName {

    private static final Map<String, ASName> names = new HashMap<String, ASName>();

    private final String name;

    private ASName(String name) {
        this.name = name;
    }

    /** One ASName per name, so that names compare with ==. */
    private static synchronized ASName intern(String name) {
        ASName n = names.get(name);
        if (n == null) {
            names.put(name, n = new ASName(name));
        }
        return n;
    }

    public String toString() {
        return name;
    }

    public static final ASName k_B = create("B");

    public static final ASName k_BStar = create("B*");

    public static final ASName k_CIDSet = create("CIDSet");

    public static final ASName k_CIDToGIDMap = create("CIDToGIDMap");

    public static final ASName k_CharSet = create("CharSet");

    public static final ASName k_Do = create("Do");

    public static final ASName k_DoubleQuote = create("\"");

    public static final ASName k_F = create("F");

    public static final ASName k_Font = create("Font");

    public static final ASName k_FontFile = create("FontFile");

    public static final ASName k_FontFile2 = create("FontFile2");

    public static final ASName k_FontFile3 = create("FontFile3");

    public static final ASName k_Opt = create("Opt");

    public static final ASName k_S = create("S");

    public static final ASName k_SingleQuote = create("'");

    public static final ASName k_Subtype = create("Subtype");

    public static final ASName k_TJ = create("TJ");

    public static final ASName k_Tj = create("Tj");

    public static final ASName k_Type = create("Type");

    public static final ASName k_V = create("V");

    public static final ASName k_b = create("b");

    public static final ASName k_bStar = create("b*");

    public static final ASName k_f = create("f");

    public static final ASName k_fStar = create("f*");

    public static final ASName k_h = create("h");

    public static final ASName k_l = create("l");

    public static final ASName k_m = create("m");

    public static final ASName k_rg = create("rg");

    public static final ASName k_s = create("s");

    public static final ASName k_sh = create("sh");

    public static ASName create(String a0) {
        return intern(a0);
    }

    public String asString() {
        return name;
    }

    public String asString(boolean a0) {
        return name;
    }
}
