// Stand-in for org.bouncycastle.crypto.generators.SCrypt, which Spring's SCryptPasswordEncoder calls: the
// BouncyCastle 1.46 that S/MIME mail (bcmail) and iText 2.1.7 need has no SCrypt, and a newer BouncyCastle
// breaks both. The one member called; the scrypt key derivation itself is the served com.lambdaworks:scrypt.
package org.bouncycastle.crypto.generators;

import java.security.GeneralSecurityException;

public class SCrypt {

    public static byte[] generate(byte[] password, byte[] salt, int n, int r, int p, int dkLen) {
        try {
            return com.lambdaworks.crypto.SCrypt.scrypt(password, salt, n, r, p, dkLen);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
