/*
 * Stores alias details for template paths, keyed by the upper-cased path so every lookup ignores
 * case. Entries are loaded from a list of Structs with TEMPLATEPATH, ALIASNAME and PARAMETERS keys
 * and exported back in the same shape. Every method that changes the map is synchronized.
 */
package coldfusion.monitor.aliasing;

import coldfusion.monitor.Settings;
import coldfusion.runtime.Struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AliasManager {

    /**
     * Maps the upper-cased template path to its AliasDetail.
     */
    Map aliasMap = new HashMap();

    public AliasManager(){
    }

    public synchronized void setAliasMap(List settings)
    {
        // Loads only into an empty map, so a second call with existing entries is ignored.
        // updateAlias therefore replaces the map before calling this.
        if (aliasMap.size() == 0) {
            for(int i=0;i<settings.size();i++) {
                Struct tempStruct = (Struct)settings.get(i);
                AliasDetail newDetail = populateDetail(tempStruct);
                // Paths that differ only in case collide, and the later list entry wins.
                aliasMap.put(newDetail.getTemplatePath().toUpperCase(), newDetail);
            }
        }
    }

    public List getAliasList() {
        ArrayList result = new ArrayList();  //List of Structs
        Iterator iterator = aliasMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            AliasDetail detail = (AliasDetail)entry.getValue();
            Struct tempStruct = new Struct();
            tempStruct.put("TEMPLATEPATH",detail.getTemplatePath());
            tempStruct.put("ALIASNAME",detail.getAliasName());
            // Parameters are converted back to list form for callers expecting Struct data.
            tempStruct.put("PARAMETERS", Settings.toStringList(detail.getParameters()));
            result.add(tempStruct);
        }
        return result;
    }

    private AliasDetail populateDetail(Map map) {
        AliasDetail newDetail = new AliasDetail();
        newDetail.setTemplatePath((String)map.get("TEMPLATEPATH"));
        newDetail.setAliasName((String)map.get("ALIASNAME"));
        // Parameters are reduced to unique strings, using "" as the default.
        newDetail.setParameters(Settings.toUniqueStrings(map, "PARAMETERS", ""));
        return newDetail;
    }

    public synchronized void deleteAlias(String templatePath) {
        AliasDetail detail = (AliasDetail)aliasMap.get(templatePath.toUpperCase());
        // Removal runs only when an entry exists for the upper-cased path.
        if(detail != null) aliasMap.remove(templatePath.toUpperCase());
    }

    /**
     * An existing entry is updated in place, keeping its stored path casing; otherwise the new
     * detail is added.
     */
    public synchronized void editAlias(Map map) {
        AliasDetail newDetail = populateDetail(map);
        boolean toAdd = true;
        AliasDetail detail = (AliasDetail)aliasMap.get(newDetail.getTemplatePath().toUpperCase());
        if(detail != null){
            detail.setParameters(newDetail.getParameters());
            detail.setAliasName(newDetail.getAliasName());
            toAdd = false;
        }
        if(toAdd)
            aliasMap.put(newDetail.getTemplatePath().toUpperCase(),newDetail);
    }

    public synchronized void updateAlias(List lst) {
        // Swapping in an empty map lets setAliasMap load the whole list.
        aliasMap = new HashMap();
        setAliasMap(lst);
    }

    public boolean isAliased(String templatePath){
        if( aliasMap.get(templatePath.toUpperCase()) != null)
            return true;
        return false;
    }

    /**
     * Returns null when the path has no alias.
     */
    public AliasDetail getAliasDetail(String templatePath){
        if( aliasMap.get(templatePath.toUpperCase()) != null)
            return (AliasDetail)aliasMap.get(templatePath.toUpperCase());
        return null;
    }

}
