/*
 * Opens connections directly from a JDBC driver class name and URL, not through a pool.
 * Credentials and properties come from the base ConnectionSource. validate checks that the driver
 * and URL are both non-empty before use.
 */
package coldfusion.sql;

import coldfusion.sql.imq.jdbcDriver;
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
    private boolean createDriver = true;

	public JdbcImpl() {}

	public void setDriver(String d)
	{
		driver = d;
        // Resetting the flag makes the next connection attempt load the newly named driver class.
        createDriver = true;
	}

	public void setUrl(String u)
	{
		url = u;
	}

	public String getDriver()
	{
		return driver;
	}

	public String getUrl()
	{
		return url;
	}

	public void validate() throws SQLException
	{
		if (driver == null || driver.length()==0 ||
			url == null || url.length() ==0)
			throw new SQLException(RB.getString(this, "JdbcImpl.1"));
	}

	public Connection getConnection() throws SQLException
	{
		return getConnection(getProperties());
	}

	public Connection getConnection(String u, String p) throws SQLException
	{
		// The credentials are stored on this source, so later no-argument getConnection calls
		// reuse them.
		setUsername(u);
		setPassword(p);
		return getConnection(getProperties());
	}

	/*
	 * Loads the configured driver class once per driver setting. The
	 * built-in imq driver is connected directly; all others are resolved
	 * through the DriverManager.
	 */
	private Connection getConnection(Properties props)
		throws SQLException
	{
		try
		{
			if (createDriver)
			{
				// Instantiating the class runs its static initialiser, and a JDBC driver registers
				// itself with DriverManager there.
				if (!driver.equals("coldfusion.sql.imq.jdbcDriver"))
					Class.forName(driver).getDeclaredConstructor().newInstance();
				createDriver = false;
			}
      // The imq driver is matched ignoring case. If it rejects the URL, the DriverManager lookup
      // below is still tried.
      if (jdbcDriver.class.getName().equalsIgnoreCase(driver))
			{
				jdbcDriver jdbcDrv = new jdbcDriver();
				if (jdbcDrv.acceptsURL(url))
					return jdbcDrv.connect(url, props);
			}
      Driver drv = DriverManager.getDriver(url);
			if (drv != null)
				return drv.connect(url, props);
			throw new SQLException("No suitable driver");
		}
		catch (Exception ex)
		{
			// Every failure, including the driver's own SQLException, is rethrown as a new
			// SQLException that holds only the message.
			throw new SQLException(ex.getMessage());
		}
	}

	public void clear()
	{
		// After clearing, validate fails until a driver and URL are set again.
		driver = null;
		url = null;
		super.clear();
	}
}
