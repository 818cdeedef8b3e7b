package coldfusion.xml.rpc;

/**
 * Holds an array returned to an Axis2 caller as Object. TypeConverter.convertIn makes it an Array
 * again.
 */
public class ArrayDelegate {
    /**
     * Stored and returned as given, not copied.
     */
    Object[] array;

    public Object[] getArray() {
        return array;
    }

    public void setArray(Object[] array) {
        this.array = array;
    }
}
