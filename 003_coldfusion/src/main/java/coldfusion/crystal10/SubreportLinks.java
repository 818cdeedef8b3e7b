/*
 * Wraps one COM collection of subreport links in a Java class: the constructor builds a single
 * ISubreportLinksProxy around the given COM reference, and enumeration, indexing, counting,
 * adding, deleting and the by-name lookups all forward to it. add returns the newly created link
 * as an ISubreportLink. The static factories obtain the COM reference first and then wrap it.
 * Equality, hashing and getJintegraDispatch share the one proxy field. release hands that proxy to
 * Cleaner, so it belongs after the last forwarded call.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

public class SubreportLinks implements RemoteObjRef,ISubreportLinks
 {
		private static final  String CLSID = "06a2cf51-3fdb-450b-93f0-9b1ad46c1523";
		protected String getJintegraVersion(){ return "2.2"; }

		/**
		 * Assigned once by the constructor and read by every method below.
		 */
		private ISubreportLinksProxy d_ISubreportLinksProxy;

		
		public ISubreportLinks getAsISubreportLinks() { return d_ISubreportLinksProxy; }
		
		
		public boolean equals(Object obj)
		{
			// Design-time equality is Object identity; at run time the proxy's equals decides,
			// comparing obj with the proxy rather than with this wrapper.
			if (Beans.isDesignTime()) return super.equals(obj);
			return getJintegraDispatch() == null? false: getJintegraDispatch().equals(obj);
		}
		
		public int hashCode()
		{
			// Returns 0 with no proxy, where equals returns false, and the proxy's hash otherwise.
			return getJintegraDispatch() == null? 0 : getJintegraDispatch().hashCode();
		}


		public static SubreportLinks getActiveObject() throws AutomationException, java.io.IOException {
			// Looks up the instance running under CLSID and wraps it; a failed lookup throws
			// before any wrapper exists.
			return new SubreportLinks(Dispatch.getActiveObject(CLSID));
		}

		public static SubreportLinks bindUsingMoniker(String monikerName) throws AutomationException, java.io.IOException {
			// Resolves the moniker to a COM reference and wraps it the same way.
			return new SubreportLinks(Dispatch.bindUsingMoniker(monikerName));
		}

		public Dispatch getJintegraDispatch() { return d_ISubreportLinksProxy; }

		public SubreportLinks(Object com_object) throws java.io.IOException {
				d_ISubreportLinksProxy = new ISubreportLinksProxy(com_object);
		}
		public void release() {
			// Cleaner releases the proxy, but the field keeps referring to it.
			Cleaner.release(d_ISubreportLinksProxy);
		}

		public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException,
						com.linar.jintegra.AutomationException
		{ 	try{
				// Each catch calls fillInStackTrace so the rethrown exception's trace starts at
				// this method instead of inside the proxy.
				return d_ISubreportLinksProxy.getPropertyByName(name); 
			}catch (AutomationException e){e.fillInStackTrace();throw e;}
			  catch (NoSuchFieldException e){e.fillInStackTrace();throw e;}
			}
		
		public Object getPropertyByName(String name, Object arg) throws NoSuchFieldException, java.io.IOException,
						com.linar.jintegra.AutomationException
		{ 	try{
				return d_ISubreportLinksProxy.getPropertyByName(name, arg); 
			}catch (AutomationException e){e.fillInStackTrace();throw e;}
			  catch (NoSuchFieldException e){e.fillInStackTrace();throw e;}
			}
		
		/**
		 * This forwarder has no catch, so exceptions keep the trace from where the proxy raised
		 * them.
		 */
		public Object invokeMethodByName(String name, java.lang.Object[] args) throws NoSuchMethodException, java.io.IOException,
                com.linar.jintegra.AutomationException
		{ return d_ISubreportLinksProxy.invokeMethodByName(name, args); }

		public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISubreportLinksProxy.get_NewEnum(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		/**
		 * The index reaches the proxy unchanged, with no range check in Java; a bad index surfaces
		 * as whatever the proxy throws.
		 */
		public ISubreportLink getItem(int index) throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISubreportLinksProxy.getItem(index); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISubreportLinksProxy.getCount(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		public ISubreportObject getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISubreportLinksProxy.getParent(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		/**
		 * Both fields are typed as Object, so any value reaches the proxy unchecked; the link the
		 * proxy creates is returned as-is.
		 */
		public ISubreportLink add(Object mainReportField, Object subreportField) throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISubreportLinksProxy.add(mainReportField, subreportField); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		/**
		 * Same index handling as getItem: nothing is checked before the proxy is called.
		 */
		public void delete(int index) throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  d_ISubreportLinksProxy.delete(index); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}


	}
