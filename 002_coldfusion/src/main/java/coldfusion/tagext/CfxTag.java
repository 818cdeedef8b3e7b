/*
 * Runs a CFX custom tag either as a Java class implementing CustomTag or through a native library,
 * chosen from the tag's registered metadata. setClass must run before doStartTag. It records the
 * name and, if the runtime service lists a "CFX_"+name entry, either replaces the class name or
 * switches to native mode by filling the library, procedure and cache flag. doStartTag lazily
 * creates the Java instance or NativeCfx wrapper, passes this object as the request and response,
 * and writes a timing footer when the DEBUG attribute is present.
 */
package coldfusion.tagext;

import coldfusion.runtime.ExpressionException;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RuntimeWrapper;

import com.allaire.cfx.CustomTag;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * CFX tag support.  This class bridges the CFX interface to the JSP world.
 *
 */

public final class CfxTag extends CfxTagBase {
    /**
     * Method to set the class
     * @param name of the class
     */
	public void setClass(String name) {
		className = name;
		Map metadata = getRuntimeMetaData();
		if( metadata != null ) {
			// A TYPE equal to CPP, ignoring case, selects native mode; any other type takes
			// CLASSNAME as the Java class to load.
			if( metadata.get("TYPE").toString().equalsIgnoreCase("CPP") ) {
				nativeLibrary = metadata.get("LIBRARY").toString();
				procedure     = metadata.get("PROCEDURE").toString();
				// The CACHE text is parsed as a Boolean, so only "true" in any case gives true,
				// and null or any other text gives false.
				bCached       = new Boolean((String)metadata.get("CACHE")).booleanValue();
			}
			else
				className = metadata.get("CLASSNAME").toString();
		}
	}
    
	
	public String getCfxTagAttributeClass(String name) {
		return className;
	}
	
	public int doStartTag() throws JspException {
		long startTime = System.currentTimeMillis ();
        
		try {
			if( nativeLibrary == null ) {
				if( tag == null ) {
					try {
                        // load by using the context class loader
                        ClassLoader cl = Thread.currentThread().getContextClassLoader();
                        // Falls back to this class's own loader when the thread has no context
                        // loader.
                        if(cl == null) cl = this.getClass().getClassLoader();
						Class c = Class.forName ( className, true, cl);
						tag = (CustomTag) c.newInstance();
					} catch ( ClassCastException ex ) { throw new CFXClassCastException ( className, ex ); }
					catch ( ClassNotFoundException ex ) { throw new CFXClassNotFoundException ( className, ex ); }
					catch ( Exception ex ) { throw new CFXClassLoadingException ( className, ex ); }
				}
				// This object is passed twice because the base class implements both Request and
				// Response.
				tag.processRequest( this, this );
			}//end if
			else {
				if( nativeCfx == null ) {
					nativeCfx = new NativeCfx(this);
					nativeCfx.setLibrary(nativeLibrary);
					nativeCfx.setProcedure(procedure);
					nativeCfx.setCached(bCached);
				}
				nativeCfx.processRequest();
			}
		}//end try
		
		catch (NativeCFXException ex) { throw ex; }
		
        catch ( Exception ex ) { throw new RuntimeWrapper( ex ); }
		
		if ( this.debug() ) {
			// For example, a start of 1000 and an end of 1042 print "Execution Time = 42 ms".
			long elapsedTime = System.currentTimeMillis () - startTime;
			write("<HR><B>"); write(className);
			write("</B> Execution Time = " + elapsedTime); write(" ms <BR>"); write("<HR>");
		}
        
		return Tag.SKIP_BODY;
	}//end doStartTag()

	

	/**
	 * Returns null when no entry is registered under "CFX_" plus the class name, and throws
	 * IllegalStateException when the runtime service is absent.
	 */
	private Map getRuntimeMetaData() {
		RuntimeService svc = ServiceFactory.getRuntimeService();
		if( svc != null )
			return (Map)svc.getCfxtags().get("CFX_"+className);
		
		throw new IllegalStateException("service isn't loaded");
	}//eom
    
	
	
	
	public class CFXClassNotFoundException extends ExpressionException {
	
		public String tagName;
		CFXClassNotFoundException(String tagName, Throwable e) {
			this.tagName = tagName;
		}
	}//eoc
    
    
	public class CFXClassCastException extends ExpressionException {
	
		public String tagName;
		CFXClassCastException(String tagName, Throwable e) {
			this.tagName = tagName;
		}
	}//eoc
	
	
	public class CFXClassLoadingException extends ExpressionException {
	
		public String tagName;
		CFXClassLoadingException(String tagName, Throwable e) {
			super(e);
			this.tagName = tagName;
		}
	}//eoc
    
 
     
	
	private String className;
	private String nativeLibrary, procedure;
	private boolean bCached = false;
	private NativeCfx nativeCfx;
	/**
	 * Once created, the tag and nativeCfx are kept and reused by later doStartTag calls on this
	 * object.
	 */
	private CustomTag tag;
    
    
}// end class CFXTag
