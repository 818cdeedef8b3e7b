package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.validation.RequiredAttributesException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * This tag handles all values from child tag cfinvokeargument. Each argument is passed to the enclosing cfinvoke.
 *
 */
public class InvokeArgumentTag extends ChildTag {
	protected String name;
	protected Object value;
	// Whether to omit parameter in the SOAP request
	protected boolean omit = false;

	private InvokeTag parent;

	/**
	 * The tag must sit inside an InvokeTag; setAncestor casts the found ancestor to that type.
	 */
	public InvokeArgumentTag() {
		super(InvokeTag.class);
	}

	protected void setAncestor(Tag t) {
		parent = ( InvokeTag ) t;
	}

	public void setName(String n){
		name=n;
	}

	public void setValue(Object v){
		value=v;
	}


	public void setOmit(boolean v) {
		omit = v;
	}


	public int doStartTag() throws JspException {
		if(name == null){
			throw new RequiredAttributesException("CFINVOKEARGUMENT", "name");
		}

		// A null value is accepted only when omit is true; otherwise the value attribute is
		// required.
		if(!omit && value==null){
			throw new RequiredAttributesException("CFINVOKEARGUMENT", "value");
		}

		/**
		 * "omit" attribute is allowed only when invoking a web service
		 */
		if(omit && parent.getWebservice() == null) {					
			throw new BadOmitAttributeException();
		}


		// An omitted argument is still forwarded here, possibly with a null value, so the
		// enclosing InvokeTag sees every named argument.
		parent.setArgument(name, value);
		return (SKIP_BODY);
	}


	public void release() {
		name=null;
		value=null;
		super.release();
	}
	public class BadOmitAttributeException extends ApplicationException {
	}
}
