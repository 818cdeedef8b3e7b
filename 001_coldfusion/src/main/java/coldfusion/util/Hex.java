package coldfusion.util;

public class Hex 
{

    // input is string, eg. "52A06B8F53BDC89D"
    // return is array of bytes, eg. (byte)0x52, (byte)0xA0, (byte)0x6B, (byte)0x8F, ...
    public static byte[] hexToBytes(String strInput)
    {
      try {
        // get required length
        int nLen = strInput.length();
        // An odd length drops the last character: "A3F" gives {(byte)0xA3}.
        int nNumDigits = nLen / 2;
        // allocate array
        byte[] bytes = new byte[nNumDigits];
        
        // build array from string
        for(int i=0; i < nNumDigits; ++i)
        {
          // extract digit string
          String sDigit = strInput.substring( i*2, (i*2)+2 );         
          // convert digit string to number -> store in byte array
          bytes[i] = (byte)( Integer.parseInt(sDigit,16) );          
        }
        
        return bytes;
      } catch (NumberFormatException ex)
      {
        // Any non-hex pair yields an empty array, the same result as an empty input.
        return new byte[0];
      }
    }    
    // input is an array of bytes, eg. {0x52, (byte)0xA0, 0x6B, (byte)0x8F, ...}
    // return is string, eg. "52A06B8F53BDC89D"
    public static String bytesToHex(byte[] input) 
    {
        StringBuffer strResult = new StringBuffer();
        
        // for each byte
        for(byte ch : input) {
            // destructure byte into first nibble and second nibble
            int firstDigit = (ch >>> 4) & 0x0F; // bit shift and mask
            int secondDigit = ch & 0x0F;        // just mask
            
            // convert number to hex and append to String
            strResult.append( Integer.toHexString(firstDigit).toUpperCase() + Integer.toHexString(secondDigit).toUpperCase());
        }        
        return strResult.substring(0);
    }
    
    /**
     * null gives false and an empty string gives true. Length parity is not checked.
     */
    public static boolean isHexString(String s)
    {
    	if(s == null)
    		return false;
        for(int i=0; i<s.length(); i++)
        {
        	if(!isHexDigit(s.charAt(i)))
        	{
        		return false;
        	}
        }
        return true;
    }
    
    public static boolean isHexDigit(char c)
    {
        return ('0' <= c && c <= '9') ||
        ('A' <= c && c <= 'F') ||
        ('a' <= c && c <= 'f');
    }
}
