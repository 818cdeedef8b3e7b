/*
 * Wraps one COM special-variable field definition behind two proxies built over the same COM
 * reference: one for ISpecialVarFieldDefinition and one for the wider IFieldDefinition interface.
 * Every typed getter, the by-name lookups, equality, hashing and getJintegraDispatch use the
 * ISpecialVarFieldDefinition proxy. The IFieldDefinition proxy is read only by
 * getAsIFieldDefinition and release. The static factories obtain the COM reference first and then
 * run the constructor. release frees both proxies, so it belongs after the last call through
 * either view.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

public class SpecialVarFieldDefinition implements RemoteObjRef,ISpecialVarFieldDefinition
 {
		private static final  String CLSID = "a8df00ab-3bfb-4e84-8682-f47a18f55973";
		protected String getJintegraVersion(){ return "2.2"; }

		/**
		 * Primary proxy; all forwarding, equality and hashing in this class go through it.
		 */
		private ISpecialVarFieldDefinitionProxy d_ISpecialVarFieldDefinitionProxy;
		/**
		 * Second view of the same COM object for callers that want IFieldDefinition; no getter in
		 * this class reads it.
		 */
		private IFieldDefinitionProxy d_IFieldDefinitionProxy;

		
		public ISpecialVarFieldDefinition getAsISpecialVarFieldDefinition() { return d_ISpecialVarFieldDefinitionProxy; }
		public IFieldDefinition getAsIFieldDefinition() { return d_IFieldDefinitionProxy; }
		
		
		public boolean equals(Object obj)
		{
			// Design-time equality is plain identity; at run time equality is delegated to the
			// primary proxy, with obj compared against that proxy rather than this wrapper.
			if (Beans.isDesignTime()) return super.equals(obj);
			return getJintegraDispatch() == null? false: getJintegraDispatch().equals(obj);
		}
		
		public int hashCode()
		{
			// Uses the primary proxy's hash, or 0 when it is null, so the result matches equals.
			return getJintegraDispatch() == null? 0 : getJintegraDispatch().hashCode();
		}


		public static SpecialVarFieldDefinition getActiveObject() throws AutomationException, java.io.IOException {
			// Fetches the running instance registered under CLSID and builds both proxies over it.
			return new SpecialVarFieldDefinition(Dispatch.getActiveObject(CLSID));
		}

		public static SpecialVarFieldDefinition bindUsingMoniker(String monikerName) throws AutomationException, java.io.IOException {
			// Resolves the moniker to a COM reference and wraps it like getActiveObject.
			return new SpecialVarFieldDefinition(Dispatch.bindUsingMoniker(monikerName));
		}

		public Dispatch getJintegraDispatch() { return d_ISpecialVarFieldDefinitionProxy; }

		public SpecialVarFieldDefinition(Object com_object) throws java.io.IOException {
				// The primary proxy is built first; an IOException from either proxy constructor
				// aborts construction of the wrapper.
				d_ISpecialVarFieldDefinitionProxy = new ISpecialVarFieldDefinitionProxy(com_object);
				d_IFieldDefinitionProxy = new IFieldDefinitionProxy(com_object);
		}
		public void release() {
			// Cleaner is called once per proxy, primary first, and neither field is cleared
			// afterwards.
			Cleaner.release(d_ISpecialVarFieldDefinitionProxy);
			Cleaner.release(d_IFieldDefinitionProxy);
		}

		public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException,
						com.linar.jintegra.AutomationException
		{ 	try{
				// fillInStackTrace resets each caught exception's trace to start at this method
				// before the same object is rethrown, so the proxy's inner frames drop out.
				return d_ISpecialVarFieldDefinitionProxy.getPropertyByName(name); 
			}catch (AutomationException e){e.fillInStackTrace();throw e;}
			  catch (NoSuchFieldException e){e.fillInStackTrace();throw e;}
			}
		
		public Object getPropertyByName(String name, Object arg) throws NoSuchFieldException, java.io.IOException,
						com.linar.jintegra.AutomationException
		{ 	try{
				return d_ISpecialVarFieldDefinitionProxy.getPropertyByName(name, arg); 
			}catch (AutomationException e){e.fillInStackTrace();throw e;}
			  catch (NoSuchFieldException e){e.fillInStackTrace();throw e;}
			}
		
		/**
		 * No catch here, so exceptions keep the trace recorded inside the proxy.
		 */
		public Object invokeMethodByName(String name, java.lang.Object[] args) throws NoSuchMethodException, java.io.IOException,
                com.linar.jintegra.AutomationException
		{ return d_ISpecialVarFieldDefinitionProxy.invokeMethodByName(name, args); }

		public int getKind() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISpecialVarFieldDefinitionProxy.getKind(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		public int getValueType() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISpecialVarFieldDefinitionProxy.getValueType(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		/**
		 * The byte count comes back as a short exactly as the proxy returns it, with no widening
		 * or checking.
		 */
		public short getNumberOfBytes() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISpecialVarFieldDefinitionProxy.getNumberOfBytes(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		public String getName() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISpecialVarFieldDefinitionProxy.getName(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		/**
		 * The value arrives as a plain Object with no conversion, so callers must test its runtime
		 * type.
		 */
		public Object getValue() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISpecialVarFieldDefinitionProxy.getValue(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		public int getSpecialVarType() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISpecialVarFieldDefinitionProxy.getSpecialVarType(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		public IReport getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISpecialVarFieldDefinitionProxy.getParent(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		/**
		 * Previous and next values are likewise returned as plain Objects straight from the proxy.
		 */
		public Object getPreviousValue() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISpecialVarFieldDefinitionProxy.getPreviousValue(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}

		public Object getNextValue() throws java.io.IOException, com.linar.jintegra.AutomationException
		{ try{  return d_ISpecialVarFieldDefinitionProxy.getNextValue(); }
		  catch (AutomationException e){e.fillInStackTrace();throw e;}
		}


	}
