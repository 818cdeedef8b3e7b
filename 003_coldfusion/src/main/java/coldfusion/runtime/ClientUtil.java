/*
 * Converts client variables between a Hashtable and a single string of name=value# records. Pack
 * writes each name, an equals sign, the value with every # or = prefixed by an extra #, and a #
 * terminator. UnPack walks the string as a small state machine to rebuild the table, lowercasing
 * the names. Example: {a: "x=y#"} packs to a=x#=y### and unpacks back to the same pair.
 */
package coldfusion.runtime;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Client Scope variable (de)seralization
 */
public class ClientUtil 
{
    /**
     * Serialize a Hashtable of client scope variables
     */
    public static final String Pack(Hashtable table)
    {
        StringBuffer cdata = new StringBuffer();
        for (Enumeration e = table.keys() ; e.hasMoreElements() ;) {
            String key = (String) e.nextElement();
            Object o = table.get(key);
            // Values are converted with Cast._String. Names are written unescaped, so they must
            // not contain # or =.
            String value = Cast._String(o);
            cdata.append(key);
            cdata.append("=");
            StringBuffer valueStringBuffer = new StringBuffer();
            for (int i=0; i<value.length(); i++) {
                char c = value.charAt(i);
                // A # or = gets an extra # in front of it, which UnPack reads as an escape.
                if(c == '#') {
                    valueStringBuffer.append('#');
                }
                if(c == '=') {
                    valueStringBuffer.append('#');
                }
                valueStringBuffer.append(c);
            }
            cdata.append(valueStringBuffer.toString());
            cdata.append('#');
        }
        return cdata.toString();
    }
    
    /**
     * Deserailize an encoded string of client variables
     */
     public static final Hashtable UnPack(String str)
    {
      Hashtable table = new Hashtable();

      StringBuffer name =  new StringBuffer();
      StringBuffer value = new StringBuffer();
      
      if(str == null || str.length() == 0)
          return table;
      
      // state is false while a name is being read and true while a value is being read; escaped
      // records that the previous # was an escape prefix.
      boolean state = false;
      boolean escaped = false;
      int length = str.length();
      for (int i=0; i<length; i++) 
      {
          char c = str.charAt(i);
          switch(c) 
          {
            case '#':
                if(escaped) 
                {
                    if(!state)
                        name.append(c);
                    else
                        value.append(c);    
                    escaped = false;                
                } 
                else 
                {
                    // A # followed by # or = is an escape prefix. Any other # ends a record, and
                    // the pair is stored only if an = was seen.
                    if(i+1 < str.length() && (str.charAt(i+1) == '#' || str.charAt(i+1) == '=')) 
                    {
                        escaped = true;                                
                    } 
                    else 
                    {
                        if(state) {
                            state = false;
                            table.put(name.toString().toLowerCase(),value.toString());
                            name.delete(0,name.length());
                            value.delete(0,value.length());
                        }
                    }
                }
                break;
            case '=':
                if(escaped) {
                if(!state)
                    name.append(c);
                else
                    value.append(c);
                escaped = false;
            } 
            else 
            {
                // An unescaped = switches to reading the value. A second unescaped = inside a
                // value is dropped, and Pack never produces one.
                if(!state)
                    state = true;
                }
                break;    
            default:
                if(!state)
                    name.append(c);
                else
                    value.append(c);
                escaped = false;
            }
        }    

        // Text after the final # terminator is not stored, and duplicate names after lowercasing
        // keep the last value.
        return table;
    }
}
