package coldfusion.runtime.xml;

import java.util.List;

/**
 * Reads a java.util.List by index.
 */
public class ListIndexAccessor implements IndexAccesor {

    private final List list;

    public ListIndexAccessor(Object obj) {
        // The cast fails at once with ClassCastException when obj is no List.
        this.list = (List) obj;
    }

    public int getSize() {
        return list.size();
    }

    public Object getObject(int i) {
        return list.get(i);
    }
}
