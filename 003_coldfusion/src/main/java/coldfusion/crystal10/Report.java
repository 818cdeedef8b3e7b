/*
 * Presents one COM report object, reached through the J-Integra bridge, as a single Java object
 * that implements several report interfaces at once. Each constructor builds eight proxies over
 * one underlying object, and the IReport proxy is the primary one: it serves as the dispatch for
 * equality and hashing, holds the event listeners, handles access to properties and methods by
 * name, and receives most forwarded calls. Page-view calls go to the report-source proxy, and
 * title and capability queries go to the properties proxies. The printer-port and export proxies
 * are reachable only through their accessors. Each forwarding method with a try block refills the
 * stack trace of an AutomationException before rethrowing it, and release() hands all eight
 * proxies to Cleaner once the caller is done.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * Implementing these interfaces lets a Report be passed wherever any of them is expected, with
 * each call forwarded to the matching proxy. The printer-port and export interfaces are not in
 * this list, so those are available only as proxy objects from their getAs accessors, not as
 * methods of Report.
 */
public class Report
   implements RemoteObjRef, IReport, ICrystalReportSource, ICrystalReportProperties, ICrystalReportSourceProperties, ICrystalReportSourceProperties4
{
   
   /**
    * Identifies the COM class. The host constructor uses it to create a new instance and
    * getActiveObject uses it to look up a running one, so both paths refer to the same class.
    */
   private static final String CLSID="e27eaf34-4c73-4e7a-abc6-ef90f3482bd0";
   
   /**
    * Returns a fixed version string for the bridge layer. Because it is protected rather than
    * private, a subclass can override it.
    */
   protected String getJintegraVersion() {return "2.2";}
   
   /**
    * Primary proxy. getJintegraDispatch returns it, so equals, hashCode, listener registration and
    * by-name access all go through it, and most IReport methods forward to it.
    */
   private IReportProxy d_IReportProxy = null;
   
   /**
    * Receives the page-view calls from getPage through cancel, each of which takes an int cookie
    * first.
    */
   private ICrystalReportSourceProxy d_ICrystalReportSourceProxy = null;
   
   /**
    * Used only by getTitle, so the report title can be read through this proxy as well as through
    * getReportTitle on the IReport proxy.
    */
   private ICrystalReportPropertiesProxy d_ICrystalReportPropertiesProxy = null;
   
   /**
    * Forwarded to by getImageType and supportsSelectionFormula.
    */
   private ICrystalReportSourcePropertiesProxy d_ICrystalReportSourcePropertiesProxy = null;
   
   /**
    * Used directly by three methods. setContainer, supportsExport, supportsSearchExpert,
    * getImageType2 and supportsSelectionFormula2 also use it, after casting it to another proxy
    * class.
    */
   private ICrystalReportSourceProperties4Proxy d_ICrystalReportSourceProperties4Proxy = null;
   
   /**
    * No forwarding method uses this proxy. It is created in both constructors, returned by its
    * getAs accessor and released in release().
    */
   private ICrystalReportPrinterPortProxy d_ICrystalReportPrinterPortProxy = null;
   
   /**
    * Like the printer-port proxy above, it is only built, exposed through its accessor and
    * released.
    */
   private ICrystalReportPrinterPortExProxy d_ICrystalReportPrinterPortExProxy = null;
   
   /**
    * Export calls on this class, such as export and getExportOptions, go to the IReport proxy
    * rather than to this field. This proxy is reached only through getAsICrystalReportExport.
    */
   private ICrystalReportExportProxy d_ICrystalReportExportProxy = null;
   
   
   /**
    * Each getAs accessor returns the stored proxy itself, so calls made on the result act on the
    * same COM object as this wrapper. Both constructors assign all eight fields, so after
    * construction none of these accessors returns null.
    */
   public IReport getAsIReport()
   {
      return d_IReportProxy;
   }
   
   
   /**
    * Returns the proxy behind the page-view methods, for callers that want to use the
    * ICrystalReportSource interface without going through Report.
    */
   public ICrystalReportSource getAsICrystalReportSource()
   {
      return d_ICrystalReportSourceProxy;
   }
   
   
   public ICrystalReportProperties getAsICrystalReportProperties()
   {
      return d_ICrystalReportPropertiesProxy;
   }
   
   
   /**
    * After release() this returns the same proxy that was passed to Cleaner.release, because
    * release() does not clear the field.
    */
   public ICrystalReportSourceProperties getAsICrystalReportSourceProperties()
   {
      return d_ICrystalReportSourcePropertiesProxy;
   }
   
   
   /**
    * Returns the proxy that the cast-based methods near the end of the class also use. Code that
    * holds this reference shares that proxy with them.
    */
   public ICrystalReportSourceProperties4 getAsICrystalReportSourceProperties4()
   {
      return d_ICrystalReportSourceProperties4Proxy;
   }
   
   
   /**
    * Gives the only access to the printer-port interface, since Report itself does not implement
    * it.
    */
   public ICrystalReportPrinterPort getAsICrystalReportPrinterPort()
   {
      return d_ICrystalReportPrinterPortProxy;
   }
   
   
   public ICrystalReportPrinterPortEx getAsICrystalReportPrinterPortEx()
   {
      return d_ICrystalReportPrinterPortExProxy;
   }
   
   
   /**
    * Export settings and export calls are split: export() and getExportOptions() go through the
    * IReport proxy, while this accessor exposes the separate export proxy.
    */
   public ICrystalReportExport getAsICrystalReportExport()
   {
      return d_ICrystalReportExportProxy;
   }
   
   
   /**
    * While java.beans reports design time, equality falls back to reference identity. Otherwise it
    * asks the dispatch proxy whether it equals o. The argument o is passed as is and not
    * unwrapped, so the result depends on how Dispatch.equals treats the object it is given. With
    * no dispatch the result is false.
    */
   public boolean equals(Object o)
   {
      if(Beans.isDesignTime())return super.equals(o);
      else 	return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o);
      
   }
   
   
   /**
    * Hashes the dispatch proxy, or returns 0 when it is null. Unlike equals, it does not check for
    * design time, so it always uses the dispatch.
    */
   public int hashCode()
   {
      return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
   }
   
   
   /**
   * Get active instance of the Report object
   */
   public static Report getActiveObject() throws AutomationException,IOException
   {
      // Looks up an already running instance registered under CLSID and wraps the returned
      // dispatch through the Object constructor, so all eight proxies are built from that one
      // object.
      return new Report(Dispatch.getActiveObject(CLSID));
   }
   
   /**
   * Bind to Report object using moniker
   */
   public static Report bindUsingMoniker(String moniker) throws AutomationException,IOException
   {
      // The moniker string is passed to the bridge unchanged. The result goes through the same
      // Object constructor as getActiveObject.
      return new Report(Dispatch.bindUsingMoniker(moniker));
   }
   /**
    * Returns the IReport proxy typed as Dispatch, which is why equals and hashCode hash and
    * compare that proxy rather than this wrapper.
    */
   public Dispatch getJintegraDispatch()
   {
      return d_IReportProxy;
   }
   
   
   
   /**
    * Registers a listener for the source events on the IReport proxy, passing this wrapper along
    * with the listener. The matching remove method uses the identical interface identifier string,
    * and the two must stay equal.
    */
   public void addICrystalReportSourceEventsListener(ICrystalReportSourceEvents theListener)
      throws IOException
   {
      d_IReportProxy.addListener("3dcc8fb3-c434-11d1-a817-00a0c92784cd",theListener,this);
   }
   
   
   /**
    * Unregisters using the same identifier string as addICrystalReportSourceEventsListener. Only
    * the listener is passed here, not this wrapper.
    */
   public void removeICrystalReportSourceEventsListener(ICrystalReportSourceEvents theListener)
      throws IOException
   {
      d_IReportProxy.removeListener("3dcc8fb3-c434-11d1-a817-00a0c92784cd" ,theListener);
   }
   
   
   
   /**
    * Report events are registered on the IReport proxy too, not on a separate proxy, so every
    * listener this class manages goes through d_IReportProxy.
    */
   public void addIReportEventListener(IReportEvent theListener)
      throws IOException
   {
      d_IReportProxy.addListener("af376802-6120-4e28-96dd-63fd2dc27b7a",theListener,this);
   }
   
   
   /**
    * The string here must match the one used in addIReportEventListener for the same listener to
    * be found.
    */
   public void removeIReportEventListener(IReportEvent theListener)
      throws IOException
   {
      d_IReportProxy.removeListener("af376802-6120-4e28-96dd-63fd2dc27b7a" ,theListener);
   }
   
   
   
   /**
    * Export events are registered on the IReport proxy as well, even though a separate export
    * proxy exists in d_ICrystalReportExportProxy.
    */
   public void addICrystalReportExportEventsListener(ICrystalReportExportEvents theListener)
      throws IOException
   {
      d_IReportProxy.addListener("4d773761-0ad4-11d2-bf01-00a0c95a6a5c",theListener,this);
   }
   
   
   /**
    * Mirrors addICrystalReportExportEventsListener with the same identifier string.
    */
   public void removeICrystalReportExportEventsListener(ICrystalReportExportEvents theListener)
      throws IOException
   {
      d_IReportProxy.removeListener("4d773761-0ad4-11d2-bf01-00a0c95a6a5c" ,theListener);
   }
   
   
   
   /**
    * Creates the COM object on the local machine by delegating with the host name "localhost".
    */
   public Report()  throws IOException,UnknownHostException
   {
      this("localhost");
   }
   
   /**
    * Creates a new instance of CLSID on the given host, with null as the third argument.
    * UnknownHostException is thrown if the host name cannot be resolved. The seven other proxies
    * are built from d_IReportProxy rather than from CLSID and host, so that field must be assigned
    * first: moving a later line above it would pass null to those constructors.
    */
   public Report(String host)   throws IOException,UnknownHostException
   {
      d_IReportProxy = new IReportProxy(CLSID, host,null);
      d_ICrystalReportSourceProxy = new ICrystalReportSourceProxy(d_IReportProxy);
      d_ICrystalReportPropertiesProxy = new ICrystalReportPropertiesProxy(d_IReportProxy);
      d_ICrystalReportSourcePropertiesProxy = new ICrystalReportSourcePropertiesProxy(d_IReportProxy);
      d_ICrystalReportSourceProperties4Proxy = new ICrystalReportSourceProperties4Proxy(d_IReportProxy);
      d_ICrystalReportPrinterPortProxy = new ICrystalReportPrinterPortProxy(d_IReportProxy);
      d_ICrystalReportPrinterPortExProxy = new ICrystalReportPrinterPortExProxy(d_IReportProxy);
      d_ICrystalReportExportProxy = new ICrystalReportExportProxy(d_IReportProxy);
   }
   
   /**
    * Wraps an existing object, such as the dispatch from getActiveObject or bindUsingMoniker. Each
    * proxy is built from obj independently, so the order of these eight assignments does not
    * matter.
    */
   public Report(Object obj)  throws IOException
   {
      d_IReportProxy = new IReportProxy(obj);
      d_ICrystalReportSourceProxy = new ICrystalReportSourceProxy(obj);
      d_ICrystalReportPropertiesProxy = new ICrystalReportPropertiesProxy(obj);
      d_ICrystalReportSourcePropertiesProxy = new ICrystalReportSourcePropertiesProxy(obj);
      d_ICrystalReportSourceProperties4Proxy = new ICrystalReportSourceProperties4Proxy(obj);
      d_ICrystalReportPrinterPortProxy = new ICrystalReportPrinterPortProxy(obj);
      d_ICrystalReportPrinterPortExProxy = new ICrystalReportPrinterPortExProxy(obj);
      d_ICrystalReportExportProxy = new ICrystalReportExportProxy(obj);
   }
   
   /**
    * Releases all eight proxies through Cleaner, starting with the IReport proxy. The fields keep
    * their references afterward, so the getAs accessors and every forwarding method still point at
    * the released proxies. Objects returned by getters such as getDatabase are not released here.
    */
   public void release()
   {
      Cleaner.release(d_IReportProxy);
      Cleaner.release(d_ICrystalReportSourceProxy);
      Cleaner.release(d_ICrystalReportPropertiesProxy);
      Cleaner.release(d_ICrystalReportSourcePropertiesProxy);
      Cleaner.release(d_ICrystalReportSourceProperties4Proxy);
      Cleaner.release(d_ICrystalReportPrinterPortProxy);
      Cleaner.release(d_ICrystalReportPrinterPortExProxy);
      Cleaner.release(d_ICrystalReportExportProxy);
   }
   
   /**
    * Reads a property by name through the IReport proxy. Both checked exceptions are caught only
    * so their stack traces can be refilled before rethrowing, and IOException passes through with
    * its original trace.
    */
   public Object getPropertyByName(String name) throws NoSuchFieldException,IOException,AutomationException
   {
      try
      {
         return d_IReportProxy.getPropertyByName(name);
      }
      catch(AutomationException automationException)
      {
         // fillInStackTrace replaces the recorded trace with the current stack, so the trace now
         // begins in this method and the frames inside the proxy where the fault arose are
         // dropped. The same exception object is then rethrown.
         automationException.fillInStackTrace();
         throw automationException;
      }
      catch(NoSuchFieldException noSuchFieldException)
      {
         // Same treatment as the AutomationException above: the instance is kept, and only its
         // stack trace is reset to this frame.
         noSuchFieldException.fillInStackTrace();
         throw noSuchFieldException;
      }
   }
   
   /**
    * Two-argument form: rhs goes to the proxy unchanged together with the name, and the exception
    * handling is identical to the one-argument form.
    */
   public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException,IOException,AutomationException
   {
      try
      {
         return d_IReportProxy.getPropertyByName(name, rhs);
      }
      catch(AutomationException automationException)
      {
         automationException.fillInStackTrace();
         throw automationException;
      }
      catch(NoSuchFieldException noSuchFieldException)
      {
         noSuchFieldException.fillInStackTrace();
         throw noSuchFieldException;
      }
   }
   
   
   /**
    * Invokes a method by name with the operand array passed as is. Unlike the property methods,
    * there is no try/catch, so NoSuchMethodException and AutomationException reach the caller with
    * their original stack traces.
    */
   public Object invokeMethodByName(String name,Object[] operand)
      throws NoSuchMethodException,IOException,AutomationException
   {
      return d_IReportProxy.invokeMethodByName(name, operand);
   }
   
   
   /**
    * Like every IReport method down to printerSetupEx, this forwards to d_IReportProxy with the
    * arguments unchanged and returns the proxy's result. No value is checked, converted or cached
    * in this class.
    */
   public IAreas getAreas()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getAreas();
      }
      catch (AutomationException e)
      {
         // After this call, a trace for a failed getAreas starts at Report.getAreas, not inside
         // IReportProxy. That is the pattern for every catch block in the class.
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The sections collection comes straight from the proxy. This wrapper does not track it, and
    * release() does not free it.
    */
   public ISections getSections()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getSections();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Returns the Date object the proxy produces, with no conversion in this class.
    */
   public Date getPrintDate()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getPrintDate();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * pDate reaches the proxy without a null check, so how a null date is handled is up to the
    * proxy and the COM side.
    */
   public void setPrintDate( Date pDate )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setPrintDate(pDate);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Boolean settings come as is/set pairs, and each method makes exactly one proxy call. Reading
    * right after writing costs two calls, because nothing is cached here.
    */
   public boolean isUseIndexForSpeed()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isUseIndexForSpeed();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * pBool is forwarded as a Java boolean. Converting it to a COM boolean is left to the proxy.
    */
   public void setUseIndexForSpeed( boolean pBool )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setUseIndexForSpeed(pBool);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Read half of the DOS string translation pair. Its setter follows and forwards to the same
    * proxy.
    */
   public boolean isTranslateDosStrings()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isTranslateDosStrings();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setTranslateDosStrings( boolean pBool )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setTranslateDosStrings(pBool);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Same is/set shape as the DOS string pair above, but for memo fields.
    */
   public boolean isTranslateDosMemos()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isTranslateDosMemos();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setTranslateDosMemos( boolean pBool )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setTranslateDosMemos(pBool);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Returns an int code from the proxy. This class gives no meaning or range to the values.
    */
   public int getConvertDateTimeType()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getConvertDateTimeType();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * No range check is done here. Any int, including negative values, is sent to the proxy, and
    * rejections come back as AutomationException.
    */
   public void setConvertDateTimeType( int pDateTimeType )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setConvertDateTimeType(pDateTimeType);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Read half of the null-to-default setting. Like all getters here, it queries the proxy on
    * every call.
    */
   public boolean isConvertNullFieldToDefault()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isConvertNullFieldToDefault();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setConvertNullFieldToDefault( boolean pBool )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setConvertNullFieldToDefault(pBool);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Read half of the case-insensitive SQL data setting, paired with the setter after it.
    */
   public boolean isCaseInsensitiveSQLData()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isCaseInsensitiveSQLData();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setCaseInsensitiveSQLData( boolean pBool )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setCaseInsensitiveSQLData(pBool);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Read half of the verify-on-every-print flag. The value is fetched from the proxy on each
    * call.
    */
   public boolean isVerifyOnEveryPrint()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isVerifyOnEveryPrint();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setVerifyOnEveryPrint( boolean pBool )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setVerifyOnEveryPrint(pBool);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The database object comes straight from the proxy. Its lifetime is not managed by release(),
    * which handles only the eight proxy fields.
    */
   public IDatabase getDatabase()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getDatabase();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Printer name, driver name and port name have getters but no setters in this class.
    * selectPrinter is the only method that takes all three.
    */
   public String getPrinterName()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getPrinterName();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Second of the three printer getters. It makes its own proxy call, so the three values are
    * read separately and not as one snapshot.
    */
   public String getDriverName()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getDriverName();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Third printer getter. The same separate-call rule applies as for the other two.
    */
   public String getPortName()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getPortName();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Orientation is an int code passed through as is, and its setter follows.
    */
   public int getPaperOrientation()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getPaperOrientation();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setPaperOrientation( int pPaperOrientation )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setPaperOrientation(pPaperOrientation);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Returns the paper size code. A custom size is set separately through setUserPaperSize, which
    * takes two shorts.
    */
   public int getPaperSize()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getPaperSize();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The size code is forwarded without checking that it matches a known size.
    */
   public void setPaperSize( int pPaperSize )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setPaperSize(pPaperSize);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The file name goes to the proxy unchanged. saveAs is the variant that also passes a file
    * format.
    */
   public void save( String pReportFileName )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.save(pReportFileName);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The five optional arguments are typed Object and passed in this order unchanged. The wrapper
    * supplies no defaults, so the caller decides what to send for an argument it wants to leave
    * out.
    */
   public void printOut( Object promptUser_opt, Object numberOfCopy_opt, Object collated_opt, Object startPageN_opt, Object stopPageN_opt )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.printOut(promptUser_opt, numberOfCopy_opt, collated_opt, startPageN_opt, stopPageN_opt);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Arguments go in the order driver, printer, port. This differs from the order of the getters
    * above, so callers mapping getter results back in must reorder them.
    */
   public void selectPrinter( String pDriverName, String pPrinterName, String pPortName )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.selectPrinter(pDriverName, pPrinterName, pPortName);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Each field-definition getter from here to getSummaryFields returns the collection object from
    * the proxy without wrapping it.
    */
   public IFormulaFieldDefinitions getFormulaFields()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getFormulaFields();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Parameter fields are returned the same way as formula fields, as an interface object straight
    * from the proxy.
    */
   public IParameterFieldDefinitions getParameterFields()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getParameterFields();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The group-name field collection comes straight from the proxy, like the other
    * field-definition getters.
    */
   public IGroupNameFieldDefinitions getGroupNameFields()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getGroupNameFields();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public ISummaryFieldDefinitions getSummaryFields()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getSummaryFields();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Returns an int kind code. Callers compare it against codes defined outside this class.
    */
   public int getKind()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getKind();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The parent is returned typed as IReport exactly as the proxy gives it. This method does not
    * wrap it in a new Report.
    */
   public IReport getParent()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getParent();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The group count is read fresh on each call, so it reflects any addGroup or deleteGroup made
    * since the last read.
    */
   public int getNumberOfGroup()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getNumberOfGroup();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Read half of the extra print engine error message setting.
    */
   public boolean isMorePrintEngineErrorMessages()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isMorePrintEngineErrorMessages();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setMorePrintEngineErrorMessages( boolean pBool )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setMorePrintEngineErrorMessages(pBool);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The four margins are separate int get/set pairs. Each value is forwarded raw, and the wrapper
    * does no unit conversion.
    */
   public int getLeftMargin()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getLeftMargin();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * A negative or oversized margin is not rejected here. Only the proxy or the COM side can
    * refuse it.
    */
   public void setLeftMargin( int pLeftMargin )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setLeftMargin(pLeftMargin);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Right margin getter, with the same raw int forwarding as the left margin.
    */
   public int getRightMargin()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getRightMargin();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setRightMargin( int pRightMargin )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setRightMargin(pRightMargin);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Top margin getter, read from the proxy on each call.
    */
   public int getTopMargin()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getTopMargin();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setTopMargin( int pTopMargin )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setTopMargin(pTopMargin);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Bottom margin getter, the last of the four margin pairs.
    */
   public int getBottomMargin()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getBottomMargin();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setBottomMargin( int pBottomMargin )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setBottomMargin(pBottomMargin);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The page engine object comes from the proxy and is outside the scope of release().
    */
   public IPageEngine getPageEngine()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getPageEngine();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Exports through the IReport proxy, not through d_ICrystalReportExportProxy. promptUser_opt is
    * forwarded as an Object without defaulting.
    */
   public void export( Object promptUser_opt )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.export(promptUser_opt);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Export options come from the IReport proxy, so changes made on the returned object affect the
    * export run by export().
    */
   public IExportOptions getExportOptions()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getExportOptions();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Returns the application object through the proxy without wrapping it.
    */
   public IApplication getApplication()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getApplication();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Read half of the parameter prompting flag, paired with the setter below.
    */
   public boolean isEnableParameterPrompting()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isEnableParameterPrompting();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setEnableParameterPrompting( boolean pBool )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setEnableParameterPrompting(pBool);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Read half of the progress dialog flag.
    */
   public boolean isDisplayProgressDialog()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isDisplayProgressDialog();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setDisplayProgressDialog( boolean pBool )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setDisplayProgressDialog(pBool);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Returns the record selection formula text as the proxy gives it.
    */
   public String getRecordSelectionFormula()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getRecordSelectionFormula();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The formula string is not parsed or validated here, so syntax errors can only come back from
    * the proxy as AutomationException.
    */
   public void setRecordSelectionFormula( String ppRecordSelectionFormula )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setRecordSelectionFormula(ppRecordSelectionFormula);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Group selection formula reader. Its setter below, like setRecordSelectionFormula, forwards
    * the text unchanged.
    */
   public String getGroupSelectionFormula()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getGroupSelectionFormula();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setGroupSelectionFormula( String ppGroupSelectionFormula )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setGroupSelectionFormula(ppGroupSelectionFormula);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Record sort fields and group sort fields are separate collections with separate getters.
    */
   public ISortFields getRecordSortFields()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getRecordSortFields();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Cancels through the IReport proxy. The cookie-based cancel further down goes through the
    * report-source proxy instead.
    */
   public void cancelPrinting()
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.cancelPrinting();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Checks for saved data. discardSavedData below is the operation that changes this state.
    */
   public boolean isHasSavedData()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isHasSavedData();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Makes one proxy call. Nothing in this wrapper tracks whether saved data existed beforehand.
    */
   public void discardSavedData()
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.discardSavedData();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Returns the printing status object as the proxy gives it.
    */
   public IPrintingStatus getPrintingStatus()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getPrintingStatus();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Title, subject, author, comments, template, keywords and application name are all plain
    * String get/set pairs forwarded unchanged.
    */
   public String getReportTitle()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getReportTitle();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * A null or empty title is passed on as given, with no check in this class.
    */
   public void setReportTitle( String ppReportTitle )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setReportTitle(ppReportTitle);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Subject reader, forwarded like the other summary strings.
    */
   public String getReportSubject()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getReportSubject();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setReportSubject( String ppReportSubject )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setReportSubject(ppReportSubject);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Author reader. Each read is a fresh proxy call.
    */
   public String getReportAuthor()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getReportAuthor();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setReportAuthor( String ppReportAuthor )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setReportAuthor(ppReportAuthor);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Comments reader, following the same get/set pattern.
    */
   public String getReportComments()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getReportComments();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setReportComments( String ppReportComments )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setReportComments(ppReportComments);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Template reader. Its setter forwards the string unchanged.
    */
   public String getReportTemplate()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getReportTemplate();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setReportTemplate( String ppReportTemplate )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setReportTemplate(ppReportTemplate);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Keywords reader, part of the same set of string properties.
    */
   public String getKeywordsInReport()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getKeywordsInReport();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setKeywordsInReport( String ppKeywordsInReport )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setKeywordsInReport(ppKeywordsInReport);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Application name reader. Note that getApplication above returns an object, not this string.
    */
   public String getApplicationName()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getApplicationName();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setApplicationName( String ppApplicationName )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setApplicationName(ppApplicationName);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Triggers a record read on the proxy and returns nothing. The records themselves are not
    * retrieved by this call.
    */
   public void readRecords()
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.readRecords();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The int array is passed by reference, so any element the proxy sets is visible to the caller
    * afterward. The result comes back as an untyped Object.
    */
   public Object getNextRows( int startRowN, int[] pRowN )
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getNextRows(startRowN, pRowN);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Returns the running-total field definitions, another collection taken straight from the
    * proxy.
    */
   public IRunningTotalFieldDefinitions getRunningTotalFields()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getRunningTotalFields();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Read half of the server-side grouping flag. The separate isCanPerformGroupingOnServer below
    * has no setter.
    */
   public boolean isPerformGroupingOnServer()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isPerformGroupingOnServer();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setPerformGroupingOnServer( boolean pBool )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setPerformGroupingOnServer(pBool);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Read-only capability query with no matching setter in this class.
    */
   public boolean isCanPerformGroupingOnServer()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isCanPerformGroupingOnServer();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Returns the SQL query text the proxy reports.
    */
   public String getSQLQueryString()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getSQLQueryString();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The SQL text is forwarded without escaping or checks, so its content is entirely the caller's
    * responsibility.
    */
   public void setSQLQueryString( String ppSQLQueryString )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setSQLQueryString(ppSQLQueryString);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Returns the SQL expression field definitions, another collection from the proxy.
    */
   public ISQLExpressionFieldDefinitions getSQLExpressionFields()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getSQLExpressionFields();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The subreport is returned as the proxy's IReport, not as a new Report, so it has none of this
    * class's getAs accessors or release().
    */
   public IReport openSubreport( String pSubreportName )
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.openSubreport(pSubreportName);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Group sort fields, separate from the record sort fields returned by getRecordSortFields.
    */
   public ISortFields getGroupSortFields()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getGroupSortFields();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The group number is a short and the condition field an untyped Object. Both are passed
    * unchanged with the two int codes.
    */
   public void addGroup( short groupNumber, Object pConditionField, int condition, int sortDirection )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.addGroup(groupNumber, pConditionField, condition, sortDirection);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The window handle is a 32-bit int forwarded unchanged. The wrapper does not check that it
    * refers to a real window.
    */
   public void setDialogParentWindow( int hWnd )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setDialogParentWindow(hWnd);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Asynchronous query setting. A second, similar pair, isEnableAsyncQuery, appears further down
    * and also forwards to the IReport proxy.
    */
   public boolean isEnablePerformQueriesAsynchronously()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isEnablePerformQueriesAsynchronously();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setEnablePerformQueriesAsynchronously( boolean pBool )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setEnablePerformQueriesAsynchronously(pBool);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Read half of the distinct records flag.
    */
   public boolean isEnableSelectDistinctRecords()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isEnableSelectDistinctRecords();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setEnableSelectDistinctRecords( boolean pBool )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setEnableSelectDistinctRecords(pBool);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * type and arraySize are int codes, and reserved_opt is forwarded as an Object. No argument is
    * checked here.
    */
   public void addReportVariable( int type, String pName, int arraySize, Object reserved_opt )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.addReportVariable(type, pName, arraySize, reserved_opt);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Reads a report variable by name. The untyped result depends on the variable's type on the COM
    * side.
    */
   public Object getReportVariableValue( String pName )
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getReportVariableValue(pName);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * var is sent as an Object, so any conversion to the variable's declared type happens beyond
    * this wrapper.
    */
   public void setReportVariableValue( String pName, Object var )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setReportVariableValue(pName, var);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Format style is an int code, paired with its setter.
    */
   public int getReportFormatStyle()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getReportFormatStyle();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setReportFormatStyle( int pFormatStyle )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setReportFormatStyle(pFormatStyle);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Takes the group number as a short, matching addGroup and swapGroups.
    */
   public void deleteGroup( short groupNumber )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.deleteGroup(groupNumber);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Second asynchronous query flag, separate from isEnablePerformQueriesAsynchronously.
    */
   public boolean isEnableAsyncQuery()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isEnableAsyncQuery();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setEnableAsyncQuery( boolean pBool )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setEnableAsyncQuery(pBool);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Read half of the flag for generating data for hidden objects.
    */
   public boolean isEnableGeneratingDataForHiddenObject()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isEnableGeneratingDataForHiddenObject();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setEnableGeneratingDataForHiddenObject( boolean pBool )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setEnableGeneratingDataForHiddenObject(pBool);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Here the setter comes before the getter. Both forward a raw int duplex code.
    */
   public void setPrinterDuplex( int pPrinterDuplexType )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setPrinterDuplex(pPrinterDuplexType);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public int getPrinterDuplex()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getPrinterDuplex();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Paper source setter, forwarding an int code like the duplex setter.
    */
   public void setPaperSource( int pPaperSource )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setPaperSource(pPaperSource);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public int getPaperSource()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getPaperSource();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Read half of the preview picture flag.
    */
   public boolean isSavePreviewPicture()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isSavePreviewPicture();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setSavePreviewPicture( boolean pBool )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setSavePreviewPicture(pBool);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Takes an int window handle and returns nothing. printerSetupEx below is the variant that
    * returns an int.
    */
   public void printerSetup( int hWnd )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.printerSetup(hWnd);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * matchType is an int code, and bindSubReports_opt is an Object passed unchanged.
    */
   public void autoSetUnboundFieldSource( int matchType, Object bindSubReports_opt )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.autoSetUnboundFieldSource(matchType, bindSubReports_opt);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Despite the _opt suffix, fileFormat_opt is a primitive int, so the caller must always supply
    * a value. There is no overload that omits it.
    */
   public void saveAs( String pFilePath, int fileFormat_opt )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.saveAs(pFilePath, fileFormat_opt);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Field mapping type setter. As with the duplex and paper source pairs, the setter comes before
    * its getter.
    */
   public void setFieldMappingType( int fldMappingType )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setFieldMappingType(fldMappingType);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public int getFieldMappingType()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getFieldMappingType();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Formula syntax getter, paired with setFormulaSyntax.
    */
   public int getFormulaSyntax()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getFormulaSyntax();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public void setFormulaSyntax( int pFormulaSyntax )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setFormulaSyntax(pFormulaSyntax);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public int getLastGetFormulaSyntax()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getLastGetFormulaSyntax();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Read-only flag with no setter in this class.
    */
   public boolean isNeedUpdatePages()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.isNeedUpdatePages();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Returns the report alerts collection as the proxy gives it.
    */
   public IReportAlerts getReportAlerts()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.getReportAlerts();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Both group numbers are shorts and are not compared or checked here, so equal or out-of-range
    * values are left to the proxy.
    */
   public void swapGroups( short sourceGroupN, short targetGroupN )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.swapGroups(sourceGroupN, targetGroupN);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The two shorts go to the proxy in the order length, width. Swapping them at the call site
    * would change the paper shape.
    */
   public void setUserPaperSize( short length, short width )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.setUserPaperSize(length, width);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Takes the same five Object arguments as printOut, in the same order, plus a file name string
    * as the sixth.
    */
   public void printOutEx( Object promptUser_opt, Object numberOfCopy_opt, Object collated_opt, Object startPageN_opt, Object stopPageN_opt, String printFileName_opt )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_IReportProxy.printOutEx(promptUser_opt, numberOfCopy_opt, collated_opt, startPageN_opt, stopPageN_opt, printFileName_opt);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The last IReport forwarder. It returns the int the proxy gives back, unlike the void
    * printerSetup.
    */
   public int printerSetupEx( int hWnd )
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_IReportProxy.printerSetupEx(hWnd);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * From here through cancel, calls go to the report-source proxy instead of the IReport proxy.
    * Each takes the int cookie first and returns nothing, and drillDownLevel_opt is a primitive
    * short, so it is always supplied.
    */
   public void getPage( int lCookie, String bstrBranch, String bstrFormula, int lPageNumber, short drillDownLevel_opt )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_ICrystalReportSourceProxy.getPage(lCookie, bstrBranch, bstrFormula, lPageNumber, drillDownLevel_opt);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Unlike the other page-view calls, the optional argument here is an Object,
    * vtMaxNodeCount_opt, so it can be omitted by the caller's choice of value. The other arguments
    * are forwarded in order.
    */
   public void getTotaller( int lCookie, String bstrBranch, String bstrFormula, String bstrRootGroup, int lStartFrom, short nLevelsPastRoot, Object vtMaxNodeCount_opt )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_ICrystalReportSourceProxy.getTotaller(lCookie, bstrBranch, bstrFormula, bstrRootGroup, lStartFrom, nLevelsPastRoot, vtMaxNodeCount_opt);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Takes the cookie, branch and formula arguments as getPage does, minus the page number.
    */
   public void getLastPageNumber( int lCookie, String bstrBranch, String bstrFormula, short drillDownLevel_opt )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_ICrystalReportSourceProxy.getLastPageNumber(lCookie, bstrBranch, bstrFormula, drillDownLevel_opt);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Adds a group path string after the common cookie, branch and formula arguments.
    */
   public void findGroup( int lCookie, String bstrBranch, String bstrFormula, String bstrGroupPath, short drillDownLevel_opt )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_ICrystalReportSourceProxy.findGroup(lCookie, bstrBranch, bstrFormula, bstrGroupPath, drillDownLevel_opt);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Two int start positions, a search string and an int mode follow the common arguments. All are
    * forwarded unchanged.
    */
   public void findText( int lCookie, String bstrBranch, String bstrFormula, int lFromPage, int lFromInstance, String bstrText, int nMode, short drillDownLevel_opt )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_ICrystalReportSourceProxy.findText(lCookie, bstrBranch, bstrFormula, lFromPage, lFromInstance, bstrText, nMode, drillDownLevel_opt);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Passes a page number and x and y offsets with the common arguments. The wrapper does not
    * interpret the coordinates.
    */
   public void drillGraph( int lCookie, String bstrBranch, String bstrFormula, int lPageNumber, int xOffset, int yOffset, short drillDownLevel_opt )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_ICrystalReportSourceProxy.drillGraph(lCookie, bstrBranch, bstrFormula, lPageNumber, xOffset, yOffset, drillDownLevel_opt);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Takes only the cookie, like cancel below.
    */
   public void refresh( int lCookie )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_ICrystalReportSourceProxy.refresh(lCookie);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * This cancel goes to the report-source proxy with a cookie, separate from the argument-free
    * cancelPrinting on the IReport proxy.
    */
   public void cancel( int lCookie )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_ICrystalReportSourceProxy.cancel(lCookie);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Reads the title through the report-properties proxy, a different route from getReportTitle,
    * which uses the IReport proxy.
    */
   public String getTitle()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_ICrystalReportPropertiesProxy.getTitle();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Goes through d_ICrystalReportSourcePropertiesProxy. getImageType2 below calls the same proxy
    * method name but through the properties4 proxy.
    */
   public int getImageType()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_ICrystalReportSourcePropertiesProxy.getImageType();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Capability query on the source-properties proxy. supportsSelectionFormula2 is its counterpart
    * through the properties4 proxy.
    */
   public boolean supportsSelectionFormula()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_ICrystalReportSourcePropertiesProxy.supportsSelectionFormula();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * The three methods from here on call the properties4 proxy directly, without a cast.
    */
   public boolean supportsExportInDrilldownViews()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_ICrystalReportSourceProperties4Proxy.supportsExportInDrilldownViews();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * newVal is forwarded as a Java boolean, and nothing is returned.
    */
   public void requestSmartImageHandling( boolean newVal )
      throws java.io.IOException, AutomationException
   {
      try
      {
         d_ICrystalReportSourceProperties4Proxy.requestSmartImageHandling(newVal);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   public boolean supportsExportPageRanges()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return d_ICrystalReportSourceProperties4Proxy.supportsExportPageRanges();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Casts the properties4 proxy to ICrystalReportSourceProperties3Proxy before calling
    * setContainer. If the runtime object is not of that class, a ClassCastException is thrown,
    * which the catch here does not handle.
    */
   public void setContainer( Object newVal )
      throws java.io.IOException, AutomationException
   {
      try
      {
         ((ICrystalReportSourceProperties3Proxy)d_ICrystalReportSourceProperties4Proxy).setContainer(newVal);
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Reaches supportsExport by casting the properties4 proxy to
    * ICrystalReportSourceProperties2Proxy. The same runtime-type rule applies as in setContainer.
    */
   public boolean supportsExport()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return ((ICrystalReportSourceProperties2Proxy)d_ICrystalReportSourceProperties4Proxy).supportsExport();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Uses the same cast to ICrystalReportSourceProperties2Proxy as supportsExport.
    */
   public boolean supportsSearchExpert()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return ((ICrystalReportSourceProperties2Proxy)d_ICrystalReportSourceProperties4Proxy).supportsSearchExpert();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Calls getImageType on the properties4 proxy cast to the base source-properties proxy class.
    * The suffix 2 is needed because Java cannot have a second getImageType() with the same
    * signature in this class.
    */
   public int getImageType2()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return ((ICrystalReportSourcePropertiesProxy)d_ICrystalReportSourceProperties4Proxy).getImageType();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
   
   /**
    * Counterpart of supportsSelectionFormula, reached through the properties4 proxy cast to the
    * base class. It is named with the suffix 2 for the same signature reason as getImageType2.
    */
   public boolean supportsSelectionFormula2()
      throws java.io.IOException, AutomationException
   {
      try
      {
         return ((ICrystalReportSourcePropertiesProxy)d_ICrystalReportSourceProperties4Proxy).supportsSelectionFormula();
      }
      catch (AutomationException e)
      {
         e.fillInStackTrace();
         throw e;
      }
   }
   
   
}
