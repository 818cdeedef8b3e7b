/*
 * Wraps one COM report object reached through J-Integra and presents it as a single Java class
 * that implements several report interfaces at once. Construction builds nine proxies from one
 * starting reference. That reference is either a new object created on a host under a fixed class
 * id, or an existing object passed in from getActiveObject or bindUsingMoniker. Nearly every
 * public method forwards to one of these proxies: report settings and actions go to the IReport
 * proxy, cookie-based page and search requests go to the report-source proxy, and capability
 * queries go to the properties proxies. AutomationException is rethrown after its stack trace is
 * reset to the forwarding method, and release() frees every proxy.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;

/**
 * Implements RemoteObjRef and five report interfaces. It also holds SourceEx, PrinterPort,
 * PrinterPortEx and Export proxies, and no method here forwards to those four. Callers reach them
 * only through the matching getAs accessors.
 */
@SuppressWarnings("javadoc")
public class Report implements	com.linar.jintegra.RemoteObjRef,
								IReport,
								ICrystalReportSource,
								ICrystalReportProperties,
								ICrystalReportSourceProperties,
								ICrystalReportSourceProperties4
{
	/**
	 * Returns a constant string and reads no state. It is protected, so a subclass may override
	 * it.
	 */
	protected String getJintegraVersion()	{return "2.2";	}
	/**
	 * Primary proxy. It backs every IReport method, the named property and method lookups,
	 * listener registration, equals and hashCode, and it is what getJintegraDispatch returns. In
	 * the host constructor the other eight proxies are built from it, so it must be assigned
	 * first.
	 */
	private IReportProxy d_IReportProxy = null;
	/**
	 * Backs the cookie-based requests from getPage through cancel. Each of those takes an int
	 * cookie as its first argument.
	 */
	private ICrystalReportSourceProxy d_ICrystalReportSourceProxy = null;
	/**
	 * Backs only getTitle.
	 */
	private ICrystalReportPropertiesProxy d_ICrystalReportPropertiesProxy = null;
	/**
	 * Backs getImageType and supportsSelectionFormula, which are called on this field directly
	 * with no cast.
	 */
	private ICrystalReportSourcePropertiesProxy d_ICrystalReportSourcePropertiesProxy = null;
	/**
	 * Created and released with the rest, but read only by getAsICrystalReportSourceEx.
	 */
	private ICrystalReportSourceExProxy d_ICrystalReportSourceExProxy = null;
	/**
	 * Backs supportsExportInDrilldownViews, requestSmartImageHandling and supportsExportPageRanges
	 * directly. It also backs setContainer, supportsExport, supportsSearchExpert, getImageType2
	 * and supportsSelectionFormula2 through casts to other proxy classes, and each cast succeeds
	 * only if this object's runtime class is a subtype of the target class.
	 */
	private ICrystalReportSourceProperties4Proxy d_ICrystalReportSourceProperties4Proxy = null;
	/**
	 * This field and the two below are read only by their getAs accessors and by release.
	 */
	private ICrystalReportPrinterPortProxy d_ICrystalReportPrinterPortProxy = null;
	private ICrystalReportPrinterPortExProxy d_ICrystalReportPrinterPortExProxy = null;
	private ICrystalReportExportProxy d_ICrystalReportExportProxy = null;
	/**
	 * One constant serves both to create a new object in the host constructor and to look up a
	 * running one in getActiveObject, so both paths target the same class id.
	 */
	private final static String CLSID = "af3768d0-6120-4e28-96dd-63fd2dc27b7a";
	
		
	/**
	 * Each getAs accessor returns the proxy field itself, typed as its interface, with no copy and
	 * no null check. The caller then talks to that facet directly and skips Report's forwarding
	 * and trace reset. The object handed out is the same one release() later frees.
	 */
	public IReport getAsIReport(){return d_IReportProxy;	}
	public ICrystalReportSource getAsICrystalReportSource(){	return d_ICrystalReportSourceProxy;	}
	public ICrystalReportProperties getAsICrystalReportProperties(){	return d_ICrystalReportPropertiesProxy;	}
	public ICrystalReportSourceProperties getAsICrystalReportSourceProperties(){	return d_ICrystalReportSourcePropertiesProxy;	}
	public ICrystalReportSourceEx getAsICrystalReportSourceEx(){	return d_ICrystalReportSourceExProxy;	}
	public ICrystalReportSourceProperties4 getAsICrystalReportSourceProperties4(){	return d_ICrystalReportSourceProperties4Proxy;	}
	public ICrystalReportPrinterPort getAsICrystalReportPrinterPort(){	return d_ICrystalReportPrinterPortProxy;	}
	public ICrystalReportPrinterPortEx getAsICrystalReportPrinterPortEx(){	return d_ICrystalReportPrinterPortExProxy;	}
	public ICrystalReportExport getAsICrystalReportExport(){	return d_ICrystalReportExportProxy;	}

	/**
	 * When java.beans.Beans reports design time, the identity comparison from Object is used.
	 * Otherwise the comparison is handed to the dispatch proxy's equals with o exactly as given,
	 * so the result depends on how that proxy compares itself to o. A null dispatch makes this
	 * report unequal to everything.
	 */
	public boolean equals(Object o)	{
		if (java.beans.Beans.isDesignTime())
			return super.equals(o);
		else
			return getJintegraDispatch()==null?false:getJintegraDispatch().equals(o);
	}
	
	/**
	 * Hashes the same dispatch object that equals consults at run time, and returns 0 when
	 * getJintegraDispatch gives null. A change to getJintegraDispatch affects both methods
	 * together.
	 */
	public int hashCode()	{
		return getJintegraDispatch()==null?0:getJintegraDispatch().hashCode();
	}
	
	/**
	 * Attaches to an already running object registered under CLSID instead of creating a new one.
	 * The (Object) cast makes overload resolution pick the Report(Object) constructor, so the
	 * result is wrapped as an object reference and never treated as a host name by Report(String).
	 */
	public static Report getActiveObject()
		throws AutomationException, java.io.IOException
	{
		return new Report((Object) Dispatch.getActiveObject(CLSID));
	}

	/**
	 * Resolves the moniker string through Dispatch and wraps the result the same way. The same
	 * cast keeps the call on Report(Object) rather than the String constructor.
	 */
	public static Report bindUsingMoniker(String moniker)
		throws AutomationException, java.io.IOException
	{
		return new Report((Object) Dispatch.bindUsingMoniker(moniker));
	}
	
	/**
	 * Returns the IReport proxy, which the declared return type shows is a Dispatch. equals and
	 * hashCode both go through this method, so returning something else changes how reports
	 * compare and hash.
	 */
	public com.linar.jintegra.Dispatch getJintegraDispatch()	{
		return d_IReportProxy;
	}
		
	/**
	 * Registers the listener with the IReport proxy under an interface identifier string, and
	 * passes this Report as the third argument. Only the matching remove method below uses the
	 * identical literal, so the pair must stay in step if the identifier changes.
	 */
	public void addICrystalReportSourceEventsListener(ICrystalReportSourceEvents theListener)
		throws java.io.IOException {
		// All three add methods register on the IReport proxy, even for event interfaces that
		// other proxies implement.
		d_IReportProxy.addListener( "3dcc8fb3-c434-11d1-a817-00a0c92784cd" , theListener, this);
	}
	/**
	 * Removes by the same identifier string used in addICrystalReportSourceEventsListener. A
	 * different string would leave the listener registered.
	 */
	public void removeICrystalReportSourceEventsListener(ICrystalReportSourceEvents theListener)
		throws java.io.IOException {
		d_IReportProxy.removeListener( "3dcc8fb3-c434-11d1-a817-00a0c92784cd" , theListener);
	}
	/**
	 * Same add pattern with a different identifier string, which removeIReportEventListener must
	 * repeat exactly.
	 */
	public void addIReportEventListener(IReportEvent theListener)
		throws java.io.IOException {
		d_IReportProxy.addListener( "af376802-6120-4e28-96dd-63fd2dc27b7a" , theListener, this);
	}
	public void removeIReportEventListener(IReportEvent theListener)
		throws java.io.IOException {
		d_IReportProxy.removeListener( "af376802-6120-4e28-96dd-63fd2dc27b7a" , theListener);
	}
	/**
	 * Same add pattern for export events. Its identifier string is again shared only with its
	 * remove method.
	 */
	public void addICrystalReportExportEventsListener(ICrystalReportExportEvents theListener)
		throws java.io.IOException {
		d_IReportProxy.addListener( "4d773761-0ad4-11d2-bf01-00a0c95a6a5c" , theListener, this);
	}
	public void removeICrystalReportExportEventsListener(ICrystalReportExportEvents theListener)
		throws java.io.IOException {
		d_IReportProxy.removeListener( "4d773761-0ad4-11d2-bf01-00a0c95a6a5c" , theListener);
	}
	
	
	/**
	 * Delegates to the host constructor with "localhost", so the object is created on the local
	 * machine and all nine proxies follow from that.
	 */
	public Report()
		throws java.io.IOException, java.net.UnknownHostException
	{
		this("localhost");
	}
		
	/**
	 * Creates the object on the named host under CLSID. UnknownHostException or IOException can
	 * escape before any field is set, and a failure partway leaves later proxies unbuilt. The
	 * IReport proxy comes first because each of the other eight constructors takes it as its
	 * argument.
	 */
	public Report(String host)
		throws java.io.IOException, java.net.UnknownHostException
	{
		// The first two arguments are the class id and the host. The third is passed as null.
		d_IReportProxy = new IReportProxy(CLSID, host, null);
		d_ICrystalReportSourceProxy = new ICrystalReportSourceProxy(d_IReportProxy);
		d_ICrystalReportPropertiesProxy = new ICrystalReportPropertiesProxy(d_IReportProxy);
		d_ICrystalReportSourcePropertiesProxy = new ICrystalReportSourcePropertiesProxy(d_IReportProxy);
		d_ICrystalReportSourceExProxy = new ICrystalReportSourceExProxy(d_IReportProxy);
		d_ICrystalReportSourceProperties4Proxy = new ICrystalReportSourceProperties4Proxy(d_IReportProxy);
		d_ICrystalReportPrinterPortProxy = new ICrystalReportPrinterPortProxy(d_IReportProxy);
		d_ICrystalReportPrinterPortExProxy = new ICrystalReportPrinterPortExProxy(d_IReportProxy);
		d_ICrystalReportExportProxy = new ICrystalReportExportProxy(d_IReportProxy);
	}
	
					
	/**
	 * Wraps an existing reference such as the one from getActiveObject or bindUsingMoniker. Every
	 * proxy is built straight from obj and none reads another field, so their order here carries
	 * no dependency.
	 */
	public Report(Object obj)
		throws java.io.IOException
	{
		d_IReportProxy =new IReportProxy(obj);
		d_ICrystalReportSourceProxy =new ICrystalReportSourceProxy(obj);
		d_ICrystalReportPropertiesProxy =new ICrystalReportPropertiesProxy(obj);
		d_ICrystalReportSourcePropertiesProxy =new ICrystalReportSourcePropertiesProxy(obj);
		d_ICrystalReportSourceExProxy =new ICrystalReportSourceExProxy(obj);
		d_ICrystalReportSourceProperties4Proxy =new ICrystalReportSourceProperties4Proxy(obj);
		d_ICrystalReportPrinterPortProxy =new ICrystalReportPrinterPortProxy(obj);
		d_ICrystalReportPrinterPortExProxy =new ICrystalReportPrinterPortExProxy(obj);
		d_ICrystalReportExportProxy =new ICrystalReportExportProxy(obj);
	}

		
	/**
	 * Frees the nine proxies through Cleaner in the order they were assigned. The fields keep
	 * their references afterward, and nothing in this class records that release has happened.
	 */
	public void release()	{
		Cleaner.release(d_IReportProxy);
		Cleaner.release(d_ICrystalReportSourceProxy);
		Cleaner.release(d_ICrystalReportPropertiesProxy);
		Cleaner.release(d_ICrystalReportSourcePropertiesProxy);
		Cleaner.release(d_ICrystalReportSourceExProxy);
		Cleaner.release(d_ICrystalReportSourceProperties4Proxy);
		Cleaner.release(d_ICrystalReportPrinterPortProxy);
		Cleaner.release(d_ICrystalReportPrinterPortExProxy);
		Cleaner.release(d_ICrystalReportExportProxy);
	}
	
	/**
	 * Late-bound read of a property by name through the IReport proxy. Both caught exception types
	 * are rethrown as the same instance after fillInStackTrace replaces their recorded frames with
	 * the current stack, so the trace begins here. IOException is not caught and keeps its
	 * original trace.
	 */
	public Object getPropertyByName(String name)
		throws	NoSuchFieldException,
				java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try	{
			// The name goes to the proxy unchanged. An unknown name arrives as
			// NoSuchFieldException, per the declared throws.
			return d_IReportProxy.getPropertyByName(name);
		} catch (com.linar.jintegra.AutomationException automationException) {
			automationException.fillInStackTrace();
			throw automationException;
		} catch (NoSuchFieldException noSuchFieldException)	{
			noSuchFieldException.fillInStackTrace();
			throw noSuchFieldException;
		}
	}
		
	/**
	 * Same late-bound lookup with an extra argument rhs, passed through unchanged, and the same
	 * trace handling for both exception types.
	 */
	public Object getPropertyByName(String name, Object rhs)
		throws	NoSuchFieldException,
				java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try	{
			return d_IReportProxy.getPropertyByName(name, rhs);
		} catch (com.linar.jintegra.AutomationException automationException) {
			automationException.fillInStackTrace();
			throw automationException;
		} catch (NoSuchFieldException noSuchFieldException)	{
			noSuchFieldException.fillInStackTrace();
			throw noSuchFieldException;
		}
	}

	/**
	 * Calls a method by name, with the parameters array passed through as is. There is no try
	 * block here, so every exception, including AutomationException, keeps the trace recorded
	 * where it was thrown. This differs from every typed method in the class.
	 */
	public Object invokeMethodByName(String name, Object[] parameters)
		throws	NoSuchMethodException,
				java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		return d_IReportProxy.invokeMethodByName(name, parameters);
	}
	
	
	/**
	 * Every typed IReport method below follows this shape. It calls the same-named method on the
	 * IReport proxy, and on AutomationException it resets the stack trace to the current point and
	 * rethrows the same object. The message and type stay the same; only the frames change.
	 */
	public IAreas getAreas()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getAreas();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			// fillInStackTrace overwrites e's frames with those of the current thread. A debugger
			// then shows this method as the origin instead of the proxy's internals.
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public ISections getSections()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getSections();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Returns the Date the proxy gives, with no copy or conversion in this class.
	 */
	public java.util.Date getPrintDate()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getPrintDate();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * The explicit return inside try only ends the block before the catch clause. It does not
	 * change behavior, and every void forwarding method below repeats it.
	 */
	public void setPrintDate(java.util.Date pDate)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setPrintDate(pDate);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Boolean settings use is/set pairs like this one. Report keeps no copy of any value, so each
	 * read and write is a separate call through the proxy.
	 */
	public boolean isUseIndexForSpeed()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isUseIndexForSpeed();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * The flag is forwarded as given. Calling the setter twice with the same value sends the call
	 * twice.
	 */
	public void setUseIndexForSpeed(boolean pBool)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setUseIndexForSpeed(pBool);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public boolean isTranslateDosStrings()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isTranslateDosStrings();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setTranslateDosStrings(boolean pBool)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setTranslateDosStrings(pBool);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public boolean isTranslateDosMemos()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isTranslateDosMemos();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setTranslateDosMemos(boolean pBool)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setTranslateDosMemos(pBool);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Integer-coded settings such as this one pass as plain int with no range or code check here.
	 * An unexpected value reaches the proxy unchanged.
	 */
	public int getConvertDateTimeType()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getConvertDateTimeType();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setConvertDateTimeType(int pDateTimeType)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setConvertDateTimeType(pDateTimeType);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public boolean isConvertNullFieldToDefault()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isConvertNullFieldToDefault();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setConvertNullFieldToDefault(boolean pBool)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setConvertNullFieldToDefault(pBool);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public boolean isCaseInsensitiveSQLData()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isCaseInsensitiveSQLData();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setCaseInsensitiveSQLData(boolean pBool)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setCaseInsensitiveSQLData(pBool);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public boolean isVerifyOnEveryPrint()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isVerifyOnEveryPrint();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setVerifyOnEveryPrint(boolean pBool)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setVerifyOnEveryPrint(pBool);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Returns the sub-object the proxy provides, typed as its interface and not wrapped in any
	 * Report-level class. It therefore has no trace reset of its own.
	 */
	public IDatabase getDatabase()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getDatabase();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Printer name, driver name and port name have getters only in this class. The one method here
	 * that accepts these three values is selectPrinter.
	 */
	public String getPrinterName()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getPrinterName();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public String getDriverName()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getDriverName();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public String getPortName()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getPortName();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Orientation is an int code read from the proxy. The setter below forwards any int without
	 * checking it.
	 */
	public int getPaperOrientation()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getPaperOrientation();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setPaperOrientation(int pPaperOrientation)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setPaperOrientation(pPaperOrientation);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Paper size is an int code. A custom size set by dimensions goes through setUserPaperSize
	 * instead, which takes two shorts.
	 */
	public int getPaperSize()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getPaperSize();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setPaperSize(int pPaperSize)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setPaperSize(pPaperSize);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Passes the file name unchanged. Only AutomationException has its trace reset; an IOException
	 * from the proxy propagates with its original frames.
	 */
	public void save(String pReportFileName)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.save(pReportFileName);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * All five arguments are Object, so callers may pass boxed numbers, Booleans or null. They
	 * reach the proxy in the same order without conversion. printOutEx takes the same five plus a
	 * file name.
	 */
	public void printOut(Object promptUser, 
												Object numberOfCopy, 
												Object collated, 
												Object startPageN, 
												Object stopPageN)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.printOut(promptUser, numberOfCopy, collated, startPageN, stopPageN);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Argument order is driver, printer, port. That is not the order of the three getters above,
	 * so callers must match by name.
	 */
	public void selectPrinter(String pDriverName, String pPrinterName, String pPortName)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.selectPrinter(pDriverName, pPrinterName, pPortName);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * This getter and the three below return field-definition collections straight from the proxy.
	 * Report holds no state beyond its proxies, so nothing here mirrors changes made through them.
	 */
	public IFormulaFieldDefinitions getFormulaFields()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getFormulaFields();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public IParameterFieldDefinitions getParameterFields()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getParameterFields();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public IGroupNameFieldDefinitions getGroupNameFields()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getGroupNameFields();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public ISummaryFieldDefinitions getSummaryFields()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getSummaryFields();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Returns an int code from the proxy with no interpretation in this class.
	 */
	public int getKind()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getKind();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * The parent comes back typed as IReport, not as a new Report, so it has none of this class's
	 * constructors' proxy setup or its trace reset.
	 */
	public IReport getParent()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getParent();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Returns a count as int. deleteGroup and swapGroups take group numbers as short, so a count
	 * above 32767 could not be passed back to them without narrowing.
	 */
	public int getNumberOfGroup()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getNumberOfGroup();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Another boolean pair with the same forwarding shape. No default is assumed here.
	 */
	public boolean isMorePrintEngineErrorMessages()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isMorePrintEngineErrorMessages();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setMorePrintEngineErrorMessages(boolean pBool)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setMorePrintEngineErrorMessages(pBool);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * The four margin pairs forward plain ints. This class applies no unit conversion, so values
	 * go to and come from the proxy in whatever unit it uses.
	 */
	public int getLeftMargin()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getLeftMargin();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setLeftMargin(int pLeftMargin)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setLeftMargin(pLeftMargin);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public int getRightMargin()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getRightMargin();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setRightMargin(int pRightMargin)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setRightMargin(pRightMargin);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public int getTopMargin()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getTopMargin();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setTopMargin(int pTopMargin)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setTopMargin(pTopMargin);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public int getBottomMargin()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getBottomMargin();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setBottomMargin(int pBottomMargin)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setBottomMargin(pBottomMargin);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Returns the page-engine object the proxy provides, typed as its interface.
	 */
	public IPageEngine getPageEngine()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getPageEngine();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * promptUser is an Object forwarded as is, like the prompt arguments of printOut.
	 */
	public void export(Object promptUser)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.export(promptUser);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Returns the export-options object from the proxy, typed as its interface. Report keeps no
	 * reference to it.
	 */
	public IExportOptions getExportOptions()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getExportOptions();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Returns the application object from the proxy, typed as its interface.
	 */
	public IApplication getApplication()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getApplication();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public boolean isEnableParameterPrompting()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isEnableParameterPrompting();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setEnableParameterPrompting(boolean pBool)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setEnableParameterPrompting(pBool);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public boolean isDisplayProgressDialog()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isDisplayProgressDialog();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setDisplayProgressDialog(boolean pBool)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setDisplayProgressDialog(pBool);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Selection formulas are plain strings passed through without parsing in this class. The group
	 * selection pair below behaves the same way.
	 */
	public String getRecordSelectionFormula()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getRecordSelectionFormula();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setRecordSelectionFormula(String ppRecordSelectionFormula)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setRecordSelectionFormula(ppRecordSelectionFormula);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public String getGroupSelectionFormula()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getGroupSelectionFormula();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setGroupSelectionFormula(String ppGroupSelectionFormula)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setGroupSelectionFormula(ppGroupSelectionFormula);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Record sort fields and group sort fields come from two separate getters and are two separate
	 * collections.
	 */
	public ISortFields getRecordSortFields()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getRecordSortFields();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Forwards a cancel to the proxy. It takes no argument, unlike the cookie-based cancel further
	 * down, which goes to a different proxy.
	 */
	public void cancelPrinting()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.cancelPrinting();
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * isHasSavedData and discardSavedData are separate calls. This class does not update or
	 * recheck any flag after a discard.
	 */
	public boolean isHasSavedData()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isHasSavedData();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void discardSavedData()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.discardSavedData();
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public IPrintingStatus getPrintingStatus()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getPrintingStatus();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Title, subject, author, comments, template, keywords and application name follow the same
	 * String get/set pattern. Each is passed through as is, and null is neither checked nor
	 * replaced here.
	 */
	public String getReportTitle()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getReportTitle();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setReportTitle(String ppReportTitle)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setReportTitle(ppReportTitle);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public String getReportSubject()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getReportSubject();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setReportSubject(String ppReportSubject)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setReportSubject(ppReportSubject);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public String getReportAuthor()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getReportAuthor();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setReportAuthor(String ppReportAuthor)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setReportAuthor(ppReportAuthor);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public String getReportComments()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getReportComments();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setReportComments(String ppReportComments)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setReportComments(ppReportComments);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public String getReportTemplate()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getReportTemplate();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setReportTemplate(String ppReportTemplate)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setReportTemplate(ppReportTemplate);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public String getKeywordsInReport()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getKeywordsInReport();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setKeywordsInReport(String ppKeywordsInReport)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setKeywordsInReport(ppKeywordsInReport);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public String getApplicationName()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getApplicationName();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setApplicationName(String ppApplicationName)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setApplicationName(ppApplicationName);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Forwards a record read with no arguments. getNextRows below is the other row-related call
	 * here.
	 */
	public void readRecords()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.readRecords();
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * startRowN is an int, and pRowN is forwarded as the same array reference. Any element the
	 * proxy writes into it is therefore visible to the caller. The rows themselves come back as an
	 * untyped Object.
	 */
	public  Object getNextRows(int startRowN, int[] pRowN)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getNextRows(startRowN, pRowN);
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Returns running-total field definitions, a fifth collection alongside the four field getters
	 * above.
	 */
	public IRunningTotalFieldDefinitions getRunningTotalFields()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getRunningTotalFields();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * isCanPerformGroupingOnServer is a separate read-only query. Setting PerformGroupingOnServer
	 * here does not consult it first.
	 */
	public boolean isPerformGroupingOnServer()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isPerformGroupingOnServer();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setPerformGroupingOnServer(boolean pBool)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setPerformGroupingOnServer(pBool);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public boolean isCanPerformGroupingOnServer()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isCanPerformGroupingOnServer();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * The SQL query text is forwarded as a string in both directions without inspection or
	 * escaping in this class.
	 */
	public String getSQLQueryString()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getSQLQueryString();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setSQLQueryString(String ppSQLQueryString)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setSQLQueryString(ppSQLQueryString);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public ISQLExpressionFieldDefinitions getSQLExpressionFields()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getSQLExpressionFields();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Looks up a subreport by name. It returns the IReport the proxy gives, not a Report wrapper,
	 * so getAs accessors and release are not available through that reference.
	 */
	public IReport openSubreport(String pSubreportName)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.openSubreport(pSubreportName);
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public ISortFields getGroupSortFields()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getGroupSortFields();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * groupNumber is a short, condition and sortDirection are int codes, and pConditionField is an
	 * Object. All four are forwarded in this order without validation.
	 */
	public void addGroup(short groupNumber, Object pConditionField, int condition, int sortDirection)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.addGroup(groupNumber, pConditionField, condition, sortDirection);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * The window handle travels as a 32-bit int. This class does not check that it names an
	 * existing window.
	 */
	public void setDialogParentWindow(int hWnd)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setDialogParentWindow(hWnd);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * The asynchronous query flag is one of two similarly named boolean pairs here, along with
	 * EnableAsyncQuery below. Each forwards to its own proxy method.
	 */
	public boolean isEnablePerformQueriesAsynchronously()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isEnablePerformQueriesAsynchronously();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setEnablePerformQueriesAsynchronously(boolean pBool)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setEnablePerformQueriesAsynchronously(pBool);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public boolean isEnableSelectDistinctRecords()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isEnableSelectDistinctRecords();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setEnableSelectDistinctRecords(boolean pBool)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setEnableSelectDistinctRecords(pBool);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * type and arraySize are ints, and reserved is an Object forwarded unchanged.
	 */
	public void addReportVariable(int type, String pName, int arraySize, Object reserved)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.addReportVariable(type, pName, arraySize, reserved);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Variable values are untyped Objects in both directions. Nothing here checks a value against
	 * the type given to addReportVariable.
	 */
	public  Object getReportVariableValue(String pName)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getReportVariableValue(pName);
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setReportVariableValue(String pName, Object var)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setReportVariableValue(pName, var);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * The format style is an int code forwarded both ways with no check.
	 */
	public int getReportFormatStyle()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getReportFormatStyle();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setReportFormatStyle(int pFormatStyle)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setReportFormatStyle(pFormatStyle);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Takes the group number as short, matching addGroup and swapGroups.
	 */
	public void deleteGroup(short groupNumber)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.deleteGroup(groupNumber);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Second asynchronous-query flag pair, forwarded separately from
	 * EnableAsyncQueriesAsynchronously above.
	 */
	public boolean isEnableAsyncQuery()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isEnableAsyncQuery();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setEnableAsyncQuery(boolean pBool)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setEnableAsyncQuery(pBool);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public boolean isEnableGeneratingDataForHiddenObject()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isEnableGeneratingDataForHiddenObject();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setEnableGeneratingDataForHiddenObject(boolean pBool)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setEnableGeneratingDataForHiddenObject(pBool);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Unlike most pairs in this class, the setter comes before the getter. The pair still forwards
	 * a plain int duplex code.
	 */
	public void setPrinterDuplex(int pPrinterDuplexType)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setPrinterDuplex(pPrinterDuplexType);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public int getPrinterDuplex()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getPrinterDuplex();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Paper source follows the same setter-first order with an int code.
	 */
	public void setPaperSource(int pPaperSource)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setPaperSource(pPaperSource);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public int getPaperSource()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getPaperSource();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * The preview-picture flag is forwarded as given. save and saveAs take no such option
	 * themselves.
	 */
	public boolean isSavePreviewPicture()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isSavePreviewPicture();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setSavePreviewPicture(boolean pBool)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setSavePreviewPicture(pBool);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Opens printer setup for the given window handle and returns nothing. printerSetupEx below
	 * takes the same handle but returns an int from the proxy.
	 */
	public void printerSetup(int hWnd)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.printerSetup(hWnd);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * matchType is an int code, and bindSubReports is an Object forwarded as is.
	 */
	public void autoSetUnboundFieldSource(int matchType, Object bindSubReports)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.autoSetUnboundFieldSource(matchType, bindSubReports);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Unlike save, this also takes an int fileFormat code. Both arguments are forwarded unchanged.
	 */
	public void saveAs(String pFilePath, int fileFormat)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.saveAs(pFilePath, fileFormat);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Field mapping type pairs a setter and getter of an int code, with the setter declared first.
	 */
	public void setFieldMappingType(int fldMappingType)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setFieldMappingType(fldMappingType);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public int getFieldMappingType()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getFieldMappingType();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Formula syntax is an int code. getLastGetFormulaSyntax below is a separate read-only query.
	 */
	public int getFormulaSyntax()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getFormulaSyntax();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void setFormulaSyntax(int pFormulaSyntax)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setFormulaSyntax(pFormulaSyntax);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public int getLastGetFormulaSyntax()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getLastGetFormulaSyntax();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Read-only boolean query with no matching setter in this class.
	 */
	public boolean isNeedUpdatePages()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.isNeedUpdatePages();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Returns the alerts collection from the proxy, typed as its interface.
	 */
	public IReportAlerts getReportAlerts()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.getReportAlerts();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Both group numbers are shorts, forwarded in source-then-target order.
	 */
	public void swapGroups(short sourceGroupN, short targetGroupN)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.swapGroups(sourceGroupN, targetGroupN);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Length comes before width, and both are short. A value above 32767, for example 40000,
	 * cannot be passed without the caller narrowing it first, which would turn it into -25536.
	 */
	public void setUserPaperSize(short length, short width)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.setUserPaperSize(length, width);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Same five Object arguments as printOut, plus printFileName forwarded as a String.
	 */
	public void printOutEx(Object promptUser, 
												Object numberOfCopy, 
												Object collated, 
												Object startPageN, 
												Object stopPageN, 
												String printFileName)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_IReportProxy.printOutEx(promptUser, numberOfCopy, collated, startPageN, stopPageN, printFileName);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Like printerSetup, but returns the proxy's int result to the caller.
	 */
	public int printerSetupEx(int hWnd)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_IReportProxy.printerSetupEx(hWnd);
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * From here on, ICrystalReportSource calls go to the report-source proxy instead of the
	 * IReport proxy. Each takes an int cookie plus branch and formula strings, forwarded
	 * unchanged. These methods are void, so this class returns no result from them.
	 */
	public void getPage(int lCookie, String bstrBranch, String bstrFormula, int lPageNumber, short drillDownLevel)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_ICrystalReportSourceProxy.getPage(lCookie, bstrBranch, bstrFormula, lPageNumber, drillDownLevel);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * vtMaxNodeCount is an Object and nLevelsPastRoot is a short. They are forwarded along with
	 * the cookie, branch, formula, root group and start position in declared order.
	 */
	public void getTotaller(int lCookie, 
												String bstrBranch, 
												String bstrFormula, 
												String bstrRootGroup, 
												int lStartFrom, 
												short nLevelsPastRoot, 
												Object vtMaxNodeCount)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_ICrystalReportSourceProxy.getTotaller(lCookie, bstrBranch, bstrFormula, bstrRootGroup, lStartFrom, nLevelsPastRoot, vtMaxNodeCount);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Same cookie, branch and formula arguments as getPage, with drillDownLevel as a short and no
	 * page number.
	 */
	public void getLastPageNumber(int lCookie, String bstrBranch, String bstrFormula, short drillDownLevel)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_ICrystalReportSourceProxy.getLastPageNumber(lCookie, bstrBranch, bstrFormula, drillDownLevel);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Adds a group path string to the common cookie, branch and formula arguments.
	 */
	public void findGroup(int lCookie, String bstrBranch, String bstrFormula, String bstrGroupPath, short drillDownLevel)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_ICrystalReportSourceProxy.findGroup(lCookie, bstrBranch, bstrFormula, bstrGroupPath, drillDownLevel);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Eight arguments go out in declared order: cookie, branch, formula, starting page and
	 * instance, search text, an int mode and the drill-down level.
	 */
	public void findText(int lCookie, 
												String bstrBranch, 
												String bstrFormula, 
												int lFromPage, 
												int lFromInstance, 
												String bstrText, 
												int nMode, 
												short drillDownLevel)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_ICrystalReportSourceProxy.findText(lCookie, bstrBranch, bstrFormula, lFromPage, lFromInstance, bstrText, nMode, drillDownLevel);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * xOffset and yOffset are ints, passed together with the page number to locate the point to
	 * drill on.
	 */
	public void drillGraph(int lCookie, String bstrBranch, String bstrFormula, int lPageNumber, int xOffset, int yOffset, short drillDownLevel)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_ICrystalReportSourceProxy.drillGraph(lCookie, bstrBranch, bstrFormula, lPageNumber, xOffset, yOffset, drillDownLevel);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Takes only the cookie.
	 */
	public void refresh(int lCookie)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_ICrystalReportSourceProxy.refresh(lCookie);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Takes only the cookie and goes to the report-source proxy, unlike the no-argument
	 * cancelPrinting on the IReport proxy.
	 */
	public void cancel(int lCookie)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_ICrystalReportSourceProxy.cancel(lCookie);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Served by the report-properties proxy, which no other forwarding method uses.
	 */
	public String getTitle()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_ICrystalReportPropertiesProxy.getTitle();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Served directly by the SourceProperties proxy field. getImageType2 sends the same call
	 * through the Properties4 field instead.
	 */
	public int getImageType()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_ICrystalReportSourcePropertiesProxy.getImageType();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public boolean supportsSelectionFormula()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_ICrystalReportSourcePropertiesProxy.supportsSelectionFormula();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * This method and the two that follow call the Properties4 proxy directly, with no cast.
	 */
	public boolean supportsExportInDrilldownViews()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_ICrystalReportSourceProperties4Proxy.supportsExportInDrilldownViews();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public void requestSmartImageHandling(boolean newVal)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			d_ICrystalReportSourceProperties4Proxy.requestSmartImageHandling(newVal);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public boolean supportsExportPageRanges()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return d_ICrystalReportSourceProperties4Proxy.supportsExportPageRanges();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Reaches setContainer through a cast of the Properties4 proxy to the Properties3 proxy class.
	 * If the runtime class is not that class or a subclass, a ClassCastException is thrown before
	 * any remote call. That exception is not caught here.
	 */
	public void setContainer(Object newVal)
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			((ICrystalReportSourceProperties3Proxy) d_ICrystalReportSourceProperties4Proxy).setContainer(newVal);
			return ;
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Same cast pattern, targeting the Properties2 proxy class. The supportsSearchExpert method
	 * below uses the identical cast.
	 */
	public boolean supportsExport()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return ((ICrystalReportSourceProperties2Proxy) d_ICrystalReportSourceProperties4Proxy).supportsExport();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	public boolean supportsSearchExpert()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return ((ICrystalReportSourceProperties2Proxy) d_ICrystalReportSourceProperties4Proxy).supportsSearchExpert();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Makes the same query as getImageType, but through the Properties4 field cast to the base
	 * SourceProperties proxy class. The trailing 2 lets both coexist, since Java cannot hold two
	 * no-argument methods with one name.
	 */
	public int getImageType2()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return ((ICrystalReportSourcePropertiesProxy) d_ICrystalReportSourceProperties4Proxy).getImageType();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
	/**
	 * Counterpart of supportsSelectionFormula, routed through the same cast as getImageType2
	 * rather than through the SourceProperties field.
	 */
	public boolean supportsSelectionFormula2()
		throws java.io.IOException, com.linar.jintegra.AutomationException	{
		try	{
			return ((ICrystalReportSourcePropertiesProxy) d_ICrystalReportSourceProperties4Proxy).supportsSelectionFormula();
		}
		catch (com.linar.jintegra.AutomationException e)	{
			e.fillInStackTrace();
			throw e;
		}
	}
		
}
