// Stand-in for com.adobe.internal.pdftoolkit.core.types.ASString of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.core.types;

public class ASString {

    private final String value;

    public ASString(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }

    public String asString() {
        return value;
    }
}
