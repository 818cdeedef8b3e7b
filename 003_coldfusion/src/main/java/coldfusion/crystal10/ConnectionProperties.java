/*
 * Wraps a COM object through the J-Integra bridge and presents it as a collection of name/value
 * pairs. The constructor builds one INameValuePairsProxy around the given object, and the
 * collection methods all forward to that one proxy, so the entries live on the COM side, not in
 * Java fields. Most forwarding methods catch the proxy's exceptions, refill the stack trace and
 * rethrow the same exception object. An instance comes from the constructor or from the static
 * getActiveObject and bindUsingMoniker lookups, and release hands the proxy to the J-Integra
 * cleaner.
 */
package coldfusion.crystal10;

/**
 * It implements both RemoteObjRef and INameValuePairs, so an instance can be passed wherever
 * either type is expected.
 */
public class ConnectionProperties
      implements com.linar.jintegra.RemoteObjRef,
      INameValuePairs
{




   /**************************************
    *          Class Constants
    **************************************/
   private static final String CLSID = "9c491db1-a991-43e9-b310-e73285d5084b";


   /**
    * Returns a fixed J-Integra version string and touches no proxy state.
    */
   protected String getJintegraVersion()
   {
      return "2.2";
   }


   /**************************************
    *     AsInterface Getter Methods
    **************************************/

   /** The proxy object that encapsulates the coclass. */
   private INameValuePairsProxy d_INameValuePairsProxy = null;




   /**
    * <p>For COM classes that implement more than one interface, casts the JavaBean to the requested interface.  This is 
    * needed to access COM functionality that is not exposed by the default interface for the class.</p>
    */
    public INameValuePairs getAsINameValuePairs() { return (INameValuePairs) d_INameValuePairsProxy; }




   /**************************************
    *              Methods
    **************************************/

   public boolean equals(java.lang.Object other)
   {
      // We use the default (pure Java) Object.equals whenever we're in design mode.
      if (java.beans.Beans.isDesignTime())
         return super.equals(other);

      // Outside design time, equality goes to the proxy's Dispatch, so two wrappers compare by the
      // proxy's rule rather than by Java identity. When the proxy is null, the result is false.
      return (getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(other);
   }


   public int hashCode()
   {
      // Matches equals: a null proxy hashes to 0, and otherwise the proxy's own hash is returned.
      return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
   }




   /** <p>Retrieves a reference to an active object.</p>
    */
   public static ConnectionProperties getActiveObject()
         throws com.linar.jintegra.AutomationException, java.io.IOException
   {
      // Looks up a running COM instance registered under this class's CLSID and wraps it in a new
      // ConnectionProperties.
      return new ConnectionProperties(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
   }

   /** <p>Retrieves a reference to an existing object using a moniker.</p>
    */
   public static ConnectionProperties bindUsingMoniker(java.lang.String monikerName)
         throws com.linar.jintegra.AutomationException, java.io.IOException
   {
      // Resolves the moniker name to an existing COM object and wraps it. A failure surfaces as an
      // AutomationException or an IOException.
      return new ConnectionProperties(com.linar.jintegra.Dispatch.bindUsingMoniker(monikerName));
   }




   /**************************************
    *          Internal Methods
    **************************************/

   /** Returns the underlying proxy as a Dispatch. */
   public com.linar.jintegra.Dispatch getJintegraDispatch()
   {

      // Returns the proxy that every forwarding method uses, typed as a Dispatch. Both equals and
      // hashCode read it through this method.
      return (com.linar.jintegra.Dispatch) d_INameValuePairsProxy;
   }

   /**************************************
    *           Constructors
    **************************************/

   /** Wraps the given object in a proxy. */
   public ConnectionProperties(java.lang.Object obj) throws java.io.IOException
   {
      // Each wrapper gets its own proxy. If creating the proxy throws an IOException, no instance
      // is produced.
      d_INameValuePairsProxy = new INameValuePairsProxy(obj);
   }


   /** Explicitly releases the underlying proxy object. */
   public void release()
   {
      // Passes the proxy to the J-Integra Cleaner. The field is not cleared, so the wrapper still
      // holds a reference to the proxy afterwards.
      com.linar.jintegra.Cleaner.release(d_INameValuePairsProxy);
   }




   /**
    * Reads a property by its name through the proxy.
    */
   public java.lang.Object getPropertyByName(String propertyName)
            throws java.lang.NoSuchFieldException, java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         return d_INameValuePairsProxy.getPropertyByName(propertyName);

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         // fillInStackTrace records the current stack, so the rethrown exception's trace begins
         // here rather than in the frames where the proxy threw it.
         e.fillInStackTrace();
         throw e;
      }
      catch (NoSuchFieldException e)
      {
         // The same refill-and-rethrow applies to NoSuchFieldException, so both checked failures
         // keep their type.
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Like the one-argument form, but it also passes an index along with the property name to the
    * proxy.
    */
   public java.lang.Object getPropertyByName(String propertyName, java.lang.Object index)
            throws java.lang.NoSuchFieldException, java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         return d_INameValuePairsProxy.getPropertyByName(propertyName, index);

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
      catch (NoSuchFieldException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Calls a method by name with the arguments in rhs. Unlike the methods around it, it has no
    * catch, so exceptions reach the caller with the trace recorded where they were thrown.
    */
   public java.lang.Object invokeMethodByName(String methodName,
            java.lang.Object[] rhs) throws java.lang.NoSuchMethodException,
            java.io.IOException, com.linar.jintegra.AutomationException
   {
      return d_INameValuePairsProxy.invokeMethodByName(methodName, rhs);
   }


   /**
    * Returns the Enumeration over the collection that the proxy supplies.
    */
   public java.util.Enumeration get_NewEnum() throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         return d_INameValuePairsProxy.get_NewEnum();

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Looks up a single entry by its name through the proxy.
    */
   public java.lang.Object getItem(String name) throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         return d_INameValuePairsProxy.getItem(name);

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Returns the number of entries that the COM collection reports.
    */
   public int getCount() throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         return d_INameValuePairsProxy.getCount();

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Adds a name/value pair. Here the name is a String, while delete takes the name as an Object.
    */
   public void add(String name, java.lang.Object value)
            throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         d_INameValuePairsProxy.add(name,value);

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Removes the entry identified by name, which is passed through as an Object.
    */
   public void delete(java.lang.Object name) throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         d_INameValuePairsProxy.delete(name);

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Removes every entry through a single proxy call.
    */
   public void deleteAll() throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         d_INameValuePairsProxy.deleteAll();

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Returns the name IDs as a plain Object and leaves any conversion to the caller.
    */
   public java.lang.Object getNameIDs() throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         return d_INameValuePairsProxy.getNameIDs();

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
}
