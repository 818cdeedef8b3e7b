/*
 * Declares one named connection property with a name, a localized name, a description and an
 * untyped value, each with a getter and a setter, plus read-only child properties returned as
 * INameValuePairs. The DISPID constants name the Java method for each dispatch number, and
 * IConnectionPropertyProxy implements these methods under the same IID.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/** 
* Provides Accessor Methods to the major properties of IConnectionProperty
*/
public abstract interface IConnectionProperty
	extends Serializable
{

	/**
	 * Marker whose name repeats the IID with underscores; only its name links it to the interface.
	 */
	public static final int IIDaf376861_6120_4e28_96dd_63fd2dc27b7a = 1;
	static final int xxDummy = 0;
 	public static final String IID = "af376861-6120-4e28-96dd-63fd2dc27b7a";
	  
// Dispids from IConnectionProperty	   
 	public static final String DISPID_784_GET_NAME = "getName";

 	public static final String DISPID_784_PUT_NAME = "setName";

 	public static final String DISPID_785_GET_NAME = "getLocalizedName";

 	public static final String DISPID_785_PUT_NAME = "setLocalizedName";

 	public static final String DISPID_786_GET_NAME = "getDescription";

 	public static final String DISPID_786_PUT_NAME = "setDescription";

 	/**
 	 * The value sits under dispatch number 0 and is typed Object, so unlike the String members any
 	 * type can be stored or returned.
 	 */
 	public static final String DISPID_0_GET_NAME = "getValue";

 	public static final String DISPID_0_PUT_NAME = "setValue";
	 
	  /**
 	*
 	* Child properties
 	*/
 	public static final String DISPID_788_GET_NAME = "getChildProperties";
	  
 	public abstract String getName()
		throws IOException, AutomationException;


 	public abstract void setName(String pName)
		throws IOException, AutomationException;


 	public abstract String getLocalizedName()
		throws IOException, AutomationException;


 	public abstract void setLocalizedName(String pLocName)
		throws IOException, AutomationException;


 	public abstract String getDescription()
		throws IOException, AutomationException;


 	public abstract void setDescription(String pDescription)
		throws IOException, AutomationException;


 	public abstract Object getValue()
		throws IOException, AutomationException;


 	public abstract void setValue(Object pValue)
		throws IOException, AutomationException;



	/**
	* Child properties
	*/
 	public abstract INameValuePairs getChildProperties()
		throws IOException, AutomationException;

}
