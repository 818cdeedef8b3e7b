/*
 * Writes a byte array as WDDX binary data; an argument that is not a byte[] becomes an IOException
 * rather than a ClassCastException.
 */
package coldfusion.wddx;

import java.io.IOException;

class ByteArraySerializer implements WddxObjectSerializer
{

    public void writeObject(WddxOutputStream out, Object obj)
      throws IOException
    {
        try{
            out.writeByteArray((byte[])obj);
        }catch(ClassCastException ce){
            throw new IOException("Invalid cast exception for WDDX binary object");
        }
    }

}
