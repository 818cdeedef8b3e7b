/*
 * Hands a RecordSet to the stream's record-set writer; any other argument type becomes an
 * IOException.
 */
package coldfusion.wddx;

import java.io.IOException;

class RecordSetSerializer implements WddxObjectSerializer
{
    public void writeObject(WddxOutputStream out, Object obj) throws IOException
    {
		try {
			out.writeRecordSet((RecordSet) obj);
		} catch (ClassCastException e) {
			throw new IOException("Invalid cast exception for WDDX recordset");
		}
    }
}
