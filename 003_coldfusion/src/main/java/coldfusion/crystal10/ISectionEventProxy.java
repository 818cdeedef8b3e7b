package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.Variant;

import java.io.Serializable;

/**
 * Proxy that forwards ISectionEvent calls through IDispatch.
 */
public class ISectionEventProxy extends Dispatch 
   implements ISectionEvent, Serializable {
 // JINTEGRA_STATIC_VARS_BEGINS - automatically generated, do not delete or change
 public static final Class targetClass;
/**
 * Unused constant kept only so the block has the same shape as the other proxies.
 */
static final int xxDummy = 0;
static Class isectionEventClass;
static Class isectionEventProxyClass;
static {
       JIntegraInit.init();
   // Caches the listener interface class as targetClass.
   targetClass         = isectionEventClass == null ? (isectionEventClass = loadClass("coldfusion.crystal10.ISectionEvent")) : isectionEventClass;
   
   // The member table is null with a count of 0, because format is called through invoke by
   // dispatch id, not through a vtable slot.
   InterfaceDesc.add( "af37684b-6120-4e28-96dd-63fd2dc27b7a", 
                      (isectionEventProxyClass == null ? (isectionEventProxyClass = loadClass("coldfusion.crystal10.ISectionEventProxy")) : isectionEventProxyClass),
                      null, 0,
                      null );
   }
   // JINTEGRA_STATIC_VARS_ENDS
   
   // This is the version of JIntegra with which this class was generated.
   protected String getJintegraVersion() {
       // Must match the bridge runtime version used by the other proxies here.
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
   public ISectionEventProxy ( String CLSID, String serverAddr, AuthInfo authInfo ) 
      throws java.net.UnknownHostException, java.io.IOException {
     
      // Binds through the IDispatch IID declared on ISectionEvent, not through the event IID.
      super(CLSID, IID, serverAddr, authInfo);
   }
   
   /**
    * Unbound proxy; calls on it have no object to reach.
    */
   public ISectionEventProxy() {
   }
   
   /**
    * Attach to a previously constructed object instead of creating a new one.
    * 
    * @param obj The object to attach to.
    */
   public ISectionEventProxy ( Object obj) throws java.io.IOException {
      // Attaches through the IDispatch IID.
      super(obj, IID);
   }
   
   /**
    * Same as the constructor with 1 parameter, except that the IID being passed is also supplied.
    */
   protected ISectionEventProxy ( Object obj, String iid) throws java.io.IOException {
      // Lets a subclass bind under a different IID.
      super(obj, iid);
   }
   
   /**
    * Same as the constructor with 3 parameters, except that the IID of the interface to bind
    * the proxy to is also supplied.
    */
   protected ISectionEventProxy ( String CLSID, String iid, String serverAddr, AuthInfo authInfo ) 
      throws java.io.IOException {
     
      // Lets a subclass create under a different IID.
      super(CLSID, iid, serverAddr, authInfo);
   }
   
   public void addListener( String iidStr, Object theListener, Object theSource )
      throws java.io.IOException {
     
      // Delegates directly to Dispatch.
      super.addListener(iidStr, theListener, theSource);
   }
   
   
   public void removeListener( String iidStr, Object theListener ) throws java.io.IOException {
     
      // Delegates directly to Dispatch.
      super.removeListener(iidStr, theListener );
   }
   
   public Object getPropertyByName( String name ) 
      throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
      
      // A property get takes no arguments.
      Variant[] parameters = new Variant[]{};
      // The 2L flag makes this a property get, and the name is resolved on every call.
      return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
   }
   
   public Object getPropertyByName( String name, Object rhs ) 
      throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
      
      // A null rhs becomes the "parameter not found" marker.
      Variant[] parameters = rhs == null ? new Variant[]{ new Variant("rhs", 10, 2147614724L)} : new Variant[]{ new Variant("rhs", 12, rhs)};
      return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
   }
   
   public Object invokeMethodByName( String name, Object[] parameters ) 
      throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException {
      
      // Missing (null) arguments are passed as "parameter not found" errors
      Variant[] variantParameters = new Variant[parameters.length];
      // A null parameters array throws NullPointerException here.
      for (int i = 0; i < parameters.length; i++) {
         // Arguments are named by position, for example p0 and p1.
         variantParameters[i] = parameters[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, parameters[i]);
      }
      try {
         return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
      } catch( NoSuchFieldException nsfe ) {
         // A missing name is reported as NoSuchMethodException.
         throw new NoSuchMethodException("There is no method called " + name);
      }
   }
   
   public void format( ISectionEventFormatEvent theEvent ) 
      throws java.io.IOException, com.linar.jintegra.AutomationException {
      
      // A null theEvent throws NullPointerException when its field is read.
      Variant[] parameters = new Variant[]{ new Variant("theEvent.pFormattingInfo", 9, theEvent.pFormattingInfo)};
      // Dispatch id 1 must match DISPID_1_NAME in ISectionEvent.
      invoke("format", 1, 1L, parameters);
   }
   
   /**
    * Turns a missing class into an unchecked NoClassDefFoundError, which is allowed inside a
    * static initializer.
    */
   static Class loadClass( String className ) {
       try {
         return Class.forName( className );
      } catch( ClassNotFoundException e ) {
          throw new NoClassDefFoundError( e.getMessage() );
      }
   }
}
