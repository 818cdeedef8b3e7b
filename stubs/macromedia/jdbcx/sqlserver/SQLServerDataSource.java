// Stand-in for macromedia.jdbcx.sqlserver.SQLServerDataSource (maker-branded DataDirect, served by no
// registry): hands on to a served SQL Server driver through jdbc:sqlserver URLs.
package macromedia.jdbcx.sqlserver;

import java.util.Properties;

import macromedia.jdbcx.base.BaseDataSource;

public class SQLServerDataSource extends BaseDataSource {

    private String selectMethod;
    private boolean sendStringParametersAsUnicode = true;

    public void setSelectMethod(String method) { selectMethod = method; }
    public void setSendStringParametersAsUnicode(boolean unicode) { sendStringParametersAsUnicode = unicode; }

    protected String getURL() {
        return "jdbc:sqlserver://" + hostAndPort() + ";databaseName=" + database();
    }

    protected void addProperties(Properties props) {
        if (selectMethod != null) props.setProperty("selectMethod", selectMethod);
        props.setProperty("sendStringParametersAsUnicode", String.valueOf(sendStringParametersAsUnicode));
    }
}
