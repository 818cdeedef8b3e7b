/*
 * A single chart value: a trimmed, never-null item label, a raw value string and an optional z
 * value, all stored as given apart from the item.
 */
package coldfusion.graph;

public class GraphDataPoint {
    
    private String _item = "";
    private String _value;
    private String zValue;
    
    public GraphDataPoint() {
    }
    
    /**
     * A null item becomes the empty string, and the item is trimmed. The value is stored as given
     * and may be null.
     */
    public GraphDataPoint(String item, String value) {
        if (item == null)
            item = "";
        _item = item.trim();
        _value = value;
    }

    public void setItem(String item) {
        if (item == null)
            item = "";
        _item = item.trim();
    }

    public String getItem() {
        return _item;
    }

    public void setValue(String value) {
        _value = value;
    }

    public String getValue() {
        return _value;
    }
    public void setZValue(String zValue) {
        this.zValue = zValue;
    }

    public String getZValue() {
        return zValue;
    }
}
