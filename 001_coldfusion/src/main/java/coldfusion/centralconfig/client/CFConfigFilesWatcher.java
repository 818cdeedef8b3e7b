/*
 * Watches the ColdFusion lib directory for modified settings files and forwards local edits to the
 * central config server. A changed file is handled when its name ends with one of
 * CentralConfigClientUtil.cfSettingsFiles. It is skipped when its modification timestamp ends with
 * FILE_CHANGED_BY_CF_INDICATOR. Otherwise its first line is pushed to the server and its module is
 * reloaded on this node. neo_updates.xml and license.properties are never forwarded. The loop runs
 * until the thread is interrupted while waiting for events.
 */
package coldfusion.centralconfig.client;

import coldfusion.log.CFLogs;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

public class CFConfigFilesWatcher implements Runnable{

	@Override
	public void run() {
		WatchService watchService;
		try {
			watchService = FileSystems.getDefault().newWatchService();
			String lib = ServiceFactory.getRuntimeService().getLibDir();
			Path path = Paths.get(lib + File.separator);
			path.register(watchService, StandardWatchEventKinds.ENTRY_MODIFY);
			WatchKey key;
			// take() blocks until an event arrives. An interrupt there ends the thread through the
			// outer handler. An interrupt during the 100 ms pause is caught by the inner handler
			// and only logged.
			while ((key = watchService.take())!=null) {
				try {
					for (WatchEvent<?> event : key.pollEvents()) {
						Path changed = (Path) event.context();
						String filePath = changed.toFile().getAbsolutePath();
						for (String cfsettingfile : CentralConfigClientUtil.cfSettingsFiles) { //process the event for each business type files
							if (filePath.endsWith(cfsettingfile)) {
								if (!isAllowed(cfsettingfile)) {
									break;//break the for loop   & continue to outer for loop
								}
								File file = new File(lib + File.separator + changed);
								if (fileModifiedByCFAndNotCFSetup(file)) {
									continue;//continue for loop
								}
								Thread.sleep(100);//Read the file only if there are no further changes  
								Path filepath = Paths.get(file.getAbsolutePath());
								// Only the first line is sent. An empty file makes get(0) throw,
								// and the inner handler logs that before the key is reset.
								String data =  Files.readAllLines(filepath).get(0);
								// Checked again after the read, in case the timestamp changed
								// during the pause.
								if (fileModifiedByCFAndNotCFSetup(file)) {
									continue;//continue for loop
								}
								CentralConfigClientUtil.pushToCCS(file.getName(), data, CentralConfigClientConstants.CFSETUP_INDICATOR + cfsettingfile, null, null);
								CentralConfigRefreshServlet.reloadModule(cfsettingfile, "", false);//Reload the module locally
								break;

							}
						}



					}
				} catch (Throwable e) {
					CFLogs.SERVER_LOG.error(e);
				}

				finally {
					// Without reset the key stops being signalled, and no later changes in the
					// directory would be reported.
					key.reset();
				}
			}
		}

		catch (InterruptedException e) {
			// exit thread on interrupt
		}

		catch (Throwable e) {
			CFLogs.SERVER_LOG.error(e);
		}
	}

	private boolean isAllowed(String cfsettingfile) {
		if (!cfsettingfile.equals("neo_updates.xml") && !cfsettingfile.equals("license.properties")) {
			return true;
		}
		return false;
	}

	private boolean fileModifiedByCFAndNotCFSetup(File file) {
		String lastModified = file.lastModified() + "";
		if (lastModified.endsWith(CentralConfigClientConstants.FILE_CHANGED_BY_CF_INDICATOR))//last four digits as 0000
			return true;
		else
			return false;
	}
}
