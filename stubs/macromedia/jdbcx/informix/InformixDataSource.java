// Stand-in for macromedia.jdbcx.informix.InformixDataSource (maker-branded DataDirect, served by no
// registry): hands on to a served Informix driver through jdbc:informix-sqli URLs.
package macromedia.jdbcx.informix;

import macromedia.jdbcx.base.BaseDataSource;

public class InformixDataSource extends BaseDataSource {

    private String informixServer;

    public void setInformixServer(String server) { informixServer = server; }

    protected String getURL() {
        return "jdbc:informix-sqli://" + hostAndPort() + "/" + database()
                + (informixServer != null ? ":INFORMIXSERVER=" + informixServer : "");
    }
}
