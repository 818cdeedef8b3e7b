/*
 * Loads a KeyStore either from a file or, when no path is given, from the Windows native store
 * named by type. For a file, _getKeyStore picks the store type (jks by default) and uses the named
 * provider only if it is registered; loadKeyStore then reads the file. If that fails and no type
 * was given, loading is retried as pkcs12. The result is null when there is neither a path nor a
 * Windows store type.
 */
package coldfusion.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertificateException;

public class KeyStoreUtils {
    
    private static final String WINDOWS_ROOT = "Windows-ROOT";
    private static final String WINDOWS_MY = "Windows-MY";
    private static final String JKS = "jks";
    private static final String PKCS12 = "pkcs12";
    
    public static KeyStore getKeyStore(String keyStoreFilePath, String type, String password, String provider) throws Exception{
        if(keyStoreFilePath != null && keyStoreFilePath.trim().length() > 0){
            return loadKeyStore(keyStoreFilePath, type, password, provider);
        }else if(WINDOWS_MY.equalsIgnoreCase(type) || WINDOWS_ROOT.equalsIgnoreCase(type)){            
            return getWindowsNativeKeyStore(type);
        }
        return null;
    }
    
    private static KeyStore loadKeyStore(String keyStoreFilePath, String type, String password, String provider) throws Exception{
        char[] keyStorePassword = (password == null) ? null : password.toCharArray();
        try{
            KeyStore keyStore = _getKeyStore(type, provider);
            try (FileInputStream keyStoreStream = new FileInputStream(keyStoreFilePath)) {
                keyStore.load(keyStoreStream, keyStorePassword);
            }
            return keyStore;
        }catch(NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException | NoSuchProviderException  ex){
              // Retried only when no type was given: a null type first tries jks and, on any
              // failure, retries once as pkcs12. The retry has a type, so a second failure is
              // thrown and the recursion cannot loop.
              if(type == null || type.trim().isEmpty()){
                  return loadKeyStore(keyStoreFilePath, PKCS12, password, provider);
              }else{
                  throw ex; //keystore type should be correctly specified
              }
        }
    }
    
    private static KeyStore getWindowsNativeKeyStore(String type) throws Exception{
        try{
            KeyStore keyStore = KeyStore.getInstance(type);
            // Loading with a null stream and password fills the store from the operating system's
            // certificate store rather than from a file.
            keyStore.load(null, null);
            return keyStore;
        }catch(NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException ex){
            throw ex;
        }
    }
    
    private static KeyStore _getKeyStore(String type, String provider) throws KeyStoreException, NoSuchProviderException{
        KeyStore ks;
        //user specified
        if(provider != null && !provider.trim().isEmpty() && Security.getProvider(provider) != null){
            ks = KeyStore.getInstance( type != null && !type.trim().isEmpty() ?  type : JKS,  provider); 
        }
        else{
            ks = KeyStore.getInstance( type != null && !type.trim().isEmpty() ?  type : JKS); 
        }
        return ks;
    }
}
