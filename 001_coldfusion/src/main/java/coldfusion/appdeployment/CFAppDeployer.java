package coldfusion.appdeployment;

import coldfusion.runtime.Array;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.StructUtils;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.util.OrderedHashMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** 
 * This is the main API for the deployment of CF applications.
 */
public class CFAppDeployer
{
	// map having zip file entry 
	Map zipData = new HashMap();
	/**
	 * Temporary folder holding the unzipped archive. A child deployer shares its parent's folder,
	 * so only the parent may delete it.
	 */
	File tmpAppFolder = null;
	ConfigInfo configInfo = null;
	String zipFilePath = null;
	String targetInstallFolder = null;
	String cfDocRoot = null;
	
	/**
	 * Non-null only for deployers made by loadInstallType. Such a child shares zipData, the temp
	 * folder, cfDocRoot and the logger with its parent.
	 */
	CFAppDeployer parentDeployer = null;
	
	/**
	 * One repository service for the whole process. It is created lazily under the
	 * AppInstallerService class lock.
	 */
	private static AppInstallerService appInstallerService = null;

	/**
	 * Once either flag is set, verifyInstallationNotComplete rejects the installer-side getters
	 * and copy methods.
	 */
	boolean installationComplete = false;
	boolean installationaborted = false;
	
	// AppDeploymentLogger - one per client
	AppDeploymentLogger logger = null;
	
	//UninstallerInfo - one per client
	//contains info used for doing an uninstall 
	UninstallerInfo unInstallerInfo  = new UninstallerInfo();


	/** 
	 * If somebody does not call finishDeployment or abortDeployment - then we clean up the temp. files
	 * */
	protected void finalize()
	{
		// A child shares the parent's temp folder and logger, so cleanup is left to the parent.
		if ( parentDeployer != null )
		{
			return;
		}
		
		// finishDeployment and abortDeployment have already deleted the temp folder and closed the
		// logger.
		if ( installationComplete || installationaborted )
		{
			return;
		}
		
		if ( logger != null )
		{
			logger.close();
		}
		deleteTempFolder();
	}
	

	/**
	 * zipPath - path of the zip file of the application that you want to install
	 * targetFolder - target folder you want to install to
	 * */
	public CFAppDeployer(String zipPath, String targetFolder) throws Exception
	{
		zipFilePath = zipPath;
		targetInstallFolder = targetFolder;
		// The repository service is needed later by appApplicationInfoToRepository, so it is
		// started here.
		startAppInstallerService();
	}
	
	
	/**
	 * Double-checked under the class lock, so concurrent deployers create the service at most
	 * once.
	 */
	public static void startAppInstallerService() throws Exception 
	{
		synchronized (AppInstallerService.class) 
		{
			if ( appInstallerService == null ) 
			{
				createAppInstallerService();
			}
		}
	}
	
	/**
	 * Always builds a new service backed by neo-deployedapps.xml in the runtime lib folder,
	 * replacing any existing one.
	 */
	public static void createAppInstallerService() throws Exception 
	{
		synchronized (AppInstallerService.class) 
		{
			RuntimeService runtimeService = ServiceFactory.getRuntimeService();
			String filePath = runtimeService.getLibDir() + File.separator + "neo-deployedapps.xml";
			appInstallerService = new AppInstallerService ( new File ( filePath ) );
			appInstallerService.start();
		}
	}
	
	/**
	 * Child deployer for an install type. It borrows paths, the zip tree and the temp folder by
	 * reference. configInfo and logger are assigned by loadInstallType.
	 */
	public CFAppDeployer(CFAppDeployer parentAppDeployer) 
	{
		zipFilePath = parentAppDeployer.zipFilePath;
		targetInstallFolder = parentAppDeployer.targetInstallFolder;
		parentDeployer = parentAppDeployer;
		zipData = parentAppDeployer.zipData;
		cfDocRoot = parentAppDeployer.cfDocRoot;
		tmpAppFolder = parentAppDeployer.tmpAppFolder;
	}
	
	/**
	 * Clears the field after deleting, so later calls and finalize do nothing.
	 */
	public void deleteTempFolder()
	{
		if ( tmpAppFolder!=null )
		{
			deleteFile(tmpAppFolder);
			tmpAppFolder = null;
		}
	}
	
	/**
	 * This method should be called last to do the clean up related to the install 
	 * this call will delete the temporary folders created for the install
	 * */
	public void finishDeployment() throws Exception
	{
		// The temp folder goes first. The uninstall record is then written under the install
		// folder, not the temp folder.
		deleteTempFolder();
		installationComplete = true;
		saveUninstallInfo();
		// Runs before the null check below, so logger must already have been set by
		// loadConfiguration.
		logger.info ( "success.install", new Object[] {getAppName()} );
		if ( logger != null )
		{
			logger.close();
			logger = null;
		}
	}
	
	/**
	 * This method should be called last to do the clean up related to the install
	 * This will return the installation back to its old state if anything has been installed already 
	 * */
	public void abortDeployment() throws Exception
	{
		// Makes a repeated abort a no-op.
		if ( installationaborted )
		{
			return;
		}
		deleteTempFolder();
		// Undoes only what unInstallerInfo recorded so far. The null file argument means no
		// uninstall file is deleted, because none has been written yet.
		unInstallApplication ( unInstallerInfo, null, getAppName(), targetInstallFolder );
		
		if ( logger != null )
		{
			logger.info ( "install.abort", new Object[] {getAppName()} );
			logger.close();
			logger = null;
		}
		// Set last, so an exception above leaves the abort retryable.
		installationaborted = true;
	}
	
	/**
	 * Example: app "shop" in "/apps" gives "/apps/_uninstall_shop/uninstall". The existence of
	 * this file is what marks the app as installed.
	 */
	private static String getUninstallFilePath(String appName, String appFolder)  
	{
		return appFolder + File.separator + "_uninstall_" + appName + File.separator + "uninstall";
	}
	
	private void saveUninstallInfo () throws Exception
	{
		//uninstall info is stored not under the library folder, but in the folder where the app is installed
		
		String uninstallFilePath = getUninstallFilePath ( getAppName(), targetInstallFolder ); 		
		File unInstallFile = new File ( uninstallFilePath );
		// The "_uninstall_<app>" folder may not exist yet.
		unInstallFile.getParentFile().mkdirs();
		unInstallerInfo.saveUninstallInfo ( unInstallFile );
	}
	
	/**
	 * Guards operations that need the temp folder or an open install.
	 */
	private void verifyInstallationNotComplete ()
	{
		if ( installationComplete || installationaborted )
		{
			AppDeploymentExceptions.throwInstallationCompleteException();
		}
	}
	
	/**
	 * The trailing separator rejects sibling folders sharing the prefix (for example "cf10"
	 * against "cf1") and the temp folder itself. Canonical paths resolve ".." segments. An
	 * IOException counts as outside.
	 */
	private boolean isInsideTempFolder ( File aFile )
	{
		try
		{
			return aFile.getCanonicalPath().startsWith( tmpAppFolder.getCanonicalPath() + File.separator );
		}
		catch ( IOException e )
		{
			return false;
		}
	}
	
	/**
	 * Resolves a path from the config under <temp>/installer/<folderName>. It throws
	 * IllegalArgumentException when ".." or similar would leave the temp folder.
	 */
	private String getInstallerFilePath ( String folderName, String shortPath )
	{
		String fullPath = tmpAppFolder.getAbsolutePath() + File.separator +
						  "installer" + File.separator +
						  folderName + File.separator +
						  shortPath;
		if ( !isInsideTempFolder ( new File ( fullPath ) ) )
		{
			throw new IllegalArgumentException ( shortPath );
		}
		return fullPath;
	}
	
	/**
	 * Detects an existing install only through its uninstall file in the target folder.
	 */
	private boolean applicationExists(String appName)
	{
		String unInstallFilePath = getUninstallFilePath ( appName, targetInstallFolder );
		File unInstallFile = new File ( unInstallFilePath );
		if ( unInstallFile.exists() )
		{
			return true;
		}
		return false;	
	}
	
	
	/**
	 * This method has to be called first, this makes call to parsing the config file
	 * */
	public void loadConfiguration() throws Exception
	{				
		// Must be called before any method that reads configInfo or tmpAppFolder.
		ZipFile zipFile = new ZipFile(new File(zipFilePath));
		
		// Create a temporary directory where we will keep all the unzipped files. 
		File tmpFile = File.createTempFile ( "cf1", "appdep" );
		File parentDir = tmpFile.getParentFile();
		tmpFile.delete();
		tmpAppFolder = null;
		int counter = 0;
		
		
		String zipFileName = zipFile.getName();
		// Turns the zip path into a bare name. Example: "/x/shop.zip" becomes "shop". The
		// extension is cut first and then the directory. On a zip name with no dot, the whole path
		// stays until the separator cut.
		int index = zipFileName.lastIndexOf('.');
		if ( index > -1 )
		{
			zipFileName = zipFileName.substring(0,index);
		}
		
		index = zipFileName.lastIndexOf(File.separatorChar);
		if ( index > -1 )
		{
			zipFileName = zipFileName.substring(index + 1);
		}
				
		// Tries "shop0", "shop1" and so on. mkdir fails when the folder exists, so an existing
		// folder is never reused.
		while ( tmpAppFolder == null )
		{
			File tmpFolderPath = new File ( parentDir + File.separator + zipFileName + (counter++) );
			if ( tmpFolderPath.mkdir() && tmpFolderPath.exists() )
			{
				tmpAppFolder = tmpFolderPath;
				break;
			}
		}

		// The entry tree is built before extraction, so it lists even entries whose extraction
		// throws.
		Enumeration en = zipFile.entries();
		
		while (en.hasMoreElements()) 
		{
			ZipEntry entry = (ZipEntry) en.nextElement();
			addZipEntry(entry);
		}
		
		// Extraction must finish before parsing, because the parser reads files from tmpAppFolder.
		unzipFile(zipFile);
		zipFile.close();
		
		// load the config file
		ConfigFileParser parser = new ConfigFileParser ( tmpAppFolder, this );  
		parser.parse();
		configInfo = parser.getConfigInfo();
		
		// Reads the app name from the freshly parsed config. On a clash only the temp folder is
		// removed before throwing, so the installed app is left untouched.
		if ( applicationExists(getAppName()) )
		{
			deleteTempFolder();
			installationaborted = true;
			AppDeploymentExceptions.throwApplicationExistsException ( getAppName(), targetInstallFolder );
		}
		
		//create the target folder
		File tagetFile = new File(targetInstallFolder);
		tagetFile.mkdirs();
		
		// Stored canonical, so the uninstall record and the log use the resolved path.
		targetInstallFolder = tagetFile.getCanonicalPath();
		
		// The logger starts only after all checks pass. Earlier failures log nothing.
		logger = new AppDeploymentLogger ( configInfo.getAppName(), targetInstallFolder );
		logger.info ( "start.install", new Object[] {getAppName()} );

	}
	
	/**
	 * Recursive delete of the temp tree. Failures are ignored, and listFiles returning null is
	 * treated as having no children.
	 */
	private void deleteFile(File file) 
	{
		if (file.isFile()) 
		{
			file.delete();
			return;
		} 
		
		File[] children = file.listFiles();
		if (children != null) 
		{
			for (int i = 0; i < children.length; i++) 
			{
				deleteFile(children[i]);
			}
		}
		file.delete();
	}
	

	// unzip the contents into the specified folder
	private void unzipFile(ZipFile zipFile) throws Exception
	{
		Enumeration en = zipFile.entries();
		String tmpAppFolderCanonicalPath = tmpAppFolder.getCanonicalPath();
		
		while ( en.hasMoreElements() )
		{
			ZipEntry entry = (ZipEntry)en.nextElement();
			
			File zipEntryFile = new File ( tmpAppFolder.getAbsolutePath() + File.separator + entry.getName() );
			
			// reject entries that would be extracted outside of the temporary folder
			if ( !zipEntryFile.getCanonicalPath().startsWith( tmpAppFolderCanonicalPath + File.separator ) )
			{
				AppDeploymentExceptions.throwZipFileCreateException(zipEntryFile.getAbsolutePath());
				continue;
			}
			
			if ( entry.isDirectory() )
			{
				if ( !zipEntryFile.exists() )
				{
					zipEntryFile.mkdir();
				}
				continue;
			}
			
			// mkdirs returns false when the folders already exist, so failure is reported only if
			// the parent is still missing.
			if ( !zipEntryFile.getParentFile().mkdirs())
			{
				if ( !zipEntryFile.getParentFile().exists() )
				{
					AppDeploymentExceptions.throwZipFileCreateException(zipEntryFile.getParentFile().getAbsolutePath()); 	
				}
			}
			
			//create the file 
			if (!zipEntryFile.createNewFile())
			{
				AppDeploymentExceptions.throwZipFileCreateException(zipEntryFile.getAbsolutePath());
			}
			
			InputStream inStream = zipFile.getInputStream(entry);
			FileOutputStream outStream = new FileOutputStream ( zipEntryFile );
			
			byte[] buf = new byte[8192];
			int bytesRead = -1;

			// Copies in 8 KB chunks until read returns -1. An empty entry writes an empty file.
			while( (bytesRead = inStream.read(buf)) > 0 )
			{
				outStream.write(buf,0,bytesRead);
			}
			inStream.close();
			outStream.close();
		}
	}
	
	/**
	 * Builds zipData as a nested map tree. Folders map to child maps, and files map to their own
	 * name. Example: "a/b/c.txt" gives {a:{b:{c.txt:"c.txt"}}}. A root-level file is stored
	 * directly as name to name.
	 */
	private void addZipEntry(ZipEntry entry)
	{
		String entryName = entry.getName();
		String folderPath = entryName;
		String fileName = null;
		
		if ( !entry.isDirectory() )
		{
			int index = entryName.lastIndexOf('/');
			if ( index <= -1 )
			{
				fileName = entryName;
				zipData.put(fileName, fileName);
				return;
			}
			folderPath = entryName.substring(0, index);
			fileName = entryName.substring(index + 1);
		}
		// A folder entry uses its whole name as the path. Any trailing "/" produces no empty
		// token.
		StringTokenizer tk = new StringTokenizer(folderPath, "/" );
		
		Map currMap = zipData;
		Map newFolderMap;
		
		Map parentMap = currMap;
		
		while ( tk.hasMoreElements() )
		{
			String folderName = (String)tk.nextElement();
			if ( !currMap.containsKey(folderName) )
			{
				newFolderMap = new HashMap();
				currMap = newFolderMap;
			}			
			else
			{
				currMap = (Map)currMap.get(folderName);
			}
			// parentMap starts as zipData and is never null. Re-putting an existing child map is
			// harmless.
			if ( parentMap != null )
			{
				parentMap.put(folderName, currMap);
			}
			parentMap = currMap;
		}
		
		if ( fileName != null )
		{
			currMap.put(fileName, fileName);
		}
	}
	
	/**
	 * return the app name specified in the xml file
	 * */
	public String getAppName()
	{
		// The getters below need loadConfiguration first, otherwise configInfo is null.
		return configInfo.getAppName();
	}
	
	/**
	 * return the app version specified in the xml file
	 * */
	public String getAppVersion()
	{
		return configInfo.getVersionNum();
	}
	
	/**
	 * return the author specified in the xml file
	 * */
	public String getAuthor()
	{
		return configInfo.getAuthor();
	}
	
	/**
	 * return the update URL specified in the xml file
	 * */
	public String getUpdateURL()
	{
		return configInfo.getUpdateUrl();
	}
	
	/**
	 * return email specified in the xml file
	 * */
	public String getEmail()
	{
		return configInfo.getEmail();
	}

	/** return the text of the license specified in the xml file
	 * This can be displayed prior to starting the installation
	 * */
	public String getLicenceText() throws Exception
	{
		verifyInstallationNotComplete();
		
		if ( configInfo.getPreInstallInfo() == null )
		{
			// No pre-install section gives an empty string, but a section without a license gives
			// null.
			return "";
		}
		
		String path = configInfo.getPreInstallInfo().getLicenseFilePath();
		if ( path == null )
		{
			return null;
		}
		// Called only to validate the path. It throws if the license path leaves the temp folder.
		getInstallerFilePath ( "help", path );
		
		String fullPath = tmpAppFolder.getAbsolutePath() + File.separator +
						  "installer" + File.separator +
						  "help" + File.separator +
			   			  path;
		
		return getContent ( fullPath );
	}
	
	/**
	 * returns serial number defaulted in the serial number field input tag
	 * The default value is specified in the config file
	 * */
	public String getSerialNumber()
	{
		if ( configInfo.getPreInstallInfo() == null )
		{
			return "";
		}
		return configInfo.getPreInstallInfo().getSerialNumber();
	}
	
	/***
	 * Set serial number 
	 * */
	public void setSerialNumber ( String serialNumber )	{
		// Assumes a pre-install section exists.
		configInfo.getPreInstallInfo().setSerialNumber(serialNumber);
	}
		
	/**
	 * returns list of all the libraries that are required
	 * */
	public ArrayList getRequiredLibraries()
	{
		if ( configInfo.getPreInstallInfo() == null )
		{
			return new ArrayList();
		}
		return configInfo.getPreInstallInfo().getRequiredLibraires();
	}
	
	/**
	 * we get list of all scripts that you can execute before the installation of the application
	 * */
	public ArrayList getPreInstallScripts() throws Exception
	{
		verifyInstallationNotComplete();
		
		ArrayList result = new ArrayList();
		if ( configInfo.getPreInstallInfo() == null )
		{
			return result;
		}
		
		ArrayList scripts = configInfo.getPreInstallInfo().getScripts();
		Iterator it = scripts.iterator();
		while ( it.hasNext() )
		{
			String shortPath = (String)it.next();
			String fullPath = getInstallerFilePath ( "scripts", shortPath );
			result.add(fullPath);
		}
		return result;
	}
	
	/**
	 * similar to preInstallScripts - we return array of all those scripts
	 * */
	public ArrayList getPostInstallScripts() throws Exception
	{
		verifyInstallationNotComplete();
		
		ArrayList result = new ArrayList();
		if ( configInfo.getPostInstallInfo() == null )
		{
			return result;
		}
		
		ArrayList scripts = configInfo.getPostInstallInfo().getScripts();
		Iterator it = scripts.iterator();
		while ( it.hasNext() )
		{
			String shortPath = (String)it.next();
			String fullPath = getInstallerFilePath ( "scripts", shortPath );
			result.add(fullPath);
		}
		return result;
	}
		
	/**
	 * Return pre installation help/message
	 * */
	public String getPreInstallHelp() throws Exception
	{
		verifyInstallationNotComplete();
		if ( configInfo.getPreInstallInfo() == null )
		{
			return "";
		}
		String shortPath = configInfo.getPreInstallInfo().getHelpFilePath();
		// The value is a help file path or literal text. getHelpContent decides which.
		return getHelpContent(shortPath);	
	}
	
	/**
	 * Return application description. If a help file with the specified name exists its content is returned, else the value itself is returned.
	 **/
	public String getApplicationDescription() throws Exception
	{
		verifyInstallationNotComplete();
		if ( configInfo.getDescription() == null )
		{
			return "";
		}
		// The description is treated like a help path, so literal text that matches no file is
		// returned unchanged.
		String shortPath = configInfo.getDescription();
		return getHelpContent(shortPath);	
	}
		
	/** return post installation help message
	 * */
	public String getPostInstallHelp() throws Exception
	{
		verifyInstallationNotComplete();

		if ( configInfo.getPostInstallInfo() == null )
		{
			return "";
		}
		String shortPath = configInfo.getPostInstallInfo().getHelpFilePath();
		return getHelpContent(shortPath);
	}
	
	
	/**
	 * return a array list of mappings
	 * Each mapping item in this list is of type MappingInfo 
	 */
	public ArrayList getMappings()
	{
		MappingsInfoCollection mappings = configInfo.getMappings();
		return mappings.getMappingsInfo();
	}
	
	/**
	 * return a array list of data sources
	 * Each data source item in this list is of type DataSourceInfo 
	 */
	public ArrayList getDataSources()
	{
		DataSourceInfoCollection dsCollection = configInfo.getDatasources();
		return dsCollection.getDataSourcesInfo();
	}
	
	
		
	/**
	 * return a array list of properties
	 */
	public ArrayList getProperties()
	{
		PropertiesInfoCollection propCollection = configInfo.getProperties();
		return propCollection.getPropertiesInfo();
	}
	
	/**
	 * Each mapping in the mappings list can either have a name and a path, or a name variable.
	 * For the ones which have name variables you can get all the mappings having name variables
	 * and set them using the <code>setMappingAliasValue</code> method.
	 * */
	public ArrayList getMappingsWithVariableNames()
	{
		MappingsInfoCollection mappings = configInfo.getMappings();
		return mappings.getMappingsWithVariableName();
	}
	
	/**
    * Each mapping in the mappings list can either have a name and a path, or a name variable.
    * For the ones whose path has to be provided, you can set the path ( value ) by calling <code>setMappingPath</code>
    * */
	public ArrayList getMappingsWithValueInput()
	{
		MappingsInfoCollection mappings = configInfo.getMappings();
		return mappings.getMappingsWithValuesForInput();
	}
	
	/**
	 * return a mapping using the mapping name specified in the xml file
	 * */
	public MappingInfo getMappingInfo(String name)
	{
		MappingsInfoCollection mappings = configInfo.getMappings();
		return mappings.getMappingInfo(name);
	}
	
	/**
	 * return a data source using the data source name specified in the xml file
	 * */
	public DataSourceInfo getDatasourceInfo ( String name )
	{
		DataSourceInfoCollection datasources = configInfo.getDatasources();
		return datasources.getDataSourceInfo(name);
		
	}
	
	/**
	 * return property using the property name specified in the xml file
	 * */
	public PropertyInfo getPropertyInfo ( String name )
	{
		PropertiesInfoCollection properties = configInfo.getProperties();
		return properties.getPropertyInfo(name);
		
	}
	
	
	/**
	 * This can be used to pickup help from any files that are part of the installation archive file(zip)
	 * you can basically specify the file name ( with full path relative to the directory <code>app folder/installer/help</code>
	 * if you specify some name and content associated with that can not be found in the zip file then the name is returned
	 * else, the content of the specified file is returned.
	 * */
	public String getHelpContent( String shortPath) throws Exception
	{
		verifyInstallationNotComplete();
		if ( shortPath == null )
		{
			return null;
		}
		String fullPath = tmpAppFolder.getAbsolutePath() + File.separator +
						  "installer" + File.separator +
						  "help" + File.separator +
			   			  shortPath;
		
		File tmpFile = new File ( fullPath );
		if ( !tmpFile.exists() || !isInsideTempFolder ( tmpFile ) )
		{
			return shortPath;
		}
		return getContent ( fullPath );
	}
	
	/**
	 * The clients can call this method to create all the mappings in the xml.
	 * */
	public void createMappings() throws Exception
	{
		MappingsInfoCollection mappingsCol = configInfo.getMappings();
		ArrayList mappings = mappingsCol.getMappingsInfo();
		for ( int i = 0; i < mappings.size(); i++ )
		{
			MappingInfo info = (MappingInfo)mappings.get(i);
			createMapping(info);
		}
	}
	
	/**
	 * The clients can call this method to create a specific mapping by specifying the mapping name or alias
	 * */
	public void createMapping(String mappingName) throws Exception
	{
		MappingInfo mappingInfo = getMappingInfo(mappingName);
		if ( mappingInfo == null )
		{
			AppDeploymentExceptions.throwMappingNotFoundException(mappingName);
		}
		createMapping(mappingInfo);
	}
	
	/** 
	 * Mapping contains mapping name (alias name) and mapping path 
	 **/	
	public void createMapping(MappingInfo mappingInfo) throws Exception
	{
		String nameVarValue = mappingInfo.getNameVarValue();
		String path = mappingInfo.getPath();
		// A runtime alias value set through setMappingAliasValue overrides the name from the
		// config.
		String mapName = nameVarValue == null ? mappingInfo.getName():nameVarValue;
		
		createMapping ( mapName, path );
	}
	
	/** 
	 * The clients can call this method to create a specific mapping by passing the mapping and the path 
	 * */
	public void createMapping (String source, String target) throws Exception
	{
		source = source.trim();
		
		// Example: "shop" becomes "/shop". An empty or blank name fails here with an index
		// exception.
		if ( source.charAt(0) != '/' )
		{
			source = "/" + source;
		}
		// Compared after trimming and adding the leading slash.
		if ( source.equalsIgnoreCase("/CFIDE") )
		{
			AppDeploymentExceptions.throwCFIDEMappingExceptionException();
		}
		
		RuntimeService runtimeService = ServiceFactory.getRuntimeService();
	
		Map mappings = runtimeService.getMappings();

		// Writes straight into the live runtime mapping table and records the mapping for
		// uninstall.
		mappings.put(source, target);
		unInstallerInfo.addMapping ( source, target );
		logger.info ( "mapping.created", new Object[] {source, target} );

	}
		
	/**
	 * Static so that uninstall can run without a deployer instance.
	 */
	private static void removeMapping ( String source ) throws Exception
	{
		if ( source.equalsIgnoreCase("/CFIDE") )
		{
			AppDeploymentExceptions.throwCFIDERemoveMappingException();
		}
		
		RuntimeService runtimeService = ServiceFactory.getRuntimeService();
		
		Map mappings = runtimeService.getMappings();
		
		mappings.remove(source);
		
	}

	/**
	 * Removes only folders that are empty once their subfolders are handled. delete fails and is
	 * ignored on any folder that still holds files. This method does not delete files.
	 */
	private static void deleteFolder (File folder ) throws Exception
	{
		if ( !folder.isDirectory() )
		{
			return;
		}
		
		File[] childFiles = folder.listFiles();
		
		for ( int i = 0; i < childFiles.length; i++ )
		{
			if ( childFiles[i].isDirectory() )
			{
				deleteFolder ( childFiles[i] );
			}
		}
		
		folder.delete();
	}	
	
	
	
	/** 
	 * Get content from a file specified in the input path
	 **/
	protected String getContent( String filePath ) throws Exception
	{
		FileReader reader = new FileReader ( filePath );
		BufferedReader reader1 = new BufferedReader(reader);
		
		String line = null;
		StringBuffer buf = new StringBuffer();
		
		
		while ( (line = reader1.readLine()) != null )
		{
			buf.append(line);
		}
		
		reader.close();
		return buf.toString(); 
	}
	
	/**
	 * This method that you can call to create a CFC 
	 * This is used by the management components when the mapping events handler or the data source events handler 
	 * are written as CFC, then we have to first create them to do the validations. Once these components are created
	 * we would call the appropriate methods to do the validation
	 * */
	public TemplateProxy createCFC(String pathOfCFC, NeoPageContext pageContext) throws Throwable 
	{
		File scriptFile = new File ( pathOfCFC );
		TemplateProxy proxy = TemplateProxyFactory.resolveName(null, pageContext, scriptFile, 
				 "___preinstall", true, null);
		
		proxy.verifyInterfacesImpl(pageContext);

		return proxy;
	}
	
	/**
	 * return the folder the application is installed to
	 * */
	public String getInstallationFolder()
	{
		return targetInstallFolder;
	}
	
	/**
	 * return the CFROOT folder path
	 * */
	public String getCFRootDir()
	{
		RuntimeService runtimeService = ServiceFactory.getRuntimeService();
		return runtimeService.getRootDir();
	}

	/**
	 * return a map whose key is the path of a folder/file and the value for each of those is
	 * of type FileCopyInfo
	 * */
	public Map getFileCopyInfo()
	{
		return configInfo.getFileCopyInfo();
	}

	/**
	 * return the CF doc root
	 * */
	public String getCFDocRoot()
	{
		// Cached after the first lookup. The value depends on the /CFIDE mapping at that time.
		if ( cfDocRoot != null )
		{
			return cfDocRoot;
		}
		
		RuntimeService runtimeService = ServiceFactory.getRuntimeService();
		
		Map mappings = runtimeService.getMappings();
		String cfIDEMapping = (String)mappings.get("/CFIDE");
		if ( cfIDEMapping == null )
		{
			return null;
		}
		
		// Example: "C:\web\CFIDE" gives "C:\web". The "- 1" drops the separator before CFIDE.
		int index = cfIDEMapping.indexOf("CFIDE");
		cfDocRoot = cfIDEMapping.substring(0,index - 1);
		return cfDocRoot;
	}
	
	/**
	 * Copy all the files - for all the file copy definitions specified in the xml file
	 * */
	public void copyFiles() throws Exception
	{
		verifyInstallationNotComplete();
		copyFiles ( new File ( tmpAppFolder.getAbsolutePath() + File.separator + 
							   "application" ), configInfo.getFileCopyInfo() );
	}
	
	/**
	 * Copy the files of all the file copy sections specified in the xml file
	 * */
	public void finishCopyFiles() throws Exception
	{
		verifyInstallationNotComplete();
		
		Map sectionCopyInfo = configInfo.getFileCopyInfo();
				
		Map mergedFileCopyInfo = new HashMap();
		
		Iterator it = sectionCopyInfo.values().iterator();
		while ( it.hasNext() )
		{
			Map copyInfo = (Map)it.next();
			mergedFileCopyInfo.putAll(copyInfo);
		}
		
		copyFiles(mergedFileCopyInfo);
	}
	
	
	private void copyFiles(Map fileCopyInfo) throws Exception {
		verifyInstallationNotComplete();

		copyFiles ( new File ( tmpAppFolder.getAbsolutePath() + File.separator + 
				"application" ), fileCopyInfo );
	}
	
	/**
	 * Walks the unzipped "application" tree. With a rule map, only paths matching a rule that has
	 * a destination are copied. With a null map, everything goes into the install folder with
	 * folders kept.
	 */
	private void copyFiles (File aFile, Map fileCopyInfo) throws Exception
	{
		File[] files = aFile.listFiles();
		// listFiles returns null if the "application" folder is missing.
		for ( int i = 0; i < files.length; i++ )
		{
			File childFile = files[i];
			FileCopyInfo copyInfo = null;
			String targetPath = null;
			boolean createFolder = true;
			if ( fileCopyInfo != null )
			{
				copyInfo = getFileCopyInfo( childFile, fileCopyInfo );
				// This means that we are not supposed to copy this.
				if ( copyInfo == null )
				{
					continue;
				}
				
				targetPath = copyInfo.getDestination();
				if ( targetPath == null )
				{
					continue;
				}
				
				createFolder = copyInfo.isCreateFolder();
			}
			// Reached only when fileCopyInfo is null.
			if ( targetPath == null )
			{
				targetPath = targetInstallFolder;
				createFolder = true;
			}
			
			File targetFolder = new File ( targetPath );
			if ( !targetFolder.exists() )
			{
				targetFolder.mkdir();
			}
			copyToFolder ( childFile, targetFolder, createFolder );
			// A folder is created first and then recursed into. Children are matched against the
			// rules one by one, so a child may go elsewhere or nowhere.
			if ( childFile.isDirectory() )
			{
				copyFiles(childFile,fileCopyInfo);
			}
		}
	}
	
	/**
	 * Rebuilds the source path relative to "application" under targetFile. It creates and records
	 * each missing folder and copies the leaf file. With createDestfolder false, the first path
	 * segment is not recreated under the target.
	 */
	private void copyToFolder ( File srcFile, File targetFile, boolean createDestfolder ) throws Exception
	{
		String srcFilePath = srcFile.getCanonicalPath();
		String fileName = srcFile.getName();
		
		String tmpAppFolderPath = tmpAppFolder.getCanonicalPath();
		
		// Example: "<temp>/application/www/a.cfm" gives "www/a.cfm". The match is
		// case-insensitive, and "+ 1" drops the separator after "application".
		String relativePath = srcFilePath.substring(tmpAppFolderPath.length());
		
		int index = relativePath.toLowerCase().indexOf("application");
		relativePath = relativePath.substring(index+"application".length() + 1 );
		
		StringTokenizer tk = new StringTokenizer(relativePath, File.separator);
		
		File parentFile = targetFile;
		
		while ( tk.hasMoreElements() )
		{
			String name = (String)tk.nextElement();
			// Matches by name, so a folder segment that has the same name as the leaf is also
			// handled here.
			if ( name.equals(fileName) )
			{
				if ( srcFile.isDirectory() )
				{
					if ( !createDestfolder )
					{
						createDestfolder = true;
						continue;
					}
					
					String folderPath = parentFile.getAbsolutePath() + 
										  File.separator + 
										  name;
					//check the uninstaller info
					if (unInstallerInfo.isFolderCreated(folderPath) )
					{
						// We have already created this folder - so this is a pass thru
						continue;
					}
					
					File newFile = new File ( folderPath );
					if ( !newFile.exists() )
					{
						newFile.mkdir();
						unInstallerInfo.addFolderCreated( newFile.getAbsolutePath() );
						logger.info ( "folder.created", new Object[]{ newFile.getAbsolutePath() });
						continue;
					}
				}
				else
				{
					String filePath = parentFile.getAbsolutePath() + 
					  					File.separator + 
					  					name;
					// Recorded copies are skipped. This keeps repeated section copies from
					// rewriting files and adding duplicate uninstall entries.
					if ( unInstallerInfo.isFileCopied(filePath) )
					{
						continue;
					}
					File newFile = new File ( filePath );
					
					// Overwrites any existing file at the destination, and records it for deletion
					// on uninstall.
					FileInputStream inStream = new FileInputStream ( srcFile );
					FileOutputStream outStream = new FileOutputStream ( newFile );
					
					byte[] buf = new byte[8192];
					int bytesRead = 0;
					
					while( (bytesRead = inStream.read(buf)) > 0 )
					{
						outStream.write(buf,0,bytesRead);
					}
					
					inStream.close();
					outStream.close();
					unInstallerInfo.addFileCopied( newFile.getAbsolutePath() );
					logger.info ( "copied.file", new Object[]{ newFile.getAbsolutePath() } );
				}
				
				
			}
			
			// An existing folder is never recorded, so uninstall leaves pre-existing folders
			// alone.
			if ( createDestfolder )
			{
				String folderPath = parentFile.getAbsolutePath() + 
									  File.separator + 
									  name;
				
				File newFile = new File ( folderPath );
				
				parentFile = newFile;
				
				if ( unInstallerInfo.isFolderCreated( folderPath ) )
				{				
					continue;
				}
				
				if ( newFile.exists() )
				{
					continue;
				}
				newFile.mkdir();
				unInstallerInfo.addFolderCreated( newFile.getAbsolutePath() );
				logger.info ( "folder.created", new Object[]{ newFile.getAbsolutePath() });
			}
			else
			{
				createDestfolder = true;
			}
		}
	}
	
	/**
	 * Returns the first rule whose key is a substring of the file's absolute path, in map
	 * iteration order. Matching ignores case on Windows. Null means the file is not copied.
	 */
	private FileCopyInfo getFileCopyInfo(File fileToCopy, Map fileCopyInfo) throws Exception
	{
		String path = fileToCopy.getAbsolutePath();
		if ( SystemInfo.isWindows() )
		{
			path = path.toLowerCase();
		}
		
		Iterator it = fileCopyInfo.keySet().iterator();
		
		while ( it.hasNext() )
		{
			String key = (String)it.next();
			String lowerCaseKey = key;
			if ( SystemInfo.isWindows() )
			{
				lowerCaseKey = key.toLowerCase();
			}
			if ( path.indexOf(lowerCaseKey) > -1 )
			{
				return (FileCopyInfo)fileCopyInfo.get(key);
			}
		}
		return null;
	}
	
	/**
	 * return the scripts path for mappings events handler
	 * */
	public String getMappingsValidatorPath()
	{
		// The three Validator getters return the same paths as the matching
		// EventsHandlerScriptPath getters below.
		verifyInstallationNotComplete();

		String path = configInfo.getMappingsScriptPath();
		if ( path == null )
		{
			return null;
		}
		
		return getInstallerFilePath ( "scripts", path.trim() );
	}
	
	/**
	 * return the scripts path for data sources events handler
	 * */
	public String getDataSourcesValidatorPath()
	{
		verifyInstallationNotComplete();

		String path = configInfo.getDatasourcesScriptPath();
		if ( path == null )
		{
			return null;
		}
		
		return getInstallerFilePath ( "scripts", path.trim() );
	}
	
	
	/**
	 * return the scripts path for properties events handler
	 * */
	public String getPropertiesValidatorPath()
	{
		verifyInstallationNotComplete();

		String path = configInfo.getPropertiesScriptPath();
		if ( path == null )
		{
			return null;
		}
		
		return getInstallerFilePath ( "scripts", path.trim() );
	}
	
	
	/**
	 * return true if the install types has been defined in the xml file 
	 * This can be used by the client to decide if they can provide the option to select the install type
	 * */
	public boolean hasInstallTypes ()
	{
		// Assumes getInstallTypes is never null.
		return configInfo.getInstallTypes().size() > 0;
	}
	
	/**
	 * return a map having key as install type and values as type InstallTypeInfo
	 * */
	public Map getInstallTypes ()
	{
		return configInfo.getInstallTypes();
	}
	
	/**
	 * load the installation slated for this install type
	 * */
	public CFAppDeployer loadInstallType(String typeName) throws Exception
	{
		// A child delegates to the parent, so install types are always resolved against the root
		// config.
		if ( parentDeployer != null )
		{
			return parentDeployer.loadInstallType(typeName);
		}
		
		verifyInstallationNotComplete();
		Object obj = configInfo.getInstallTypes().get(typeName);
		
		if ( obj == null )
		{
			AppDeploymentExceptions.throwInstallTypeNotFoundException(typeName);
		}
		InstallTypeInfo installInfo = (InstallTypeInfo)obj;		
		
		String configPath = installInfo.getConfigPath();
		CFAppDeployer childDeployer = new CFAppDeployer ( this );
		// The shared logger is not closed by the child. Its finalize also returns early, because
		// parentDeployer is set.
		childDeployer.logger = logger;
		// parse the corresponding descriptor
		ConfigFileParser parser = new ConfigFileParser ( tmpAppFolder, childDeployer );  
		parser.parse( configPath );
		childDeployer.configInfo = parser.getConfigInfo();

		// Identity fields come from the parent config, so the type descriptor cannot change the
		// app name used for the uninstall path.
		childDeployer.configInfo.setAppName(configInfo.getAppName());
		childDeployer.configInfo.setAuthor(configInfo.getAuthor());
		childDeployer.configInfo.setEmail(configInfo.getEmail());
		childDeployer.configInfo.setUpdateUrl(configInfo.getUpdateUrl());
		childDeployer.configInfo.setVersionNum(configInfo.getVersionNum());
		
		logger.info ( "install.type", new Object[]{ typeName }  );
				
		return childDeployer;
	}
	
	/**
	 * Here you can set a mapping path (value) for a mapping corresponding to the input <code>mappingName</code>
	 * If you gave a path in the xml file then setting the path overrides the value given in the xml file
	 * */
	public void setMappingPath ( String mappingName, String path ) throws Exception
	{
		MappingInfo mapping = getMappingInfo(mappingName);
		if ( mapping == null )
		{
			AppDeploymentExceptions.throwMappingNotFoundException(mappingName);
		}
		// Tokens such as $installFolder are expanded before the path is stored.
		path = replaceSystemVariableValues(path);
		mapping.setPath ( path );
		logger.info ( "mapping.set", new Object[]{ mappingName, path }	 );
	}
	
	/**
	 * provide a value for a mapping alias
	 * */
	public void setMappingAliasValue ( String mappingAlias, String value ) throws Exception
	{
		MappingInfo mapping = getMappingInfo(mappingAlias);
		if ( mapping == null )
		{
			AppDeploymentExceptions.throwMappingNotFoundException(mappingAlias);
		}
		mapping.setNameVarValue(value);
		logger.info ( "set.mapping.alias", new Object[]{ mappingAlias, value }	 );
	}
	
	/**
	 * You can provide a value for a data source alias at run time
	 * */
	public void setDatasourceAliasValue ( String dsAlias, String value ) throws Exception
	{
		DataSourceInfo dsInfo = getDatasourceInfo(dsAlias);
		if ( dsInfo == null )
		{
			AppDeploymentExceptions.throwDataSourceNotFoundException(dsAlias);
		}
		dsInfo.setDsAliasValue(value);
		logger.info ( "set.ds.alias", new Object[]{ dsAlias, value }	 );

	}
	
	/**
	 * You can provide a value for a property alias at runtime
	 * */
	public void setPropertyAliasValue ( String propAlias, String value ) throws Exception
	{
		PropertyInfo propInfo = getPropertyInfo(propAlias);
		if ( propInfo == null )
		{
			AppDeploymentExceptions.throwPropertyNotFoundException(propAlias);
		}
		propInfo.setPropAliasValue(value);
		logger.info ( "set.prop.alias", new Object[]{ propAlias, value }	 );

	}
	
	/** 
	 * You can provide a value for a property ( not an alias value )
	 * */
	public void setPropertyValue ( String propName, String value ) throws Exception
	{
		PropertyInfo propInfo = getPropertyInfo(propName);
		if ( propInfo == null )
		{
			AppDeploymentExceptions.throwPropertyNotFoundException(propName);
		}
		value = replaceSystemVariableValues(value);
		propInfo.setValue(value);
		logger.info ( "set.prop.value", new Object[]{ propName, value }	 );
	}
	
	/**
	 * Replaces only the first occurrence of each token, case-insensitively, in the order
	 * $installFolder, $CFROOTFolder, $CFWWWROOTFolder. Example: with the install folder
	 * "/apps/shop", "$InstallFolder/lib" becomes "/apps/shop/lib". Input without "$", or null, is
	 * returned as is.
	 */
	public String replaceSystemVariableValues ( String input )
	{
		String tmpStr = input;
		if ( tmpStr == null || tmpStr.indexOf('$') < 0 )
		{
			return tmpStr;
		}
		tmpStr = tmpStr.toLowerCase();
		int index = -1;
		
		String result = input;
		
		// $installFolder
		index = tmpStr.indexOf("$installfolder");
		
		if ( index >= 0 )
		{
			result = replaceString(input, index, index + 
									"$installfolder".length(), 
									getInstallationFolder());
			// Stops early once no "$" remains. Otherwise the lowercase copy is rebuilt so that the
			// next index matches the new result.
			if ( result.indexOf('$') == -1 )
			{
				return result;
			}
			tmpStr = result.toLowerCase();
		}
		
		// $CFROOTFolder
		index = tmpStr.indexOf("$cfrootfolder");
		
		if ( index >= 0 )
		{
			result = replaceString(result, index, index + "$cfrootfolder".length(), 
									getCFRootDir());
			if ( result.indexOf('$') == -1 )
			{
				return result;
			}
			tmpStr = result.toLowerCase();
		}
		
		// $CFWWWROOTFolder
		index = tmpStr.indexOf("$cfwwwrootfolder");

		if ( index >= 0 )
		{
			result = replaceString(result, 
							index, index + "$cfwwwrootfolder".length(), getCFDocRoot());
			if ( result.indexOf('$') == -1 )
			{
				return result;
			}
		}
		return result;
	}
	
	
	/**
	 * Replaces the half-open range [fromIndex, toIndex). A null replacement is inserted as the
	 * text "null".
	 */
	private String replaceString(String srcStr, int fromIndex, int toIndex, String replacementString)
	{
		String result = srcStr.substring(0,fromIndex);
		result += replacementString;
		result += srcStr.substring(toIndex);
		return result;
	}
	
	/**
	 * This method will add info about the successfully installed application to the repository.
	 * */
	public void appApplicationInfoToRepository() throws Exception
	{
		// Requires the service started by the constructor.
		appInstallerService.addApplication( this );
	}
	
	/**
	 * This method will remove the submitted application information from the repository.
	 * */
	public static void removeApplicationInfoFromRepository( String appName, String installFolderPath ) throws Exception
	{
		startAppInstallerService();
		appInstallerService.removeApplication(appName, installFolderPath);
	}
	
	/**
	 * This method will return all application installation information from repository in a map 
	 * */
	public static Map getApplicationsInfoFromRepository() throws Exception
	{
		startAppInstallerService();
		return appInstallerService.getApplicationsInfo();
	}
	
	/**
	 * Reads the uninstall record that finishDeployment wrote into the app's install folder.
	 */
	public static Map getUninstallerInfo(String appName, String appFolder) throws Exception
	{
		UninstallerInfo unInstallerInfo  = new UninstallerInfo();
		String unInstallFilePath = getUninstallFilePath ( appName, appFolder );
		
		unInstallerInfo.loadUninstallInfo( new File ( unInstallFilePath ) );
		return unInstallerInfo.getUninstallInfoMap();
	}
	
	public static void unInstallApplication ( String appName, String appFolder ) throws Exception
	{
		UninstallerInfo unInstallerInfo  = new UninstallerInfo();
		String unInstallFilePath = getUninstallFilePath ( appName, appFolder );
		
		File unInstallerFile = new File ( unInstallFilePath );
		
		// A missing record still removes the repository entry before throwing, so the app leaves
		// the list anyway.
		if ( !unInstallerFile.exists() )
		{
			removeApplicationInfoFromRepository( appName, appFolder );
			AppDeploymentExceptions.throwUninstallerInfoMissingException(appName);
		}
		
		unInstallerInfo.loadUninstallInfo(unInstallerFile);
		unInstallApplication(unInstallerInfo, unInstallerFile, appName, appFolder);
	}
	
	
	/**
	 * Order matters. Mappings and files are removed first, then the uninstall file and its folder,
	 * then the recorded folders. Files must be gone before their folders can delete.
	 */
	private static void unInstallApplication ( UninstallerInfo unInstallerInfo, 
											   File unInstallerFile, 
											   String appName, 
											   String appFolder ) throws Exception
	{
		//remove all the mappings
		Map mappingsInfo = unInstallerInfo.getMappingsInfo();
		if ( mappingsInfo != null )
		{
			Iterator it = mappingsInfo.keySet().iterator();
			while ( it.hasNext() )
			{
				String key = (String)it.next();
				removeMapping(key);
			}
		}
		
		// delete the files that were copied 
		ArrayList files = unInstallerInfo.getFileCopied();
		if ( files != null )
		{
			Iterator it = files.iterator();
			while ( it.hasNext() )
			{
				String filePath = (String)it.next();
				File aFile = new File ( filePath );
				aFile.delete();
			}
		}
				
		// The parent is the "_uninstall_<app>" folder. It is removed only if it is then empty.
		if ( unInstallerFile != null )
		{
			File parentfile = unInstallerFile.getParentFile();
			unInstallerFile.delete();
			parentfile.delete();
		}
		
		ArrayList foldersCreated = unInstallerInfo.getFoldersCreated();
		if ( foldersCreated != null )
		{
			Iterator it = foldersCreated.iterator();
			while ( it.hasNext() )
			{
				String folderPath = (String)it.next();
				File aFile = new File ( folderPath );
				
				if ( !aFile.exists() )
				{
					continue;
				}
				
				try
				{
					deleteFolder(aFile);
				}
				catch ( Exception e )
				{
					// failures deleting a folder are ignored
				}
			}
		}

		// The log file lives in the app folder and would otherwise keep that folder non-empty.
		File logfile = new File ( AppDeploymentLogger.getLogFilePath(appName, appFolder) );
		logfile.delete();
		
		File appFolderFileObj = new File ( appFolder );
		// The install folder is removed only when nothing else remains in it.
		if ( appFolderFileObj.list().length == 0 )
		{
			appFolderFileObj.delete();
		}
		removeApplicationInfoFromRepository( appName, appFolder );
	}

	
	/**
	 * Copies one named section. A section that is absent from the config copies nothing.
	 */
	private void copyFiles(String sectionName) throws Exception
	{
		Map fileCopyInfo = this.configInfo.getFileCopyInfo();
		Object obj = fileCopyInfo.get(sectionName);
		if ( obj == null )
		{
			return;
		}
		Map fileCopyDetails = (Map)obj;
		copyFiles ( fileCopyDetails );
	}
	
	public void copyFilesAfterAppInfo() throws Exception
	{
		copyFiles("appinfo");
	}
	
	public void copyFilesAfterPreInstall() throws Exception
	{
		copyFiles("preinstall");
	}
	
	public void copyFilesAfterMappings() throws Exception
	{
		copyFiles("mappings");
	}
	
	public void copyFilesAfterDatasources() throws Exception
	{
		copyFiles("datasources");
	}
	
	public void copyFilesAfterProperties() throws Exception
	{
		copyFiles("properties");
	}
	
	public void copyFilesAfterPostInstall() throws Exception
	{
		copyFiles("postinstall");
	}
	
	// keeps the key order of OrderedHashMaps, which the structkeyarray function does not
	public static Array getStructKeyArray(Map struct) {
		 if ( !( struct instanceof OrderedHashMap ) ) 
		 {
			 return StructUtils.StructKeyArray(struct);
		 }
		    
		 Array ary = new Array( 1 );
		    
		 OrderedHashMap ordMap = (OrderedHashMap)struct;
		
		 for (Iterator iterator = ordMap.getKeys(); iterator.hasNext();)
		 {
			 ary.add(iterator.next());
		 }
		    
		 return ary;
	}
	
	// keeps the key order of OrderedHashMaps, which the structkeylist function does not
	public static String getStructKeyList(Map struct) {
		if ( !( struct instanceof OrderedHashMap ) )
		{
			return StructUtils.StructKeyList(struct);
		}
		
		OrderedHashMap ordMap = (OrderedHashMap) struct;
		StringBuffer keyList = new StringBuffer();
	
		Iterator iterator = ordMap.getKeys();
	
		
		boolean started=false;
		
		while (iterator.hasNext())
		{
			if ( started )
			{
				keyList.append(',');
			}
			keyList.append(Cast._String(iterator.next()));
			started=true;
		}
		return keyList.toString();
	}
	
	public String getMappingsEventsHandlerScriptPath()
	{
		verifyInstallationNotComplete();

		String path = configInfo.getMappingsScriptPath();
		if ( path == null )
		{
			return null;
		}
		
		return getInstallerFilePath ( "scripts", path.trim() );
	}
	
	public String getPropertiesEventsHandlerScriptPath()
	{
		verifyInstallationNotComplete();

		String path = configInfo.getPropertiesScriptPath();
		if ( path == null )
		{
			return null;
		}
		
		return getInstallerFilePath ( "scripts", path.trim() );
	}
	
	
	public String getDatasourcesEventsHandlerScriptPath()
	{
		verifyInstallationNotComplete();

		String path = configInfo.getDatasourcesScriptPath();
		if ( path == null )
		{
			return null;
		}
		
		return getInstallerFilePath ( "scripts", path.trim() );
	}
	

}
