/*
 * Manages the fonts used for document and PDF rendering. The constructor sets JVM-wide rendering
 * system properties and fills two static font-mapping Properties tables from property files.
 * start() then deserializes the two persisted ConfigMaps (system fonts and user fonts), has
 * iText's FontFactory scan the default font directories, rebuilds the system map from
 * RegisteredFonts, re-registers every stored user font and attaches this service as the maps'
 * listener. registerFontFile and registerFontDirectory add user fonts, store() serializes both
 * maps back to config_file, and getFontInfoFromFile reads names straight from a font file without
 * registering it. Until start() or load() has run, both map fields are null.
 */
package coldfusion.document;

import coldfusion.log.CFLogs;
import coldfusion.runtime.InvalidPathException;
import coldfusion.server.ConfigMap;
import coldfusion.server.DocumentService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.tagext.lang.DocumentItemTag;
import coldfusion.tagext.lang.DocumentSectionTag;
import coldfusion.tagext.lang.DocumentTag;
import coldfusion.util.FastHashtable;
import coldfusion.util.Utils;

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
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.jsp.tagext.Tag;

public class DocumentServiceImpl extends ServiceBase implements DocumentService {

    private File config_file = null;
    private File wmimagefile = null;
    private ConfigMap fontConfigMap = null;
    private ConfigMap userFontConfigMap = null;
    /**
     * Static, so all instances share it: the constructor loads it only while it is empty, and the
     * first successful load stays in place for the life of the class.
     */
    private static Properties awtfontmapper = new Properties();
    /**
     * Secondary mapping table, filled from a different property file than awtfontmapper; it can
     * stay empty on non-Windows systems (see the constructor).
     */
    private static Properties awtfontmapperbak = new Properties();

    /**
     * config_file is the serialized store that load() reads and store() writes; wmimagefile backs
     * getWmimage(); _rootdir is the directory whose lib subfolder holds cffont.properties.
     */
    public DocumentServiceImpl(File config_file, File wmimagefile, String _rootdir) {
        this.config_file = config_file;
        this.wmimagefile = wmimagefile;

      String PREFIX = "ice.pilots.html4.";
      String SAFE_PREFIX = "macromedia.";

      // These are JVM-wide system properties, so they are set again on every construction and
      // affect any other code that reads them.
      System.setProperty("ice.browser.verbose", "false");
      System.setProperty("ice.debug.debug", "false");
      System.setProperty( PREFIX + "traceFonts", "false" );
      System.setProperty( PREFIX + "print.resizeTables", "true" );
      System.setProperty( PREFIX + "GraphicExtension",PREFIX +"MacromediaCSSExtension" );
      System.setProperty( SAFE_PREFIX + "fractionalMetrics", "true" );
      System.setProperty( PREFIX+"printBackgrounds.iTextMode", "true" );
      // A single comma-separated value naming two font provider classes.
      System.setProperty( PREFIX + "addonFontProviders",PREFIX+"HeadlessJavaFontProvider,coldfusion.document.BrowserFontProvider");

      try {
        // Prefers the locale-specific file: with a default language of "fr" it tries
        // <root>/lib/cffont.properties.fr and falls back to <root>/lib/cffont.properties when that
        // file is absent.
        File fontpropeties = getFontPropertiesFile(_rootdir, true);

        if(awtfontmapper.isEmpty()) {
            FileInputStream fis = new FileInputStream(fontpropeties);
            awtfontmapper.load(fis);
            fis.close();

            // Load the base font here and set it as System property
            String defaultbasefont = awtfontmapper.getProperty("defaultbasefont");
            // Only a non-empty defaultbasefont entry overrides the base font family; otherwise the
            // property is left as it was.
            if(defaultbasefont != null && defaultbasefont.length() > 0)
            {
          System.setProperty( PREFIX + "baseFontFamily", defaultbasefont);
            }
        }


        // On Windows the secondary table comes from the best-matching JRE font.properties variant;
        // elsewhere it comes from the plain cffont.properties, but only when the primary load used
        // a different file (names compared ignoring case). When both are the same file the table
        // stays empty, so this check runs again on the next construction.
        if(awtfontmapperbak.isEmpty()) {
                String os = System.getProperty("os.name");
                if (os.startsWith("Windows")) {
                    File fontpropertiesbak = getFontPropertiesFile();
                    FileInputStream fis = new FileInputStream(fontpropertiesbak);
                    awtfontmapperbak.load(fis);
                    fis.close();
                }
                else {
                    File fontpropertiesbak = getFontPropertiesFile(_rootdir, false);
                    if (!fontpropeties.getName().equalsIgnoreCase(fontpropertiesbak.getName())) {
                        FileInputStream fis = new FileInputStream(fontpropertiesbak);
                        awtfontmapperbak.load(fis);
                        fis.close();
                    }
                }
        }
        }
      catch (IOException e)  {
        }
    }

    /**
     * Order matters: load() creates both maps, which every later step uses. Listeners are attached
     * only after the rebuild and the user-font re-registration, and setChanged then flags each map
     * once.
     */
    public void start() throws ServiceException {
        load();
        FontFactory.registerDirectories();
        TransferSettingToConfigMap();
        registerUserFonts();
        fontConfigMap.setConfigMapListener(this);
        userFontConfigMap.setConfigMapListener(this);
        fontConfigMap.setChanged();
        userFontConfigMap.setChanged();
	}

    /**
     * Builds the shared rb map once and reuses it. For both map prefixes the keys and types are
     * empty and the formats list seven formatter classes.
     */
    public Map getResourceBundle() {
        if (rb == null) {
            rb = new HashMap();
            rb.put("neo_font.keys", "");
            rb.put("neo_font.types", "");
            rb.put("neo_font.formats", "coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter");
            rb.put("neo_user_font.keys", "");
            rb.put("neo_user_font.types", "");
            rb.put("neo_user_font.formats", "coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter");
        }
		return rb;
	}

	/**
	 * config_file holds a Vector: element 0 is the system font map and the optional element 1 is
	 * the user font map, so a one-element file gets an empty user map. Any failure while reading
	 * or casting is logged and replaced by two fresh empty maps. The outer catch is reached only
	 * if that recovery itself throws.
	 */
	public void load() throws ServiceException {
        try {
            try {
                Vector v = (Vector) deserialize(config_file);
                fontConfigMap = (ConfigMap) v.elementAt(0);
                fontConfigMap.init(this, "neo_font");
                if(v.size() > 1)
                    userFontConfigMap = (ConfigMap) v.elementAt(1);
                else
                    userFontConfigMap = new ConfigMap();
                userFontConfigMap.init(this, "neo_user_font");
            }
            catch (Exception ex) {
                CFLogs.SERVER_LOG.applog("information","DocumentService","Recovering from a corrupt neo-document.xml file",ex);
                fontConfigMap = new ConfigMap();
                fontConfigMap.init(this, "neo_font");
                userFontConfigMap = new ConfigMap();
                userFontConfigMap.init(this, "neo_user_font");
                CFLogs.SERVER_LOG.applog("information","DocumentService","Recovered from a corrupt neo-document.xml file");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceException(ex);
        }
    }

    /**
     * Writes the maps in the order load() reads them back: system map at index 0, user map at
     * index 1.
     */
    public void store() throws ServiceException {
        super.store();
        Vector v = new Vector();
        v.addElement(fontConfigMap);
        v.addElement(userFontConfigMap);
        serialize(v, config_file);
    }

    /**
     * Returns false only when the path is already registered and is already a value in the user
     * map. A path known to RegisteredFonts but not yet recorded as a user font is added to the
     * user map without registering it again. Otherwise FontFactory registers it. Either way the
     * path is stored as both key and value.
     */
    public boolean registerFontFile(String fontFileName) {
        boolean rc = true;

        if (isFontPathRegistered(fontFileName)) {
            if(userFontConfigMap.containsValue(fontFileName))
                rc = false;
            else
                userFontConfigMap.put(fontFileName, fontFileName);
        }
        else {
            FontFactory.register(fontFileName);
            userFontConfigMap.put(fontFileName, fontFileName);
            rc = true;
        }
        return rc;
    }

    public void FontDiscovery() {
        FontFactory.registerDirectories();
    }

    /**
     * Returns true when at least one font file was newly registered or recorded. A missing
     * directory, a non-directory or an unreadable listing returns false without changing anything.
     */
    public boolean registerFontDirectory(String dir) {
        boolean retval = false;
        int num = 0;
        try {
            File file = new File(dir);
            if (!file.exists() || !file.isDirectory())
                return retval;
            String files[] = file.list();
            if (files == null)
                return retval;
            // The listener is detached while the loop runs, so each put does not notify on its
            // own; it is reattached and setChanged signals the whole batch once.
            userFontConfigMap.setConfigMapListener(null);
            for (int k = 0; k < files.length; k++) {
                try {
                    file = new File(dir, files[k]);
                    String name = file.getPath().toLowerCase();
                    // The extension test runs on the lowercased path, so "Arial.TTF" matches;
                    // files with other extensions are skipped silently.
                    if (name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".afm") || name.endsWith(".ttc"))
                        if(registerFontFile(file.getPath()) == true)
                            num++;
                }
                catch(RuntimeException re){
                    // A RuntimeException from one file is logged and the loop moves on to the next
                    // file.
                    CFLogs.SERVER_LOG.applog("information","DocumentService","",re);
                }
                catch (Exception e) {
                }
            }
            userFontConfigMap.setConfigMapListener(this);
            userFontConfigMap.setChanged();
        }
        catch (Exception e) {
        }
        if(num > 0)
            retval = true;

        return retval;
    }

    /**
     * Builds a fresh, unpersisted map of family name to (face name to the face's RegisteredFonts
     * property value). Faces with no property entry are left out, so a family can map to an empty
     * map.
     */
    public Map getAvailableFontFamiles() {
        HashMap FontFamilyMap = new HashMap();
        Map FontMap = RegisteredFonts.getFontFaces();
        Map FontProp = RegisteredFonts.getFontProperties();
        Iterator it = FontMap.keySet().iterator();

        while(it.hasNext()){
            String fontFamilyName = (String)it.next();
            HashSet set = (HashSet)FontMap.get(fontFamilyName);
            Iterator is = set.iterator();
            HashMap FontFaceMap = new HashMap();

            while(is.hasNext()) {
                String fontface = (String)is.next();
                if (FontProp.containsKey(fontface)) {
                    FontFaceMap.put(fontface, FontProp.get(fontface));
                }
            }
            FontFamilyMap.put(fontFamilyName, FontFaceMap);
       }
       return FontFamilyMap;
    }

    /**
     * Rebuilds fontConfigMap from scratch: each family maps to face name, and each face maps to a
     * detail map with fonttype, location and description. The characters U+FFFF and U+FFFE are
     * removed from both face and family names before they are used as keys.
     */
    private Map TransferSettingToConfigMap() {
        fontConfigMap.clear();  // remove old entries first

        Map FontMap = RegisteredFonts.getFontFaces();
        Map FontProp = RegisteredFonts.getFontProperties();
        Iterator it = FontMap.keySet().iterator();

        while(it.hasNext()){
            String fontFamilyName = (String)it.next();
            HashSet set = (HashSet)FontMap.get(fontFamilyName);
            Iterator is = set.iterator();
            Map FontFaceMap = new FastHashtable();

            while(is.hasNext()) {
                String fontface = (String)is.next();

                // strip out all  (char) 0xFFFF (char) 0xFFFE in the fontface name
                StringBuffer fontfaceBuffer = new StringBuffer();
                for(int i = 0; i < fontface.length(); i++) {
                    char c = fontface.charAt(i);
                    if( c == (char) 0xFFFF || c == (char) 0xFFFE)
                        continue;
                    else
                        fontfaceBuffer.append(c);
                }
                String fontFaceName = fontfaceBuffer.toString();
                // finish stripping out (char) 0xFFFF (char) 0xFFFE
                Map FontFaceDetail = new FastHashtable();
                FontFaceMap.put(fontFaceName, FontFaceDetail);
                // The lookup uses the lowercased original face name, before any characters were
                // stripped, so the properties map must be keyed by lowercase face names.
                String fontPath = (String) FontProp.get(fontface.toLowerCase());
                // A property value equal to the face name means the font has no file. For file
                // paths the type comes from the extension. The tests are separate ifs, so the last
                // match wins: "c:/f/x.ttc,1" is typed truetype-collection. A path without any of
                // these extensions gets no fonttype entry.
                if (fontPath.equalsIgnoreCase(fontface)) {
                    FontFaceDetail.put("fonttype", "adobe-built-in");
                }
                else {
                    String lowCaseFontPath = fontPath.toLowerCase();
                    if (lowCaseFontPath.indexOf(".otf") > 0) {
                        FontFaceDetail.put("fonttype", "truetype");
                    }
                    if (lowCaseFontPath.indexOf(".ttf") > 0) {
                        FontFaceDetail.put("fonttype", "truetype");
                    }
                    if (lowCaseFontPath.indexOf(".ttc") > 0) {
                        FontFaceDetail.put("fonttype", "truetype-collection");
                    }
                    if (lowCaseFontPath.indexOf(".afm") > 0) {
                        FontFaceDetail.put("fonttype", "adobe-type-manager");
                    }
                }
                // location is the property value itself; for a built-in font that is the face
                // name.
                FontFaceDetail.put("location", fontPath);
                FontFaceDetail.put("description", fontFaceName);
            }
            // strip out all  (char) 0xFFFF (char) 0xFFFE in the family name
            StringBuffer fontFamilyBuffer = new StringBuffer();
            // Same stripping as for face names, applied to the family key.
            for(int i = 0; i < fontFamilyName.length(); i++) {
               char c = fontFamilyName.charAt(i);
               if( c == (char) 0xFFFF || c == (char) 0xFFFE)
                   continue;
               else
                   fontFamilyBuffer.append(c);
           }
            fontFamilyName = fontFamilyBuffer.toString();
            // finish stripping out (char) 0xFFFF (char) 0xFFFE

            fontConfigMap.put(fontFamilyName, FontFaceMap);
        }
        return fontConfigMap;
    }

    public Map getAvailableFontsForPDF() {
        return RegisteredFonts.getFontProperties();
    }

    public Map getAvailableFontsForJDK() {
        return RegisteredFonts.getFontProperties();
    }

    public Map getConfigMap() {
        return fontConfigMap;
    }

    public Map getUserConfigMap() {
        return userFontConfigMap;
    }

    /**
     * Re-registers each stored user path: directories through registerDirectory, single files
     * through register. An entry whose registration throws a RuntimeException is logged and
     * removed from the user map.
     */
    private void registerUserFonts() {
        Enumeration enumeration = userFontConfigMap.keys();
        while(enumeration.hasMoreElements()){
            Object key = enumeration.nextElement();
            String path = (String) userFontConfigMap.get(key);
            File file = new File(path);

            try {
                if(file.isDirectory())
                    FontFactory.registerDirectory(path);
                else
                    FontFactory.register(path);
            }
            catch(RuntimeException e){
                CFLogs.SERVER_LOG.applog("information","DocumentService","",e);
                userFontConfigMap.remove(key);
            }
        }
     }

    /**
     * Compares the canonical form of the given path with the canonical form of each stored
     * user-font path. Stored paths that no longer exist, or cannot be canonicalized, are skipped.
     * A failure to canonicalize the input itself becomes an InvalidPathException.
     */
    public boolean isFontPathRegisteredAsUserFont(String path){
        boolean retval = false;
        try {
            File inputfile = new File(path);
            File fileToCompare;
            String userPath;

            path = inputfile.getCanonicalPath();

            Enumeration enumeration = userFontConfigMap.elements();
            while(enumeration.hasMoreElements()) {

                userPath = (String) enumeration.nextElement();
                fileToCompare = new File(userPath);
                if(!fileToCompare.exists())
                    continue;
                try {
                    fileToCompare.getCanonicalPath();
                }
                catch(IOException e) {
                    continue;
                }

                if (path.equals(fileToCompare.getCanonicalPath())) {
                    retval = true;
                    break;
                }
            }
        }
        catch(IOException ioe){
            throw new InvalidPathException("isFontPathRegisteredAsUserFont",path);
        }
        return retval;
    }

    /**
     * Runs two passes over the registered font values. The first is a case-insensitive string
     * compare with each value cut at its first comma, so "c:/f/x.ttc,2" compares as "c:/f/x.ttc".
     * Only if nothing matches does the second pass compare canonical paths, skipping values whose
     * files do not exist. An IOException in that pass is rethrown wrapped in an unchecked
     * ExceptionConverter.
     */
    public boolean isFontPathRegistered(String path) {
        boolean retval = false;
        Map map = RegisteredFonts.getFontProperties();

        Iterator it = map.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            String fontPath = (String)entry.getValue();
        int index = fontPath.indexOf(",");
        // The index > 0 check means a comma at position 0 does not truncate the value.
        if(index > 0)
                fontPath = fontPath.substring(0, index);

            if(path.equalsIgnoreCase(fontPath)){
                retval = true;
                break;
            }
        }

        if(!retval){
            try {
                File inputfile = new File(path);
                File fileToCompare;
                path = inputfile.getCanonicalPath();

                it = map.entrySet().iterator();
                while(it.hasNext()) {
                    Map.Entry entry = (Map.Entry)it.next();
                    String fontPath = (String)entry.getValue();
                    int index = fontPath.indexOf(",");
                if(index > 0)
                    fontPath = fontPath.substring(0, index);

                    fileToCompare = new File(fontPath);
                if(!fileToCompare.exists())
                continue;

                    if(path.equals(fileToCompare.getCanonicalPath())) {
                        retval = true;
                        break;
                    }
                }
            }
            catch(IOException e) {
                throw new ExceptionConverter(e);
            }
        }
        return retval;
    }

    /**
     * Describes one font file as family to face to detail map, chosen by extension: .ttf, .otf and
     * a TTC entry with a ",index" suffix read name tables, a plain .ttc recurses once per
     * contained font, and .afm loads the font. Any other extension, or an IOException, yields an
     * empty map; a DocumentException is logged and rethrown unchecked.
     */
    public Map getFontInfoFromFile(String path) {
        FastHashtable FontFamilyMap = new FastHashtable();
        try {

            if( path.toLowerCase().endsWith(".ttf")
                || path.toLowerCase().endsWith(".otf")
                || path.toLowerCase().indexOf(".ttc,") > 0)
            {
                // The code reads full names from allNames[2] and family names from allNames[1].
                // Each row holds the name text in column 3; rows whose column 2 is "0" are tried
                // first, then rows whose column 2 is "1033".
                Object[] allNames= BaseFont.getAllFontNames(path, "Cp1252", null);
                String fullName = null, familyName = null;
                String[][] names = (String[][])allNames[2];

                for(int i = 0; i < names.length; i++) {
                    if("0".equals(names[i][2])) {
                        fullName = names[i][3];
                        break;
                    }
                }
                // The second table is searched only when the first pick fails
                // RegisteredFonts.isFontNameLegal, which includes the case where no row matched
                // and fullName is still null.
                if(!RegisteredFonts.isFontNameLegal(fullName)){
                    for(int i = 0; i < names.length; i++) {
                        if("1033".equals(names[i][2])) {
                            fullName = names[i][3];
                            break;
                        }
                    }
                }

                // The family name is looked up only once a usable full name exists; otherwise both
                // names become the placeholder text.
                if(RegisteredFonts.isFontNameLegal(fullName))
                {
                    names = (String[][])allNames[1];
                    for(int i = 0; i < names.length; i++)
                    {
                        if("0".equals(names[i][2])) {
                            familyName = names[i][3];
                            break;
                        }
                   }
                    if(!RegisteredFonts.isFontNameLegal(familyName)){
                        for(int i = 0; i < names.length; i++)
                        {
                            if("1033".equals(names[i][2])) {
                                familyName = names[i][3];
                                break;
                            }
                        }
                    }


                    if(!RegisteredFonts.isFontNameLegal(familyName))
                        familyName = "Information not available";
                }
                else // then neither fullname nor familyname are in correct encoding
                {
                     fullName = "Information not available";
                     familyName = "Information not available";
                }

                FastHashtable fontFaceMap = new FastHashtable();
                FastHashtable fontDetailMap = new FastHashtable();
                fontDetailMap.put("description", fullName);
                // Written in upper case here, unlike the lowercase type values stored by
                // TransferSettingToConfigMap.
                fontDetailMap.put("fonttype", "TRUETYPE");
                fontDetailMap.put("location", path);
                fontFaceMap.put(fullName, fontDetailMap);
                FontFamilyMap.put(familyName, fontFaceMap);
                return FontFamilyMap;
            }

            // For a collection with three fonts this calls itself with "x.ttc,0", "x.ttc,1" and
            // "x.ttc,2", which take the name-table branch through the ".ttc," test. putAll
            // replaces by family key, so when two faces share a family name the later face's map
            // replaces the earlier one.
            if ( path.toLowerCase().endsWith(".ttc") ) {
                String[] names = BaseFont.enumerateTTCNames(path);
                for(int i = 0; i < names.length; i++) {
                 Map m = getFontInfoFromFile(path+","+i);
                    FontFamilyMap.putAll(m);
                }
                return FontFamilyMap;
            }

            if ( path.toLowerCase().endsWith(".afm") ) {
                // Each name is read from row 0, column 3 of the full-name table.
                BaseFont bf = BaseFont.createFont(path, "Cp1252", false);
                FastHashtable fontFaceMap = new FastHashtable();
                FastHashtable fontDetailMap = new FastHashtable();
                fontDetailMap.put("description", bf.getFullFontName()[0][3]);
                fontDetailMap.put("fonttype", "adobe-built-in");
                // location holds the full font name rather than the file path, matching the
                // convention where a file-less font's location is its face name.
                fontDetailMap.put("location", bf.getFullFontName()[0][3]);
                fontFaceMap.put(bf.getFullFontName()[0][3], fontDetailMap);
                FontFamilyMap.put(bf.getFamilyFontName(), fontFaceMap);
                return FontFamilyMap;
            }
        }
        catch (DocumentException de) {
            CFLogs.SERVER_LOG.applog("information","DocumentService","",de);
            throw new ExceptionConverter(de);
        }catch(IOException ioe) {
            CFLogs.SERVER_LOG.applog("information","DocumentService","",ioe);
        }
        return FontFamilyMap;
    }

    /**
     * Fonts are registered in start() before it returns, so there is nothing to wait for.
     */
    public void waitForFontInitialization(){
    }

    /**
     * This service keeps no PDF assembler font set (it renders through iText only).
     */
    public Object getAssemblerFontSet(){
        return null;
    }

    /**
     * No OpenOffice installation is configured by this service.
     */
    public String getOfficeLocation(){
        return null;
    }

    public String getOpenOfficeRemoteHost(){
        return null;
    }

    public String getOpenOfficeRemotePort(){
        return null;
    }

    /**
     * True only for this class and its subclasses.
     */
    public boolean isInstanceOfDocumentService(Object obj){
        return obj instanceof DocumentServiceImpl;
    }

    /**
     * Recognizes the document tag and its section and item child tags.
     */
    public boolean isInstanceOfDocumentTag(Tag tag){
        return tag instanceof DocumentTag || tag instanceof DocumentSectionTag || tag instanceof DocumentItemTag;
    }

    /**
     * Always returns false, whatever the name.
     */
    public boolean isCommonFont(String fontname){
        boolean bCommon = false;
        return bCommon;
    }


    /**
     * Returns the shared static table itself, so changes made through it are seen by every
     * instance.
     */
    public Properties getAwtFontMapper(){
        return awtfontmapper;
    }

    public Properties getAwtFontMapperBak(){
        return awtfontmapperbak;
    }

    public File getWmimagefile(){
        return wmimagefile;
    }

    /**
     * Returns null when no file is set, when it is not a regular file, when its checksum differs
     * from the fixed value or when its URL cannot be formed. Toolkit.createImage loads
     * asynchronously, so the returned Image may not be fully loaded yet.
     */
    public Image getWmimage(){
        Image image = null;
        if(wmimagefile != null && wmimagefile.isFile()){
            // only the expected watermark image is accepted
            if(Utils.getFileCheckSum(wmimagefile) != 3333481491L)
                return null;

            try {
                image = Toolkit.getDefaultToolkit().createImage(wmimagefile.toURL());
            }
            catch (MalformedURLException e) {
                return null;
            }
        }
        return image;
    }


    /**
     * With root "/opt/cf" and a default language of "fr": when bUseLocale is true it returns
     * /opt/cf/lib/cffont.properties.fr if that file exists, otherwise
     * /opt/cf/lib/cffont.properties. When bUseLocale is false it always returns the base file. The
     * base file's existence is never checked.
     */
    private File getFontPropertiesFile(String _rootdir, boolean bUseLocale )
   {
        String lang = java.util.Locale.getDefault().getLanguage();

        String propertyfilepath = _rootdir + File.separator + "lib" +File.separator+"cffont.properties";
        File fontproperties = null;
        String filename = new StringBuffer().append(propertyfilepath).append(".").append(lang).toString();
        if(bUseLocale == true)
        {
                // we won't consider the case of language being empty
                fontproperties = new File(filename);
                if(!fontproperties.exists()){
                    fontproperties = new File(propertyfilepath);
                }
        }
        else
        {
            fontproperties = new File(propertyfilepath);
        }
        return fontproperties;
     }

    /**
     * Searches the JRE's lib directory for the most specific font.properties variant. The outer
     * loop goes from the most specific locale suffix to the least; for each one it tries the
     * OS-name-plus-version, OS-name-only and version-only suffixes, then no OS suffix. For
     * language L, country C, encoding E and OS name O, the first candidate is
     * font.properties.L_C_E.O followed by the OS version.
     */
    private File getFontPropertiesFile() {
        String lang = java.util.Locale.getDefault().getLanguage();
        String country = java.util.Locale.getDefault().getCountry();
        // Reads the platform default charset name from a reader over an empty stream.
        String defaultEncoding = new InputStreamReader(new java.io.ByteArrayInputStream(new byte[0])).getEncoding();
        String OS = System.getProperty("os.name");
        String version = System.getProperty("os.version");

        String javahome = System.getProperty("java.home");
        String propertyfilepath = javahome + File.separator + "lib" +File.separator+"font.properties";
        File fontproperties = null;
        String[] pattern1 ={new StringBuffer().append(lang).append("_").append(country).append("_").append(defaultEncoding).toString(),
                                                new StringBuffer().append(lang).append("_").append(country).toString(),
                                                new StringBuffer().append(lang).append("_").append(defaultEncoding).toString(),
                                                lang,
                                                defaultEncoding,
                                                ""};

        String[] pattern2 = {new StringBuffer().append(OS).append(version).toString(),
                                                OS,
                                                version,
                                                "" };
        boolean bFound = false;

        for(int i = 0; i<pattern1.length; i++)
        {
            // The final empty pattern ends the search with the plain font.properties, returned
            // even if it is absent. If the default language is empty, the fourth entry is also
            // empty, so the search stops there before trying the encoding-only suffix.
            if(pattern1[i].equals("")) {
                String filename = propertyfilepath;
                fontproperties = new File(filename);
                break;
            }

            for(int j = 0; j<pattern2.length; j++)
            {
                if(!pattern2[j].equals("")) {
                    String filename = new StringBuffer().append(propertyfilepath).append(".").append(pattern1[i]).
                                                                                            append(".").append(pattern2[j]).toString();
                    fontproperties = new File(filename);
                    if(fontproperties.exists()){
                        bFound = true;
                        break;
                    }
                }
                else {
                    String filename = new StringBuffer().append(propertyfilepath).append(".").append(pattern1[i]).toString();
                    fontproperties = new File(filename);
                    if(fontproperties.exists()){
                        bFound = true;
                        break;
                    }
                }
            }
            if(bFound == true)
                return fontproperties;
        }
        // Reached only when the loop finishes without a match or a break; the returned File may
        // not exist.
        return fontproperties;
    }
}
