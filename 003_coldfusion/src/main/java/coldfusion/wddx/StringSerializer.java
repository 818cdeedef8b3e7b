/*
 * Writes a String as WDDX character data; a non-String argument is rethrown as IOException.
 */
package coldfusion.wddx;

import java.io.IOException;

class StringSerializer implements WddxObjectSerializer
{
    public void writeObject(WddxOutputStream out, Object obj) throws IOException
    {
		try {
			out.writeChars((String) obj);
		} catch (ClassCastException e) {
			throw new IOException("Invalid cast exception for string");
		}
    }
}
