/*
 * Application exception carrying an optional parse node and message text, set by whichever of six
 * constructors is used; fields a constructor does not set stay null.
 */
package coldfusion.compiler;

import coldfusion.runtime.ApplicationException;

public class JSException extends ApplicationException 
{
	public Node node;
	
	public String errMsg;

	public JSException(Throwable e) 
	{
		super(e);
	}

	public JSException(Throwable e, String message) 
	{
		super(e);
		this.errMsg = message;
	}

	/**
	 * Only errMsg receives the text; the superclass is built through its no-argument constructor.
	 */
	public JSException(String message) 
	{
		this.errMsg = message;
	}

	public JSException(Throwable e, String message, Node node) 
	{
		super(e);
		this.errMsg = message;
		this.node = node;
	}

	public JSException(String message, Node node) 
	{
		this.errMsg = message;
		this.node = node;
	}

	public JSException(Throwable e, Node node) 
	{
		super(e);
		this.node = node;
	}
}
