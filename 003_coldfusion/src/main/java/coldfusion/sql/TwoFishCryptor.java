/*
 * Turns a string into one cipher block written as uppercase hex, and back. The constructor builds
 * the key object from the fixed byte array and records the block size that both directions use.
 * encrypt copies the text's bytes into a zero-filled block, encrypts it and hex-encodes the
 * result. decrypt hex-decodes, decrypts one block and cuts the text at the first zero byte.
 * matches re-encrypts clear text and compares the hex strings, relying on one key and one block
 * always giving the same output.
 */
package coldfusion.sql;

import coldfusion.server.j2ee.sql.pool.TwoFish_Algorithm;

final class TwoFishCryptor
{
	private static final char[] HEX_DIGITS =
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private static final byte[] HEX_BYTES =
	{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };

	private static final byte[] keyArray =
	{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Stays null if makeKey throws, since the constructor only prints the exception message.
	 */
	Object key = null;
	int inputSize;

	TwoFishCryptor()
	{
		try
		{
			key = TwoFish_Algorithm.makeKey(keyArray);
		}
		catch (Exception e)
		{
			try
			{
				System.out.println(e.getMessage());
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		inputSize = TwoFish_Algorithm.blockSize();
	}

	protected String encrypt(String cleartext)
	{
		byte[] 	input = cleartext.getBytes();
		byte[] 	paddedInput = new byte[inputSize];
		byte[] 	encryptedBlock;

		// Bytes past one block are dropped, so only the first inputSize bytes of longer text come
		// back from decrypt.
		System.arraycopy(input, 0, paddedInput, 0, (input.length > inputSize ? inputSize : input.length));

		if (input.length < inputSize)
		{
			for (int i = input.length; i < inputSize; i++)
				paddedInput[i] = 0;
		}
		encryptedBlock = TwoFish_Algorithm.blockEncrypt(paddedInput, 0, key);
		return(toString(encryptedBlock, 0, encryptedBlock.length));
	}

	protected String decrypt(String encryptedText)
	{
		byte[] input;
		byte[] decryptBytes;

		if (encryptedText == null || encryptedText.length() == 0)
			return encryptedText;

		input = toByte(encryptedText);

		// Hex that decodes to more than one block is refused, and an empty string is returned
		// instead of clear text.
		if (input.length > inputSize)
		{
			System.out.println("corrupted data...");
			return("");
		}
		decryptBytes = 	TwoFish_Algorithm.blockDecrypt(input, 0, key);

		int paddingIndex = -1;
		// The first zero byte is taken as the start of padding, so "ab" padded as 'a','b',0,...
		// comes back as "ab". Text holding a zero byte is cut short there.
		for (int n=0; n<decryptBytes.length; n++)
		{
			if(decryptBytes[n] == 0)
			{
				paddingIndex = n;
				break;
			}

		}
		byte[] paddingRemovedBytes;
		if (paddingIndex != -1)
		{
			paddingRemovedBytes = new byte[paddingIndex];
			System.arraycopy(decryptBytes,0,paddingRemovedBytes,0,paddingIndex);
			new String(paddingRemovedBytes);
		}
		else
		{
			paddingRemovedBytes = new byte[decryptBytes.length];
			System.arraycopy(decryptBytes,0,paddingRemovedBytes,0,decryptBytes.length);
		}

		char[] decryptedChars = new char[paddingRemovedBytes.length];
		// Each byte is cast to a char on its own, so the text is not decoded through a charset.
		for (int m=0; m<paddingRemovedBytes.length; m++)
			decryptedChars[m] = (char)paddingRemovedBytes[m];

	return new String(decryptedChars);
	}

	/**
	* Compare two strings.  Match an encrypted value.
	*/
	private boolean matches(String encryptedText, String clearText)
	{
		String newEncryptedText = encrypt(clearText);
		return encryptedText.equals(newEncryptedText);
	}

	/**
	 * Two byte arrays are equal if their contents are.
	 */
	private static boolean areEqual(byte[] a, byte[] b)
	{
		int aLength = a.length;
		if (aLength != b.length)
			return false;

		for (int i = 0; i < aLength; i++)
			if (a[i] != b[i])
				return false;

		return true;
	}

	/**
	 * Convert bytes to hex.
	 */
	private static String toString(byte[] ba, int offset, int length)
	{
		char[] buf = new char[length * 2];
		// Each byte becomes two characters, high nibble first, so 0xA7 gives "A7".
		for (int i = offset, j = 0, k; i < offset + length;)
		{
			k = ba[i++];
			buf[j++] = HEX_DIGITS[(k >>> 4) & 0x0F];
			buf[j++] = HEX_DIGITS[k & 0x0F];
		}
		return new String(buf);
	}

	private static byte[] toByte(String encStr)
	{
		char[] buf = encStr.toCharArray();
		byte[] result = new byte[buf.length / 2];
		byte mergedByte;
		int resultIndex = 0;
		// Characters not in HEX_DIGITS, lowercase letters included, count as nibble 0.
		for (int i=0; i < buf.length; i+=2)
		{
			char ch = buf[i];
			byte firstByte = 0;
			byte secondByte = 0;

			for (int j=0; j<HEX_DIGITS.length; j++)
			{
				if (ch == HEX_DIGITS[j])
				{
					firstByte = HEX_BYTES[j];
					break;
				}
			}

			ch = buf[i+1];
			for (int k=0; k<HEX_DIGITS.length; k++)
			{
				if (ch == HEX_DIGITS[k])
				{
					secondByte = HEX_BYTES[k];
					break;
				}
			}

			// The two nibbles are masked and joined, so "3F" gives 0x30 | 0x0F = 0x3F.
			byte shiftedFirstByte = (byte)((byte)(firstByte<<4) & 0xf0);
			byte shiftedSecondByte = (byte)((byte)secondByte & 0xf);
			mergedByte = (byte)(shiftedFirstByte | shiftedSecondByte);
			result[resultIndex++] = mergedByte;
		}
		return result;
	}
}
