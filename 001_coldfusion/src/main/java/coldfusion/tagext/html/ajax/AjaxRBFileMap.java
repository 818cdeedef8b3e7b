/*
 * Chooses and imports the localized message script for the Ajax client. It tries
 * cfmessage_<language>_<country>_<variant>.js, then cfmessage_<language>_<country>.js, then
 * cfmessage_<language>.js under the messages directory, and falls back to cfmessage.js. Results
 * are cached first by Ajax script source and then by locale, so the file checks run once for each
 * pair.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.locale.CFLocaleMgr;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AjaxRBFileMap
{
    /**
     * The existence checks use the script source plus /messages/, while the import is given only
     * /messages/ and the file name.
     */
    public static void importResourceBundleJS( Locale locale,
                                               HtmlAssembler htmlAssembler )
    {
        String ajaxScriptSrc = htmlAssembler.getImportAjaxPath();
        // The cache is keyed by script source first because each source has its own messages
        // directory. The static HashMap is guarded by its own lock, and each per-source map is synchronized.
        Map rbFileMap;
        synchronized ( scriptSrcMap ) {
            rbFileMap = ( Map )scriptSrcMap.get( ajaxScriptSrc );
            if ( rbFileMap == null ) {
                rbFileMap = Collections.synchronizedMap( new HashMap() );
                scriptSrcMap.put( ajaxScriptSrc, rbFileMap );
            }
        }
        
        String rbFileName = getRBFileName( locale, rbFileMap, ajaxScriptSrc + BASEPATH );
        htmlAssembler.importJS( BASEPATH + rbFileName );
    }
    
    public static String getRBFileName( Locale locale, Map rbFileMap, String basePath )
    {
        // A cached answer, including the cfmessage.js fallback, is returned without touching the
        // file system.
        String rbFileName = ( String )rbFileMap.get( locale );
        if ( rbFileName == null ) {
            // A null locale is replaced by the default ColdFusion locale, and the result is cached
            // under that replacement locale, not under null.
            if ( locale == null )
                locale = CFLocaleMgr.getMgr().getDefaultCFLocale().GetJavaLocaleObj();
            
            String language = locale.getLanguage();
            String country = locale.getCountry();
            String variant = locale.getVariant();
            
            FusionContext fc = FusionContext.getCurrent();
            
            // Each step runs only if the more specific one found nothing. Example for en_US:
            // cfmessage_en_US_<variant>.js, then cfmessage_en_US.js, then cfmessage_en.js.
            if ( language != null ) {
                if ( country != null ) {
                    if ( variant != null ) {
                        String fileName = BASENAME + '_' + language + '_' + country + '_'
                            + variant + EXTENSION;
                        rbFileName = fileExists( fileName, basePath, fc ) ? fileName : null;
                    }
                    
                    if ( rbFileName == null ) {
                        String fileName = BASENAME + '_' + language + '_' + country
                            + EXTENSION;
                        rbFileName = fileExists( fileName, basePath, fc ) ? fileName : null;
                    }
                }
                
                if ( rbFileName == null ) {
                    String fileName = BASENAME + '_' + language + EXTENSION;
                    rbFileName = fileExists( fileName, basePath, fc ) ? fileName : null;
                }
            }
            
            // The unlocalized file is used without an existence check.
            if ( rbFileName == null ) {
                rbFileName = BASENAME + EXTENSION;
            }
            
            rbFileMap.put( locale, rbFileName );
        }
        
        return rbFileName;
    }
    
    /**
     * Resolves the web-relative path to a real file path through the current FusionContext.
     */
    private static boolean fileExists( String fileName, String basePath, FusionContext fc )
    {
        String realPath = fc.getRealPath( basePath + fileName );
        return _fileExists( new File( realPath ) );
    }
    
    private static boolean _fileExists( final File f )
    {
        // With a security manager installed, the check runs inside doPrivileged, so file read
        // permission is checked against this code rather than against every caller on the stack.
        if ( System.getSecurityManager() == null )
            return f.exists();
        
        return ( ( Boolean )AccessController.doPrivileged( 
            new PrivilegedAction()
            {
                public Object run()
                {
                    return f.exists() ? Boolean.TRUE : Boolean.FALSE;
                }
            }) ).booleanValue();
    }
    
    /**
     * Maps each Ajax script source path to its locale-to-file-name cache; entries are added and
     * never removed.
     */
    private static HashMap scriptSrcMap = new HashMap();
    private static final String BASEPATH = "/messages/";
    private static final String BASENAME = "cfmessage";
    private static final String EXTENSION = ".js";
}
