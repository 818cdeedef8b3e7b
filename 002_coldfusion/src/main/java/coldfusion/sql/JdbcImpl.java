package coldfusion.sql;

import coldfusion.util.RB;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class JdbcImpl extends ConnectionSource
{

  protected String driver;
  protected String url;

  /**
   * Set driver class name.
   * @param name driver class name
   */
  public void setDriver(String name)
  {
    driver = name;
    // Makes the next connect load this driver class.
    createDriver = true;
  }

  /**
   * Set connection URL.
   * @param address connection URL
   */
  public void setUrl(String address)
  {
    url = address;
  }

  /**
   * Get driver class name.
   */
  public String getDriver()
  {
    return driver;
  }

  /**
   * Get connection URL.
   */
  public String getUrl()
  {
    return url;
  }

  /**
   * True until the driver class has been loaded once. Loading it lets the driver register itself
   * with DriverManager.
   */
  private boolean createDriver = true;

  /**
   * Validate connection parameter values and throw exception if invalid
   * configuration.
   */
  public void validate() throws SQLException
  {
    if(driver == null || driver.length() == 0 || url == null || url.length() == 0)
      throw new SQLException(RB.getString(this,"JdbcImpl.1"));
  }

  /**
   * Connect using previously stored username and password.
   *
   * @return connection to datasource
   *
   * @throws SQLException on error
   */
  public Connection getConnection() throws SQLException
  {
    return getConnection(getProperties());
  }

  /**
   * Connect using supplied username and password.
   *
   * @param user username
   * @param pass password
   *
   * @return connection to datasource
   *
   * @throws SQLException on error
   */
  public Connection getConnection(String user, String pass) throws SQLException
  {
    // The credentials are kept, so later calls without arguments reuse them.
    setUsername(user);
    setPassword(pass);
    return getConnection(getProperties());
  }

  /**
   * Connect using Properties.
   *
   * @return connection to datasource
   */
  private Connection getConnection(Properties props) throws SQLException
  {
    try
    {
      if(createDriver)
      {
        Class.forName(driver).newInstance();
        createDriver = false;
      }
      // The lookup is by URL, so the loaded driver must accept this URL.
      Driver drv = DriverManager.getDriver(url);
      if(drv == null)
        throw new SQLException("No suitable driver");
      return drv.connect(url,props);
    }
    catch(Exception ex)
    {
      // Every failure, including a missing class or no matching driver, reaches the caller as an
      // SQLException that carries only the message.
      throw new SQLException(ex.getMessage());
    }
  }

  /**
   * Reset properties to initial state.
   */
  public void clear()
  {
    driver = null;
    url = null;
    super.clear();
  }
}
