// Stand-in for com.linar.jintegra.VariantEnumeration of the J-Integra COM bridge (not served by any
// registry): walks the elements of a COM enumerator (_NewEnum). A COM enumerator needs a COM server,
// which this installation lacks; values that are already Java arrays or enumerations are walked.
package com.linar.jintegra;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

public class VariantEnumeration implements Enumeration {

    private final Enumeration elements;

    public VariantEnumeration(Object enumerator) throws IOException {
        if (enumerator instanceof Variant) {
            enumerator = ((Variant) enumerator).getVARIANT();
        }
        if (enumerator instanceof Object[]) {
            elements = Collections.enumeration(Arrays.asList((Object[]) enumerator));
        } else if (enumerator instanceof Enumeration) {
            elements = (Enumeration) enumerator;
        } else {
            throw Dispatch.noServer("the enumerator", null);
        }
    }

    public boolean hasMoreElements() {
        return elements.hasMoreElements();
    }

    public Object nextElement() {
        return elements.nextElement();
    }
}
