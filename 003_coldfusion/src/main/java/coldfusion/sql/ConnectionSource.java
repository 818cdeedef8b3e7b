/*
 * Base class that keeps connection settings in one Properties object, with the user name and
 * password stored under "user" and "password"; its own getConnection methods return null.
 */
package coldfusion.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public abstract class ConnectionSource
{
	private  Properties props = new Properties();

	/**
	 * A null argument is ignored, leaving any earlier value in place.
	 */
	public void setUsername(String username)
    {
        if (username != null)
		    this.props.setProperty("user", username);
	}

    public void setPassword(String password)
    {
        if (password != null)
		    this.props.setProperty("password", password);
	}
	

    public String getUsername() {
        return this.props.getProperty("user");
    	
    }
    
    public String getPassword() {
        return this.props.getProperty("password"); 
    }
    
    public void setProperty(String key, String val)
    {
        this.props.setProperty(key, val);
    }


    /**
     * Stores any object through put, bypassing the String-only setProperty.
     */
    public void setProperty(String key, Object val)
    {
        this.props.put(key, val);
    }


    /**
     * Returns the live Properties object, so changes made through it show up in this source.
     */
    public Properties getProperties()
    {
        return this.props;
    }


    public void validate() throws SQLException
    {
        return;
    }


    public Connection getConnection() throws SQLException
    {
        return null;
    }


    /**
     * Records the credentials through the setters, so null ones are skipped, then returns null.
     */
    public Connection getConnection(String username, String password)
    throws SQLException
    {
		this.setUsername(username);
		this.setPassword(password);

        return null;
    }
    
    public void clear() {
        this.props.clear();
    }

}
