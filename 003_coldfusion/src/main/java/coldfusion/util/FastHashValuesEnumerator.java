/*
 * Walks the values array alongside the key array. It uses the inherited key scan, so a value is
 * returned only from a slot holding a live key.
 */
package coldfusion.util;

import java.util.NoSuchElementException;

class FastHashValuesEnumerator extends FastHashKeyEnumerator {
    protected Object[] values;

    FastHashValuesEnumerator(Object[] keys,Object[] values) {
        super(keys);
        this.values = values;
    }

    public Object nextElement() {
        if (hasMoreElements()) {
            return values[enumPos++];
        } else
            throw new NoSuchElementException(Integer.toString(enumPos));
    }
}
