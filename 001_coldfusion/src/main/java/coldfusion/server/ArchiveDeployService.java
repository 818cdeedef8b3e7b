/*
 * Declares a service that packages a named path into an archive, deploys Archive objects and
 * reports archives, settings and a working directory. archive and deploy report failure as
 * ServiceException.
 */
package coldfusion.server;

import coldfusion.archivedeploy.Archive;

/**
 * ColdFusion ArchiveDeploy service interface. Additional service-level functions are included here.
 * 
 */
public interface ArchiveDeployService extends coldfusion.server.Service {

    public static final String CAR_WORKING_DIR = "car.variable.workingdirectory";

    java.util.Map getArchives();

    java.util.Map getSettings();

    java.util.Map getArchive(String archivename);

    String getWorkingDirectory();

    void setWorkingDirectory(String path);

    void archive(String name, String path) throws ServiceException;

    boolean deploy(Archive car) throws ServiceException;

    Archive createArchive(String archivename);

    Archive retrieveArchive(String path);

}
