package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ClientScope;
import coldfusion.runtime.Encryptor;
import coldfusion.runtime.MD5;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SessionScope;
import coldfusion.util.Hex;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * 
 * AjaxUtils contains the common utility methods used in AJAX tags.
 *  
 */

public class AjaxUtils 
{
    /**
     * The key is a random int rendered as text and is drawn anew each time this class loads. A
     * token made by encryptAppName therefore decrypts only in the same loaded class, and tokens
     * issued before a restart will not decrypt with the new key.
     */
    private static final String DEFAULT_ENCRYPTION_KEY = new SecureRandom().nextInt() + "";

    private static final ArrayList hexaColorChars = new ArrayList(15);
    
    static
    {
        hexaColorChars.add(Character.valueOf('0'));
        hexaColorChars.add(Character.valueOf('1'));
        hexaColorChars.add(Character.valueOf('2'));
        hexaColorChars.add(Character.valueOf('3'));
        hexaColorChars.add(Character.valueOf('4'));
        hexaColorChars.add(Character.valueOf('5'));
        hexaColorChars.add(Character.valueOf('6'));
        hexaColorChars.add(Character.valueOf('7'));
        hexaColorChars.add(Character.valueOf('8'));
        hexaColorChars.add(Character.valueOf('9'));
        hexaColorChars.add(Character.valueOf('A'));
        hexaColorChars.add(Character.valueOf('B'));
        hexaColorChars.add(Character.valueOf('C'));
        hexaColorChars.add(Character.valueOf('D'));
        hexaColorChars.add(Character.valueOf('E'));
        hexaColorChars.add(Character.valueOf('F'));            
    }

    /**
     * Checks existence of valid CSS units are there. If not valid returns null
     * @param size the size string, optionally followed by a unit
     * @return the size with its unit ("px" if none given), or null if invalid
     */
    public static String checkValidCSSUnits(String size) 
    {
        //"1" means "1px"
        //1px, 1em, 1%... 
        //px | em | ex | in | cm | mm | pt | pc
        size = size.trim();
        String sizeStr = size;
        String sizeUnits = "px";
        char lastSizeChar = size.charAt(size.length() - 1);
        if (!Character.isDigit(lastSizeChar)) 
        {
            //lastSizeChar could be px, cm, em, ex, pt, pc, in, mm or %
            if (lastSizeChar == '%') 
            {
                //allow %age
                sizeUnits =  "%";
            }
            else 
            {
                //it would be either of px, cm, em, ex, pt, pc, in, mm
                sizeUnits = size.substring(size.length() - 2).toLowerCase();
                if (sizeUnits.equals("px")  
                    || sizeUnits.equals("em")  
                    || sizeUnits.equals("ex")  
                    || sizeUnits.equals("in")  
                    || sizeUnits.equals("cm")  
                    || sizeUnits.equals("mm")  
                    || sizeUnits.equals("pt")  
                    || sizeUnits.equals("pc")   
                ) 
                {
                    //valid units
                }
                else 
                {
                    //invalid
                    return null;
                }
            }
            // This strips one character for "%" and two for a unit. Example: "12 PX" becomes
            // sizeStr "12" with units "px", and returns "12px".
            sizeStr = lastSizeChar == '%' ? size.substring(0, size.length() - 1) : size.substring(0, size.length() - 2);
            sizeStr = sizeStr.trim();
        }
        //Now we have size without units
        try
        {
            double sizeDouble = Double.parseDouble(sizeStr);
            // Zero and negative sizes are rejected along with unparsable ones, so "0px" returns
            // null.
            if (sizeDouble <= 0)
            {
                return null;
            }
        }
        catch(NumberFormatException nEx)
        {
            return null;
        }
        //now we should just return valid size string
        return sizeStr + sizeUnits;
    }
    
    /**
     * Used when user gives User specified layout(width, height) for UI components and
     * the overflow value given is not of these: ('auto', 'scroll', 'hidden', 'visible')
     * 
     */
    public static class AjaxOverflowInvalidUsageException extends TagValidationException 
    {
        public String ajaxtagname;
        AjaxOverflowInvalidUsageException(String ajaxtagname)
        {
            this.ajaxtagname = ajaxtagname;
        }
    }
    
    /**
     * Thrown by verifyClient when client is not verified.
     *
     */
    public static class ClientVerificationException extends ApplicationException 
    {
    }
    
    /**
     * A null overflow means none was given and passes. Matching ignores case, so "AUTO" is
     * accepted.
     */
    public static void validateOverFlowValues(String overflow, String tagname) 
    {
        if (overflow != null) 
        {
            if (overflow.equalsIgnoreCase("auto")
                || overflow.equalsIgnoreCase("visible") 
                || overflow.equalsIgnoreCase("hidden")
                || overflow.equalsIgnoreCase("scroll")
            ) 
            {
                // valid value
            }
            else 
            {
                throw new AjaxOverflowInvalidUsageException(tagname);
            }
            
        }
    }
    
    /* 
     * Constructs ClientId as follows
     * MD5 digest string of urltoken, of first available scope in the order of 
     * precedence.
     * Searches for urltoken in session, then client scope. 
     * Returns null if no urltoken is found.
     */   
    public static String constructClientId(FusionContext fc) 
    {
        String urltoken = null;
        // session scope...
        Scope ss = (Scope) fc.hiddenScope.get("SESSION");
        // The session urltoken takes precedence, and the client scope is consulted only when the
        // session gives none.
        if (ss != null && ss instanceof SessionScope) 
        {
            urltoken = (String) ss.get("urltoken");
        }
        if (urltoken == null) 
        {
            // client scope...
            Scope cs = (Scope) fc.hiddenScope.get("CLIENT");
            if (cs != null && cs instanceof ClientScope) 
            { 
                urltoken = (String) cs.get("urltoken");
            }
        }
        String cid = null;
        if(urltoken != null)
        {
            MD5 md5 = new MD5(urltoken);
            try
            {
                // The digest is computed before the string form is read. An IOException here is
                // swallowed and the string digest is still returned.
                md5.getDigest();
            }
            catch (IOException e)
            {
                // Ignore, not sure how this will happen
            }
            cid = md5.getStringDigest(); 
        }
            return cid;
    }

    /**
     * Retrieves _cf_clientid from url or form scope and 
     * compares it with server side constructed clientId(constructClientId method). If it is missing,
     * or they dont match, it throws ClientVerificationException.
     *
     */
    public static void verifyClient() 
    {
        String requestClientId = null;
        // The URL scope takes precedence over FORM for _cf_clientid. A request carrying no
        // _cf_clientid in either scope is always rejected.
        FusionContext fc = FusionContext.getCurrent();
        // url check:
        Scope us = (Scope) fc.hiddenScope.get("URL");
        if (us != null) 
        {
            requestClientId = (String) us.get("_cf_clientid");
        }
        // form check:
        if (requestClientId == null) 
        {
            Scope fs = (Scope) fc.hiddenScope.get("FORM");
            if (fs != null) 
            {
                requestClientId = (String) fs.get("_cf_clientid");
            }
        }
        if (requestClientId == null) 
        {
            throw new ClientVerificationException();
        }
        String clientId = constructClientId(fc);
        if (clientId != null 
                // a null server side clientId is not compared
                && !requestClientId.equals(clientId)) 
        {
            throw new ClientVerificationException();
        }
    }  
    
    /**
     * If there is no appname passed it returns ""
     * else builds encrypted appName (hex encoded) and returns it.
     * Without a clientId a default key is used.
     * @param appName the application name to encrypt
     * @param clientId the client id whose first 5 characters are used as part of the key
     * @return the encrypted appName, or "" if there is none or encryption failed
     */
    public static String encryptAppName(String appName, String clientId) 
    {
        String encrytedAppName = "";
        
        if (appName != null && appName.length() != 0)
        {
            // The default charset is used here, and decryptAppName must decode with the same one.
            byte[] appNameBytes = appName.getBytes();
            byte[] encryptedBytes = null;
            
            try
            {
                // Any exception from encryption yields "" rather than propagating.
                encryptedBytes = Encryptor.encrypt(appNameBytes,appNameKey(clientId));
            }
            catch (Exception e)
            {
                // ignored, an empty string is returned
            }
            
            encrytedAppName = (encryptedBytes == null)? "" : Hex.bytesToHex(encryptedBytes); 
        }
        
        return encrytedAppName;
    }
    
    /**
     * retrieves encrypted appname and clientId from url/form scope and returns the decrypted appname to caller
     * 
     * @return decrypted appName, or null if none is present or decryption failed
     */
    public static String decryptAppName()
    {
        String requestClientId = null;
        String encodedAppName = null;
        
        FusionContext fc = FusionContext.getCurrent();
        
        // url check:
        Scope us = (Scope) fc.hiddenScope.get("URL");
        if (us != null) 
        {
            requestClientId = (String) us.get("_cf_clientid");
            encodedAppName = (String) us.get("_cf_ajaxproxytoken");
        }
        
        // form check:
        if (requestClientId == null && encodedAppName==null) 
        {
            Scope fs = (Scope) fc.hiddenScope.get("FORM");
            if (fs != null) 
            {
                requestClientId = (String) fs.get("_cf_clientid");
                encodedAppName = (String) fs.get("_cf_ajaxproxytoken");
            }
        }
        
        if (encodedAppName == null)
        {
            return null;
        }

        byte[] encodedAppNameBytes = Hex.hexToBytes(encodedAppName);
        byte[] decryptedBytes = null;
        
        try
        {
            // A missing client id uses the default key alone, which matches tokens encrypted
            // without a clientId.
            decryptedBytes = Encryptor.decrypt(encodedAppNameBytes,appNameKey(requestClientId));
        }
        catch (Exception e)
        {
            // ignored, null is returned
        }
        
        // This decodes with the platform default charset, matching getBytes() in encryptAppName.
        // Both ends must keep the same charset for non-ASCII names to survive.
        return (decryptedBytes == null) ? null : new String(decryptedBytes);
    }

    /**
     * The key of the app name token: the default key, followed by the first 5 characters of
     * clientId when there is one.
     */
    private static String appNameKey(String clientId)
    {
        if (clientId == null)
        {
            return DEFAULT_ENCRYPTION_KEY;
        }
        // Example: clientId "ABCDEF12" gives the default key followed by "ABCDE", and a clientId
        // of 5 or fewer characters is appended whole. Encrypt and decrypt must pass the same
        // client id, or the keys differ.
        return DEFAULT_ENCRYPTION_KEY + (clientId.length() > 5 ? clientId.substring(0,5) : clientId);
    }

    /**
     * This method is used for checking whether the color is of the format
     * hexDecimal or not.( 6 digits only )
     * @return whether the passed string is a valid color hexa value or not
     */
    public static boolean checkHexaColorFormat( String color ) 
    {
        if ( color == null || color.length() != 6 ) return false;
        
        boolean colorInHexa = true;
        // Uppercasing makes the check case-insensitive, so "ff00Aa" passes. A leading '#' fails
        // because the length must be exactly 6, so "#ff00a" is rejected. The char from charAt is
        // boxed to Character, which lets contains match the stored entries.
        String tempbg = color.toUpperCase();
        for ( int i = 0; i < 6; i++ )
        {
            // Gives O(1) at best case and O(n) at worst case.
            if ( ! hexaColorChars.contains( tempbg.charAt( i ) ) ){
                colorInHexa = false;
                break;
            }
        }
        return colorInHexa;
    }
    
}
