/*
 * Holds the variables of the current custom tag call as a map, and guards three of its keys. A
 * write of generated content through put or setGeneratedContent stores the text and raises
 * contentChanged. setBodyContent stores the buffered body and lowers the flag, so isContentChanged
 * tells whether a page wrote the key since the body was last loaded. A public put of the end-tag
 * flag or of the execution mode is refused with UnableSetThisTagException.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ExpressionException;
import coldfusion.util.FastHashtable;

import java.io.IOException;

import javax.servlet.jsp.tagext.BodyContent;

/**
 * This class contains variables for the current CF tag.
*/
public class ThistagScope extends FastHashtable
{
	public String	executionMode;
	public String	hasEndTag;
	/**
	 * Becomes true only after a write through put or setGeneratedContent, and setBodyContent
	 * clears it again.
	 */
	private boolean contentChanged = false;

	public ThistagScope()
	{
		super.put("GeneratedContent", "");
	
	}

	void setGeneratedContent( Object text ) throws IOException
	{
		super.put("generatedcontent", text.toString() );
		contentChanged = true;
	}

	void setExecutionMode( String val )
	{
		super.put("executionMode", val );
	}

	void setHasEndTag( String val )
	{
		super.put("hasendtag", val );
	}
	
    public void setBodyContent(  BodyContent b )
    {
		super.put("generatedcontent", b.getString() );
		contentChanged = false;    	
    }
    
    // whether the content changed since last set/reset.
    public boolean isContentChanged()
    {
    	return contentChanged;
    }
    
	public Object put(Object name, Object value)
	{
		// The key match ignores case, so "GeneratedContent" and "GENERATEDCONTENT" both come here.
		// This branch returns the previously stored text rather than the base map's result.
		if( name instanceof String && ((String) name).equalsIgnoreCase( "generatedcontent" ) )
		{
			String old;
			
			try
			{
				old = (String)super.get( "GEneratedContent" );

				this.setGeneratedContent( value );
				return old;
			}

			catch(IOException ex)
			{
				return null;
			}


		}

		else if( name instanceof String && ((String) name).equalsIgnoreCase("hasendtag") )
		{
			throw new UnableSetThisTagException( "HasEndTag" );
		}

		else if( name instanceof String && ((String) name).equalsIgnoreCase("executionmode") )
		{
			throw new UnableSetThisTagException( "ExecutionMode" );
		}

		return super.put( name, value );
	}


	/**
	 * Exception thrown when attempting to set a "read-only" thistag variable
	 */

	 public final static class UnableSetThisTagException extends ExpressionException
	 {
		 private String variableName;

		 UnableSetThisTagException( String variableName )
		 {
			this.variableName = variableName;
		 }

		 public String getVariableName(){ return this.variableName; }
	 }

}
