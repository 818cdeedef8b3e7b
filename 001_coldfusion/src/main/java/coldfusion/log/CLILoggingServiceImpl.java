/*
 * Runs LogService for command-line use with no file watching and no persistence. load installs a
 * fixed set of settings, while store and setWatchFile do nothing.
 */
package coldfusion.log;

import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceException;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class CLILoggingServiceImpl extends LogService
{
	public CLILoggingServiceImpl(String logDirPath)
	{
		super(null, logDirPath);
		setEnableWatch(false);
	}

	@Override
	public void load()
			throws ServiceException
	{
		setDisabledForLogging(new ArrayList<>());
		Map _settings = new ConfigMap();
		// The quoted fields make each line a CSV row that matches the column header
		// CFPatternLayout can write.
		_settings.put("pattern","\"%p\",\"%t\",%d{\"MM/dd/yy\",\"HH:mm:ss\"},%a,\"%m%x\"%n");
		_settings.put("maxFileSize", 5000000.0D);
		_settings.put("consoleVisible", false);
		_settings.put("priority", "error");
		_settings.put("enableOSLogging", false);
		_settings.put("maxFileBackup", 10.0D);
		_settings.put("consolePattern","%d{MMM d, yyyy HH:mm:ss a} %p [%t] - %m%n");
		_settings.put("maxOutLogSize", 20.0D);
		_settings.put("maxOutFileBackup", 20.0D);
		setSettings(_settings);
	}

	@Override
	public void store()
			throws ServiceException
	{
	}

	/**
	 * Returning null leaves no log4j configuration file for this service.
	 */
	File getLog4JConfig()
	{
		return null;
	}

	@Override
	public void setWatchFile(File file)
	{
	}
}
