// Stand-in for macromedia.jdbcx.db2.DB2DataSource (maker-branded DataDirect, served by no registry):
// hands on to a served DB2 driver through jdbc:db2 URLs.
package macromedia.jdbcx.db2;

import macromedia.jdbcx.base.BaseDataSource;

public class DB2DataSource extends BaseDataSource {

    protected String getURL() {
        return "jdbc:db2://" + hostAndPort() + "/" + database();
    }
}
