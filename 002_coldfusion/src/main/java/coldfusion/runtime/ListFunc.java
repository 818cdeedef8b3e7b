/*
 * Static helpers that treat a string as a list of elements separated by any character of a
 * delimiter set, and read, search, edit, count, quote, sort or convert that list. Most take an
 * includeEmptyFields flag that picks one of two parsing paths: StringTokenizer, which merges runs
 * of delimiters and drops empty elements, or String.split with a regex built by escapeDelim and
 * limit -1, which keeps empty elements, including leading and trailing ones. Editing methods
 * rebuild the text in a StringBuffer, and some walk a second tokenizer that also returns
 * delimiters, using isValidToken to tell elements from delimiters so original separators can be
 * copied through. Positions are 1-based, and out-of-range positions throw
 * InvalidListIndexException.
 */
package coldfusion.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ListFunc
{
    /**
     * Adds val after s, joined by the first delimiter character: ("a,b", "c", ";,") gives "a,b;c".
     * An empty delim returns s and drops val; an empty s returns val with no delimiter.
     */
    public static String ListAppend(String s, String val, String delim)
    {
        int delimLen = delim.length();
        
        if (delimLen == 0)
        {
            return s;
        }
        else if (s.length() == 0)
        {
            return val;
        }
        else if (delimLen > 1)
        {
            // charAt yields a char, and string + char concatenates it as text, so only the first
            // character of a longer delim is inserted.
            return s + delim.charAt(0) + val;
        }
        else
        {
            return s + delim + val;
        }
    }

    public static String ListChangeDelims(String s, String delim)
    {
        return ListChangeDelims(s, delim, ",", false);
    }

    /**
     * Rejoins the elements of s with newd in place of the oldd characters. With includeEmptyFields
     * false, ("a,,b,", "-", ",") gives "a-b" because runs collapse and edge delimiters vanish;
     * with true, each old delimiter maps to one newd, giving "a--b-".
     */
    public static String ListChangeDelims(String s, String newd, String oldd, boolean includeEmptyFields)
    {
        StringBuffer strbuf = new StringBuffer(s.length());
        
        if (!includeEmptyFields)
        {
            StringTokenizer t = new StringTokenizer(s, oldd);
            for (int i = 0; t.hasMoreTokens(); i++)
            {
                if (i != 0)
                    strbuf.append(newd);
                strbuf.append(t.nextToken());
            }
        }
        else
        {
            // escapeDelim turns oldd into an alternation so split breaks on any one of its
            // characters, matching the tokenizer's per-character meaning; limit -1 keeps trailing
            // empty elements.
            oldd = escapeDelim(oldd, false);
            String tokens[] = s.split(oldd, -1);
            for (int i = 0; i < tokens.length; i++)
            {
                if (i != 0)
                    strbuf.append(newd);
                strbuf.append(tokens[i]);
            }
        }
        
        return strbuf.toString();
    }

    /**
     * Returns the 1-based position of the first element containing subs as a substring, or 0 if
     * none does. With empty fields counted, empty elements take positions: ("a,,bc", "c", ",",
     * true) gives 3, while false gives 2.
     */
    public static int ListContains(String s, String subs, String d, boolean includeEmptyFields)
    {
        // indexOf("") is 0 for every string, so an empty subs would otherwise match the first
        // element.
        if (subs.length() == 0)
        {
            return 0;
        }
        int idx = 0;
        
        if (!includeEmptyFields)
        {
            for (StringTokenizer t = new StringTokenizer(s, d); t
                    .hasMoreTokens();)
            {
                String token = t.nextToken();
                if (token.indexOf(subs) != -1)
                {
                    return idx + 1;
                }
                idx++;
            }
        }
        else
        {
            d = escapeDelim(d, false);
            String tokens[] = s.split(d, -1);
            for (int i = 0; i < tokens.length; i++)
            {
                if ((tokens[i] != null) && tokens[i].indexOf(subs) != -1)
                    return idx + 1;
                idx++;
            }
        }
        
        return 0;
    }

    /**
     * Matches case-insensitively by upper-casing the list and subs before delegating; the
     * delimiter is passed as given.
     */
    public static int ListContainsNoCase(String s, String subs, String d, boolean includeEmptyFields)
    {
        return ListContains(s.toUpperCase(), subs.toUpperCase(), d, includeEmptyFields);
    }

    /**
     * Removes the element at pos. Without empty fields, the delimiters around other elements are
     * kept as they were, while the delimiters directly after the removed element are dropped.
     */
    public static String ListDeleteAt(String s, int pos, String d, boolean includeEmptyFields)
    {
        StringBuffer str = new StringBuffer(s.length());
        
        if (!includeEmptyFields)
        {
        	// t returns each delimiter character as its own token between elements, so separators
        	// can be copied; t2 only counts elements.
        	StringTokenizer t = new StringTokenizer(s, d, true);
            StringTokenizer t2 = new StringTokenizer(s, d);
            int trueCount = 0;
            int trueLen = t2.countTokens();
            boolean lastKilled = false;
            boolean endStrip = pos == trueLen;
            // An empty or all-delimiter list has zero elements, so every pos throws here.
            if(pos > t2.countTokens() || pos < 1)
            {
               throw new InvalidListIndexException("ListDeleteAt", pos, t2.countTokens());
            }
            while (t.hasMoreTokens())
            {
                String thing = t.nextToken();
                if(isValidToken(thing,d))
                {
                	// The element at pos is not copied, and lastKilled makes the delimiters that
                	// follow it be skipped too: "a,b,c" with pos 2 gives "a,c".
                	if (++trueCount == pos) { lastKilled = true; /*skip deleted token */ }
                	else { str.append(thing); lastKilled = false; }
                	continue;
                }
                if(lastKilled) 
                    continue;
                // This reduces to endStrip && trueCount >= pos - 1: when the last element is
                // removed, every delimiter after the element before it is dropped, so "a,b,c" with
                // pos 3 gives "a,b" rather than "a,b,".
                if(endStrip && !(trueCount < pos - 1 && endStrip) ) 
                    continue;
                str.append(thing);
            }
        }
        else
        {
            String newD = escapeDelim(d, false);
    
            String tokens[] = s.split(newD, -1);
            if(pos > tokens.length || pos < 1)
            {
               throw new InvalidListIndexException("ListDeleteAt", pos, tokens.length);
            }
    
            for (int i = 0; i < tokens.length; i++)
            {
                if (i != pos - 1)
                {
                    str.append(tokens[i]);
                    // The whole d string is written between kept elements. None is written after
                    // the last one, or after the element before a removed last element: "a,b,c"
                    // with pos 3 gives "a,b", and "a,,b" with pos 2 gives "a,b".
                    if ( i != (tokens.length-1) && !(pos == tokens.length && i == tokens.length-2) ) //we don't need a trailing delim
                        str.append(d);
                    else 
                        if ( i == (tokens.length-1) && s.lastIndexOf(newD) == (s.length()-1) ) //we had a trailing delim
                        str.append(d);
                }
            }
        }
        
        return str.toString();
    }

    /**
     * Returns the 1-based position of the first element equal to val, case-sensitively, or 0. The
     * tokenizer never yields empty elements, so an empty val can match only when
     * includeEmptyFields is true: ("a,,b", "", ",", true) gives 2.
     */
    public static int ListFind(String s, String val, String d, boolean includeEmptyFields)
    {
        int idx = 0;

        if (!includeEmptyFields)
        {
            for (StringTokenizer t = new StringTokenizer(s, d); t.hasMoreTokens();)
            {
                if (t.nextToken().equals(val))
                {
                    return idx + 1;
                }
                idx++;
            }
        }
        else
        {
            d = escapeDelim(d, false);
            String tokens[] = s.split(d, -1);
            for (int i = 0; i < tokens.length; i++)
            {
                if ((tokens[i] != null) && tokens[i].equals(val))
                    return idx + 1;
                idx++;
            }
        }
        
        return 0;
    }

    /**
     * The delimiter is upper-cased along with the list and val, so delimiter letters still line up
     * with the upper-cased list.
     */
    public static int ListFindNoCase(String s, String val, String d, boolean includeEmptyFields)
    {
        return ListFind(s.toUpperCase(), val.toUpperCase(), d.toUpperCase(), includeEmptyFields);
    }

    /**
     * Without empty fields, returns the first non-empty element, or "" if s holds only delimiters.
     * With them, returns the text before the first delimiter, which is "" when s starts with one.
     */
    public static String ListFirst(String s, String delim, boolean includeEmptyFields)
    {
        if (!includeEmptyFields)
        {
            StringTokenizer t = new StringTokenizer(s, delim);
            if (t.hasMoreTokens())
            {
                return t.nextToken();
            }
            return "";
        }
        else
        {
            delim = escapeDelim(delim, false);
            // split always returns at least one element, even for an empty s, so tokens[0] exists.
            String tokens[] = s.split(delim, -1);
            if (tokens[0] == null)
                return "";
            return tokens[0];
        }
    }

    public static String ListGetAt(String s, int p, String delim, boolean includeEmptyFields)
    {
        
        if (!includeEmptyFields)
        {
            StringTokenizer t = new StringTokenizer(s, delim);
            
            int pos = p;
            int idx = 1;
            // countTokens counts the remaining elements without consuming them, so the loop below
            // still starts at the first element.
            if (pos > t.countTokens() || pos < 1)
            {
               throw new InvalidListIndexException("ListGetAt", pos, t.countTokens());
            }
            while (t.hasMoreTokens())
            {
                if (idx == pos)
                {
                    return t.nextToken();
                }
                else
                {
                    t.nextToken(); //skip tokens before the requested position
                }
                idx++;
            }          
            return "";
        }
        else
        {
            delim = escapeDelim(delim, false);
            String tokens[] = s.split(delim, -1);
            if (p > tokens.length || p < 1)
            	throw new InvalidListIndexException("ListGetAt", p, tokens.length);
            // Empty elements hold positions here: ("a,,b", 2, ",", true) gives "".
            return tokens[p-1];
        }
        
    }

    /**
     * Inserts val before the element at pos, so pos must name an existing element and val can't be
     * placed after the last one.
     */
    public static String ListInsertAt(String s, int pos, String val, String d, boolean includeEmptyFields)
    {
        int trueCount;
        StringBuffer buff = new StringBuffer();
        
        if (!includeEmptyFields)
        {
            StringTokenizer t = new StringTokenizer(s, d, true);
            StringTokenizer t2 = new StringTokenizer(s, d);
            String realDelim = d.substring(0, 1);
            trueCount = 0;
            
            if (pos > t2.countTokens() || pos < 1)
            {
                throw new InvalidListIndexException("ListInsertAt", pos, t2.countTokens());
            }
            
            while (t.hasMoreTokens())
            {
                String thing = t.nextToken();
                if (isValidToken(thing, d))
                {
                    trueCount++;
                    // val is followed by the first delimiter character and then the current
                    // element, while the original delimiter runs are copied unchanged: "a,,b" with
                    // pos 2 and "x" gives "a,,x,b".
                    if (trueCount == pos)
                        buff.append(val).append(realDelim);
                    buff.append(thing);
                }
                else
                {
                    buff.append(thing);
                }
            }
        }
        else
        {
            String newd = escapeDelim(d, false);
            String tokens[] = s.split(newd, -1);
            
            if (pos > tokens.length || pos < 1)
            {
                throw new InvalidListIndexException("ListInsertAt", pos, tokens.length);
            }
            
            for (int i = 0; i < tokens.length; i++)
            {
                // val and the whole d string go before element pos - 1: "a,,b" with pos 2 and "x"
                // gives "a,x,,b".
                if (i == pos - 1)
                {
                    buff.append(val); //append val at specified pos   
                    buff.append(d);
                }
                buff.append(tokens[i]);
                
                // The whole d string is written between elements. After the last element it is
                // added only when s ends with the newd text, compared as a literal string.
                if (i != (tokens.length - 1)) //we wanna append a delim except the last one
                    buff.append(d);
                else if (s.lastIndexOf(newd) == (s.length() - 1))
                    buff.append(d);
            }
        }

        return buff.toString();
    }

    /**
     * Without empty fields, returns the last non-empty element, and an empty s is returned at
     * once. With them, returns the text after the last delimiter, so "a,b," gives "".
     */
    public static String ListLast(String s, String delim, boolean includeEmptyFields)
    {
        if (!includeEmptyFields)
        {
            if ((s.length() == 0))
                return s;
            StringTokenizer t = new StringTokenizer(s, delim);
            String str = "";
            while (t.hasMoreTokens())
            {
                str = t.nextToken();
            }
            return str;
        }
        else
        {
            delim = escapeDelim(delim, false);
            String tokens[] = s.split(delim, -1);
            if (tokens[tokens.length - 1] == null)
                return "";
            return tokens[tokens.length - 1];
        }
    }

    /**
     * Runs of delimiters merge, so "a,,b" counts 2.
     */
    public static int ListLen(String s, String delim)
    {
        StringTokenizer t = new StringTokenizer(s, delim);
        return t.countTokens();
    }

    /**
     * Without includeEmptyFields, blank elements are skipped along with empty ones, unlike the
     * tokenizer path: "a, ,b" counts 2, or 3 with the flag. multiCharDelim makes the whole delim
     * one separator: ("a::b:c", "::", true, true) counts 2.
     */
    public static int ListLen(String s, String delim, boolean includeEmptyFields, boolean multiCharDelim)
    {
        int count = 0;
        
        delim = escapeDelim(delim, multiCharDelim);

        String[] tokens = s.split(delim, -1);

        for (int i = 0; i < tokens.length; i++)
        {
            if (includeEmptyFields || !("".equals(tokens[i].trim())))
            {
                count++;
            }
        }

        return count;
    }

    /**
     * Puts val before s, joined by the first delimiter character. An empty delim returns val alone
     * and drops s; an empty s gets no delimiter.
     */
    public static String ListPrepend(String s, String val, String delim)
    {
        if (delim.length() == 0)
        {
            return val;
        }
        else if (delim.length() > 1)
        {
            delim = delim.substring(0, 1);
        }

        if (s.length() == 0)
        {
            delim = "";
        }

        return val + delim + s;
    }

    /**
     * elements picks the mode case-insensitively: "char" leaves numbers unquoted, "all" quotes
     * every element, and any other value throws ListQualifyElementsException.
     */
    public static String ListQualify( String list, 
            String qual, 
            String d, 
            String elements, 
            boolean includeEmptyField )
    {
        if( elements.equalsIgnoreCase("char") )
        {
            return ListQualifyStrings( list, qual, d, includeEmptyField );
        }
        else
        if( elements.equalsIgnoreCase("all") )
        {
            return ListQualifyAll( list, qual, d, includeEmptyField );
        }
        else
        {
            throw new ListQualifyElementsException( elements );
        }
    }

    /**
     * Wraps each element in qual. d must not be empty, because substring(0, 1) runs before the
     * empty-qual check.
     */
    public static String ListQualifyAll( String list, 
            String qual, 
            String d, 
            boolean includeEmptyField )
    {
        String reald = d.substring( 0, 1 );
        StringBuffer result = new StringBuffer( list.length() * 3 / 2 );

        if( qual.length() == 0 )
        {
            return list;
        }

        // Elements split on any character of d are joined with its first character: ("a,,b", "'",
        // ",") gives "'a','b'".
        if( !includeEmptyField )
        {
            StringTokenizer t = new StringTokenizer( list, d );

            boolean started = false;
            while( t.hasMoreTokens() )
            {
                String token = t.nextToken();

                if( started )
                {
                    result.append( reald );
                }

                result.append( qual ).append( token ).append( qual );

                started = true;
            }
        }
        else
        {
            // This path splits only on the first delimiter character, so other characters of d
            // stay inside elements. The results are then joined with the whole d: ("a,,b", "'",
            // ",", true) gives "'a','','b'".
            reald = escapeDelim(reald, false);
            String tokens[] = list.split(reald, -1);
            boolean started = false;
            for (int i = 0; i < tokens.length; i++)
            {
                if (started)
                {
                    result.append(d);
                }

                result.append(qual).append(tokens[i]).append(qual);
                started = true;
            }
        }

        return result.toString();
    }

    /**
     * Same as ListQualifyAll, except that elements Double.parseDouble accepts are left bare:
     * "1,x,2e3" with a double quote gives 1,"x",2e3. parseDouble also accepts "NaN", "Infinity"
     * and text with surrounding whitespace.
     */
    static String ListQualifyStrings( String list, 
            String qual, 
            String d, 
            boolean includeEmptyField )
    {
        String reald = d.substring( 0, 1 );
        StringBuffer result = new StringBuffer( list.length() * 3 / 2 );

        if( qual.length() == 0 )
        {
            return list;
        }

        if( !includeEmptyField )
        {
            StringTokenizer t = new StringTokenizer( list, d );

            while( t.hasMoreTokens() )
            {
                String token = t.nextToken();

                // result.length() > 0 means "not the first element", because every appended piece
                // is non-empty: a parsed number has text, and qual is non-empty past the early
                // return.
                if( result.length() > 0 )
                {
                    result.append( reald );
                }

                try
                {
                    Double.parseDouble( token );

                    result.append( token );
                }
                catch( IllegalArgumentException ex )
                {
                    result.append( qual ).append( token ).append( qual );
                }
            }
        }
        else
        {
            reald = escapeDelim(reald, false);
            String tokens[] = list.split(reald, -1);
            for (int i = 0; i < tokens.length; i++)
            {
                if (result.length() > 0)
                {
                    result.append(d);
                }

                try
                {
                    Double.parseDouble(tokens[i]);
                    result.append(tokens[i]);
                }
                catch (IllegalArgumentException ex)
                {
                    result.append(qual).append(tokens[i]).append(qual);
                }
            }
        }

        return result.toString();
    }


    /**
     * Returns s after its first element. Without empty fields, start adds up the lengths of
     * leading delimiters, the first element and the delimiters after it until the second element
     * appears: ",a,,b,c" gives "b,c". A single element gives "".
     */
    public static String ListRest(String s, String delim, boolean includeEmptyFields)
    {
        int start = 0;
        if (!includeEmptyFields)
        {
	        StringTokenizer t = new StringTokenizer(s, delim, true);
	        int counter = 0; //counts the elements seen; stop when the second one begins
	        start = 0;
	
	        while (t.hasMoreTokens())
	        {
	            String thing = t.nextToken();
	            if (isValidToken(thing, delim))
	                counter++;
	            if (counter < 2)
	                start = start + thing.length();
	            else
	            	break;
	        }
        } else {
        	// A leading delimiter marks an empty first element, so only the whole delim string is
        	// skipped.
        	if (s.startsWith(delim)) {
        		start = delim.length();
        	} else {
        		// Skips the first element plus one delimiter character, limited to s.length():
        		// "a,,b" gives ",b", and "abc" gives "".
        		start = Math.min(ListFirst(s, delim, true).length() + 1, s.length());
        	}
        }
        return s.substring(start);
    }
    
    // True unless the token is a single delimiter character.
    private static boolean isValidToken(String token, String delim)
    {
        // An element never comes back from a returnDelims tokenizer as a single delimiter
        // character, so this test separates the two kinds of token.
        return !((token.length() == 1) && (delim.indexOf(token) > -1));
    }

    /**
     * Replaces the element at pos p with val.
     */
    public static String ListSetAt(String s, int p, String val, String d, boolean includeEmptyFields)
    {
        StringBuffer str = new StringBuffer(s.length() + val.length());
        
        if (!includeEmptyFields)
        { 
            StringTokenizer t = new StringTokenizer(s, d);
            StringTokenizer t2 = new StringTokenizer(s, d, true);
            int idx = 0;
            boolean analBehaviourOn = false;
            boolean isDelim = false;
            boolean didOneDelim = false;
            // Elements are counted by t, which skips delimiters; t2 also returns each delimiter so
            // the unchanged parts can be copied.
            if(p > t.countTokens() || p < 1)
            {
               throw new InvalidListIndexException("ListSetAt", p, t.countTokens());
            }
            
            while (t2.hasMoreTokens())
            {
                isDelim = false;
                String thing = t2.nextToken();
                
                if (isValidToken(thing, d))
                    idx++;
                else
                    isDelim = true;
                    
                if (idx == p) 
                {
                    str.append(val); 
                    // Raising idx past p keeps later elements from matching p again.
                    idx++; 
                    analBehaviourOn = true;
                    // "a,b," with p 2 gives "a,X".
                    if (p == t.countTokens()) return str.toString(); //replacing the last element drops everything after it
                    continue;
                }
                
                if (!isDelim && analBehaviourOn) 
                    analBehaviourOn = false;
                    
                // A run of delimiters after the replaced element collapses to one first delimiter
                // character, while other runs are copied: "a,b,,c" with p 2 gives "a,X,c", and
                // "a,,b,c" with p 2 gives "a,,X,c".
                if (analBehaviourOn && isDelim && !didOneDelim && p != t.countTokens()) 
                {
                    str.append(d.charAt(0)); //keep a single delimiter after the replaced element
                    didOneDelim = true;
                    continue;
                }   
                
                if (!analBehaviourOn) 
                    str.append(thing);
            }
        }
        else
        {
            String newd;
            newd = escapeDelim(d, false);
    
            String tokens[] = s.split(newd, -1);
    
            if (p > tokens.length || p < 1)
            {
                throw new InvalidListIndexException("ListSetAt", p, tokens.length);
            }
    
            // Elements are rejoined with the whole d string, and split's trailing empty element
            // keeps a trailing delimiter: "a,b," with p 3 gives "a,b,X".
            for (int i = 0; i < tokens.length; i++)
            {
                if (i == p - 1)
                {
                    str.append(val);
                }
                else
                {
                    str.append(tokens[i]);
                }
    
                if (i != (tokens.length - 1))
                { 
                    str.append(d);
                }
            }
        }
        
        return str.toString();
    }

    /**
     * The list is parsed with the same empty-field rule as other methods, sorted by
     * Array.ArraySort with type and order, then joined again using the first delimiter character.
     */
    public static String ListSort(String list, String type, String order, String delimiter, boolean includeEmptyField)
    {
        List array = getList(list, delimiter, includeEmptyField);
        Array.ArraySort(array, type, order);

        if (delimiter.length() > 1)
        {
            delimiter = delimiter.substring(0, 1);
        }

        return Array.ArrayToList(array, delimiter);
    }

    /**
     * Empty elements are dropped, but a blank element trims to "" and is kept: "a , ,b" with ","
     * gives "a,,b". delim must be non-empty for charAt(0).
     */
    public static String ListTrim(String s, String delim)
    {
        StringTokenizer tokenizer = new StringTokenizer(s, delim);
        StringBuffer buff = new StringBuffer(s.length());
        boolean start = false;
        char delimChar = delim.charAt(0);
        while (tokenizer.hasMoreTokens())
        {
            if (start)
                buff.append(delimChar);
            buff.append(tokenizer.nextToken().trim());
            start = true;
        }
        return buff.toString();
    }

    public static Array ListToArray(String s, String delim)
    {
        return ListToArray(s, delim, false);
    }

    public static Array ListToArray(String s, String delim, boolean includeEmptyFields)
    {
        return ListToArray(s, delim, includeEmptyFields, false);
    }
    
    /**
     * Without includeEmptyFields, empty and blank elements are skipped; kept elements are not
     * trimmed.
     */
    public static Array ListToArray(String s, String delim, boolean includeEmptyFields, boolean multiCharDelim)
    {
        Array result = new Array(1);
        
        delim = escapeDelim(delim, multiCharDelim);
        
        String tokens[] = s.split(delim, -1);
        for (int i = 0; i < tokens.length; i++)
        {
            if (includeEmptyFields || !("".equals(tokens[i].trim())))
            {
                result.add(tokens[i]);
            }
        }
        
        return result;
    }
    
    /**
     * Builds the regex for split. Each regex character from isRegexChar gets a backslash, and the
     * characters are joined by "|" so any one of them separates, or joined directly when
     * multiCharDelim is true so the whole string is one separator: ".|" gives "\.|\|" or "\.\|".
     */
    private static String escapeDelim( String delim, boolean multiCharDelim )
    {
        String escapedDelim = "";
        int size = delim.length();

        for( int i = 0; i < size; ++i )
        {
            char delimChar = delim.charAt( i );
            char escapedChar[] = {delimChar};
            if( isRegexChar( delimChar ) )
            {
                String escape = "\\" + delimChar;
                escapedChar = escape.toCharArray();
            }

            if( i == 0 )
            {
                escapedDelim = String.valueOf(escapedChar);
            }
            else
            if( multiCharDelim )
            {
                escapedDelim += String.valueOf(escapedChar);
            }
            else
            {
                escapedDelim += ("|" + String.valueOf(escapedChar));
            }
        }
        return escapedDelim;
    }
    
    private static boolean isRegexChar( char delimChar )
    {
        // These are the characters that escapeDelim prefixes with a backslash so that split
        // matches them literally.
        return( 
                       (delimChar == '|') ||
                       (delimChar == '$') ||
                       (delimChar == '^') ||
                       (delimChar == '+') ||
                       (delimChar == '?') ||
                       (delimChar == '*') ||
                       (delimChar == '.') ||
                       (delimChar == '[') ||
                       (delimChar == ']') ||
                       (delimChar == '(') ||
                       (delimChar == ')') ||
                       (delimChar == '\\')
              );
    }
    
    public static List getList( String s, String delim )
    {
        return getList( s, delim, false );
    }

    /**
     * Splits s into a new ArrayList of elements; includeEmptyFields chooses between the tokenizer
     * and split parsing, as elsewhere.
     */
    public static List getList( String s, String delim, boolean includeEmptyFields )
    {
        List list = new ArrayList<>();
        
        if (!includeEmptyFields)
        {
            StringTokenizer t = new StringTokenizer(s, delim);
            while (t.hasMoreTokens())
            {
                list.add(t.nextToken());
            }
        }
        else
        {
            delim = escapeDelim(delim, false);
            String tokens[] = s.split(delim, -1);
            for (int i = 0; i < tokens.length; i++)
            {
                if (tokens[i] != null)
                    list.add(tokens[i]);
                else
                    list.add("");
            }
        }
        
        return list;
    }

    /**
     * Counts elements exactly equal to subs; empty elements are never counted: ("a,b,a,,a", "a",
     * ",") gives 3.
     */
    public static int ListValueCount(String s, String subs, String d)
    {
        // An empty subs gives 0 at once.
        if (subs.length() == 0)
            return 0;

        StringTokenizer t = new StringTokenizer(s, d);
        int count = 0;

        while (t.hasMoreTokens())
        {
            String token = t.nextToken();
            if (token.equals(subs))
            {
                ++count;
            }
        }

        return count;
    }

    /**
     * Upper-cases the list and subs but passes the delimiter as given.
     */
    public static int ListValueCountNoCase(String s, String subs, String d)
    {
        return ListValueCount(s.toUpperCase(), subs.toUpperCase(), d);
    }

}
