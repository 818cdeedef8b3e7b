/*
 * Writes a List as a WDDX array sized by its length and passes each element to the stream in index
 * order; a null list is written as null.
 */
package coldfusion.wddx;

import java.io.IOException;
import java.util.List;

class ListSerializer implements WddxObjectSerializer
{
    public void writeObject(WddxOutputStream out, Object obj) throws IOException
    {
        if (obj != null) {
            List l = (List) obj;
			int size = l.size();
            out.writeArrayBegin(size);
            for (int i = 0; i < size; i++) {
               out.writeObject(l.get(i));
			}
            out.writeArrayEnd();
        } else {
            out.writeNull();
        }
    }
}
