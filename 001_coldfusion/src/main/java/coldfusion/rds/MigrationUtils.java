package coldfusion.rds;

public class MigrationUtils {

    private static final String pKey = "00655AAC";

    public static String decryptFromHex(String convert) {
        byte[] hexarr=null;
        hexarr = convert.getBytes();
        StringBuffer sb = new StringBuffer();
        for(int index=0; index<hexarr.length; index+=2)
        {
            sb.append((char)Integer.parseInt(new String(hexarr, index, 2), 16));
        }
        return sb.toString();
    }

    public static String decryptCreatePaddedKey(String in)
    {
        int inLen = in.length();
        int keyLen = pKey.length();

        int repeats = inLen/keyLen + 1;

        String paddedKey = "";
        for(int i=0; i<repeats; i++)
            paddedKey = paddedKey + pKey;
        return paddedKey;
    }

    public static String decryptXor(String first, String second)
    {
        int len = first.length();
        int len2 = second.length();
        if (len<len2) {
            len2 = len;
        }

        char[] chars1 = new char[len2];
        first.getChars(0, len2, chars1, 0);
        char[] chars2 = new char[len2];
        second.getChars(0, len2, chars2, 0);
        for (int i = 0; i < len2; i++)
            chars1[i] = (char)(chars1[i] ^ chars2[i]);
        return new String(chars1);
    }

    public static String decrypt(String pass)
    {
        String strTarget = "";

        strTarget = decryptFromHex(pass);
        String paddedKey = decryptCreatePaddedKey(pKey);

        strTarget = decryptXor(strTarget, paddedKey);
        return strTarget;
    }
    
    public static void main(String [] args) {
        System.out.println(decrypt("445951504732292A4454595246292837"));
    }
}
