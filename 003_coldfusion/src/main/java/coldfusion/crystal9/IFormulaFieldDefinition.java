/*
 * Declares the Java side of a COM interface. IFormulaFieldDefinitionProxy implements each method
 * through a vtable call, and its slots 7 through 18 follow the order in which the methods are
 * declared below. Adding or reordering a method therefore has to be matched in the proxy's slot
 * numbers and in its InterfaceDesc registration.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IFormulaFieldDefinition extends Serializable {

	/**
	 * The proxy repeats this string as a literal in its constructors and in InterfaceDesc.add
	 * instead of reading this constant, so a change here must be copied there.
	 */
	static final String IID = "af37680f-6120-4e28-96dd-63fd2dc27b7a";

	static final int IIDaf37680f_6120_4e28_96dd_63fd2dc27b7a = 1;
	static final int xxDummy = 0;

	/*
	 *Dispatch properties
	 */
	static final String DISPID_101_GET_NAME = "getKind";
	/**
	 * Each constant pairs a dispatch id, carried in its name, with the Java accessor that serves
	 * it. Id 157 has both a GET and a PUT constant, which makes Text the only writable property
	 * here.
	 */
	static final String DISPID_162_GET_NAME = "getValueType";
	static final String DISPID_163_GET_NAME = "getNumberOfBytes";
	static final String DISPID__800_GET_NAME = "getName";
	static final String DISPID_121_GET_NAME = "getValue";
	static final String DISPID_164_GET_NAME = "getFormulaFieldName";
	static final String DISPID_157_GET_NAME = "getText";
	static final String DISPID_157_PUT_NAME = "setText";
	static final String DISPID_100_GET_NAME = "getParent";
	static final String DISPID_290_GET_NAME = "getPreviousValue";
	static final String DISPID_291_GET_NAME = "getNextValue";

	/*
	 *Dispatch methods
	 */
	static final String DISPID_352_NAME = "check";


	/*
	 * Properties
	 */
	public int getKind() throws IOException ,AutomationException ;
	public int getValueType() throws IOException ,AutomationException ;
	public short getNumberOfBytes() throws IOException ,AutomationException ;
	public String getName() throws IOException ,AutomationException ;
	public Object getValue() throws IOException ,AutomationException ;
	public String getFormulaFieldName() throws IOException ,AutomationException ;
	public String getText() throws IOException ,AutomationException ;
	public void setText(String ppText) throws IOException ,AutomationException ;
	/**
	 * Hands back the owning report as an IReport, and the proxy registers IReportProxy to wrap it.
	 */
	public IReport getParent() throws IOException ,AutomationException ;
	public Object getPreviousValue() throws IOException ,AutomationException ;
	public Object getNextValue() throws IOException ,AutomationException ;


	/*
	 * Methods
	 */
	public void check(boolean[] pBool, String[] ppErrorString) throws IOException ,AutomationException ; 

}
