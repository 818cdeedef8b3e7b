/*
 * Writes a java.util.Dictionary, such as a Hashtable, through writeDictionary; an argument of any
 * other type is reported as an IOException rather than a ClassCastException.
 */
package coldfusion.wddx;

import java.io.IOException;
import java.util.Dictionary;

class DictionarySerializer implements WddxObjectSerializer
{

    public void writeObject(WddxOutputStream out, Object obj)
      throws IOException
    {
        try{
            out.writeDictionary((Dictionary)obj);
        }catch(ClassCastException ce){
            throw new IOException("Invalid cast exception for dictionary");
        }
    }

}
