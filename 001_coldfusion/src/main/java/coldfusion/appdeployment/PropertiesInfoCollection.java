package coldfusion.appdeployment;

import java.util.ArrayList;

/**
 * This class has the information of collection of PropertyInfo objects. 
 * It has the runtime information related to properties.
 */
class PropertiesInfoCollection extends ConfigInfoCollection{
	
	/**
	 * @return all PropertyInfo objects
	 */
	public ArrayList getPropertiesInfo() {
		return getConfigsInfo();
	}
	
	/**
	 * @return all PropertyInfo objects which have the variable name 
	 */
	public ArrayList getPropertyWithVariableName() {
		return getVariableNamesInfo();
	}	
	
	/** 
	 * Sets the property to configInfo map collection. If the property name starts with '$' sign it will also be added to the variableNamesInfo
	 * If the value of property is '?' string also will be added to the list as it means user has to provide the value at runtime
	 * 
	 * @param propInfo the propert to be set
	 */
	public void addPropertyInfo(PropertyInfo propInfo) {
		String name		= propInfo.getName();
		// Every property is stored by name first. The "$" and "?" checks only add it to extra
		// lists, so one property can sit in both.
		addConfigInfo(name, propInfo);
		
		if(name != null && name.startsWith("$"))
			addToVariableNamesInfo(propInfo);
		String value = propInfo.getValue();
		// Unlike mappings, the runtime-input check uses the property value. Only a value equal to
		// "?" qualifies, and a null value is skipped.
		if(value != null  && value.equals("?"))
			addToInfoReqInputValue(propInfo);
	}

	/**
	 * @param name name of the property
	 * @return the PropertyInfo objects whose name is as specified
	 */
	public PropertyInfo getPropertyInfo(String name) {
		return (PropertyInfo)getConfigInfo(name);
	}
}
