package coldfusion.orm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.orm.hibernate.CFCTuplizer;
import coldfusion.orm.hibernate.HBMBuilder;
import coldfusion.orm.hibernate.MappingTransformer;
import coldfusion.orm.mapping.CFCPersistenceMetadata;
import coldfusion.orm.mapping.EmbeddedField;
import coldfusion.orm.mapping.IDField;
import coldfusion.orm.mapping.IDGenerator;
import coldfusion.orm.mapping.PropertyField;
import coldfusion.orm.mapping.SmartNamingStrategy;
import coldfusion.orm.mapping.TimeStampField;

import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.EntityMode;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The mapping a persistent component's metadata gives: HBMBuilder writes it, MappingTransformer
 * turns the cfc: names into entity names with the CFC tuplizer, and Hibernate 3.2.7 binds it.
 */
public class OrmMappingTest {

    /**
     * Relative to the working directory, the project root.
     */
    private static final File ROOT = new File("src/main/webapp/WEB-INF/cfusion");

    /** HBMBuilder reads the SQL keywords from the server's lib directory (lib/sqlkeywords.properties). */
    @BeforeAll
    static void runtimeService(@TempDir Path dir) throws Exception {
        // Only the settings file is copied. The server root stays the source tree's, so lib files
        // such as sqlkeywords.properties are read from there.
        Path settings = dir.resolve("neo-runtime.xml");
        Files.copy(new File(ROOT, "lib/neo-runtime.xml").toPath(), settings);
        RuntimeServiceImpl rt = new RuntimeServiceImpl(settings.toFile(), ROOT.getAbsolutePath());
        rt.load();
        // HBMBuilder reaches the runtime service through ServiceFactory, so this must be set
        // before any bind.
        ServiceFactory.setRuntimeService(rt);
    }

    private static CFCPersistenceMetadata artist() {
        CFCPersistenceMetadata cfc = new CFCPersistenceMetadata();
        cfc.setCfcName("app.Artist");
        cfc.setEntityName("Artist");
        // Camel case becomes upper case with underscores: artistInfo gives ARTIST_INFO, artistId
        // ARTIST_ID and firstName FIRST_NAME.
        cfc.setTableName(SmartNamingStrategy.INSTANCE.getTableName("artistInfo"));

        IDField id = new IDField();
        id.setName("artistId");
        id.setColumn(SmartNamingStrategy.INSTANCE.getColumnName("artistId"));
        id.setDataType("int");
        id.setGenerator(new IDGenerator("native"));
        cfc.addIdField(id);

        PropertyField name = new PropertyField();
        name.setName("firstName");
        name.setColumn(SmartNamingStrategy.INSTANCE.getColumnName("firstName"));
        name.setDataType("string");
        name.setLength(50);
        name.setNotNull(true);
        cfc.addPropertyField(name);

        // A formula property has no column of its own. It is marked not updatable.
        PropertyField fee = new PropertyField();
        fee.setName("fee");
        fee.setFormula("select 1");
        fee.setDataType("int");
        fee.setUpdatable(false);
        cfc.addPropertyField(fee);

        // The timestamp becomes the entity's version property, read from the database.
        TimeStampField stamp = new TimeStampField();
        stamp.setName("lastModified");
        stamp.setColumn("LAST_MODIFIED");
        stamp.setSource("db");
        cfc.setTimestamp(stamp);
        return cfc;
    }

    private static PersistentClass bind(CFCPersistenceMetadata cfc) throws Exception {
        Document doc = new HBMBuilder(cfc, null).build();
        Map<String, String> cfcNameVsEntityName = new HashMap<String, String>();
        cfcNameVsEntityName.put(cfc.getCfcName(), cfc.getEntityName());
        // Rewrites the cfc: names of the document in place. The map must hold every component the
        // document names, here only this one.
        new MappingTransformer(doc, cfcNameVsEntityName).transform();

        Configuration configuration = new Configuration();
        // With dynamic-map as the default mode, entities are bound as maps and need no Java class
        // each.
        configuration.setProperty("hibernate.default_entity_mode", "dynamic-map");
        configuration.addDocument(doc);
        // Binds the mappings alone, without a session factory or database connection.
        configuration.buildMappings();
        return configuration.getClassMapping(cfc.getEntityName());
    }

    @Test
    void componentMetadataBindsAsHibernateEntityWithCfcTuplizer() throws Exception {
        PersistentClass entity = bind(artist());

        assertNotNull(entity);
        assertEquals("ARTIST_INFO", entity.getTable().getName());
        // The CFC tuplizer is registered for map mode.
        assertEquals(CFCTuplizer.class.getName(), entity.getTuplizerImplClassName(EntityMode.MAP));
        assertEquals("artistId", entity.getIdentifierProperty().getName());
        assertEquals("ARTIST_ID", ((Column) entity.getIdentifier().getColumnIterator().next()).getName());
        assertEquals("lastModified", entity.getVersion().getName());
    }

    @Test
    void propertyColumnAttributesReachTheMapping() throws Exception {
        PersistentClass entity = bind(artist());

        Column firstName = (Column) entity.getProperty("firstName").getColumnIterator().next();
        assertEquals("FIRST_NAME", firstName.getName());
        assertEquals(50, firstName.getLength());
        assertTrue(!firstName.isNullable());

        Property fee = entity.getProperty("fee");
        assertTrue(fee.getValue().hasFormula());
        assertTrue(!fee.isUpdateable());
    }

    @Test
    void tableAndColumnNamesThatAreSqlKeywordsAreQuoted() throws Exception {
        CFCPersistenceMetadata cfc = artist();
        cfc.setTableName("Order");
        // get(0) is firstName, since property fields keep the order they were added in.
        cfc.getPropertyFields().get(0).setColumn("first name");
        PersistentClass entity = bind(cfc);

        // "Order" is an SQL keyword and "first name" holds a space. Both are quoted, and their
        // names keep their case and the space.
        assertTrue(entity.getTable().isQuoted());
        assertEquals("Order", entity.getTable().getName());
        Column column = (Column) entity.getProperty("firstName").getColumnIterator().next();
        assertTrue(column.isQuoted());
        assertEquals("first name", column.getName());
    }

    @Test
    void uniquePropertyOfAnEmbeddedComponentNamingAUniqueKeyIsMapped() throws Exception {
        CFCPersistenceMetadata cfc = artist();
        PropertyField street = new PropertyField();
        street.setName("street");
        street.setColumn("STREET");
        street.setDataType("string");
        street.setUnique(true);
        street.setUniqueKeyName("uk_street");
        EmbeddedField address = new EmbeddedField();
        address.setName("address");
        address.setCfcName("app.Address");
        address.addPropertyField(street);
        cfc.addEmbeddedField(address);

        // Walks component, then its first child (the property), then that child's first child (the
        // column). This relies on HBMBuilder writing them in that order.
        org.w3c.dom.Element column = (org.w3c.dom.Element) new HBMBuilder(cfc, null).build()
                .getElementsByTagName("component").item(0).getFirstChild().getFirstChild();
        assertEquals("true", column.getAttribute("unique"));
        // getAttribute gives "" for an absent attribute, so the column carries unique but no
        // unique-key.
        assertEquals("", column.getAttribute("unique-key"));
    }
}
