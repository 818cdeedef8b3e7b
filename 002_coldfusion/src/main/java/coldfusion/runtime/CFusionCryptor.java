/*
 * Encrypts a string by XOR-ing its bytes with the key repeated to the input's length, then writes
 * the result as upper-case hex with two digits per byte. Decryption parses the hex back to bytes
 * and applies the same XOR, because XOR with the same key bytes undoes itself. Both directions use
 * the one key given at construction.
 */
package coldfusion.runtime;

// Repeating-key XOR cipher; encrypted output is encoded as upper-case hex
public class CFusionCryptor {

    private String m_strPrivateKey; // Used by encrypt/decrypt

    public CFusionCryptor(String sKey) {
        m_strPrivateKey = sKey;
    }

    public String encryptString(String strInput) {
        byte[] bytes = new byte[strInput.length()];
        // The deprecated getBytes keeps only the low eight bits of each char, so characters above
        // 0xFF lose their high byte.
        strInput.getBytes(0, strInput.length(), bytes, 0);
        byte[] strXOR = XORBytes(bytes);
        return bytesToHex(strXOR);
    }

    public String decryptString(String strInput) {
        byte[] target = hexToBytes(strInput);
        // The hibyte-0 String constructor turns each byte into a char in 0..255, which matches the
        // low-byte truncation in encryptString.
        return new String(XORBytes(target), 0);
    }

    private byte[] XORBytes(byte[] strTarget) {
        int nTargetLen = strTarget.length;
        String strPaddedKey = getKeyForLength(nTargetLen);
        byte[] byteKey = strPaddedKey.getBytes();
        byte[] strResult = new byte[nTargetLen];

        for (int i = 0; i < nTargetLen; i++) {
            strResult[i] = (byte) (strTarget[i] ^ byteKey[i]);
        }

        return strResult;
    }

    private String getKeyForLength(int nLength) {
        int nKeyLen = m_strPrivateKey.length();
        // Example: key "ab" and length 5 give 5/2+1 = 3 copies, "ababab", which is cut to "ababa".
        // An empty key makes this division throw ArithmeticException.
        int nRepeats = (nLength / nKeyLen) + 1;

        StringBuffer strResult = new StringBuffer();

        for (int i = 0; i < nRepeats; i++) {
            strResult.append(m_strPrivateKey);
        }

        return strResult.substring(0, nLength);
    }

    private String bytesToHex(byte[] input) {
        StringBuffer strResult = new StringBuffer();
        int nLen = input.length;
        byte ch;
        int firstDigit;
        int secondDigit;

        for (int i = 0; i < nLen; i++) {
            ch = input[i];
            // The byte is sign-extended to int, so the mask is needed: byte -1 becomes 0x0FFFFFFF
            // after the shift, the mask leaves 15, and the pair prints "FF".
            firstDigit = (ch >>> 4) & 0xf;
            secondDigit = ch & 0xf;
            strResult.append(Integer.toHexString(firstDigit)
                .toUpperCase()).append(Integer.toHexString(secondDigit).toUpperCase());
        }
        return strResult.substring(0);
    }

    private byte[] hexToBytes(String strInput) {
        try {
            int nLen = strInput.length();
            // An odd-length input drops its last digit. Any non-hex pair yields an empty array, so
            // decryptString then returns "".
            int nNumDigits = nLen / 2;
            byte[] bytes = new byte[nNumDigits];
            String sDigit;

            for (int i = 0; i < nNumDigits; i++) {
                sDigit = strInput.substring(i * 2, (i * 2) + 2);
                bytes[i] = (byte) Integer.parseInt(sDigit, 16);
            }
            return bytes;
        } catch (NumberFormatException ex) {
            return new byte[0];
        }

    }
}
