/*
 * Provides the table of ProductInfo templates keyed by product code that subclasses fill with
 * addItem or addItemExt and query with getItem. decodeSerialNumber validates a 24-character dashed
 * serial by pulling scattered digit groups, range-checking them and comparing a four-digit
 * checksum derived from them. It returns either an invalid ProductInfo or one built from the
 * extracted fields. Separately, the static encrypt and decrypt pair undo each other's steps: XOR
 * with a repeated fixed key then hex encoding, versus hex decoding then the same XOR. log discards
 * its messages, so the tracing calls have no effect.
 */
package coldfusion.license;

import java.util.Hashtable;

public class Decoder
{
    private Hashtable _htable = null;

    protected Decoder()
    {
            // The field initializer has already run, so _htable is null here and every instance
            // gets its own table.
            if (_htable == null)
                    _htable = new Hashtable();
    }

    protected void addItem(
            int pc,
            int ed,
            int pf,
            boolean upg)
    {
            // A later entry with the same product code replaces the earlier one in the table.
            _htable.put(new Integer(pc), new ProductInfo(pc, ed, pf, upg));
    }

    protected void addItemExt(
            int pc,
            int ed,
            int pf,
            String as,
            String vdr,
            boolean upg,
            boolean edu,
            ProductInfo req)
    {
            _htable.put(new Integer(pc), new ProductInfo(pc, ed, pf, as, vdr, upg, edu, req));
    }

    protected ProductInfo getItem(int key)
    {
            Integer ikey = new Integer(key);
            // An unknown product code yields null. The cast cannot fail because both put methods
            // store only ProductInfo values.
            Object obj = _htable.get(ikey);
            ProductInfo pi = null;
            if (obj != null)
                    pi = (ProductInfo) obj;
            return pi;
    }


    public ProductInfo decodeSerialNumber(String strKey) 
    {
            // The serial number is a 24 character string with dashes at
            // positions 6, 12 and 18; the digit groups are read through the
            // location mappings below (1-based positions, first entry unused).

            if (strKey.length() != 24)
            {				
                log("Not of length 24");
                return new ProductInfo(false);
            }
            //Check for the '-' at location 6,12,18
            for (int i = 6; i < 20; i += 6)
            {
                String dash = strKey.substring(i, i + 1);
                if (!dash.equalsIgnoreCase("-"))
                    return new ProductInfo(false);
            }

            // The loops start at index 1. MSN therefore reads 1-based positions 16, 15, 22, 21,
            // 24, 20 and 23, MPN reads 11, 18 and 17, and CN reads 9, 10, 12 and 14; each charAt
            // uses the position minus one.
            int[] MSNLocMapping =
            new int[] { 7, 16, 15, 22, 21, 24, 20, 23 };
            int[] MPNLocMapping = new int[] { 3, 11, 18, 17 };

            int[] CNLocMapping = new int[] { 4, 9, 10, 12, 14 };
            char[] MSN = new char[7];
            char[] MPN = new char[3];
            char[] CN = new char[4];
            for (int i = 1; i <= 7; i++)
                MSN[i - 1] = (char) strKey.charAt(MSNLocMapping[i] - 1);
            for (int i = 1; i <= 3; i++)
                MPN[i - 1] = (char) strKey.charAt(MPNLocMapping[i] - 1);
            for (int i = 1; i <= 4; i++)
                CN[i - 1] = (char) strKey.charAt(CNLocMapping[i] - 1);

            int serialNum = 0;
            int prodNum = 0;
            int checkNum = 0;
            int version = 0;
            int shversion = 0;
            int liccode = 0;

            try
            {
                    // Any non-digit character in a group makes parseInt throw, and the catch turns
                    // that into an invalid ProductInfo.
                    serialNum = Integer.parseInt(new String(MSN));
                    prodNum = Integer.parseInt(new String(MPN));
                    checkNum = Integer.parseInt(new String(CN));

                    // The version is the three characters at indices 3–5 and the short version
                    // their first two. The license code is the single character right after the
                    // first dash. parseInt accepts a leading sign on multi-character fields, which
                    // is why the negative checks below can still fire.
                    version = Integer.parseInt(strKey.substring(3, 6));
                    shversion = Integer.parseInt(strKey.substring(3, 5));
                    liccode = Integer.parseInt(strKey.substring(7, 8));
            }
            catch (Exception e)
            {
                    return new ProductInfo(false);
            }

            log("Serial num : " + serialNum + "|" + "Product num : " + prodNum + "|" + "Check sum: " + checkNum);
            log("Version: " + version + "|" + "Short ver: " + shversion + "|" + "Lic Code: " + liccode);

            // The checksum uses the raw serial and product numbers, before the offsets below are
            // subtracted; swapping these steps would change every accepted key.
            long cs = checkSum(serialNum, liccode, prodNum, version);
            log("Check Sum: " + cs);

            // The range checks below test the offset values, so a raw serial smaller than its
            // offset fails as negative.
            serialNum = serialNum - 739612;
            prodNum = prodNum - 27;
            log("Serial num : " + serialNum + "|" + "Product num : " + prodNum + "|" + "Check sum: " + checkNum);

            // Basic Sanity check
            if (liccode < 0)
                    return new ProductInfo(false);
            if (liccode > 9)
                    return new ProductInfo(false);
            if (version < 0)
                    return new ProductInfo(false);
            if (version > 999)
                    return new ProductInfo(false);
            if (serialNum < 0)
                    return new ProductInfo(false);
            if (serialNum > 9000000)
                    return new ProductInfo(false);
            if (prodNum < 0)
                    return new ProductInfo(false);
            if (prodNum > 900)
                    return new ProductInfo(false);
            if (cs != checkNum)
                    return new ProductInfo(false);

            // ProductInfo receives the whole key, its first three characters and the decoded
            // values, with serial and product numbers already offset.
            ProductInfo pi = new ProductInfo(strKey, strKey.substring(0, 3), version, liccode, serialNum, prodNum);
            return pi;
    }

    /**
     * Each check digit is a weighted sum, mod 10, of the successive integer prefixes of the serial
     * (value/1000000 down to value/1), the license code, the prefixes of the product number and
     * two version prefixes. For a serial of 1234567, serialVal/100000 is 12, so one digit of the
     * serial feeds several terms. Each of the four digits uses its own weights.
     */
    private long checkSum(long serialVal, long licCode, long prodNumVal, long versNum) {
            long checkDig1,
 checkDig2,
 checkDig3,
 checkDig4,
 checkSum;
            checkDig1 =
                            (serialVal / 1000000L
                                            + 9L * (serialVal / 100000L)
                                            + serialVal / 10000L
                                            + 7L * (serialVal / 1000L)
                                            + 3L * (serialVal / 100L)
                                            + 3L * (serialVal / 10L)
                                            + serialVal / 1L
                                            + 9L * (licCode / 1L)
                                            + (prodNumVal / 100L
                                                            + 9L * (prodNumVal / 10L)
                                                            + 7L * (prodNumVal / 1L))
                                            + (versNum / 100L + versNum / 10L))
                                            % 10L;
            checkDig2 =
                            (3L * (serialVal / 1000000L)
                                            + serialVal / 100000L
                                            + serialVal / 10000L
                                            + 3L * (serialVal / 1000L)
                                            + serialVal / 100L
                                            + 7L * (serialVal / 10L)
                                            + serialVal / 1L
                                            + 1L * (licCode / 1L)
                                            + (prodNumVal / 100L + 3L * (prodNumVal / 10L) + 9L * (prodNumVal / 1L))
                                            + (versNum / 100L + versNum / 10L))
                                            % 10L;
            checkDig3 =
                            (7L * (serialVal / 1000000L)
                                            + serialVal / 100000L
                                            + serialVal / 10000L
                                            + 7L * (serialVal / 1000L)
                                            + 3L * (serialVal / 100L)
                                            + serialVal / 10L
                                            + serialVal / 1L
                                            + 1L * (licCode / 1L)
                                            + (3L * (prodNumVal / 100L) + 9L * (prodNumVal / 10L) + prodNumVal / 1L)
                                            + (versNum / 100L + 3L * (versNum / 10L)))
                                            % 10L;
            checkDig4 =
                            (3L * (serialVal / 1000000L)
                                            + serialVal / 100000L
                                            + 3L * (serialVal / 10000L)
                                            + serialVal / 1000L
                                            + 7L * (serialVal / 100L)
                                            + 3L * (serialVal / 10L)
                                            + 9L * (serialVal / 1L)
                                            + 1L * (licCode / 1L)
                                            + (prodNumVal / 100L + 7L * (prodNumVal / 10L) + prodNumVal / 1L)
                                            + (7L * (versNum / 100L) + 9L * (versNum / 10L)))
                                            % 10L;
            // For non-negative inputs each digit is 0–9, so the result lies in 0–9999. Leading
            // zeros disappear, and a CN group of "0123" parses to 123 and can still match.
            checkSum = checkDig1 * 1000 + checkDig2 * 100 + checkDig3 * 10 + checkDig4 * 1;
            return checkSum;
    }

    /**
     * Any RuntimeException, such as the NullPointerException from a null text, is swallowed, and
     * the input is returned unchanged.
     */
    public static String encrypt(String text)
    {

            try
            {
                    String strTarget = XORString(text);
                    strTarget = StringToHex(strTarget);
                    return strTarget;
            }
            catch (RuntimeException e)
            {
            }
            return text;
    }

    /**
     * decrypt has no such fallback: a malformed hex pair makes Integer.decode throw
     * NumberFormatException, and an odd trailing character is ignored by the length/2 loop.
     */
    public static String decrypt(String text)
    {
            String strTarget = HexToString(text);
            strTarget = XORString(strTarget);
            return strTarget;
    }

    private static final String m_strPrivateKey = "4p0L@r1$";
    /**
     * The fixed key is repeated enough times to cover nLength and then trimmed. With the
     * 8-character key and a length of 10, nRepeats is 2, giving 16 characters cut to 10. A length
     * of 0 yields an empty string.
     */
    private static String GetKeyForLength(int nLength)
    {
            int nKeyLen = m_strPrivateKey.length();
            int nRepeats = nLength / nKeyLen + 1;
            String strResult = "";
            for (int i = 0; i < nRepeats; i++)
                    strResult = strResult + m_strPrivateKey;
            strResult = strResult.substring(0, nLength);
            return strResult;
    }

    private static String HexToString(String str)
    {
        // The four-character buffer is reused for every pair. Its "0x" prefix makes Integer.decode
        // read the two digits as hexadecimal 0–255, and byteValue wraps 128–255 to negative bytes
        // before the default charset maps them.
        char[] buffDigit = new char[4];

        // Prepend "0x"
        buffDigit[0]='0';
        buffDigit[1]='x';

        int length = str.length()/2;
        byte[] bytes = new byte[length];


        for(int i=0; i< length; i++)
        {
         buffDigit[2]= str.charAt(i*2);
         buffDigit[3]= str.charAt(i*2+1);
         
         Integer b = Integer.decode(new String(buffDigit));
         bytes[i] = b.byteValue();
        }
        
        return new String(bytes);
    }


    private static String XORString(String strTarget)
    {
        String strPaddedKey = GetKeyForLength(strTarget.length());
        int nTargetLen = strTarget.length();
        
        byte bytes[] = new byte[nTargetLen];
        for (int i = 0; i < nTargetLen; i++)
        {
         // Only the low 8 bits of each XOR survive the byte cast, and new String(bytes) uses the
         // default charset, so characters above 255 round-trip only partially.
         int b = strTarget.charAt(i)^strPaddedKey.charAt(i);
         bytes[i] = (byte)b;
        }
        String result = new String(bytes);
        
       return result;
    }
    private static String StringToHex(String strInput)
    {
        StringBuffer hex = new StringBuffer();
        
        int nLen = strInput.length();
        for (int i = 0; i < nLen; i++)
        {          
          char ch = strInput.charAt(i); 
                    
         int b = ch;
         // Values below 16 get a leading zero so each character becomes two hex digits; values of
         // 256 or more produce longer groups.
         String hexStr = Integer.toHexString(b);
         if(hexStr.length() == 1)
            hex.append("0");
         
         hex.append(Integer.toHexString(b));
        }
        return hex.toString();
    }
    protected void log(String message)
            {
                    ;
            }
}
