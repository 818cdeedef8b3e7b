/*
 * Writes a Character as a one-character string through writeChars; an argument that is not a
 * Character is turned into an IOException.
 */
package coldfusion.wddx;

import java.io.IOException;

class CharacterSerializer implements WddxObjectSerializer
{

    public void writeObject(WddxOutputStream out, Object obj)
      throws IOException
    {
        try{
            out.writeChars(((Character)obj).toString());
        }catch(ClassCastException ce){
            throw new IOException("Invalid cast exception for character");
        }
    }

}
