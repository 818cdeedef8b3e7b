/*
 * Writes a Vector through the stream's vector writer; a non-Vector argument is rethrown as
 * IOException.
 */
package coldfusion.wddx;

import java.io.IOException;
import java.util.Vector;

class VectorSerializer implements WddxObjectSerializer
{
    public void writeObject(WddxOutputStream out, Object obj) throws IOException
    {
		try {
			out.writeVector((Vector) obj);
		} catch (ClassCastException e) {
			throw new IOException("Invalid cast exception for vector");
		}
    }
}
