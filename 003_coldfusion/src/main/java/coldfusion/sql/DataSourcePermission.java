package coldfusion.sql;

import java.security.BasicPermission;

/**
 * This class represents access to a datasource from the cfm page
 * @see 	java.security.Permission 
 */
public class DataSourcePermission extends BasicPermission {

    /**
     * The datasource name is the permission name, so BasicPermission wildcards such as "*" apply.
     */
    public DataSourcePermission(String dsn)
	{
		super(dsn);
	}
}
