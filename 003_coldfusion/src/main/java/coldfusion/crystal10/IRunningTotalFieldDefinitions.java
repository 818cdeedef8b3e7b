/*
 * Declares a COM collection of running-total field definitions, reached by index, by name or by
 * enumeration, with add and delete, plus constants that pair dispatch-id labels with the method
 * names serving them.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public  interface IRunningTotalFieldDefinitions extends Serializable {	static final int xxDummy = 0;


	static final int IIDaf376822_6120_4e28_96dd_63fd2dc27b7a = 1;
	static final String IID = "af376822-6120-4e28-96dd-63fd2dc27b7a";
	static final String DISPID__4_GET_NAME = "get_NewEnum";
	static final String DISPID_0_GET_NAME = "getItem";
	static final String DISPID_161_GET_NAME = "getCount";
	static final String DISPID_100_GET_NAME = "getParent";
	static final String DISPID_230_NAME = "add";
	static final String DISPID_377_NAME = "delete";
	static final String DISPID_750_NAME = "getItemByName";


	/**
	 * The Enumeration is untyped, so callers must cast the items it yields.
	 */
	Enumeration get_NewEnum( ) throws IOException, AutomationException;

	IRunningTotalFieldDefinition getItem( int index ) throws IOException, AutomationException;

	int getCount( ) throws IOException, AutomationException;

	IReport getParent( ) throws IOException, AutomationException;

	IRunningTotalFieldDefinition add( String name ) throws IOException, AutomationException;

	/**
	 * Takes an Object rather than a definition type, so the COM object decides which argument
	 * forms it accepts.
	 */
	void delete( Object runningTotalField ) throws IOException, AutomationException;

	IRunningTotalFieldDefinition getItemByName( String name ) throws IOException, AutomationException;

}
