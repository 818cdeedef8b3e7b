package coldfusion.appdeployment;

import java.util.ArrayList;

/**
 * This class has the information of collection of MappingInfo objects. 
 * It has the runtime information related to mappings
 *
 */
class MappingsInfoCollection extends ConfigInfoCollection{

	/** 
	 * @return list of all MappingInfo objects
	 */	
	public ArrayList getMappingsInfo() {
		return getConfigsInfo();
	}
	
	/** 
	 * This list contains the object of MappingInfo whose name is a variable name (starts with '$').
	 * 
	 * @return list of all MappingInfo objects of the variable mappings. 
	 */
	public ArrayList getMappingsWithVariableName() {
		return getVariableNamesInfo();
	}
	
	/**
	 * This list contains the object of MappingInfo for which user has to supply the value at runtime.
	 * There path is string '?'
	 * 
	 * @return list of all MappingInfo which has a value as '?'
	 */
	public ArrayList getMappingsWithValuesForInput() {
		return getValuesForInput();
	}
	
	/**
	 * Adds MappingInfo to ConfigInfo map collection. if the name of the MappingInfo starts with '$' it will get added to variable value list as well.
	 * If the value of the MappingInfo is string '?' it will get added to the list for which user has to supply value at the runtime.
	 * 
	 * @param mapInfo MappingInfo object to add
	 */
	public void addMappingInfo(MappingInfo mapInfo) {
		String name		= mapInfo.getName();
		// The mapping is always stored under its name, even a null name. The checks below only add
		// it to extra lists as well, so one mapping can appear in both.
		addConfigInfo(name, mapInfo);
		
		// A name starting with "$" marks a variable mapping. The null check keeps a nameless
		// mapping out of that list instead of throwing.
		if(name != null && name.startsWith("$"))
			addToVariableNamesInfo(mapInfo);
		
		// Only a path equal to "?" means the user supplies the value at runtime. A null path is
		// skipped.
		String value = mapInfo.getPath();
		if(value != null  && value.equals("?"))
			addToInfoReqInputValue(mapInfo);
	}	
	
	/**
	 * @param name Name of the mapping
	 * @return MappingInfo object with the specified name
	 */
	public MappingInfo getMappingInfo(String name) {
		return (MappingInfo)getConfigInfo(name);
	}
}
