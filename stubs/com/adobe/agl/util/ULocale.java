// Stand-in for com.adobe.agl.util.ULocale of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.agl.util;

public class ULocale {

    public static final ULocale ROOT = new ULocale();

    public ULocale() {}
}
