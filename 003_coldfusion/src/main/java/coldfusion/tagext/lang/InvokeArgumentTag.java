/*
 * Child tag that checks one name and value and adds them to the enclosing InvokeTag's argument
 * map, without evaluating its body. Its constructor hands ChildTag the InvokeTag class, loaded
 * once and cached in a static field. setAncestor casts the tag it receives to InvokeTag.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.validation.RequiredAttributesException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class InvokeArgumentTag extends ChildTag {
    protected String name;
    protected Object value;
    protected boolean omit = false;
    private InvokeTag parent;

	public InvokeArgumentTag() {
		super(invokeTagClass == null
				? (invokeTagClass = loadClass("coldfusion.tagext.lang.InvokeTag"))
				: invokeTagClass);
	}

	/** Sets ancestor. */
    protected void  setAncestor (Tag t)
    {
	parent = (InvokeTag)t;
    }

    /** Sets name. */
    public void  setName (String o)
    {
	this.name = o;
    }

    /** Sets value. */
    public void  setValue (Object o)
    {
	this.value = o;
    }

    /** Sets omit. */
    public void  setOmit (boolean b)
    {
	this.omit = b;
    }

    /** Set my parent argument . */
    public int  doStartTag () throws JspException
    {
	// name is always required, and value is required unless omit is set. omit is allowed only when
	// the parent has a webservice. Example: omit=true, no value, webservice set gives args[name] =
	// null.
	if (this.name == null)
	    {
                throw new RequiredAttributesException("CFINVOKEARGUMENT",
                                                      "name");
	    }
	if (!omit && value == null) {
            throw new RequiredAttributesException("CFINVOKEARGUMENT",
                                                  "value");
        }
	else if (this.omit && (parent.getWebservice() == null)) {
            throw new BadOmitAttributeException(this);
        }

	// register the argument with the parent tag.
	parent.setArgument (this.name, this.value);
	return SKIP_BODY;
    }

    /**
     * Clears name and value before the superclass release.
     */
    public void release() {
	// clear fields
	name = null;
	value = null;

	super.release();
    }

    public static class BadOmitAttributeException extends ApplicationException {
	    private final InvokeArgumentTag tag;
	    public BadOmitAttributeException(InvokeArgumentTag tag) {
		this.tag = tag;
	    }

    }

    static Class invokeTagClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so the constructor need
     * not declare a checked exception.
     */
    static Class loadClass(String className) {
	try {
	  return Class.forName(className);
	} catch (ClassNotFoundException e) {
	  throw new NoClassDefFoundError(e.getMessage());
	}
      }

}
