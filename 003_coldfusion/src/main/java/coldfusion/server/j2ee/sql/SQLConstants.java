/*
 * Holds default settings for JDBC pools, adding SQL-specific values such as the isolation level
 * and the JNDI name to the general pool Constants.
 */
package coldfusion.server.j2ee.sql;

import coldfusion.server.j2ee.pool.Constants;

public interface SQLConstants extends Constants {

    /**
     * These compile-time constants are inlined into the classes that use them, so those classes
     * must be recompiled after a value changes.
     */
    public static final boolean DEFAULT_REMOVE_ON_EXC = true;

    public static final boolean DEFAULT_CACHE_ENABLED = false;

    public static final int DEFAULT_CACHE_SIZE = 5;

    public static final int DEFAULT_CACHE_REFRESH = 30;

    /**
     * poolRetry
     */
    public static final int POOL_RETRY = 10;

    /**
     * transaction domain
     */
    public static final String DEFAULT_TX_DOMAIN = null;

    /**
     * Default transaction iso level
     */
    public static final int DEFAULT_ISOLATION_LEVEL = 2;

    /**
     * Default DataSource JNDI Name
     */
    public static final String DEFAULT_DS_JNDI_NAME = "DefaultDataSource";

}
