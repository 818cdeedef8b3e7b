/*
 * Expression error that records a container, its class and an element name, given directly or
 * built by joining a key array with dots. getMessage picks a message key by whether a base name
 * was set or the container is a Struct.
 */
package coldfusion.runtime;

public class UndefinedElementException extends ExpressionException
{
	public Class objectType;
	public Object container;
	public String element;
	private String baseName;
	private String[] keys;
	private String concatKey = "";

	UndefinedElementException (Object o, String e)
	{
		container = o;
		// The container must be non-null, because its class is read here.
		objectType = o.getClass();
		element = e;
		baseName = null;
	}

	UndefinedElementException (Object o, String[] keys)
	{
		container = o;
		objectType = o.getClass();
		setKeys(keys);
		element = concatKey;
		baseName = null;
	}

	void setKeys(String[] keys)
	{
		this.keys = new String[keys.length];
		System.arraycopy(keys, 0, this.keys, 0, keys.length);
		// Joins the reverted keys with dots, so keys x, y, z give "x.y.z".
		this.keys = DotResolver.revertKeys(this.keys, 0);
		for(int i = 0; i < this.keys.length; i++) {
			concatKey = (new StringBuffer()).append(concatKey).append(this.keys[i]).toString();
			if(i < this.keys.length - 1)
				concatKey = (new StringBuffer()).append(concatKey).append(".").toString();
		}

	}

	void setBaseName(String name) { baseName = name; }


	public String getMessage ()
	{
		if (baseName != null)
			return NeoException.getString (this, "messageFullyResolved", locale);
		else if (container instanceof Struct)
			return NeoException.getString (this, "messageCFStruct", locale);
		else
			return NeoException.getString (this, "message", locale);
	}

	public String getResolvedname ()
	{
        StringBuffer result = new StringBuffer();
		if (baseName != null)
			result.append (baseName);
		if (keys != null)
		{
			// Keys are appended only while element differs from concatKey, ignoring case. With the
			// array constructor these match unless element is reassigned, so only the base name is
			// returned.
			for (int i = 0; i < (keys != null ? keys.length : 0) && !element.equalsIgnoreCase (concatKey); i++)
			{
				if (result.length() > 0)
					result.append (".");
				result.append (keys[i]);
			}
		}
		return result.toString();
	}
}
