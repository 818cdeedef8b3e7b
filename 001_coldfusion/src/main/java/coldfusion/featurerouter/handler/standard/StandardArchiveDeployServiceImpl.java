/*
 * Archive and deployment service variant that reports no archives and refuses every archive
 * operation by throwing FeatureNotAvailableException for the archive and deployment feature. The
 * listing methods return an empty map, start does nothing, and load and store keep the base class
 * behavior.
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
	 * One empty map instance is returned by both getArchives and getArchive, whatever archive name
	 * is asked for.
	 */
	private HashMap emptyMap = new HashMap();

	public StandardArchiveDeployServiceImpl(File serviceWorkingDir) {
		super(serviceWorkingDir, null);
	} 

	/**
	 * Always throws, so the return statements that follow calls to it are never reached.
	 */
	private void allowMethod() throws ApplicationException {
		throw new FeatureNotAvailableException(EFRConstants.cf_archive_and_deployment);
	}

	@Override
	public Map getArchives() {
		return emptyMap;
	}

	@Override
	public Map getArchive(String archive) {
		return emptyMap;
	}

	@Override
	public Archive createArchive(String name) {
		allowMethod();
		return null;
	}

	/**
	 * Skips the base class start logic entirely.
	 */
	@Override
	public void start() throws ServiceException {
	}

	@Override
	public void load() throws ServiceException {
		super.load();
	}

	@Override
	public void store() throws ServiceException {
		super.store();
	}

	@Override
	public synchronized void archive(String configXML, String archiveName) throws ServiceException {
		allowMethod();
	}

	@Override
	public synchronized boolean deploy(Archive arc) {
		allowMethod();
		return false;
	}

	@Override
	public Archive retrieveArchive(String archiveFile) {
		allowMethod();
		return null;
	}


}
