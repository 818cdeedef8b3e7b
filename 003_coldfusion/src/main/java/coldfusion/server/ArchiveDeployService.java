package coldfusion.server;

import coldfusion.archivedeploy.Archive;

import java.util.Map;

/**
 * Archive Deploy Service interface. 
 */
public interface ArchiveDeployService extends Service
{
    /**
     * The working deirectory property.
     */
	public static final String CAR_WORKING_DIR =
			"car.variable.workingdirectory";
	
	/**
	 * Gets the list of available archives.
	 * 
	 * @return available archives
	 */
	public Map getArchives();
	
	/**
	 * Gets the settings map for this service.
	 * 
	 * @return fetches the ars configuration strucure
	 */
	public Map getSettings();
	
	/**
	 * Gets the archive map for the given archive name.
	 * 
	 * @param carFileName name of the archive
	 * @return map containing the archive properties 
	 */
	public Map getArchive(String carFileName);
	
	/**
	 * Gets the working directory property.
	 * 
	 * @return working directory
	 */
	public String getWorkingDirectory();
	
	/**
	 * Sets the working directory.
	 * 
	 * @param workingDir
	 */
	public void setWorkingDirectory(String workingDir);
	
	
	/**
	 * Creates an archive for the given archive file name.
	 * 
	 * @param carFileName - archive name
	 * @param carFileOutputDirName - output directory name for archive
	 * @throws ServiceException 
	 */
	public void archive(String carFileName,String carFileOutputDirName)
	throws ServiceException;
	
	
	/**
	 * Deploys the given archive.
	 * 
	 * @param archive - Archive object containing the archive data.
	 * @throws ServiceException
	 */
	public void deploy(Archive archive)
	throws ServiceException;
	

}
