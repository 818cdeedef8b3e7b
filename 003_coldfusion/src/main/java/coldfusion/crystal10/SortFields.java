/*
 * Wraps one COM sort-field collection in a Java class: the constructor builds a single
 * ISortFieldsProxy around the given COM reference, and every typed accessor, collection method and
 * by-name lookup forwards to it. The two static factories first obtain the COM reference and then
 * wrap it the same way. Equality, hashing and getJintegraDispatch all read the same proxy field.
 * release hands that proxy to Cleaner, so it belongs after the last forwarded call.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

public class SortFields implements RemoteObjRef,ISortFields
 {
		private static final  String CLSID = "07989374-b166-4b06-b23c-5749e428f064";
		protected String getJintegraVersion(){ return "2.2"; }

		/**
		 * The one proxy through which every call in this class passes; it is assigned only in the
		 * constructor and never reassigned here.
		 */
		private ISortFieldsProxy d_ISortFieldsProxy;

		
		public ISortFields getAsISortFields() { return d_ISortFieldsProxy; }
		
		
		public boolean equals(Object obj)
		{
			// At design time equality falls back to Object identity, so bean tools never call into
			// the proxy; otherwise the proxy's own equals decides, and obj is compared against the
			// proxy rather than this wrapper.
			if (Beans.isDesignTime()) return super.equals(obj);
			return getJintegraDispatch() == null? false: getJintegraDispatch().equals(obj);
		}
		
		public int hashCode()
		{
			// Returns 0 when no proxy is held, the case where equals returns false; otherwise it
			// takes the proxy's hash so hashing agrees with the proxy-based equals.
			return getJintegraDispatch() == null? 0 : getJintegraDispatch().hashCode();
		}


		public static SortFields getActiveObject() throws AutomationException, java.io.IOException {
			// Looks up a running instance registered under CLSID and wraps it; if the lookup
			// throws, no wrapper is created.
			return new SortFields(Dispatch.getActiveObject(CLSID));
		}

		public static SortFields bindUsingMoniker(String monikerName) throws AutomationException, java.io.IOException {
			// Resolves the moniker string to a COM reference, then wraps it exactly as
			// getActiveObject does.
			return new SortFields(Dispatch.bindUsingMoniker(monikerName));
		}

		public Dispatch getJintegraDispatch() { return d_ISortFieldsProxy; }

		public SortFields(Object com_object) throws java.io.IOException {
				d_ISortFieldsProxy = new ISortFieldsProxy(com_object);
		}
		public void release() {
			// The field still points at the proxy after this call, so later calls reach a released
			// proxy.
			Cleaner.release(d_ISortFieldsProxy);
		}

		public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException,
						com.linar.jintegra.AutomationException
		{ 	try{
				// Each catch calls fillInStackTrace before rethrowing the same exception object,
				// which replaces the recorded trace with one starting at this method and drops the
				// frames from inside the proxy.
				return d_ISortFieldsProxy.getPropertyByName(name); 
			}catch (AutomationException e){e.fillInStackTrace();throw e;}
			  catch (NoSuchFieldException e){e.fillInStackTrace();throw e;}
			}
		
		public Object getPropertyByName(String name, Object arg) throws NoSuchFieldException, java.io.IOException,
						com.linar.jintegra.AutomationException
		{ 	try{
				return d_ISortFieldsProxy.getPropertyByName(name, arg); 
			}catch (AutomationException e){e.fillInStackTrace();throw e;}
			  catch (NoSuchFieldException e){e.fillInStackTrace();throw e;}
			}
		
		/**
		 * Unlike its neighbours, this method does not catch anything, so exceptions keep the trace
		 * recorded where the proxy raised them.
		 */
		public Object invokeMethodByName(String name, java.lang.Object[] args) throws NoSuchMethodException, java.io.IOException,
                com.linar.jintegra.AutomationException
		{ return d_ISortFieldsProxy.invokeMethodByName(name, args); }

		public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISortFieldsProxy.get_NewEnum(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		/**
		 * The index is passed on unchanged with no range check in Java; an out-of-range value
		 * surfaces as whatever exception the proxy raises.
		 */
		public ISortField getItem(int index) throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISortFieldsProxy.getItem(index); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISortFieldsProxy.getCount(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		public IReport getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISortFieldsProxy.getParent(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		/**
		 * Both the field definition and the direction integer go to the proxy as given, with no
		 * validation on the Java side.
		 */
		public void add(IFieldDefinition pFieldDefinition, int direction) throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  d_ISortFieldsProxy.add(pFieldDefinition, direction); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		public void delete(int index) throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  d_ISortFieldsProxy.delete(index); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}


	}
