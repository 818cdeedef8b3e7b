/*
 * Wraps another Throwable and forwards message, string form, cause and stack-trace calls to it, so
 * the wrapper reports like the root while getRootException returns the original.
 */
package coldfusion.debug;

import java.io.PrintStream;
import java.io.PrintWriter;

public class DebuggerExceptionWrapper extends Exception 
{
	Throwable rootExcp = null;
	public DebuggerExceptionWrapper( Throwable rootException )
	{
         rootExcp = rootException;
  }

	public Throwable getCause()
  {
  	 // Returns the root's cause, not the root itself.
  	 return rootExcp.getCause();
  }

  public String toString()
  {
  	 return rootExcp.toString();
  }

  public void printStackTrace()
  {
  	 rootExcp.printStackTrace();
   }

  public void printStackTrace(PrintWriter s)
  {
  	 rootExcp.printStackTrace(s);
  }

  public void printStackTrace(PrintStream s)
  {
  	 rootExcp.printStackTrace(s);
  }

  public StackTraceElement[] getStackTrace()
  {
  	 return rootExcp.getStackTrace();
  }

  public String getMessage()
  {
  	 return rootExcp.getMessage();
  }

  public String getLocalizedMessage()
  {
  	 return rootExcp.getLocalizedMessage();
  }

  public Throwable getRootException()
  {
  	 return rootExcp;
  }	

	/**
	 * Throws the wrapper inside its own try, where the catch takes it, so the method returns
	 * normally.
	 */
	public static void throwDebuggerWrapperException(Throwable t)
	{
		 try
		 {
        throw new DebuggerExceptionWrapper(t);
     }
     catch(Throwable e)
     {
     }
	}   
}
