/*
 * Converts bytes to and from uuencoded text. encode writes lines of at most 45 bytes, each a
 * length character, four characters per three input bytes and a newline. decode reads lines until
 * one is shorter than 45 bytes, then trims the padding.
 */
package coldfusion.runtime;

import java.text.StringCharacterIterator;

public final class UUEncDec
{
    public static StringBuffer encode(byte[] inBytes)
    {
        StringBuffer outBuffer = new StringBuffer();
        byte n;
        int buffLen = inBytes.length;
        int bytesRead = 0;
        int i;
        boolean stop = false;
        n = 0;
        int bufOffset = 0;
        do
        {
            // A line shorter than 45 ends the loop, so when the length is a multiple of 45
            // (including empty input) a further pass writes an empty line whose length character
            // is ENC(0), a space. Example: 100 bytes give lines of 45, 45 and 10.
            int bytesLeft = buffLen - bytesRead;
            if(bytesLeft == 0)
                stop = true;
            if(bytesLeft <= 45)
                n = (byte)bytesLeft;
            else
                n = 45;
            outBuffer.append(ENC(n));
            for(i = 0; i < n;)
            {
                // Fewer than three bytes remain, so they are copied into a zeroed three-byte
                // buffer before encoding.
                if((buffLen - bufOffset) < 3)
                {
                    byte[] padding = new byte[3];
                    for(int z = 0; (bufOffset + z) < buffLen; z++)
                        padding[z] = inBytes[bufOffset + z];
                    encodeBytes(padding, 0, outBuffer);
                } else
                {
                    encodeBytes(inBytes, bufOffset, outBuffer);
                }
                i += 3;
                bufOffset += 3;
            }

            outBuffer.append("\n");
            bytesRead += n;
            if(n < 45)
                stop = true;
        } while(!stop);
        return outBuffer;
    }

    public static byte[] decode(String inBuffer)
    {
        byte[] outBytes;
        outBytes = new byte[inBuffer.length()];
        int totalLen = 0;
        int byteOffset = 0;
        int curPos = 0;
        byte n = 0;
        boolean stop = false;
        StringCharacterIterator it = new StringCharacterIterator(inBuffer);
        do
        {
            n = DEC(it.current());
            it.next();
            // DEC yields 0 to 63, so lengths 46 to 63 are rejected here.
            if(n > 45)
                throw new UUDecodeInvalidDataException();
            if(n < 45)
                stop = true;
            totalLen += n;
            // Each four characters give three bytes. Padding in the last group is dropped by
            // keeping only totalLen bytes: a 10-byte line decodes 12 bytes and keeps 10.
            for(; n > 0; n -= 3)
            {
                decodeChars(it, outBytes, byteOffset);
                byteOffset += 3;
            }

            // Skips the newline; decodeChars has already moved the iterator past the last group.
            it.next();
        } while(!stop);
        byte retVal[] = new byte[totalLen];
        for(int i = 0; i < totalLen; i++)
            retVal[i] = outBytes[i];

        return retVal;
    }

    private static void encodeBytes(byte[] inBytes, int offset, StringBuffer outBuffer)
    {
        byte c1 = (byte)(inBytes[offset] >>> 2);
        byte c2 = (byte)((inBytes[offset] << 4 & 0x30) | (inBytes[offset + 1] >>> 4 & 0xF));
        byte c3 = (byte)((inBytes[offset + 1] << 2 & 0x3c) | (inBytes[offset + 2] >>> 6 & 0x3));
        byte c4 = (byte)(inBytes[offset + 2] & 0x3f);
        outBuffer.append(ENC(c1));
        outBuffer.append(ENC(c2));
        outBuffer.append(ENC(c3));
        outBuffer.append(ENC(c4));
    }

    private static char ENC(byte c)
    {
        // Maps the low six bits to characters 32 through 95.
        return (char)((c & 0x3f) + 32);
    }

    private static void decodeChars(StringCharacterIterator it, byte outBytes[], int byteOffset)
    {
        char c1 = it.current();
        char c2 = it.next();
        char c3 = it.next();
        char c4 = it.next();
        it.next();
        byte b1 = (byte)((DEC(c1) << 2) | (DEC(c2) >> 4));
        byte b2 = (byte)((DEC(c2) << 4) | (DEC(c3) >> 2));
        byte b3 = (byte)((DEC(c3) << 6) | DEC(c4));
        outBytes[byteOffset] = b1;
        outBytes[byteOffset + 1] = b2;
        outBytes[byteOffset + 2] = b3;
    }

    private static byte DEC(char c)
    {
        // Inverse of ENC; the mask makes both a space and a backtick decode to 0.
        return (byte)((c - 32) & 0x3f);
    }
}
