/*
 * Gives the standard edition an archive deploy service that still loads and stores its
 * configuration through the parent class but refuses archive work. Creating, archiving, deploying
 * and retrieving archives throw FeatureNotAvailableException for cf_archive_and_deployment. Both
 * lookup methods return an empty map, and start does nothing.
 */
package coldfusion.featurerouter.handler.standard;

import coldfusion.archivedeploy.Archive;
import coldfusion.archivedeploy.ArchiveDeployServiceImpl;
import coldfusion.featurerouter.EFRConstants;
import coldfusion.featurerouter.FeatureNotAvailableException;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.ServiceException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StandardArchiveDeployServiceImpl extends ArchiveDeployServiceImpl {

    /**
     * The same empty map instance answers both getArchives and getArchive, whatever name is
     * passed.
     */
    private HashMap emptyMap = new HashMap();

    public StandardArchiveDeployServiceImpl(File file) {
        super(file);
    }

    /**
     * Always throws, so the return null statements that follow its calls are never reached.
     */
    private void allowMethod() throws ApplicationException {
        throw new FeatureNotAvailableException(EFRConstants.cf_archive_and_deployment);
    }

    public Map getArchives() {
        // prefer to return empty than break
        return emptyMap;
    }

    public Map getArchive(String name) {
        // prefer to return empty than break
        return emptyMap;
    }

    public Archive createArchive(String name) {
        allowMethod();
        return null;
    }

    /**
     * Does nothing here. load and store below still reach the parent's configuration handling.
     */
    public void start() throws ServiceException {
        // no action
    }

    public void load() throws ServiceException {
        super.load();
    }

    public void store() throws ServiceException {
        super.store();
    }

    public synchronized void archive(String name, String archiveFile)
            throws ServiceException {
        allowMethod();
    }

    public synchronized void deploy(Archive arc) {
        allowMethod();
    }

    public Archive retrieveArchive(String carFileName) {
        allowMethod();
        return null;
    }
}
