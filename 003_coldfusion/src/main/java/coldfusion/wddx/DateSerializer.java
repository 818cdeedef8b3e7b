/*
 * Writes a java.util.Date through writeDate; an argument of any other type is rethrown as an
 * IOException.
 */
package coldfusion.wddx;

import java.io.IOException;
import java.util.Date;

class DateSerializer implements WddxObjectSerializer
{
    public void writeObject(WddxOutputStream out, Object obj)
      throws IOException
    {
        try{
            out.writeDate((Date)obj);
        }catch(ClassCastException ce){
            throw new IOException("Invalid cast exception for date");
        }
    }

}
