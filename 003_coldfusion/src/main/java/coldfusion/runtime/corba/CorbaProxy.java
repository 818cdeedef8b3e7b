package coldfusion.runtime.corba;

import coldfusion.runtime.Invokable;
import coldfusion.runtime.Scope;

import java.util.Enumeration;

import javax.servlet.jsp.PageContext;

/**
 * This represents the complete functionality of a CORBA object.
 * This object holds the handles for the connector object and 
 * invokes calls for this object.
 */
public class CorbaProxy extends Scope implements Invokable
{
	private String _name;
	private String _class;
	private String _context;
	private String _locale;
  private CorbaConnector _connector = null;
  private CorbaStub  _stub = null;
  private CorbaStub_14   _stub14 = null;


  /**
   * Binds a stub at construction time; locale selects the ORB by name, and an empty locale uses
   * the default ORB. Throws when CORBA is not enabled or no connector matches.
   */
  public CorbaProxy( final String className, final String context,
            final String locale )
  {
    this._class   = className;
    this._context = context;
    this._locale  = locale;

    if ( ConnectorManager.getInstance().isConfig() )
    {
      if ( _stub == null )
      {
        CorbaConnector cc = null;

        if ( !isEmpty(locale) )
          cc = ConnectorManager.getInstance().findEntry( locale );
        else
          cc = ConnectorManager.getInstance().findEntry();

        if ( cc == null )
        {
            System.err.println("CorbaProxy: Entry not found" +
                        ConnectorManager.getInstance().getCurrentKey() );
            throw new CorbaException( "CORBA not configured correctly" );
        }

        try
        {
          // Any context other than "IOR" or "NameService" leaves _stub null, so invoke() later
          // fails with "Failure to acquire stub".
          if ( this._context.equalsIgnoreCase("IOR") )
               _stub = cc.iorBind( this._class );
          else if ( this._context.equalsIgnoreCase("NameService") )
                _stub = cc.namingBind( this._class );

          // Always bound through the NameService using the class name, even in IOR mode, so a name
          // not registered there fails construction.
          _stub14 = cc.namingBind_14( this._class );
        }
        catch ( CorbaException e )
        {
          e.printStackTrace();

          // Both branches wrap into CorbaObjectInstantiationException, so callers see one failure
          // type.
          throw new CorbaObjectInstantiationException( e );
        }
        catch ( Exception e )
        {
          throw new CorbaObjectInstantiationException( e );
        }
      }
    }
    else
      throw new CorbaException( "CORBA not configured correctly" );
  }


  /**
   * Wraps an object reference already held; no stub14 is bound, so the fallback in invoke() is
   * unavailable for this proxy.
   */
  public CorbaProxy( CorbaConnector c, org.omg.CORBA.Object o )
  {
    try
    {
      _connector = c;
      _stub = new CorbaStub( c, o );
    }
    catch ( Exception e )
    {
      throw new  CorbaObjectInstantiationException( e );
    }
  }


  public org.omg.CORBA.Object getObjRef()
  {
    return _stub.getObjRef();
  }

  public String getClassName()
  { return _class; }

  public String getContext()
  { return _context; }
  
  public String getName()
  { return _name;  }

  public String getLocale()
  { return _locale; }

  private boolean isEmpty( final String s )
  {
       return s == null || s.length() == 0;
  }


  /**
   * Invoke the method pointed by the stub object. This functions acts
   * as a stub object.
   * @param methodname  : The name of the method to invoke.
   * @param args        : The method arguments.
   * @param pageContext : The page context.
   * @exception Exception
   * @return Object
   */
  public final Object invoke(final String methodname, Object[] args, 
                PageContext pageContext ) 
                throws Exception
  {  
    if ( _stub == null )
        throw new CorbaException("Failure to acquire stub");

    Object obj = null;

    try
    {
      obj = _stub.invoke( methodname, args, pageContext );
    }
    catch ( java.lang.IncompatibleClassChangeError e )
    {
      obj = _stub14.invoke( methodname, args, pageContext );
    }
    catch ( Exception e )
    {
      // Any other exception, including a CorbaUserException, is rewrapped as a plain
      // CorbaException.
      throw new CorbaException( e );
    }

    return obj;
  }


    /**
     * Implements the pure virtual method.
     */
    protected void bindName( String name, Object obj )
    {
      try
      {
        _stub.invoke( name, new Object[]{obj} );
      }
      catch ( Exception e )
      { throw new CorbaException( e ); }
    }

    /**
     * Implements the pure virtual method defined in Scope.
     * @param name: The name to unbind.
     */
    protected void unbindName( String name )
    { }

    /**
     * Resolves the given name. Implements the pure virtual method defined in Scope.
     * @param name: Resolve the name.
     * @return Object : The object resolved to.
     */
    protected Object resolveName( String name )
    {
        Object obj = null;

        try
        {
          obj = _stub.invoke( name, new Object[]{} );
        }
        catch ( Exception e )
        { throw new CorbaException( e ); }

        return obj;
    }

    /**
     * Every name is reported present, since names are resolved remotely on demand.
     */
    protected boolean containsName( String name )
    {
        return true;
    }

    /**
     * Get the enumeration of all the names. Implements the pure
     * virtual method defined in Scope.
     *
     * @return Enumeration : The enumeration of all the names in the
     * scope.
     */
    protected Enumeration getNames()
    {  
        return null;
    }



    public String toString()
    {
        String str = "[CorbaProxy]";

        return str;
    }

    public Object clone() 
      throws CloneNotSupportedException
    { 
        throw new CloneNotSupportedException();
    }
}
