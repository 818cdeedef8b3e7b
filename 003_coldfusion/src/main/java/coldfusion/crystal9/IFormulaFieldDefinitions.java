/*
 * Declares a COM collection of formula field definitions that can be walked by an enumerator, by
 * position or by name. It also lets callers add a definition from a name and text, or delete one.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface IFormulaFieldDefinitions extends Serializable {

	static final String IID = "af37681e-6120-4e28-96dd-63fd2dc27b7a";

	static final int IIDaf37681e_6120_4e28_96dd_63fd2dc27b7a = 1;
	static final int xxDummy = 0;

	/*
	 *Dispatch properties
	 */
	static final String DISPID__4_GET_NAME = "get_NewEnum";
	/**
	 * Dispatch id 0 is the COM default member, so a nameless dispatch call on the collection
	 * reaches getItem. Id -4, just above, is the standard enumerator id behind get_NewEnum.
	 */
	static final String DISPID_0_GET_NAME = "getItem";
	static final String DISPID_161_GET_NAME = "getCount";
	static final String DISPID_100_GET_NAME = "getParent";

	/*
	 *Dispatch methods
	 */
	static final String DISPID_230_NAME = "add";
	static final String DISPID_377_NAME = "delete";
	static final String DISPID_750_NAME = "getItemByName";


	/*
	 * Properties
	 */
	public Enumeration get_NewEnum() throws IOException ,AutomationException ;
	public IFormulaFieldDefinition getItem(int index) throws IOException ,AutomationException ;
	public int getCount() throws IOException ,AutomationException ;
	public IReport getParent() throws IOException ,AutomationException ;


	/*
	 * Methods
	 */
	public IFormulaFieldDefinition add(String formulaFieldName, String text) throws IOException ,AutomationException ; 
	/**
	 * The index parameter is an untyped Object, so the caller chooses what value is sent to the
	 * COM side.
	 */
	public void delete(Object index) throws IOException ,AutomationException ; 
	public IFormulaFieldDefinition getItemByName(String name) throws IOException ,AutomationException ; 

}
