/*
 * Declares the archive/deploy service contract: a Service that reports archives and settings as
 * maps, holds a working directory, packages a named archive with comments, deploys an Archive, and
 * creates or retrieves Archive objects by name.
 */
package coldfusion.server;

import coldfusion.archivedeploy.Archive;

import java.util.Map;

public interface ArchiveDeployService extends Service {
	public static final String CAR_WORKING_DIR = "car.variable.workingdirectory";
	
	public Map getArchives();
	
	public Map getSettings();
	
	public Map getArchive(String archiveFile);
	
	public String getWorkingDirectory();
	
	public void setWorkingDirectory(String workingDirectory);
	
	public void archive(String name, String comments) throws ServiceException;
	
	public void deploy(Archive xar) throws ServiceException;
	
	public Archive createArchive(String name);
	
	public Archive retrieveArchive(String name);
}
