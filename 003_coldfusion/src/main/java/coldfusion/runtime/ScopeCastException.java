package coldfusion.runtime;

/**
	Thrown during Scope search if Cast._Map call in ScopeSearchResult.search method failed
*/
public class ScopeCastException extends ExpressionException
{
	/**	The class of the value which failed the Cast._Map attempt */
	public Class variableType;
	/**	The object which failed the Cast._Map attempt */
	public Object value;
	
	ScopeCastException(Object value)
	{
		// Records the runtime class. value must not be null, or getClass() throws
		// NullPointerException.
		variableType = value.getClass();
		this.value = value;			
	}
}
