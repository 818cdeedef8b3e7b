/*
 * Turns one persistent CFC's metadata into a Hibernate mapping document, an org.w3c.dom Document
 * rooted at hibernate-mapping. build creates the document, then addClassMapping picks the class
 * element: a plain class for a root entity, a subclass for a child sharing its parent's table, a
 * joined-subclass for a child with its own table, or a subclass with a join for a child with its
 * own table and a discriminator value. Id, cache, discriminator, version and timestamp go only on
 * root classes. Properties, embedded components, relations, collections and joined-table fields
 * then follow, in that order. A static keyword table and the database name chosen in the
 * constructor decide which table and column names get wrapped in backticks, and per-build unique
 * key counts must be gathered before any property or relation is written.
 */
package coldfusion.orm.hibernate;

import coldfusion.orm.mapping.CFCPersistenceMetadata;
import coldfusion.orm.mapping.CollectionField;
import coldfusion.orm.mapping.CompositeID;
import coldfusion.orm.mapping.EmbeddedField;
import coldfusion.orm.mapping.Field;
import coldfusion.orm.mapping.IDField;
import coldfusion.orm.mapping.IDGenerator;
import coldfusion.orm.mapping.ManyToManyField;
import coldfusion.orm.mapping.ManyToOneField;
import coldfusion.orm.mapping.OneToManyField;
import coldfusion.orm.mapping.OneToOneField;
import coldfusion.orm.mapping.PropertyField;
import coldfusion.orm.mapping.RelationField;
import coldfusion.orm.mapping.TimeStampField;
import coldfusion.orm.mapping.VersionField;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.DBMetaData;
import coldfusion.util.XmlUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HBMBuilder {
    /**
     * Metadata of the entity being mapped; every add and create method reads its settings from
     * here.
     */
    private CFCPersistenceMetadata cfc;
    /**
     * Document and its hibernate-mapping root are set by createDocument and stay null until build
     * runs, so getDocument returns null before the first build.
     */
    private Document doc;
    private Element root;
    /**
     * Short key such as "oracle" or "db2" taken from dbNameMap; null when no DBMetaData was given
     * or its product name is not in the map, and then only the "ansi" keyword set is checked when
     * escaping.
     */
    private String dbName;

    /**
     * Keyword sets keyed by the text left of '=' on each line of the keyword file;
     * getDBEscapedName reads the "ansi" entry and the entry for dbName. Static and filled once in
     * the static block, so all builders share it.
     */
    private static Map <String,Set> keywordMap = new HashMap<String,Set>();
    /**
     * Maps the product name from DBMetaData.getDatabaseName to a keywordMap key; the seven DB2
     * platform names share "db2" and both SQL Server names share "sqlserver". Unlisted products
     * map to null.
     */
    private static Map <String,String> dbNameMap = new HashMap<String,String>();
    /**
     * Rebuilt by buildUniqueKeys on every build; keys are stored upper-cased.
     */
    private Map <String,Integer> uniqueKeys; // map of unique key names versus number of uses for those names.

    static {
        // A missing or unreadable keyword file leaves keywordMap empty, and then only names
        // containing a space get escaped.
        loadSQLKeyWords();

        dbNameMap.put("Oracle", "oracle");
        dbNameMap.put("Apache Derby", "derby");
        dbNameMap.put("Microsoft SQL Server Database", "sqlserver");
        dbNameMap.put("Microsoft SQL Server", "sqlserver");
        dbNameMap.put("DB2/NT", "db2");
        dbNameMap.put("DB2/LINUX", "db2");
        dbNameMap.put("DB2/6000", "db2");
        dbNameMap.put("DB2/HPUX", "db2");
        dbNameMap.put("DB2/SUN", "db2");
        dbNameMap.put("DB2/LINUX390", "db2");
        dbNameMap.put("DB2/AIX64", "db2");
        dbNameMap.put("MySQL", "mysql");
    }

    /**
     * Reads sqlkeywords.properties from the runtime lib directory, one key=comma-list per line,
     * inside doPrivileged so the file read runs with this code's own permissions instead of its
     * callers'. For example the line "ansi=SELECT, FROM,," yields key "ansi" mapped to {SELECT,
     * FROM}: entries are trimmed and empty ones dropped. A later line with the same key replaces
     * the earlier set. An exception ends the loop but keeps the sets already stored. Names are
     * upper-cased before lookup, so only upper-case entries can match.
     */
    private static void loadSQLKeyWords() {
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                File keywordFile = new File(ServiceFactory.getRuntimeService().getLibDir(), "sqlkeywords.properties");
                // No file means no keywords; returning here leaves the map empty instead of
                // failing class initialization.
                if(!keywordFile.exists()) return null;

                try {
                    BufferedReader reader = new BufferedReader(new FileReader(keywordFile));
                    String lineRead;
                    while( (lineRead = reader.readLine()) != null) {
                        lineRead = lineRead.trim();
                        int index = lineRead.indexOf('=');
                        String key = lineRead.substring(0,index);
                        String value = lineRead.substring(index+1);
                        String[] keywords = value.split(",");
                        Set keywordSet = new HashSet();
                        for (String keyword : keywords) {
                            keyword = keyword.trim();
                            if(keyword.length() > 0)
                                keywordSet.add(keyword);
                        }
                        // Stores the set even when it is empty, so a line like "mysql=" yields an
                        // empty set for that key.
                        keywordMap.put(key, keywordSet);
                    }
                } catch(Exception e) {}

                return null;
            }
        });
    }

    /**
     * Only stores its inputs; no document exists until build. With a null dbMetaData, dbName stays
     * null and only the ansi keyword set applies.
     */
    public HBMBuilder(CFCPersistenceMetadata cfc, DBMetaData dbMetaData) {
        this.cfc = cfc;

        if(dbMetaData != null)
            this.dbName = dbNameMap.get(dbMetaData.getDatabaseName());
    }

    /**
     * Each call makes a fresh document and recounts unique keys, so calling build again yields a
     * new, independent document; the latest one is also kept for getDocument.
     */
    public Document build() throws ParserConfigurationException {
        createDocument();
        addClassMapping();

        return doc;
    }

    public Document getDocument() {
        return doc;
    }

    private void createDocument() throws ParserConfigurationException {
        doc = XmlUtils.createNewDocument();
        // Every class, subclass and joined-subclass node is appended straight under this root, not
        // nested inside its parent's node.
        root = doc.createElement("hibernate-mapping");
        doc.appendChild(root);
    }

    /**
     * The order of steps matters: the class node must exist first (a subclass with discriminator
     * already holds its join child), root-only elements come before fields, and buildUniqueKeys
     * must run before the property and relation writers, which read uniqueKeys. Joined-table
     * fields come last so their join elements follow all other children.
     */
    private void addClassMapping() {
        Element classNode = createClassNode();

        // Only root persistent classes have these elements.
        if(classNode.getNodeName().equals("class")) {
            // Cache, id, discriminator, version and timestamp are appended in this order, which
            // fixes their order inside the class element.
            addCacheInfo(classNode);
            addId(classNode);
            addDiscriminatorColumn(classNode);
            addVersion(classNode);
            addTimeStamp(classNode);
        }

        buildUniqueKeys();

        // On a subclass that has a join child, property and many-to-one writers redirect into that
        // join, so those columns land in the subclass's own table.
        addPropertyFields(classNode, cfc.getPropertyFields());
        addEmbeddedFields(classNode);
        addRelationFields(classNode, cfc.getRelationFields());
        addCollectionMappings(classNode, cfc.getCollectionFields());
        addJoinedPropertyFields(classNode);
    }

    /**
     * Counts how many fields name each unique key, upper-casing names so "uk_a" and "UK_A" count
     * as one key. Properties and many-to-one relations, the cfc's own and those of its embedded
     * fields, share one count, so a key spanning one of each counts 2. It must run before any
     * property or relation is added, because those steps read the counts.
     */
    private void buildUniqueKeys() {
        // A fresh map per build keeps counts from an earlier build from adding up.
        uniqueKeys = new HashMap<String, Integer>();

        countUniqueKeys(cfc.getPropertyFields(), cfc.getRelationFields());

        List<EmbeddedField> embeddedFields = cfc.getEmbeddedFields();
        if(embeddedFields != null) {
            for(EmbeddedField embedded : embeddedFields)
                countUniqueKeys(embedded.getPropertyFields(), embedded.getRelationFields());
        }
    }

    /**
     * Only ManyToOneField relations are counted; other relation kinds carry no unique key name
     * here. Null lists are skipped.
     */
    private void countUniqueKeys(List<PropertyField> propertyFields, List<RelationField> relationFields) {
        if(propertyFields != null) {
            for(PropertyField field : propertyFields)
                countUniqueKey(field.getUniqueKeyName());
        }
        if(relationFields != null) {
            for(RelationField field : relationFields) {
                if(field instanceof ManyToOneField)
                    countUniqueKey(((ManyToOneField)field).getUniqueKeyName());
            }
        }
    }

    /**
     * Example: names "uk_a", "UK_A" and "Uk_A" in turn give UK_A the counts 1, 2 and 3. Null names
     * are skipped; blank names are counted, but the writers ignore blank names and never read
     * their count.
     */
    private void countUniqueKey(String keyName) {
        if(keyName == null)
            return;
        keyName = keyName.toUpperCase();
        Integer counter = uniqueKeys.get(keyName);
        uniqueKeys.put(keyName, counter == null ? 1 : counter+1);
    }

    /**
     * A cfc with no parent gets a class node with table info; a child goes to
     * createClassNodeForInheritanceMapping. Later steps branch on the returned node's name: class,
     * subclass or joined-subclass.
     */
    private Element createClassNode() {

        CFCPersistenceMetadata parentCFCPmd = cfc.getParentCFCPmd();
        Element classNode;
        if(parentCFCPmd == null) {
            classNode = doc.createElement("class");
            addClassAttributes(classNode);
            addTableInfo(classNode);
            root.appendChild(classNode);
        } else {
            classNode = createClassNodeForInheritanceMapping(parentCFCPmd);
        }

        return classNode;
    }

    /**
     * A child whose table equals its parent's, ignoring case, is single-table inheritance;
     * otherwise a null discriminator value picks joined-subclass and a present one picks subclass
     * plus join. Example: parent table "Person" with child table "PERSON" gives subclass; child
     * table "Employee" with no discriminator value gives joined-subclass.
     */
    private Element createClassNodeForInheritanceMapping(CFCPersistenceMetadata parentCFCPmd) {
        if(cfc.getTableName().equalsIgnoreCase(parentCFCPmd.getTableName()))
            return createClassNodeForTablePerHeirarchy();

        if(cfc.getDiscriminatorValue() == null)
            return createClassNodeForTablePerSubclass();
        else
            return createClassNodeForTablePerSubclassWithDiscriminator();
    }

    // single table strategy
    private Element createClassNodeForTablePerHeirarchy() {
        // No table info is set: a single-table subclass stores its columns in the parent's table.
        Element classNode = doc.createElement("subclass");
        root.appendChild(classNode);
        addClassAttributes(classNode);
        // The parent name gets the same "cfc:" prefix that addClassAttributes puts on every name
        // attribute, so extends matches the parent's class name.
        classNode.setAttribute("extends", "cfc:"+cfc.getParentCfcName());
        classNode.setAttribute("discriminator-value", cfc.getDiscriminatorValue());
        return classNode;
    }

    // table per subclass strategy
    private Element createClassNodeForTablePerSubclass() {
        // Has its own table plus a key element naming the column that links each row back to the
        // parent row.
        Element classNode = doc.createElement("joined-subclass");
        root.appendChild(classNode);
        addClassAttributes(classNode);
        classNode.setAttribute("extends", "cfc:"+cfc.getParentCfcName());
        addTableInfo(classNode);
        // A single join column is wrapped in an array so setColumnsOnNode writes it as a column
        // attribute on key.
        addJoinColumn(classNode, new String[] {cfc.getJoinColumn()}, null);

        return classNode;
    }

    // table per subclass strategy with discriminator
    private Element createClassNodeForTablePerSubclassWithDiscriminator() {
        // Builds the subclass node and then a join to this cfc's own table; later writers find
        // that join with getSubclassJoinNode and put their fields in it.
        Element classNode = createClassNodeForTablePerHeirarchy();
        createJoinNode(classNode, cfc.getJoinColumn());
        return classNode;
    }

    /**
     * Appends a key child; a non-empty mappedBy becomes property-ref on it. joinColumns must not
     * be null since setColumnsOnNode reads its length.
     */
    private void addJoinColumn(Element node, String[] joinColumns, String mappedBy) {
        Element keyNode = doc.createElement("key");
        node.appendChild(keyNode);
        if(mappedBy != null && mappedBy.length() > 0)
            keyNode.setAttribute("property-ref", mappedBy);

        setColumnsOnNode(keyNode, joinColumns);
    }

    private void addClassAttributes(Element classNode) {
        String cfcName = cfc.getCfcName();
        // Every mapped class is named "cfc:" plus the cfc name; relations and extends attributes
        // use the same prefix to refer to it.
        classNode.setAttribute("name", "cfc:"+cfcName);
        String entityName =  cfc.getEntityName();
        if(entityName != null)
            classNode.setAttribute("entity-name", entityName);

        // Lazy is always written, true or false; the following flags are written only when set,
        // and a batch size of 0 means none.
        classNode.setAttribute("lazy", String.valueOf(cfc.isLazy()));
        if(cfc.isDynamicInsert())
            classNode.setAttribute("dynamic-insert", "true");
        
        if(cfc.isDynamicUpdate())
            classNode.setAttribute("dynamic-update", "true");

        if(cfc.getBatchSize() != 0)
            classNode.setAttribute("batch-size", String.valueOf(cfc.getBatchSize()));
        
        if(cfc.isSelectBeforeUpdate())
            classNode.setAttribute("select-before-update", "true");

        // Only root persistent classes have these elements.
        if(classNode.getNodeName().equals("class")) {
            // Mutable, optimistic-lock, rowid and where apply to root classes only. Blank
            // optimistic-lock or rowid values are skipped, but any non-null where string is
            // written, even an empty one.
            if(cfc.isReadOnly())
                classNode.setAttribute("mutable", "false");

            String optimisticLock = cfc.getOptimisticLock();
            if(optimisticLock != null && optimisticLock.trim().length() > 0)
                classNode.setAttribute("optimistic-lock", optimisticLock);

            String rowId = cfc.getRowId();
            if(rowId != null && rowId.trim().length() > 0)
                classNode.setAttribute("rowid", rowId);

            String whereStr = cfc.getWhereString();
            if(whereStr != null)
                classNode.setAttribute("where", whereStr);
        }
    }

    // table, schema, catalog
    private void addTableInfo(Element classNode) {
        addTableInfo(classNode, cfc.getTableName(), cfc.getSchema(), cfc.getCatalog());
    }

    /**
     * Only the table name is escaped; schema and catalog are written as given, and null or empty
     * ones are omitted.
     */
    private void addTableInfo(Element node, String table, String schema, String catalog) {
        table = getDBEscapedName(table);
        node.setAttribute("table", table);
        if(schema != null && schema.length() > 0)
            node.setAttribute("schema", schema);
        if(catalog != null && catalog.length() > 0)
            node.setAttribute("catalog", catalog);
    }

    /**
     * Wraps a name in backticks when it contains a space or, upper-cased, is in the ansi keyword
     * set or the current database's set. Example: if "ORDER" is in the ansi set, "order" becomes
     * "`order`"; "my table" becomes "`my table`" with no lookup at all. The ansi set is checked
     * first, then the database set only if dbName is known. Null passes through as null.
     */
    private String getDBEscapedName(String name) {
        if(name == null)
            return null;

        boolean escape = false;
        if(name.indexOf(' ') != -1) {
            escape = true;
        } else {
            Set ansiKeywords = keywordMap.get("ansi");
            String nameUcase = name.toUpperCase();
            if(ansiKeywords != null && ansiKeywords.contains(nameUcase)) {
                escape = true;
            } else if (dbName != null){
                Set keywords = keywordMap.get(dbName);
                if(keywords != null) {
                    if(keywords.contains(nameUcase))
                        escape = true;
                }
            }
        }

        if(escape) {
            final char quote = '`';
            // Skips wrapping when the name already starts and ends with a backtick, so "`order`"
            // is not quoted twice.
            if((name.charAt(0) != quote) || (name.charAt(name.length()-1) != quote) )
                name = quote + name + quote;
        }

        return name;
    }

    private void addCacheInfo(Element classNode) {
        // Region is only written together with a usage; a cache name without a strategy produces
        // nothing.
        if(cfc.getCacheStrategy() != null) {
            Element cacheElem = (Element)classNode.appendChild(doc.createElement("cache"));
            cacheElem.setAttribute("usage", cfc.getCacheStrategy());
            if(cfc.getCacheName() != null)
                cacheElem.setAttribute("region", cfc.getCacheName());
        }
    }

    /**
     * getIdField returns Object; a CompositeID goes to addCompositeId and anything else is cast to
     * IDField. No id means no id element.
     */
    private void addId(Element classNode) {
        Object id = cfc.getIdField();
        if(id == null)
            return;

        if(id instanceof CompositeID)
            addCompositeId(id, classNode);
        else
            addSimpleId(id, classNode);
    }

    /**
     * Each IDField becomes a key-property with a nested column (escaped name, optional sql-type
     * and length) and a type from getHibernateType; each many-to-one key part becomes a
     * key-many-to-one pointing at its target cfc through its fk columns.
     */
    private void addCompositeId(Object id, Element classNode) {
        Node compositeNode = classNode.appendChild(doc.createElement("composite-id"));

        CompositeID compositeID = (CompositeID) id;
        List<IDField> fields = compositeID.getFields();
        if(fields != null) {
            for(IDField field : fields) {
                Element keyElem = (Element)compositeNode.appendChild(doc.createElement("key-property"));
                keyElem.setAttribute("name", field.getName());
                Element columnNode = (Element)keyElem.appendChild(doc.createElement("column"));
                columnNode.setAttribute("name", getDBEscapedName(field.getColumn()));
                if(field.getSqlType() != null)
                    columnNode.setAttribute("sql-type", field.getSqlType());

                if(field.getDataType() != null)
                    keyElem.setAttribute("type", getHibernateType(field.getDataType()));
                // A length of 0 means unset and writes no length attribute.
                if(field.getLength() != 0)
                    columnNode.setAttribute("length", String.valueOf(field.getLength()));
            }
        }

        List<ManyToOneField> manyToOneFields = compositeID.getManyToOneFields();
        if(manyToOneFields != null) {
            for(ManyToOneField manyToOneField : manyToOneFields) {
                Element manyToOneElem = (Element)compositeNode.appendChild(doc.createElement("key-many-to-one"));
                manyToOneElem.setAttribute("name", manyToOneField.getName());
                manyToOneElem.setAttribute("class", "cfc:"+manyToOneField.getTargetComponent());
                setColumnsOnNode(manyToOneElem, manyToOneField.getFkColumns());
                // Lazy is copied as a string only when non-blank.
                String lazy = manyToOneField.getLazy();
                if(lazy != null && lazy.trim().length() > 0)
                    manyToOneElem.setAttribute("lazy", lazy);
            }
        }
    }

    /**
     * Unlike key-property, the id's type is always written, so the id field's data type must be
     * non-null here.
     */
    private void addSimpleId(Object id, Element classNode) {
        IDField idField = (IDField) id;

        Element idNode = (Element)classNode.appendChild(doc.createElement("id"));
        idNode.setAttribute("name", idField.getName());

        Element columnNode = (Element)idNode.appendChild(doc.createElement("column"));
        columnNode.setAttribute("name", getDBEscapedName(idField.getColumn()));
        if(idField.getLength() != 0)
            columnNode.setAttribute("length", String.valueOf(idField.getLength()));

        if(idField.getSqlType() != null)
            columnNode.setAttribute("sql-type", idField.getSqlType());

        idNode.setAttribute("type", getHibernateType(idField.getDataType()));
        if(idField.getUnsavedValue() != null)
            idNode.setAttribute("unsaved-value", idField.getUnsavedValue());

        // Generator params become param children carrying the value as text content; both keys and
        // values of the map are cast to String.
        IDGenerator idGenerator = idField.getGenerator();
        if(idGenerator != null) {
            Element generatorNode = (Element)idNode.appendChild(doc.createElement("generator"));
            generatorNode.setAttribute("class", idGenerator.getClassName());
            Map params = idGenerator.getParams();
            if(params != null) {
                for(Object o : params.keySet()) {
                    String param = (String)o;
                    String paramValue = (String) params.get(param);
                    Element paramNode = (Element) generatorNode.appendChild(doc.createElement("param"));
                    paramNode.setAttribute("name", param);
                    paramNode.appendChild(doc.createTextNode(paramValue));
                }
            }
        }
    }

    /**
     * Written only for root classes; single-table subclasses supply the matching
     * discriminator-value.
     */
    private void addDiscriminatorColumn(Element classNode) {
        String discriminatorCol = cfc.getDiscriminatorColumn();
        if(discriminatorCol != null && discriminatorCol.length() > 0) {
            Element discriminatorNode = doc.createElement("discriminator");
            discriminatorNode.setAttribute("column", discriminatorCol);
            classNode.appendChild(discriminatorNode);
        }
    }

    /**
     * Column and type are optional; generated=always is written only when generated, and
     * insert=false only when inserts are disabled.
     */
    private void addVersion(Element classNode) {
        VersionField version = cfc.getVersion();
        if(version == null)
            return;

        Element versionNode = (Element)classNode.appendChild(doc.createElement("version"));
        versionNode.setAttribute("name", version.getName());
        if(version.getColumn() != null)
            versionNode.setAttribute("column", getDBEscapedName(version.getColumn()));
        if(version.getDataType() != null)
            versionNode.setAttribute("type", getHibernateType(version.getDataType()));
        if(version.isGenerated())
            versionNode.setAttribute("generated", "always");

        if(!version.isInsertEnabled())
            versionNode.setAttribute("insert", "false");
    }

    private void addTimeStamp(Element classNode) {
        TimeStampField timestamp = cfc.getTimestamp();
        if(timestamp == null)
            return;

        Element timestampNode = (Element)classNode.appendChild(doc.createElement("timestamp"));
        timestampNode.setAttribute("name", timestamp.getName());
        if(timestamp.getColumn() != null)
            timestampNode.setAttribute("column", getDBEscapedName(timestamp.getColumn()));

        if(timestamp.getSource() != null)
            timestampNode.setAttribute("source", timestamp.getSource());

        // Unlike version, generated is always written, as either "always" or "never".
        String genString = (timestamp.isGenerated()) ? "always" : "never";
        timestampNode.setAttribute("generated", genString);
    }

    /**
     * On a subclass with a join, properties go into the join, that is the subclass's own table; a
     * subclass without a join keeps them on its own node. Component nodes from addEmbeddedFields
     * pass through unchanged.
     */
    private void addPropertyFields(Element classNode, List<PropertyField> propertyFields) {
        if(propertyFields == null)
            return;

        if(classNode.getNodeName().equals("subclass")) {
            Element joinNode = getSubclassJoinNode(classNode);
            if(joinNode != null)
                classNode = joinNode;
        }

        for(PropertyField field : propertyFields) {
            addPropertyField(field, classNode);
        }
    }

    /**
     * getElementsByTagName searches all descendants and item(0) is the first in document order;
     * the join added for a subclass with discriminator is the subclass's first child, so it is
     * found before joins added later by addJoinedPropertyFields.
     */
    private Element getSubclassJoinNode(Element classNode) {
        NodeList joins = classNode.getElementsByTagName("join");
        if(joins != null && joins.getLength() > 0)
            return (Element)joins.item(0);

        return null;
    }

    /**
     * Each embedded field becomes a component node on the class, and its properties, relations and
     * collections are written into that node by the same writers used for the class's own fields.
     */
    private void addEmbeddedFields(Element classNode) {
        List<EmbeddedField> embeddedFields = cfc.getEmbeddedFields();
        if(embeddedFields == null)
            return;

        for(EmbeddedField field : embeddedFields) {
            Element componentNode = doc.createElement("component");
            classNode.appendChild(componentNode);
            componentNode.setAttribute("name", field.getName());
            componentNode.setAttribute("class", "cfc:"+field.getCfcName());
            addPropertyFields(componentNode, field.getPropertyFields());
            addRelationFields(componentNode, field.getRelationFields());
            addCollectionMappings(componentNode, field.getCollectionFields());
        }
    }

    /**
     * Fields are grouped by joined table name. Each non-empty group gets one join element whose
     * key columns, schema and catalog come from its first field: a PropertyField supplies its join
     * column, schema, catalog and mappedBy, a RelationField its fk columns and link-table schema
     * and catalog. Every field in the group is then written inside that join.
     */
    private void addJoinedPropertyFields(Element classNode) {
        Map<String, List<Field>> joinedPropertyFields = cfc.getJoinedFields();
        if(joinedPropertyFields == null)
            return;

        for(String joinedTable : joinedPropertyFields.keySet()) {
            List<Field> fields = joinedPropertyFields.get(joinedTable);
            if(fields.size() == 0)
                continue;

            String[] joinColumns = null;
            String schema = null;
            String catalog = null;
            String mappedBy = null;
            // Only the first field of a group decides the join settings; those settings on later
            // fields are not read.
            Field field = fields.get(0);
            if(field instanceof PropertyField) {
                PropertyField propField = (PropertyField)field;
                joinColumns = new String[] {propField.getJoinColumn()};
                schema = propField.getSchema();
                catalog = propField.getCatalog();
                mappedBy = propField.getMappedBy();
            } else if (field instanceof RelationField) {
                RelationField relField = (RelationField) field;
                joinColumns = relField.getFkColumns();
                schema = relField.getLinkTableSchema();
                catalog = relField.getLinkTableCatalog();
            }
            
            // A first field that is neither a PropertyField nor a RelationField leaves joinColumns
            // null.
            Element joinNode = createJoinNode(classNode, joinedTable, schema, catalog, joinColumns, mappedBy);

            for(Field joinField : fields) {
                if(joinField instanceof PropertyField)
                    addPropertyField((PropertyField)joinField, joinNode);
                else if(joinField instanceof RelationField)
                    addRelationField((RelationField)joinField, joinNode);
            }
        }
    }

    // append join node
    private Element createJoinNode(Element classNode, String table, String schema, String catalog, String[] joinColumns, String mappedBy) {
        // Table info is set before appending and the key is added afterwards, so key is the join's
        // first child, ahead of any fields.
        Element joinNode = doc.createElement("join");
        addTableInfo(joinNode, table, schema, catalog);
        classNode.appendChild(joinNode);
        addJoinColumn(joinNode, joinColumns, mappedBy);

        return joinNode;
    }

    // append join node for table per subclass + discriminator
    private Element createJoinNode(Element classNode, String joinColumn) {
        Element joinNode = doc.createElement("join");
        addTableInfo(joinNode);
        classNode.appendChild(joinNode);
        addJoinColumn(joinNode, new String[]{joinColumn}, null);

        return joinNode;
    }

    /**
     * Type is always written through getHibernateType. A non-blank formula is wrapped in
     * parentheses and replaces the column, so every column-level setting below is skipped for
     * formula properties.
     */
    private void addPropertyField(PropertyField field, Element classNode) {
        Element propertyNode = (Element)classNode.appendChild(doc.createElement("property"));
        propertyNode.setAttribute("name", field.getName());
        propertyNode.setAttribute("type", getHibernateType(field.getDataType()));

        Element columnNode = null;
        String formula = field.getFormula();
        if(formula != null && formula.trim().length() > 0) {
            // Example: formula "a+b" is written as formula="(a+b)".
            propertyNode.setAttribute("formula", "("+formula+")");
        } else {
            columnNode = (Element)propertyNode.appendChild(doc.createElement("column"));
            columnNode.setAttribute("name", getDBEscapedName(field.getColumn()));
        }

        if(columnNode != null) {
            if(field.getLength() != 0)
                columnNode.setAttribute("length", String.valueOf(field.getLength()));

            // Precision and scale use -1 for unset, so 0 is still written.
            if(field.getPrecision() != -1)
                columnNode.setAttribute("precision", String.valueOf(field.getPrecision()));

            if(field.getScale() != -1)
                columnNode.setAttribute("scale", String.valueOf(field.getScale()));

            if(field.isNotNull())
                columnNode.setAttribute("not-null", "true");

            if(field.isUnique())
                columnNode.setAttribute("unique", "true");

            String uniqueKey = field.getUniqueKeyName();
            if(uniqueKey != null && uniqueKey.trim().length() > 0) {
                // A unique column that alone uses its key name gets no unique-key, since
                // unique=true already covers it; the name is kept when the column isn't unique or
                // the name is shared. Example: fields A and B both naming "uk_ab" give a count of
                // 2, so both get unique-key even if A is also unique. The lookup is upper-cased to
                // match countUniqueKey.
                if(!field.isUnique() || uniqueKeys.get(uniqueKey.toUpperCase()) > 1) {
                    columnNode.setAttribute("unique-key", uniqueKey );
                }
            }

            String index = field.getIndexName();
            if(index != null && index.trim().length() > 0)
                columnNode.setAttribute("index", index);

            String defaultVal = field.getDefault();
            if(defaultVal != null)
                columnNode.setAttribute("default", defaultVal);

            String sqlType = field.getSqlType();
            if(sqlType != null)
                columnNode.setAttribute("sql-type", sqlType);
        }

        // Insert, update and optimistic-lock are written only when false, lazy only when true, and
        // generated only when non-null.
        if(!field.isInsertable())
            propertyNode.setAttribute("insert", "false");

        if(!field.isUpdatable())
            propertyNode.setAttribute("update", "false");

        if(!field.isOptimisticLock())
            propertyNode.setAttribute("optimistic-lock", "false");

        if(field.getLazy())
            propertyNode.setAttribute("lazy", "true");
        
        if(field.getGenerated() != null)
            propertyNode.setAttribute("generated", field.getGenerated());
    }

    private void addRelationFields(Element classNode, List<RelationField> relationFields) {
        if(relationFields == null)
            return;

        for(RelationField field : relationFields) {
            addRelationField(field, classNode);
        }
    }

    /**
     * Dispatches on the concrete field type; anything that is not one-to-one, many-to-one or
     * many-to-many is handled as one-to-many.
     */
    private void addRelationField(RelationField field, Element classNode) {
        if(field instanceof OneToOneField)
            addOneToOneRelation((OneToOneField) field, classNode);
        else if(field instanceof ManyToOneField)
            addManyToOneRelation((ManyToOneField) field, classNode);
        else if(field instanceof ManyToManyField)
            addManyToManyRelation((ManyToManyField) field, classNode);
        else
            addOneToManyRelation((OneToManyField) field, classNode);
    }

    /**
     * A one-to-one with fk columns or a link table is written as a many-to-one with unique=true
     * and, like other many-to-ones, placed in the subclass join; otherwise it becomes a one-to-one
     * element without column attributes.
     */
    private void addOneToOneRelation(OneToOneField oneToOneField, Element classNode) {
        String elmtName = "one-to-one";
        boolean unique = false;
        if(oneToOneField.getFkColumns() != null || oneToOneField.getLinkTable() != null) { // fk column or link table: mapped as unique many-to-one.
            elmtName = "many-to-one";
            unique = true;

            if(classNode.getNodeName().equals("subclass")) {
                Element joinNode = getSubclassJoinNode(classNode);
                if(joinNode != null)
                    classNode = joinNode;
            }
        }

        Element oneToOneNode = (Element)classNode.appendChild(doc.createElement(elmtName));
        // The link table takes precedence: its inverse join column names the target's column;
        // otherwise the fk columns are used.
        if(oneToOneField.getLinkTable() != null)
            setColumnsOnNode(oneToOneNode, oneToOneField.getInverseJoinColumn());
        else if(oneToOneField.getFkColumns() != null)
            setColumnsOnNode(oneToOneNode, oneToOneField.getFkColumns());

        if(unique)
            oneToOneNode.setAttribute("unique", "true");

        oneToOneNode.setAttribute("class", "cfc:"+oneToOneField.getTargetComponent());

        String entityName = oneToOneField.getEntityName();
        if(entityName != null && entityName.trim().length() != 0)
            oneToOneNode.setAttribute("entity-name", entityName);

        setRelationAttributes(oneToOneField, oneToOneNode);

        // Constrained, property-ref and foreign-key are written on whichever element was chosen,
        // one-to-one or many-to-one.
        if(oneToOneField.isConstrained())
            oneToOneNode.setAttribute("constrained", "true");

        String mappedBy = oneToOneField.getMappedBy();
        if(mappedBy != null && mappedBy.trim().length() != 0)
            oneToOneNode.setAttribute("property-ref", mappedBy);


        String foreignKeyName = oneToOneField.getForeignKeyName();
        if(foreignKeyName != null && foreignKeyName.trim().length() != 0)
            oneToOneNode.setAttribute("foreign-key", foreignKeyName);
    }

    /**
     * Shared by relation and collection nodes: name is always set, while cascade, fetch and lazy
     * are copied only when non-null; lazy is passed as a string, not a boolean.
     */
    private void setRelationAttributes(RelationField relationField, Element relationNode) {
        relationNode.setAttribute("name", relationField.getName());
        if(relationField.getCascade() != null)
            relationNode.setAttribute("cascade", relationField.getCascade());
        if(relationField.getFetch() != null)
            relationNode.setAttribute("fetch", relationField.getFetch());

        String lazyString = relationField.getLazy();
        if(lazyString != null)
            relationNode.setAttribute("lazy", lazyString);
    }

    /**
     * Like properties, a many-to-one on a subclass with a join is placed in the join.
     */
    private void addManyToOneRelation(ManyToOneField manyToOneField, Element classNode) {
        if(classNode.getNodeName().equals("subclass")) {
            Element joinNode = getSubclassJoinNode(classNode);
            if(joinNode != null)
                classNode = joinNode;
        }

        Element manyToOneNode = (Element)classNode.appendChild(doc.createElement("many-to-one"));
        setRelationAttributes(manyToOneField, manyToOneNode);

        // With a link table the inverse join column names the column; otherwise the fk columns,
        // which must be non-null since setColumnsOnNode reads their length.
        if(manyToOneField.getLinkTable() != null)
            setColumnsOnNode(manyToOneNode, manyToOneField.getInverseJoinColumn());
        else
            setColumnsOnNode(manyToOneNode, manyToOneField.getFkColumns());

        manyToOneNode.setAttribute("class", "cfc:"+manyToOneField.getTargetComponent());

        String entityName = manyToOneField.getEntityName();
        if(entityName != null && entityName.trim().length() != 0)
            manyToOneNode.setAttribute("entity-name", entityName);

        if(!manyToOneField.isInsertable())
            manyToOneNode.setAttribute("insert", "false");

        if(!manyToOneField.isUpdatable())
            manyToOneNode.setAttribute("update", "false");

        String mappedBy = manyToOneField.getMappedBy();
        if(mappedBy != null && mappedBy.trim().length() != 0)
            manyToOneNode.setAttribute("property-ref", mappedBy);

        if(manyToOneField.isUnique())
            manyToOneNode.setAttribute("unique", "true");

        if(manyToOneField.isNotNull())
            manyToOneNode.setAttribute("not-null", "true");

        if(!manyToOneField.isOptimisticLock())
            manyToOneNode.setAttribute("optimistic-lock", "false");

        if(manyToOneField.isMissingRowIgnored())
            manyToOneNode.setAttribute("not-found", "ignore");

        String indexName = manyToOneField.getIndexName();
        if(indexName != null && indexName.trim().length() > 0)
            manyToOneNode.setAttribute("index", indexName);

        String uniqueKeyName = manyToOneField.getUniqueKeyName();
        if(uniqueKeyName != null && uniqueKeyName.trim().length() != 0) {
            // Same rule as for properties: a unique many-to-one alone on its key name gets no
            // unique-key attribute.
            if(!manyToOneField.isUnique() || uniqueKeys.get(uniqueKeyName.toUpperCase()) > 1)
                manyToOneNode.setAttribute("unique-key", uniqueKeyName);
        }

        String foreignKeyName = manyToOneField.getForeignKeyName();
        if(foreignKeyName != null && foreignKeyName.trim().length() != 0)
            manyToOneNode.setAttribute("foreign-key", foreignKeyName);
    }

    /**
     * One column becomes a column attribute; any other count becomes nested column elements, none
     * for an empty array. Each name is escaped. Example: {"a"} gives column="a"; {"a","b"} gives
     * two column children. columns must not be null.
     */
    private void setColumnsOnNode(Element node, String[] columns) {
        if (columns.length == 1) {
            node.setAttribute("column", getDBEscapedName(columns[0]));
        } else {
            for(int i=0; i<columns.length; i++) {
                Element columnNode = (Element)node.appendChild(doc.createElement("column"));
                String inverseJoinColumn = columns[i];
                columnNode.setAttribute("name", getDBEscapedName(inverseJoinColumn));
            }
        }
    }

    /**
     * With a link table, one-to-many is written as a many-to-many with unique=true inside a
     * collection on that link table; without one, as a plain one-to-many whose key comes from the
     * fk columns set in addCollectionNodeForRelation. Order-by goes on the collection node here.
     */
    private void addOneToManyRelation(OneToManyField oneToManyField, Element classNode) {
        Element collectionElement = addCollectionNodeForRelation(oneToManyField, classNode);

        String orderByStr = oneToManyField.getOrderBy();
        if(orderByStr != null && orderByStr.length() > 0)
            collectionElement.setAttribute("order-by", orderByStr);

        Element oneToManyNode;
        String linkTable = oneToManyField.getLinkTable();
        if(linkTable != null) {
            collectionElement.setAttribute("table", getDBEscapedName(linkTable));

            String linkTableSchema = oneToManyField.getLinkTableSchema();
            if(linkTableSchema != null && linkTableSchema.length() > 0)
                collectionElement.setAttribute("schema", linkTableSchema);

            String linkTableCatalog = oneToManyField.getLinkTableCatalog();
            if(linkTableCatalog != null && linkTableCatalog.length() > 0)
                collectionElement.setAttribute("catalog", linkTableCatalog);

            oneToManyNode = (Element)collectionElement.appendChild(doc.createElement("many-to-many"));
            oneToManyNode.setAttribute("unique", "true");

            // The inverse join column is optional; without it the many-to-many element gets no
            // column.
            if(oneToManyField.getInverseJoinColumn() != null)
                setColumnsOnNode(oneToManyNode, oneToManyField.getInverseJoinColumn());
        } else {
            oneToManyNode = (Element)collectionElement.appendChild(doc.createElement("one-to-many"));
        }

        oneToManyNode.setAttribute("class", "cfc:"+oneToManyField.getTargetComponent());

        String entityName = oneToManyField.getEntityName();
        if(entityName != null && entityName.trim().length() != 0)
            oneToManyNode.setAttribute("entity-name", entityName);
    }

    /**
     * Creates a map for collection type "struct" and a bag otherwise, and fills settings shared by
     * one-to-many and many-to-many. On a subclass with a join, the collection is inserted before
     * the join instead of appended, so collections stay ahead of the join inside the subclass.
     * collectionType must be non-null.
     */
    private Element addCollectionNodeForRelation(OneToManyField oneToManyField, Element classNode) {
        String collectionType = oneToManyField.getCollectionType();
        Element collectionElement;
        Element joinNode = null;

        if(classNode.getNodeName().equals("subclass"))
            joinNode = getSubclassJoinNode(classNode);

        if(collectionType.equals("struct"))
            collectionElement = doc.createElement("map");
        else
            collectionElement = doc.createElement("bag");

        if(joinNode == null)
            classNode.appendChild(collectionElement);
        else
            classNode.insertBefore(collectionElement, joinNode);

        setRelationAttributes(oneToManyField, collectionElement);

        if(oneToManyField.isReadOnly())
            collectionElement.setAttribute("mutable", "false");

        if(oneToManyField.isInverse())
            collectionElement.setAttribute("inverse", "true");

        // A batch size of 1 is not written; any other value, including 0, is.
        if(oneToManyField.getBatchSize() != 1)
            collectionElement.setAttribute("batch-size", String.valueOf(oneToManyField.getBatchSize()));

        if(!oneToManyField.isOptimisticLock())
            collectionElement.setAttribute("optimistic-lock", "false");

        if(oneToManyField.getCacheStrategy() != null) {
            Element cacheElem = (Element)collectionElement.appendChild(doc.createElement("cache"));
            cacheElem.setAttribute("usage", oneToManyField.getCacheStrategy());
            if(oneToManyField.getCacheName() != null)
                cacheElem.setAttribute("region", oneToManyField.getCacheName());
        }

        // fk column
        if(oneToManyField.getFkColumns() != null) {
            // The key element is written only when fk columns exist; a non-null mappedBy then
            // becomes property-ref.
            Element keyElem = (Element)collectionElement.appendChild(doc.createElement("key"));
            this.setColumnsOnNode(keyElem, oneToManyField.getFkColumns());
            if(oneToManyField.getMappedBy() != null)
                keyElem.setAttribute("property-ref", oneToManyField.getMappedBy());
        }

        // A struct gets a map-key from its key column and type; without a key column the map has
        // no map-key.
        if(collectionType.equals("struct") && oneToManyField.getStructKeyColumn() != null) {
            Element mapKeyColumn = (Element)collectionElement.appendChild(doc.createElement("map-key"));
            mapKeyColumn.setAttribute("column", oneToManyField.getStructKeyColumn());
            mapKeyColumn.setAttribute("type", oneToManyField.getStructKeyDataType());
        }
        if(oneToManyField.getWhereString() != null)
            collectionElement.setAttribute("where", oneToManyField.getWhereString());

        return collectionElement;
    }

    /**
     * Adds link table info and a many-to-many child to the collection built by
     * addCollectionNodeForRelation. Unlike one-to-many, order-by and property-ref go on the
     * many-to-many element, not the collection.
     */
    private void addManyToManyRelation(ManyToManyField manyToManyField, Element classNode) {
        Element collectionElement = addCollectionNodeForRelation(manyToManyField, classNode);

        // link table name.
        String linkTable = manyToManyField.getLinkTable();
        // The link table name is escaped like any table name and is written without a null check.
        collectionElement.setAttribute("table", getDBEscapedName(linkTable));

        String linkTableSchema = manyToManyField.getLinkTableSchema();
        if(linkTableSchema != null && linkTableSchema.length() > 0)
            collectionElement.setAttribute("schema", linkTableSchema);

        String linkTableCatalog = manyToManyField.getLinkTableCatalog();
        if(linkTableCatalog != null && linkTableCatalog.length() > 0)
            collectionElement.setAttribute("catalog", linkTableCatalog);

        Element manyToManyNode = (Element)collectionElement.appendChild(doc.createElement("many-to-many"));
        manyToManyNode.setAttribute("class", "cfc:"+manyToManyField.getTargetComponent());

        String entityName = manyToManyField.getEntityName();
        if(entityName != null && entityName.trim().length() != 0)
            manyToManyNode.setAttribute("entity-name", entityName);

        if(manyToManyField.getInverseJoinColumn() != null)
            setColumnsOnNode(manyToManyNode, manyToManyField.getInverseJoinColumn());

        String orderByStr = manyToManyField.getOrderBy();
        if(orderByStr != null && orderByStr.length() > 0)
            manyToManyNode.setAttribute("order-by", orderByStr);

        String mappedBy = manyToManyField.getMappedBy();
        if(mappedBy != null && mappedBy.trim().length() != 0)
            manyToManyNode.setAttribute("property-ref", mappedBy);

        if(manyToManyField.isMissingRowIgnored())
            manyToManyNode.setAttribute("not-found", "ignore");
    }

    private void addCollectionMappings(Element classElement, List<CollectionField> collectionFields) {
        if(collectionFields == null)
            return;

        for(CollectionField field : collectionFields) {
            addCollectionMapping(field, classElement);
        }
    }

    /**
     * Value collections rather than relations: a map or bag on the given table with a key column,
     * an optional map-key for structs and an element child giving the stored value's column and
     * type. Placement before a subclass join follows the same rule as
     * addCollectionNodeForRelation.
     */
    private void addCollectionMapping(CollectionField collectionField, Element classNode) {
        String collectionType = collectionField.getCollectionType();
        Element collectionElement;
        Element joinNode = null;

        if(classNode.getNodeName().equals("subclass"))
            joinNode = getSubclassJoinNode(classNode);

        // create map or bag element.
        if(collectionType.equals("struct"))
            collectionElement = doc.createElement("map");
        else
            collectionElement = doc.createElement("bag");

        if(joinNode == null)
            classNode.appendChild(collectionElement);
        else
            classNode.insertBefore(collectionElement, joinNode);

        collectionElement.setAttribute("name", collectionField.getName());
        String table = collectionField.getTable();
        // Table is always written and escaped, whereas schema and catalog are written as given
        // when non-empty.
        collectionElement.setAttribute("table", getDBEscapedName(table));

        String schema = collectionField.getSchema();
        if(schema != null && schema.length() > 0)
            collectionElement.setAttribute("schema", schema);

        String catalog = collectionField.getCatalog();
        if(catalog != null && catalog.length() > 0)
            collectionElement.setAttribute("catalog", catalog);

        if(collectionField.isReadOnly())
          collectionElement.setAttribute("mutable", "false");

        String orderByStr = collectionField.getOrderBy();
        if(orderByStr != null && orderByStr.length() > 0)
            collectionElement.setAttribute("order-by", orderByStr);

        if(collectionField.getBatchSize() != 1)
            collectionElement.setAttribute("batch-size", String.valueOf(collectionField.getBatchSize()));

        if(!collectionField.isOptimisticLock())
            collectionElement.setAttribute("optimistic-lock", "false");

        if(collectionField.getCacheStrategy() != null) {
            Element cacheElem = (Element)collectionElement.appendChild(doc.createElement("cache"));
            cacheElem.setAttribute("usage", collectionField.getCacheStrategy());
            if(collectionField.getCacheName() != null)
                cacheElem.setAttribute("region", collectionField.getCacheName());
        }

        if(collectionField.getColumn() != null) {
            Element keyElem = (Element)collectionElement.appendChild(doc.createElement("key"));
            // Only this key column is escaped; the map-key and element columns below are written
            // as given.
            keyElem.setAttribute("column", getDBEscapedName(collectionField.getColumn()));
            if(collectionField.getMappedBy() != null)
                keyElem.setAttribute("property-ref", collectionField.getMappedBy());
        }

        if(collectionType.equals("struct") && collectionField.getStructKeyColumn() != null) {
            Element mapKeyColumn = (Element)collectionElement.appendChild(doc.createElement("map-key"));
            mapKeyColumn.setAttribute("column", collectionField.getStructKeyColumn());
            mapKeyColumn.setAttribute("type", collectionField.getStructKeyDataType());
        }

        // No element child is written when the element column is null.
        if(collectionField.getElementColumn() != null) {
            Element elementNode = (Element)collectionElement.appendChild(doc.createElement("element"));
            elementNode.setAttribute("column", collectionField.getElementColumn());
            elementNode.setAttribute("type", collectionField.getElementDataType());
        }
    }

    /**
     * Maps a few Java and short type names to Hibernate type names; anything else passes through
     * unchanged. Example: "java.sql.Clob" or "CLOB" gives "text", "byte[]" gives "binary", "int"
     * stays "int". Short names match ignoring case, class names exactly. javaType must be
     * non-null.
     */
    private String getHibernateType(String javaType) {
        if (javaType.equals("java.lang.String") || javaType.equalsIgnoreCase("string")) {
            return "string";
        } else if (javaType.equals("byte[]")) {
            return "binary";
        } else if (javaType.equals("java.io.InputStream")) {
            return "binary";
        } else if (javaType.equals("java.sql.Clob") || javaType.equalsIgnoreCase("clob")) {
            return "text";
        } else if (javaType.equals("java.sql.Blob") || javaType.equalsIgnoreCase("blob")) {
            return "binary";
        } else {
            return javaType;
        }
    }
}
