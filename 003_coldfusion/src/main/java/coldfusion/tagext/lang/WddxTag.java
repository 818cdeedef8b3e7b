/*
 * Converts the tag's input between page data, WDDX packets and JavaScript according to the action
 * attribute. The result is either stored in the page attribute named by output or written to the
 * page. doStartTag dispatches as follows: wddx2cfml and wddx2java deserialize, cfml2wddx and
 * java2wddx serialize, cfml2js and java2js render script, and wddx2js deserializes and then
 * renders. Serializing and rendering go through UTF-8 byte buffers that are turned back into
 * strings. ApplicationException subclasses pass through unchanged, including the three nested
 * ones, and any other failure is wrapped in WddxException.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.UDFMethod;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.WddxValidator;
import coldfusion.wddx.WddxDeserializationException;
import coldfusion.wddx.WddxDeserializer;
import coldfusion.wddx.WddxSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.xml.sax.InputSource;

/**
 * <code>&lt;CFWDDX&gt;</code> tag: converts data to and from WDDX packets and JavaScript.
 */
public final class WddxTag extends GenericTag {
	
    protected String action;
	protected Object input;
	protected String outputName;
	protected String toplevelvariable;
	protected boolean validation = false;			  
	protected boolean usingTimezone = true;

    public void setAction( String s ) { action = s; }
    public String getAction() { return action; }

    public void setInput( Object obj ) {
    	// A plain JDBC ResultSet is copied into a QueryTable when it is set. A QueryTable, like
    	// any other value, is kept as given.
    	if ((!(obj instanceof QueryTable)) && (obj instanceof ResultSet)) {
    		try {
	    		input = new QueryTable((ResultSet) obj);
	    	} catch (SQLException sql) {
	    		throw new WddxException(this, sql);
	    	}
    	} else
			input = obj;
	}
	public Object getInput() { return input; }

	public void setToplevelvariable( String s ) { this.toplevelvariable = s; }
	public String getToplevelvariable(){ return toplevelvariable; }
	
	public void setOutput( String s ) { this.outputName = s; }
	public String getOutput(){ return outputName; }
		
      
    public int doStartTag() {
		Object output;
	
	    try {
			// Action names are matched without regard to case. An unknown or missing action throws
			// UnsupportedOperationException, which the last catch wraps in WddxException.
			if ("wddx2cfml".equalsIgnoreCase(action) || "wddx2java".equalsIgnoreCase(action))
		    	output = deserialize(input);
			else if ("cfml2wddx".equalsIgnoreCase(action) || "java2wddx".equalsIgnoreCase(action)) {
				output = serialize(input);
			} else if ("cfml2js".equalsIgnoreCase(action) || "java2js".equalsIgnoreCase(action)) {
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    OutputStreamWriter osw = new OutputStreamWriter(baos, "UTF8");
			    // For example action="cfml2js" with toplevelvariable="data" makes the output the
			    // script text that CFPage.ToScript builds for a variable named data.
			    renderJS(input,osw, toplevelvariable);
			    osw.flush();
			    output = baos.toString("UTF8");
			}
			else if ("wddx2js".equalsIgnoreCase(action)) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    OutputStreamWriter osw = new OutputStreamWriter(baos, "UTF8");
			    renderJS(deserialize(input), osw, toplevelvariable);
			    osw.flush();
				output = baos.toString("UTF8");
			} else {
		    	throw new UnsupportedOperationException(action);
			}

			// With output set, the result object is stored as it is; for the deserializing actions
			// that is the decoded value, not a string.
			if (outputName != null)
				pageContext.setAttribute(outputName, output);
			else
		    	writeOutput(output.toString());

			// The tag body is never evaluated.
			return SKIP_BODY;
	    } catch (ApplicationException e) {
    		throw e;
    	} catch(Exception e) {
    		throw new WddxException(this, e);
		}
    }

     public void release()
    {
			
		// Reset bean variables to defaults
		input = null;
		action = null;
		outputName = null;
		toplevelvariable = null;
		validation = false;
		usingTimezone = true;

		super.release();
    }
    
    private void writeOutput(String string) throws IOException {
		// The writer's cfoutput mode is turned on only for this one print and turned off right
		// after it.
		if (out instanceof CFOutput) ((CFOutput)out).cfoutput(true);
		out.print( string );
		if (out instanceof CFOutput) ((CFOutput)out).cfoutput(false);
	}

    public void setValidate( boolean v ) { validation = v; }
    public boolean isValidate(){ return validation; }
	public void setUsetimezoneinfo(boolean b){ usingTimezone = b; }
    
	public boolean isUsetimezoneinfo() {
		return usingTimezone;
	}
	
    public Object deserialize(Object obj) throws WddxDeserializationException, IOException {
		WddxDeserializer deserializer = new WddxDeserializer();
		Reader inputReader = new StringReader(Cast._String(obj));
		InputSource source = new InputSource(inputReader);
		
		// When validation is on, the original input is validated before parsing, and any
		// validation failure becomes a WddxException.
		if (validation) {
		    try {
		    	WddxValidator validator = new WddxValidator();
				validator.validate(obj);
		    } catch (Exception e) {
		    	throw new WddxException(this, e);
		    }
		}
	
		Object result = deserializer.deserialize(source);
		inputReader.close();
		return result;
	}
    

	public Object serialize(Object obj) throws IOException {
		// if the obj is a CFC instance
		if(obj instanceof TemplateProxy) {
			throw new UnableToConvertCFCException(this);
		}
		//if the object is in instance of UDFMethod, Throw Exception
		if(obj instanceof UDFMethod)
			throw new UnableToConvertUDFException(this);
		WddxSerializer ws  = new WddxSerializer();
	
		// With usetimezoneinfo off, the serializer is told to leave out timezone information.
		if(!usingTimezone)
		    ws.disableTimezoneInfo();
		
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		ws.serialize(obj, ostream);
		
		return ostream.toString( "UTF8" );
	}

	protected void renderJS(Object obj, OutputStreamWriter osw, String varName) throws Exception 
	{
	    String result = CFPage.ToScript( obj,varName, true );
	    osw.write(result);
	}

     /**
      * rootCause holds the wrapped throwable in a public field, in addition to the cause passed to
      * the superclass.
      */
     public static class WddxException extends ApplicationException {

        public Throwable rootCause;
  		private final WddxTag wddxTag; 
        public WddxException(WddxTag wddxTag, Throwable cause) {
        	super(cause);
        	this.wddxTag = wddxTag;        
        	rootCause = cause;
        }
    }
    
    public static class UnableToConvertCFCException extends ApplicationException {

  		private final WddxTag wddxTag; 
        public UnableToConvertCFCException(WddxTag wddxTag) {
        	this.wddxTag = wddxTag;
        }
      
    }

    public static class UnableToConvertUDFException extends ApplicationException {

  		private final WddxTag wddxTag; 
        public UnableToConvertUDFException(WddxTag wddxTag) {
        	this.wddxTag = wddxTag;
        }
      
        
    }
}
