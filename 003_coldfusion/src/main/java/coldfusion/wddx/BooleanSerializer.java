/*
 * Writes a Boolean to the WDDX output stream; an argument of any other type is reported as an
 * IOException instead of a ClassCastException.
 */
package coldfusion.wddx;

import java.io.IOException;

class BooleanSerializer implements WddxObjectSerializer
{

    public void writeObject(WddxOutputStream out, Object obj)
      throws IOException
    {
        try{
            out.writeBoolean(((Boolean)obj).booleanValue());
        }catch(ClassCastException ce){
            throw new IOException("Invalid cast exception for boolean");
        }
    }

}
