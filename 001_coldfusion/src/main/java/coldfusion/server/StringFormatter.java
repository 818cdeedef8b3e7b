/*
 * Turns values into text for web output: paragraph markup, HTML and XML escaping, JavaScript
 * string escaping, and JavaScript or ActionScript statements that rebuild a value on the client.
 * The public helpers size a StringBuffer and pass it to escapeXML or escapeJSString, which append
 * to it in place. escapeXML uses two static name sets, filled once in the static initializer, and
 * works with isNamedEntityNoColon and isEntityNumeral to decide whether an '&' already starts an
 * entity. scriptFormat walks nested maps, collections and record sets recursively and appends one
 * assignment statement per value to a single shared buffer.
 */
package coldfusion.server;

import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.Cast;
import coldfusion.runtime.StringFunc;
import coldfusion.wddx.RecordSet;
import coldfusion.wddx.SpecialCharInfo;
import coldfusion.wddx.UTF8Converter;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implements Formatter only through format; every other member is static and keeps no per-instance
 * state.
 */
public class StringFormatter implements Formatter
{
    @Override
    public Object format(Object value, Service service, String name)
    {
        // Delegates the whole conversion to Cast._cast with String as the target; service and name
        // are not consulted.
        return Cast._cast(value, String.class);
    }

    /**
     * Turns line breaks into paragraph markup. A single break becomes a space, and two breaks in a
     * row become " <P>" plus CRLF. newline records that the previous character was a lone '\n',
     * and any ordinary character clears it. A closing " <P>" is always appended, so an empty
     * string yields " <P>", and "a\n\nb" yields "a  <P>\r\nb <P>". string must not be null.
     */
    public static String paragraphFormat(String string)
    {
        StringBuffer out = new StringBuffer(string.length());
        int count = string.length();
        boolean newline = false;

        for(int i = 0; i < count; ++i)
        {
            char c = string.charAt(i);

            switch(c)
            {
                // A '\r' becomes a space but leaves newline unchanged, so "\r\n\r\n" behaves like
                // "\n\n": three spaces and then the marker. A '\r' directly followed by another
                // '\r' clears newline, so "\n\r\r\n" gives four spaces and no marker.
                case '\r':
                    if (i + 1 < count && string.charAt(i+1) == '\r')
                    {
                        newline = false;
                    }
                    out.append(' ');
                    break;
                case '\n':
                    // On the second break in a row the marker is emitted and newline is reset, so
                    // "\n\n\n" gives a space, one marker and then a single space.
                    if (newline)
                    {
                        out.append(" <P>\r\n");
                        newline = false;
                    } else {
                        out.append(' ');
                        newline = true;
                    }
                    break;
                default:
                    out.append(c);
                    newline = false;
                    break;
            }
        }
        out.append(" <P>");
        return out.toString();
    }

    /**
     * Same as the four-argument form with escapeNewSet false, so every '&' becomes "&amp;" and no
     * control characters are dropped.
     */
    public static void escapeXML(String in, StringBuffer out, boolean xml)
    {
        escapeXML(in, out, xml, false);
    }

    /**
     * Appends an escaped copy of in to out one character at a time; out is not cleared first. When
     * xml is true, apostrophes become "&apos;" and characters 0xA0 to 0xFF are replaced from the
     * table returned by UTF8Converter.getAttrCharInfo; when it is false, apostrophes pass through.
     * In HTML mode escapeNewSet keeps an '&' that already begins a recognized entity, and in
     * either mode it drops the characters listed in the default branch.
     */
    public static void escapeXML(String in, StringBuffer out, boolean xml, boolean escapeNewSet)
    {
	    int length = in.length();
        SpecialCharInfo[] chars = null;
        if(xml)
            chars = UTF8Converter.getAttrCharInfo();

        for(int i = 0; i < length; i++)
        {
            char c = in.charAt(i);

            switch(c)
            {
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '&':
                    // Only HTML mode with escapeNewSet leaves an existing entity alone. In XML
                    // mode every '&' becomes "&amp;", so xmlFormat("a&amp;b", true) gives
                    // "a&amp;amp;b".
                    if (escapeNewSet && !xml)
                    {
                        // The first ';' anywhere after this '&' is used, so in "&amp x;" the
                        // candidate name is "amp x". That misses the set, and the check without a
                        // semicolon below then decides.
                        int indexColon = in.indexOf(";", i);
                        if (indexColon != -1)
                        {
                            // A match appends only the '&'. The name and its ';' are then copied
                            // as ordinary characters on the following iterations, so "&eacute;"
                            // comes out unchanged.
                            if (htmlEscapeList.contains(in.substring(i + 1, indexColon)))
                            {
                                out.append("&");
                                break;
                            }
                            // A numeric reference keeps its '&' only when the text between "&#"
                            // and ';' parses to a valid code point, as decimal or as hex after an
                            // x or X. "&#65;" and "&#x41;" keep it; "&#;" and "&#xZZ;" do not.
                            if ((in.length() > i + 2) && (in.charAt(i + 1) == '#') && isEntityNumeral(in, indexColon, i))
                            {
                                out.append("&");
                                break;
                            }
                        }
                        // This also matches a known name with no ';' at all, as a prefix of the
                        // following text. "&copy2024" keeps its '&' because "copy" is in
                        // htmlNoColonEscapeList.
                        if (isNamedEntityNoColon(in, i, length))
                        {
                            out.append("&");
                            break;
                        }
                    }
                    // Reached by every '&' not kept by one of the checks above, including all of
                    // them in XML mode or when escapeNewSet is false.
                    out.append("&amp;");
                    break;
                case '\'':
                    out.append(xml ? "&apos;" : "'");
                    break;
                // Carriage returns are removed in both modes, so "a\r\nb" comes out as "a\nb".
                case '\r':
                    break;
		    default:
		    {
		        // c is used directly as an index into chars, so the table needs an entry for every
		        // value up to 0xFF. chars is set only when xml is true, and this condition
		        // requires xml as well.
		        if(xml && (c > 0x9F && c < 0x100))
		        {
		        	out.append(chars[c].encoding);
		        }
		        else
		        {
		        	// with escapeNewSet, control and non-character code points are dropped
		        	if(!(escapeNewSet &&
		        			((c > 0x00 && c < 0x09) || c == 0x0B || c == 0x0C ||
		        			 (c > 0x0D && c < 0x20) || (c > 0x7E && c < 0x85) ||
		        			 (c > 0x85 && c < 0xA0) || (c > 0xFDCF && c < 0xFDE0) ||
		        			 (c > 0XFFFD && c < 0X10000) || (c > 0X1FFFD && c < 0X20000) ||
		        			 (c > 0X2FFFD && c < 0X30000) || (c > 0X3FFFD && c < 0X40000) ||
		        			 (c > 0X4FFFD && c < 0X50000) || (c > 0X5FFFD && c < 0X60000) ||
		        			 (c > 0X6FFFD && c < 0X70000) || (c > 0X7FFFD && c < 0X80000) ||
		        			 (c > 0X8FFFD && c < 0X90000) || (c > 0X9FFFD && c < 0XA0000) ||
		        			 (c > 0XAFFFD && c < 0XB0000) || (c > 0XBFFFD && c < 0XC0000) ||
		        			 (c > 0XCFFFD && c < 0XD0000) || (c > 0XDFFFD && c < 0XE0000) ||
		        			 (c > 0XEFFFD && c < 0XF0000) || (c > 0XFFFFD && c < 0X100000) ||
		        			 (c > 0X10FFFD && c < 0X110000))))
		        	{
		        		out.append(c);
		        	}
		        }
	        }
            }
        }
    }

    /**
     * Entity names accepted when a ';' follows. Once the static initializer has run, this set also
     * contains every name in htmlNoColonEscapeList. Within this class both sets are only read
     * after initialization.
     */
    static Set<String> htmlEscapeList = new HashSet<String>();
    /**
     * Names also accepted with no ';'. isNamedEntityNoColon matches them as a prefix of the text
     * after the '&'.
     */
    static Set<String> htmlNoColonEscapeList = new HashSet<String>();
    /**
     * Bounds on the name lengths that isNamedEntityNoColon tries. They equal the shortest names
     * ("lt", "gt") and the longest six-letter names (such as "plusmn") in htmlNoColonEscapeList,
     * so a longer name added there would never match unless the upper bound is raised.
     */
    private static int LONGEST_HTML_ESCAPE_ENTITY = 6;
    private static final int SMALLEST_HTML_ESCAPE_ENTITY = 2;

    static
    {
        /* ##################### Also recognized without semicolon ##################### */
        htmlNoColonEscapeList.add("apos");
        htmlNoColonEscapeList.add("quot");
        htmlNoColonEscapeList.add("amp");
        htmlNoColonEscapeList.add("lt");
        htmlNoColonEscapeList.add("gt");
        htmlNoColonEscapeList.add("nbsp");
        htmlNoColonEscapeList.add("cent");
        htmlNoColonEscapeList.add("pound");
        htmlNoColonEscapeList.add("curren");
        htmlNoColonEscapeList.add("yen");
        htmlNoColonEscapeList.add("brvbar");
        htmlNoColonEscapeList.add("sect");
        htmlNoColonEscapeList.add("uml");
        htmlNoColonEscapeList.add("copy");
        htmlNoColonEscapeList.add("ordf");
        htmlNoColonEscapeList.add("not");
        htmlNoColonEscapeList.add("shy");
        htmlNoColonEscapeList.add("reg");
        htmlNoColonEscapeList.add("macr");
        htmlNoColonEscapeList.add("deg");
        htmlNoColonEscapeList.add("plusmn");
        htmlNoColonEscapeList.add("acute");
        htmlNoColonEscapeList.add("micro");
        htmlNoColonEscapeList.add("para");
        htmlNoColonEscapeList.add("cedil");
        htmlNoColonEscapeList.add("iexcl");
        htmlNoColonEscapeList.add("laquo");
        htmlNoColonEscapeList.add("sup2");
        htmlNoColonEscapeList.add("sup3");
        htmlNoColonEscapeList.add("acute");
        htmlNoColonEscapeList.add("middot");
        htmlNoColonEscapeList.add("sup1");
        htmlNoColonEscapeList.add("ordm");
        htmlNoColonEscapeList.add("raquo");
        htmlNoColonEscapeList.add("frac14");
        htmlNoColonEscapeList.add("frac12");
        htmlNoColonEscapeList.add("frac34");
        htmlNoColonEscapeList.add("iquest");
        htmlNoColonEscapeList.add("Agrave");
        htmlNoColonEscapeList.add("Aacute");
        htmlNoColonEscapeList.add("Acirc");
        htmlNoColonEscapeList.add("Atilde");
        htmlNoColonEscapeList.add("Auml");
        htmlNoColonEscapeList.add("Aring");
        htmlNoColonEscapeList.add("AElig");
        htmlNoColonEscapeList.add("Ccedil");
        htmlNoColonEscapeList.add("Egrave");
        htmlNoColonEscapeList.add("Eacute");
        htmlNoColonEscapeList.add("Ecirc");
        htmlNoColonEscapeList.add("Euml");
        htmlNoColonEscapeList.add("Igrave");
        htmlNoColonEscapeList.add("Iacute");
        htmlNoColonEscapeList.add("Icirc");
        htmlNoColonEscapeList.add("Iuml");
        htmlNoColonEscapeList.add("ETH");
        htmlNoColonEscapeList.add("Ntilde");
        htmlNoColonEscapeList.add("Ograve");
        htmlNoColonEscapeList.add("Oacute");
        htmlNoColonEscapeList.add("Ocirc");
        htmlNoColonEscapeList.add("Otilde");
        htmlNoColonEscapeList.add("Ouml");
        htmlNoColonEscapeList.add("times");
        htmlNoColonEscapeList.add("Oslash");
        htmlNoColonEscapeList.add("Ugrave");
        htmlNoColonEscapeList.add("Uacute");
        htmlNoColonEscapeList.add("Ucirc");
        htmlNoColonEscapeList.add("Uuml");
        htmlNoColonEscapeList.add("Yacute");
        htmlNoColonEscapeList.add("THORN");
        htmlNoColonEscapeList.add("szlig");
        htmlNoColonEscapeList.add("agrave");
        htmlNoColonEscapeList.add("aacute");
        htmlNoColonEscapeList.add("acirc");
        htmlNoColonEscapeList.add("atilde");
        htmlNoColonEscapeList.add("auml");
        htmlNoColonEscapeList.add("aring");
        htmlNoColonEscapeList.add("aelig");
        htmlNoColonEscapeList.add("ccedil");
        htmlNoColonEscapeList.add("egrave");
        htmlNoColonEscapeList.add("eacute");
        htmlNoColonEscapeList.add("ecirc");
        htmlNoColonEscapeList.add("euml");
        htmlNoColonEscapeList.add("igrave");
        htmlNoColonEscapeList.add("iacute");
        htmlNoColonEscapeList.add("icirc");
        htmlNoColonEscapeList.add("iuml");
        htmlNoColonEscapeList.add("eth");
        htmlNoColonEscapeList.add("ntilde");
        htmlNoColonEscapeList.add("ograve");
        htmlNoColonEscapeList.add("oacute");
        htmlNoColonEscapeList.add("ocirc");
        htmlNoColonEscapeList.add("otilde");
        htmlNoColonEscapeList.add("ouml");
        htmlNoColonEscapeList.add("divide");
        htmlNoColonEscapeList.add("oslash");
        htmlNoColonEscapeList.add("ugrave");
        htmlNoColonEscapeList.add("uacute");
        htmlNoColonEscapeList.add("ucirc");
        htmlNoColonEscapeList.add("uuml");
        htmlNoColonEscapeList.add("yacute");
        htmlNoColonEscapeList.add("thorn");
        htmlNoColonEscapeList.add("yuml");

        // This copy must come after the no-colon set is filled, so that each name recognized
        // without ';' is also recognized with one. Names added after this line are accepted only
        // with a ';'.
        htmlEscapeList.addAll(htmlNoColonEscapeList);

        /* ##################### Extended Char ##################### */
        htmlEscapeList.add("OElig");
        htmlEscapeList.add("oelig");
        htmlEscapeList.add("Scaron");
        htmlEscapeList.add("scaron");
        htmlEscapeList.add("Yuml");
        htmlEscapeList.add("fnof");
        htmlEscapeList.add("circ");
        htmlEscapeList.add("tilde");
        htmlEscapeList.add("Alpha");
        htmlEscapeList.add("Beta");
        htmlEscapeList.add("Gamma");
        htmlEscapeList.add("Delta");
        htmlEscapeList.add("Epsilon");
        htmlEscapeList.add("Zeta");
        htmlEscapeList.add("Eta");
        htmlEscapeList.add("Theta");
        htmlEscapeList.add("Iota");
        htmlEscapeList.add("Kappa");
        htmlEscapeList.add("Lambda");
        htmlEscapeList.add("Mu");
        htmlEscapeList.add("Nu");
        htmlEscapeList.add("Xi");
        htmlEscapeList.add("Omicron");
        htmlEscapeList.add("Pi");
        htmlEscapeList.add("Rho");
        htmlEscapeList.add("Sigma");
        htmlEscapeList.add("Tau");
        htmlEscapeList.add("Upsilon");
        htmlEscapeList.add("Phi");
        htmlEscapeList.add("Chi");
        htmlEscapeList.add("Psi");
        htmlEscapeList.add("Omega");
        htmlEscapeList.add("alpha");
        htmlEscapeList.add("beta");
        htmlEscapeList.add("gamma");
        htmlEscapeList.add("delta");
        htmlEscapeList.add("epsilon");
        htmlEscapeList.add("zeta");
        htmlEscapeList.add("eta");
        htmlEscapeList.add("theta");
        htmlEscapeList.add("iota");
        htmlEscapeList.add("kappa");
        htmlEscapeList.add("lambda");
        htmlEscapeList.add("mu");
        htmlEscapeList.add("nu");
        htmlEscapeList.add("xi");
        htmlEscapeList.add("omicron");
        htmlEscapeList.add("pi");
        htmlEscapeList.add("rho");
        htmlEscapeList.add("sigmaf");
        htmlEscapeList.add("sigma");
        htmlEscapeList.add("tau");
        htmlEscapeList.add("upsilon");
        htmlEscapeList.add("phi");
        htmlEscapeList.add("chi");
        htmlEscapeList.add("psi");
        htmlEscapeList.add("omega");
        htmlEscapeList.add("thetasym");
        htmlEscapeList.add("upsih");
        htmlEscapeList.add("piv");
        htmlEscapeList.add("ensp");
        htmlEscapeList.add("emsp");
        htmlEscapeList.add("thinsp");
        htmlEscapeList.add("zwnj");
        htmlEscapeList.add("zwj");
        htmlEscapeList.add("lrm");
        htmlEscapeList.add("rlm");
        htmlEscapeList.add("ndash");
        htmlEscapeList.add("mdash");
        htmlEscapeList.add("lsquo");
        htmlEscapeList.add("rsquo");
        htmlEscapeList.add("sbquo");
        htmlEscapeList.add("ldquo");
        htmlEscapeList.add("rdquo");
        htmlEscapeList.add("bdquo");
        htmlEscapeList.add("dagger");
        htmlEscapeList.add("Dagger");
        htmlEscapeList.add("bull");
        htmlEscapeList.add("hellip");
        htmlEscapeList.add("permil");
        htmlEscapeList.add("prime");
        htmlEscapeList.add("Prime");
        htmlEscapeList.add("lsaquo");
        htmlEscapeList.add("rsaquo");
        htmlEscapeList.add("oline");
        htmlEscapeList.add("frasl");
        htmlEscapeList.add("euro");
        htmlEscapeList.add("image");
        htmlEscapeList.add("weierp");
        htmlEscapeList.add("real");
        htmlEscapeList.add("trade");
        htmlEscapeList.add("alefsym");
        htmlEscapeList.add("larr");
        htmlEscapeList.add("uarr");
        htmlEscapeList.add("rarr");
        htmlEscapeList.add("darr");
        htmlEscapeList.add("harr");
        htmlEscapeList.add("crarr");
        htmlEscapeList.add("lArr");
        htmlEscapeList.add("uArr");
        htmlEscapeList.add("rArr");
        htmlEscapeList.add("dArr");
        htmlEscapeList.add("hArr");
        htmlEscapeList.add("forall");
        htmlEscapeList.add("part");
        htmlEscapeList.add("exist");
        htmlEscapeList.add("empty");
        htmlEscapeList.add("nabla");
        htmlEscapeList.add("isin");
        htmlEscapeList.add("notin");
        htmlEscapeList.add("ni");
        htmlEscapeList.add("prod");
        htmlEscapeList.add("sum");
        htmlEscapeList.add("minus");
        htmlEscapeList.add("lowast");
        htmlEscapeList.add("radic");
        htmlEscapeList.add("prop");
        htmlEscapeList.add("infin");
        htmlEscapeList.add("ang");
        htmlEscapeList.add("and");
        htmlEscapeList.add("or");
        htmlEscapeList.add("cap");
        htmlEscapeList.add("cup");
        htmlEscapeList.add("int");
        htmlEscapeList.add("there4");
        htmlEscapeList.add("sim");
        htmlEscapeList.add("cong");
        htmlEscapeList.add("asymp");
        htmlEscapeList.add("ne");
        htmlEscapeList.add("equiv");
        htmlEscapeList.add("le");
        htmlEscapeList.add("ge");
        htmlEscapeList.add("sub");
        htmlEscapeList.add("sup");
        htmlEscapeList.add("nsub");
        htmlEscapeList.add("sube");
        htmlEscapeList.add("supe");
        htmlEscapeList.add("oplus");
        htmlEscapeList.add("otimes");
        htmlEscapeList.add("perp");
        htmlEscapeList.add("sdot");
        htmlEscapeList.add("lceil");
        htmlEscapeList.add("rceil");
        htmlEscapeList.add("lfloor");
        htmlEscapeList.add("rfloor");
        htmlEscapeList.add("lang");
        htmlEscapeList.add("rang");
        htmlEscapeList.add("loz");
        htmlEscapeList.add("spades");
        htmlEscapeList.add("clubs");
        htmlEscapeList.add("hearts");
        htmlEscapeList.add("diams");
    }

    /**
     * Returns true when a name from htmlNoColonEscapeList, 2 to 6 characters long, starts right
     * after the '&' at start. The loop requires start + j < length, so only names that fit inside
     * the string are tried: for "&lt" at the end (length 3), j = 2 checks "lt" and matches, while
     * "&" or "&l" tries nothing. Nothing needs to follow the name, so "&notice" keeps its '&'
     * through "not".
     */
    private static boolean isNamedEntityNoColon(String in, int start, int length)
    {
        for (int j = SMALLEST_HTML_ESCAPE_ENTITY; j <= LONGEST_HTML_ESCAPE_ENTITY && start + j < length; j++)
        {
            if (htmlNoColonEscapeList.contains(in.substring(start + 1, start + j + 1)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the text between "&#" and the ';' at indexColon as decimal, or as hex when it starts
     * with x or X and has more characters after that. Any parse failure leaves num at -1, which
     * isValidCodePoint rejects. That covers empty text, a bare "x" and a value beyond int range.
     */
    private static boolean isEntityNumeral(String in, int indexColon, int start)
    {
        String sub = in.substring(start + 2, indexColon);
        int num = -1;
        try
        {
            if (sub.length() > 1 && sub.substring(0,1).equalsIgnoreCase("x"))
            {
                num = Integer.parseInt(sub.substring(1), 16);
            }
            else
            {
                num = Integer.parseInt(sub);
            }
        }
        catch (Exception e)
        {
            // not a number: num stays -1 and is rejected below
        }
        // Accepts 0 through 0x10FFFF, so "&#x10FFFF;" keeps its '&' and "&#x110000;" does not.
        if (Character.isValidCodePoint(num))
        {
            return true;
        } else
            return false;
    }

    /**
     * Appends in to out as the body of a JavaScript string literal. Both quote kinds, the
     * backslash, the slash and the five listed control characters are escaped, so the text can sit
     * between single or double quotes. Escaping '/' turns "</script>" into "<\/script>", so the
     * output contains no literal "</" sequence.
     */
    public static void escapeJSString(String in, StringBuffer out)
    {
        int length = in.length();
        for(int i = 0; i < length; i++)
        {
            char c = in.charAt(i);
            switch(c)
            {
                case '\"':
                    out.append("\\\"");
                    break;
                case '\'':
                    out.append("\\\'");
                    break;
                case '\\':
                    out.append("\\\\");
                    break;
                case '/':
                    out.append("\\/");
                    break;
                case '\b':
                    out.append("\\b");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\f':
                    out.append("\\f");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                default:
                    out.append(c);
                    break;
            }
        }
    }

    /**
     * Escapes html in HTML mode and wraps it in PRE tags. The 11 in the capacity is the length of
     * "<PRE>" plus "</PRE>", and 1.5 times the input leaves room for entity growth; the buffer
     * still grows if more is needed.
     */
    public static String htmlCodeFormat(String html, double version)
    {
        StringBuffer thisText = new StringBuffer(11 + Math.round(html.length() * 1.5f));

        thisText.append("<PRE>");
        StringFormatter.escapeXML(html, thisText, false);
        thisText.append("</PRE>");

        return thisText.toString();
    }

    /**
     * Uses the older escaping, so existing entities are escaped again: "&amp;" becomes
     * "&amp;amp;".
     */
    public static String htmlEditFormat(String html, double version)
    {
    	return htmlEditFormat(html, version, false);
    }

    /**
     * With escapeNewSet true, existing entities such as "&eacute;" or "&#233;" stay as they are
     * and the listed control characters are dropped. No PRE wrapper is added.
     */
    public static String htmlEditFormat(String html, double version, boolean escapeNewSet)
    {
        StringBuffer thisText = new StringBuffer(11 + Math.round(html.length() * 1.5f));

        StringFormatter.escapeXML(html, thisText, false, escapeNewSet);

        return thisText.toString();
    }

    /**
     * XML escaping with escapeNewSet off: '&', '<', '>', '"' and apostrophes become entities,
     * carriage returns are removed, and 0xA0 to 0xFF come from the attribute table.
     */
    public static String xmlFormat(String string)
    {
    	return xmlFormat(string, false);
    }

    /**
     * In XML mode escapeNewSet only controls the dropping of control characters; '&' is always
     * escaped.
     */
    public static String xmlFormat(String string, boolean escapeNewSet)
    {
        StringBuffer out = new StringBuffer((int)(1.5 * string.length()));
        StringFormatter.escapeXML(string, out, true, escapeNewSet);
        return out.toString();
    }

    /**
     * Produces only the escaped body; the caller supplies the surrounding quotes.
     */
    public static String jsStringFormat(String string)
    {
        StringBuffer out = new StringBuffer((int)(1.5 * string.length()));
        StringFormatter.escapeJSString(string, out);
        return out.toString();
    }


    /**
     * Returns JavaScript statements, or ActionScript literal syntax when ASFormat is true, that
     * assign obj to the variable varName. Each nested value gets its own statement, named by a
     * path such as x["key"] or x[0]. For the map {A: 1} and varName "x" the result is x = new
     * Object(); followed by x["a"] = 1;, each ending in CRLF. options may be null.
     */
    public static String scriptFormat(Object obj, String varName, boolean wddxFormat, boolean ASFormat, Map options)
    {
        StringBuffer out = new StringBuffer();
        scriptFormat(obj, varName, wddxFormat, ASFormat, out, options);
        return out.toString();
    }


    /**
     * Every call starts by writing "varName = ", and the branches below supply the right-hand
     * side. Child values are written by recursive calls whose varName is the parent path plus an
     * index or key. preserveCase comes from the "preserveCaseForStructKey" entry of options and is
     * recomputed on each call.
     */
    private static void scriptFormat(Object obj, String varName, boolean wddxFormat, boolean ASFormat, StringBuffer out, Map options)
    {
        out.append(varName).append(" = ");
        boolean preserveCase = (options != null) && (Cast._boolean(options.get("preserveCaseForStructKey")));
        // Numbers and booleans are written through toString with no quotes.
        if (obj instanceof Number || obj instanceof Boolean || obj instanceof CFBoolean)
        {
            out.append(obj.toString()).append(";\r\n");
        } else if (obj instanceof String || obj instanceof Character)
        {
            // Strings and characters become a double-quoted literal escaped by escapeJSString.
            out.append('"');
            StringFormatter.escapeJSString(obj.toString(), out);
            out.append("\";\r\n");
        } else if (obj instanceof Date)
        {
            // Calendar.getInstance uses the JVM default time zone, so the fields are local
            // wall-clock values in that zone. Milliseconds are not written.
            Calendar cal = Calendar.getInstance();
            cal.setTime((Date)obj);
            out.append(" new Date(").append(cal.get(Calendar.YEAR)).append(", ") //year
                .append(cal.get(Calendar.MONTH)).append(", ") //months are 0 based in Java and javascript
            .append(cal.get(Calendar.DAY_OF_MONTH)).append(", ") //day is 1 based in Java and javascript
            .append(cal.get(Calendar.HOUR_OF_DAY)).append(", ") //and 0 based for java and javascript
            .append(cal.get(Calendar.MINUTE)).append(", ") //0 based in java and javascript
            .append(cal.get(Calendar.SECOND)).append(");\r\n");
        } else if (obj instanceof Map)
        {
            Map map = (Map)obj;
            Iterator iterator = map.entrySet().iterator();
            // The empty object is written first, and then each entry is assigned into it in the
            // map's iteration order.
            if (ASFormat)
            {
                out.append("{};\r\n");
            } else
            {
                out.append("new Object();\r\n");
            }
            while (iterator.hasNext())
            {
                Map.Entry e = (Map.Entry)iterator.next();
                // Keys must be Strings; any other key type makes this cast throw
                // ClassCastException.
                String str = (String)e.getKey();
                Object value = e.getValue();
                // escape keys as JavaScript string literals
                StringBuffer sb = new StringBuffer().append(varName).append("[\"");
                // Unless preserveCase is set, keys are lowercased, so keys that differ only in
                // case produce the same path and the later statement overwrites the earlier one
                // when the script runs.
                StringFormatter.escapeJSString(!preserveCase ? str.toLowerCase() : str, sb);
                sb.append("\"]");
                scriptFormat(value, sb.toString(), wddxFormat, ASFormat, out, options);
            }
        } else if (obj instanceof RecordSet && wddxFormat)
        {
            // A WDDX record set is built one column at a time in temporary arrays named col0, col1
            // and so on. Each finished array is assigned into varName under the lowercased column
            // name and then set to null. For one column "ID", two rows and varName "q", the output
            // runs q = new WddxRecordset(); col0 = new Array(); col0[0] = ...; col0[1] = ...;
            // q["id"] = col0; col0 = null;.
            out.append("new WddxRecordset();\r\n");
            RecordSet rs = (RecordSet)obj;
            int rowCount = rs.getRowCount();
            int columnCount = rs.getColumnCount();
            String[] columnNames = rs.getColumnNames();


            for (int column = 0; column < columnCount; column++)
            {
                String colName = "col" + column;
                if (ASFormat)
                {
                    out.append(colName).append(" = [];\r\n");
                } else
                {
                    out.append(colName).append(" = new Array();\r\n");
                }
                for (int row = 0; row < rowCount; row++)
                {
                    String newVarName = new StringBuffer().append(colName).append('[')
                        .append(row).append(']').toString();
                    // RecordSet fields are addressed from 1, so the zero-based loop indexes are
                    // shifted up by one.
                    scriptFormat(rs.getField(row + 1/*jdbc*/, column + 1/*jdbc*/), newVarName, wddxFormat, ASFormat, out, options);
                }
                out.append(varName).append("[\"");
                // Column names are always lowercased here, whatever preserveCase says.
                StringFormatter.escapeJSString(columnNames[column].toLowerCase(), out);
                out.append("\"] = ").append(colName).append(";\r\n");
                out.append(colName).append(" = null;\r\n");
            }
        } else if (obj instanceof RecordSet && !wddxFormat)
        {
            // Without WDDX, a record set becomes an array of row objects, with each cell assigned
            // as varName[row]['column'].
            if (ASFormat)
            {
                out.append("[];\r\n");
            } else
            {
                out.append("new Array();\r\n");
            }
            RecordSet rs = (RecordSet)obj;
            int rowCount = rs.getRowCount();
            int columnCount = rs.getColumnCount();
            String[] columnNames = rs.getColumnNames();

            for (int rows = 0; rows < rowCount; rows++)
            {
                if (ASFormat)
                {
                    out.append(varName).append('[').append(rows).append("] = {};\r\n");
                } else
                {
                    out.append(varName).append('[').append(rows).append("] = new Object();\r\n");
                }
                for (int column = 0; column < columnCount; column++)
                {
                    StringBuffer nameBuf = new StringBuffer().append(varName).append('[')
                        .append(rows).append("]['");
                    StringFormatter.escapeJSString(columnNames[column].toLowerCase(), nameBuf);
                    String newVarName = nameBuf.append("']").toString();
                    // wddxFormat is passed as false, so cell values are written through the
                    // non-WDDX branches.
                    scriptFormat(rs.getField(rows + 1/*jdbc*/, column + 1/*jdbc*/), newVarName, false, ASFormat, out, options);

                }
            }
        } else
        {
            // A collection becomes an array filled by position in iteration order. The leading
            // space in " [];" makes the statement read "varName =  [];".
            if (obj instanceof Collection)
            {
                if (ASFormat)
                {
                    out.append(" [];\r\n");
                } else
                {
                    out.append(" new Array();\r\n");
                }
                Collection list = (Collection)obj;
                int index = 0;
                Iterator iterator = list.iterator();
                while (iterator.hasNext())
                {
                    Object objInt = iterator.next();
                    scriptFormat(objInt, new StringBuffer().append(varName).append('[').append(index).append(']').toString(), wddxFormat, ASFormat, out, options);
                    ++index;
                }
            } else if (obj == null)
            {
                // null arrives here because every instanceof test above is false for null; it is
                // written as the literal null.
                out.append("null;\r\n");
            } else
            {
                System.out.println(obj.getClass().getName());
            }
        }
    }
}
