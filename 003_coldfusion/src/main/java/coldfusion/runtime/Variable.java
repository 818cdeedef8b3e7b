/*
 * Named value holder usable as a Map.Entry. A null value means undefined, and reset returns the
 * holder to that state.
 */
package coldfusion.runtime;

import java.util.Map;

public final class Variable implements Map.Entry
{
	Object value;
	String name;

	boolean inScope = true;

	public Variable (String name)
	{
		this.name = name;
	}


	public void set (Object v)
	{
		// Objects pass through CfJspPage._arrayAssign; setValue takes this path too.
		value = CfJspPage._arrayAssign(v, false);
	}

	public void set (double d)
	{
		value = new Double (d);
	}

	public void set (int i)
	{
		value = new Integer (i);
	}

	public void set (boolean b)
	{
		value = b ? Boolean.TRUE : Boolean.FALSE;
	}

	public boolean isDefined ()
	{
		return value != null;
	}

	public void reset ()
	{
		value = null;
	}

	//
	// Implementation of java.util.Map.Entry.
	//

	public Object getValue ()
	{
		return value;
	}

	public Object getKey ()
	{
		return name;
	}

	public Object setValue (Object newValue)
	{
		Object oldValue = value;
		set (newValue);
		return oldValue;
	}


	/**
	 * Keys match by exact String.equals, and non-null values match when CfJspPage._compare returns
	 * 0.
	 */
	public boolean equals (Object o)
	{
		if (!(o instanceof Map.Entry))
			return false;
		Map.Entry e = (Map.Entry)o;
		return name.equals (e.getKey ())
			   &&
			   (value == null ? e.getValue () == null :
					(CfJspPage._compare (value, e.getValue ()) == 0));
	}
}
