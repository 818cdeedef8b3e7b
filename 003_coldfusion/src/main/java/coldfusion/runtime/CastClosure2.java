/*
 * Read-only List over any Java array, with primitives boxed through reflection; the full names
 * avoid this package's Array class.
 */
package coldfusion.runtime;

import java.util.AbstractList;

class CastClosure2 extends AbstractList {

    private final Object array;

    CastClosure2(Object obj) {
        array = obj;
    }

    public Object get(int i) {
        return java.lang.reflect.Array.get(array, i);
    }

    public int size() {
        return java.lang.reflect.Array.getLength(array);
    }
}
