package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.Serializable;

/**
 * ISQLExpressionFieldDefinitionsProxy is the client-side proxy through which a client can access
 * the collection of SQLExpressionFieldDefinition objects in a report.
 */
public class ISQLExpressionFieldDefinitionsProxy extends Dispatch
   implements ISQLExpressionFieldDefinitions, Serializable {
 // JINTEGRA_STATIC_VARS_BEGINS - automatically generated, do not delete or change
 public static final Class targetClass;
/**
 * Unused constant kept only so the block has the same shape as the other proxies in this package.
 */
static final int xxDummy = 0;
/**
 * The class fields below cache each Class lookup, so every name passes through loadClass at most
 * once per field.
 */
static Class isqlExpressionFieldDefinitionsClass;
static Class isqlExpressionFieldDefinitionsProxyClass;
static Class isqlExpressionFieldDefinitionProxyClass;
static Class iReportProxyClass;
static Class stringClass;
static Class objectClass;
static {
       // Runs before InterfaceDesc.add, so the bridge is set up before any interface description
       // is registered for this proxy.
       JIntegraInit.init();
   // targetClass is the Java interface this proxy implements; the ternary loads it once and reuses
   // the cached value.
   targetClass         = isqlExpressionFieldDefinitionsClass == null ? (isqlExpressionFieldDefinitionsClass = loadClass("coldfusion.crystal10.ISQLExpressionFieldDefinitions")) : isqlExpressionFieldDefinitionsClass;
   
   // The member table must list methods in the same order as the vtable slots used below:
   // get_NewEnum is slot 7, then getItem 8, getCount 9, getParent 10, add 11, delete 12 and
   // getItemByName 13. The 7 passed here is that first slot, so reordering entries or changing it
   // breaks every vtblInvoke call.
   InterfaceDesc.add( "af376823-6120-4e28-96dd-63fd2dc27b7a", 
                      (isqlExpressionFieldDefinitionsProxyClass == null ? (isqlExpressionFieldDefinitionsProxyClass = loadClass("coldfusion.crystal10.ISQLExpressionFieldDefinitionsProxy")) : isqlExpressionFieldDefinitionsProxyClass),
                      null, 7,
                      new MemberDesc[]{
                          new MemberDesc("get_NewEnum", 
                                         new Class[]{}, 
                                         new Param[]{
                                              new Param("ppNewEnum", 13, 20, 8, null, null)}),
                          new MemberDesc("getItem", 
                                         new Class[]{Integer.TYPE}, 
                                         new Param[]{
                                              new Param("index", 3, 2, 8, null, null), 
                                              new Param("ppSQLExpressionFieldDefinition", 29, 20, 4, "af376817-6120-4e28-96dd-63fd2dc27b7a", (isqlExpressionFieldDefinitionProxyClass == null ? (isqlExpressionFieldDefinitionProxyClass = loadClass("coldfusion.crystal10.ISQLExpressionFieldDefinitionProxy")) : isqlExpressionFieldDefinitionProxyClass))}),
                          new MemberDesc("getCount", 
                                         new Class[]{}, 
                                         new Param[]{
                                              new Param("pCount", 3, 20, 8, null, null)}),
                          new MemberDesc("getParent", 
                                         new Class[]{}, 
                                         new Param[]{
                                              new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", (iReportProxyClass == null ? (iReportProxyClass = loadClass("coldfusion.crystal10.IReportProxy")) : iReportProxyClass))}),
                          new MemberDesc("add", 
                                         new Class[]{(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass), (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)}, 
                                         new Param[]{
                                              new Param("sQLExpressionName", 8, 2, 8, null, null), 
                                              new Param("text", 8, 2, 8, null, null), 
                                              new Param("ppSQLExpression", 29, 20, 4, "af376817-6120-4e28-96dd-63fd2dc27b7a", (isqlExpressionFieldDefinitionProxyClass == null ? (isqlExpressionFieldDefinitionProxyClass = loadClass("coldfusion.crystal10.ISQLExpressionFieldDefinitionProxy")) : isqlExpressionFieldDefinitionProxyClass))}),
                          new MemberDesc("delete", 
                                         new Class[]{(objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass)}, 
                                         new Param[]{
                                              new Param("index", 12, 2, 8, null, null), 
                                              new Param("", 24, 0, 8, null, null)}),
                          new MemberDesc("getItemByName", 
                                         new Class[]{(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)}, 
                                         new Param[]{
                                              new Param("name", 8, 2, 8, null, null), 
                                              new Param("ppSQLExpressionFieldDefinition", 29, 20, 4, "af376817-6120-4e28-96dd-63fd2dc27b7a", (isqlExpressionFieldDefinitionProxyClass == null ? (isqlExpressionFieldDefinitionProxyClass = loadClass("coldfusion.crystal10.ISQLExpressionFieldDefinitionProxy")) : isqlExpressionFieldDefinitionProxyClass))})});
   }
   // JINTEGRA_STATIC_VARS_ENDS
   
   // This is the version of JIntegra with which this class was generated.
   protected String getJintegraVersion() {
       // The version string returned here must match the bridge runtime this class was built
       // against.
       return "2.2";
   }
   
   /**
    * Connects to an object of the given CLSID on the given machine.
    * 
    * @param serverAddr The IP address or the DNS name of the machine.
    * @param authInfo The authentication information to use.
    * @throws java.io.IOException Thrown if there is an error at the network transport level.
    * @throws java.net.UnknownHostException Thrown if a DNS lookup of the specified host name fails.
    */
   public ISQLExpressionFieldDefinitionsProxy ( String CLSID, String serverAddr, AuthInfo authInfo ) 
      throws java.net.UnknownHostException, java.io.IOException {
     
      // The IID is hardcoded here and must stay equal to the one registered in the static block.
      super(CLSID, "af376823-6120-4e28-96dd-63fd2dc27b7a", serverAddr, authInfo);
   }
   
   /**
    * No-argument constructor that leaves the proxy unbound; it is presumably there for
    * serialization or for subclasses, and calls on it have no object to reach.
    */
   public ISQLExpressionFieldDefinitionsProxy() {
   }
   
   /**
    * Attach to a previously constructed object instead of creating a new one.
    * 
    * @param obj The object to attach to.
    */
   public ISQLExpressionFieldDefinitionsProxy ( Object obj) throws java.io.IOException {
      // Binds to an existing object through this interface's IID rather than creating a new one.
      super(obj, "af376823-6120-4e28-96dd-63fd2dc27b7a");
   }
   
   /**
    * Same as the constructor with 1 parameter, except that the IID being passed is also supplied.
    */
   protected ISQLExpressionFieldDefinitionsProxy ( Object obj, String iid) throws java.io.IOException {
      // Lets a subclass bind the same object under a different IID.
      super(obj, iid);
   }
   
   /**
    * Same as the constructor with 3 parameters, except that the IID of the interface to bind
    * the proxy to is also supplied.
    */
   protected ISQLExpressionFieldDefinitionsProxy ( String CLSID, String iid, String serverAddr, AuthInfo authInfo ) 
      throws java.io.IOException {
     
      // Lets a subclass create the object under a different IID.
      super(CLSID, iid, serverAddr, authInfo);
   }
   
   public void addListener( String iidStr, Object theListener, Object theSource )
      throws java.io.IOException {
     
      // Delegates directly to Dispatch so event listeners can be registered against this object.
      super.addListener(iidStr, theListener, theSource);
   }
   
   
   public void removeListener( String iidStr, Object theListener ) throws java.io.IOException {
     
      // Delegates directly to Dispatch; the listener must have been added under the same IID
      // string.
      super.removeListener(iidStr, theListener );
   }
   
   public Object getPropertyByName( String name ) 
      throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
      
      // A property get takes no arguments, so an empty array is passed.
      Variant[] parameters = new Variant[]{};
      // The 2L flag makes this a property get, and the name is resolved to a dispatch id on every
      // call, so a bad name throws NoSuchFieldException.
      return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
   }
   
   public Object getPropertyByName( String name, Object rhs ) 
      throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
      
      // A null rhs becomes the "parameter not found" marker; anything else is passed as a variant.
      Variant[] parameters = rhs == null ? new Variant[]{ new Variant("rhs", 10, 2147614724L)} : new Variant[]{ new Variant("rhs", 12, rhs)};
      return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
   }
   
   public Object invokeMethodByName( String name, Object[] parameters ) 
      throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException {
      
      // Missing (null) arguments are passed as "parameter not found" errors
      Variant[] variantParameters = new Variant[parameters.length];
      // The parameters array must not be null, or parameters.length throws NullPointerException;
      // an empty array makes a call with no arguments.
      for (int i = 0; i < parameters.length; i++) {
         // Each argument is named "p" plus its index, for example p0 and p1 for two arguments.
         variantParameters[i] = parameters[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, parameters[i]);
      }
      try {
         // The 1L flag makes this a method call instead of a property get.
         return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
      } catch( NoSuchFieldException nsfe ) {
         // A failed name lookup is reported as a missing method, which matches this method's
         // throws clause.
         throw new NoSuchMethodException("There is no method called " + name);
      }
   }
   
   /**
    * This returns the COM collection's _NewEnum object as a java.util.Enumeration. It can then iterate through
    * all the members of the collection.
    */
   public java.util.Enumeration get_NewEnum( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
      // A one-element array acts as an out-parameter, and vtblInvoke fills element 0.
      java.util.Enumeration[] returnValue = new java.util.Enumeration[]{ null };
      java.lang.Object[] arguments = new Object[]{ returnValue };
      // Slot 7 must match the position of get_NewEnum in the static member table.
      vtblInvoke("get_NewEnum", 7, arguments);
      return returnValue [0]; 
   }
   
   /**
    * This lets you access any item in the collection by its index, as an alternative to enumerating.
    */
   public ISQLExpressionFieldDefinition getItem( int index ) throws java.io.IOException, com.linar.jintegra.AutomationException {
      ISQLExpressionFieldDefinition[] returnValue = new ISQLExpressionFieldDefinition[]{ null };
      // The index is boxed because vtblInvoke takes its arguments as an Object array.
      java.lang.Object[] arguments = new Object[]{ new Integer(index), returnValue };
      vtblInvoke("getItem", 8, arguments);
      return returnValue [0]; 
   }
   
   /**
    * This returns the number of items in the collection.
    */
   public int getCount( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
      // Starts at 0, so 0 is returned if the call leaves the slot unset.
      int[] returnValue = new int[]{ 0 };
      java.lang.Object[] arguments = new Object[]{ returnValue };
      vtblInvoke("getCount", 9, arguments);
      return returnValue [0]; 
   }
   
   /**
    * This returns the Report containing the described objects.
    */
   public IReport getParent( ) throws java.io.IOException, com.linar.jintegra.AutomationException {
      IReport[] returnValue = new IReport[]{ null };
      java.lang.Object[] arguments = new Object[]{ returnValue };
      vtblInvoke("getParent", 10, arguments);
      return returnValue [0]; 
   }
   
   /**
    * This method adds a SQLExpressionFieldDefinition object with the given name and SQL expression
    * text to the report.
    */
   public ISQLExpressionFieldDefinition add( String sQLExpressionName, String text ) 
      throws java.io.IOException, com.linar.jintegra.AutomationException {
      
      ISQLExpressionFieldDefinition[] returnValue = new ISQLExpressionFieldDefinition[]{ null };
      java.lang.Object[] arguments = new Object[]{ sQLExpressionName, text, returnValue };
      // Slot 11 takes two strings in, then the new definition as the out value.
      vtblInvoke("add", 11, arguments);
      return returnValue [0]; 
   }
   
   /**
    * This method deletes the given SQLExpressionFieldDefinition object from the report.
    */
   public void delete( Object index ) throws java.io.IOException, com.linar.jintegra.AutomationException {
      // The out slot is allocated to match the signature, but its value is thrown away, so delete
      // returns nothing.
      java.lang.Object[] returnValue = new Object[]{ null };
      java.lang.Object[] arguments = new Object[]{ index, returnValue };
      // index is an Object, so the variant either an int position or a name can be passed.
      vtblInvoke("delete", 12, arguments);
   }
   
   /**
    * This method makes it possible to get a SQLExpressionFieldDefinition by name.
    */
   public ISQLExpressionFieldDefinition getItemByName( String name ) 
      throws java.io.IOException, com.linar.jintegra.AutomationException {
      
      ISQLExpressionFieldDefinition[] returnValue = new ISQLExpressionFieldDefinition[]{ null };
      java.lang.Object[] arguments = new Object[]{ name, returnValue };
      // Slot 13 is the last entry in the member table.
      vtblInvoke("getItemByName", 13, arguments);
      return returnValue [0]; 
   }
   
   /**
    * A missing class is turned into NoClassDefFoundError, which is unchecked and so allowed inside
    * a static initializer.
    */
   static Class loadClass( String className ) {
       try {
         return Class.forName( className );
      } catch( ClassNotFoundException e ) {
          throw new NoClassDefFoundError( e.getMessage() );
      }
   }
}
