/*
 * Builds a data source definition from tag attributes and registers it when the tag ends. Most
 * setters write straight into the DataSourceDef, and child tags reach the same object through
 * getDSDef. doEndTag marks the definition dynamic, gives it a fresh UUID as its internal DSN,
 * registers it with the data source factory under the name attribute, and stores the returned data
 * source as a page attribute under that name.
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

public class DataSourceTag
  extends GenericTag
  implements BodyTag
{
  private String dsn;
  private String driver;
  private String type;
  private DataSourceDef def;

  public DataSourceTag()
  {
    def = new DataSourceDef();
  }

  public void release()
  {
    dsn = null;
    def = new DataSourceDef();
  }

  public String getName()
  {
    return dsn;
  }

  public void setName(String dsn)
  {
    this.dsn = dsn;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    // The type is checked against the known vendors as soon as the attribute is set, so an unknown
    // type fails before the body runs.
    if(!DataSourceDef.VENDORS.containsKey(type))
    {
      throw new NoSuchTypeException(type);
    }
    else
    {
      this.type = type;
      return;
    }
  }

  public int doStartTag()
  {
    return 1;
  }

  protected DataSourceDef getDSDef()
  {
    return def;
  }

  public void setDatabase(String database)
  {
    def.setDatabase(database);
  }

  public void setIfxsrv(String ifxSrv)
  {
    def.setIfxSrv(ifxSrv);
  }

  public void setSid(String sid)
  {
    def.setSid(sid);
  }

  public void setServer(String server)
  {
    def.setHost(server);
  }

  public void setUsername(String username)
  {
    def.setUsername(username);
  }

  public void setPassword(String password)
  {
    def.setPassword(password);
  }

  public void setDesc(String desc)
  {
    def.setDesc(desc);
  }

  public void setPort(int port)
  {
    def.setPort(port);
  }

  public void setDriver(String driver)
  {
    def.setDriver(driver);
  }

  public int doEndTag()
  {
    // The generated UUID becomes the definition's own DSN, while the user-given name is the key
    // for both the factory and the page attribute.
    String uuid = UUIDUtils.createUUID(false);
    try
    {
      def.setDynamic(true);
      def.setDsn(uuid);
      def.setType(type);
      CFDataSource ds = DataSourceFactory.getInstance().setDataSource(dsn, def);
      // PageContext.removeAttribute(String) clears the name from every scope, so the new data
      // source in page scope is not hidden by an older value in another scope.
      pageContext.removeAttribute(dsn);
      pageContext.setAttribute(dsn, ds);
    }
    catch(SQLException sqle)
    {
      // Registration failures are reported together with the name the page asked for.
      throw new DataSourceCreationException(sqle, dsn);
    }
    return 6;
  }

  public static class NoSuchTypeException extends DatabaseException
  {

    public String type;

    protected NoSuchTypeException(String type)
    {
      this.type = type;
    }

    public String getType()
    {
      return type;
    }
  }


  public static class DataSourceCreationException extends DatabaseException
  {

    public String dsn;

    DataSourceCreationException(Throwable t, String dsn)
    {
      super(t);
      this.dsn = dsn;
    }

    public String getDsn()
    {
      return dsn;
    }
  }

}
