/*
 * Reads an unsigned integer in a given radix from a shared CharacterIterator. It starts at the
 * current character and stops on the first non-digit, leaving the iterator there so a caller can
 * parse several fields from one string in turn.
 */
package coldfusion.wddx;

import java.text.CharacterIterator;

class IntegerParser
{
	private CharacterIterator m_it;
	private int m_radix;

	private IntegerParser() {}


	public IntegerParser(CharacterIterator it, int radix)
	{
		m_it = it;
		m_radix = radix;
	}


	public int parseInt(int minLength, int maxLength)
		throws IntegerParserException
	{
		return parseInt(minLength, maxLength, false, (char)0);
	}

	public int parseInt(int minLength, int maxLength, char chTerminator)
		throws IntegerParserException
	{
		return parseInt(minLength, maxLength, true, chTerminator);
	}

	public int parseInt(int minLength, int maxLength, boolean bCheckTerminator, char chTerminator)
		throws IntegerParserException
	{
		int nValue = 0;
		int nLen = 0;

		char c = m_it.current();
		while (c != CharacterIterator.DONE)
		{
			int nDigit = Character.digit(c, m_radix);
			if (nDigit == -1)
				break;

			// Digits accumulate left to right: in radix 10, "42" gives 0*10+4=4, then 4*10+2=42;
			// large inputs wrap as int arithmetic does.
			nValue = m_radix*nValue + nDigit;
			c = m_it.next();
			nLen++;
		}

		// Empty input gives nLen 0 and fails whenever minLength is above zero.
		if ((nLen < minLength) || (nLen > maxLength))
			throw new IntegerParserException();

		if (bCheckTerminator && (c != chTerminator))
			throw new IntegerParserException();

		return nValue;
	}
}
