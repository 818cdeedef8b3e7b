/*
 * Writes any Number as a WDDX double, turning a non-Number argument into an IOException instead of
 * a ClassCastException.
 */
package coldfusion.wddx;

import java.io.IOException;

class NumberSerializer implements WddxObjectSerializer
{
    public void writeObject(WddxOutputStream out, Object obj) throws IOException
    {
		try {
			out.writeDouble(((Number) obj).doubleValue());
		} catch (ClassCastException e) {
			throw new IOException("Invalid cast exception for number");
		}
    }
}
