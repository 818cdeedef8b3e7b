package coldfusion.appdeployment;

import coldfusion.util.OrderedHashMap;

import java.util.ArrayList;
import java.util.Map;

// Base class which holds information related
// to which can be either mappings or datasources or properties.
class ConfigInfoCollection
{
    // All configuration (mapping etc.) information
    // will be stored as a Map 
    // where the string value will be the mapping name (variable name)
    // with value being the corressponding configInfo object
    protected Map configInfoMap = new OrderedHashMap();

    // store only those configInfo objects where the configInfo name starts with
    // '$" indicating that they are variable names. Since variable names
    // need to be substituted with values
    protected ArrayList variableNameInfo = new ArrayList();

    // object to hold values of the $variable_name for the user
    protected ArrayList infoReqInputValue = new ArrayList(); 

    /**
     * Returns a new list each time, so changing it does not touch the map.
     */
    protected ArrayList getConfigsInfo()
    {
        return new java.util.ArrayList(configInfoMap.values());
    }

    protected void addToVariableNamesInfo(Object info)
    {
        variableNameInfo.add(info);
    }


    protected void addToInfoReqInputValue(Object info)
    {
        infoReqInputValue.add(info);
    }

    /**
     * Returns the live list rather than a copy.
     */
    protected ArrayList getVariableNamesInfo()
    {
        return variableNameInfo;
    }

    protected ArrayList getValuesForInput()
    {
        return infoReqInputValue;
    }

    /**
     * A null name is passed straight to the map, and a repeated name replaces the earlier value.
     */
    protected void addConfigInfo(String name, Object value)
    {
        configInfoMap.put(name, value);
    }

    protected Object getConfigInfo(String name)
    {
        return configInfoMap.get(name);
    }
}
