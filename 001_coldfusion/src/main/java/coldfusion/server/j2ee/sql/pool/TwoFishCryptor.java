package coldfusion.server.j2ee.sql.pool;

/**
 * For encrypting and decrypting passwords.
 */
final class TwoFishCryptor {

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
                                        '6', '7', '8', '9', 'A', 'B',
									    'C', 'D', 'E', 'F', };

    private static final byte[] HEX_BYTES =  {  0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                                        10, 11, 12, 13, 14, 15, };

    // placeholder key
    private static final byte[] keyArray = {0, 0, 0, 0, 0, 0, 0, 0,
                                   		 0, 0, 0, 0, 0, 0, 0, 0};

	Object key = null;
	int inputSize;


    TwoFishCryptor() {

		try { 
              key = TwoFish_Algorithm.makeKey(keyArray);
        } catch (Exception e) { 
              try { 
              	System.out.println(e.getMessage());

              } catch (Exception _e) { 
              	_e.printStackTrace();

              }
        }

		inputSize = TwoFish_Algorithm.blockSize();

	}

    /**
     * This method encrypts a clear text String
     *
     * @param cleartext String to be encrypted
     *
     * @return The encrypted String
     */
    public String encrypt(String cleartext)
    {
        byte[] input = cleartext.getBytes();

		byte[] paddedInput = new byte[input.length > inputSize ? (input.length + inputSize - 1) / inputSize * inputSize : inputSize];

		System.arraycopy(input, 0, paddedInput,0, input.length );

		if ( input.length < inputSize )
		{
			for(int i=input.length;i<inputSize; i++)
			{
				paddedInput[i] = 0;
			}

		}

		byte[] encryptedBlock = new byte[paddedInput.length];

		for (int b = 0; b < paddedInput.length; b += inputSize)
		{
			System.arraycopy(TwoFish_Algorithm.blockEncrypt(paddedInput,b,key), 0, encryptedBlock, b, inputSize);
		}

		return toString(encryptedBlock,0,encryptedBlock.length);
    }

	/**
     * This method decrypts the encrypted String.
     *
     * @param encryptedText The encrypted String
     *
     * @return The decrypted String
     *
     */
    public String decrypt(String encryptedText)
    {
		if ( encryptedText == null || encryptedText.length() == 0  )
		{
			return encryptedText;
		}

		byte[] input = toByte(encryptedText);

		if ( input.length  > inputSize && input.length % inputSize != 0 )
		{
			System.out.println("corrupted data...");
			return "";

		}

 		byte[] decryptedBlock  = new byte[input.length];

		for (int b = 0; b < input.length; b += inputSize)
		{
			System.arraycopy(TwoFish_Algorithm.blockDecrypt(input,b,key), 0, decryptedBlock, b, inputSize);
		}
		
		int termIndex = -1;

		for( int n=0; n<decryptedBlock.length ; n++)
		{
			if ( decryptedBlock[n] == 0 )
			{
				termIndex = n;
				break;
			}
		}

		byte[] trimmedBytes = null;

		if ( termIndex != -1 )
		{
			trimmedBytes = new byte[ termIndex ];

			System.arraycopy(decryptedBlock,0,trimmedBytes,0,termIndex);

			String tempStr = new String(trimmedBytes);

		}
		else
		{
			trimmedBytes = new byte[ decryptedBlock.length ];

			System.arraycopy(decryptedBlock,0,trimmedBytes,0,decryptedBlock.length );
		}

		char[] chars = new char [ trimmedBytes.length ];


		for (int m=0;m< trimmedBytes.length; m++)
		{
			chars[ m ] = (char) trimmedBytes[ m ];
		}

		String decryptedStr = new String(chars);

        return decryptedStr;
    }

	/**
     * This method tests whether a clear string will match an encrypted one
     *
     * @param encryptedText Encrypted string
     * @param clearText Clear text to test
     *
     * @return True if the text matches
     *
     */
    private boolean matches(String encryptedText, String clearText)
    {
        String newEncryptedText = encrypt(clearText);

        // Does the newly encrypted password match
        // the original encrypted password?
        return encryptedText.equals(newEncryptedText);
    }

    /**
     * This method tests the equality of two byte arrays
     *
     * @param first First byte array
     * @param second Second byte array
     *
     * @return True if they are the same
     *
     */
    private static boolean areEqual(byte[] first, byte[] second)
    {
        int aLength = first.length;

        if (aLength != second.length) {
            return false;
        } else {
            for (int i = 0; i < aLength; i++) {
                if (first[i] != second[i]) {
                    return false;
                }
            }
        }

        return true;
    }

    private static String toString(byte[] ba, int offset, int length) {
      		   char[] buf = new char[length * 2];
		   int i = offset; int j = 0;
		   while (i < offset+length) {
		      int k = ba[i++];
		      buf[j++] = HEX_DIGITS[(k >>> 4) & 0x0F];
		      buf[j++] = HEX_DIGITS[ k & 0x0F];
		   }
		   return new String(buf);
		}


	   private static byte[] toByte(String encStr) {

	   		 char buf[] = encStr.toCharArray();

			 byte result[] = new byte[buf.length/2];

			 int j = 0;

		   	 for ( int i=0; i<buf.length; i+=2)
			 {
				char ch = (char) buf[i];

				byte first = 0, second = 0;

				for (int k=0;k< HEX_DIGITS.length; k++ )
				{
					if ( ch == HEX_DIGITS[k] )
					{
						first = HEX_BYTES[k];
						break;
					}
				}

				ch = (char) buf[i+1];

				for (int k=0;k< HEX_DIGITS.length; k++ )
				{
					if ( ch == HEX_DIGITS[k] )
					{
						second = HEX_BYTES[k];
						break;
					}
				}

				first = (byte)( ( first << 4 ) & 0xf0);
				second = (byte) ( second  & 0x0f );

				byte tmp = (byte)( first | second );

				result[j++] = tmp;

			 }

			 return result; 
	}


}
