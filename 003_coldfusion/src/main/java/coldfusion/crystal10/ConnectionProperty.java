/*
 * Wraps a COM object through the J-Integra bridge as one connection property, which has a name, a
 * localized name, a description, a value and child properties. The constructor creates one
 * IConnectionPropertyProxy, and each getter and setter forwards to it, so the values are held by
 * the COM object rather than in Java fields. Each accessor catches AutomationException, refills
 * its stack trace and rethrows the same object. getChildProperties returns an INameValuePairs, the
 * interface that ConnectionProperties implements, so properties can be nested under a property.
 */
package coldfusion.crystal10;

/**
 * It implements both RemoteObjRef and IConnectionProperty, so an instance fits wherever either
 * type is expected.
 */
public class ConnectionProperty
      implements com.linar.jintegra.RemoteObjRef,
      IConnectionProperty
{




   /**************************************
    *          Class Constants
    **************************************/
   private static final String CLSID = "c663f1ba-6c54-4390-a406-64bf5ff4132e";


   /**
    * Returns a fixed J-Integra version string and needs no proxy.
    */
   protected String getJintegraVersion()
   {
      return "2.2";
   }


   /**************************************
    *     AsInterface Getter Methods
    **************************************/

   /** The proxy object that encapsulates the coclass. */
   private IConnectionPropertyProxy d_IConnectionPropertyProxy = null;




   /**
    * <p>For COM classes that implement more than one interface, casts the JavaBean to the requested interface.  This is 
    * needed to access COM functionality that is not exposed by the default interface for the class.</p>
    */
    public IConnectionProperty getAsIConnectionProperty() { return (IConnectionProperty) d_IConnectionPropertyProxy; }




   /**************************************
    *              Methods
    **************************************/

   public boolean equals(java.lang.Object other)
   {
      // We use the default (pure Java) Object.equals whenever we're in design mode.
      if (java.beans.Beans.isDesignTime())
         return super.equals(other);

      // Outside design time, the proxy's Dispatch decides equality, so two wrappers compare by the
      // proxy's rule and not by Java identity. When the proxy is null, the result is false.
      return (getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(other);
   }


   public int hashCode()
   {
      // Follows equals: a null proxy gives 0, and otherwise the proxy's hash is returned.
      return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
   }




   /** <p>Retrieves a reference to an active object.</p>
    */
   public static ConnectionProperty getActiveObject()
         throws com.linar.jintegra.AutomationException, java.io.IOException
   {
      // Finds the running COM instance registered under this class's CLSID and wraps it in a new
      // ConnectionProperty.
      return new ConnectionProperty(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
   }

   /** <p>Retrieves a reference to an existing object using a moniker.</p>
    */
   public static ConnectionProperty bindUsingMoniker(java.lang.String monikerName)
         throws com.linar.jintegra.AutomationException, java.io.IOException
   {
      // Resolves the moniker name to an existing COM object and wraps it. A lookup failure
      // surfaces as an AutomationException or an IOException.
      return new ConnectionProperty(com.linar.jintegra.Dispatch.bindUsingMoniker(monikerName));
   }




   /**************************************
    *          Internal Methods
    **************************************/

   /** Returns the underlying proxy as a Dispatch. */
   public com.linar.jintegra.Dispatch getJintegraDispatch()
   {

      // Returns the one proxy that all accessors forward to, typed as a Dispatch. Both equals and
      // hashCode rely on this method.
      return (com.linar.jintegra.Dispatch) d_IConnectionPropertyProxy;
   }

   /**************************************
    *           Constructors
    **************************************/

   /** Wraps the given object in a proxy. */
   public ConnectionProperty(java.lang.Object obj) throws java.io.IOException
   {
      // Each wrapper owns a separate proxy. If creating it throws an IOException, no instance is
      // produced.
      d_IConnectionPropertyProxy = new IConnectionPropertyProxy(obj);
   }


   /** Explicitly releases the underlying proxy object. */
   public void release()
   {
      // Passes the proxy to the J-Integra Cleaner. The field keeps its reference afterwards,
      // because nothing resets it.
      com.linar.jintegra.Cleaner.release(d_IConnectionPropertyProxy);
   }




   /**
    * Reads a property by name through the proxy and lets a NoSuchFieldException through after
    * refilling its trace.
    */
   public java.lang.Object getPropertyByName(String propertyName)
            throws java.lang.NoSuchFieldException, java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         return d_IConnectionPropertyProxy.getPropertyByName(propertyName);

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         // Refilling the trace makes the rethrown exception report this wrapper's stack rather
         // than the frames inside the proxy.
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
    * Like the one-argument form, but it also forwards an index together with the property name.
    */
   public java.lang.Object getPropertyByName(String propertyName, java.lang.Object index)
            throws java.lang.NoSuchFieldException, java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         return d_IConnectionPropertyProxy.getPropertyByName(propertyName, index);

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
    * Invokes a method by name with the arguments in rhs. It has no catch block, so unlike the
    * accessors, its exceptions keep the trace from where they were thrown.
    */
   public java.lang.Object invokeMethodByName(String methodName,
            java.lang.Object[] rhs) throws java.lang.NoSuchMethodException,
            java.io.IOException, com.linar.jintegra.AutomationException
   {
      return d_IConnectionPropertyProxy.invokeMethodByName(methodName, rhs);
   }


   /**
    * Returns the property's name as stored by the COM object.
    */
   public java.lang.String getName() throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         return d_IConnectionPropertyProxy.getName();

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Sets the name on the COM object. The new value is visible through getName only by way of the
    * proxy, since nothing is cached here.
    */
   public void setName(java.lang.String pName) throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         d_IConnectionPropertyProxy.setName(pName);

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Returns the localized name, which is kept apart from the plain name read by getName.
    */
   public java.lang.String getLocalizedName() throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         return d_IConnectionPropertyProxy.getLocalizedName();

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Sets the localized name, and leaves the plain name unchanged by this call.
    */
   public void setLocalizedName(java.lang.String pLocName)
            throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         d_IConnectionPropertyProxy.setLocalizedName(pLocName);

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Returns the property's description from the COM object.
    */
   public java.lang.String getDescription() throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         return d_IConnectionPropertyProxy.getDescription();

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Sets the description on the COM object through the proxy.
    */
   public void setDescription(java.lang.String pDescription)
            throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         d_IConnectionPropertyProxy.setDescription(pDescription);

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Returns the value as a plain Object, so the caller must check or cast its type.
    */
   public java.lang.Object getValue() throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         return d_IConnectionPropertyProxy.getValue();

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Sets the value. It accepts any Object, and the proxy passes it to the COM object.
    */
   public void setValue(java.lang.Object pValue) throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         d_IConnectionPropertyProxy.setValue(pValue);

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }


   /**
    * Returns the nested properties as an INameValuePairs, which can be read with getItem, getCount
    * or get_NewEnum on the interface that ConnectionProperties implements.
    */
   public INameValuePairs getChildProperties()
            throws java.io.IOException,
            com.linar.jintegra.AutomationException
   {
      try
      {
         return d_IConnectionPropertyProxy.getChildProperties();

      }
      catch (com.linar.jintegra.AutomationException e)
      {
         // As in the other accessors, the same AutomationException is rethrown with a fresh trace
         // from this method.
         e.fillInStackTrace();
         throw e;
      }
   }
}
