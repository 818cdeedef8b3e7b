/*
 * Hashes a string with the named MessageDigest algorithm and turns the raw digest bytes back into
 * a String with the platform default charset. The result is therefore not printable hex and may
 * differ between charsets.
 */
package coldfusion.license;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptStrings 
{
    static public String encrypt(String input,String Algorithm)
        throws NoSuchAlgorithmException 
        {
            byte[] hash;

            try 
            {
                MessageDigest md = MessageDigest.getInstance(Algorithm);
                hash = md.digest(input.getBytes());
                return new String(hash);
            } 
            catch (NoSuchAlgorithmException nsae) 
            {
                throw(nsae);
            }
    }
}
