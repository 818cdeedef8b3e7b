/*
 * Implements the list functions over delimited strings. Each character of the delimiter argument
 * separates elements, and positions are 1-based. The includeEmptyFields flag decides whether
 * leading, trailing and adjacent delimiters enclose empty elements that are counted, or are
 * skipped. Position-based functions such as ListFind, ListGetAt, ListSetAt and ListDeleteAt scan
 * the string one char at a time, tracking the previous delimiter's index and a running element
 * count. Delimiters containing surrogate characters are handed to ListTokenizer instead, and those
 * functions that take a position throw InvalidListIndexException for positions past the end.
 * Whole-list operations split through getList or a regex built by escapeDelim, and the callback
 * functions read the current page from FusionContext and call the UDF through CFPage._invokeUDF,
 * wrapping failures in RuntimeWrapper.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.ListTokenizer;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds no instance state; all members are static.
 */
public class ListFunc {

	public static final String defaultDelim = ",";

	/**
	 * An empty delimiter leaves s unchanged, and an empty s yields val alone. Otherwise only the
	 * first delimiter character joins them, e.g. ("a,b", "c", ";,") gives "a,b;c".
	 */
	public static String ListAppend(String s, String val, String delim) {
		int delimLen = delim.length();
		if (delimLen == 0)
			return s;

		if (s.length() == 0)
			return val;

		if (delimLen > 1)
			return s + delim.charAt(0) + val;
		else
			return s + delim + val;
	}

	/**
	 * Same joining rules as the three-argument form. When empty fields are excluded, val is first
	 * stripped of leading, repeated and trailing delimiters, and an empty val returns s unchanged.
	 * For example s "a", val ",b,,c," with "," gives "a,b,c".
	 */
	public static String ListAppend(String s, String val, String delim, boolean includeEmptyFields) {
		int delimLen = delim.length();
		if(delimLen==0)
			return s;

		if(!includeEmptyFields)
		{		
			if(val.length()==0)
				return s;
			else if(Utils.hasSurrogateCharacters(delim))	
				val = new ListTokenizer(val,delim).removeEmptyFields();
			else
				val = filterEmptyFields(val, delim);
				
			
			// Checked again because a val made only of delimiters filters down to nothing, and
			// appending it would add a stray delimiter.
			if(val.length()==0)
					return s;
		}
			

		if (s.length() == 0)
			return val;

		if (delimLen > 1)
			return s + delim.charAt(0) + val;
		else
			return s + delim + val;
	}

	/**
	 * Treats s as comma-separated: the single argument is the new delimiter, "," is the old one,
	 * and empty fields are dropped.
	 */
	public static String ListChangeDelims(String s, String delim) {
		return ListChangeDelims(s, delim, ",", false);
	}

	/**
	 * Every character of oldd is a separator. Without empty fields, StringTokenizer skips runs of
	 * separators, so "a,,b" with newd ";" becomes "a;b". With them, the string is split on a regex
	 * alternation of oldd's characters using limit -1 so trailing empties survive, giving "a;;b".
	 */
	public static String ListChangeDelims(String s, String newd, String oldd, boolean includeEmptyFields ) {
		StringBuffer strbuf = new StringBuffer(s.length());
		if(!includeEmptyFields)
		{
			StringTokenizer t = new StringTokenizer(s, oldd);
	
			for (int i = 0; t.hasMoreTokens(); i++) {
				if (i != 0)
					strbuf.append(newd);
				strbuf.append(t.nextToken());
			}
		}
		else
		{
			oldd = escapeDelim(oldd,false);

			String[] tokens = s.split(oldd,-1);
			

			for(int i=0;i<tokens.length;i++)
			{
				if(i!=0)
				{
						strbuf.append(newd);
				}
				strbuf.append(tokens[i]);					
			}

		}
		
		return strbuf.toString();
	}

	/**
	 * Raised by ListFilter when the callback returns null or a value that cannot be cast to
	 * boolean.
	 */
	public static class InvalidReturnTypeForListFilterException extends ApplicationException{

	}
	/**
	 * Looks for the first list element that contains subs.
	 *
	 * @return the position of the found item, or 0 if none
	 */
	public static int ListContains(final String s, final String subs, final String delim,final boolean includeEmptyFields) {
		// An empty substring is never reported as found.
		if (subs.length() == 0)
			return 0;
				
		// With no delimiter and empty fields counted, each character is its own element, so only a
		// one-character subs can match and its 1-based character index is the position. Otherwise
		// the whole string is the single element.
		if(delim.isEmpty())
		{
			if(includeEmptyFields)
			{
				if(subs.length()!=1)
				{
					return 0;
				}
				else
				{
					int index = s.indexOf(subs.charAt(0));

					if(index!=-1)
					{
						return index+1;
					}
					else
					{
						return 0;
					}
				}

			}
			else
			{
				return s.contains(subs) ? 1 : 0;
			}

			
		}
		
		char c = 0;

		boolean singleDelim;

		if(delim.length()==1)

		{
			singleDelim = true;
			c = delim.charAt(0);

			// An element never contains a delimiter character, so a subs holding one can never
			// match.
			if(subs.indexOf(c)!=-1)
				return 0;

		}

		else

		{
			// Delimiters containing surrogate characters are handed to ListTokenizer instead of
			// the char-by-char scan below.
			if(Utils.hasSurrogateCharacters(delim))
			return new ListTokenizer(s,delim).containsToken(subs, includeEmptyFields);

			singleDelim = false;
			
			// Same early exit as the single-delimiter case, for any character of a multi-character
			// delimiter.
			for(int i=0;i<subs.length();i++) {
				if(delim.indexOf(subs.charAt(i))> -1)
					return 0;
			}
		}



		int len = s.length();
		int lastDelimiter = -1;
		int count = 0;
		int vLen = subs.length();

		// count holds the number of elements already passed. lastDelimiter is the index of the
		// previous delimiter, -1 before the first one, so the current element spans
		// lastDelimiter+1 to i-1.
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);

			if ((singleDelim && ch == c) || (!singleDelim && delim.indexOf(ch) > -1)) {
				// Adjacent delimiters, or one at index 0, enclose an empty element that can't
				// contain a non-empty subs. It only advances the position when empty fields count.
				if (lastDelimiter + 1 == i) {
					if (includeEmptyFields) {
						count++;
					}

					lastDelimiter = i;
					continue;
				}

				// The element must be at least as long as subs before its span is searched with
				// Utils.contains. For "ab,cd,ef" and "d": "ab" fails and count becomes 1, then
				// "cd" matches and 2 is returned.
				if ((vLen <= (i - lastDelimiter - 1))
					&& (Utils.contains(s, subs, ((lastDelimiter == -1) ? 0 : (lastDelimiter + 1)), i
											- 1) != -1)) {
					count++;

					return count;
				}

				lastDelimiter = i;
				count++;
			}
		}

		// The last element has no closing delimiter and is tested only if it is non-empty. indexOf
		// from its start can only hit inside it, since nothing follows it.
		if ((lastDelimiter < (len - 1))
			&& (vLen <= ((lastDelimiter == -1) ? len : (len - lastDelimiter)))
			&& (s.indexOf(subs, (lastDelimiter == -1) ? 0 : lastDelimiter + 1) > -1)) {
			count++;
			return count;
		}
		return 0;
	}

	/**
	 * Case is ignored by uppercasing the list and the substring; the delimiter is passed as given.
	 */
	public static int ListContainsNoCase(String s, String subs, String d, boolean includeEmptyFields) {
		return ListContains(s.toUpperCase(), subs.toUpperCase(), d, includeEmptyFields);
	}

	/**
	 * Removes the element at 1-based pos and returns the new list. It throws
	 * InvalidListIndexException carrying the element count when pos is past the end.
	 */
	public static String ListDeleteAt(final String s, int pos, final String delim, final boolean includeEmptyFields) {
		int len = s.length();
		// An empty list has an element, an empty one, only when empty fields count.
		if (len == 0) {
			if (includeEmptyFields && (pos == 1))
				return "";

			throw new InvalidListIndexException("ListDeleteAt", pos, 0);
		}
		char c = 0;
		boolean singleDelim;

		if (delim.length() == 1)
		{
			singleDelim = true;
			c = delim.charAt(0);
		}

		else
		{
			if(Utils.hasSurrogateCharacters(delim))
				return new ListTokenizer(s,delim).deleteToken(pos,includeEmptyFields);
			
			singleDelim = false;
		}

		// previousToLastDelim holds the delimiter that closed the last counted element. Unlike
		// lastDelimiter, it is not moved by skipped empty fields, so a final element can be cut
		// together with the delimiter run in front of it.
		int lastDelimiter = -1;
		int previousToLastDelim = -1;
		int count = 0;

		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			if ((singleDelim && ch == c) || (!singleDelim && delim.indexOf(ch) > -1)) {
				if (!includeEmptyFields && lastDelimiter + 1 == i) {
					lastDelimiter = i;
					continue;
				}

				count++;
				// Element pos ends at delimiter i. Without empty fields, i is advanced across the
				// following delimiters so the whole run goes with the element.
				if (count == pos) {
					if (!includeEmptyFields) {
						for (; i + 1 < len;) {
							char ch1 = s.charAt(i + 1);
							if (((singleDelim && ch1 == c) || (!singleDelim && delim.indexOf(ch1) > -1)))
								i++;
							else {
								break;
							}
						}
					}
					// The element is the first one, so only what follows its run is kept.
					if (lastDelimiter == -1) {

						if (i >= len - 1)
							return "";
						else
							return s.substring(i + 1);
					}

					// The element and its run reach the end of the string, so the delimiters
					// before it are dropped too. For example, "a,b,," with pos 2 and no empty
					// fields gives "a".
					if (i >= len - 1) {

						if (includeEmptyFields)
							return s.substring(0, lastDelimiter + 1);
						else if (pos == 1)
							return "";
						else
							return s.substring(0, previousToLastDelim);
					}

					// Middle element: keep everything through the delimiter before it and
					// everything after its run. For example, "a,b,c" with pos 2 gives "a," + "c".
					return s.substring(0, lastDelimiter + 1) + s.substring(i + 1);
				}

				previousToLastDelim = i;
				lastDelimiter = i;
			}
		}

		// The loop ended without reaching pos, so only the final undelimited element or a trailing
		// empty element is left to check.
		if (lastDelimiter == -1) {

			if (pos == 1)
				return "";
			// A list with no delimiter has one element, which the exception reports.
			count = 1;
		}

		else if (lastDelimiter < len - 1) {

			// pos 1 here means every earlier delimiter was skipped as empty, so the tail is the
			// only element and nothing remains.
			if (pos == 1 && !includeEmptyFields)
				return "";

			count++; // the last non-delimiter count
			if (count == pos) {
				if (!includeEmptyFields)
					return s.substring(0, previousToLastDelim);
				else {
					return s.substring(0, lastDelimiter);
				}
			}
		} else {
			// With empty fields, a trailing delimiter closes an empty last element, and deleting
			// it drops that delimiter.
			if (includeEmptyFields) {
				count++; // the last empty count
				if (pos == count) {
					return s.substring(0, len - 1);
				}
			}
		}
		throw new InvalidListIndexException("ListDeleteAt", pos, count);
	}

	/** Returns the position of the first element equal to val, or 0 if none.
	 */
	public static int ListFind(final String s, final String val, final String delim, final boolean includeEmptyFields) {
		int len = s.length();
		
		
		

		// With no delimiter and empty fields excluded, the whole string is one element. With empty
		// fields, each character is an element, and an empty val matches the position just past
		// the last character.
		if (delim.length() == 0) {
			if (!includeEmptyFields) {
				if (s.equals(val)) {
					return 1;
				}

				return 0;
			}
				
			
			if(val.isEmpty())
				return len+1;
			

			if (val.length() == 1) {
				char ch = val.charAt(0);
				for (int i = 0; i < len; i++) {
					if (ch == s.charAt(i)) {
						return i + 1;
					}
				}
			}
			return 0;
		}

		char c = 0;
		boolean singleDelim;

		if (delim.length() == 1)
		{
			singleDelim = true;
			c = delim.charAt(0);
		}
		else
		{
			if(Utils.hasSurrogateCharacters(delim))
				return new ListTokenizer(s,delim).findToken(val,includeEmptyFields);

			singleDelim = false;
		}

		int lastDelimiter = -1;
		int count = 0;
		int vLen = val.length();

		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			if ((singleDelim && ch == c) || (!singleDelim && delim.indexOf(ch) > -1)) {
				if (!includeEmptyFields && lastDelimiter + 1 == i) {
					lastDelimiter = i;
					continue;
				}
				// An element matches only if its length equals val's and regionMatches agrees on
				// its characters. With empty fields, an empty val matches the first pair of
				// adjacent delimiters, e.g. "a,,b" gives 2.
				if ((vLen == (i - lastDelimiter - 1))
					&& s.regionMatches(lastDelimiter == -1 ? 0 : lastDelimiter + 1, val, 0, vLen)) {

					count++;
					return count;
				}

				lastDelimiter = i;
				count++;
			}
		}
		// Checks the final element after the last delimiter. A list ending in a delimiter instead
		// has an empty last element, which matches an empty val only when empty fields count.
		if (lastDelimiter < (len - 1)) {
			if ((vLen == ((lastDelimiter == -1) ? len : len - 1 - lastDelimiter))
				&& s.regionMatches(lastDelimiter == -1 ? 0 : lastDelimiter + 1, val, 0, vLen)) {
				count++;
				return count;
			}
		} else {
			if (includeEmptyFields && ("".equals(val))) {
				count++;
				return count;
			}
		}
		return 0;
	}
	
	/** Remove duplicates from a list.
	 */
	
	public static String ListRemoveDuplicates(String s, String d,boolean ignoreCase)
	{
		StringBuilder sb = new StringBuilder();
		
		// Records the tokens seen so far; a CaseInsensitiveMap is chosen when ignoreCase is set.
		// Values are "", so get returns non-null for any token already put.
		Map map = (ignoreCase)?new CaseInsensitiveMap():new HashMap();
		
		// StringTokenizer treats each character of d as a separator and drops empty fields. Only
		// the first occurrence of each token is kept, so "a,b,,a" yields "a,b".
		StringTokenizer t = new StringTokenizer(s, d);

		boolean first = true;

		while (t.hasMoreTokens()) {
			String token = t.nextToken();
			if(map.get(token)==null)
			{
				if(!first)
				{
					sb.append(d);
				}
				else
				{
					first = false;
				}
				sb.append(token);
				map.put(token,"");
			}
		}
		
		return sb.toString();
		
	}
	
	/**
	 * Emits a token for each repeat after its first appearance, so a value seen three times
	 * appears twice. For example, "a,b,a,a" gives "a,a".
	 */
	public static String ListGetDuplicates(String list, String delimiter,
			boolean ignoreCase ) {
		StringBuilder buffer = new StringBuilder();
		Map map = (ignoreCase)?new CaseInsensitiveMap():new HashMap();
		StringTokenizer tokenizer = new StringTokenizer(list, delimiter);
		boolean first = true;
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (map.get(token) != null) {
				if (!first)
					buffer.append(delimiter);
				else
					first = false;
				buffer.append(token);
			} else {
				map.put(token, "");
			}
		}
		return buffer.toString();
	}


	/**
	 * Unlike ListContainsNoCase and ListValueCountNoCase, this uppercases the delimiter as well as
	 * the list and the value.
	 */
	public static int ListFindNoCase(final String s, final String val, final String d, final boolean includeEmptyFields) {
		return ListFind(s.toUpperCase(), val.toUpperCase(), d.toUpperCase(), includeEmptyFields);
	}

	/**
	 * Returns the first element; an empty list or an empty delimiter returns s as is.
	 */
	public static String ListFirst(final String s, final String delim, final boolean includeEmptyFields) {
		int len = s.length();

		if (delim.length() == 0 || len == 0)
			return s;

		char c = 0;
		boolean singleDelim;

		if (delim.length() == 1)

		{
			singleDelim = true;
			c = delim.charAt(0);
		}

		else

		{
			if(Utils.hasSurrogateCharacters(delim))
				return new ListTokenizer(s,delim).first(includeEmptyFields);

			singleDelim = false;
		}

		int lastDelimiter = -1;

		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			if ((singleDelim && ch == c) || (!singleDelim && delim.indexOf(ch) > -1)) {
				// Without empty fields, leading delimiters are skipped. With them, a leading
				// delimiter yields "" at once.
				if (includeEmptyFields || lastDelimiter + 1 != i) {
					return s.substring(lastDelimiter + 1, i);
				}
				lastDelimiter = i;
			}
		}
		// No delimiter follows the first element, so the rest of the string is that element. A
		// string of only delimiters gives "".
		if (lastDelimiter < len - 1) {
			return s.substring(lastDelimiter + 1);
		}

		return "";
	}

	/**
	 * Returns the element at 1-based p, or throws InvalidListIndexException with the element
	 * count.
	 */
	public static String ListGetAt(final String s, final int p, final String delim, final boolean includeEmptyFields) {
		if (p < 1)
			throw new InvalidListIndexException("ListGetAt", p, new ListTokenizer(s,delim).count(includeEmptyFields));

		int len = s.length();
		// With no delimiter and empty fields, each character is an element and position len+1 is
		// an empty one. Without empty fields, the whole string is element 1.
		if (delim.length() == 0) {

			if (includeEmptyFields) {
				if (p > len + 1)
					throw new InvalidListIndexException("ListGetAt", p, len + 1);
				else if (p == (len + 1))
					return "";
				else
					return String.valueOf(s.charAt(p - 1));

			}

			if (p == 1) {
				return s;
			} else {
				throw new InvalidListIndexException("ListGetAt", p, 1);
			}
		}

		char c = 0;
		boolean singleDelim;

		if (delim.length() == 1)

		{
			singleDelim = true;
			c = delim.charAt(0);
		}

		else

		{
			if(Utils.hasSurrogateCharacters(delim))
				return new ListTokenizer(s,delim).getToken(p,includeEmptyFields);
				
			singleDelim = false;
		}

		int lastDelimiter = -1;
		int count = 0;

		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			if ((singleDelim && ch == c) || (!singleDelim && delim.indexOf(ch) > -1)) {
				// Take ",a,,b" with p 2 and no empty fields. The leading and doubled delimiters
				// are skipped, "a" is counted at the delimiter after it, and the tail "b" becomes
				// element 2.
				if (!includeEmptyFields && lastDelimiter + 1 == i) {
					lastDelimiter = i;
					continue;
				}
				count++;

				if (count == p)

					return s.substring(lastDelimiter + 1, i);
				lastDelimiter = i;
			}
		}
		// Final element after the last delimiter, or, with empty fields, the empty element after a
		// trailing delimiter.
		if (lastDelimiter < len - 1) {
			count++;
			if (p == count)
				return s.substring(lastDelimiter + 1);
		} else {
			if (includeEmptyFields) {
				count++;
				if (p == count) {
					return "";
				}
			}
		}
		throw new InvalidListIndexException("ListGetAt", p, count);
	}

	/**
	 * Inserts val as a new element before the element at 1-based pos, joined with the first
	 * delimiter character.
	 */
	public static String ListInsertAt(final String s, final int pos, final String val, final String delim,
			boolean includeEmptyFields) {
		if (pos < 1)
			throw new InvalidListIndexException("ListInsertAt", pos, new ListTokenizer(s,delim).count(includeEmptyFields));

		int len = s.length();
		// With no delimiter only the empty-field mode applies. Each character is an element, so
		// val is spliced in before character pos, or appended at len+1.
		if (delim.isEmpty())
		{
			if(includeEmptyFields)
			{
					if (pos > len + 1)
						throw new InvalidListIndexException("ListInsertAt", pos, len + 1);
					if (pos == (len + 1))
						return s + val;

					return s.substring(0, pos - 1) + val + s.substring(pos - 1);
			}
			else
			{
				throw new InvalidListIndexException("ListInsertAt", pos, 0);
			}
		}
		char c = 0;

		boolean singleDelim;

		if (delim.length() == 1)
		{
			singleDelim = true;
			c = delim.charAt(0);
		}

		else
		{
			if(Utils.hasSurrogateCharacters(delim))
				return new ListTokenizer(s,delim).insertToken(pos,val,includeEmptyFields);
			
			singleDelim = false;
		}

		int lastDelimiter = -1;
		int insertionPoint = 0;

		// Position 1 with empty fields just prepends. Without them, an empty list stays empty, a
		// list of only delimiters is returned unchanged, and otherwise val goes after any leading
		// delimiters.
		if (pos == 1) {
			

			if (includeEmptyFields)
				return val + delim.charAt(0) + s;
			

			if ("".equals(s)) {
				return "";
			}

			for (int i = 0; i < len; i++) {
				char ch = s.charAt(i);
				if ((singleDelim && ch == c) || (!singleDelim && delim.indexOf(ch) > -1)) {

					lastDelimiter = i;
					continue;
				}
				break;
			}
			if (lastDelimiter == (len - 1)) {
				return s;
			}

			return s.substring(0, lastDelimiter + 1)
				+ val
				+ delim.charAt(0)
				+ ((lastDelimiter == len - 1)?(""):s.substring(lastDelimiter + 1));
		}

		int count = 0;

		// insertionPoint marks where the current element starts, and skipped empty fields move it
		// past them so val lands right before the element's text. For "a,b,c" with pos 2 and val
		// "x": after "a" insertionPoint is 2, the next delimiter makes count 2, giving "a,x,b,c".
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			if ((singleDelim && ch == c) || (!singleDelim && delim.indexOf(ch) > -1)) {

				if (!includeEmptyFields && lastDelimiter + 1 == i) {
					lastDelimiter = i;
					insertionPoint = i + 1;
					continue;
				}

				count++;

				if (count == pos) {
					return s.substring(0, insertionPoint) + val + delim.charAt(0)
						+ s.substring(insertionPoint);
				}
				insertionPoint = i + 1;
				lastDelimiter = i;
			}
		}

		// Inserting before the final element. Otherwise, with empty fields, the empty element
		// after a trailing delimiter can be the target. The ++count in the else-if runs only when
		// the first test fails.
		if (lastDelimiter > -1 && lastDelimiter < len - 1) {

			if (++count == pos) {
				return s.substring(0, insertionPoint) + val + delim.charAt(0)
					+ s.substring(insertionPoint);
			}
		} else if (includeEmptyFields && ++count == pos) {
			return s + val + delim.charAt(0);

		} else if (lastDelimiter == -1 && len > 0) {
			count = 1; // one element and no delimiter
		}

		throw new InvalidListIndexException("ListInsertAt", pos, count);
	}

	/**
	 * Returns the last element. With no delimiter, it returns s when empty fields are excluded and
	 * "" when they count.
	 */
	public static String ListLast(final String s, final String delim, final boolean includeEmptyFields) {

		int len = s.length();

		if (len == 0)
			return "";

		if (delim.length() == 0) {
			if (!includeEmptyFields)
				return s;
			else
				return "";
		}
		char c = 0;
		boolean singleDelim;

		if (delim.length() == 1)
		{
			singleDelim = true;
			c = delim.charAt(0);

		}

		else
		{
			if(Utils.hasSurrogateCharacters(delim))
				return new ListTokenizer(s,delim).lastToken(includeEmptyFields);
			
			singleDelim = false;
		}

		char ch;
		// Without empty fields, trailing delimiters are ignored by shrinking len. With them, a
		// trailing delimiter means the last element is empty. For "a,b,," without empty fields,
		// len shrinks to 3 and the backward scan finds the delimiter at 1, giving "b".
		if (!includeEmptyFields) {
			for (; len > 0; len--) {
				ch = s.charAt(len - 1);
				if ((singleDelim && ch == c) || (!singleDelim && delim.indexOf(ch) > -1)) {

				} else {
					break;
				}
			}

			if (len == 0)
				return "";
		} else {
			ch = s.charAt(len - 1);
			if ((singleDelim && ch == c) || (!singleDelim && delim.indexOf(ch) > -1))
				return "";
		}

		int lastDelimiter = len;
		
		for (int i = len - 1; i > -1; i--) {
			ch = s.charAt(i);
			if ((singleDelim && ch == c) || (!singleDelim && delim.indexOf(ch) > -1)) {

				lastDelimiter = i;
				break;
			}
		}
		// No delimiter before len, so the whole kept prefix is one element.
		if (lastDelimiter == len) {
			return s.substring(0, len);
		}

		return s.substring(lastDelimiter + 1, len);
	}

	public static int ListLen(final String s, final String delim) {
		return ListLen(s, delim, false);
	}

	/**
	 * Each delimiter that closes an element adds one. One more is added for the final element when
	 * it is non-empty or empty fields count. For example, "a,,b" gives 2 without empty fields and
	 * 3 with them, and "" gives 0 and 1.
	 */
	public static int ListLen(final String s, final String delim, final boolean includeEmptyFields) {
		char c = 0;

		int len = s.length();

		boolean singleDelim;

		if (delim.length() == 1)
		{
			singleDelim = true;
			c = delim.charAt(0);
		}

		else
		{
			if(Utils.hasSurrogateCharacters(delim))
				return new ListTokenizer(s,delim).count(includeEmptyFields);
				
			singleDelim = false;
		}

		int lastDelimiter = -1;
		int count = 0;
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);

			if ((singleDelim && ch == c) || (!singleDelim && delim.indexOf(ch) > -1)) {

				if (!includeEmptyFields && lastDelimiter + 1 == i) {
					lastDelimiter = i;
					continue;
				}
				count++;
				lastDelimiter = i;
			}
		}
		if (lastDelimiter < len - 1 || includeEmptyFields) {
			count++;
		}

		return count;
	}

	/**
	 * Mirrors ListAppend, but an empty delimiter returns val rather than s. Only the first
	 * delimiter character is used, and none at all when s is empty.
	 */
	public static String ListPrepend(String s, String val, String delim) {
		if (delim.length() == 0)
			return val;

		if (delim.length() > 1)
			delim = delim.substring(0, 1);

		if (s.length() == 0)
			delim = "";
		return val + delim + s;
	}

	/**
	 * When empty fields are excluded, val is cleaned of empty fields the same way as in ListAppend
	 * before it is prepended.
	 */
	public static String ListPrepend(String s, String val, String delim, boolean includeEmptyFields) {
		if (delim.length() == 0)
			return val;
		
		if(!includeEmptyFields)
		{
			if(val.length()==0)
				return s;
			else if(Utils.hasSurrogateCharacters(delim))
					val = new ListTokenizer(val,delim).removeEmptyFields();
			else
				val = filterEmptyFields(val, delim);
			
			if(val.length()==0)
				return s;
		}
		
		

		if (delim.length() > 1)
			delim = delim.substring(0, 1);

		if (s.length() == 0)
			delim = "";
		return val + delim + s;
	}

	/**
	 *
	 * @param list
	 *               The list to be qualified
	 * @param qual
	 *               The qualifying character
	 * @param d
	 *              The delimiter
	 * @param elements
	 *               The qualifier flag
	 * @param includeEmptyFields
	 *               The flag to keep or remove empty elements
	 *
	 * @return
	 *      The qualified list
	 */

	public static String ListQualify(String list, String qual, String d, String elements, boolean includeEmptyFields) {
		// elements is matched ignoring case: "char" qualifies only non-numeric elements and "all"
		// every element. Anything else throws ListQualifyElementsException.
		if (elements.equalsIgnoreCase("char"))
			return ListQualifyStrings(list, qual, d, includeEmptyFields);
		else if (elements.equalsIgnoreCase("all"))
			return ListQualifyAll(list, qual, d, includeEmptyFields);
		else
			throw new ListQualifyElementsException(elements);
	}

	/**
	 * Wraps each element in qual, joined by the first character of d; d must be non-empty, since
	 * that character is taken before any check. For example, "a,,b" with "'" gives "'a','b'"
	 * without empty fields and "'a','','b'" with them.
	 */
	public static String ListQualifyAll(String list, String qual, String d, boolean includeEmptyField) {
		String reald = d.substring(0, 1);
		StringBuffer result = new StringBuffer(((list.length() * 3) / 2));
		
		if (qual.length() == 0)
			return list;

		if(!includeEmptyField)
		{
			StringTokenizer t = new StringTokenizer(list, d);

			boolean started = false;

			while (t.hasMoreTokens()) {
				String token = t.nextToken();
				if (started)
					result.append(reald);
				result.append(qual).append(token).append(qual);

				started = true;
			}
		}
		else
		{
			// With empty fields, the list is split only on the first character of d, with limit
			// -1, and elements are joined with the whole of d.
			reald = escapeDelim(reald,false);
			String[] tokens = list.split(reald,-1);
			boolean started = false;
			for(int i=0;i<tokens.length;i++)
			{
				if(started)
					result.append(d);
				result.append(qual).append(tokens[i]).append(qual);
				started = true;
			}
		}

		return result.toString();
	}

	/**
	 *
	 * @param list
	 *               The list to be qualified
	 * @param qual
	 *               The qualifier
	 * @param d
	 *              The delimiter
	 * @param includeEmptyField
	 *              The flag to keep or remove empty elements
	 *
	 * @return
	 *              The qualified list
	 */

	static String ListQualifyStrings(String list, String qual, String d, boolean includeEmptyField) {
		// d must be non-empty, as in ListQualifyAll.
		String reald = d.substring(0, 1);
		StringBuffer result = new StringBuffer(((list.length() * 3) / 2));
		
		if (qual.length() == 0)
			return list;

		if(!includeEmptyField)
		{
			StringTokenizer t = new StringTokenizer(list, d);
			while (t.hasMoreTokens()) {
				String token = t.nextToken();

				// Every appended element is non-empty here, so a non-empty result means a
				// separator is due.
				if (result.length() > 0) {
					result.append(reald);
				}
				// numeric elements are left unqualified
				try {
					// Double.parseDouble accepts forms such as "12", "-3.5" or "1e3", which stay
					// bare. Anything it rejects throws NumberFormatException, an
					// IllegalArgumentException, and is wrapped in qual.
					Double.parseDouble(token);
					result.append(token);
				} catch (IllegalArgumentException ex) {
					result.append(qual).append(token).append(qual);
				}
			}
		}
		else 
		{
			// Splits on the first character of d only and joins with the whole of d, as in
			// ListQualifyAll.
			reald = escapeDelim(reald,false);
			
			String[] tokens = list.split(reald,-1);
			
			for(int i=0;i<tokens.length;i++)
			{
				if(result.length()>0)
				{
					result.append(d);
				}
				
				try{
					Double.parseDouble(tokens[i]);
					result.append(tokens[i]);
				}
				catch(IllegalArgumentException ex){
					result.append(qual).append(tokens[i]).append(qual);
				}
			}
		}
		return result.toString();
	}

	/**
	 * Returns everything after the first element. Without empty fields, leading delimiters are
	 * skipped and the run after the first element is dropped, so ",a,,b,c" gives "b,c". With them,
	 * the text after the first delimiter is returned. A list with no delimiter after its first
	 * element gives "".
	 */
	public static String ListRest(final String s, final String delim, final boolean includeEmptyFields) {
		char c = 0;
		int len = s.length();

		boolean singleDelim;

		if (delim.length() == 1)
		{
			singleDelim = true;
			c = delim.charAt(0);
		}

		
		else
		{
			if(Utils.hasSurrogateCharacters(delim))
				return new ListTokenizer(s,delim).restOfList(includeEmptyFields);
			
			singleDelim = false;
		}

		int lastDelimiter = -1;

		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			if ((singleDelim && ch == c) || (!singleDelim && delim.indexOf(ch) > -1)) {
				if (!includeEmptyFields && lastDelimiter + 1 == i) {
					lastDelimiter = i;
					continue;
				}

				if (!includeEmptyFields)
					for (; i + 1 < len;) {
						char ch1 = s.charAt(i + 1);
						if (((singleDelim && ch1 == c) || (!singleDelim && delim.indexOf(ch1) > -1)))
							i++;
						else
							break;
					}

				if (i < len)
					return s.substring(i + 1);
			}
		}
		return "";
	}

	/**
	 * Builds a new list of the elements for which filterFunc returns true, joined with the first
	 * character of delim. The callback gets the element, its 1-based position in the token list,
	 * the original list, the delimiter and the flag.
	 */
	public static String ListFilter(String list, UDFMethod filterFunc, String delim, boolean includeEmptyFields) {

		FusionContext fusionContext = FusionContext.getCurrent();

		CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();
		StringBuilder result_list = new StringBuilder();
		List tokens = getList(list, delim, includeEmptyFields);
		boolean started = false;

		for (int i = 0; i < tokens.size(); i++) {
			String token = (String) tokens.get(i);
			// When empty fields are excluded, whitespace-only elements are skipped without calling
			// the callback, though their positions are still used up.
			if(!includeEmptyFields && "".equals(token.trim()))
				continue;
			try {
				Object[] args;
						
				args = new Object[] { token, i + 1, list,
					delim, includeEmptyFields };
				Object retVal;
				retVal = CFPage._invokeUDF(filterFunc, filterFunc.getName(), cfpage, args);
				if (retVal == null)
					throw new InvalidReturnTypeForListFilterException();

				// No separator is added before an element equal to delim.
				if (Cast._boolean(retVal)) {
					if (started && !token.equals(delim)) {
						result_list.append(delim.substring(0, 1));

					}
					result_list.append(token);
					started = true;
				}
			} catch (Cast.BooleanConversionException ex) {
				// A return value that can't be cast to boolean becomes
				// InvalidReturnTypeForListFilterException.
				throw new InvalidReturnTypeForListFilterException();
			} catch (Cast.BooleanStringConversionException ex) {
				throw new InvalidReturnTypeForListFilterException();
			} catch (Throwable throwable) {
				// Any other Throwable from the callback or the cast is wrapped in RuntimeWrapper.
				// That includes the exception raised for a null result, since it is thrown inside
				// this try.
				throw new RuntimeWrapper(throwable);
			}
		}
		return result_list.toString();
	}

	private static boolean isValidToken(String token, String delim) {
		return (token.length() != 1) || (delim.indexOf(token) <=  -1);
	}
	
	/**
	 * Replaces the element at a specified position in a list
	 * @return the modified list
	 */
	public static String ListSetAt(final String s, final int pos, final String val, final String delim,
			final boolean includeEmptyFields) {
		int len = s.length();

		// With no delimiter and empty fields, each character is an element: pos replaces that
		// character and len+1 appends val. Without empty fields the string is one element, and the
		// exception reports 1 or 0 elements depending on whether s is empty.
		if (delim.isEmpty()) {

			if (includeEmptyFields) {
				if (pos > len + 1)
					throw new InvalidListIndexException("ListSetAt", pos, len + 1);

				if (pos == (len + 1))
					return s + val;

				return s.substring(0, pos - 1) + val + s.substring(pos);
			} else {
				if (pos == 1 && len > 0)
					return s;
				else
					throw new InvalidListIndexException("ListSetAt", pos, (len > 0) ? 1 : 0);
			}
		}

		char c = 0;
		boolean singleDelim;

		if (delim.length() == 1) {
			singleDelim = true;
			c = delim.charAt(0);
		} else {
			if (Utils.hasSurrogateCharacters(delim))
				return new ListTokenizer(s, delim).setToken(pos, val, includeEmptyFields);
			
			singleDelim = false;
		}

		// An empty list has an element only when empty fields count.
		if (len == 0) {
			if (includeEmptyFields && pos == 1) {
				return val + delim.charAt(0);
			}

			throw new InvalidListIndexException("ListSetAt", pos, 0);
		}

		int lastDelimiter = -1;

		int count = 0;

		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			if ((singleDelim && ch == c) || (!singleDelim && delim.indexOf(ch) > -1)) {

				if (!includeEmptyFields && lastDelimiter + 1 == i) {
					lastDelimiter = i;
					continue;
				}

				count++;

				if (count == pos) {
					if (!includeEmptyFields) {

						int k = i;

						// i is advanced across the delimiters following the element. The rebuild
						// then collapses that run to one delimiter character, or to nothing at the
						// end of the string.
						for (int j = i + 1; j < len; j++) {

							char ch1 = s.charAt(j);
							if ((singleDelim && ch1 == c) || (!singleDelim && delim.indexOf(ch1) > -1)) {
								i++;
							} else {
								break;
							}
						}

						return s.substring(0, lastDelimiter + 1)
								+ val
								+ ((i == (len - 1)) ? "" : ("" + delim.charAt(0) + s.substring(i + 1)));
					} else {

						// With empty fields the delimiter at i is kept, so "a,,b" with pos 2 and
						// val "x" gives "a,x,b".
						return s.substring(0, lastDelimiter + 1) + val + s.substring(i);
					}
				}

				lastDelimiter = i;
			}
		}

		// No delimiter ended element pos. The target is the single element, the final element, or,
		// with empty fields, the empty element after a trailing delimiter. For example, "a,,b"
		// with pos 2 and no empty fields skips the doubled delimiter and gives "a,,x".
		if (lastDelimiter == -1) {

			if (len > 0 && ++count == pos)
				return val;
		} else if (lastDelimiter < len - 1) {

			if (++count == pos)
				return s.substring(0, lastDelimiter + 1) + val;
		} else if (includeEmptyFields) {

			if (++count == pos)
				return s + val + delim.charAt(0);
		}

		throw new InvalidListIndexException("ListSetAt", pos, count);
	}

	/**
	 * Splits with getList, sorts through ArrayUtil.ArraySort, and rejoins with the first delimiter
	 * character.
	 */
	public static String ListSort(String list, String type, String order, String delimiter,
			boolean includeEmptyField,boolean localeSensitive) {

		List array = getList(list, delimiter, includeEmptyField);

		ArrayUtil.ArraySort(array, type, order,localeSensitive);

		if (delimiter.length() > 1)
			delimiter = delimiter.substring(0, 1);

		return ArrayUtil.ArrayToList(array, delimiter);
	}

	/**
	 * Same flow as the overload above, but sorting with a caller-supplied sort function.
	 */
	public static String ListSort(String list, Object sortFunc, String delimiter, boolean includeEmptyField) {

		List array = getList(list, delimiter, includeEmptyField);

		ArrayUtil.ArraySort(array, sortFunc);

		if (delimiter.length() > 1)
			delimiter = delimiter.substring(0, 1);

		return ArrayUtil.ArrayToList(array, delimiter);
	}

	/**
	 * Calls closureFunc once per element, in order, with the element, its 1-based position, the
	 * list, the delimiter and the flag. The first failure stops the loop and is rethrown wrapped
	 * in RuntimeWrapper.
	 */
	public static void ListEach(String list, UDFMethod closureFunc, String delimiter, boolean includeEmptyField) {

		List array = getList(list, delimiter, includeEmptyField);

		FusionContext fusionContext = FusionContext.getCurrent();

		CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();

		for (int i = 0; i < array.size();) {

			Object item = array.get(i);
			try {
				CFPage._invokeUDF(closureFunc, closureFunc.getName(), cfpage, new Object[] { item, i + 1, list,
						delimiter, includeEmptyField });
				i++;
			} catch (Throwable throwable) {

				throw new RuntimeWrapper(throwable);
			}
		}

	}

	/**
	 * Collects each callback result in order and passes the whole delimiter string, not just its
	 * first character, to ArrayToList.
	 */
	public static String ListMap(String list, UDFMethod callbackFunc, String delimiter, boolean includeEmptyField) {

		List array = getList(list, delimiter, includeEmptyField);

		FusionContext fusionContext = FusionContext.getCurrent();

		List result = new Array(1, array.size());

		CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();

		for (int i = 0; i < array.size();) {

			Object item = array.get(i);
			try {
				Object[] args = new Object[] { item, i + 1, list, delimiter, includeEmptyField };

				Object retVal = CFPage._invokeUDF(callbackFunc, callbackFunc.getName(), cfpage, args);

				result.add(retVal);
				i++;
			} catch (Throwable throwable) {

				throw new RuntimeWrapper(throwable);
			}
		}

		return ArrayUtil.ArrayToList(result, delimiter);
	}

	/**
	 * Folds the elements into an accumulator starting from initialValue, which is returned
	 * unchanged for an empty list. In reverse order, i runs from the last index down to 0 but the
	 * position passed is still i+1, so three elements are visited as 3, 2, 1.
	 */
	public static Object ListReduce(String list, UDFMethod reduceFunc, Object initialValue, final String delimiter,
			final boolean includeEmptyField, final boolean reverseOrder) {

		List array = getList(list, delimiter, includeEmptyField);

		FusionContext fusionContext = FusionContext.getCurrent();

		CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();

		Object result = initialValue;
		int begin = reverseOrder ? (array.size() - 1) : 0;
		int end = reverseOrder ? -1 : array.size();
		int increment = reverseOrder ? -1 : 1;
		for (int i = begin; i != end;) {

			Object item = array.get(i);
			try {
				Object[] args = new Object[] { result, item, i + 1, list, delimiter, includeEmptyField };

				result = CFPage._invokeUDF(reduceFunc, reduceFunc.getName(), cfpage, args);
				i = i + increment;
			} catch (Throwable throwable) {

				throw new RuntimeWrapper(throwable);
			}
		}

		return result;
	}


	/**
	 * Trims whitespace around each element, drops empty fields and joins with the first delimiter
	 * character, which requires a non-empty delim. A whitespace-only element trims to "", so "a,
	 * ,b" gives "a,,b".
	 */
	public static String ListTrim(String s, String delim) {
		
		StringTokenizer tokenizer = new StringTokenizer(s, delim);

		StringBuffer buff = new StringBuffer(s.length());

		boolean start = false;

		char delimChar = delim.charAt(0);

		while (tokenizer.hasMoreTokens()) {

			if (start) {
				buff.append(delimChar);
			}

			buff.append(tokenizer.nextToken().trim());

			start = true;
		}

		return buff.toString();
	}

	public static Array ListToArray(String s, String delimiter) {

		return ListToArray(s, delimiter, false);
	}

	public static Array ListToArray(String s, String delimiter, boolean includeEmptyFields) {

		return ListToArray(s, delimiter, includeEmptyFields, false);
	}

	/**
	 * Splits with a regex from escapeDelim and limit -1, so leading, inner and trailing empty
	 * pieces are all produced. They are then kept or dropped by includeEmptyFields. multiCharDelim
	 * makes the whole delimiter one separator.
	 */
	public static Array ListToArray(String s, String delimiter, boolean includeEmptyFields, boolean multiCharDelim) {

		Array a = new Array(1);	
		
		delimiter = escapeDelim(delimiter,multiCharDelim);
		
		String[] tokens = s.split(delimiter,-1);

		// An empty delimiter splits between characters. With empty fields, an empty element is
		// added first unless the first piece is already empty, so the result starts with one.
		// split returns at least one piece, so tokens[0] exists.
		if(includeEmptyFields && "".equals(delimiter)&& !"".equals(tokens[0])){
				a.add("");
		}
		
		for(int i=0;i<tokens.length;i++)
		{
			if(includeEmptyFields || !"".equals(tokens[i]))
				a.add(tokens[i]);	
		}
		
		return a;
	}
	
	// builds a split pattern from the delimiter, escaping regex characters;
	// the characters are alternatives unless multiCharDelim makes them one sequence
	static String escapeDelim(String delim,boolean multiCharDelim){
		
		String escapedDelim = "";

		String escapedChar = "";

		for(int i=0,size=delim.length();i<size;i++){

			char delimChar = delim.charAt(i);

			// For example, ".|" gives \.|\| as alternatives and \.\| as one sequence. An empty
			// delimiter gives "".
			escapedChar = (isRegexChar(delimChar))?("\\"+delimChar):(delimChar+"");

			if(i == 0)
			{
				escapedDelim = escapedChar;

			}
			else if(multiCharDelim)
			{
				escapedDelim+=escapedChar;
			}
			else
			{
				escapedDelim+="|"+escapedChar;
			}
			
		}
		
		return escapedDelim;
	}
	
	// Regex special characters that need escaping
	private static boolean isRegexChar(char delimChar)
	{
		return  delimChar == '|'
				|| delimChar == '$' 
				|| delimChar == '^'
				|| delimChar == '+'
				|| delimChar == '?'
				|| delimChar == '{'
				|| delimChar == '}'
				|| delimChar == '*'
				|| delimChar == '.'
				|| delimChar == '['
				|| delimChar == ']'
				|| delimChar == '('
				|| delimChar == ')'
				|| delimChar == '\\';
		
	}


	public static List getList(String s, String delimiters) {
		return getList(s, delimiters, false);
	}


	/**
	 * Without empty fields, StringTokenizer treats each delimiter character as a separator and
	 * skips empties. With them, the string is split on the same characters with limit -1, so
	 * "a,,b," yields a, "", b, "" and "" yields one empty element.
	 */
	public static List getList(String s, String delimiters, boolean includeEmptyFields) {
		List list = new ArrayList();

		if(!includeEmptyFields){
			StringTokenizer t = new StringTokenizer(s, delimiters);
			
			while(t.hasMoreTokens())
				list.add(t.nextToken());
		}
		else
		{		
			
			delimiters = escapeDelim(delimiters,false);
			

			String[] tokens = s.split(delimiters,-1);
			
			for(int i=0;i<tokens.length;i++)
			{
				if(tokens[i]!=null)
					list.add(tokens[i]);
				else 
					list.add("");
			}

		}
		return list;
	}
	
	/**
	 * Counts elements exactly equal to val, case-sensitively. Empty fields never count, and an
	 * empty val or delimiter gives 0. For example, "a,b,a" with "a" gives 2: one match closed by a
	 * delimiter and one in the tail.
	 */
	public static int ListValueCount(final String s, final String val, final String delim) {

		int vLen = val.length();
		
		if (vLen == 0 || delim.length() == 0)
			return 0;

		char c = 0;
		boolean singleDelim;

		if (delim.length() == 1)

		{
			singleDelim = true;
			c = delim.charAt(0);
		}

		else

		{
			if(Utils.hasSurrogateCharacters(delim))
				return new ListTokenizer(s,delim).valueCount(val);
			
			singleDelim = false;
		}

		int lastDelimiter = -1;
		int count = 0;
		
		
		
		int len = s.length();

		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			if ((singleDelim && ch == c) || (!singleDelim && delim.indexOf(ch) > -1)) {
				if (lastDelimiter + 1 == i) {
					lastDelimiter = i;
					continue;
				}

				if ((vLen == (i - lastDelimiter - 1))
					&& s.regionMatches(lastDelimiter == -1 ? 0 : lastDelimiter + 1, val, 0, vLen)) {

					count++;
				}

				lastDelimiter = i;
			}
		}

		// The final element has no closing delimiter, so it is checked here.
		if (lastDelimiter < (len - 1)) {
			if ((vLen == ((lastDelimiter == -1) ? len : len - lastDelimiter-1))
				&& s.regionMatches(lastDelimiter == -1 ? 0 : lastDelimiter + 1, val, 0, vLen)) {
				return count+1;
			} 			
		}

		return count;
	}

	
	/**
	 * Uppercases the list and the value but not the delimiter.
	 */
	public static int ListValueCountNoCase(String s, String subs, String d) {
		return ListValueCount(s.toUpperCase(), subs.toUpperCase(), d);
	}

	// removes empty fields from val, keeping one delimiter between elements
	private static String filterEmptyFields(String val, String delim) {

		StringBuilder builder = new StringBuilder();

		int lastDelimiter = -1;

		int valLength = val.length();

		for(int i=0;i<valLength;i++)
		{
			char c = val.charAt(i);

			if(delim.indexOf(c)>-1)
			{
				// A delimiter is kept, as its original character, only when it closes a non-empty
				// element, so leading and repeated delimiters vanish. For example, ",a,,b," builds
				// "a,b," and the trailing one is cut, giving "a,b".
				if(!isEmptyField(lastDelimiter, i))
				{
					builder.append(c);
				}

				lastDelimiter = i;
			}
			else
			{
				builder.append(c);
			}
		}

		// if it ends with a delim, remove the trailing one
		if(builder.length()>0 && delim.indexOf(val.charAt(valLength-1))>-1)
			builder.deleteCharAt(builder.length()-1);

		return builder.toString();
	}

	/**
	 * A delimiter closes an empty field when it is at index 0 or directly follows the previous
	 * delimiter.
	 */
	private static boolean isEmptyField(int lastDelimiterPosition, int currentDelimPosition) {

		// If we are at the start of the list
		if(lastDelimiterPosition == -1)
		{
			if(currentDelimPosition == 0)
				return true;
			else
				return false;
		}
		
		return (lastDelimiterPosition+1 == currentDelimPosition);
	}
}
