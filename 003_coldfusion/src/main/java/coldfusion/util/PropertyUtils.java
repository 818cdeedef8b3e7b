/*
 * Loads and saves java.util.Properties files through file streams, closing each stream in a
 * finally block even when reading or writing throws.
 */
package coldfusion.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This PropertyUtils class provides utility methods for loading and saving
 * Java Property files.
 */
public class PropertyUtils
{
	private PropertyUtils() { }

	public static Properties Load(String file) throws IOException
	{
		FileInputStream fio = null;
		Properties props = null;
		try
		{
			fio = new FileInputStream(file);
			props = new Properties();
			props.load(fio);
		}
		finally
		{
			if (fio != null) fio.close();
		}
		return props;
	}

	public static void Store(Properties props, String dir) throws IOException
	{
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(dir);
			// Passing null writes no comment text, though Properties.store still writes its
			// timestamp comment line.
			props.store(fos, null);
		}
		finally
		{
			if (fos != null) fos.close();
		}
	}
}
