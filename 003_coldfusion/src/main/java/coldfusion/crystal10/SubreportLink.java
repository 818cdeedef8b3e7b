/*
 * Wraps one COM subreport link in a Java class: the constructor builds a single
 * ISubreportLinkProxy around the given COM reference, and the parent lookup, the two field
 * accessors and the by-name lookups all forward to it. The field accessors return the main-report
 * field and the subreport field of the link as IFieldDefinition values, passed back unchanged from
 * the proxy. The static factories obtain the COM reference first and then wrap it. Equality and
 * hashing follow the proxy, and release hands it to Cleaner.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

public class SubreportLink implements RemoteObjRef,ISubreportLink
 {
		private static final  String CLSID = "402bec31-3146-4ab0-a729-9a29d6dc5739";
		protected String getJintegraVersion(){ return "2.2"; }

		/**
		 * Set only by the constructor; every method below reads this one field.
		 */
		private ISubreportLinkProxy d_ISubreportLinkProxy;

		
		public ISubreportLink getAsISubreportLink() { return d_ISubreportLinkProxy; }
		
		
		public boolean equals(Object obj)
		{
			// Identity comparison at design time; otherwise the proxy's equals decides, comparing
			// obj with the proxy itself.
			if (Beans.isDesignTime()) return super.equals(obj);
			return getJintegraDispatch() == null? false: getJintegraDispatch().equals(obj);
		}
		
		public int hashCode()
		{
			// A null proxy hashes to 0, the case where equals answers false.
			return getJintegraDispatch() == null? 0 : getJintegraDispatch().hashCode();
		}


		public static SubreportLink getActiveObject() throws AutomationException, java.io.IOException {
			// Looks up the instance running under CLSID and wraps it.
			return new SubreportLink(Dispatch.getActiveObject(CLSID));
		}

		public static SubreportLink bindUsingMoniker(String monikerName) throws AutomationException, java.io.IOException {
			// Turns the moniker into a COM reference, then wraps it as getActiveObject does.
			return new SubreportLink(Dispatch.bindUsingMoniker(monikerName));
		}

		public Dispatch getJintegraDispatch() { return d_ISubreportLinkProxy; }

		public SubreportLink(Object com_object) throws java.io.IOException {
				d_ISubreportLinkProxy = new ISubreportLinkProxy(com_object);
		}
		public void release() {
			// The field is left pointing at the released proxy.
			Cleaner.release(d_ISubreportLinkProxy);
		}

		public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException,
						com.linar.jintegra.AutomationException
		{ 	try{
				// fillInStackTrace on each caught exception makes its trace start at this method,
				// hiding the proxy's frames, before the same object is rethrown.
				return d_ISubreportLinkProxy.getPropertyByName(name); 
			}catch (AutomationException e){e.fillInStackTrace();throw e;}
			  catch (NoSuchFieldException e){e.fillInStackTrace();throw e;}
			}
		
		public Object getPropertyByName(String name, Object arg) throws NoSuchFieldException, java.io.IOException,
						com.linar.jintegra.AutomationException
		{ 	try{
				return d_ISubreportLinkProxy.getPropertyByName(name, arg); 
			}catch (AutomationException e){e.fillInStackTrace();throw e;}
			  catch (NoSuchFieldException e){e.fillInStackTrace();throw e;}
			}
		
		/**
		 * Exceptions pass through here uncaught, keeping the proxy's own trace.
		 */
		public Object invokeMethodByName(String name, java.lang.Object[] args) throws NoSuchMethodException, java.io.IOException,
                com.linar.jintegra.AutomationException
		{ return d_ISubreportLinkProxy.invokeMethodByName(name, args); }

		public ISubreportObject getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISubreportLinkProxy.getParent(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		/**
		 * The main-report and subreport fields come back exactly as the proxy returns them, with
		 * no conversion.
		 */
		public IFieldDefinition getMainReportField() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISubreportLinkProxy.getMainReportField(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		public IFieldDefinition getSubreportField() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISubreportLinkProxy.getSubreportField(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}


	}
