package coldfusion.document;

import coldfusion.log.CFLogs;
import coldfusion.runtime.InvalidPathException;
import coldfusion.server.ConfigMap;
import coldfusion.server.DocumentService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.util.FastHashtable;
import coldfusion.util.Utils;

import com.adobe.internal.ddxm.Executive;
import com.adobe.internal.pdfm.PDFM7Factory;
import com.lowagie.text.DocumentException;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Document service that keeps font registration for PDF output and the JPedal registry in step,
 * and holds the user font list and OpenOffice settings that are persisted in the config file.
 */
public class DocumentServiceImpl extends ServiceBase implements DocumentService {
   private File config_file = null;
   private File wmimagefile = null;
   private ConfigMap fontConfigMap = null;
   private ConfigMap userFontConfigMap = null;
   private ConfigMap localOpenOfficeConfig = null;
   private ConfigMap remoteOpenOfficeConfig = null;

   /**
    * These three Properties objects are static, so they are shared by every instance and loaded
    * only while still empty; a file that failed to load is tried again by the next constructor.
    */
   private static Properties awtfontmapper = new Properties();
   private static Properties awtfontmapperbak = new Properties();
   private static Properties jpedalProperties = new Properties();

   //system font paths
   private static Set systemFontDirs = new HashSet();
   //user defined font paths
   private static Set userFontDirs = new HashSet();

   private boolean initialized = false;
   private String officeLocation = "";
   private String hostname="";
   private String port="";

   private int expiryTime = 300; // Default expiry time
   public DocumentServiceImpl(File config_file, File wmimagefile, String _rootdir){
      this.config_file = config_file;
      this.wmimagefile = wmimagefile;
      File fontpropeties = null;
      try{
         // Read failures here are ignored, which leaves the mapper empty rather than failing
         // construction.
         if (awtfontmapper.isEmpty()){
            //reads in our cffont.properties file.  This file allows us to 
            //map cf font names to actual java font names based on locale
            
            fontpropeties = getFontPropertiesFile(_rootdir,true);            
            FileInputStream fis = new FileInputStream(fontpropeties);
            awtfontmapper.load(fis);        	
            fis.close();

            // set the base font family for the PDF APIs from the same properties
        	String defaultbasefont = awtfontmapper.getProperty("defaultbasefont");
        	if ((defaultbasefont != null) && (defaultbasefont.length() > 0)) {
        		System.setProperty("ice.pilots.html4.baseFontFamily", defaultbasefont);
        	}
         }
      }
      catch(IOException ioe){
      }

      try
      {
         // fontpropeties is set only when the primary mapper was loaded in this same call;
         // otherwise it stays null and the non-Windows backup is skipped.
         if(awtfontmapperbak.isEmpty())
         {
            if (SystemInfo.isWindows())
            {
               //use the jvm font.properties for windows
               File fontpropertiesbak = getFontPropertiesFile();
               FileInputStream fisbak = new FileInputStream(fontpropertiesbak);
               awtfontmapperbak.load(fisbak);
               fisbak.close();
            }
            else
            {
                //on non-windows platforms our own cffont.properties is used.
                //if a locale specific file was loaded above, load the default
                //cffont.properties as a backup
                File fontpropertiesbak = getFontPropertiesFile(_rootdir,false);
                // The backup is loaded only if the primary file had a different name, so it never
                // duplicates the primary. For example, cffont.properties.de as primary gets
                // cffont.properties as its backup.
                if ((fontpropeties != null) && 
                    (fontpropeties.getName().equalsIgnoreCase(fontpropertiesbak.getName())) == false)
                {
                    FileInputStream fisbak = new FileInputStream(fontpropertiesbak);
                    awtfontmapperbak.load(fisbak);
                    fisbak.close();
                }
            }
         }
      }
      catch(IOException ioe){
      }

      try
      {
         // The fontmaps value is copied to a system property, so it applies JVM-wide and only on
         // the first successful load.
         if(jpedalProperties.isEmpty())
         {
            String propertyfilepath = _rootdir + File.separator + "lib" + File.separator + "jpedal.properties";
            FileInputStream fis = new FileInputStream(propertyfilepath);
            jpedalProperties.load(fis);
            fis.close();

            String fontmaps = jpedalProperties.getProperty("fontmaps");
            if ((fontmaps != null) && (fontmaps.length() > 0)) {
               System.setProperty("org.jpedal.fontmaps", fontmaps);
            }
         }
      }
      catch(IOException ioe){

      }

      setEnableWatch(true);
      setWatchFile(config_file);
   }

   public void start() throws ServiceException {
      super.start();

      // On Mac the JPedal registry is filled before start returns; on other platforms
      // initializeDocumentService does it on the background thread.
      if(SystemInfo.isMac())
      {
         // on Mac the system fonts are registered now, before the thread runs
         JPedalFontRegistry.init();
      }

      (new Thread(){
         public void run(){
            initializeDocumentService();
         }
      }).start();
   }

   public void stop() throws ServiceException {
      (new Thread() {
         public void run() {
            //Windows 64 bit OS has no OpenOffice to shutdown.
            if (File.separatorChar == '\\') {
               if(!System.getProperty("os.arch").contains("64")) {
                   if(OpenOfficeUNOHelper.isOOAvailable())
                   {
                       OpenOfficeUNOHelper.shutdownOffice();
                   }
               }
            }
         }
      }).start();

   }

   /**
    * The order matters. System and bundled fonts must be registered before
    * TransferSettingToConfigMap snapshots them, and user fonts are added after that, so the font
    * config map holds only system and bundled fonts.
    */
   private void initializeDocumentService(){
      try{
         if(!SystemInfo.isMac())
         {
            JPedalFontRegistry.init();
         }
         
         // Make all the system fonts available for a PDF

         FontFactory.registerDirectories();
         //same for passing system fonts to jpedal
         JPedalFontRegistry.registerDirectories();

         //register the fonts shipped with CF
         String sCFFontDir = ServiceFactory.getRuntimeService().getRootDir() + File.separator + "lib" + File.separator + "fonts";
         if ((System.getProperty("os.name")).startsWith("Mac OS"))
        	sCFFontDir = sCFFontDir.concat(File.separator + "_macos");	
         
         FontFactory.registerDirectory(sCFFontDir);
         JPedalFontRegistry.registerDirectory(sCFFontDir);
         
         TransferSettingToConfigMap();

         //register user specified fonts
         registerUserFonts();
         callAssemblerInitFonts();
         
         // Listeners are attached only after the initial registration, so neither
         // registerUserFonts nor its removal of bad entries reaches mapModified.
         userFontConfigMap.setConfigMapListener(this);
         userFontConfigMap.setChanged(); //force an add, since store isn't called on user ConfigMap
         
         localOpenOfficeConfig.setConfigMapListener(this);
         localOpenOfficeConfig.setUnchanged();
         
         remoteOpenOfficeConfig.setConfigMapListener(this);
         remoteOpenOfficeConfig.setUnchanged();
        
      }catch(Throwable e){
         CFLogs.SERVER_LOG.error(e);
      }

      // This runs even when the block above threw, so threads in waitForInitialization never stay
      // blocked because initialization failed.
      synchronized (this){
         initialized = true;
         notifyAll();
      }
   }

   public Map getResourceBundle(){
      if (rb == null){
         rb = new HashMap();
         rb.put("neo_font.keys", "");
         rb.put("neo_font.types", "");
         // Seven formatters, one per field of a font entry.
         rb.put("neo_font.formats", "coldfusion.server.StringFormatter,"  +
                "coldfusion.server.StringFormatter," +
                "coldfusion.server.StringFormatter," +
                "coldfusion.server.StringFormatter," +
                "coldfusion.server.NumberFormatter," +
                "coldfusion.server.BooleanFormatter," +
                "coldfusion.server.BooleanFormatter");

         rb.put("neo_user_font.keys", "");
         rb.put("neo_user_font.types", "");
         rb.put("neo_user_font.formats", "coldfusion.server.StringFormatter,"  +
                "coldfusion.server.StringFormatter," +
                "coldfusion.server.StringFormatter," +
                "coldfusion.server.StringFormatter," +
                "coldfusion.server.NumberFormatter," +
                "coldfusion.server.BooleanFormatter," +
                "coldfusion.server.BooleanFormatter");
      }
      return rb;
   }

   /**
    * The user font and OpenOffice maps come from the config file, while the system font map is
    * rebuilt later by TransferSettingToConfigMap.
    */
   public void load() throws ServiceException {
      //initialize config map
      fontConfigMap = new ConfigMap();
      fontConfigMap.init(this, "neo_font");
      try {
         try {
            //get the userfontconfigmap from the config file
            Object configObject = deserialize(config_file);
            // The Vector order here (user fonts, local OpenOffice, remote OpenOffice) must match
            // the order written by store.
            if(configObject instanceof Vector){
               //new format
               //read the user font config map first
               userFontConfigMap =  (ConfigMap) ((Vector)configObject).get(0);
               localOpenOfficeConfig = (ConfigMap) ((Vector)configObject).get(1);
               remoteOpenOfficeConfig = (ConfigMap) ((Vector)configObject).get(2);
            }else{
               //old format
               userFontConfigMap = (ConfigMap) configObject;
            }
            if(localOpenOfficeConfig!=null)
            {
            	officeLocation = (String)localOpenOfficeConfig.get("path");
            	if(officeLocation ==null)
            	{
            		officeLocation ="";
            	}
            }
            else
            {
            	localOpenOfficeConfig = new ConfigMap();
            }

            if(remoteOpenOfficeConfig!=null)
            {
            	 hostname = (String)remoteOpenOfficeConfig.get("hostname");
            	 port = (String)remoteOpenOfficeConfig.get("port");
            	// A missing hostname also clears the port, so the remote settings are either both
            	// set or both empty.
            	if(hostname ==null)
            	{
            		hostname ="";
            		port ="";
            	}
            }
            else
            {
            	remoteOpenOfficeConfig = new ConfigMap();
            }
            }catch (Exception ex) {
               // Any read or cast failure discards all three maps and starts them empty instead of
               // failing the service.
               CFLogs.SERVER_LOG.applog("information", "DocumentService",
                  "Recovering from a corrupt neo-document.xml file", ex);
               userFontConfigMap = new ConfigMap();
               remoteOpenOfficeConfig = new ConfigMap();
               localOpenOfficeConfig = new ConfigMap();
               CFLogs.SERVER_LOG.applog("information", "DocumentService",
                  "Recovered from a corrupt neo-document.xml file");
            }
            // init runs on both the normal and the recovered path.
            userFontConfigMap.init(this, "neo_user_font"); 
            localOpenOfficeConfig.init(this, "openoffice_local_config");
            remoteOpenOfficeConfig.init(this, "openoffice_remote_config");
         } catch (Exception ex) {
         ex.printStackTrace();
         throw new ServiceException(ex);
      }
   }

   public String getOfficeLocation()
   {
	   
	   return officeLocation;
   }
   public String getOpenOfficeRemoteHost()
   {
	   return hostname;
   }
   public String getOpenOfficeRemotePort()
   {
	   return port;
   }
   /**
    * Each store rewrites all three maps. setOfficeLocation and setOpenOfficeRemoteConfig change
    * only memory until this is called.
    */
   public void store() throws ServiceException {
      super.store();
      //store config maps: user font map first, then local and remote OpenOffice settings
      Vector<ConfigMap> settings = new Vector<ConfigMap>();
      settings.add(0, userFontConfigMap);
      settings.add(1, localOpenOfficeConfig);
      settings.add(2, remoteOpenOfficeConfig);
      serialize(settings, config_file);
   }

   /**
    * JPedal registration and the assembler update happen even when the font was already a user
    * font and this returns false.
    */
   public boolean registerFontFile(String fontFileName){
      boolean registered =  _registerFontFile(fontFileName);
      JPedalFontRegistry.register(fontFileName);
      callAssemblerInitFonts();
      return registered;
   }
   /**
    * Returns false only when the font is already registered and already in the user map. In every
    * other case the path is added to the user map and to userFontDirs.
    */
   private boolean _registerFontFile(String fontFileName){
      boolean register = true;
      if(isFontPathRegistered(fontFileName)){
         //if font file not in user font config map add it
         if (userFontConfigMap.containsValue(fontFileName)){
            register = false;
         }else{
            userFontConfigMap.put(fontFileName, fontFileName);
         }
      }else{
         FontFactory.register(fontFileName);
         JPedalFontRegistry.register(fontFileName);
         userFontConfigMap.put(fontFileName, fontFileName);
      }
      if(register){
         // The comma must be past the first character. For example, "C:\f\msgothic.ttc,1" is
         // recorded as "C:\f\msgothic.ttc".
         int index = fontFileName.indexOf(",");
         if(index > 0){
            //its a true type collection, so cut off the file index
            userFontDirs.add(fontFileName.substring(0, index));
         }else{
            userFontDirs.add(fontFileName);
         }
      }
      return register;
   }

   public void FontDiscovery(){
      FontFactory.registerDirectories();
      JPedalFontRegistry.registerDirectories();
   }

   /**
    * Scans only the top level of dir and counts only .ttf, .afm and .ttc names, matched
    * case-insensitively. Returns true only when at least one font was newly registered, and false
    * on any failure.
    */
   public boolean registerFontDirectory(final String dir){
      boolean retval = false;
      int num = 0;
      try{
         //iterate over the files
         File file = new File(dir);
         if(!file.exists() || !file.isDirectory()){
            return retval;
         }
         String files[] = file.list();
         if(files == null){
            return retval;
         }

         //do not listen on config map changes when adding fonts in the directory
         userFontConfigMap.setConfigMapListener(null);
         for(int k=0;k<files.length; k++){
            try{
               file = new File(dir, files[k]);
               String name = file.getPath().toLowerCase();
               if(name.endsWith(".ttf") || name.endsWith(".afm") || name.endsWith(".ttc")){
                  //count only fonts that were newly registered
                  if(_registerFontFile(file.getPath()))
                     num++;
               }
            }catch(RuntimeException re){
               //catch if there is an error while registering a file
               CFLogs.SERVER_LOG.applog("information", "DocumentService", "", re);
            }catch(Exception e){
               //ignore other errors while registering a file
            }
         }
         
         //enable listening now.
         userFontConfigMap.setConfigMapListener(this);
         //force a user font state change, this is needed even if zero fonts are added
         userFontConfigMap.setChanged();
         //remember this directory as a user font location
         userFontDirs.add(dir);
         
         JPedalFontRegistry.registerDirectory(dir);
         //pass directories to Assembler
         callAssemblerInitFonts();
      }catch(Exception e){
      }
      if(num > 0){
         retval = true;
      }
      return retval;
   }

   public Map getAvailableFontFamiles(){
      waitForInitialization();
      return BrowserFontProvider.getAvailableFontFamilies();
   }

   public Object getAssemblerFontSet()
   {
      waitForInitialization();
      return PDFM7Factory.getPdfFontSet();
   }

   /**
    * Returns immediately once initialized is set. If the thread is interrupted it returns without
    * waiting, and the interrupt flag is set again for the caller.
    */
   private void waitForInitialization(){
      if(initialized)
         return;
      synchronized (this){
         if(initialized)
            return;
         try{
            wait();
         }catch(InterruptedException ie){
            Thread.currentThread().interrupt();
         }
      }
   }

/**
 * Rebuilds fontConfigMap from the registered fonts as family name, then face name, then a detail
 * map with fonttype, location, description and psname.
 */
private Map TransferSettingToConfigMap()
      {
         fontConfigMap.clear();

         Map FontMap = FontFactory.getFontFaces();
         Map FontProp = FontFactory.getFontProperties();

         Iterator it = FontMap.keySet().iterator();

         while(it.hasNext())
         {
            String fontFamilyName = (String)it.next();
            List list = (List)FontMap.get(fontFamilyName);
            Iterator is = list.iterator();

            Map FontFaceMap = new FastHashtable();
            while(is.hasNext())
            {
               String fontface = (String)is.next();
               // Remove invalid characters from font face Name
               StringBuffer fontfaceBuffer = new StringBuffer();
               for(int i=0; i<fontface.length(); i++)
               {
                  char c = fontface.charAt(i);
                  // The characters U+FFFF and U+FFFE are Unicode noncharacters and are removed
                  // from displayed names only.
                  if((c == (char)65535) || (c == (char)65534))
                  {
                     //skip illegal characters
                  }
                  else
                  {
                     fontfaceBuffer.append(c);
                  }
               }
               String fontFaceName = fontfaceBuffer.toString();

               Map FontFaceDetail = new FastHashtable();
               FontFaceMap.put(fontFaceName, FontFaceDetail);

               // The lookup uses the raw face name, lowercased, not the cleaned name, because that
               // is how the font properties map is keyed here.
               String fontPath = (String)FontProp.get(((String)fontface).toLowerCase());
               // fontpath will be equal to fontface in case of built in *.afm* files
               if (fontPath.equalsIgnoreCase(fontface)) {
                  FontFaceDetail.put("fonttype", "adobe-built-in");
               } else {
                  // startsWith is used so a collection entry still matches. For example,
                  // "msgothic.ttc,2" gives ".ttc,2" and is typed as truetype-collection.
                  String fontExtension = fontPath.substring(fontPath.lastIndexOf('.')).toLowerCase();
                  if (fontExtension.startsWith(".otf")) {
                       FontFaceDetail.put("fonttype", "opentype");
                 }else if(fontExtension.startsWith(".ttf")){
                    FontFaceDetail.put("fonttype", "truetype");
                 }else if(fontExtension.startsWith(".ttc")){
                    FontFaceDetail.put("fonttype", "truetype-collection");
                 }else if(fontExtension.startsWith(".afm")){
                    FontFaceDetail.put("fonttype", "adobe-type-manager");
                 }else if(fontExtension.startsWith(".pfm")){
                    FontFaceDetail.put("fonttype", "adobe-type-manager");
                 }else{
                    FontFaceDetail.put("fonttype", "unknown");
                 }

                 int index = fontPath.indexOf(",");
                 if(index > 0){
                     //its a true type collection, so cut off the file index
                     systemFontDirs.add(fontPath.substring(0, index));
                 }else{
                     systemFontDirs.add(fontPath);
                 }
               }
               FontFaceDetail.put("location", fontPath);
               FontFaceDetail.put("description", fontFaceName);

               String psName;
               try
               {
                  Object[] allNames = BaseFont.getAllFontNames(fontPath, "Cp1252", null);
                  psName = (String) allNames[0];
               }
               catch(Exception e)
               {
                  // An empty psname means the file could not be read for its names; the entry is
                  // still kept.
                  psName = "";
               }
               FontFaceDetail.put("psname", psName);
            }
            // Remove invalid characters from font family name
            StringBuffer fontFamilyBuffer = new StringBuffer();
            for(int i=0; i<fontFamilyName.length(); i++)
            {
               char c = fontFamilyName.charAt(i);
               if((c == (char)65535) || (c == (char)65534))
               {
                  //skip illegal characters
               }
               else
               {
                  fontFamilyBuffer.append(c);
               }
            }
            fontFamilyName = fontFamilyBuffer.toString();
            // Families whose names become equal after cleaning replace each other, and the last
            // one wins.
            fontConfigMap.put(fontFamilyName, FontFaceMap);

         }          return fontConfigMap;
      }

   public Map getAvailableFontsForPDF() {
      waitForInitialization();
      return FontFactory.getFontProperties();
   }

   /**
    * This returns the same PDF font properties map as getAvailableFontsForPDF.
    */
   public Map getAvailableFontsForJDK() {
      waitForInitialization();
      return FontFactory.getFontProperties();
   }

   public Map getConfigMap(){
      return fontConfigMap;
   }

   public Map getUserConfigMap(){
      return userFontConfigMap;
   }

   /**
    * Entries can be either directories or single font files. An entry that throws a
    * RuntimeException while registering is removed from the user map.
    */
   private void registerUserFonts(){
      Enumeration keysEnum = userFontConfigMap.keys();
      while(keysEnum.hasMoreElements()){
         Object key = keysEnum.nextElement();
         String path = (String)userFontConfigMap.get(key);
         File file = new File(path);
         try{
            if(file.isDirectory()){
               FontFactory.registerDirectory(path);
               JPedalFontRegistry.registerDirectory(path);
               userFontDirs.add(path);
            }else{
               FontFactory.register(path);
               JPedalFontRegistry.register(path);
               //we have to register the directory too
               int index = path.indexOf(",");
               if(index > 0){
                  userFontDirs.add(path.substring(0, index));
               }else{
                  userFontDirs.add(path);
               }
            }
         }catch(RuntimeException e){
            //catch if there is an error while registering a file
            //or directory and drop the entry
            CFLogs.SERVER_LOG.applog("information", "DocumentService", "", e);
            userFontConfigMap.remove(key);
         }
      }
   }

   /**
    * The match is by canonical path, so different spellings of the same file are equal. An input
    * path that cannot be canonicalized throws instead of returning false. Stored paths that no
    * longer exist are skipped.
    */
   public boolean isFontPathRegisteredAsUserFont(String path) {
      waitForInitialization();
      boolean retval = false;
      try {
         //get the canonical path of the input file
         File inputfile = new File(path);
         path = inputfile.getCanonicalPath();
         //iterate through the user registered font paths
         Enumeration fontenum = userFontConfigMap.elements();
         while (fontenum.hasMoreElements()) {
            String userPath = (String) fontenum.nextElement();
            File fileToCompare = new File(userPath);
            if (fileToCompare.exists() == false)
               continue;
            //if no exception is thrown this means we have canonical path
            //of the user registered paths, compare canonical paths
            try {
               String canonPath = fileToCompare.getCanonicalPath();
               if (path.equals(canonPath)) {
                  retval = true;
                  break;
               }
            } catch (IOException e) {
               //skip paths that can't be resolved
            }
         }
      } catch (IOException ioe) {
         //throwing a runtime exception to make sure we dont return the wrong boolean
         throw new InvalidPathException("isFontPathRegisteredAsUserFont", path);

      }
      return retval;
   }

   /**
    * A cheap case-insensitive string match runs first. Only if that fails are paths compared
    * canonically, which touches the file system. An IOException on the input path is thrown
    * wrapped in ExceptionConverter.
    */
   public boolean isFontPathRegistered(String path){
       waitForInitialization();
       boolean retval = false;
       Map map = FontFactory.getFontProperties();

       //shortest path is to search through the strings
       for(Iterator it = map.entrySet().iterator(); it.hasNext();){
          Map.Entry entry = (Map.Entry)it.next();
          String fontPath = (String)entry.getValue();
          int index = fontPath.indexOf(",");
          if(index > 0){
              //its a true type collection, so cut off the file index
              fontPath = fontPath.substring(0, index);
          }
          if (path.equalsIgnoreCase(fontPath)){
             retval = true;
             break;
          }
       }

       try{
          if(!retval){
             //get the canonical path of the input file
             File inputfile = new File(path);
             path = inputfile.getCanonicalPath();
             //iterate through the registered font paths
             for(Iterator it = map.entrySet().iterator(); it.hasNext();){
                Map.Entry entry = (Map.Entry)it.next();
                String fontPath = (String)entry.getValue();
                int index = fontPath.indexOf(",");
                if(index > 0){
                   //its a true type collection, so cut off the file index
                   fontPath = fontPath.substring(0, index);
                }
                File fileToCompare = new File(fontPath);
                // Built-in fonts store a name rather than a file path, so they fail this check and
                // are skipped.
                if (fileToCompare.exists() == false)
                   continue;
                //compare canonical paths
                if(path.equals(fileToCompare.getCanonicalPath())){
                   retval = true;
                   break;
                }
             }
          }
       }catch(IOException ioe){
          throw new ExceptionConverter(ioe);
       }
       return retval;
    }

   /**
    * Returns family name, then face name, then details. Extensions other than .ttf, .ttc and .afm
    * give an empty map. An IOException is logged and whatever was collected is returned; a
    * DocumentException is thrown wrapped.
    */
   public Map getFontInfoFromFile(String path) {
      FastHashtable FontFamilyMap = new FastHashtable();

      try {

         /* TTF files may include several names that we need
          * 0x00 Copyright notice
          * 0x01 Family name, "nice name"
          * 0x02 Style
          * 0x03 variation of 2
          * 0x04 Full name
          * 0x06 Postscript name
          * 0x07 Trademark
          *
          * BaseFont.getAllFontNames() returns an array:
          * [0], String, postscript name
          * [1], String[][], list of family names
          * [2], String[][], list of other names, including 0x04
          * Each element of the arrays is string of
          * Platform ID (integer)
          * Encoding ID (integer)
          * Language ID (integer)
          * Text String (string)
          */
         if (path.toLowerCase().endsWith(".ttf") || path.toLowerCase().indexOf(".ttc,") > 0) {
            Object allNames[] = BaseFont.getAllFontNames(path, "Cp1252", null);

            String fullName = null;
            String familyName = null;
            String[][] names = (String[][]) allNames[2];
            int i;

            //First, look for the full name with language ID 0
            for ( i = 0; i < names.length; i++) {
               if ("0".equals(names[i][2])) {
                  fullName = names[i][3];
                  break;
               }
            }

            //If we didn't get a full name, try language ID 1033
            if ( !FontFactory.isFontNameLegal(fullName) ) {

               for ( i = 0; i < names.length; i++) {
                  if ("1033".equals(names[i][2])) {
                     fullName = names[i][3];
                     break;
                  }
               }

            }

            // If no legal full name is found, both names fall back to the placeholder text.
            if ( FontFactory.isFontNameLegal(fullName) ) {
               //Look for the family name the same way: language ID 0 first,
               //then language ID 1033
               names = (String[][]) allNames[1];
               for (i = 0; i < names.length; i++) {
                  if ("0".equals(names[i][2])) {
                     familyName = names[i][3];
                     break;
                  }
               }
               if ( !FontFactory.isFontNameLegal(familyName) ) {
                  for (i = 0; i < names.length; i++) {
                     if ("1033".equals(names[i][2])) {
                        familyName = names[i][3];
                        break;
                     }
                  }
               }

               //If we didn't get a family name, mark it as not available
               if ( !FontFactory.isFontNameLegal(familyName) )
                  familyName = "Information not available";

            } else {
               fullName = "Information not available";
               familyName = "Information not available";
            }


               FastHashtable fontFaceMap = new FastHashtable();
               FastHashtable fontDetailMap = new FastHashtable();
               fontDetailMap.put("description", fullName);
               fontDetailMap.put("fonttype", "TRUETYPE".toUpperCase());
               fontDetailMap.put("location", path);
               fontDetailMap.put("psname", allNames[0]);
               fontFaceMap.put(fullName, fontDetailMap);
               FontFamilyMap.put(familyName, fontFaceMap);
               return FontFamilyMap;

         } else if (path.toLowerCase().endsWith(".ttc")) {
            //When passing a .ttc, we actually find out how many fonts in it and
            //recursively call this method
            String names[] = BaseFont.enumerateTTCNames(path);
            for (int i = 0; i < names.length; i++) {
               Map m = getFontInfoFromFile(path + "," + i);
               FontFamilyMap.putAll(m);
            }
         } else if (path.toLowerCase().endsWith(".afm")) {
            BaseFont bf = BaseFont.createFont(path, "Cp1252", false);
            FastHashtable fontFaceMap = new FastHashtable();
            FastHashtable fontDetailMap = new FastHashtable();
            fontDetailMap.put("description", bf.getFullFontName()[0][3]);
            fontDetailMap.put("fonttype", "adobe-built-in");
            // The location is the font's full name, not the path, matching how built-in fonts are
            // keyed in TransferSettingToConfigMap.
            fontDetailMap.put("location", bf.getFullFontName()[0][3]);
            fontDetailMap.put("psname", bf.getPostscriptFontName());
            fontFaceMap.put(bf.getFullFontName()[0][3], fontDetailMap);

            FontFamilyMap.put(bf.getFamilyFontName(), fontFaceMap);
         }
      }catch(DocumentException de){
         CFLogs.SERVER_LOG.applog("information", "DocumentService", "", de);
         throw new ExceptionConverter(de);
      } catch (IOException ioe) {
         CFLogs.SERVER_LOG.applog("information", "DocumentService", "", ioe);
         //do nothing
      }
      return FontFamilyMap;
   }

   public void waitForFontInitialization(){
      waitForInitialization();
   }

   /**
    * Always returns false.
    */
   public boolean isCommonFont(String fontname){
      return false;
   }

   public Properties getAwtFontMapper()
   {
      return awtfontmapper;
   }
   
   public Properties getAwtFontMapperBak()
   {
      return awtfontmapperbak;
   }

   public File getWmimagefile()
   {
   	return wmimagefile;
   }
   
   /**
    * Returns null unless the file exists and its checksum equals the fixed value below.
    * Toolkit.createImage may still be loading the image when it is returned.
    */
   public Image getWmimage()
   {
   	if(wmimagefile!=null && wmimagefile.isFile()){
   		if(Utils.getFileCheckSum(wmimagefile) != 1800847989L){
   			return null;
   		}
   	}else{
   		return null;
   	}
   	try
   	{
   		Image image = Toolkit.getDefaultToolkit().createImage(wmimagefile.toURL());
   		return image;
   	} 
   	catch (MalformedURLException e) {
   	}
   	
   	return null;
   }

   /**
    * With bUseLocale, the language-specific file is tried first. For example, language "fr" tries
    * lib/cffont.properties.fr and falls back to lib/cffont.properties if that file is absent.
    */
   private File getFontPropertiesFile(String _rootdir,boolean bUseLocale){
   	String lang = Locale.getDefault().getLanguage();
         String propertyfilepath = _rootdir + File.separator + "lib" + File.separator + "cffont.properties";
         String filename = propertyfilepath + "." + lang;
         File fontproperties;
   		if(bUseLocale){
   			fontproperties = new File(filename);
	 			if(!(fontproperties.exists()))
	 				fontproperties = new File(propertyfilepath);
   		}
         else
	 			fontproperties = new File(propertyfilepath);
   		
         return fontproperties;
   }
   
   // This method returns the font.properties file that is located under the jre\lib
   // directory for windows.  It collects all the info needed to construct the locale
   // specific file name, and then returns a File object that represents that file.
   private File getFontPropertiesFile()
   {
      // Candidates are tried from most to least specific. For language "ja", country "JP" and
      // encoding "MS932", the first is font.properties.ja_JP_MS932 followed by the OS name and
      // version, then the OS name alone, then the version alone, then no OS suffix, before moving
      // to the next locale form.
      String lang = Locale.getDefault().getLanguage();
      String country = Locale.getDefault().getCountry();
      // Reading an empty stream through a default InputStreamReader reports the platform default
      // encoding name.
      String defaultEncoding = new InputStreamReader(new
         ByteArrayInputStream(new byte[0])).getEncoding();
      String OS = System.getProperty("os.name");
      String version = System.getProperty("os.version");
      String javahome = System.getProperty("java.home");
      String propertyfilepath = javahome + File.separator + "lib" + File.separator + "font.properties";
      File fontproperties = null;
      String[] pattern1={lang + "_" + country + "_" +
         defaultEncoding,lang + "_" + country,lang + "_" + defaultEncoding,
         lang,defaultEncoding,""};
      String[] pattern2={OS + version, OS, version,""};
      boolean bFound = false;
      for (int i=0; i<pattern1.length; i++)
      {
      // The final empty locale pattern selects the plain font.properties when no more specific
      // file exists.
      if (pattern1[i].equals(""))
         {
            fontproperties = new File(propertyfilepath);
         break;
         }
         for (int j=0; j<pattern2.length; j++)
         {
         if (pattern2[j].equals(""))
            {
               String filename = propertyfilepath + "." + pattern1[i];
               fontproperties= new File(filename);
               if (fontproperties.exists())
               {
                  bFound = true;
                  break;
               }
            }
            else
            {
               String filename = propertyfilepath + "." + pattern1[i]
               + "." + pattern2[j];
               fontproperties = new File(filename);
         if (fontproperties.exists())
               {
                  bFound = true;
                  break;
               }
            }
         }
     if (bFound) break;
      }

      return fontproperties;
   }
   public void setOfficeLocation(String path) {
	   officeLocation = path;
	   localOpenOfficeConfig.put("path", path);
   }

   public void setOpenOfficeRemoteConfig(String hostname, String port) {
	   this.hostname = hostname;
	   this.port = port;
	   remoteOpenOfficeConfig.put("hostname", hostname);
	   remoteOpenOfficeConfig.put("port", port);
   }

   /**
    * Any change to a watched config map refreshes the browser font family list.
    */
   public void mapModified(ConfigMap map, Object key, Object value)
   {
     super.mapModified(map, key, value);
     coldfusion.document.BrowserFontProvider.initializeFontFamilies();
   }

   public void mapModified(ConfigMap map, Object key)
   {
     super.mapModified(map, key);
     coldfusion.document.BrowserFontProvider.initializeFontFamilies();
   }

   public void mapModified()
   {
     super.mapModified();
     coldfusion.document.BrowserFontProvider.initializeFontFamilies();
   }

	public int getPresentationExpiryTime() {
		return expiryTime;
	}

	public void setPresentationExpiryTime(int expiryTime) {
		this.expiryTime = expiryTime;
	}

	/**
	 * New lists are built on each call, so the assembler never holds the live sets.
	 */
	private void callAssemblerInitFonts() {
		//pass the user and system font paths to the assembler
        Executive.initFonts((new LinkedList(userFontDirs)), null, (new LinkedList(systemFontDirs)));
    }
}
