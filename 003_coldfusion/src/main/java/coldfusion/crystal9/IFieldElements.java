/*
 * Declares the collection of field elements that belongs to a text object: enumeration, indexed
 * lookup, count and parent, plus add and delete. IFieldElementsProxy implements it by passing each
 * call through J-Integra, using the name constants below as member keys.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface IFieldElements extends Serializable
{
	public static final int IIDaf37680b_6120_4e28_96dd_63fd2dc27b7a		= 1;

	static final int xxDummy = 0;
	public static final String IID = "af37680b-6120-4e28-96dd-63fd2dc27b7a";


	// Properties
	public static final String DISPID__4_GET_NAME				= "get_NewEnum";
	public static final String DISPID_0_GET_NAME				= "getItem";
	public static final String DISPID_161_GET_NAME				= "getCount";
	public static final String DISPID_100_GET_NAME				= "getParent";
	public static final String DISPID_230_NAME					= "add";
	public static final String DISPID_377_NAME					= "delete";



	// Property getters and setters
	public Enumeration get_NewEnum() throws IOException, AutomationException;
	/**
	 * The valid range of index for getItem and delete is set by the COM object. Nothing here
	 * checks it.
	 */
	public IFieldElement getItem(int index) throws IOException, AutomationException;
	public int getCount() throws IOException, AutomationException;
	public ITextObject getParent() throws IOException, AutomationException;



	// Functions
	public void add(int position, Object field) throws IOException, AutomationException;
	public void delete(int index) throws IOException, AutomationException;

}
