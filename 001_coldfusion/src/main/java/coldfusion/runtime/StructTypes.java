package coldfusion.runtime;

/**
 * The struct types a struct can be created as (StructNew("ordered") and the like), by the name
 * the language gives them.
 */
public enum StructTypes
{
	ORDERED("ordered"),
	CASESENSITIVE("casesensitive"),
	/**
	 * The enum names have no hyphen; getValue gives the name scripts use.
	 */
	ORDEREDCASESENSITIVE("ordered-casesensitive");

	private final String value;

	StructTypes(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
