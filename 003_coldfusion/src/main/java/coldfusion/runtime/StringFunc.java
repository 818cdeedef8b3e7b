/*
 * Static helpers that back script-level string functions: justifying, comparing, searching,
 * tokenizing, inserting, removing, trimming, literal and regex replacement, wrapping and span
 * extraction. Positions passed in and returned are 1-based, and a result of 0 means not found.
 * Replace serves both ReplaceNoCase and ReplaceList, and it falls back to FindNoCase when
 * lowercasing changes the string length. The regex functions compile a Perl5 pattern with the ORO
 * library on every call. REReplace first rewrites its replacement string with two patterns that
 * are compiled once when the class loads. Bad arguments raise the nested exception types or the
 * runtime's argument exceptions.
 */
package coldfusion.runtime;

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

public final class StringFunc {

    private static boolean isEmpty(String s) {
        return (s == null || s.length() == 0);
    }

    /**
     * A fixed run of blanks used as padding by Ljustify and Rjustify. Padding longer than this run
     * is appended over several loop passes.
     */
    private static final String spaces = "                                     ";

    /**
     * Text at least flen long is returned unchanged and is never truncated.
     */
    public static String Cjustify(String text, int flen) {
        if (flen <= 0)
            throw new InvalidFunctionArgException("CJustify", 2, flen, "positive integer");

        int textlen = text.length();
        if (textlen >= flen)
            return (text);

        int strstart = 0;
        // Integer division puts the odd extra blank on the right. For "abc" with flen 8, fstart is
        // 2, which gives "  abc   ".
        int fstart = (flen - textlen) / 2;
        char s[] = new char[flen];
        for (int i = 0; i < flen; i++)
            s[i] = ' ';

        for (int i = 0; i < textlen; i++)
            s[i + fstart] = text.charAt(i);

        return (new String(s));
    }

    public static String Ljustify(String text, int flen) {
        if (flen <= 0)
            throw new InvalidFunctionArgException("LJustify", 2, flen, "positive integer");
        int textlen = text.length();
        if (textlen >= flen)
            return (text);

        StringBuffer out = new StringBuffer(flen);
        out.append(text);

        // Each pass appends either the whole blank run or just the remainder. For "ab" with flen
        // 5, remain is 3 and the result is "ab   ".
        while (true) {
            int remain = flen - out.length();
            if (remain > spaces.length())
                out.append(spaces);
            else
                out.append(spaces.substring(0, remain));

            if (out.length() >= flen)
                break;
        }

        return (out.toString());
    }

    public static String Rjustify(String text, int flen) {
        int textlen = text.length();
        if (flen <= 0)
            throw new InvalidFunctionArgException("RJustify", 2, flen, "positive integer");

        if (textlen >= flen)
            return (text);

        StringBuffer out = new StringBuffer(flen);
        while (true) {
            // remain counts the blanks still needed before the text, because the padding is built
            // first and the text is appended after the loop. For "ab" with flen 5 the result is "
            // ab".
            int remain = flen - textlen - out.length();
            if (remain > spaces.length())
                out.append(spaces);
            else
                out.append(spaces.substring(0, remain));
            if (out.length() >= flen - textlen)
                break;
        }
        out.append(text);

        return (out.toString());
    }

    public static int Compare(String first, String second) {
        int result = first.compareTo(second);
        // compareTo returns any magnitude, so the result is narrowed to -1, 0 or 1.
        return (result == 0) ? (0) : ((result < 0) ? -1 : 1);
    }

    public static int CompareNoCase(String first, String second) {
        // Uppercasing both strings sets the ordering against punctuation. "a" against "_" gives -1
        // here, because 'A' sorts below '_', whereas Compare gives 1.
        int result = (first.toUpperCase()).compareTo(second.toUpperCase());
        return (result == 0) ? (0) : ((result < 0) ? -1 : 1);
    }

    /**
     * 1 maps to Sunday and 7 to Saturday; any other number yields the fixed invalid text.
     */
    public static String DayOfWeekAsString(int num) {
        return
                (num == 1) ? "Sunday" :
                (num == 2) ? "Monday" :
                (num == 3) ? "Tuesday" :
                (num == 4) ? "Wednesday" :
                (num == 5) ? "Thursday" :
                (num == 6) ? "Friday" :
                (num == 7) ? "Saturday" :
                "Invalid DayOfWeek";

    }

    public static int Find(String sub, String text, int start) {
        // Converts the 1-based start to a String index. An empty sub returns start itself rather
        // than 0. For Find("lo","hello",1), indexOf returns 3 and the result is 4.
        int startpos = start - 1;
        if (sub.equals(""))
            return start;
        int idx = text.indexOf(sub, startpos);
        return (idx == -1) ? 0 : (idx + 1);
    }

    public static int FindNoCase(String sub, String text, int start) {
        int startpos = start - 1;
        int i;
        if (sub.length() == 0)
            return start;
        String lowerText = text.toLowerCase();
        String lowerSub = sub.toLowerCase();
        int subLen = sub.length();
        int textLen = text.length();

        // Positions found in the lowered copies are valid in the original only when lowercasing
        // kept both lengths. Java lowercases 'İ' to two chars, so text containing it takes the
        // slow loop below.
        if (lowerText.length() == textLen && lowerSub.length() == subLen) {
            int idx = lowerText.indexOf(lowerSub, startpos);
            return (idx == -1) ? 0 : (idx + 1);
        }

        // The slow path tests each window of the original text with equalsIgnoreCase, so the
        // returned position always refers to the unaltered text.
        for (i = startpos; i + subLen <= textLen; i++) {
            if (text.substring(i, i + subLen).equalsIgnoreCase(sub)) {
                return i + 1;
            }
        }
        return 0;
    }

    public static int FindOneOf(String set, String text, int start) {
        if (set.equals(""))
            return 0;
        int startpos = start - 1;
        // text.length() acts as the none-found sentinel, and the loop keeps the smallest first
        // occurrence of any set char. With set "xl" and text "hello", 'l' is found at 2 and the
        // result is 3.
        int min = text.length();
        for (int i = 0; i < set.length(); i++) {
            char ch = set.charAt(i);
            int idx = text.indexOf(ch, startpos);
            if (idx < min && idx != -1)
                min = idx;
        }
        return (min < text.length()) ? (min + 1) : 0;
    }


    public static String GetToken(String text, int index, String delimiter) {
        int idx;
        String token;

        if (index <= 0)
            throw new InvalidFunctionArgException("GetToken", 2, index, "positive integer");
        // StringTokenizer merges runs of delimiters and skips empty fields. With "," as the
        // delimiter, "a,,b" yields tokens a and b, so index 2 returns "b". An index past the token
        // count returns "".
        StringTokenizer tokenizer = new StringTokenizer(text, delimiter);
        if (tokenizer.countTokens() < index || index < 1)
            return "";

        for (idx = 1; tokenizer.hasMoreTokens(); ) {
            token = tokenizer.nextToken();

            if (idx == index)
                return (token);
            idx++;
        }

        return ("Not Found");
    }


    /**
     * Raised by Insert when the position lies past the end of the text. It carries the text, the
     * 1-based position and the text length in public fields.
     */
    public static class InsertParamsException extends ExpressionException {
        public String inp_str;
        public int start, length;

        public InsertParamsException(String text, int i) {
            inp_str = text;
            start = i;
            length = inp_str.length();
        }
    }

    /**
     * pos is the count of characters after which sub is placed: 0 prepends, the text length
     * appends, and anything larger throws. Insert("X","abc",1) gives "aXbc".
     */
    public static String Insert(String sub, String text, int pos) {
        int p = pos - 1;

        if (p == -1)
            return (new StringBuffer().append(sub).append(text)).toString();

        if (p > text.length() - 1)
            throw new InsertParamsException(text, pos);

        if (p == text.length() - 1)
            return (new StringBuffer().append(text).append(sub)).toString();

        return (new StringBuffer().append(text.substring(0, p + 1)).append(sub).append(text.substring(p + 1))).toString();
    }

    public static String LTrim(String text) {
        int i = 0;
        // Text made only of characters up to U+0020 becomes "" here. Otherwise the loop strips
        // only space, tab, CR and LF, so a leading form feed is kept.
        if (text.trim().equals(""))
            return "";

        for (i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n')
                break;
        }
        return (text.substring(i));
    }

    public static String RTrim(String text) {
        if (text.trim().equals(""))
            return "";
        int i = 0;
        for (i = text.length() - 1; i >= 0; i--) {
            char ch = text.charAt(i);
            if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n')
                break;
        }
        // After the loop, i is the index of the last kept character, hence the +1 in the substring
        // end.
        return text.substring(0, i + 1);
    }


    /**
     * start is 1-based and count is the number of characters removed. RemoveChars("abcdef",2,3)
     * gives p=1 and c=2, which keeps "a" and "ef" and returns "aef".
     */
    public static String RemoveChars(String text, int start, int count) {
        String retstr = null;

        if (start < 1)
            throw new InvalidFunctionArgException("RemoveChars", 2, start, "positive integer");
        if (count < 0)
            throw new InvalidFunctionArgException("RemoveChars", 3, count, "non-negative integer");

        if (start > text.length())
            throw new RemoveCharsParamsException(text, start);

        int p = start - 1;
        int c = count - 1;

        if ((p < 0 || p >= text.length()))
            retstr = text;
        else {
            // A count reaching past the end drops the whole tail. A count of 0 makes c -1, which
            // rejoins the text unchanged.
            if (p + c >= text.length())
                retstr = text.substring(0, p);
            else
                retstr = (new StringBuffer().append(text.substring(0, p)).append(text.substring(p + c + 1))).toString();
        }
        return retstr;
    }

    /**
     * Raised by RemoveChars when start exceeds the text length. It carries the text, the start and
     * the length.
     */
    public static class RemoveCharsParamsException extends ExpressionException {
        public String inp_str;
        public int start, length;

        public RemoveCharsParamsException(String text, int i) {
            inp_str = text;
            start = i;
            length = inp_str.length();
        }
    }

    public static String RepeatString(String text, int count) {
        if (count == 0)
            return "";
        if (count < 0)
            throw new InvalidFunctionArgException("RepeatString", 2, count, "non-negative integer");
        int i;
        StringBuffer finalstr = new StringBuffer(count * text.length());
        for (i = 0; i < count; i++)
            finalstr.append(text);
        return finalstr.toString();
    }


    /**
     * Matching runs on the lowered copy or on the originals, but output pieces are always cut from
     * input_orig, so the caller's casing is kept outside the replaced spans.
     */
    public static String Replace(String input_orig, String search_orig, String replace, String scope, boolean casesensitive) {
        int searchlength = search_orig.length(), index;
        if (searchlength == 0)
            throw new InvalidFunctionArgValueEmptyException("2", casesensitive ? "Replace" : "ReplaceNoCase");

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

        // In no-case mode the search runs on the lowered copy but the text pieces are taken from
        // input_orig, which is why a length-changing lowering searches the originals instead.
        index = regionSearch ? FindNoCase(search, input, 1) - 1 : input.indexOf(search);
        if (index == -1)
            return input_orig;

        // The capacity is sized for a single replacement; the buffer grows if more occur.
        StringBuffer output = new StringBuffer(input.length() + (replace.length() - searchlength));
        int lastindex = 0;

        // Any scope other than ALL, compared without case, replaces only the first occurrence.
        if (scope.equalsIgnoreCase("ALL")) {
            while (index != -1) {
                output.append(input_orig.substring(lastindex, index)).append(replace);
                // Searching resumes after the whole match, so matches never overlap:
                // Replace("aaa","aa","b","ALL") gives "ba".
                lastindex = index + searchlength;
                // FindNoCase takes and returns 1-based positions, hence the +1 and -1. Its 0 for
                // not found becomes -1 and ends the loop.
                index = regionSearch ? FindNoCase(search, input, lastindex + 1) - 1 : input.indexOf(search, lastindex);
            }
        } else {
            output.append(input_orig.substring(0, index)).append(replace);
            lastindex = index + searchlength;
        }

        output.append(input_orig.substring(lastindex));
        return output.toString();
    }

    public static String Replace(String input, String search, String replace, String scope) {
        return Replace(input, search, replace, scope, true);
    }

    public static String ReplaceNoCase(String input, String search, String replace, String scope) {
        return Replace(input, search, replace, scope, false);
    }


    public static String ReplaceList(String input, String searches, String replacements) {
        // Both lists split on commas with empty items skipped, and they pair up by position.
        // Searches without a partner are replaced by "" and so deleted.
        StringTokenizer searchTokens = new StringTokenizer(searches, ",");
        StringTokenizer replaceTokens = new StringTokenizer(replacements, ",");

        while (searchTokens.hasMoreTokens()) {
            String search = searchTokens.nextToken();
            String replacement;
            if (replaceTokens.hasMoreTokens())
                replacement = replaceTokens.nextToken();
            else
                replacement = "";
            // Each pair is applied to the output of the previous pair, so later searches can hit
            // earlier replacements: ReplaceList("ab","a,b","b,c") gives "bb" and then "cc".
            input = Replace(input, search, replacement, "ALL");
        }
        return input;
    }


    public static String Wrap(String text, int limit, boolean strip) {
        // Text exactly limit long is still processed and comes back with a trailing line
        // separator.
        if (text == null || text.length() < limit || limit <= 0) //nothing to wrap
            return text;

        //create a line separator
        String EOL = System.getProperty("line.separator");

        int length = text.length();
        //pre size the buffer for efficiency
        StringBuffer sb = new StringBuffer(length + ((length / limit) + 10) * EOL.length());

        //parse string, interrupt and insert new lines
        if (strip) {
            text = text.replace('\r', ' ');
            text = text.replace('\n', ' ');
        }

        /*
             * start = starting position for the jump
             * end = end of line position for the jump
             * backtrack = a line was broken without whitespace, so start does not skip a character
             */
        int start = 0;
        boolean backtrack = false;

        while (start < text.length()) {
            int end = start + limit;

            if (end > text.length())
                end = text.length();

            //check if we need to go back
            for (; end > 0 && end < text.length() && !Character.isWhitespace(text.charAt(end)); end--) ;
            // If no whitespace lies inside the window, the line is cut hard at limit, and the next
            // line starts at the cut without skipping a character.
            if (end <= start) {
                end = start + limit;
                backtrack = true; //start cannot go at the current pos
            }
            // Trimming removes the spaces on either side of each line, and every line, the last
            // included, ends with the separator.
            sb.append(text.substring(start, end).trim()).append(EOL);

            if (backtrack) {
                start = end; //use current end
                backtrack = false;
            } else
                start = end + 1; //skip the whitespace
        }

        return sb.toString();
    }

    public static String SpanExcluding(String text, String set) {
        int idx;
        // With set as the delimiters, the first token begins at the first character not in set. It
        // starts at index 0 only when text does not begin with a set character, and then it is the
        // wanted prefix.
        StringTokenizer tokenizer = new StringTokenizer(text, set);

        if (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            /* If token is at the beginning of the text
			*  return it, else return empty string
			*/
            idx = text.indexOf(token);
            if (idx != 0)
                return "";
            else
                return token;
        }
        return "";
    }

    public static String SpanIncluding(String text, String set) {
        int idx;
        // Everything before the first token consists of set characters. For "aab c" with set "ab"
        // the token " c" is at 3, so "aab" is returned; text made only of set characters has no
        // tokens and is returned whole.
        StringTokenizer tokenizer = new StringTokenizer(text, set);

        if (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            /* If token at the beginning of text
			*  return empty string, else
			*  return the string upto the index
			*/
            idx = text.indexOf(token);
            if (idx == 0)
                return "";
            else
                return text.substring(0, idx);
        }
        return text;
    }

    public static Object REFind(String regexpr, String text, int start, boolean returnsub, boolean casesensitive) {
        PatternCompiler compiler = new Perl5Compiler();
        PatternMatcher matcher = new Perl5Matcher();
        PatternMatcherInput input = new PatternMatcherInput(text);

        Pattern pattern = null;
        int options = casesensitive ? 0 : Perl5Compiler.CASE_INSENSITIVE_MASK;
        // SINGLELINE_MASK lets '.' match newlines as well.
        options += Perl5Compiler.SINGLELINE_MASK;

        try {
            pattern = compiler.compile(regexpr, options);
        } catch (MalformedPatternException e) {
            throw new MalformedRegularExpressionException(e.getMessage(), regexpr);
        }
        if (start < 1)
            // ColdFusion treats numbers less than 1 as 1, such as -34 => 1
            start = 1;

        //User chooses position beyond end of string
        if (start <= text.length())
            input.setCurrentOffset(start - 1);

        if (start <= text.length() && matcher.contains(input, pattern)) {
            MatchResult result = matcher.getMatch();
            if (returnsub) {
                // The group count includes group 0, the whole match, so the first POS and LEN
                // entries describe the full match and later entries describe each subexpression,
                // with POS 1-based.
                int groups = result.groups();
                Array pos = new Array(1);
                Array len = new Array(1);
                int i, beginOffset;

                for (i = 0; i < groups; i++) {
                    beginOffset = result.beginOffset(i);
                    Array.ArrayAppend(pos, new Integer(beginOffset + 1));
                    Array.ArrayAppend(len, new Integer(result.endOffset(i) - beginOffset));
                }

                Struct subexp = new Struct();
                subexp.put("POS", pos);
                subexp.put("LEN", len);
                return subexp;
            }
            return new Integer(result.beginOffset(0) + 1);
        } else {
            // With no match, POS and LEN each hold a single 0, and LEN gets a clone of the array
            // rather than the same one.
            if (returnsub) {
                Struct subexp = new Struct();
                Array empty = new Array();
                empty.addElement(new Integer(0));
                subexp.put("POS", empty);
                subexp.put("LEN", empty.clone());
                return subexp;
            } else
                return new Integer(0);
        }
    }

    /**
     * Compiled once in the static block below for reuse by every REReplace call.
     */
    static Pattern escPattern;
    static Pattern backrefPattern;

    static {
        try {
            Perl5Compiler compiler = new Perl5Compiler();
            escPattern = compiler.compile("(\\A|.)(?=\\$|\\\\(?!\\\\*[\\dUuLlE]))", Perl5Compiler.READ_ONLY_MASK);
            // backrefPattern finds an unescaped backslash followed by digits, and
            // backrefSubstitution turns it into a '$' group reference, so \1 in the replacement
            // acts like $1.
            backrefPattern = compiler.compile("(\\A|[^\\\\]|(\\A|[^\\\\])\\\\\\\\)\\\\(?=\\d+)", Perl5Compiler.READ_ONLY_MASK);
        } catch (MalformedPatternException e) {
            e.printStackTrace();
        }
    }

    final static String escSubstitution = "$1\\\\";
    final static String backrefSubstitution = "$1\\$";

    public static String REReplace(String text, String regexpr, String substr, String scope, boolean casesensitive) {

        if (regexpr.length() == 0)
            throw new InvalidFunctionArgValueEmptyException("2", "REReplace");

        PatternCompiler compiler = new Perl5Compiler();
        Pattern pattern = null;

        // Escaping must run before the backreference rewrite, because otherwise the '$' it
        // produces would be escaped again and lose its group meaning.
        substr = Util.substitute(new Perl5Matcher(), escPattern, new Perl5Substitution(escSubstitution, Perl5Substitution.INTERPOLATE_ALL), substr, -1);
        substr = Util.substitute(new Perl5Matcher(), backrefPattern, new Perl5Substitution(backrefSubstitution, Perl5Substitution.INTERPOLATE_ALL), substr, -1);

        int options = casesensitive ? 0 : Perl5Compiler.CASE_INSENSITIVE_MASK;
        options += Perl5Compiler.SINGLELINE_MASK;
        try {
            pattern = compiler.compile(regexpr, options);
        } catch (MalformedPatternException e) {
            throw new MalformedRegularExpressionException(e.getMessage(), regexpr);
        }

        int subs;

        // Scope is checked only after the pattern compiles: ONE allows a single substitution, ALL
        // uses -1 for every match, and other values throw.
        if (scope.equalsIgnoreCase("ONE"))
            subs = 1;
        else if (scope.equalsIgnoreCase("ALL"))
            subs = -1;
        else
            throw new InvalidFunctionArgValueException("scope", "REReplace", scope, "ONE, ALL");

        String result = Util.substitute(new Perl5Matcher(), pattern, new Perl5Substitution(substr, Perl5Substitution.INTERPOLATE_ALL), text, subs);
        return result.toString();
    }


    /**
     * Unlike REFind, this compiles with default options, so it is case-sensitive and '.' does not
     * match a newline. matches() requires the whole input to match, not a substring.
     */
    public static boolean REMatch(String input, String regexpr) {
        Pattern pattern = null;

        PatternCompiler compiler = new Perl5Compiler();
        PatternMatcher matcher = new Perl5Matcher();

        try {
            pattern = compiler.compile(regexpr);
        } catch (MalformedPatternException e) {
            // A malformed pattern here is wrapped in RuntimeWrapper instead of
            // MalformedRegularExpressionException.
            throw new RuntimeWrapper(e);
        }

        return matcher.matches(input, pattern);
    }


    /**
     * REFind and REReplace raise this type and REMatch does not. The pattern and the compiler's
     * message are exposed in public fields.
     */
    public static class MalformedRegularExpressionException extends ExpressionException {
        public String e_regex;
        public String e_rootcause;

        /**
         * Constructor.
         *
         * @param m Descriptive error message.
         * @param r The regular expression.
         */
        public MalformedRegularExpressionException(String m, String r) {
            super();
            e_regex = r;
            e_rootcause = m;
        }
    }
}
