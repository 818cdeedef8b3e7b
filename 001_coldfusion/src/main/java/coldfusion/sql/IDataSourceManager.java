/*
 * Backend contract: DataSourceFactory builds CFDataSources through newDataSource and attaches the
 * creating manager to each one.
 */
package coldfusion.sql;

import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

public interface IDataSourceManager
{
    public List getNames() throws Exception;
    public void removeDatasource(DataSourceDef name) throws SQLException;
    public DataSource getDataSource( String dsn ) throws SQLException;
    public CFDataSource newDataSource(DataSourceDef def) throws SQLException;
}
