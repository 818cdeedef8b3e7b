/*
 * Implements CFML string built-ins as static methods over java.lang.String: padding, searching,
 * trimming, token extraction, literal and regular-expression replacement, and slicing. Positions
 * passed in and returned are one-based, and the Find family and REFind report 0 for no match.
 * Out-of-range arguments raise exceptions from this runtime package, two of which are nested here
 * and carry the offending string and position. Replace, ReplaceNoCase and ReplaceList share one
 * Replace core, which falls back to FindNoCase when lowercasing changes string lengths. REReplace
 * relies on two patterns compiled once in a static initializer to rewrite CFML replacement text
 * into Perl5Substitution syntax before substituting.
 */
package coldfusion.runtime;

import coldfusion.util.RB;
import coldfusion.util.RuntimeWrapper;

import java.util.StringTokenizer;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

/** Core CFML string functions.
 */
public final class StringFunc {
	/**
	 * Indexed by num - 1 in DayOfWeekAsString, so day 1 maps to Sunday.
	 */
	private final static String[] dayOfWeek = {"Sunday",
											   "Monday",
											   "Tuesday",
											   "Wednesday",
											   "Thursday",
											   "Friday",
											   "Saturday"};

	/**
	 * Padding source for Ljustify and Rjustify; its length only limits how many spaces one loop
	 * pass can append.
	 */
	private final static String spaces = "                                     ";

	/**
	 * Strings already at least flen long come back unchanged, not truncated; fstart rounds down,
	 * so an odd extra space goes on the right, e.g. "ab" in a field of 5 gives fstart 1 and " ab
	 * ".
	 */
	public static String Cjustify(String str, int flen) {
		if (flen <= 0) {
			throw new InvalidFunctionArgException("CJustify",
				   2,
				   flen,
				   "positive integer");
		}

		int strlen = str.length();
		if (strlen >= flen) return str;
		int fstart = (flen - strlen) / 2;

		char[] s = new char[flen];
		for (int i = 0; i < flen; i++)
			s[i] = ' ';
		for (int i = 0; i < strlen; i++)
			s[i + fstart] = str.charAt(i);
		return new String(s);
	}

	public static String Ljustify(String str, int flen) {
		if (flen <= 0) {
			throw new InvalidFunctionArgException("LJustify",
				   2,
				   flen,
				   "positive integer");
		}

		int strlen = str.length();
		if (strlen >= flen) return str;
		int remain;

		StringBuffer s = new StringBuffer(flen);
		s.append(str);
		// Appends whole runs of spaces while more are needed than the run holds, then the exact
		// remainder; a long flen takes several passes.
		do {
			remain = flen - s.length();
			if (remain > spaces.length())
				s.append(spaces);
			else
				s.append(spaces.substring(0, remain));
		} while (s.length() < flen);

		return s.toString();
	}

	public static String Rjustify(String str, int flen) {
		int strlen = str.length();
		if (flen <= 0) {
			throw new InvalidFunctionArgException("RJustify", 2, flen, "positive integer");
		}

		if (strlen >= flen) return str;
		int remain;
		StringBuffer s = new StringBuffer(flen);

		// remain is the padding still missing: the gap flen - strlen minus the spaces already in
		// the buffer, which is built before str is appended.
		do {
			remain = flen - strlen - s.length();
			if (remain > spaces.length())
				s.append(spaces);
			else
				s.append(spaces.substring(0, remain));
		} while (s.length() < (flen - strlen));

		s.append(str);
		return s.toString();
	}

	public static int compare(String s1, final String s2, final boolean nocase) {
		// compareTo may return any magnitude, so the result is folded to -1, 0 or 1.
		int i = nocase ? s1.compareToIgnoreCase(s2) : s1.compareTo(s2);

		if (i == 0)
			return 0;
		else if (i < 0)
			return -1;
		else
			return 1;
	}

	public static String DayOfWeekAsString(int num) {
		if (num >= 1 && num <= 7)
			return dayOfWeek[num - 1];

		// Out-of-range numbers yield this text instead of an exception.
		return "Invalid DayOfWeek";
	}

	/**
	 * Converts the one-based start to indexOf's zero-based offset and turns its -1 into 0; e.g.
	 * Find("c","abc",1) finds index 2 and returns 3. An empty sub returns start itself.
	 */
	public static int Find(String sub, String str, int start) {
		if (sub.length() == 0) return start;
		int startpos = start - 1;

		// Search for the string starting at offset "start".
		final int idx = str.indexOf(sub, startpos);
		return idx + 1;
	}

	public static int FindNoCase(String sub, String str, int start) {
		if (sub.length() == 0) return start;
		final int startpos = start - 1;
		final String x = str.toLowerCase();
		final String y = sub.toLowerCase();
		final int subLen = sub.length();
		final int strLen = str.length();

		// Indexes found in the lowercased copies map back to str only when lowercasing kept both
		// lengths.
		if (x.length() == strLen && y.length() == subLen) {
			final int idx = x.indexOf(y, startpos);
			return idx + 1;

		} else {
			// Lowercasing changed the length, so compare region by region.
			for (int i = startpos; i + subLen <= strLen; i++) {
				if (str.substring(i, i + subLen).equalsIgnoreCase(sub))
					return i + 1;
			}

			return 0;
		}
	}

	/**
	 * Returns the one-based position of the earliest character of str, from start on, that occurs
	 * in set, or 0; e.g. set "xb" in "abcb" from 1: 'x' gives -1, 'b' gives 1, result 2.
	 */
	public static int FindOneOf(String set, String str, final int start) {
		final int length = set.length();
		if (length == 0) return 0;
		final int startpos = start - 1;
		// str.length() serves as the not-found sentinel, since any real index is smaller.
		int min = str.length();

		for (int i = 0; i < length; i++) {
			final char ch = set.charAt(i);
			final int idx = str.indexOf(ch, startpos);
			if (idx < min && idx != -1) {
				min = idx;
				//  Cannot come up with a value smaller than startpos.
				if (min == startpos) break;
			}
		}

		return (min < str.length()) ? min + 1 : 0;
	}

	/**
	 * Any character of delimiter separates tokens and StringTokenizer skips empty ones, so
	 * GetToken("a,,b",2,",") returns "b"; an index past the token count returns "".
	 */
	public static String GetToken(String str, int index, String delimiter) {
		if (index <= 0)
			throw new InvalidFunctionArgException("GetToken", 2, index, "positive integer");

		final StringTokenizer t = new StringTokenizer(str, delimiter);
		int tokenCount = t.countTokens();
		if (tokenCount < index || index < 1) return "";
		// Discards the index - 1 tokens before the wanted one.
		for (int i = index - 1; i > 0; i--)
			t.nextToken();

		return t.nextToken();
	}

	/**
	 * pos counts characters of str kept before sub: 0 prepends, str.length() appends, larger
	 * values throw InsertParamsException; e.g. Insert("X","abc",2) gives "abXc".
	 */
	public static String Insert(final String sub, String str, final int pos) {
		final int p = pos - 1;

		// Special case.
		if (p == -1) return sub + str;
		// Boundary conditions.
		if (p > str.length() - 1) throw new InsertParamsException(str, pos);
		if (p == str.length() - 1)
			return str + sub;
		else
			return str.substring(0, p + 1) + sub + str.substring(p + 1);
	}

	/**
	 * Strips only space, tab, CR and LF, a narrower set than String.trim.
	 */
	public static String LTrim(String s) {
		if (s.length() == 0) return "";
		final int length = s.length();

		int i = 0;
		for (i = 0; i < length; i++) {
			final char ch = s.charAt(i);
			if (ch != ' ' &&
					ch != '\t' &&
					ch != '\r' &&
					ch != '\n')
				break;
		}

		// When every character is whitespace, i ends at length and the result is "".
		return s.substring(i);
	}

	public static String RTrim(String s) {
		// Handles empty string.
		if (s.length() == 0) return "";

		int i = 0;
		for (i = s.length() - 1; i >= 0; i--) {
			final char ch = s.charAt(i);
			if (ch != ' ' &&
					ch != '\t' &&
					ch != '\r' &&
					ch != '\n')
				break;
		}

		// When every character is whitespace, i ends at -1 and substring(0, 0) gives "".
		return s.substring(0, i + 1);
	}

	public static String RemoveChars(String str, int start, int count) {
		if (start < 1)
			throw new InvalidFunctionArgException("RemoveChars", 2, start, "positive integer");
		if (count < 0)
			throw new InvalidFunctionArgException("RemoveChars", 3, count, "non-negative integer");
		if (start > str.length())
			throw new RemoveCharsParamsException(str, start);

		// c is the offset from p to the last removed character; e.g. "abcdef", start 2, count 3
		// gives p 1, c 2, keeping "a" and "ef" for "aef". Count 0 makes c -1, so nothing is
		// removed, and counts running past the end cut str at p.
		final int p = start - 1;
		final int c = count - 1;

		String retstr;

		if (p >= 0 && p < str.length()) {
			if (p + c >= str.length())
				retstr = str.substring(0, p);
			else
				retstr = str.substring(0, p) + str.substring(p + c + 1);
		} else
			retstr = str;

		return retstr;
	}

	public static String RepeatString(String str, int count) {
		// Special case.
		if (count == 0) return "";
		if (count < 0)
			throw new InvalidFunctionArgException("RepeatString", 2, count, "non-negative integer");

		// Capacity is exact because every pass appends the same string.
		final StringBuffer finalstr = new StringBuffer(count*str.length());

		for (int i=0; i<count; i++) {
			finalstr.append(str);
		}

		return finalstr.toString();
	}

	/**
	 * Scope "ALL", in any case, replaces every occurrence; any other scope replaces only the
	 * first. Matches are located in input, possibly lowercased, but text is copied from
	 * input_orig, which lines up because the lengths are equal whenever region search is off.
	 */
	public static String Replace(String input_orig, String search_orig, final String replace, String scope, final boolean casesensitive) {
		final int searchlength = search_orig.length();
		if (searchlength == 0)
			throw new InvalidFunctionArgValueEmptyException("2", (casesensitive ? "Replace" : "ReplaceNoCase"));

		String input, search;
		boolean regionSearch = false;

		if (casesensitive) {
			input = input_orig;
			search = search_orig;
		} else {
			input = input_orig.toLowerCase();
			search = search_orig.toLowerCase();
			if (input.length() != input_orig.length() || search.length() != searchlength) {
				// Lowercasing changed the length, so compare region by region on the originals.
				input = input_orig;
				search = search_orig;
				regionSearch = true;
			}
		}

		// FindNoCase returns a one-based position or 0, so subtracting 1 gives the same zero-based
		// index or -1 as indexOf.
		int index = regionSearch ? FindNoCase(search, input, 1) - 1 : input.indexOf(search);
		if (index == -1) return input_orig;

		// Sized for a single replacement; the buffer grows if more are made.
		StringBuffer output = new StringBuffer(input.length() + replace.length() - searchlength);
		int lastindex = 0;

		if (scope.equalsIgnoreCase("ALL")) {
			while (index != -1) {
				output.append(input_orig.substring(lastindex, index)).append(replace);
				// Searching resumes after the whole match, so matches never overlap: replacing
				// "aa" with "b" in "aaa" gives "ba".
				lastindex = index + searchlength;
				// lastindex + 1 converts back to FindNoCase's one-based start.
				index = regionSearch ? FindNoCase(search, input, lastindex + 1) - 1 : input.indexOf(search, lastindex);
			}
		} else {
			output.append(input_orig.substring(0, index)).append(replace);
			lastindex = index + searchlength;
		}

		output.append(input_orig.substring(lastindex));
		return output.toString();
	}

	public static String Replace(final String input, final String search, final String replace, final String scope) {
		return Replace(input, search, replace, scope, true);
	}

	public static String ReplaceNoCase(final String input, final String search, final String replace, final String scope) {
		return Replace(input, search, replace, scope, false);
	}

	/**
	 * Pairs comma-separated search and replacement tokens in order, using "" when replacements run
	 * out, and applies each pair case-sensitively to the previous result, so
	 * ReplaceList("ab","a,b","b,c") passes through "bb" to "cc".
	 */
	public static String ReplaceList(String s, final String s1s, final String s2s) {
		final StringTokenizer t1 = new StringTokenizer(s1s, ",");
		final StringTokenizer t2 = new StringTokenizer(s2s, ",");
		String r, t;

		while (t1.hasMoreTokens()) {
			r = t1.nextToken();
			if (t2.hasMoreTokens())
				t = t2.nextToken();
			else
				t = "";

			s = Replace(s, r, t, "ALL");
		}

		return s;
	}

	/**
	 *
	 * Wrap text into lines of given length.  Optionally strip new lines.
	 *
	 */
	public static String Wrap(String str, final int limit, final boolean strip) {
		// Null, nonpositive limits and strings shorter than limit are returned untouched.
		if (str == null || str.length() < limit || limit <= 0) return str;
		// Every emitted line, including the last, ends with the platform line separator.
		String EOL = System.getProperty("line.separator");
		final int length = str.length();
		StringBuffer sb = new StringBuffer(length+(((length/limit+10)*EOL.length())));
		boolean backtrack = false;
		int start=0, end;

		if (strip) {
			// Turning line breaks into spaces makes them ordinary break points.
			str = str.replace('\r', ' ');
			str = str.replace('\n', ' ');
		}

		while (start < str.length()) {
			// Tries a break limit characters ahead, then scans back to whitespace; that whitespace
			// character is dropped because the next line starts at end + 1.
			end = start + limit;
			if (end > str.length()) end = str.length();

			for ( ; end > 0 && end < str.length(); end--) {
				if (Character.isWhitespace(str.charAt(end))) break;
			}

			// No whitespace in the window forces a hard break at limit, and backtrack keeps the
			// next start at end so no character is skipped; e.g. "abcdefgh" with limit 3 yields
			// "abc", "def", "gh".
			if (end <= start) {
				end = start + limit;
				backtrack = true;
			}

			// trim removes leading and trailing whitespace from each emitted line.
			sb.append(str.substring(start, end).trim()).append(EOL);
			if (backtrack) {
				start = end;
				backtrack = false;
			} else
				start = end + 1;
		}

		return sb.toString();
	}

	/**
	 * Returns the leading run of characters not in set; if str starts with a set character, the
	 * first token lies further in, indexOf is not 0 and the result is "", e.g. ",ab" with ","
	 * gives "" while "ab,c" gives "ab".
	 */
	public static String SpanExcluding(String str, String set) {
		final StringTokenizer t = new StringTokenizer(str, set);

		if (t.hasMoreTokens()) {
			String token = t.nextToken();
			int idx = str.indexOf(token);
			return (idx != 0) ? "" : token;

		} else
			return "";
	}

	/**
	 * Returns the longest prefix of str whose characters all occur in set.
	 */
	public static String SpanIncluding(String str, String set) {
		// Find length of given string.
		final int len = str.length();
		int i = 0;

		// Find first occurence of character not in given set.
		for (i = 0; i < len; i++) {
			final char ch = str.charAt(i);
			if (set.indexOf(ch) == -1)
				break;
		}

		// Boundary Conditions.
		if (i== len) return str;
		if (i > 0) return str.substring(0, i);
		return "";
	}

	/**
	 * A start below 1 is clamped to 1, and one past the end finds nothing. SINGLELINE_MASK lets
	 * "." match newlines. The result is a one-based match position, or with returnsub a struct
	 * whose POS and LEN arrays hold one entry per group, group 0 being the whole match.
	 */
	public static Object REFind(
			final String regexpr, final String str, int start, final boolean returnsub, final boolean casesensitive
			) {
		final PatternCompiler compiler = new Perl5Compiler();
		final PatternMatcher matcher = new Perl5Matcher();
		final PatternMatcherInput input = new PatternMatcherInput(str);
		int options = casesensitive ? 0 : Perl5Compiler.CASE_INSENSITIVE_MASK;
		options += Perl5Compiler.SINGLELINE_MASK;
		Pattern pattern;
		try {
			pattern = compiler.compile(regexpr, options);
		} catch (MalformedPatternException e) {
			throw new MalformedRegularExpressionException(e.getMessage(), regexpr);
		}
		if (start < 1) start = 1;
		if (start <= str.length())
			input.setCurrentOffset(start - 1);

		if (start <= str.length() && matcher.contains(input, pattern)) {
			final MatchResult result = matcher.getMatch();

			if (returnsub) {
				final int groups = result.groups();
				Array pos = new Array(1);
				Array len = new Array(1);

				for (int i = 0; i < groups; i++) {
					final int beginOffset = result.beginOffset(i);
					Array.ArrayAppend(pos, new Integer(beginOffset + 1));
					Array.ArrayAppend(len, new Integer(result.endOffset(i) - beginOffset));
				}

				Struct subexp = new Struct();
				subexp.put("POS", pos);
				subexp.put("LEN", len);
				return subexp;

			} else
				return new Integer(result.beginOffset(0) + 1);

		} else {
			if (returnsub) {
				Struct subexp = new Struct();
				// A failed search still returns the struct shape, each array holding a single 0;
				// LEN gets a clone of the POS array.
				Array a = new Array(); a.addElement(new Integer(0));
				subexp.put("POS", a);
				subexp.put("LEN", a.clone());
				return subexp;

			} else
				return new Integer(0);
		}
	}

	/**
	 * Carries the rejected expression and the compiler's message.
	 */
	public static class MalformedRegularExpressionException extends ExpressionException {
		public String e_regex, e_rootcause;
		public MalformedRegularExpressionException(String m, String r) {
			e_regex = r;
			e_rootcause = m;
		}
	}

	//  Patterns that escape a CFML replacement string for use as a Perl5Substitution.
	static Pattern escPattern, backrefPattern;
	static {
		try {
			Perl5Compiler compiler = new Perl5Compiler();
			// Compiled once with READ_ONLY_MASK and shared by every REReplace call.
			escPattern = compiler.compile("(\\A|.)(?=\\$|\\\\(?!\\\\*[\\dUuLlE]))",
									   Perl5Compiler.READ_ONLY_MASK);
			backrefPattern = compiler.compile("(\\A|[^\\\\]|(\\A|[^\\\\])\\\\\\\\)\\\\(?=\\d+)",
									   Perl5Compiler.READ_ONLY_MASK);
		} catch (MalformedPatternException e) {
			e.printStackTrace();
		}
	}

	static final String escSubstitution = "$1\\\\";
	static final String backrefSubstitution = "$1\\$";

	/**
	 * The replacement is rewritten before use: the escape pass first, then backrefPattern turns a
	 * backslash before digits into "$", so CFML "\1" becomes Perl5 "$1". This order matters, since
	 * the escape pass targets "$" and would otherwise escape the dollars just produced.
	 */
	public static String REReplace(String str, final String regexpr, String substr, final String scope, final boolean casesensitive) {
		if (regexpr.length() == 0)
			throw new InvalidFunctionArgValueEmptyException("2", "REReplace");

		final PatternCompiler compiler = new Perl5Compiler();
		int subs;

		substr = Util.substitute(new Perl5Matcher(),
								 escPattern,
								 new Perl5Substitution(escSubstitution, Perl5Substitution.INTERPOLATE_ALL),
								 substr,
								 -1);

		substr = Util.substitute(new Perl5Matcher(),
								 backrefPattern,
								 new Perl5Substitution(backrefSubstitution, Perl5Substitution.INTERPOLATE_ALL),
								 substr,
								 -1);

		int options = casesensitive ? 0 : Perl5Compiler.CASE_INSENSITIVE_MASK;
		options += Perl5Compiler.SINGLELINE_MASK;
		Pattern pattern;
		try {
			pattern = compiler.compile(regexpr, options);
		} catch (MalformedPatternException e) {
			throw new MalformedRegularExpressionException(e.getMessage(), regexpr);
		}

		// Scope is case-insensitive; -1 tells Util.substitute to replace every match.
		if (scope.equalsIgnoreCase("ONE")) subs = 1;
		else if (scope.equalsIgnoreCase("ALL")) subs = -1;
        else throw new InvalidFunctionArgValueException("scope", "REReplace", scope, "ONE, ALL");

		String result = Util.substitute(new Perl5Matcher(),
										pattern,
										new Perl5Substitution(substr, Perl5Substitution.INTERPOLATE_ALL),
										str,
									   	subs);
		return result;
	}

	/**
	 * Collects the text of each successive match in order; contains advances the input's offset
	 * past each match. A bad pattern is wrapped in RuntimeWrapper rather than
	 * MalformedRegularExpressionException.
	 */
	public static Array REMatch2(final String strinput, final String regexpr, final boolean casesensitive) {
		final PatternCompiler compiler = new Perl5Compiler();
		final PatternMatcher matcher = new Perl5Matcher();
		int options = casesensitive ? 0 : Perl5Compiler.CASE_INSENSITIVE_MASK;
		options += Perl5Compiler.SINGLELINE_MASK;
		Pattern pattern;
		try {
			pattern = compiler.compile(regexpr, options);
		}  catch (MalformedPatternException e) {
			throw new RuntimeWrapper(e);
		}

		Array retval = new Array(1);
		MatchResult result;
		final PatternMatcherInput input = new PatternMatcherInput(strinput);

		while (matcher.contains(input, pattern)) {
			result = matcher.getMatch();
			retval.add(result.toString());
		}

		return retval;
	}

	/**
	 * matches requires the whole input to match, and default options keep it case-sensitive.
	 */
	public static boolean REMatch(final String input, final String regexpr) {
		final PatternCompiler compiler = new Perl5Compiler();
		final PatternMatcher matcher = new Perl5Matcher();
		Pattern pattern;
		try {
			pattern = compiler.compile(regexpr);
		} catch (MalformedPatternException e) {
			throw new RuntimeWrapper(e);
		}

		return matcher.matches(input, pattern);
	}

	/**
	 * Counts beyond the length return the whole string, e.g. Left("abc",5) is "abc".
	 */
	public static String Left(String str, final int count) {
		final int len = str.length();
		if (count <= 0) throw new InvalidFunctionArgException("Left", 2, count, RB.getString(CFPage.class, "CFPage.PositiveInteger"));
		return str.substring(0, (count < len ? count : len));
	}

	public static String Right(String str, final int count) {
		final int len = str.length();
		if (count <= 0) throw new InvalidFunctionArgException("Right", 2, count, RB.getString(CFPage.class, "CFPage.PositiveInteger"));
		// Counts beyond the length return the whole string.
		return str.substring((len > count ? len - count : 0));
	}

	// Note that index starts at 1.
	public static String Mid(String str, int s, final int c) {
		final int len = str.length();
		 if (s <= 0) throw new InvalidFunctionArgException("Mid", 2, s, RB.getString(CFPage.class, "CFPage.NonNegInteger"));
		 if (c < 0) throw new InvalidFunctionArgException("Mid", 3, c,  RB.getString(CFPage.class, "CFPage.NonNegInteger"));

		// Converts to a zero-based start; a start past the end or a zero count yields "", and a
		// count running past the end is cut, e.g. Mid("abcdef",5,4) is "ef".
		s--;
		if ((s >= len) || (c <= 0))
			return ("");

		if ((s + c) > len)
			return (str.substring(s));

		return (str.substring(s, (s + c)));
	}

	/**
	 * Records the string, the requested start and the string's length for the error report.
	 */
	public static class RemoveCharsParamsException extends ExpressionException {
		public String inp_str;
		public int length, start;
		public RemoveCharsParamsException(String str, int i) {
			inp_str = str;
			start = i;
			length = inp_str.length();
		}
	}

	/**
	 * Records the string, the requested position and the string's length for the error report.
	 */
	public static class InsertParamsException extends ExpressionException {
		public String inp_str;
		public int length, start;
		public InsertParamsException(String str, int i) {
			inp_str = str;
			start = i;
			length = inp_str.length();
		}
	}

}
