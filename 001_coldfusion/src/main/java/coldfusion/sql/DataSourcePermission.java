package coldfusion.sql;

import java.security.BasicPermission;

public class DataSourcePermission extends BasicPermission {

    /** Creates a permission for the given data source name, lower-cased. */
    public DataSourcePermission(String dsn) {
        // Lower-casing makes permission checks ignore the case of the data source name.
        super(dsn.toLowerCase());
    }

}
