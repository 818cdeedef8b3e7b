package coldfusion.orm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.orm.mapping.SmartNamingStrategy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * How an application's ormsettings are read, and the smart naming strategy.
 */
public class OrmSettingsTest {

    @Test
    void settingsLeftOutTakeTheirDefaults() {
        ORMSettings settings = new ORMSettings(new HashMap());

        assertEquals(ORMSettings.DBCREATE_NONE, settings.getDBCreateOption());
        assertEquals("default", settings.getNamingStrategy());
        assertTrue(settings.shouldGenerateMapping());
        assertTrue(settings.shouldUseDBForMapping());
        assertTrue(settings.shouldFlushAtRequestEnd());
        assertFalse(settings.isEventHandlingEnabled());
        assertFalse(settings.isSecondaryCacheEnabled());
        assertNull(settings.getCFCLocation());
        assertNull(settings.getDataSource());
    }

    @Test
    void settingsAreReadWithoutRegardToCase() {
        Map map = new HashMap();
        map.put("DBCREATE", "DropCreate");
        map.put("LogSQL", "yes");
        // Comma-separated: items are trimmed and blank ones dropped, so "models,
        // ,/shared/entities" gives {"models", "/shared/entities"}.
        map.put("cfcLocation", "models, ,/shared/entities");
        // The datasource name is trimmed too.
        map.put("Datasource", " cfartgallery ");
        ORMSettings settings = new ORMSettings(map);

        assertEquals(ORMSettings.DBCREATE_DROPCREATE, settings.getDBCreateOption());
        assertTrue(settings.isSqlLogEnabled());
        assertArrayEquals(new String[] {"models", "/shared/entities"}, settings.getCFCLocation());
        assertEquals("cfartgallery", settings.getDataSource());
    }

    @Test
    void cfcLocationMayBeAnArrayAndDbCreateUpdate() {
        Map map = new HashMap();
        // A list works as well; its empty entry is dropped, giving {"a", "b"}.
        map.put("cfclocation", Arrays.asList("a", "", "b"));
        map.put("dbcreate", "update");
        ORMSettings settings = new ORMSettings(map);

        assertArrayEquals(new String[] {"a", "b"}, settings.getCFCLocation());
        assertEquals(ORMSettings.DBCREATE_UPDATE, settings.getDBCreateOption());
    }

    @Test
    void customSettingsAreTheOnesWithThePrefix() {
        Map map = new HashMap();
        // The prefix matches without regard to case and keys keep their own case. The Integer 20
        // comes back as the string "20", and "dialect" lacks the prefix, so two properties remain.
        map.put("hibernate.jdbc.batch_size", 20);
        map.put("Hibernate.show_sql", "true");
        map.put("dialect", "MySQL");
        Properties props = new ORMSettings(map).getCustomSettings("hibernate.");

        assertEquals(2, props.size());
        assertEquals("20", props.getProperty("hibernate.jdbc.batch_size"));
        assertEquals("true", props.getProperty("Hibernate.show_sql"));
    }

    @Test
    void smartNamingSplitsCamelCaseWords() {
        // A run of capitals stays one word ("customerID" gives CUSTOMER_ID), and a digit stays
        // with the word before it ("address2Line" gives ADDRESS2_LINE).
        assertEquals("ORDER_ITEM", SmartNamingStrategy.INSTANCE.getTableName("orderItem"));
        assertEquals("CUSTOMER_ID", SmartNamingStrategy.INSTANCE.getColumnName("customerID"));
        assertEquals("ADDRESS2_LINE", SmartNamingStrategy.INSTANCE.getColumnName("address2Line"));
    }
}
