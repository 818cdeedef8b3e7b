/*
 * Builds an Executive from driver and datasource files with file watching turned off.
 */
package coldfusion.sql;

import java.io.File;

public class CLIDataSourceServiceImpl extends Executive {

	public CLIDataSourceServiceImpl(File driversfile, File datasrcfile, String rootDir)
	{
		super(driversfile, datasrcfile, rootDir);
		setEnableWatch(false);
	}
}
