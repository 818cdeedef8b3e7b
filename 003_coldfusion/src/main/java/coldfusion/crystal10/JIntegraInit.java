package coldfusion.crystal10;

/**
 * Global initialisation hook called from proxy static blocks.
 */
public class JIntegraInit
{
	static boolean initialised=false;

	// Marks the library as initialised; later calls do nothing.
	public static void init()
	{
		// The flag is not synchronised, so two threads can both get past this check.
		if(initialised)
            return;

		initialised=true;
	}
}
