/*
 * Converts values between ColdFusion runtime types and the Java types used in web-service
 * serialization. convertIn turns incoming skeletons, query beans, dates, maps, struct, array and
 * document delegates, and object arrays into TemplateProxy, QueryTable, OleDateTime, Struct, Array
 * and XML values. convertOut goes the other way for proxies, queries, Structs, Arrays, dates and
 * XML node lists. Both recurse through nested values and share a map from source object to
 * converted object, and each container is entered in that map before its children are converted,
 * so shared and cyclic references come out as one converted object. Every failure is wrapped in a
 * CFCInvocationException.
 */
package coldfusion.xml.rpc;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.Array;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;
import coldfusion.runtime.MetadataUtils;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.ObjectDuplicator;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.ProtectedScope;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.sql.QueryTable;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;
import coldfusion.xml.XmlNodeList;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;

import org.w3c.dom.Document;

public class TypeConverter
{

    public static Object convertIn(Object obj) throws CFCInvocationException
    {
        // Starts a new identity map and uses the current request's page context.
        return convertIn(obj, new IdentityHashMap(),
                FusionContext.getCurrent().pageContext);
    }

    public static Object convertIn(Object obj, Map<Object, Object> referenceMap, NeoPageContext pc) throws CFCInvocationException
    {
        try
        {

            // A source object already converted in this run returns its earlier result; with the
            // identity map made by the one-argument form, identity rather than equals decides, so
            // two equal but distinct maps are converted separately.
            if (null != referenceMap.get(obj))
            {
                return referenceMap.get(obj);
            }

            if (obj instanceof CFComponentSkeleton)
            {
                // The skeleton's class name is resolved back to a component instance, and each
                // entry in its props is converted onto that proxy; the proxy is registered first,
                // so a prop pointing back at the skeleton gets the same proxy.
                CFComponentSkeleton skel = (CFComponentSkeleton) obj;
                String className = skel.getClass().getName();
                TemplateProxy tp = TemplateProxyFactory.resolveName(className, pc);
                referenceMap.put(obj, tp);
                Iterator i = skel.props.keySet().iterator();
                while (i.hasNext())
                {
                    Object key = i.next();
                    Object val = skel.props.get(key);
                    tp.put(key, convertIn(val, referenceMap, pc));
                }
                return tp;
            }
            else if (obj instanceof QueryBean)
            {
                QueryBean qbean = (QueryBean) obj;
                String[] collist = qbean.getColumnList();
                Object[][] data = qbean.getData();

                // QueryTable rows and columns are 1-based, hence i + 1 and j + 1: a bean with 2
                // rows of 3 columns fills fields (1,1) through (2,3).
                QueryTable query = new QueryTable(data.length, collist);
                referenceMap.put(obj, query);

                for (int i = 0; i < data.length; i++)
                {
                    for (int j = 0; j < data[i].length; j++)
                    {
                        query.setField(i + 1, j + 1, convertIn(data[i][j], referenceMap, pc));
                    }
                }
                return query;
            }
            else if (obj instanceof DocumentQueryBean)
            {
                // Handled the same way as QueryBean; both become a plain QueryTable.
                DocumentQueryBean qbean = (DocumentQueryBean) obj;
                String[] collist = qbean.getColumnList();
                Object[][] data = qbean.getData();

                QueryTable query = new QueryTable(data.length, collist);
                referenceMap.put(obj, query);

                for (int i = 0; i < data.length; i++)
                {
                    for (int j = 0; j < data[i].length; j++)
                    {
                        query.setField(i + 1, j + 1, convertIn(data[i][j], referenceMap, pc));
                    }
                }
                return query;
            }
            else if (obj instanceof java.util.Date)
            {
                // Date, XMLGregorianCalendar and Calendar all become an OleDateTime built from
                // their instant in time.
                return new OleDateTime((java.util.Date) obj);
            }else if (obj instanceof XMLGregorianCalendar) {
                return new OleDateTime(((XMLGregorianCalendar)obj).toGregorianCalendar().getTime());
            }else if (obj instanceof java.util.Calendar)
            {
                return new OleDateTime(((java.util.Calendar) obj).getTime());
            }
            else if (obj instanceof java.util.Map)
            {
                Struct s;

                // A Struct source keeps its own struct kind via getNewStructObject and has its
                // metadata copied after the entries are filled; any other Map becomes a plain
                // Struct.
                if (obj instanceof Struct)
                {
                    s = ((Struct) obj).getNewStructObject();
                }
                else
                {
                    s = new Struct();
                }
                referenceMap.put(obj, s);
                Map map = (Map) obj;
                Iterator i = map.keySet().iterator();
                while (i.hasNext())
                {
                    Object key = i.next();
                    Object val = map.get(key);
                    s.put(key, convertIn(val, referenceMap, pc));
                }
                if (obj instanceof Struct)
                {
                    s.setMetaData(((Struct) obj).getMetaData());
                }
                return s;
            }
            else if (obj instanceof StructDelegate)
            {
                // Converted like a Map but from the delegate's entry list, in list order, with no
                // struct metadata to carry over.
                Struct s=new Struct();;

                referenceMap.put(obj, s);
                StructDelegate map = (StructDelegate) obj;
                Iterator<EntryDelegate> i = map.getEntries().iterator();
                while (i.hasNext())
                {
                    EntryDelegate entrty = i.next();
                    Object val = entrty.getValue();
                    s.put(entrty.getKey(), convertIn(val, referenceMap, pc));
                }
                return s;
            } else if (obj instanceof DocumentDelegate) {
                DocumentDelegate delegate = (DocumentDelegate)obj;
                // XML delegates and DOM Documents both go through Cast._Xml to become ColdFusion
                // XML values.
                return Cast._Xml(delegate.getDocument());
            }

            else if (obj instanceof byte[])
            {
                // Binary data passes through unchanged; other primitive arrays are also kept out
                // of the object-array branch below.
                return obj;
            }
            else if (null != obj && obj.getClass().isArray() && !obj.getClass().getComponentType().isPrimitive())
            {
                // Any array with non-primitive elements, such as String[] or an array of
                // skeletons, becomes an Array filled in index order, and the Array is registered
                // before its elements are converted.
                Array cfarray = new Array();
                referenceMap.put(obj, cfarray);
                for (int i = 0; i < java.lang.reflect.Array.getLength(obj); i++)
                {
                    cfarray.add(convertIn(java.lang.reflect.Array.get(obj, i), referenceMap, pc));
                }
                return cfarray;
            }
            else if (obj instanceof ArrayDelegate) {
                // ArrayDelegate wraps an Object[] and is converted the same way as a plain object
                // array.
                Object[] array = ((ArrayDelegate)obj).getArray();

                Array cfarray = new Array();
                referenceMap.put(obj, cfarray);
                for (int i = 0; i < array.length; i++)
                {
                    cfarray.add(convertIn(array[i], referenceMap, pc));
                }
                return cfarray;
            }
            else if (obj instanceof Document) {
                return Cast._Xml(obj);
            }
            // Anything else, including null, strings and numbers, is returned as it is.
            return obj;
        }
        catch (Throwable t)
        {
            // Any Throwable, including a CFCInvocationException thrown by a nested call, is passed
            // to __createCFCInvocationException.
            throw CFComponentSkeleton.__createCFCInvocationException(t);
        }
    }

    public static Object convertOut(Object obj) throws CFCInvocationException
    {
        // A BaseSkeletonClassLoader with no output directory loads the skeleton classes for
        // component values.
        ClassLoader cl = new BaseSkeletonClassLoader(null, FusionContext.getCurrent().pageContext);
        return convertOut(obj, cl);
    }

    public static Object convertOut(Object obj, ClassLoader cl) throws CFCInvocationException
    {
        // No proxy is given, so the query style is read from the current page's component
        // metadata.
        return convertOut(obj, new IdentityHashMap(),
                FusionContext.getCurrent().pageContext, null, cl);
    }

    public static Object convertOut(Object obj, Map<Object, Object> referenceMap, NeoPageContext pc, TemplateProxy proxy, ClassLoader cl) throws CFCInvocationException
    {
        try
        {

            //A Protected Scope is duplicated before it is converted.
            if (obj instanceof ProtectedScope)
            {
                try
                {
                    // If duplication fails, the error is logged when webservice logging is on and
                    // the original scope is converted instead.
                    obj = ObjectDuplicator.duplicate(obj);
                } catch (Exception e)
                {
                    //error while trying to duplicate
                    if (CFLogs.WEBSERVICE_LOG.isLoggingEnabled())
                    {
                        CFLogs.WEBSERVICE_LOG.error(RB.getString(TypeConverter.class, "ServiceProxy.DuplicationFailed"), e);
                    }
                }
            }

            // Same identity lookup as in convertIn; it runs after a protected scope has been
            // duplicated.
            if (null != referenceMap.get(obj))
            {
                return referenceMap.get(obj);
            }

            if (obj instanceof TemplateProxy)
            {
                TemplateProxy tp = (TemplateProxy) obj;
                AttributeCollection metadata = (AttributeCollection) tp.getMetadata();
                // If this is a sub-class we want to load that instead of the base class
                Class clazz = cl.loadClass(SkeletonClassLoader.getSafeJavaName((String) metadata.get("name")));
                // The new skeleton is registered before its fields are converted, so a field
                // referring back to this component reuses it.
                CFComponentSkeleton skel = (CFComponentSkeleton) clazz.getDeclaredConstructor().newInstance();
                referenceMap.put(obj, skel);
                // Only the first skeleton class seen is stored in the component metadata; later
                // conversions leave it in place.
                if (metadata.get("skeleton") == null)
                    metadata.put("skeleton", skel.getClass());
                skel.__setTemplateProxy(tp);
                skel.__setPageContext(pc);
                Iterator i = tp.keySet().iterator();
                while (i.hasNext())
                {
                    Object key = i.next();
                    Object val = tp.get(key);

                    skel.props.put(key, TypeConverter.convertOut(val, referenceMap, pc, proxy, cl));
                }
                //Now we need to deal with the fact that there is private or remote scoped data
                //in the template proxy that are never available in the key set.
                AttributeCollection descriptor = (AttributeCollection) tp.getMetadata();
                // Each entry of the metadata properties array is read as a Map with a "name"; a
                // property already filled from the public key set keeps that value.
                Object[] properties = (Object[]) descriptor.get("properties");
                if (null != properties)
                {
                    for (int j = 0; j < properties.length; j++)
                    {

                        Map prop = (Map) properties[j];
                        String prop_name = (String) prop.get("name");

                        //if they already defined it, we've got the right value in hand;
                        if (!skel.props.containsKey(prop_name))
                        {
                            skel.props.put(prop_name, TypeConverter.convertOut(tp.getVariableScope().get(prop_name),
                                    referenceMap, pc, proxy, cl));
                        }
                    }
                }
                return skel;
            }
            else if (obj instanceof QueryTable)
            {
                // document starts empty, so when no style is found the query is sent as a
                // QueryBean.
                String document = "";
                if (proxy != null)
                {
                    // With a proxy the style comes from its component metadata; without one, from
                    // the metadata of the page file now running, which may be null.
                    document = (String) ((AttributeCollection) proxy.getMetadata()).get("style");
                }
                else
                {
                    Map metadata = (AttributeCollection) MetadataUtils.getBasicComponentMetadata(new File(pc.getFusionContext().getPagePath()), pc, null);
                    if (metadata != null)
                    {
                        document = (String) metadata.get("style");
                    }
                }
                QueryTable table = (QueryTable) obj;
                // Style "document" in any letter case selects DocumentQueryBean; any other value,
                // null or "" selects QueryBean, and either bean is registered before the cells are
                // converted.
                if (document != null && document.equalsIgnoreCase("document"))
                {
                    DocumentQueryBean qbean = new DocumentQueryBean();
                    referenceMap.put(obj, qbean);
                    qbean.setColumnList(table.getColumnList());
                    qbean.setData(getData(table, referenceMap, pc, proxy, cl));
                    return qbean;
                }
                else
                {
                    QueryBean qbean = new QueryBean();
                    referenceMap.put(obj, qbean);
                    qbean.setColumnList(table.getColumnList());
                    qbean.setData(getData(table, referenceMap, pc, proxy, cl));
                    return qbean;
                }
            }
            else if (obj instanceof FastHashtable || obj instanceof CaseInsensitiveMap)
            {
                Map s;
                if (obj instanceof Struct)
                {
                    Struct struct = ((Struct) obj).getNewStructObject();
                    struct.setMetaData(((Struct) obj).getMetaData());
                    s = struct;
                }
                else
                {
                    s = new HashMap();
                }

                referenceMap.put(obj, s);
                Map map = (Map) obj;
                Iterator i = map.keySet().iterator();
                while (i.hasNext())
                {
                    Object key = i.next();
                    Object val = map.get(key);
                    s.put(key, convertOut(val, referenceMap, pc, proxy, cl));
                }

                return s;
            }
            else if (obj instanceof Array)
            {
                Array array = (Array) obj;
                // The Object[] is sized from size() and filled from the iterator in order; it is
                // registered before its elements, so an Array containing itself maps to the same
                // Object[].
                Object[] newarray = new Object[array.size()];
                referenceMap.put(obj, newarray);
                int i = 0;
                Iterator e = array.iterator();
                while (e.hasNext())
                {
                    newarray[i] = convertOut(e.next(), referenceMap, pc, proxy, cl);
                    i++;
                }
                return newarray;
            }
            else if (obj instanceof java.util.Date)
            {
                // Calendar.getInstance uses the default time zone and locale, while the date's
                // instant is kept.
                Calendar cal = Calendar.getInstance();
                cal.setTime((java.util.Date) obj);
                return cal;
            }
            else if (obj instanceof XmlNodeList)
            {

                XmlNodeList nl = (XmlNodeList) obj;
                // Only the first node of the list is returned; any further nodes are dropped.
                return nl.getFirstNode();
            }
            else
            {
                return obj;
            }
        }
        catch (Throwable t)
        {
            throw CFComponentSkeleton.__createCFCInvocationException(t);
        }
    }

    /**
     * Copies a QueryTable into a row-major Object[record count][column count], reading fields with
     * 1-based indexes so result [i][j] is field (i+1, j+1). Null cells stay null without
     * conversion, others go through convertOut with the same reference map, and a table with 0
     * records gives an empty outer array.
     */
    private static Object[][] getData(QueryTable table, Map<Object, Object> referenceMap, NeoPageContext pc, TemplateProxy proxy, ClassLoader cl) throws CFCInvocationException
    {
        String[] collist = table.getColumnList();
        int count = table.getRecordCount();
        Object[][] data = new Object[count][collist.length];
        for (int i = 0; i < count; i++)
        {
            for (int j = 0; j < collist.length; j++)
            {
                data[i][j] = table.getField(i + 1, j + 1);
                if (data[i][j] != null)
                {
                    data[i][j] = convertOut(data[i][j], referenceMap, pc, proxy, cl);
                }
            }
        }
        return data;
    }
}
