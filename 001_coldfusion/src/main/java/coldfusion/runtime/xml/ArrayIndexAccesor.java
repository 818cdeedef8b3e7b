package coldfusion.runtime.xml;

import java.lang.reflect.Array;

/**
 * Reads a Java array of any component type by index; primitive elements come back boxed.
 */
public class ArrayIndexAccesor implements IndexAccesor {

    private final Object array;

    /**
     * obj must be an array; Array.getLength and Array.get throw IllegalArgumentException
     * otherwise.
     */
    public ArrayIndexAccesor(Object obj) {
        this.array = obj;
    }

    public int getSize() {
        return Array.getLength(array);
    }

    public Object getObject(int i) {
        return Array.get(array, i);
    }
}
