// Stand-in for macromedia.jdbcx.oracle.OracleDataSource (maker-branded DataDirect, served by no
// registry): hands on to a served Oracle driver through jdbc:oracle:thin URLs.
package macromedia.jdbcx.oracle;

import macromedia.jdbcx.base.BaseDataSource;

public class OracleDataSource extends BaseDataSource {

    private String sid;

    public void setSID(String sid) { this.sid = sid; }

    protected String getURL() {
        return "jdbc:oracle:thin:@" + hostAndPort() + ":" + (sid != null ? sid : database());
    }
}
