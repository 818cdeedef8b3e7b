package coldfusion.runtime;

/**
* Thrown when a query that is read-only is written to.
* */
public class ReadOnlyQueryException extends ExpressionException 
{
	/** 
	Name of query that is not available for writing
	*/	
	public String queryName;

	 /**
	  * Package-private, so only classes in coldfusion.runtime can raise it.
	  */
	 ReadOnlyQueryException(String query)
	{
		queryName = query;
	}
}
