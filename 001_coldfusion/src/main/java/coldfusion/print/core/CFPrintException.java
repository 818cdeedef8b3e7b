package coldfusion.print.core;

import coldfusion.runtime.ApplicationException;

/*
 * Abstract class for coldfusion printing related exceptions
 */
public abstract class CFPrintException extends ApplicationException 
{

	public CFPrintException()
	{

	}

	/**
	 * Keeps the given failure as the cause of this exception.
	 */
	public CFPrintException(Throwable t)
	{
		super(t);
	}

}
