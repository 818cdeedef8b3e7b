package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;
import coldfusion.util.RuntimeWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

public final class StringFunc {
  private static final String[] dayOfWeek = {"Sunday",
                                             "Monday",
                                             "Tuesday",
                                             "Wednesday",
                                             "Thursday",
                                             "Friday",
                                             "Saturday"};
  private static final String spaces =
      "                                     ";
  private static final ConcurrentMap<String,org.apache.oro.text.regex.Pattern> patterns = new ConcurrentHashMap<>();
  private static final ConcurrentMap<String,Pattern> patternsJava = new ConcurrentHashMap<>();
  private static final String EOL = System.getProperty("line.separator");

  /**
     Centers a string within a total of flen characters.
     flen must be positive.
     Pads are spaces
  */
  public static String Cjustify(String str, int flen) {
    // Width is checked before the length test, so a bad width throws even for long strings. A
    // string at least as long as the width is returned unchanged, never truncated.
    if (flen <= 0) {
      throw new InvalidFunctionArgException("CJustify", 2, flen,
                                            "positive integer");
    }
    int strlen = str.length();
    if (strlen >= flen) {
      return str;
    }
    // Extra padding goes to the right. For example, "ab" in width 5 gives fstart 1, producing " ab
    // ".
    int fstart = (flen - strlen) / 2;
    char[] s = new char[flen];
    for (int i = 0; i < flen; i++) {
      s[i] = ' ';
    }
    for (int i = 0; i < strlen; i++) {
      s[i + fstart] = str.charAt(i);
    }
    return new String(s);
  }

  /**
     Pads the right end of a string to make a total of flen characters.
     flen must be positive.
     Pads are spaces
  */
  public static String Ljustify(String str, int flen) {
    if (flen <= 0) {
      throw new InvalidFunctionArgException("LJustify", 2, flen,
                                            "positive integer");
    }
    int strlen = str.length();
    if (strlen >= flen) {
      return str;
    }
    StringBuilder out = new StringBuilder(flen);
    out.append(str);
    do {
      int remain = flen - out.length();
      // Padding is appended from a fixed run of spaces in chunks. Widths larger than that run take
      // several passes.
      if (remain > spaces.length()) {
        out.append(spaces);
      } else {
        out.append(spaces.substring(0, remain));
      }

    }
    while (out.length() < flen);
    return (out.toString());
  }

  /**
     Pads the left end of a string to make a total of flen characters.
     flen must be positive.
     Pads are spaces
  */
  public static String Rjustify(String str, int flen) {
    int strlen = str.length();
    if (flen <= 0) {
      throw new InvalidFunctionArgException("RJustify", 2, flen,
                                            "positive integer");
    }
    if (strlen >= flen) {
      return str;
    }
    StringBuilder out = new StringBuilder(flen);
    do {
      // Pads are counted against flen - strlen before the string is appended.
      int remain = flen - strlen - out.length();
      if (remain > spaces.length()) {
        out.append(spaces);
      } else {
        out.append(spaces.substring(0, remain));
      }
    }
    while (out.length() < (flen - strlen));

    out.append(str);
    return (out.toString());
  }

  public static int compare(String s1, String s2, boolean nocase) {
    // The raw compare result is collapsed to exactly -1, 0 or 1.
    int i = nocase ? s1.compareToIgnoreCase(s2) : s1.compareTo(s2);
    if (i == 0) {
      return 0;
    } else if (i < 0) {
      return -1;
    } else {
      return 1;
    }
  }

  public static String DayOfWeekAsString(int num) {
    // Day 1 is Sunday. Values outside 1-7 return a text marker instead of throwing.
    if (num >= 1 && num <= 7) {
      return dayOfWeek[num - 1];
    } else {
      return "Invalid DayOfWeek";
    }
  }

  /**
     Finds the first occurrence of a substring, starting at the 1-based
     position start. This is equivalent to calling
     str.indexOf(sub, start - 1) + 1
  */
  public static int Find(String sub, String str, int start) {
    // An empty sub reports a match at start itself, whatever start is.
    if (sub.length() == 0) {
      return start;
    } else {
      return str.indexOf(sub, start - 1) + 1;
    }
  }

  /**
     Finds the first occurrence of a substring without regard for case. This
     is equivalent to calling str.toLowerCase().indexOf(sub.toLowerCase()) + 1
     If lower-casing changes the length of either string,
     this looks explicitly through all the characters of the
     string for the substring.
     (In case of weird characters). Should not be invoked often.
  */
  public static int FindNoCase(String sub, String str, int start) {
    if (sub.length() == 0) {
      return start;
    }
    int idx;
    String x = str.toLowerCase();
    int subLen = sub.length();
    int strLen = str.length();
    String y;
    // The fast path is only taken when lower-casing keeps both lengths. Otherwise indices in the
    // lowered copy would not correspond to the original, so the slow loop compares slices of the
    // original directly.
    if (x.length() == strLen && (y = sub.toLowerCase()).length() == subLen) {
      idx = x.indexOf(y, start - 1);
      return idx + 1;
    }
    // start is 1-based, so the scan begins at index start - 1. The result is again 1-based, with 0
    // meaning not found.
    for (int i = start - 1; (i + subLen <= strLen); i++) {
      if (str.substring(i, i + subLen).equalsIgnoreCase(sub)) {
        return (i + 1);
      }
    }

    return 0;
  }

  /**
     Finds the first occurrence of any single character from a set. The
     set MUST be made up of single characters.

     @param set  A set of characters to match
     @param str  The string to search for items in the set
     @param start The index to start searching

     @return The position of the first occurrence

     The set can be a string.
  */
  public static int FindOneOf(String set, String str, int start) {
    int length = set.length();
    if (length == 0) {
      return 0;
    }

    int startpos = start - 1;
    int min = str.length();
    // if idx is -1, we dont take it i.e if idx is -1, we make min as the min.
    // length of str. If no shorter startpos is found, we return 0.
    for (int i = 0; i < length; i++) {
      char ch = set.charAt(i);
      int idx = str.indexOf(ch, startpos);
      if (idx < min && idx != -1) {
        min = idx;
        // No character can be found earlier than startpos, so the scan stops as soon as one is
        // found there.
        if (min == startpos) {
          break;
        }
      }
    }

    // min is still str.length() only when nothing was found, which gives 0. Otherwise the position
    // is converted to 1-based.
    return (min < str.length()) ? min + 1 : 0;
  }

  /**
     Returns a particular token from a string using the specified delimiter.
     This will NOT consider adjacent delimiters. For example, the list
     "1,2,,,6" would be parsed as:
        "1"
        "2"
        "6"
  */
  public static String GetToken(String str, int index, String delimiter) {
    if (index <= 0) {
      throw new InvalidFunctionArgException("GetToken", 2, index,
                                            "positive integer");
    }
    // StringTokenizer collapses runs of delimiters and treats each character of delimiter
    // separately, so empty tokens never count.
    StringTokenizer t = new StringTokenizer(str, delimiter);
    int tokenCount = t.countTokens();
    // An index beyond the number of tokens returns "" instead of throwing.
    if (tokenCount < index || index < 1) {
      return "";
    }

    for (int i = index - 1; i > 0; i--) {
      t.nextToken();
    }
    return t.nextToken();
  }

  /**
     Returns a copy of str with sub inserted at the pos position
     in str. In CF, indexing is 1-based, but here, we use it as
     0-based.

  */
  public static String Insert(String sub, String str, int pos) {
    if (pos < 0) {
      throw new InsertParamsNegativeIndexException();
    }
    // pos counts characters to insert after. 0 prepends and pos == length appends. For example,
    // Insert("X", "abc", 1) gives "aXbc". A pos beyond the length throws.
    int p = pos - 1;

    if (p == -1) {  // we have to insert at position 0
      return sub + str;
    } else if (p > str.length() - 1) {
      throw new InsertParamsException(str, pos);
    }
    if (p == str.length() - 1) { // insert at End
      return str + sub;
    }
    return (str.substring(0, p + 1) + sub + str.substring(p + 1));
  }

  /**
     Remove leading white space characters from the string.

     whitespace characters=[ \t\r\n]

  */
  public static String LTrim(String s) {
    if (s.length() == 0) {
      return "";
    }
    int length = s.length();
    int i;
    char ch;
    // Only space, tab, CR and LF are trimmed, not every Unicode whitespace.
    for (i = 0; i < length &&
        ((ch = s.charAt(i)) == ' ' || ch == '\t' || ch == '\r' || ch == '\n');
         i++) {
      ;
    }
    return (s.substring(i));
  }

  /**
     Remove trailng white space characters from the string.

     whitespace characters=[ \t\r\n]

  */
  public static String RTrim(String s) {
    if (s.length() == 0) {
      return "";
    }
    int i;
    char ch;
    // Stops at the first character from the right that is not one of the four whitespace
    // characters. An all-whitespace input yields "".
    for (i = s.length() - 1;
         -1 < i && ((ch = s.charAt(i)) == ' ' || ch == '\t' ||
                                                ch == '\r' || ch == '\n');
           --i) {
      ;
    }
    return (s.substring(0, i + 1));
  }

  /**
     Removes count characters from str beginning the start position.

     The start position is 1-based.
  */
  public static String RemoveChars(String str, int start, int count) {
    if (start < 1) {
      throw new InvalidFunctionArgException("RemoveChars", 2, start,
                                            "positive integer");
    }
    if (count < 0) {
      throw new InvalidFunctionArgException("RemoveChars", 3, count,
                                            "non-negative integer");
    }
    String retstr;

    // A start past the end throws rather than returning the input. A count running past the end
    // removes through to the end.
    if (start > str.length()) {
      throw new RemoveCharsParamsException(str, start);
    }
    int p = start - 1;
    int c = count - 1;

    if ((p < 0) || (p >= str.length())) {
      retstr = str;
    } else if ((p + c) >= str.length()) { // remove till end if
      retstr = str.substring(0, p);
    } else {
      // For example, "abcdef" with start 2 and count 3 gives p=1 and c=2, producing "a" + "ef" =
      // "aef". A count of 0 gives c=-1, so nothing is removed.
      retstr = str.substring(0, p) + str.substring(p + c + 1);
    }

    return (retstr);
  }

  /**
     Builds a string by concatenating the specified string the number of
     times indicated by count.

     If count is zero, a zero length string will be returned.
     If the count is negative, an exception is thrown.

     If this string is too large, we run out of memory. However, that is
     not our concern.
  */
  public static String RepeatString(String str, int count) {
    if (count == 0) {
      return "";
    } else if (count < 0) {
      throw new InvalidFunctionArgException("RepeatString", 2, count,
                                            "non-negative integer");
    }
    // The capacity is preallocated so the loop never reallocates.
    StringBuilder finalstr = new StringBuilder(count * str.length());

    for (int i = 0; i < count; i++) {
      finalstr.append(str);
    }
    return (finalstr.toString());
  }

  /**
     Replace a subset of a string with a different string.

     @param input_orig the string that you are searching for matches
     @param search_orig the string that you are searching for
     @param strOrCallbackUDF the string to use in place of the "search" string,
            or a UDF that returns it
     @param scope
      <ul>
      <li>ONE - replace only first occurance
      <li>ALL - replace all occurances
      </ul>
      @param casesensitive whether the match is case sensitive

       @return replaced string
  */
  public static String Replace(String input_orig, String search_orig, Object strOrCallbackUDF,
		  String scope, boolean casesensitive) {
    int searchlength = search_orig.length();
    boolean isCallBackDefined = false;
    String replace = null;
    if (strOrCallbackUDF instanceof UDFMethod)
    	isCallBackDefined = true;
    else
    	replace = Cast._String(strOrCallbackUDF);
    
    String input;
    String search;

    // An empty search string would match at every index, so the input is returned unchanged. This
    // check runs before scope is examined.
    if (searchlength == 0) {
      return input_orig;
    }
    if (casesensitive) {
      input = input_orig;
      search = search_orig;

    }
    else {
      // converToUpper maps one char to one char, so input keeps the same length as input_orig.
      // Indices found in the upper-cased copy can then be used to cut input_orig directly, and the
      // output keeps the original casing of untouched text.
      input = converToUpper(input_orig);
      search = converToUpper(search_orig);
    }
    int index = input.indexOf(search);
    if (index == -1) {
      return input_orig;
    }
    StringBuilder output = new StringBuilder(input.length());
    int lastindex = 0;
    if (scope.equalsIgnoreCase("ALL")) {
    	int count = 1;
      while (index != -1) {
    	if (isCallBackDefined)
    		replace = invokeCallback_replace((UDFMethod)strOrCallbackUDF, new Object[] {search, index, input_orig, count++});
        output.append(input_orig.substring(lastindex, index)).append(replace);
        // Searching resumes after the whole match, so matches never overlap. For example,
        // replacing "aa" in "aaa" touches only the first two characters.
        lastindex = index + searchlength;
        index = input.indexOf(search, lastindex);
      }
    }
    else {
    	if (isCallBackDefined)
    		replace = invokeCallback_replace((UDFMethod)strOrCallbackUDF, new Object[] {search, index, input_orig, 1});
    	
      output.append(input_orig.substring(0, index)).append(replace);
      lastindex = index + searchlength;

    }
    if (lastindex < input.length()) {
      output.append(input_orig.substring(lastindex));
    }
    return output.toString();
  }

  /**
   * @param orig original string
   * @return uppercase string
   */
  private static String converToUpper(String orig) {
	  	  
	  // Character.toUpperCase on single chars never changes the length. String.toUpperCase can,
	  // because some characters expand to two, which would shift every later index.
	  char[] carraySearchOrig = orig.toCharArray();
	  for(int i=0;i<carraySearchOrig.length;i++)
		  carraySearchOrig[i] = Character.toUpperCase(carraySearchOrig[i]);
	  
	  
	  return new String(carraySearchOrig);
  }
  
  /**
   * @param callBackFunc the UDF to invoke
   * @param params Parameter passed to the function 
   * @return retun string 
   */
  private static String invokeCallback_replace(UDFMethod callBackFunc, Object[] params) {
	  	  
	  FusionContext fusionContext = FusionContext.getCurrent();
	  CFPage cfpage = (CFPage)fusionContext.pageContext.getPage();
	  try{
		  Object retVal = cfpage._invokeUDF(callBackFunc, callBackFunc.getName(), cfpage, params);
		  return retVal.toString();
	  }
	  catch (Throwable t) {
		  // Any callback failure, checked or not, is rethrown wrapped in RuntimeWrapper.
		  throw new RuntimeWrapper(t);
	  }
  }  

  /**
     Replace a subset of a string with a different string.

     similar to the previous Replace() except the search is always
     case sensitive

     @param input the string that you are searching for matches
     @param search the string that you are searching for
     @param replace the string to use in place of the "search" string
     @param scope
      <ul>
      <li>ONE - replace only first occurance
      <li>ALL - replace all occurances
      </ul>
     @return replaced string
  */
  public static String Replace(String input, String search, String replace,
                        String scope) {
    return Replace(input, search, replace, scope, true);
  }

  /**
     Replace a subset of a string with a different string.

     similar to the Replace() except the search is case insensitive

     @param input the string that you are searching for matches
     @param search the string that you are searching for
     @param replace the string to use in place of the "search" string
     @param scope
      <ul>
      <li>ONE - replace only first occurance
      <li>ALL - replace all occurances
      </ul>
     @return replaced string
  */
  public static String ReplaceNoCase(String input, String search,
                              String replace, String scope) {
    return Replace(input, search, replace, scope, false);
  }
  
  /**
  Replace a subset of a string with a different string.

  @param input the string that you are searching for matches
  @param search the string that you are searching for
  @param strOrCallbackUDF the string to use in place of the "search" string,
         or a UDF that returns it
  @param scope
   <ul>
   <li>ONE - replace only first occurance
   <li>ALL - replace all occurances
   </ul>
   @param start the character position to start the search
  @return replaced string
  */
  public static String Replace(String input, String search, Object strOrCallbackUDF, String scope, int start) {

    // start must lie within the string, so a start on an empty input always throws.
    if (start < 1 || start > input.length())
      throw new IllegalArgumentException(
              RB.getString(CFPage.class, "CFPage.replace.start", Integer.valueOf(start)));


    // Only the tail from start is searched. The untouched prefix is re-attached afterwards, so
    // callback indexes are relative to the tail.
    String result = Replace(input.substring(start - 1), search, strOrCallbackUDF, scope, true);
    if (start == 1) {
      return result;
    }

    return input.substring(0, start - 1) + result;
  }

  /**
    Replace a subset of a string with a different string.

    similar to the Replace() except the search is case insensitive

    @param input the string that you are searching for matches
    @param search the string that you are searching for
    @param strOrCallbackUDF the string to use in place of the "search" string,
           or a UDF that returns it
    @param scope
     <ul>
     <li>ONE - replace only first occurance
     <li>ALL - replace all occurances
     </ul>
    @param start the character position to start the search

    @return replaced string
  */
  public static String ReplaceNoCase(String input, String search, Object strOrCallbackUDF, String scope,
                                     int start) {

    if (start < 1 || start > input.length()) {
      throw new IllegalArgumentException(
          RB.getString(CFPage.class, "CFPage.replace.start", Integer.valueOf(start)));
    }
    String result = Replace(input.substring(start - 1), search, strOrCallbackUDF, scope, false);
    if (start == 1) {
      return result;
    }
    return input.substring(0, start - 1) + result;
  }

  /**
     Replaces each element of one list with the matching element of another.

     @param s string to look in
     @param s1s string of elements to search for
     @param s2s string of elements to replace them with
     @param s1sDelim delimiter used for s1s
     @param s2sDelim delimiter used for s2s
     @param includeEmptyFields add empty fields?
     @param casesensitive whether the search is case sensitive
   * @return string, with the substituted elements
   */
  public static String ReplaceList(String s, String s1s, String s2s,
                            String s1sDelim, String s2sDelim,
                            boolean includeEmptyFields,
                            boolean casesensitive) {

    String s1sEscapedDelim = ListFunc.escapeDelim(s1sDelim, false);
    String s2sEscapedDelim = ListFunc.escapeDelim(s2sDelim, false);

    // A limit of -1 keeps trailing empty fields, so "a,b," yields three tokens and the empty one
    // stays positionally aligned.
    String[] tokens1 = s1s.split(s1sEscapedDelim, -1);
    String[] tokens2 = s2s.split(s2sEscapedDelim, -1);

    String r,t;

    for (int i=0, j=0; i < tokens1.length; ) {

      r=tokens1[i];     // replace [current substitution] with...
      // An empty search token is skipped without consuming a replacement token.
      if (r.equals("")) {   // spec says to always ignore empty substitutions
          i++; continue;}

      // if there is no replacement, an empty field is always used
      if (j < tokens2.length) {
          t = tokens2[j];
      } else {
          // Once the replacement list runs out, every remaining search token is replaced with "",
          // and empty fields are forced on.
          t = "";
          includeEmptyFields = true;
      }
      if (t.equals("") && !includeEmptyFields) {
          // With empty fields off, an empty replacement is skipped and the same search token is
          // paired with the next replacement.
          j++; continue;}   // advance one substitution

      i++; j++;   // make the substitution (advance one)
      if (casesensitive) {

          // Substitutions run one after another on the running result, so a later pair can rewrite
          // text produced by an earlier one.
          s = Replace(s, r, t, "ALL");
      }
      else {
          s = ReplaceNoCase(s, r, t, "ALL");

      }
    }

    return s;
  }

  /**
     Wraps the string in a column of width limit. Lines are broken at
     whitespace; words that are longer than limit are broken at the limit.
     Each line is trimmed and followed by a line separator.

     @param str  The string to wrap
     @param limit The width of the column.
     @param strip Should all newlines be replaced by spaces first
     @return wrapped text string.
  */
  public static String Wrap(String str, int limit, boolean strip) {
    // Input shorter than limit, null input, or a non-positive limit returns the input untouched,
    // with no line separator added.
    if (str == null || str.length() < limit || limit <= 0) {
      return str;
    }
    int length = str.length();
    // The capacity estimate allows roughly one separator per limit characters, plus slack.
    StringBuilder sb = new StringBuilder(length + (length / limit + 10) * EOL.length());
    int start, end;
    boolean backtrack;
    if (strip) {
      str = str.replace('\r', ' ');
      str = str.replace('\n', ' ');
    }
    start = 0;
    backtrack = false;
    while (start < str.length()) {
      // end is clamped so the final line takes whatever remains.
      end = start + limit;
      if (end > str.length())
         end = str.length();

      // Note that the character found at end is not part of the
      // inner while loop and hence not be part of the string that
      // is returned
      while (end > 0 && end < str.length() &&
             !Character.isWhitespace(str.charAt(end))) {
        --end;
      }
      backtrack = false;
      // With no whitespace inside the window, the word is cut hard at limit. backtrack keeps start
      // on that cut instead of skipping a character. For example, "aaa bbb" with limit 4 gives
      // "aaa" then "bbb". "abcdefgh" with limit 3 gives "abc", "def", "gh".
      if (end <= start) {
        end = start + limit;
        backtrack = true;
      }
      sb.append(str.substring(start, end).trim());
      sb.append(EOL);
      if (backtrack) {
        start = end;
      } else {
        start = end + 1;
      }
    }
    return sb.toString();
  }

  /**
     SpanExcluding() is a function like strcspn() found in C in the
     standard string library. It returns the characters of str from
     the start up to the first character that is in set.

     @param str  String to search
     @param set  A set of characters to match

     @return The initial span of str built from characters
             that are not in set, starting from index 0.
  */
  public static String SpanExcluding(String str, String set) {
    StringTokenizer t = new StringTokenizer(str, set);
    if (!t.hasMoreTokens()) {
      return "";
    } else {
      String token = t.nextToken();
      // The first token begins at index 0 only when str does not start with a set character.
      // Otherwise the span is empty.
      int idx = str.indexOf(token);
      if (idx != 0) { // should have started at index 0. so return empty
        return "";
      } else {
        return token;
      }
    }
  }

  /**
     SpanIncluding() is a function like strspn() found in C in the
     standard string library. It finds the longest contiguous substring in the
     string str composed entirely of characters in the string set,
     starting from the position 0.

     @param str  String to search
     @param set  A set of characters to match

     @return The longest contiguous substring.
  */
  public static String SpanIncluding(String str, String set) {
    int i;
    int len;
    // The loop stops at the first character not in set. Returning str when every character matched
    // avoids copying it.
    for (i = 0, len = str.length();
         i < len && (set.indexOf(str.charAt(i)) != -1); i++) {
      ;
     }
    if (i == len) {
      return str;
    } else if (i > 0) {
      return (str.substring(0, i));
    }
    return ("");
  }

  private static Object _REFind(String regexpr, String str, int start,
                           boolean returnsub, String scope,
                           boolean casesensitive) {
    // we compile the regexpr into a pattern

    org.apache.oro.text.regex.Pattern pattern = getPattern(regexpr, casesensitive);

    // Starts below 1 are clamped to 1, so 0 or a negative start searches from the beginning.
    if (start < 1) {
      start = 1;
    }
    PatternMatcherInput input = new PatternMatcherInput(str);

    // perl5 and jdk1.4's CharSequence implementation begin at index 0
    // unlike CF start index (which is 1) -- so this is why we subtract

    if (start <= str.length()) {
      // ORO offsets are 0-based, so CF start 1 maps to offset 0.
      input.setCurrentOffset(start - 1);
    }
    Array returnVal = new Array(1);

    org.apache.oro.text.regex.PatternMatcher matcher = new Perl5Matcher();
    // contains() advances the input's offset past each match, which is why the ALL loops below
    // find successive matches.
    if (start <= str.length() && matcher.contains(input, pattern)) {
      org.apache.oro.text.regex.MatchResult result = matcher.getMatch();
      if (scope.equalsIgnoreCase("ONE")) {
        if (returnsub) {
          return parseREFindResult(result, returnsub);
        } else {
          // Converts the 0-based ORO offset to the 1-based position CF callers expect.
          return new Integer(result.beginOffset(0) + 1);
        }
      } else if (scope.equalsIgnoreCase("ALL")) {
        if (returnsub) {
          returnVal.add(parseREFindResult(result, returnsub));
          while (matcher.contains(input, pattern)) {
            result = matcher.getMatch();
            returnVal.add(parseREFindResult(result, returnsub));
          }
        } else {
          returnVal.add(new Integer(result.beginOffset(0) + 1));
          while (matcher.contains(input, pattern)) {
            result = matcher.getMatch();
            returnVal.add(new Integer(result.beginOffset(0) + 1));
          }
        }

      } else {
        // An unknown scope is reported only after a match is found. A non-matching search with a
        // bad scope returns the not-found value instead.
        if (casesensitive) {
          throw new InvalidFunctionArgValueException("scope", "REFind",
              scope, "ONE, ALL");
        } else {
          throw new InvalidFunctionArgValueException("scope", "REFindNoCase",
              scope, "ONE, ALL");
        }
      }
    } else {
      // For no match, without subexpressions the result is 0. With subexpressions it is a struct
      // whose MATCH is [""] and whose POS and LEN are [0].
      if (!returnsub) {
        return new Integer(0);
      }
      Struct subexp = new Struct();
      Array match = new Array();
      match.addElement("");
      subexp.put("MATCH", match);

      Array a = new Array();
      a.addElement(new Integer(0));
      subexp.put("POS", a);
      // LEN gets a clone so that POS and LEN are distinct arrays, and changing one never changes
      // the other.
      subexp.put("LEN", a.clone());

      if (scope.equalsIgnoreCase("ONE")) {
        return subexp;
      }

      // In ALL scope the not-found struct is wrapped in a one-element array, so callers always get
      // an array for ALL.
      returnVal.add(subexp);
    }

    return returnVal;
  }

  private static Object _REFindJava(String regexpr, String str, int start,
          boolean returnsub, String scope,
          boolean casesensitive) {
   
	  Pattern pattern = getPatternJava(regexpr, casesensitive);

   
	  if (start < 1) {
		start = 1;
	  }
   
	  Matcher matcher = pattern.matcher(str);
	  int stringLen = str.length();
	  
	  if (start <= stringLen) {
		// start is at least 1 here, so the region begins at start - 1. Java's default anchoring
		// bounds make "^" match at the region start rather than only at index 0.
		matcher = matcher.region((start - 1) >= 0? (start - 1) : 1, stringLen);
	  }
   
	  Array returnVal = new Array(1);

   
	  // A start past the end of the string skips matching entirely and falls through to the
	  // not-found result.
	  if (start <= stringLen && matcher.find()) {
		   
		if (scope.equalsIgnoreCase("ONE")) {
			 
			if (returnsub) {
				 
				return parseREFindResultJava(matcher, returnsub);
			}
			else {
				// matched at startpos
				return new Integer(matcher.start(0) + 1);
			}
		}
		else if (scope.equalsIgnoreCase("ALL")) {
			if (returnsub) {
				returnVal.add(parseREFindResultJava(matcher, returnsub));
				 
				while (matcher.find()) {
					returnVal.add(parseREFindResultJava(matcher, returnsub));
				}
			}
			else {
				 returnVal.add(new Integer(matcher.start(0) + 1));
				 
				 while (matcher.find()) {
					 returnVal.add(new Integer(matcher.start(0) + 1));
				 }
			}
		} 
		else {
			if (casesensitive) {
				 throw new InvalidFunctionArgValueException("scope", "REFind", scope, "ONE, ALL");
			}
			 else {
				 throw new InvalidFunctionArgValueException("scope", "REFindNoCase", scope, "ONE, ALL");
			 }
		} 
	} 
	else {
		if (!returnsub) {
			 return new Integer(0);
		}
		 
		Struct subexp = new Struct();
		Array match = new Array();
		match.addElement("");
		subexp.put("MATCH", match);
		 
		Array a = new Array();
		a.addElement(new Integer(0));
		subexp.put("POS", a);
		subexp.put("LEN", a.clone());
		 
		if (scope.equalsIgnoreCase("ONE")) {
			return subexp;
		}
		 
		returnVal.add(subexp);
	}
   
	return returnVal;
  }

  public static Object REFind(String regexpr, String str, int start,
                           boolean returnsub, String scope,
                           boolean casesensitive) {
	   // The engine is chosen on every call from the runtime setting, so switching the setting
	   // affects the next call without any restart. The ORO and Java caches are separate.
	   boolean useJavaRegexEngine = ServiceFactory.getRuntimeService().isJavaRegexEngineEnabled();
	   if(!useJavaRegexEngine) 
		   return _REFind(regexpr, str, start, returnsub, scope, casesensitive);
	   else
		   return _REFindJava(regexpr, str, start, returnsub, scope, casesensitive);
  }

  /**
     @returns Structure with MATCH, POS, and LEN values
  */
  static Struct parseREFindResult(org.apache.oro.text.regex.MatchResult result,
                                  boolean returnsub) {
    Struct subexp = new Struct();
    if (returnsub) {
      int groups = result.groups();
      List<String> match = new ArrayList<>(10);
      List<Integer> pos = new ArrayList<>(10);
      List<Integer> len = new ArrayList<>(10);
      // The ORO groups() count already includes group 0, hence < rather than <=.
      for (int i = 0; i < groups; i++) {
        int beginOffset = result.beginOffset(i);
        match.add(result.group(i));
        // POS values are 1-based. For example, a match at Java offset 3 is reported as 4. LEN is
        // end minus begin.
        pos.add(beginOffset + 1);
        len.add(result.endOffset(i) - beginOffset);
      }
      subexp.put("MATCH", match);
      subexp.put("POS", pos);
      subexp.put("LEN", len);
    }

    return (subexp);
  }


  /**
   * @param matcher Matcher object
   * @param returnsub whether to fill in the MATCH, POS and LEN values
   * @return resultMap
   */
  private static Struct parseREFindResultJava(Matcher matcher, boolean returnsub) {
	  
	  Struct subexp = new Struct();
	  if (returnsub) {
			      
		  int groups = matcher.groupCount();
		  
		  List<String> match = new ArrayList<>(10);
		  List<Integer> pos = new ArrayList<>(10);
		  List<Integer> len = new ArrayList<>(10);
		  
		  int beginOffset = 0;
		  
		  // groupCount() excludes group 0 (the whole match), hence <=. Index 0 of MATCH/POS/LEN is
		  // always the full match.
		  for (int i = 0; i <= groups; i++) {
			  beginOffset = matcher.start(i);
			  
			  pos.add(beginOffset + 1);
              match.add(matcher.group(i));
              len.add(matcher.end(i) - beginOffset);
		  }
		  
		  subexp.put("MATCH", match);
          subexp.put("POS", pos);
          subexp.put("LEN", len);
	  }
	  return (subexp);
  }

  /**
     Replace occurrences of a regular expression in a string.
     ONE replaces only first occurrence.
     ALL replaces all occurrences.
  */
  private static String _REReplace(String str, String regexpr,
                            Object strOrCallBackFunc,
                            String scope, boolean casesensitive) {
    if (regexpr.length() == 0) {
      throw new InvalidFunctionArgValueEmptyException("2", "REReplace");
    }
    org.apache.oro.text.regex.Pattern pattern = getPattern(regexpr, casesensitive);

    int subs;
    if (scope.equalsIgnoreCase("ONE")) {
      subs = 1;
    } else if (scope.equalsIgnoreCase("ALL")) {
      // A substitution count of -1 tells Util.substitute to replace every match.
      subs = -1;
    } else {
      throw new InvalidFunctionArgValueException("scope", "REReplace", scope,
                                      "ONE, ALL");
    }

    if (strOrCallBackFunc instanceof UDFMethod) {

        // In callback mode each match is handed to the UDF through UDFMethodSubstitution, and no
        // escaping is applied to the callback's result.
        return Util.substitute(new Perl5Matcher(),
                               pattern,
                               new UDFMethodSubstitution((UDFMethod)strOrCallBackFunc),
                               str,
                               subs);


    } else {

        String strVal = Cast._String(strOrCallBackFunc);

        // The replacement text is rewritten twice before ORO sees it. The first pass escapes "$"
        // and lone backslashes so they are inserted literally. The second pass turns
        // backslash-digit back-references into the interpolation form. Running them in the other
        // order would escape the back-references the second pass produces.
        strVal = Util.substitute(new Perl5Matcher(),
                                 escPattern, new Perl5Substitution(escSubstitution,
                0),strVal,-1);
        // Matches a backslash before digits only when it is not itself escaped, so "\\1" (an
        // escaped backslash followed by 1) stays literal.
        strVal = Util.substitute(new Perl5Matcher(), backrefPattern, new Perl5Substitution(backrefSubstitution,0),
                strVal,-1);

        return Util.substitute(new Perl5Matcher(),
                               pattern, new Perl5Substitution(strVal,0), str, subs);
    }
  }

  /**
   * @param str string to search
   * @param regexpr regular expression
   * @param strOrCallBackFunc replace_string or UDF
   * @param scope 'ONE' or 'ALL'
   * @param casesensitive Whether to be treated as case sensitive or not
   * @return  return the resultant string with replaced values
   */
  private static String _REReplaceJava(String str, String regexpr, Object strOrCallBackFunc, String scope, boolean casesensitive) {
	  
	  if (regexpr.length() == 0) {
		throw new InvalidFunctionArgValueEmptyException("2", "REReplace");
	  }
	  boolean isCallBackFuncDefined = false;
	  String replace = null;
	  if (strOrCallBackFunc instanceof UDFMethod) {
		  isCallBackFuncDefined = true;
	  }
	  else {
		  replace = Cast._String(strOrCallBackFunc);
	  }
	  StringBuffer sb = new StringBuffer();
	  
	  Pattern pattern = getPatternJava(regexpr, casesensitive);
	  Matcher matcher = pattern.matcher(str);
	  // count is only advanced in the ALL branch. In ONE mode the loop breaks after the first
	  // match, so the callback always sees 1.
	  int count = 1;			
	  
	  while (matcher.find()) {
	  
		  if (scope.equalsIgnoreCase("ONE")) {
			  if (isCallBackFuncDefined) {
				Struct match = parseREFindResultJava(matcher, true);
				// The callback receives the group struct plus a "matches" entry holding the whole
				// matched text. The offset it receives is 0-based.
				match.put("matches",str.substring(matcher.start(),matcher.end()));
				replace = invokeCallback_replace((UDFMethod)strOrCallBackFunc, new Object[]{match, matcher.start(), str, count});
			  }
			  // appendReplacement interprets "$n" and backslashes in replace. Unlike the ORO path,
			  // the Java path does not pre-escape the plain replacement string.
			  matcher.appendReplacement(sb, replace);
			  break;
		  } 
		  else if (scope.equalsIgnoreCase("ALL")) {
			  if (isCallBackFuncDefined) {
				Struct match = parseREFindResultJava(matcher, true);
				match.put("matches",str.substring(matcher.start(),matcher.end()));
				
				//invoke call back function associated
				replace = invokeCallback_replace((UDFMethod)strOrCallBackFunc, new Object[]{match, matcher.start(), str, count++});
			  }
			  matcher.appendReplacement(sb, replace);
		  }
		  else {
			  throw new InvalidFunctionArgValueException("scope", "REReplace", scope, "ONE, ALL");
		  }
	  }
	  // appendTail copies everything after the last replaced match. With no match at all, the
	  // result is the whole input.
	  matcher.appendTail(sb);
	  
	  return sb.toString();
  }
  
  // filter a string datatype
  public static String Filter(String string, UDFMethod filterFunc) {
    FusionContext fusionContext = FusionContext.getCurrent();
    CFPage cfpage = (CFPage)fusionContext.pageContext.getPage();
    StringBuilder result_list = new StringBuilder();

    for (int i=0; i <string.length(); i++) {
      Object token = (Object) string.charAt(i);
      try {
        // building up parameters
        Object[] args = new Object[3];
        // element
        args[0] = token;
        // Integer array index
        args[1] = i+1;
        // Complete string
        args[2] =  string;

        Object retVal =  cfpage._invokeUDF(filterFunc, filterFunc.getName(), cfpage, args);

        //if return value of the UDF is null
        if(retVal == null) {
          // A null return from the filter UDF is reported the same way as a non-boolean return.
          throw new ListFunc.InvalidReturnTypeForListFilterException();
        }

        // Characters are kept in their original order. Only those for which the UDF returns true
        // are appended.
        if(Cast._boolean(retVal))
          result_list.append(token);
      }
      catch (Cast.BooleanConversionException ex) {
        throw new ListFunc.InvalidReturnTypeForListFilterException();
      }
      catch (Cast.BooleanStringConversionException ex) {
        throw new ListFunc.InvalidReturnTypeForListFilterException();
      }
      catch (Throwable throwable) {
        throw new RuntimeWrapper(throwable);
      }
    }

    return result_list.toString();
  }
  
  // implementation of function for the StringEach member method calls on a string datatype.
  public static void StringEach(String string, UDFMethod closureFunc)
  {
      FusionContext fusionContext = FusionContext.getCurrent();
      CFPage cfpage = (CFPage)fusionContext.pageContext.getPage();

      for (int i=0; i<string.length(); i++)
      {
      Object item = (Object) string.charAt(i);
      try
      {
        Object[] objs = new Object[3];
        objs[0] = item;
        objs[1] = Integer.valueOf(i+1);
        objs[2] = string;
        cfpage._invokeUDF(closureFunc, closureFunc.getName(), cfpage, objs);
      }
      catch (Throwable throwable)
      {
        throw new RuntimeWrapper(throwable);
      }
      }
  }
  
  // Implementation of the StringMap function
  public static String StringMap(String string, UDFMethod callbackFunc)
  {
    FusionContext fusionContext = FusionContext.getCurrent();
    StringBuilder result = new StringBuilder();

    CFPage cfpage = (CFPage)fusionContext.pageContext.getPage();

    for (int i=0; i<string.length(); i++)
    {
      Object item = (Object)string.charAt(i);
      try
      {
        // create the argument array
        // the first argument is the character,
        // the second argument is the 1-based index and
        // the third one references the string itself
        // these arguments are then passed to the
        // the user_defined function whose name is
        // contained in the callbackFunc class.
        Object[] objectarray = new Object[3];
        objectarray[0] = item;
        objectarray[1] = Integer.valueOf(i+1);
        objectarray[2] = string;

        // invoke the function with arguments
        Object retVal =  cfpage._invokeUDF(callbackFunc, callbackFunc.getName(), cfpage, objectarray);

        // update values
        result.append(Cast._String(retVal));
      }
      catch (Throwable throwable)
      {
        throw new RuntimeWrapper(throwable);
      }

    }

    return result.toString();
  }

  /**
   * reduce function on the string datatype.
   * @param string input string for which reduce operation is to be applied
   * @param reduceFunc reduce method to be applied over the string.
   * @param initialValue the initial accumulator value, returned on empty string.
   * @param reverseOrder Consider string in reverse order (from last to first)
   * @return the result of reduce operation
   */
  public static Object StringReduce(String string, UDFMethod reduceFunc, Object initialValue, boolean reverseOrder) {

  	FusionContext fusionContext = FusionContext.getCurrent();
	CFPage cfpage = (CFPage)fusionContext.pageContext.getPage();

	// variables that govern the iteration over the string
	int begin =  (reverseOrder? string.length() - 1: 0);
	// end is one step past the last index in the iteration direction, so an empty string runs zero
	// iterations and returns initialValue unchanged.
	int end = (reverseOrder? -1: string.length());
	int increment = (reverseOrder? -1 : 1);
		
	Object item = null;
	Object result = initialValue;

	for (int i = begin; i != end; i+= increment) {
  		item = (Object) string.charAt(i);
      try {	
      	// The argument order is accumulator, character, 1-based index, whole string, even though
      	// they are filled out of order.
      	Object[] args = new Object[4];
    // accumulator
        args[0] = result;
    // Integer array index
        args[2] = i+1;
    // Complete string
        args[3] =  string;
    // element
        args[1] =  item;
        // Each UDF result becomes the accumulator for the next character.
        result =  cfpage._invokeUDF(reduceFunc, reduceFunc.getName(), cfpage, args);
  		}
      catch (Throwable throwable)
      {
        throw new RuntimeWrapper(throwable);
      }
  	}
  	
  	return result;
  }

  /**
   * This method determines if some elements in the string datatype match the criteria
   * defined in the callback closure.
   * @param string - string on which the method was invoked.
   * @param someClosure - the closure supplied as an argument to this function.
   * @return - true or false depending on whether any element matches the function criteria.
   *         - if someClosure returns a boolean value of false for all elements, return false.
   */
  public static boolean some(String string, UDFMethod someClosure) {
      FusionContext fusionContext = FusionContext.getCurrent();
      CFPage cfpage = (CFPage)fusionContext.pageContext.getPage();

 	  int arrayIndex = 0;
      Object item = null;
      Object retVal = null;

      for (int i=0; i <string.length(); i++) {

          item = (Object) string.charAt(i);

          try {
            arrayIndex = i+1;
            // building up parameters
            Object[] args = new Object[3];
            // element
            args[0] =  item;
            // Integer array index
            args[1] = arrayIndex;
            // Complete string
            args[2] =  string;
            retVal =  cfpage._invokeUDF(someClosure, someClosure.getName(), cfpage, args);
            //if return value of the UDF is true, break from the loop and return the result.
            if(Cast._boolean(retVal))
                 return true;
          }
          catch (Throwable throwable) {
            // NeoException is rethrown as-is so CF-level errors keep their type. Anything else is
            // wrapped.
            if(throwable instanceof NeoException)
              throw (NeoException) throwable;
            else
              throw new RuntimeWrapper(throwable);
          }
      }
      // if all the elements in the string datatype donot return true, return false.
      return false;
  }
  /**
   * This method determines if all the elements in the string datatype match the criteria
   * defined in the callback closure.
   * @param string - string on which the method was invoked.
   * @param everyClosure - the closure supplied as an argument to this function.
   * @return - true or false depending on whether all elements match the function criteria.
   *         - if everyClosure returns a boolean value of true for all elements, return true.
   */
  public static boolean every(String string, UDFMethod everyClosure ) {
      FusionContext fusionContext = FusionContext.getCurrent();
      CFPage cfpage = (CFPage)fusionContext.pageContext.getPage();

 	  int arrayIndex = 0;
      Object item = null;
      Object retVal = null;

      for (int i=0; i <string.length(); i++) {

          item = (Object) string.charAt(i);

          try {
            arrayIndex = i+1;
            // building up parameters
            Object[] args = new Object[3];
            // element
            args[0] =  item;
            // Integer array index
            args[1] = arrayIndex;
            // Complete string
            args[2] =  string;
            retVal =  cfpage._invokeUDF(everyClosure, everyClosure.getName(), cfpage, args);
            //if return value of the UDF is false, break from the loop and return the result.
            if(!Cast._boolean(retVal))
                 return false;
          }
          catch (Throwable throwable) {
            if(throwable instanceof NeoException)
              throw (NeoException) throwable;
            else
              throw new RuntimeWrapper(throwable);
          }
      }
      // if all the elements in the string datatype return true, return true.
      return true;
  }

  /**
     Replace occurrences of a regular expression in a string.
     ONE replaces only first occurrence.
     ALL replaces all occurrences.

     @param str the string to search
     @param regexpr the string that you are searching for
     @param strOrCallBackFunc the string to use in place of the match, or a UDF that returns it
     @param scope
      <ul>
      <li>ONE - replace only first occurance
      <li>ALL - replace all occurances
      </ul>
     @param casesensitive whether the match is case sensitive

     @return replaced string
  */
  public static String REReplace(String str, String regexpr,
          Object strOrCallBackFunc, String scope, boolean casesensitive) {
	  boolean useJavaRegexEngine = ServiceFactory.getRuntimeService().isJavaRegexEngineEnabled();
	  if (useJavaRegexEngine) {
		  return _REReplaceJava(str, regexpr, strOrCallBackFunc, scope, casesensitive);
	  }
	  return _REReplace(str, regexpr, strOrCallBackFunc, scope, casesensitive);
  }
  
  public static String REEscape(String regexpr) {
		
      // Each special character is prefixed with a single backslash. For example, "a.b" becomes
      // "a\.b".
      return ESCAPE_REGEX_PATTERN.matcher(regexpr).replaceAll("\\\\$1");
  	}

  static org.apache.oro.text.regex.Pattern escPattern;
      static
      {
          try {
              Perl5Compiler compiler=new Perl5Compiler();
              // escape all $ characters and all \ character that do not start a sequence
              // of one or more backslashes followed by a digit.
              escPattern=compiler.compile("(\\A|.)(?=\\$|\\\\(?!\\\\*[\\dUuLlE]))", 32768);
              // Escape backrefs in replacement string.
              backrefPattern=compiler.compile("(\\A|[^\\\\]|(\\A|[^\\\\])\\\\\\\\)\\\\(?=\\d+)", 32768);
          }
          catch(MalformedPatternException mpe)
          {
              mpe.printStackTrace();
          }
          catch (java.util.regex.PatternSyntaxException ex)
          {
            ex.printStackTrace();
          }
      }

      static Pattern escPatternJava;
      static final String escSubstitution="$1\\\\";
      static org.apache.oro.text.regex.Pattern backrefPattern;
      static final String backrefSubstitution="$1\\$";

	  // Java regex -- pattern for escaping regex strings
      static {
    	String regExSpecialChars = "<([{\\^-=$!|]})?*+.>";
  		
    	// Every special character is backslash-escaped so that it is literal inside the character
    	// class built next.
    	String regExSpecialCharsRE = regExSpecialChars.replaceAll(".", "\\\\$0");
      	escPatternJava = Pattern.compile("[" + regExSpecialCharsRE + "]");
      }	
      
      private static final Pattern ESCAPE_REGEX_PATTERN = Pattern.compile("([\\|\\$\\^\\+\\?\\{\\}\\*\\.\\[\\]\\(\\)\\\\\\&\\-])");
      
      public static boolean isAllASCII(CharSequence dest) {
          final int length = dest.length();
          for (int i = 0; i < length; i++) {
              // Any char above 127 fails. Surrogate pairs are checked as two chars, and both
              // exceed 127.
              if (dest.charAt(i) > 127) {
                  return false;
              }
          }
          return true;
      }
      
  
  private static Array _REMatch2(String strinput, String regexpr, boolean casesensitive) {
    Array retval;
    org.apache.oro.text.regex.PatternMatcher matcher;
    
    org.apache.oro.text.regex.Pattern pattern = getPattern(regexpr, casesensitive);
    // get the matcher
    matcher = new Perl5Matcher();
    retval = new Array(1);
    
    PatternMatcherInput input;
    // get the sequence to match
    input = new PatternMatcherInput(strinput);
    while (matcher.contains(input, pattern)) {
      // we find one
      MatchResult result = matcher.getMatch();
      retval.add(result.toString());
    }
    
    return retval;
  }
  
  private static Array _REMatch2Java(String strinput, String regexpr, boolean casesensitive) {
    Array retval;
   
    Pattern pattern = getPatternJava(regexpr, casesensitive);

    retval = new Array(1);
    
    Matcher matcher = pattern.matcher(strinput);
    while (matcher.find()) {
      retval.add(matcher.group(0));
    }
    
    return retval;
  }
  
  public static Array REMatch2(String strinput, String regexpr, boolean casesensitive) {
	  boolean useJavaRegexEngine = ServiceFactory.getRuntimeService().isJavaRegexEngineEnabled();
	  if(useJavaRegexEngine) 
		 return _REMatch2Java(strinput, regexpr, casesensitive);
	  else 
		 return _REMatch2(strinput, regexpr, casesensitive);
  }

  private static boolean _REMatch(String input, String regexpr) {
    PatternMatcher matcher = new Perl5Matcher();
    org.apache.oro.text.regex.Pattern pattern = getPattern(regexpr);
    // ORO matches() succeeds only when the whole input matches the pattern.
    return matcher.matches(input, pattern);
  }
  
  private static boolean _REMatchJava(String input, String regexpr) {
    Pattern pattern = getPatternJava(regexpr);
    Matcher matcher = pattern.matcher(input);
    // matches() succeeds only when the whole input matches the pattern.
    return matcher.matches();
  }
  
  public static boolean REMatch(String input, String regexpr) {
	  boolean useJavaRegexEngine = ServiceFactory.getRuntimeService().isJavaRegexEngineEnabled();
	  if(useJavaRegexEngine) 
		  return _REMatchJava(input, regexpr);
	  else 
		  return _REMatch(input, regexpr);
  }
  
  public static org.apache.oro.text.regex.Pattern getPattern(String strPattern)
  {
    org.apache.oro.text.regex.Pattern pattern = patterns.get(strPattern);

    if (pattern == null)
    {
        try {
            pattern = (new Perl5Compiler()).compile(strPattern);
        } catch (MalformedPatternException e) {
            throw new RuntimeWrapper(e);
        }

        // The one-argument form keys on the bare pattern text in the same map as the two-argument
        // form. Keys from the two-argument form always end in the appended flag.
        patterns.putIfAbsent(strPattern, pattern);
    }

    return pattern;
  }

  public static org.apache.oro.text.regex.Pattern getPattern(String strPattern, boolean casesensitive)
  {
	// cache key: the pattern followed by its compile flags
	String cacheKey = strPattern + (casesensitive ? 16 : 17);
  
    org.apache.oro.text.regex.Pattern pattern = patterns.get(cacheKey);
    if (pattern == null)
    {
        try {

        	pattern = (new Perl5Compiler()).compile(strPattern, casesensitive ? 16 : 17);
        } catch (MalformedPatternException e) {
          // report the error
          throw new MalformedRegularExpressionException
            (e.getMessage(), strPattern);
        }
		
		// Two threads may compile the same pattern at once. putIfAbsent keeps the first entry
		// stored, and the losing thread still returns its own compiled copy, which is equivalent.
		patterns.putIfAbsent(cacheKey, pattern);
    }

    return pattern;
  }
  
//Java regex
  public static Pattern getPatternJava(String strPattern) {
	// Keyed with the same suffix the two-argument form uses for case-sensitive patterns. Both
	// compile with no flags, so they share one cache entry.
	int caseSensitive = 16;
	  
    Pattern pattern = patternsJava.get(strPattern + caseSensitive);

    if (pattern == null) {
     try {
      pattern = Pattern.compile(strPattern);
     } 
     catch (PatternSyntaxException e) {
      throw new RuntimeWrapper(e);
     }

     patternsJava.putIfAbsent(strPattern + caseSensitive, pattern);
    }

    return pattern;
  }
  
public static Pattern getPatternJava(String strPattern, boolean casesensitive) {
	
    Pattern pattern = patternsJava.get(strPattern + (casesensitive ? 16 : 17));

    if (pattern == null) {
      try {
       if (!casesensitive) {
        pattern = Pattern.compile(strPattern, Pattern.CASE_INSENSITIVE);
       } else {
        pattern = Pattern.compile(strPattern);
       }
       
      } catch (PatternSyntaxException e) {
       // report the error
       throw new MalformedRegularExpressionException
        (e.getMessage(), strPattern);
      }
      
      patternsJava.putIfAbsent(strPattern + (casesensitive ? 16 : 17), pattern);
    }
    return pattern;
   }

  public static String Left(String str, int count) {
    int len = str.length();
    if (count == 0) {
      throw new InvalidFunctionArgException(
          RB.getString(CFPage.class, "CFPage.func.Left"), 2, count,
          RB.getString(CFPage.class, "CFPage.NonZeroInteger"));
    }
    if (count > Integer.MAX_VALUE) {
      throw new IntegerOutOfBoundsException(
          RB.getString(CFPage.class, "CFPage.func.Left"), 2, count,
          RB.getString(CFPage.class, "CFPage.op.LT"), Integer.MAX_VALUE);
    }
    if (count <= Integer.MIN_VALUE) {
      throw new IntegerOutOfBoundsException(
          RB.getString(CFPage.class, "CFPage.func.Left"), 2, count,
          RB.getString(CFPage.class, "CFPage.op.GT"), Integer.MIN_VALUE);
    }

    if (count < 0) {
      int modCount = Math.abs(count);
      // A negative count drops that many characters from the end. For example, Left("abcdef", -2)
      // gives "abcd", and a count at least the length gives the whole string.
      return str.substring(0, (len > (modCount)) ? len - (modCount) : len);
    }

    return str.substring(0, (count < len) ? count : len);
  }

  public static String Right(String str, int count) {
    int len = str.length();
    if (count == 0) {
      throw new InvalidFunctionArgException("Right", 2, count,
                                            RB.getString(CFPage.class,
          "CFPage.NonZeroInteger"));
    }

    // check for minimum and maximum value
    if (count > Integer.MAX_VALUE) {
      throw new IntegerOutOfBoundsException(
          RB.getString(CFPage.class, "CFPage.func.Right"), 2, count,
          RB.getString(CFPage.class, "CFPage.op.LT"), Integer.MAX_VALUE);
    }

    if (count <= Integer.MIN_VALUE) {
      throw new IntegerOutOfBoundsException(
          RB.getString(CFPage.class, "CFPage.func.Right"), 2, count,
          RB.getString(CFPage.class, "CFPage.op.GT"), Integer.MIN_VALUE);
    }

    if (count < 0) {
      int modCount = Math.abs(count);
      // A negative count drops that many characters from the front. For example, Right("abcdef",
      // -2) gives "cdef".
      return str.substring( (len > modCount) ? modCount : 0);
    }

    // A count larger than the length returns the whole string.
    return str.substring( (len > count) ? len - count : 0);
  }

  /**
     Mid function.
     This function is 1-based

     @param str the original string
     @param s starting index
     @param c number of characters
  */
  public static String Mid(String str, int s, int c) {
    int len = str.length();
    if (s <= 0) {
      throw new InvalidFunctionArgException("Mid", 2, s,
                                            RB.getString(CFPage.class,
          "CFPage.NonNegInteger"));
    }
    if (c < 0) {
      throw new InvalidFunctionArgException("Mid", 3, c,
                                            RB.getString(CFPage.class,
          "CFPage.NonNegInteger"));
    }
    // s is converted to 0-based here. A start past the end or a count of 0 returns "", and a count
    // running past the end is clipped.
    if (--s < len && c > 0) {
      if ( (s + c) > len) {
        return str.substring(s);
      } else {
        return str.substring(s, s + c);
      }
    }
    return "";
  }

  public static class InsertParamsNegativeIndexException
      extends ExpressionException {
  }

  public static class InsertParamsException extends ExpressionException {
    public String inp_str;
    public int length;
    public int start;

    /**
     * The input and its length are recorded so the error message can report the valid range.
     */
    public InsertParamsException(String str, int i) {
      inp_str = str;
      start = i;
      length = inp_str.length();
    }
  }

  public static class RemoveCharsParamsException extends ExpressionException {
    public String inp_str;
    public int start;
    public int length;

    public RemoveCharsParamsException(String str, int i) {
      inp_str = str;
      start = i;
      length = inp_str.length();
    }
  }

  public static class MalformedRegularExpressionException
      extends ExpressionException {
    public String e_regex;
    // message of the underlying pattern compilation error
    public String e_rootcause;

    public MalformedRegularExpressionException(String m, String r) {
      e_regex = r;
      e_rootcause = m;
    }
  }
}
