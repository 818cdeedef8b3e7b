package coldfusion.vfs;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.ApplicationSettings;
import coldfusion.runtime.Struct;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.io.FileUtils;
import coldfusion.util.Utils;

import java.util.Map;

public class VFSUtils 
{

	/**
	 * Needs a current FusionContext, because the application name is read from it. Limit, Used and
	 * Free are added only when enabled.
	 */
	public static Map getVFSMetaData()
	{
		Struct map = new Struct();
		ApplicationSettings appSettings = null;
		String appName = FusionContext.getCurrent().getApplicationName();
		boolean vfsenabled = isVFSEnabled(appName);
		map.put ("Enabled", Boolean.valueOf(vfsenabled));
		if (vfsenabled)
		{
			long sizelimit = 0;
			long usedsize = 0;
			
			ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
			if (appScope != null)
			{
				appSettings = appScope.getApplicationSettings();
				// The application's own in-memory size, in megabytes, is converted to bytes, e.g.
				// 4 becomes 4194304. Without an application scope, the server's per-application
				// limit is used instead.
				sizelimit = appSettings.getInMemorySize() * 1024 * 1024;
			}
			else
			{
				sizelimit = (ServiceFactory.getRuntimeService()).getInMemoryFileSystemAppLimit() * 1024 * 1024;	
			}
			
			map.put ("Limit", Long.toString(sizelimit));
			usedsize = getUsedSize(appName);
			map.put ("Used", Long.toString(usedsize));
			long remainigsize = sizelimit - usedsize;
			// free size is never reported as negative
			if (remainigsize < 0) remainigsize = 0;
			map.put ("Free", Long.toString(remainigsize));
		}
		
		return map;
	}
	
	public static Map getGlobalVFSMetaData()
	{
		Struct map = new Struct();
		boolean vfsenabled = (ServiceFactory.getRuntimeService()).isInMemoryFileSystemEnabled();
		map.put ("Enabled", Boolean.valueOf(vfsenabled));
		if (vfsenabled)
		{
			long sizelimit = (ServiceFactory.getRuntimeService()).getInMemoryFileSystemLimit() * 1024 * 1024;
            // Used is the sum of all applications' RAM sizes, scaled from megabytes to bytes in
            // the same way as the limit.
            long usedsize = VFSFileSystemOptionFactory.getTotalAppRamSize() * 1024 * 1024;
			long remainigsize = sizelimit - usedsize;

			if (remainigsize < 0) remainigsize = 0;

			map.put ("Limit", Long.toString(sizelimit));
			map.put ("Used", Long.toString(usedsize));
			map.put ("Free", Long.toString(remainigsize));
		}
		
		return map;
	}

	public static long getUsedSize(String appName)
	{
		if (appName != null && VFSFileSystemOptionFactory.fileSystemExists(appName))
		{
			String path = "ram:///";
			FileUtils.verifyFile(path);
			path = Utils.getFileFullPath(path, FusionContext.getCurrent().pageContext); 
			return FileUtils.getDirectorySize(path);
		}
		else
			return 0;
	}

	public static boolean isVFSEnabled(String appName)
	{
		ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
		boolean vfsenabled = false;
		// With an application scope, both the server switch and the application's setting must be
		// on; otherwise the server switch alone decides.
		if (appScope != null)
		{
			ApplicationSettings appSettings = appScope.getApplicationSettings();
			vfsenabled = (ServiceFactory.getRuntimeService()).isInMemoryFileSystemEnabled() && appSettings.isInMemoryEnabled();
		}
		else
		{
			vfsenabled = (ServiceFactory.getRuntimeService()).isInMemoryFileSystemEnabled();	
		}
		return vfsenabled;
	}
	
}
