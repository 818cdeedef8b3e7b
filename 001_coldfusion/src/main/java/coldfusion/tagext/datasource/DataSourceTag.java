/*
 * Defines a data source while the page runs. Attribute setters copy connection details into one
 * DataSourceDef, and nested child tags add settings to that same definition through getDSDef while
 * the body runs. doEndTag registers the finished definition with the DataSourceFactory under the
 * name attribute and stores the resulting CFDataSource as a page attribute of that name. release
 * drops the name and starts a fresh definition for the next use.
 */
package coldfusion.tagext.datasource;

import coldfusion.runtime.DatabaseException;
import coldfusion.sql.CFDataSource;
import coldfusion.sql.DataSourceDef;
import coldfusion.sql.DataSourceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.util.UUIDUtils;

import java.sql.SQLException;

import javax.servlet.jsp.tagext.BodyTag;

public class DataSourceTag extends GenericTag implements BodyTag {

    private String dsn;
    private String driver;
    private String type;

    private DataSourceDef def = new DataSourceDef();

    public void release() {
        dsn = null;
        def = new DataSourceDef();
    }

    public String getName() {
        return dsn;
    }

    public void setName(String dsn) {
        this.dsn = dsn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // The type is checked when the attribute is set, so an unknown vendor key fails with
        // NoSuchTypeException before the body or any child tag runs.
        if (!DataSourceDef.VENDORS.containsKey(type)) {
            throw new NoSuchTypeException(type);
        }
        this.type = type;
    }

    public int doStartTag() {
        onTagStart();
        return BodyTag.EVAL_BODY_INCLUDE;
    }

    protected DataSourceDef getDSDef() {
        return def;
    }


    public void setDatabase(String database) {
        def.setDatabase(database);
    }

    public void setIfxsrv(String ifxSrv) {
        def.setIfxSrv(ifxSrv);
    }

    public void setSid(String sid) {
        def.setSid(sid);
    }

    public void setServer(String server) {
        def.setHost(server);
    }

    public void setUsername(String username) {
        def.setUsername(username);
    }

    public void setPassword(String password) {
        def.setPassword(password);
    }

    public void setDesc(String desc) {
        def.setDesc(desc);
    }

    public void setPort(int port) {
        def.setPort(port);
    }

    public void setDriver(String driver) {
        def.setDriver(driver);
    }

    public int doEndTag() {
        // The definition's own dsn is this generated UUID, while registration and the page
        // attribute use the name attribute.
        String uuid = UUIDUtils.createUUID(false);

        try {
            def.setDynamic(true);
            def.setDsn(uuid);
            def.setType(type);
            CFDataSource ds = DataSourceFactory.getInstance().setDataSource(dsn, def);
            // In JSP, removeAttribute by name clears it from all scopes, so no older value of that
            // name remains in any scope once the data source is stored in page scope.
            pageContext.removeAttribute(dsn);
            pageContext.setAttribute(dsn, ds);
        } catch (SQLException sqle) {
            throw new DataSourceCreationException(sqle, dsn);
        }
        onTagEnd();

        return BodyTag.EVAL_PAGE;
    }

    public static class DataSourceCreationException extends DatabaseException {
        public String dsn;

        DataSourceCreationException(Throwable cause, String dsn) {
            super(cause);
            this.dsn = dsn;
        }

        public String getDsn() {
            return dsn;
        }
    }
    public static class NoSuchTypeException extends DatabaseException {
        public String type;

        protected NoSuchTypeException(String type) {
            this.type = type;
        }
        public String getType() {
            return type;
        }
        
    }
}
