/*
 * Formats, parses and checks locale-specific currency strings with java.text currency formats.
 * LSCurrencyFormat renders a number in one of three styles: local symbol, international code or no
 * symbol. Negative numbers go through a separate routine that also reshapes signs and parentheses.
 * LSParseCurrency and IsCurrency first pass the input through makeJavaCurrencyForamt, which
 * rebuilds it in the layout the locale's own formatter emits, and then parse it with that
 * formatter. The shared state is a lazily created instance and a static table of locale keys whose
 * entries are replaced by cached Locale objects on first lookup.
 */
package coldfusion.runtime;

import coldfusion.runtime.locale.CFLocaleCurrencyFormatException;
import coldfusion.runtime.locale.CFLocaleParseCurrencyException;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class LSCurrencyFunctions
{
	/**
	 * Created on first call to getCurrencyFuncInstance, which is synchronized so concurrent first
	 * calls get the same object.
	 */
	public static LSCurrencyFunctions instance = null;
	/**
	 * Keys are "language_COUNTRY" strings; a String value means no Locale has been built for that
	 * key yet.
	 */
	private static Hashtable euro_zoneTbl = null;

	static
	{
		euro_zoneTbl = new Hashtable();
		euro_zoneTbl.put("nl_BE", "");
		euro_zoneTbl.put("nl_NL", "");
		euro_zoneTbl.put("fr_BE", "");
		euro_zoneTbl.put("fr_FR", "");
		euro_zoneTbl.put("de_AT", "");
		euro_zoneTbl.put("de_DE", "");
		euro_zoneTbl.put("it_IT", "");
		euro_zoneTbl.put("pt_PT", "");
		euro_zoneTbl.put("es_ES", "");
	}

	public synchronized static LSCurrencyFunctions getCurrencyFuncInstance()
	{
		if(instance == null) {
			instance = new LSCurrencyFunctions();
        }
		return instance;
	}

	public java.util.Locale isEuroZoneCountry(java.lang.String locString)
	{
		// locString must contain '_': with none, indexOf gives -1 and substring(0, -1) throws.
		String language = locString.substring(0, locString.indexOf('_'));
		int idx = locString.indexOf('_');
		idx++;
		String country = locString.substring(idx);

		// Keys are scanned one by one instead of using get() so the match ignores case.
		for(Enumeration e = euro_zoneTbl.keys(); e.hasMoreElements();)
		{
			String keyStr = (String)e.nextElement();
			if(locString.equalsIgnoreCase(keyStr))
			{
				Object obj = euro_zoneTbl.get(keyStr);
				// The first match builds a Locale with the "EURO" variant and stores it in place
				// of the string, so later calls for that key return the cached object.
				if(obj instanceof String)
				{
					Locale loc = new Locale(language, country, "EURO");
					euro_zoneTbl.put(keyStr, loc);
					return (Locale)euro_zoneTbl.get(keyStr);
				}
				if(obj instanceof Locale)
				{
					return (Locale)obj;
				}
			}
		}

		return null;
	}

	/**
	 * Maps the type name, ignoring case, to 1 (local), 2 (international) or 3 (none); any other
	 * name gives -1, which callers turn into CFLocaleCurrencyFormatException.
	 */
	private int findType(String type)
	{
		if("local".equalsIgnoreCase(type))
        {
            return 1;
        } 
        if("international".equalsIgnoreCase(type))
        {
            return 2;
        } 
        if("none".equalsIgnoreCase(type))
        {
            return 3;
        } else
        {
            return -1;
        }
	}

	private String NegativeNumCurrencyFormat(Locale loc, double num, String type)
	throws CFLocaleCurrencyFormatException
	{
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(loc);
		String localSymbol = dfs.getCurrencySymbol();
		String itnlSymbol = dfs.getInternationalCurrencySymbol();
		char sign = dfs.getMinusSign();
		NumberFormat nf = NumberFormat.getCurrencyInstance(loc);
		String currOut = nf.format(num);
		int itype = findType(type);
		if(itype == -1) {
            throw new CFLocaleCurrencyFormatException(type);
        }
		switch(itype)
		{
		case 2: 
        case 3: 
			// Symbol and sign positions are taken from the formatter's output before anything is
			// removed.
			int beginPos = currOut.indexOf(localSymbol);
			int sign_pos = currOut.indexOf(sign);
			// Three layouts: symbol at the start, at the end, or inside. Inside, a space after the
			// sign is dropped too; "-$ 5.00" has the symbol at 1 and the sign at 0, giving "-
			// 5.00" and then "-5.00".
			if(beginPos == 0) {
                currOut = currOut.substring(localSymbol.length());
            } else
			if(beginPos + localSymbol.length() == currOut.length()) {
                currOut = currOut.substring(0, beginPos);
            } else
			{
				currOut = currOut.substring(0, beginPos) + currOut.substring(beginPos + localSymbol.length(), currOut.length());
				if(sign_pos != -1 && currOut.charAt(sign_pos + 1) == ' ')
				{
					StringBuffer aTmp = new StringBuffer(currOut);
					aTmp.deleteCharAt(sign_pos + 1);
					currOut = aTmp.toString();
				}
			}
			StringBuffer tmpBuf = new StringBuffer(currOut);
			// Only one leading and one trailing plain space are removed.
			if(tmpBuf.charAt(0) == ' ') {
                tmpBuf.deleteCharAt(0);
            }
			if(tmpBuf.charAt(tmpBuf.length() - 1) == ' ') {
                tmpBuf.deleteCharAt(tmpBuf.length() - 1);
            }
			if(itype == 2)
			{
				sign_pos = tmpBuf.toString().indexOf(sign);
				// International style moves a trailing '-' to the front, so "5,00-" becomes
				// "-5,00". The "none" style keeps the sign where the formatter put it.
				if(sign_pos != -1 && sign_pos == tmpBuf.toString().length() - 1 && sign == '-')
				{
					tmpBuf = tmpBuf.deleteCharAt(sign_pos);
					if(tmpBuf.charAt(0) == ' ') {
                        tmpBuf.deleteCharAt(0);
                    }
					tmpBuf = tmpBuf.insert(0, '-');
				}
				currOut = tmpBuf.toString();
				// Parentheses around the whole value become a leading minus, so "(5.00)" becomes
				// "-5.00" before the international code is prefixed.
				if(currOut.indexOf('(') == 0 && currOut.indexOf(')') == currOut.length() - 1)
				{
					currOut = currOut.substring(1, currOut.length() - 1);
					currOut = "-" + currOut;
				}
				currOut = itnlSymbol + currOut;
			}
			break;

		// Local style returns the formatter output unchanged.
		case 1:
		default:
			return currOut;
		}
		return currOut;
	}

	public final String LSCurrencyFormat(Locale loc, double num, String type)
	throws CFLocaleParseCurrencyException, LocaleNotSetException
	{
		String currOut = null;
		// Checked before any formatting, so a null locale always raises LocaleNotSetException.
		if(loc == null) {
		    throw new LocaleNotSetException();
        }
		if(num < 0.0D)
		{
			currOut = NegativeNumCurrencyFormat(loc, num, type);
		} else
		{
			DecimalFormatSymbols dfs = new DecimalFormatSymbols(loc);
			String localSymbol = dfs.getCurrencySymbol();
			String itnlSymbol = dfs.getInternationalCurrencySymbol();
			NumberFormat nf = NumberFormat.getCurrencyInstance(loc);
			currOut = nf.format(num);
			int itype = findType(type);
			if(itype == -1) {
                throw new CFLocaleCurrencyFormatException(type);
            }
			boolean prefix = true;
			// A symbol found after index 0 is treated as a suffix; if the symbol is absent (idx
			// -1), prefix stays true.
			int idx = currOut.indexOf(localSymbol);
			if(idx > 0) {
                prefix = false;
            }
			switch(itype)
			{
			case 1:
			default:
				break;

			case 2:
			case 3:
				if(prefix) {
                    // The symbol's length is cut from the start or end. With the US locale and
                    // "international", "$1,234.50" becomes "1,234.50" and then "USD1,234.50".
                    currOut = currOut.substring(localSymbol.length(), currOut.length());
                } else {
                    currOut = currOut.substring(0, currOut.length() - localSymbol.length());
                }
				StringBuffer cbuf = new StringBuffer(currOut);
				if(cbuf.charAt(0) == ' ') {
                    cbuf.deleteCharAt(0);
                }
				// The trailing check uses Character.isSpaceChar, so a non-breaking space is
				// removed too; the leading check matches only ' '.
				if(Character.isSpaceChar(cbuf.charAt(cbuf.length() - 1))) {
                    cbuf.deleteCharAt(cbuf.length() - 1);
                }
				currOut = cbuf.toString();
				if(itype == 2) {
                    currOut = itnlSymbol + currOut;
                }
				break;
			}
		}
		if(currOut == null)
		{
			Double dbl = new Double(num);
			throw new CFLocaleParseCurrencyException(dbl.toString());
		} else
		{
			return currOut;
		}
	}

	/**
	 * Rebuilds free-form input into the layout the locale's currency formatter produces: it strips
	 * any symbol, guesses the sign, formats a sample of plus or minus 100, and reinserts the local
	 * symbol where the sample has it. For the US locale, "USD 12.00" loses "USD", is trimmed to
	 * "12.00", and since the sample "$100.00" has "$" at 0 with no space after it, the result is
	 * "$12.00".
	 */
	public StringBuffer makeJavaCurrencyForamt(Locale loc, String currStr)
	{
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(loc);
		String localSymbol = dfs.getCurrencySymbol();
		String itnlSymbol = dfs.getInternationalCurrencySymbol();
		currStr = currStr.trim();
		int len = currStr.length();
		String str = currStr;
		boolean symbolpresent = false;
		boolean intnlType = false;
		// The local symbol is looked for first; the international code counts only when the local
		// symbol is absent.
		if(str.indexOf(localSymbol) != -1)
		{
			symbolpresent = true;
		} else
		if(str.indexOf(itnlSymbol) != -1)
		{
			symbolpresent = true;
			intnlType = true;
		}

        // Stripping happens only when the string is longer than the symbol, so input that is only
        // a symbol is left as it is.
        boolean rbol = (symbolpresent && intnlType && len > itnlSymbol.length()) || (symbolpresent && !intnlType && len > localSymbol.length());
        if(rbol)
        {
            int itnlPos = str.indexOf(itnlSymbol);
            if(itnlPos != -1) {
                str = str.substring(0, itnlPos) + str.substring(itnlPos + itnlSymbol.length());
            } else {
                int symPos = str.indexOf(localSymbol);
                if(symPos == 0) {
                    str = str.substring(localSymbol.length());
                } else
                if(symPos > 0) {
                    str = str.substring(0, symPos) + str.substring(symPos + localSymbol.length(), str.length());
                }
                // A symbol removed from either end leaves the string trimmed; one removed from the
                // middle takes a single following space with it.
                if(str.length() == symPos || symPos == 0) {
                    str = str.trim();
                } else
                if(str.length() >= symPos && str.charAt(symPos) == ' ') {
                    str = str.substring(0, symPos) + str.substring(symPos + 1, str.length());
                }
            }
        }
		StringBuffer sbuf = new StringBuffer(str);
		if(sbuf.length() > 0 && Character.isSpaceChar(sbuf.charAt(0))) {
            sbuf.deleteCharAt(0);
        }
		if(sbuf.length() > 0 && Character.isSpaceChar(sbuf.charAt(sbuf.length() - 1))) {
            sbuf.deleteCharAt(sbuf.length() - 1);
        }
		double test;
		// Any '(' , ')' or '-' marks the input negative, and the sample is then formatted from
		// -100 so its sign layout matches.
		if(sbuf.toString().indexOf('(') != -1 || sbuf.toString().indexOf(')') != -1 || sbuf.toString().indexOf('-') != -1) {
            test = -100D;
        } else {
            test = 100D;
        }
		// For nl_NL input that carried the international code and looks negative, a '-' is
		// appended and the first character is dropped.
		if(loc.getLanguage().equalsIgnoreCase("nl") && loc.getCountry().equalsIgnoreCase("NL") && intnlType && test < 0.0D)
		{
			sbuf.insert(sbuf.length(), '-');
			sbuf.deleteCharAt(0);
		}
		NumberFormat testformat = NumberFormat.getCurrencyInstance(loc);
		String testCurr = testformat.format(test);
		boolean useMinorSign = true;
		// When the negative sample uses parentheses and no '-', a '-' in the input is turned into
		// surrounding parentheses below, but only in the branch where the symbol sits inside the
		// sample.
		if(testCurr.indexOf('-') == -1 && testCurr.indexOf('(') != -1 && testCurr.indexOf(')') != -1) {
            useMinorSign = false;
        }
		int beginPos = testCurr.indexOf(localSymbol);
		if(beginPos == 0)
		{
			// Spacing is copied from the sample: if the sample has a space (of any kind) after the
			// symbol, the output gets that same space character too.
			if(Character.isSpaceChar(testCurr.charAt(localSymbol.length())))
			{
				sbuf.insert(0, testCurr.charAt(localSymbol.length()));
				sbuf.insert(0, localSymbol);
			} else
			{
				sbuf.insert(0, localSymbol);
			}
		} else
		if(beginPos + localSymbol.length() == testCurr.length())
		{
			int pos = testCurr.length() - localSymbol.length() - 1;
			if(Character.isSpaceChar(testCurr.charAt(pos)))
			{
				sbuf.append(testCurr.charAt(pos));
				sbuf.append(localSymbol);
			} else
			{
				sbuf.append(localSymbol);
			}
		} else
		{
			if(!useMinorSign && sbuf.toString().indexOf('-') != -1)
			{
				sbuf = sbuf.deleteCharAt(sbuf.toString().indexOf('-'));
				sbuf = sbuf.insert(0, '(');
				sbuf = sbuf.insert(sbuf.toString().length(), ')');
			}
			// For fr_CA the symbol goes just before the last character instead of at the sample's
			// offset.
			if(loc.getLanguage().equalsIgnoreCase("fr") && loc.getCountry().equalsIgnoreCase("CA"))
			{
				sbuf.insert(sbuf.toString().length() - 1, localSymbol);
			} else
			{
				// Otherwise the symbol goes at the sample's offset, followed by a space when the
				// sample has one there.
				int index = beginPos + localSymbol.length();
				if(testCurr.charAt(index) == ' ')
				{
					sbuf.insert(beginPos, ' ');
					sbuf.insert(beginPos, localSymbol);
				} else
				{
					sbuf.insert(beginPos, localSymbol);
				}
			}
		}
		return sbuf;
	}

	public final String LSParseCurrency(Locale loc, String currStr)
	throws CFLocaleParseCurrencyException
	{
		if(loc == null) {
		    throw new LocaleNotSetException();
        }
		// The normalized text is parsed by the same locale's currency format; an error index of -1
		// counts as success, and the value is returned as Double.toString text, such as "12.0".
		StringBuffer sbuf = makeJavaCurrencyForamt(loc, currStr);
		NumberFormat nf = NumberFormat.getCurrencyInstance(loc);
		ParsePosition parsePosition = new ParsePosition(0);
		String formattedCurr = null;
		Number number = nf.parse(sbuf.toString(), parsePosition);
		if(parsePosition.getErrorIndex() == -1) {
            formattedCurr = (new Double(number.doubleValue())).toString();
        }
		if(formattedCurr == null)
		{
			// A locale with the "EURO" variant gets a second attempt with the variant dropped,
			// rebuilding and reparsing the original input.
			if(loc.getVariant().equalsIgnoreCase("EURO"))
			{
				loc = new Locale(loc.getLanguage(), loc.getCountry());
				sbuf = makeJavaCurrencyForamt(loc, currStr);
				nf = NumberFormat.getCurrencyInstance(loc);
				parsePosition = new ParsePosition(0);
				number = nf.parse(sbuf.toString(), parsePosition);
				if(parsePosition.getErrorIndex() == -1 && number != null) {
                    formattedCurr = (new Double(number.doubleValue())).toString();
                }
			}
		}
		if(formattedCurr == null)
		{
			throw new CFLocaleParseCurrencyException(currStr);
		} else
		{
			return formattedCurr;
		}
	}

	/**
	 * Unlike LSParseCurrency, the whole normalized string must be consumed by the parse for the
	 * input to count as currency.
	 */
	public final boolean IsCurrency(Locale loc, String currStr)
	{
		if(loc == null) {
		    throw new LocaleNotSetException();
        }
		boolean status = false;
		String locString = loc.getLanguage() + "_" + loc.getCountry();
		Locale currLocale = isEuroZoneCountry(locString);
		// Outside the keys in euro_zoneTbl, any input containing the character '\200' is rejected
		// before parsing.
		if(currLocale == null && currStr.indexOf('\200') != -1) {
            return status;
        }
		StringBuffer sbuf = makeJavaCurrencyForamt(loc, currStr);
		NumberFormat nf = NumberFormat.getCurrencyInstance(loc);
		ParsePosition parsePosition = new ParsePosition(0);
		nf.parse(sbuf.toString(), parsePosition);
		if(parsePosition.getErrorIndex() == -1 && parsePosition.getIndex() == sbuf.length()) {
            status = true;
        } else {
            status = false;
        }
		return status;
	}


	/**
	 * Thrown by each public entry point when it is given a null locale.
	 */
	public static class LocaleNotSetException extends NeoException
	{
	}

}
