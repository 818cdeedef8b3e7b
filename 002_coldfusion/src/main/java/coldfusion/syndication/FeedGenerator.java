/*
 * Builds an RSS 2.0 or Atom 1.0 feed object either from a struct of feed attributes or from a
 * query plus metadata and a column map, then serializes it to an XML string. Each createFeed call
 * picks a generator from the "version" key, stores the feed in resultFeed and returns it;
 * getFeedXML reads that field, so it returns null until a createFeed call has succeeded. The
 * static helpers read struct entries or query columns, convert them to strings, dates or numbers,
 * and XML-escape strings when the per-thread escapeChars flag is on. Failures are thrown as nested
 * FeedSyndicationException subclasses that carry the offending attribute, column or message.
 */
package coldfusion.syndication;

import coldfusion.runtime.Cast;
import coldfusion.runtime.Struct;
import coldfusion.wddx.SpecialCharInfo;
import coldfusion.wddx.UTF8Converter;

import com.sun.syndication.feed.WireFeed;
import com.sun.syndication.io.FeedException;
import com.sun.syndication.io.WireFeedOutput;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FeedGenerator 
{
    /**
     * Overwritten by every successful createFeed call, so getFeedXML always serializes the feed
     * built last by this instance.
     */
    WireFeed resultFeed = null;
    /**
     * Whether values are XML-escaped, set by the tag before each feed is created. It is kept per
     * thread, so concurrent requests each create their feed with their own setting.
     */
    public static final ThreadLocal<Boolean> escapeChars = ThreadLocal.withInitial(() -> Boolean.FALSE);
    /**
     * Standard feed column names that a caller's column map may use as keys; setupColumnMap throws
     * InvalidColumnNameMapping for any other key, even when the iTunes column set is chosen.
     */
    static final Set validColumns = new HashSet( coldfusion.syndication.FeedTable.columnNames.length);

    /**
     * Filled once when the class loads, before any createFeed call can consult it.
     */
    static
    {
        for(int i = 0; i < coldfusion.syndication.FeedTable.columnNames.length; i++)
        {
            validColumns.add( coldfusion.syndication.FeedTable.columnNames[i] );
        }
    }

    public FeedGenerator()
    {
    }

    /**
     * The version is compared ignoring case, so "RSS_2.0" selects RSS; any value other than the
     * two supported ones, such as "rss_1.0", throws UnsupportedFeedTypeException before resultFeed
     * changes.
     */
    public WireFeed createFeed (Struct feedStruct)
    {
        String feedType = (String) feedStruct.get( "version" );

        // A struct without a version key produces an Atom 1.0 feed.
        if ( feedType == null )
            feedType = "atom_1.0";

        if ( feedType.equalsIgnoreCase( "rss_2.0" ) )
        {
            RSSGenerator rssFeed = new RSSGenerator(  );
            rssFeed.createRSSChannel( feedStruct, feedType );
            resultFeed = (WireFeed) rssFeed;
        }
        else if ( feedType.equalsIgnoreCase( "atom_1.0" ) )
        {
            AtomGenerator atomFeed = new AtomGenerator(  );
            atomFeed.createATOMFeed( feedStruct, feedType );
            resultFeed = (WireFeed) atomFeed;
        }
        else
        {
            throw new UnsupportedFeedTypeException( feedType ); 
        }
        
        return resultFeed;
    }

    /**
     * setupColumnMap runs before the version is checked, so a bad column mapping is reported even
     * when the version is also unsupported.
     */
    public WireFeed createFeed (coldfusion.sql.QueryTable feedQuery, Struct feedMetadata,  coldfusion.runtime.Struct columnMap)
    {
        String feedType = (String) feedMetadata.get( "version" );
        columnMap = setupColumnMap( columnMap, feedQuery );

        if ( feedType == null )
            feedType = "atom_1.0";

        if ( feedType.equalsIgnoreCase( "rss_2.0" ) )
        {
            RSSGenerator rssFeed = new RSSGenerator(  );
            rssFeed.createRSSChannel( feedMetadata, feedQuery, columnMap, feedType );
            resultFeed = (WireFeed) rssFeed;
        }
        else if ( feedType.equalsIgnoreCase( "atom_1.0" ) )
        {
            AtomGenerator atomFeed = new AtomGenerator(  );
            atomFeed.createATOMFeed( feedMetadata, feedQuery, columnMap, feedType );
            resultFeed = (WireFeed) atomFeed;
        }
        else
        {
            throw new UnsupportedFeedTypeException( feedType ); 
        }

        return resultFeed;
    }

    /**
     * Rome's WireFeedOutput does the serialization; both of its failure types are rethrown as
     * FeedCreationException, which keeps only the message text.
     */
    public String getFeedXML ()
    {
        if (resultFeed != null)
        {
            WireFeedOutput wfo = new WireFeedOutput ();
            try
            {
                return wfo.outputString( resultFeed );
            }
            catch ( IllegalArgumentException e )
            {
                throw new FeedCreationException( e.getMessage() );
            }
            catch ( FeedException e )
            {
                throw new FeedCreationException( e.getMessage() );
            }

        }
        else
            return null;
    }
    
    /**
     * Starts from an identity map (each feed column mapped to the same name), using the iTunes
     * column set when the query has an ITUNES_AUTHOR column and the standard set otherwise. Each
     * caller entry must have a key in validColumns and a value naming a query column, compared
     * ignoring case. For example {TITLE: "headline"} against a query column HEADLINE passes, and
     * putAll then replaces the TITLE entry, so reads of TITLE go to "headline". A null value fails
     * the lookup and throws with a null column name.
     */
    static coldfusion.runtime.Struct setupColumnMap(coldfusion.runtime.Struct columnMap, coldfusion.sql.QueryTable feedQuery)
    {
        coldfusion.runtime.Struct newColumnMap = new Struct();

        if( feedQuery.getColumn("ITUNES_AUTHOR") != null)
        {
            for(int i = 0; i < FeedTable.iTunesColumnNames.length; i++)
            {
                Struct.StructInsert(newColumnMap, coldfusion.syndication.FeedTable.iTunesColumnNames[i], coldfusion.syndication.FeedTable.iTunesColumnNames[i], false);
            }
        }
        else
        {
            for(int i = 0; i < FeedTable.columnNames.length; i++)
            {
                Struct.StructInsert(newColumnMap, coldfusion.syndication.FeedTable.columnNames[i], coldfusion.syndication.FeedTable.columnNames[i], false);
            }
        }

        if(columnMap != null && columnMap.size() > 0)
        {
            String queryColumnNames[] = feedQuery.getColumnList();
            Set queryColumns = new HashSet(columnMap.size());

            for(int i = 0; i < queryColumnNames.length; i++)
            {
                queryColumns.add(queryColumnNames[i]);
            }

            Object key;
            Object value;
            boolean containsKey;

            // Any failing entry throws here, so nothing from the caller's map is merged unless
            // every entry is valid.
            for (Iterator it = columnMap.keySet().iterator() ; it.hasNext() ; ) 
            {
                key = it.next();

                if( !validColumns.contains( key ) )
                {
                    throw new InvalidColumnNameMapping( (String) key );
                }

                value = columnMap.get(key);
                containsKey = false;

                if( value != null )
                {
                    Iterator itr = queryColumns.iterator();

                    while(itr.hasNext())
                    {
                        if(value.toString().equalsIgnoreCase(itr.next().toString()))
                        {
                            containsKey = true;
                        }
                    }
                }

                if(!containsKey)
                {
                    throw new ColumnDoesNotExistInQueryException( (String)value );
                }
            }

            newColumnMap.putAll(columnMap);
        }

        return newColumnMap;
    }

    static String checkBlankValue(String value)
    {
        return checkBlankValue(value, true);
    }

    /**
     * Null, empty and a single space all become null, so a blank value yields no element value.
     * The buffer starts at 1.5 times the input length to leave room for entity expansion.
     * isNotDate becomes escapeXML's escapeNewSet flag, and with false escapeXML copies every
     * character unchanged, so date strings are never altered.
     */
    static String checkBlankValue(String value, boolean isNotDate)
    {
        if(value == null || value.length() == 0)
            return null;

        String str = value.equals(" ") ? null : value;

        if( str == null)
        {
            return null;
        }

        StringBuffer out = new StringBuffer((int)(1.5 * str.length()));
        
        if(escapeChars.get())
        {
            escapeXML(str, out, isNotDate);
        }
        else
        {
            // value equals str on this path, since str is only set to null for a single space,
            // which has already returned.
            out.append(value);
        }

        return (out.toString());
    }

    static String getColumnValue(coldfusion.sql.QueryTable feedQuery, String colName, coldfusion.runtime.Struct columnMap)
    {
        return getColumnValue(feedQuery, colName, columnMap, true);
    }

    /**
     * The column map translates the feed column name into the query column name; a column with no
     * mapping passes null to getObject. A char[] is turned into its text, because toString on an
     * array gives a type and hash code rather than its characters.
     */
    static String getColumnValue(coldfusion.sql.QueryTable feedQuery, String colName, coldfusion.runtime.Struct columnMap, boolean isNotDate)
    {
        Object obj = feedQuery.getObject( (String) columnMap.get(colName) );

        if(obj == null)
            return null;

        String value = null;

        if(obj instanceof char[])
            value = new String((char[])obj);
        else
            value = obj.toString();

        StringBuffer out = new StringBuffer((int)(1.5 * value.length()));

        if(escapeChars.get())
        {
            escapeXML(value, out, isNotDate);
        }
        else
        {
            out.append(value);
        }

        return (out.toString());
    }

    /**
     * Only String values are accepted; a number or date stored under the attribute throws
     * InvalidAttributeTypeException rather than being converted. Escaping here always uses the
     * full character set.
     */
    static String getString(Struct struct, String attributeName)
    {
        Object value = (struct.get(attributeName));

        if (value == null)
        {
            return null;
        }
        
        if (!(value instanceof String))
        {            
            throw new InvalidAttributeTypeException(attributeName, "String");
        }

        StringBuffer out = new StringBuffer((int)(1.5 * ((String)value).length()));

        if( escapeChars.get() )
        {
            escapeXML((String)value, out, true);
        }
        else
        {
            out.append((String)value);
        }

        return (out.toString());
    }

    /**
     * An OleDateTime is used as the Date itself, strings go through the parsing chain below, and
     * any other type is rejected as not a valid date.
     */
    static Date getDate(Struct struct, String attributeName)
    {
        Object dateObj = struct.get(attributeName);
        
        if(dateObj == null)
            return null;

        Date parseDate = null;

        if(dateObj instanceof coldfusion.runtime.OleDateTime)
        {
            parseDate = (coldfusion.runtime.OleDateTime)dateObj;
        }
        else if(dateObj instanceof String)
        {
            parseDate = getDate((String)dateObj, attributeName);            
        }
        else
        {
            throw new InvalidAttributeTypeException(attributeName, "Valid date");
        }

        return parseDate;
    }

    /**
     * Rome's DateParser is tried first; its IllegalArgumentException is swallowed so that both
     * that failure and a null result fall through to Cast._Date. A runtime failure there becomes
     * UnparseableDateException with Cast's message, and a null from both parsers gets a generic
     * message naming the attribute.
     */
    static Date getDate(String value, String attributeName)
    {
        if(value == null)
            return null;

        Date parseDate = null;
        
        try
        {           
            parseDate = com.sun.syndication.io.impl.DateParser.parseDate( value );
        }
        catch( IllegalArgumentException ex)
        {
        }

        if(parseDate == null)
        {
            try
            {
                parseDate = Cast._Date( value );
            }
            catch (RuntimeException e)
            {
                throw new UnparseableDateException( e.getMessage(), attributeName );
            }
        }

        if(parseDate == null)
        {
            throw new UnparseableDateException( "Unable to convert " + attributeName +  " to a date.", attributeName );
        }

        return parseDate;
    }

    /**
     * Conversion goes through Cast._int, so numeric strings are accepted; only
     * NumberConversionException is mapped to InvalidAttributeTypeException, and other runtime
     * exceptions from Cast propagate as they are.
     */
    static Integer getInteger(Struct struct, String attributeName)
    {
        Object value = struct.get(attributeName);

        if (value == null)
        {
            return null;
        }

        try
        {
            return new Integer(  Cast._int( value ) );
        }
        catch (Cast.NumberConversionException e)
        {
            throw new InvalidAttributeTypeException(attributeName, "Number");
        }
    }

    /**
     * Same pattern as getInteger, using Cast._long so values beyond the int range are kept.
     */
    static Long getLong(Struct struct, String attributeName)
    {
        Object value = struct.get(attributeName);

        if (value == null)
        {
            return null;
        }

        try
        {
            return new Long(  Cast._long( value ) );
        }
        catch (Cast.NumberConversionException e)
        {
            throw new InvalidAttributeTypeException( attributeName, "Number");
        }
    }

    /**
     * With escapeNewSet, each character from 0xA0 to 0xFF is replaced by the encoding at that
     * index of the attribute table, so 0xE9 is emitted as chars[0xE9].encoding. Other characters
     * are copied unless they fall in a listed range: 0x01 and 0x80 are dropped, while a tab (0x9)
     * and 0x85 are kept. Without escapeNewSet every character is copied unchanged.
     */
    private static void escapeXML(String in, StringBuffer out, boolean escapeNewSet)
    {
        int length = in.length();

        SpecialCharInfo[] chars = null;

        if(escapeNewSet)
            chars = UTF8Converter.getAttrCharInfo();

        for( int i = 0; i < length; i++ )
        {
            char c = in.charAt( i );

            // The range test comes first, so no character from 0xA0 up reaches the filter below.
            if( escapeNewSet && (c > 0x9f && c < 0x100) )
            {
                out.append(chars[c].encoding);
            }
            else
            {
                // Drop characters that are not allowed in XML
                if( !escapeNewSet ||
                        !((c > 0x0 && c < 0x9) || c == 0xB || c == 0xC ||
                        (c > 0xD && c < 0x20) ||
                        (c > 0x7E && c < 0x85) || (c > 0x85 && c < 0xA0) ||
                        (c > 0xFDCF && c < 0xFDE0) ||
                        (c > 0xFFFD && c < 0x10000) ||
                        (c > 0x1FFFD && c < 0x20000) ||
                        (c > 0x2FFFD && c < 0x30000) ||
                        (c > 0x3FFFD && c < 0x40000) ||
                        (c > 0x4FFFD && c < 0x50000) ||
                        (c > 0x5FFFD && c < 0x60000) ||
                        (c > 0x6FFFD && c < 0x70000) ||
                        (c > 0x7FFFD && c < 0x80000) ||
                        (c > 0x8FFFD && c < 0x90000) ||
                        (c > 0x9FFFD && c < 0xA0000) ||
                        (c > 0xAFFFD && c < 0xB0000) ||
                        (c > 0xBFFFD && c < 0xC0000) ||
                        (c > 0xCFFFD && c < 0xD0000) ||
                        (c > 0xDFFFD && c < 0xE0000) ||
                        (c > 0xEFFFD && c < 0xF0000) ||
                        (c > 0xFFFFD && c < 0x100000) ||
                        (c > 0x10FFFD && c < 0x110000) ) )
                {
                       out.append(c);
                }
            }
        }
    }

    /**
     * Declared without static, so an instance needs an enclosing FeedGenerator; it is only
     * constructed inside instance methods, where that instance is available.
     */
    public class UnsupportedFeedTypeException extends FeedSyndicationException
    {
        public String feedType;

        public UnsupportedFeedTypeException(String feedType)
        {
            this.feedType = feedType;
        }
    }
    
    /**
     * Carries the message of the Rome failure that getFeedXML caught.
     */
    public static class FeedCreationException extends FeedSyndicationException
    {
        public String message;

        public FeedCreationException( String message )
        {
            this.message = message;
        }
    }

    public static class UnequalColumnValuesException extends FeedSyndicationException
    {
        public String field;
        
        public UnequalColumnValuesException( String field )
        {
            this.field = field;
        }
    }
    
    /**
     * Records both the attribute name and the expected type, such as "String", "Number" or "Valid
     * date", for the error report.
     */
    public static class InvalidAttributeTypeException extends FeedSyndicationException
    {
        public String attribute;
        public String attributeType;
        
        public InvalidAttributeTypeException( String attribute, String attributeType )
        {
            this.attribute = attribute;
            this.attributeType = attributeType;
        }
    }

    public static class InvalidLinkAttributeTypeException extends FeedSyndicationException
    {
        public String attribute;
        
        public InvalidLinkAttributeTypeException( String attribute )
        {
            this.attribute = attribute;
        }
    }

    /**
     * Holds the parser's message together with the attribute whose value could not be parsed.
     */
    public static class UnparseableDateException extends FeedSyndicationException
    {
        public String message;
        public String attributeName;
        
        public UnparseableDateException(String message, String attributeName)
        {
            this.message = message;
            this.attributeName = attributeName;
        }        
    }

    /**
     * Thrown by setupColumnMap with a column-map key that is not a standard feed column.
     */
    public static class InvalidColumnNameMapping extends FeedSyndicationException
    {
        public String columnName;
        
        public InvalidColumnNameMapping(String columnName)
        {
            this.columnName = columnName;
        }
    }

    /**
     * Thrown by setupColumnMap with the mapped value that matched no query column; it may be null.
     */
    public static class ColumnDoesNotExistInQueryException extends FeedSyndicationException
    {
        public String columnName;
        
        public ColumnDoesNotExistInQueryException(String columnName)
        {
            this.columnName = columnName;
        }
    }

}
