/*
 * Keeps DataSourceInfo objects keyed by name in the inherited map, and also lists those whose name
 * starts with $ in a separate inherited list.
 */
package coldfusion.appdeployment;

import java.util.ArrayList;

class DataSourceInfoCollection extends ConfigInfoCollection
{

    public DataSourceInfoCollection()
    {
    }

    public ArrayList getDataSourcesInfo() 
    {
        return getConfigsInfo();
    }

    public ArrayList getDataSourceWithVariableName() 
    {
        return getVariableNamesInfo();
    }


    /**
     * A repeated name replaces the map entry, but each $-prefixed add is appended to the list
     * again. Adding "$dsn" twice gives one map entry and two list entries.
     */
    public void addDataSourceInfo(DataSourceInfo dsInfo)
    {
        String name = dsInfo.getName();

        addConfigInfo(name, dsInfo);

        if ((name != null) && (name.startsWith("$"))) 
        {
            addToVariableNamesInfo(dsInfo);
        }
    }

    public DataSourceInfo getDataSourceInfo(String name)
    {
        return (DataSourceInfo) getConfigInfo(name);
    }
}
