// Stand-in for macromedia.jdbcx.sybase.SybaseDataSource (maker-branded DataDirect, served by no
// registry): hands on to a served Sybase driver (jTDS) through jdbc:jtds:sybase URLs.
package macromedia.jdbcx.sybase;

import macromedia.jdbcx.base.BaseDataSource;

public class SybaseDataSource extends BaseDataSource {

    private String selectMethod;

    public void setSelectMethod(String method) { selectMethod = method; }

    protected String getURL() {
        return "jdbc:jtds:sybase://" + hostAndPort() + "/" + database();
    }
}
