// Stand-in for macromedia.util.StringUtils (maker's Flex server utility library, served by no
// registry): only the members the project calls.
package macromedia.util;

public class StringUtils
{
    /** Replaces every occurrence of from in s by to. */
    public static String substitute(String s, String from, String to)
    {
        if (s == null || from == null || from.length() == 0)
            return s;
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int i;
        while ((i = s.indexOf(from, start)) != -1)
        {
            sb.append(s, start, i).append(to);
            start = i + from.length();
        }
        return sb.append(s.substring(start)).toString();
    }
}
