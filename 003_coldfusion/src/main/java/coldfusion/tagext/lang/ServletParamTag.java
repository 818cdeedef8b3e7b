/*
 * Passes one named parameter from a child tag to its enclosing ServletTag. The constructor names
 * ServletTag as the required ancestor, and setAncestor keeps it as the parent. doStartTag rejects
 * conflicting attributes and checks the type. It hands the parent the name, the value or variable
 * name, the upper-cased type and a reference flag, then clears its own fields.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.tagext.ChildTag;

import javax.servlet.jsp.tagext.Tag;

public class ServletParamTag extends ChildTag {

  protected String name;

  protected Object value;

  protected String variable;

  protected String type;

  protected ServletTag parent;

  public ServletParamTag() {
    // The ServletTag class is loaded once through classForName and cached in servletTagClass for
    // later instances.
    super(servletTagClass == null ? (servletTagClass = classForName( "coldfusion.tagext.lang.ServletTag")) :
      servletTagClass );
  }

  static Class servletTagClass;

  protected void setAncestor( Tag t )
  {
    // The ancestor is cast to ServletTag so that doStartTag can call setServletParam on it.
    parent = (ServletTag) t;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  public void setValue( Object value )
  {
    this.value = value;
  }

  public void setVariable( String variable )
  {
    this.variable = variable;
  }

  public void setType( String type )
  {
    this.type = type;
  }

  public void release()
  {
    name = null;
    value = null;
    variable = null;
    type = null;
    parent = null;
   	super.release();
  }

  /**
   * Accepts INT, STRING, BOOL, REAL, DATE or DOUBLE in any case.
   */
  private boolean validtype( String s )
  {
    if( !s.equalsIgnoreCase( "INT" ) &&
      !s.equalsIgnoreCase( "STRING" ) &&
      !s.equalsIgnoreCase( "BOOL" ) &&
      !s.equalsIgnoreCase( "REAL" ) &&
      !s.equalsIgnoreCase( "DATE" ) &&
      !s.equalsIgnoreCase( "DOUBLE" ) )
    {
      return false;
    }

    return true;
  }

  public int doStartTag() throws javax.servlet.jsp.JspException
  {
    String treatAsReference = "";

    // value cannot be combined with type or with variable; variable and type may be used together.
    if( type != null && value != null )
    	throw new InvalidAttributeSetException( this );

    if( value != null && variable != null )
      throw new InvalidAttributeSetException( this );

    // A literal value is flagged "NO"; otherwise the variable name itself is passed as the value
    // and flagged "YES". If neither is given, null is passed with "YES".
    if( value != null )
      treatAsReference = "NO";
    else
    {
      treatAsReference = "YES";
      value = variable;
    }

    // For example variable="x" and type="int" call setServletParam(name, "x", "INT", "YES");
    // without a type the type string is "".
    if( type != null )
    {
      if( !validtype( type ) )
        throw new InvalidServletParamTypeException( this );

      parent.setServletParam( name , value , type.toUpperCase() , treatAsReference );
    }
    else
      parent.setServletParam( name , value , "" , treatAsReference );

    // These fields are cleared once the parent has the parameter, so the next use of this handler
    // does not reuse them.
    name = null;
    value = null;
    variable = null;
    parent = null;
    return SKIP_BODY;
  }

  static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException e) { 
			// The checked ClassNotFoundException becomes a NoClassDefFoundError with the same
			// message.
			throw new NoClassDefFoundError(e.getMessage());
		} 	
   }

  //---------- exceptions ----------
  public static class InvalidAttributeSetException extends ApplicationException {
    private final ServletParamTag tag;
    InvalidAttributeSetException( ServletParamTag tag ) { this.tag = tag; }
  }

  public static class InvalidServletParamTypeException extends ApplicationException {
    private final ServletParamTag tag;
    InvalidServletParamTypeException( ServletParamTag tag ) { this.tag = tag; }
  }
  //---------- exceptions ----------
}
