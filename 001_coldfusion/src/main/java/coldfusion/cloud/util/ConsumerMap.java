/*
 * A HashMap of ConsumerValidator entries whose keys are stored as Key.getInstance of the key's
 * text. get converts a non-Key lookup the same way, so a plain String finds the entry put under
 * that text.
 */
package coldfusion.cloud.util;

import coldfusion.util.Key;

import java.util.HashMap;

public class ConsumerMap<T> extends HashMap<Object, ConsumerValidator<T, Object>> {

    @Override
    public ConsumerValidator<T, Object> get(Object key) {
        if(key instanceof Key)
            return super.get(key);
        return super.get(Key.getInstance(key.toString()));
    }

    @Override
    public ConsumerValidator<T, Object> put(Object key, ConsumerValidator<T, Object> value) {
        return super.put(Key.getInstance(key.toString()), value);
    }
}
