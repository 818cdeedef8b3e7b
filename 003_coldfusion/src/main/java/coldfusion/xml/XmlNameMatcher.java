/*
 * Compares names written in expressions with DOM node names, using a case flag and a relaxed rule
 * for prefixes. An unqualified name is compared with the local part of the node name, so "Body"
 * matches "soap:Body", while a qualified name must match the whole node name. isMatch is shared by
 * the attribute, entity and child lookups, and the prefix and suffix helpers split names at the
 * first colon.
 */
package coldfusion.xml;

public class XmlNameMatcher
{

    private static final boolean strictNameSpace = false;

    public static boolean isQualifiedName(String name)
    {
        for(int i = 0; i < name.length(); i++)
          if(name.charAt(i) == ':')
            return true;
        return false;
    }

    /**
     * Returns the text after the first colon, or the whole name when there is no colon; for
     * "a:b:c" it gives "b:c".
     */
    public static String getSuffix(String name)
    {
        char ac[] = name.toCharArray();
        StringBuffer sb = new StringBuffer();
        String suffix = null;

        for(int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if(c == ':')
            {
                suffix = name.substring(i + 1);
                break;
            }
            sb.append(c);
        }

        String str = new String(sb);
        if( suffix == null )
        {
          suffix = str;
        }

        return suffix;
    }

    /**
     * Precondition: the name must contain a colon, since the loop stops only there; the callers
     * shown check isQualifiedName first. For "soap:Body" it returns "soap".
     */
    public static String getPrefix(String name)
    {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; name.charAt(i) != ':'; i++)
        {
            sb.append(name.charAt(i));
        }

        String str = new String(sb);
        return str;
    }

    private static boolean isStrictNameMatch(String name, String xmlName, boolean caseSensitive)
    {
        if(caseSensitive)
        {
            return name.equals(xmlName);
        }  
        else
        {
           return name.equalsIgnoreCase(xmlName);
        }
    }

    /*
     * An unqualified name matches the local part of a qualified xml name;
     * a qualified name must match the whole xml name.
     */
    public static final boolean isMatch(String name, String xmlName, boolean caseSensitive)
    {

        // For example, "body" matches "SOAP:Body" when case-insensitive, because only "Body" is
        // compared.
        if(!isQualifiedName(name)) // fallback in non-strict namespace mode
        {
            String xmlNameS = null;

            if(!isQualifiedName(xmlName))
            {
                xmlNameS = xmlName;
            }
            else
            {
                xmlNameS = getSuffix(xmlName);
            }

            if(caseSensitive)
            {
                return name.equals(xmlNameS);
            }
            else
            {
                return name.equalsIgnoreCase(xmlNameS);
            }
        }
        else
        {
            // Prefixes are compared as plain text, so "s:Body" does not match "soap:Body" even if
            // both prefixes map to the same URI.
            return isStrictNameMatch(name, xmlName, caseSensitive);
        }
    }

}
