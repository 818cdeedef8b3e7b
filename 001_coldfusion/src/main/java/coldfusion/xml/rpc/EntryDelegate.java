package coldfusion.xml.rpc;

/**
 * One struct entry of a StructDelegate: CFComponentSkeleton fills it from a map entry and
 * TypeConverter.convertIn puts it back into a Struct.
 */
public class EntryDelegate {
    /**
     * Both key and value may be of any type.
     */
    Object key;
    Object value;

    public Object getKey() {
        return key;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
