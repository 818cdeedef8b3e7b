package coldfusion.graph;

/**
 * Simple pair representing the label and value for an entry in 
 * a series.
 *
 */
public class GraphDataPoint 
{
	/**
	 * The item is never null; a null is stored as "" so that an empty-item check can use equals
	 * without a null test.
	 */
	private String _item = "";
	private String _value;
	
	public GraphDataPoint() {}

	public GraphDataPoint( String item, String value ) 
	{ 
		// Trimming means a whitespace-only item also becomes "" and is later given a generated
		// name.
		_item = ((item==null)? "" : item.trim());	// convert null item to ""
		_value = value;
	}
    public void setItem( String item ) 
    { 
    	_item = ((item==null)? "" : item.trim());	// convert null item to ""
    }
    public String getItem() 
    { 
    	return _item; 
    }

    public void setValue( String value ) 
    { 
    	_value = value;
    }

    public String getValue() 
    { 
    	return _value; 
    }
}
