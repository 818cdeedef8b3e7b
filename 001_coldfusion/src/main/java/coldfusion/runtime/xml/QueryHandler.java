/*
 * Writes query results as nested QUERY, COLUMNNAMES, ROWS, ROW and COLUMN elements, and reads that
 * same layout back into a converted QueryBean. serialize first brings its three accepted input
 * kinds to a QueryBean, then uses the generator's ID/IDREF bookkeeping so a query met a second
 * time is written as a bare reference. Each cell is written by the handler the shared Registry
 * picks for its value, and read back by the handler the Registry maps from the cell's TYPE
 * attribute. deserialize expects the reader on the QUERY start element and leaves it just past the
 * matching end element, the same position contract the cell handlers keep.
 */
package coldfusion.runtime.xml;

import coldfusion.sql.imq.imqTable;
import coldfusion.util.RB;
import coldfusion.xml.rpc.CFCInvocationException;
import coldfusion.xml.rpc.DocumentQueryBean;
import coldfusion.xml.rpc.QueryBean;
import coldfusion.xml.rpc.TypeConverter;

import java.util.LinkedList;
import java.util.List;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

public class QueryHandler extends AbstractHandler {

    public QueryHandler(Registry registry) {
        super(registry);
    }

    public boolean canSerialize(Object obj) {
        // obj.getClass() is called, so obj must be non-null; the Registry tries NullHandler ahead
        // of this handler.
        return QueryBean.class.isAssignableFrom(obj.getClass()) || DocumentQueryBean.class.isAssignableFrom(obj.getClass()) ||
                imqTable.class.isAssignableFrom(obj.getClass());
    }

    /**
     * <pre>
     * <QUERY ..>
     *   <COLUMNNAMES>
     *      <COLUMN NAME=>
     *      <COLUMN NAME=>
     *   </COLUMNNAMES>
     *   <ROWS>
     *     <ROW>
     *       <COLUMN TYPE="">
     *          data
     *       </COLUMN>
     *     </ROW>
     *   </ROWS>
     * </QUERY>
     * </pre>
     * @param generator the XMLGenerator to which nodes should be added
     * @param obj The object to be serialized as <code>&lt;QUERY&gt;</code>
     * @throws SerializationException Any exception thrown
     */
    public void serialize(XMLGenerator generator, Object obj, boolean serializeForCF) throws SerializationException {
        QueryBean query;
        // imqTable and DocumentQueryBean are wrapped in adapters so the rest of the method reads
        // every input only through getColumnList and getData.
        if(obj instanceof imqTable) {
            query = new QueryBeanImqTableAdapter((imqTable) obj);
        } else if(obj instanceof DocumentQueryBean) {
            query = new DocumentQueryBeanAdapter((DocumentQueryBean) obj);
        } else {
            query = (QueryBean) obj;
        }

        String[] columnList = query.getColumnList();
        Object data[][] = query.getData();

        generator.addStartElement(Handler.QUERY);
        // getIDRef returns null the first time this object is met; addSerializedObject then
        // assigns the number written as ID, and any later occurrence is written with only an IDREF
        // to it.
        Integer idRef = generator.getIDRef(obj);
        if(null == idRef) {
            int generatedId = generator.addSerializedObject(obj);
            generator.addAttribute(Handler.ID, String.valueOf(generatedId));
            generator.addStartElement(Handler.COLUMN_NAMES);
            for (String column : columnList) {
                generator.addStartElement(Handler.COLUMN);
                // Column names are trimmed on output, and deserialize trims them again when
                // reading.
                generator.addAttribute(Handler.NAME, column.trim());
                generator.addEndElement();
            }
            generator.addEndElement(); // For COLUMNNAMES
            generator.addStartElement(Handler.ROWS);
            for(int i=0; i<data.length; i++) {
                generator.addStartElement(Handler.ROW);
                // Cells are read as data[i][j] for each column index, so every row must hold at
                // least as many values as there are column names.
                for(int j=0; j<columnList.length; j++) {
                    generator.addStartElement(Handler.COLUMN);
                    // The handler is chosen per cell, so values in one column may carry different
                    // TYPEs. TYPE is added before serialize is called because attributes must come
                    // before the cell's content.
                    Handler serializer = registry.getSerializer(data[i][j]);
                    generator.addAttribute(Handler.TYPE, serializer.getType(data[i][j]));
                    serializer.serialize(generator, data[i][j], serializeForCF);
                    generator.addEndElement(); // For COLUMN
                }
                generator.addEndElement(); // For ROW
            }
            generator.addEndElement(); // For ROWS
            
        } else { // reference
            generator.addAttribute(Handler.IDREF, String.valueOf(idRef));
        }
        generator.addEndElement(); // For query
    }

    public String getType(Object obj) {
        return Handler.QUERY;
    }

    public boolean canDeSerialize(String type) {
        return Handler.QUERY.equalsIgnoreCase(type);
    }

    public Object deserialize(XMLReader reader, Class datatype, boolean deserializeForCF) throws XMLParseException {
        // The bean is created before parsing so it can be registered under its ID while still
        // empty; createQueryBean later fills this same instance.
        QueryBean bean = new QueryBean();
        boolean isReference = false;
        List<String> columnNames = new LinkedList<String>();
        List<List<Object>> queryData = new LinkedList<List<Object>>();
        try {
            // Validate reader
            int eventType = reader.getEventType();
            if( !(eventType == XMLStreamConstants.START_ELEMENT &&
                    reader.getLocalName().equalsIgnoreCase(Handler.QUERY)) )
                throw new XMLParseException(RB.getString(this, "QueryHandler.InvalidStartElement", new Object[] { reader.getLocalName()})); //NOI18N
            // validate attributes
            String localName = null;
            int attributeCount = reader.getAttributeCount();
            String idRef = null;
            String id = null;

            // Only ID and IDREF are used; any other attribute is logged as a warning and otherwise
            // ignored.
            for(int i=0; i<attributeCount; i++) {
                localName = reader.getAttributeLocalName(i);
                if(Handler.IDREF.equalsIgnoreCase(localName)) {
                    idRef = reader.getAttributeValue(i).trim();
                } else if(Handler.ID.equalsIgnoreCase(localName)) {
                    id = reader.getAttributeValue(i).trim();
                } else {
                    logger.warn(RB.getString(this, "Handler.InvalidAttribute", new Object[] { localName })); //NOI18N
                }
            }

            // Without an IDREF the element carries the full body, and the bean is registered under
            // its ID before that body is read.
            if(null == idRef ) { // For original object
                reader.addDeSerializedObject(id, (Object)bean); // This is incomplete
                // <COLUMN-NAMES>
                int next = reader.next();
                if( !(eventType == XMLStreamConstants.START_ELEMENT &&
                    reader.getLocalName().equalsIgnoreCase(Handler.COLUMN_NAMES)) )
                    throw new XMLParseException(RB.getString(this, "QueryHandler.ColumnNamesNotFound", new Object[] { reader.getLocalName()})); //NOI18N
                next = reader.next();
                // Runs until the COLUMNNAMES end tag; each pass must start on a COLUMN start
                // element, and anything else is rejected.
                while(next != XMLStreamConstants.END_ELEMENT || !reader.getLocalName().equalsIgnoreCase(Handler.COLUMN_NAMES)) {
                    localName = reader.getLocalName();
                    if( !(localName.equalsIgnoreCase(Handler.COLUMN)) )
                        throw new XMLParseException( RB.getString(this, "QueryHandler.ColumnNotFound", new Object[] { localName })); // NOI18N

                    String name = null;
                    attributeCount = reader.getAttributeCount();
                    for(int i=0; i<attributeCount; i++) {
                        localName = reader.getAttributeLocalName(i);
                        if(Handler.NAME.equalsIgnoreCase(localName)) {
                            name = reader.getAttributeValue(i).trim();
                        } else {
                            logger.warn(RB.getString(this, "Handler.InvalidAttribute", new Object[] { localName })); //NOI18N
                        }
                    }
                    // A COLUMN with a missing or blank NAME fails the whole query rather than
                    // producing an unnamed column.
                    if(null == name || name.trim().length() == 0) // Name is mandatory
                        throw new XMLParseException(RB.getString(this, "QueryHandler.NameIsMandatory")); //NOI18N
                    columnNames.add(name.trim());
                    // skip the COLUMN end element, then move to the next COLUMN or COLUMNNAMES end
                    next = reader.next();
                    next = reader.next();
                }
                next = reader.next(); // For rows

                // <ROWS>
                if( !(eventType == XMLStreamConstants.START_ELEMENT &&
                    reader.getLocalName().equalsIgnoreCase(Handler.ROWS)) )
                    throw new XMLParseException(RB.getString(this, "QueryHandler.ExpectedRows", new Object[] { reader.getLocalName() })); //NOI18N

                next = reader.next();
                // Each pass reads one ROW element, and a blank ROWS element yields a query with no
                // rows.
                while(next != XMLStreamConstants.END_ELEMENT || !reader.getLocalName().equalsIgnoreCase(Handler.ROWS)) {
                    List<Object> rowData = new LinkedList<Object>();

                    localName = reader.getLocalName();
                    if( !localName.equalsIgnoreCase(Handler.ROW) )
                        throw new XMLParseException(RB.getString(this, "QueryHandler.ExpectedRow", new Object[] { localName })); // NOI18N
                    next = reader.next();
                    // Each pass reads one COLUMN cell until the ROW end tag is reached.
                    while(next != XMLStreamConstants.END_ELEMENT || !reader.getLocalName().equalsIgnoreCase(Handler.ROW)) {
                        localName = reader.getLocalName();
                        if( !localName.equalsIgnoreCase(Handler.COLUMN) )
                            throw new XMLParseException(RB.getString(this, "QueryHandler.ExpectedColumn", new Object[] { localName })); //NOI18N

                        String type = null;
                        attributeCount = reader.getAttributeCount();
                        for(int i=0; i<attributeCount; i++) {
                            localName = reader.getAttributeLocalName(i);
                            if(Handler.TYPE.equalsIgnoreCase(localName)) {
                                type = reader.getAttributeValue(i).trim();
                            } else {
                                logger.warn(RB.getString(this, "Handler.InvalidAttribute", new Object[] { localName }));// NOI18N
                            }
                        }
                        // A cell without a TYPE cannot be routed to a handler, so it is rejected.
                        if(null == type || type.trim().length() == 0) // type is mandatory
                            throw new XMLParseException(RB.getString(this, "QueryHandler.TypeIsMandatory")); //NOI18N

                        // getDeserializer never returns null; a TYPE that no handler accepts gets
                        // a DummyHandler.
                        Handler handler = registry.getDeserializer(type);
                        // Moves from the COLUMN start tag onto the cell content; for an empty cell
                        // this is the COLUMN end tag, which NullHandler accepts without advancing.
                        reader.next(); // Next element.
                        // The cell handler leaves the reader on the COLUMN end tag, so the next()
                        // below reaches the following COLUMN start or the ROW end.
                        Object deserialized = handler.deserialize(reader, Object.class, deserializeForCF);
                        rowData.add(deserialized);

                        next = reader.next();
                    }
                    // A row's length is the number of COLUMN elements it contained, taken as read.
                    queryData.add(rowData);

                    // Steps from the ROW end tag to the next ROW start or the ROWS end.
                    next = reader.next();
                }
                // Steps from the ROWS end tag onto the QUERY end tag, which the shared step below
                // consumes.
                next = reader.next();

            } else {
                // get Object, we don't need to parse the whole query
                Object referencedObject = reader.getReferencedObject(idRef);
                // The referenced ID must belong to a query; otherwise the error names the type of
                // the object actually found.
                if(!(referencedObject instanceof QueryBean)) {
                    throw new XMLParseException(RB.getString(this, "QueryHandler.InvalidReferencedObject", new Object[] { registry.getSerializer(referencedObject).getType(referencedObject) })); //NOI18N
                }
                bean = (QueryBean)referencedObject;
                isReference = true;
                // A reference QUERY has no body, so one step reaches its end tag.
                reader.next();
            }

            // Both branches end on the QUERY end tag here, and this step leaves the reader on
            // whatever follows, as the calling handler expects.
            reader.next(); // QUERY

        } catch (XMLStreamException ex) {
            // Low-level StAX failures are rethrown as XMLParseException with a general message and
            // the original cause kept.
            throw new XMLParseException(RB.getString(this, "Handler.GeneralMessage"), ex); //NOI18N
        }

        // For a reference the shared bean is converted as it is, keeping its columns and data.
        if(isReference) {
            return convert(bean);
        }
        return createQueryBean(bean, columnNames, queryData);
    }

    private Object createQueryBean(QueryBean bean, List<String> columnNames, List<List<Object>> queryData)
            throws Handler.XMLParseException
    {
        // Example: columns A and B with rows (1, x) and (2, y) give the column list {"A", "B"} and
        // a 2 by 2 data array, one inner array per ROW in document order.
        bean.setColumnList(columnNames.toArray(new String[0]));
        Object data[][] = new Object[queryData.size()][];
        int index = 0;
        for (List<Object> list : queryData) {
            data[index] = list.toArray();
            index++;
        }
        bean.setData(data);
        return convert(bean);
    }

    private Object convert(QueryBean bean) throws Handler.XMLParseException
    {
        try {
            // TypeConverter.convertIn produces the value handed back to the caller; its
            // CFCInvocationException is wrapped so callers see only XMLParseException.
            return TypeConverter.convertIn(bean);
        } catch (CFCInvocationException ex) {
            throw new Handler.XMLParseException(ex);
        }
    }
}
