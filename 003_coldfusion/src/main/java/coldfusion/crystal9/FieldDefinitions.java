/*
 * Wraps a COM collection of field definitions through J-Integra, covering enumeration, indexed
 * lookup, count, the parent report object, and adding or deleting a field. All calls go to one
 * IFieldDefinitionsProxy. It is created from the reference passed to the constructor, or from one
 * obtained by getActiveObject or bindUsingMoniker. Typed methods restart the stack trace of an
 * AutomationException and rethrow it. release passes the proxy to J-Integra's Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Implements RemoteObjRef by exposing the proxy, and implements IFieldDefinitions by delegation.
 */
public class FieldDefinitions implements RemoteObjRef, IFieldDefinitions {
    private static final String CLSID = "af376901-6120-4e28-96dd-63fd2dc27b7a";

    protected String getJintegraVersion() {
        return "2.2";
    }

    

    /**
     * Set once in the constructor; every other method reads it.
     */
    private IFieldDefinitionsProxy d_IFieldDefinitionsProxy = null;
    

    public IFieldDefinitions getAsIFieldDefinitions() {
    	return d_IFieldDefinitionsProxy;
    }

    /**
     * At design time equality is identity; at run time the argument goes unchanged to the proxy's
     * equals.
     */
    public boolean equals(Object o) {
		if (java.beans.Beans.isDesignTime()) return super.equals(o);
		return (getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(o);
	}

	public int hashCode() {
		return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
	}

    /**
     * Wraps the object that J-Integra reports as active under CLSID.
     */
    public static FieldDefinitions getActiveObject() throws AutomationException, IOException {
        return new FieldDefinitions(Dispatch.getActiveObject( CLSID ));
    }
    public static FieldDefinitions bindUsingMoniker(String pszMonikerName) throws AutomationException, IOException {
        return new FieldDefinitions( Dispatch.bindUsingMoniker( pszMonikerName ));
    }

	public Dispatch getJintegraDispatch() { return d_IFieldDefinitionsProxy; }

    public FieldDefinitions( Object objRef ) throws IOException {
        d_IFieldDefinitionsProxy = new IFieldDefinitionsProxy( objRef );
    }
    public void release() {
        Cleaner.release(d_IFieldDefinitionsProxy);
    }

    /**
     * The catch blocks restart the trace at this method and rethrow the same exception object.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_IFieldDefinitionsProxy.getPropertyByName(name);
        }
        catch(AutomationException automationExceptionException) {
            automationExceptionException.fillInStackTrace();
            throw automationExceptionException;
        }
        catch(NoSuchFieldException noSuchFieldException) {
            noSuchFieldException.fillInStackTrace();
            throw noSuchFieldException;
        }
    }

    public Object getPropertyByName(String name, Object arg) throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_IFieldDefinitionsProxy.getPropertyByName(name, arg);
        }
        catch(AutomationException automationExceptionException) {
            automationExceptionException.fillInStackTrace();
            throw automationExceptionException;
        }
        catch(NoSuchFieldException noSuchFieldException) {
            noSuchFieldException.fillInStackTrace();
            throw noSuchFieldException;
        }
    }

    /**
     * Has no catch block, so exceptions from the proxy keep their original traces.
     */
    public Object invokeMethodByName(String name, Object[] arguments) throws NoSuchMethodException, IOException, AutomationException {
        return d_IFieldDefinitionsProxy.invokeMethodByName(name, arguments);
    }

 	public Enumeration get_NewEnum() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IFieldDefinitionsProxy.get_NewEnum();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Returns the IFieldDefinition the proxy gives for this index; the index is passed unchanged
 	 * and not checked here.
 	 */
 	public IFieldDefinition getItem(int index) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IFieldDefinitionsProxy.getItem(index);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	public int getCount() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IFieldDefinitionsProxy.getCount();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * The parent is typed IReportObject here, whereas DatabaseTables.getParent returns an
 	 * IDatabase.
 	 */
 	public IReportObject getParent() throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			return  d_IFieldDefinitionsProxy.getParent();
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * The field is typed Object, so any value reaches the proxy, which decides whether to accept
 	 * it.
 	 */
 	public void add(Object field) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			 d_IFieldDefinitionsProxy.add(field);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

 	/**
 	 * Deletes by field object rather than by index as DatabaseTables.delete does; the argument
 	 * goes to the proxy unchanged.
 	 */
 	public void delete(Object field) throws IOException, com.linar.jintegra.AutomationException{
 		  try {
 			 d_IFieldDefinitionsProxy.delete(field);
 		 } catch (com.linar.jintegra.AutomationException automationExceptionException) {
 			automationExceptionException.fillInStackTrace();
 			throw automationExceptionException;
 		 }
 	}

}
