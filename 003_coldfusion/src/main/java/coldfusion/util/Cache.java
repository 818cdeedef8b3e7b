/*
 * Abstract base that only passes an optional maximum size on to SoftCache.
 */
package coldfusion.util;

public abstract class Cache extends SoftCache
{
    public Cache()
    {
    }

    public Cache(int maxsize)
    {
        super(maxsize);
    }
}
