package coldfusion.orm;

import coldfusion.runtime.Cast;
import coldfusion.util.CaseInsensitiveMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The ormsettings of one application (this.ormsettings in Application.cfc, with the
 * application's datasource filled in by hibernate.ConfigurationManager), read by key without
 * regard to case. Each getter gives the value the setting has when it is left out.
 */
public class ORMSettings {

    public static final String CFC_LOCATION = "cfclocation";
    public static final String DB_CREATE = "dbcreate";
    public static final String DIALECT = "dialect";
    public static final String DATASOURCE = "datasource";
    public static final String SCHEMA = "schema";
    public static final String CATALOG = "catalog";
    public static final String EVENT_HANDLING = "eventhandling";
    public static final String EVENT_HANDLER = "eventhandler";
    public static final String NAMING_STRATEGY = "namingstrategy";
    public static final String SECONDARY_CACHE_ENABLED = "secondarycacheenabled";
    public static final String CACHE_PROVIDER = "cacheprovider";
    public static final String CACHE_CONFIG = "cacheconfig";
    public static final String LOG_SQL = "logsql";
    public static final String SAVE_MAPPING = "savemapping";
    public static final String SQL_SCRIPT = "sqlscript";
    public static final String USE_DB_FOR_MAPPING = "usedbformapping";
    public static final String AUTO_GEN_MAP = "autogenmap";
    public static final String FLUSH_AT_REQUEST_END = "flushatrequestend";
    public static final String AUTO_REBUILD = "autorebuild";
    public static final String ORM_CONFIG = "ormconfig";

    /** dbcreate values: leave the schema alone, drop and create the tables, update them. */
    public static final int DBCREATE_NONE = 0;
    public static final int DBCREATE_DROPCREATE = 2;
    public static final int DBCREATE_UPDATE = 3;

    private final Map settings;

    public ORMSettings(Map ormSettings) {
        // Keys are copied into a case-insensitive map, so "DBCreate" reads as "dbcreate". Later
        // changes to the passed map are not seen.
        settings = new CaseInsensitiveMap();
        if (ormSettings != null)
            settings.putAll(ormSettings);
    }

    private String getString(String key) {
        Object value = settings.get(key);
        if (value == null)
            return null;
        // Blank text counts as missing: "  " gives null, and each getter then supplies its
        // default.
        String str = Cast._String(value).trim();
        return str.length() == 0 ? null : str;
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        Object value = settings.get(key);
        // A blank string gives the default, e.g. autogenmap="" still reads true.
        if (value == null || (value instanceof String && ((String) value).trim().length() == 0))
            return defaultValue;
        return Cast._boolean(value);
    }

    public String getConfigFile() {
        return getString(ORM_CONFIG);
    }

    public String getDataSource() {
        return getString(DATASOURCE);
    }

    public boolean shouldGenerateMapping() {
        // autogenmap, usedbformapping and flushatrequestend default to true; the other flags
        // default to false.
        return getBoolean(AUTO_GEN_MAP, true);
    }

    /**
     * The directories searched for persistent components: a list or array of paths, or a comma
     * separated string; null when none is given.
     */
    public String[] getCFCLocation() {
        Object value = settings.get(CFC_LOCATION);
        if (value == null)
            return null;
        List<String> locations = new ArrayList<String>();
        // Elements are trimmed, and null or blank ones are dropped. A string is split on commas
        // the same way: "a, ,b" gives {"a","b"}.
        if (value instanceof List || value instanceof Object[]) {
            Object[] values = value instanceof List ? ((List) value).toArray() : (Object[]) value;
            for (Object v : values) {
                String loc = v == null ? "" : Cast._String(v).trim();
                if (loc.length() > 0)
                    locations.add(loc);
            }
        } else {
            for (String loc : Cast._String(value).split(",")) {
                if (loc.trim().length() > 0)
                    locations.add(loc.trim());
            }
        }
        // Null only when the key is absent; a value such as "" gives an empty array.
        return locations.toArray(new String[locations.size()]);
    }

    public String getDialect() {
        return getString(DIALECT);
    }

    public String getDefaultCatalog() {
        return getString(CATALOG);
    }

    public String getDefaultSchema() {
        return getString(SCHEMA);
    }

    /**
     * The settings whose name starts with prefix (without regard to case), as properties under
     * the name as given, e.g. "hibernate.jdbc.batch_size".
     */
    public Properties getCustomSettings(String prefix) {
        Properties props = new Properties();
        for (Iterator it = settings.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = String.valueOf(entry.getKey());
            // The prefix is matched without regard to case, and null values are skipped. An empty
            // prefix matches every setting.
            if (entry.getValue() != null && key.regionMatches(true, 0, prefix, 0, prefix.length()))
                props.setProperty(key, Cast._String(entry.getValue()));
        }
        return props;
    }

    public boolean isEventHandlingEnabled() {
        return getBoolean(EVENT_HANDLING, false);
    }

    public String getEventHandler() {
        return getString(EVENT_HANDLER);
    }

    /** "default", "smart" or the name of a component implementing the naming strategy. */
    public String getNamingStrategy() {
        String strategy = getString(NAMING_STRATEGY);
        return strategy == null ? "default" : strategy;
    }

    public boolean isSecondaryCacheEnabled() {
        return getBoolean(SECONDARY_CACHE_ENABLED, false);
    }

    public String getCacheProvider() {
        return getString(CACHE_PROVIDER);
    }

    public String getCacheConfigFile() {
        return getString(CACHE_CONFIG);
    }

    public boolean isSqlLogEnabled() {
        return getBoolean(LOG_SQL, false);
    }

    /** dbcreate "none" (the default), "dropcreate" or "update", as one of the DBCREATE codes. */
    public int getDBCreateOption() {
        String option = getString(DB_CREATE);
        // Any other text, such as "create", gives DBCREATE_NONE.
        if ("dropcreate".equalsIgnoreCase(option))
            return DBCREATE_DROPCREATE;
        if ("update".equalsIgnoreCase(option))
            return DBCREATE_UPDATE;
        return DBCREATE_NONE;
    }

    public String getSqlScriptFile() {
        return getString(SQL_SCRIPT);
    }

    public boolean shouldAutoRebuild() {
        return getBoolean(AUTO_REBUILD, false);
    }

    public boolean shouldSaveMapping() {
        return getBoolean(SAVE_MAPPING, false);
    }

    public boolean shouldUseDBForMapping() {
        return getBoolean(USE_DB_FOR_MAPPING, true);
    }

    public boolean shouldFlushAtRequestEnd() {
        return getBoolean(FLUSH_AT_REQUEST_END, true);
    }
}
