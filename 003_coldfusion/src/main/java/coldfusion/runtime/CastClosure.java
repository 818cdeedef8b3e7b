/*
 * Read-only List view of an Object array, sharing the array rather than copying it.
 */
package coldfusion.runtime;

import java.util.AbstractList;

class CastClosure extends AbstractList {

    private final Object array[];

    CastClosure(Object aobj[]) {
        array = aobj;
    }

    public Object get(int i) {
        return array[i];
    }

    public int size() {
        return array.length;
    }
}
