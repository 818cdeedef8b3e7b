/*
 * Contract for type-specific writers that emit one object onto a WddxOutputStream.
 */
package coldfusion.wddx;

import java.io.IOException;

public interface WddxObjectSerializer
{
    public void writeObject(WddxOutputStream out, Object obj) throws IOException;
}
