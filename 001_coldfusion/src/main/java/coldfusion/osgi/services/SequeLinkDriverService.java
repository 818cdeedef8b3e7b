/*
 * Extends DDDatabaseService with one setter that applies an OEM id to a Connection and throws
 * SQLException.
 */
package coldfusion.osgi.services;

import java.sql.Connection;
import java.sql.SQLException;

public interface SequeLinkDriverService extends DDDatabaseService {
	public void setOemId(final String oemId, final Connection con) throws SQLException;
}
