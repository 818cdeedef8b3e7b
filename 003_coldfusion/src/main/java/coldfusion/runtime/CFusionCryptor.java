/*
 * Reversibly scrambles strings by XOR-ing each byte with the key repeated to the input's length.
 * Encryption emits two uppercase hex digits per byte, and decryption parses those digits back
 * before XOR-ing again, since XOR with the same key undoes itself.
 */
package coldfusion.runtime;

public class CFusionCryptor {
	
	public CFusionCryptor(String sKey) {	
		m_strPrivateKey = sKey;
	}
	
	public String encryptString(String strInput) {
		
		// Encrypt each byte using XOR
		byte[] bytes = new byte[strInput.length()];
		// This String.getBytes form keeps only the low eight bits of each char, and new
		// String(bytes, 0) sets the high byte to zero, so only chars up to 0xFF round-trip.
		strInput.getBytes(0, strInput.length(), bytes, 0);
		byte[] strXOR = XORBytes(bytes);	

		// Convert the bytes to hex characters
		return bytesToHex(strXOR);
	}
	
	public String decryptString(String strInput) {

 		byte[] target = hexToBytes(strInput);
		String result = new String(XORBytes(target), 0);
		
		// Build the result
		return result;
			
	}
	private byte[] XORBytes(byte[] strTarget) {
		
		// Make the key at least as long as the target
		int nTargetLen = strTarget.length;
		String strPaddedKey = getKeyForLength(nTargetLen);
		byte[] byteTarget = strTarget;
		byte[] byteKey = strPaddedKey.getBytes();
		byte[] strResult = new byte[nTargetLen];
		for (int i=0; i<nTargetLen; i++)
		{
		    strResult[i] = (byte)(byteTarget[i] ^ byteKey[i]);
		}
		return strResult;
	}

	private String getKeyForLength(int nLength) {
	
		int nKeyLen = m_strPrivateKey.length();
		// Example: a key of length 3 and a target of length 7 give 7/3 + 1 = 3 repeats (9 chars),
		// cut to 7.
		int nRepeats = (nLength/nKeyLen) + 1;
		StringBuffer strResult = new StringBuffer();
		for (int i=0; i< nRepeats; i++)
			strResult.append(m_strPrivateKey);
		return strResult.substring(0,nLength);
	}

	private  String bytesToHex(byte[] input)  {

		StringBuffer strResult = new StringBuffer();	
	
		byte[] bytes = input;
		int nLen = bytes.length;
    		for (int i = 0; i < nLen; i++) {
      			byte ch = bytes[i];
      			// The shift works on the sign-extended int, so the mask is what keeps one digit;
      			// byte -1 gives F and F.
      			int firstDigit = (ch >>> 4) & 0xF;
      			int secondDigit = ch & 0xF;
      			strResult.append( Integer.toHexString(firstDigit).toUpperCase() + Integer.toHexString(secondDigit).toUpperCase() );
		}
				
		// Convert to string
		return (strResult.substring( 0 ));	
	}
	
    	private byte[] hexToBytes( String strInput )  {

		try{
			int nLen = strInput.length();
			// An odd trailing character is dropped, and any non-hex pair makes the whole result
			// empty.
			int nNumDigits = nLen / 2;	
			byte[] bytes = new byte[nNumDigits];
			for( int i = 0; i < nNumDigits; i++ ) {
				String sDigit = strInput.substring(i * 2, i * 2 + 2);
				bytes[i] = (byte) Integer.parseInt(sDigit, 16);
			}
			return bytes;
		} catch (NumberFormatException ex){
			return new byte[0]; // Empty byte array
		}
		
    	}
		
	private String m_strPrivateKey;

}
