/*
 * Holds everything read from an application's config.xml: text fields, preinstall and postinstall
 * objects, collections for mappings, datasources and properties, and maps for install types and
 * file copies. The collections and maps are created along with the object, so their getters return
 * live containers that the parser adds to directly. The text fields and the two install objects
 * stay null until set.
 */
package coldfusion.appdeployment;

import coldfusion.util.OrderedHashMap;

import java.util.Map;

public class ConfigInfo 
{
    String appName = null;
    String versionNum = null;
    String author = null;
    String updateUrl = null;
    String email = null;
    String appFolderName = null;

    String description = null;
    
    String mappingsScriptPath = null;
    String datasourcesScriptPath = null;
    String propertiesScriptPath = null;
    
    /**
     * Stays null until a preinstall element has been parsed, so callers must handle its absence.
     */
    PreInstallInfo preInstallInfo = null;

    MappingsInfoCollection mappings = new MappingsInfoCollection();
    DataSourceInfoCollection datasources = new DataSourceInfoCollection();
    PropertiesInfoCollection properties = new PropertiesInfoCollection();

    /**
     * Stays null until a postinstall element has been parsed.
     */
    PostInstallInfo postInstallInfo = null;

    // Map will store the secondary config files if any
    // InstallTypeName, "data" 
    // key would be a String object representing the InstallTypeName
    // value would be a InstallTypeInfo object representing the 
    // information related to a particular install type.
    Map installTypes = new OrderedHashMap();
     
    // Map will store information about files that need 
    // to be copied.
    // holds copy info for different sections like datasources, mappings.
    // key_1, section: value_1
    // value_1 - Map: key_2, source_path_name: value_2
    // value_2 - FileCopyInfo object holding information about the file.
    Map fileCopyInfo = new OrderedHashMap();

    public ConfigInfo() 
    {
    }

    public String getAppName() 
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getAuthor() 
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public DataSourceInfoCollection getDatasources() 
    {
        return datasources;
    }

    /**
     * Replacing the collection drops everything added to the old one, and a caller still holding
     * the old reference keeps adding to an object this ConfigInfo no longer uses.
     */
    public void setDatasources(DataSourceInfoCollection datasources)
    {
        this.datasources = datasources;
    }

    public String getDatasourcesScriptPath() 
    {
        return datasourcesScriptPath;
    }

    public void setDatasourcesScriptPath(String datasourcesScriptPath)
    {
        this.datasourcesScriptPath = datasourcesScriptPath;
    }


    public String getEmail() 
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }


    public MappingsInfoCollection getMappings() 
    {
        return mappings;
    }

    public String getMappingsScriptPath() 
    {
        return mappingsScriptPath;
    }

    public void setMappingsScriptPath(String mappingsScriptPath)
    {
        this.mappingsScriptPath = mappingsScriptPath;
    }

    public PreInstallInfo getPreInstallInfo() 
    {
        return preInstallInfo;
    }

    public void setPreInstallInfo(PreInstallInfo preInstallInfo)
    {
        this.preInstallInfo = preInstallInfo;
    }

    public PropertiesInfoCollection getProperties() 
    {
        return properties;
    }

    /**
     * As with setDatasources, entries added to the replaced collection are no longer reachable
     * from here.
     */
    public void setProperties(PropertiesInfoCollection properties)
    {
        this.properties = properties;
    }

    public String getPropertiesScriptPath() 
    {
        return propertiesScriptPath;
    }

    public void setPropertiesScriptPath(String propertiesScriptPath)
    {
        this.propertiesScriptPath = propertiesScriptPath;
    }

    public String getUpdateUrl() 
    {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) 
    {
        this.updateUrl = updateUrl;
    }

    public String getVersionNum() 
    {
        return versionNum;
    }

    public void setVersionNum(String versionNum) 
    {
        this.versionNum = versionNum;
    }
    
    /**
     * Returns the live two-level map, which callers fill directly because there is no setter.
     */
    public Map getFileCopyInfo()
    {
        return fileCopyInfo;
    }

    public PostInstallInfo getPostInstallInfo()
    {
        return postInstallInfo;
    }

    public void setPostInstallInfo(PostInstallInfo postInfo)
    {
        postInstallInfo = postInfo;
    }
    
    /**
     * Live map keyed by install type name and filled through addInstallType.
     */
    public Map getInstallTypes()
    {
        return installTypes;
    }
    
    /**
     * Builds an InstallTypeInfo and stores it under its name, so adding the same name again
     * replaces the earlier entry. The description is set only when non-null, otherwise
     * InstallTypeInfo keeps its own initial value.
     */
    public void addInstallType(String name, String configPath, String description, boolean isDefault)
    {
        InstallTypeInfo installType = new InstallTypeInfo(name, configPath);        
        
        if (description != null)
        {
            installType.setDescription(description);
        }
        
        installType.setDefaultType(isDefault);

        installTypes.put(name, installType);
    }

    public String getAppFolderName() 
    {
        return appFolderName;
    }

    public void setAppFolderName(String appFolderName) 
    {
        this.appFolderName = appFolderName;
    }

    public String getDescription() 
    {
        return description;
    }

    public void setDescription(String description) 
    {
        this.description = description;
    }
}
