package coldfusion.util;

/**
 * Abstract SoftCache subtype whose constructors pass size and Stats straight through.
 */
public abstract class Cache
	extends SoftCache
{

	public Cache()
	{
	}

	public Cache(SoftCache.Stats stats)
	{
		super(stats);
	}

	public Cache(int size)
	{
		super(size);
	}

	public Cache(int size, SoftCache.Stats stats)
	{
		super(size, stats);
	}
}
